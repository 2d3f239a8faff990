/*
 * Switches one container among fragments, one per tab. Each tab id maps to a fragment class.
 * showFragment hides whatever is shown in the container, then shows the instance already added
 * under the class name or creates and adds one, so switching back to a tab keeps its fragment and
 * state. BaseTabFragment also uses findShownFragment to locate the visible child of a frame.
 */
package jp.co.alravel.pisa.viewcomponents.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import java.util.List;

public final class FragmentSwitcher<T extends Fragment> {
	private int containerId;
	private FragmentManager fragmentManager;
	private SparseArray<Class<? extends T>> fragmentClasses;

	/**
	 * The SparseArray is stored as given, so later changes by the caller change which classes
	 * showFragment uses.
	 */
	public FragmentSwitcher(FragmentManager fragmentManager, int containerId, SparseArray<Class<? extends T>> fragments) {
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
		this.fragmentClasses = fragments;
	}

	private static Fragment createFragment(Class fragmentClass) {
		try {
			return (Fragment) fragmentClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException();
		}
	}

	/**
	 * The fragment shown in the container: added and not hidden (findFragmentById gives the one
	 * added last, which may be hidden under the one on screen), or null.
	 */
	public static Fragment findShownFragment(FragmentManager fragmentManager, int containerId) {
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null) {
			// Scans from the end of the manager's list and skips null entries.
			for (int i = fragments.size() - 1; i >= 0; i--) {
				Fragment f = fragments.get(i);
				if (f != null && f.getId() == containerId && f.isAdded() && !f.isHidden()) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Throws IllegalArgumentException for a tab id that has no class mapped. A newly created
	 * fragment is returned before the commit has been applied.
	 */
	public final T showFragment(int tabId) {
		Class<? extends T> clazz = fragmentClasses.get(tabId);
		if (clazz == null) {
			throw new IllegalArgumentException("no fragment found");
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String tag = clazz.getName();
		boolean prepareFragment = false;
		
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = createFragment(clazz);
			prepareFragment = true;
		}
		
		// 他のタブが選択されているなら、そのタブを隠す
		Fragment currentFragment = findShownFragment(fragmentManager, containerId);
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		
		// 表示するフラグメントがなければトランザクションを追加
		if (prepareFragment) {
			transaction.add(containerId, fragment, tag);
		} else {
			transaction.show(fragment);
		}
		
		transaction.commit();
		return (T) fragment;
	}
}
