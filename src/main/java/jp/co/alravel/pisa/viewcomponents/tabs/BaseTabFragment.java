/*
 * Base class for fragments shown inside tabs, giving them navigation helpers. Moves between whole
 * screens (push, pop, replace, back) are delegated to the hosting MainTabActivity, so the fragment
 * must be attached to that activity. Swaps inside a frame of this fragment or of its parent go
 * through loadFragmentToContainer. It tags each child with its class name, hides or removes the
 * one shown, and then adds or re-shows the target. onResume consumes a tab-changed flag held by
 * the TmpPrefs singleton, so onTabChanged fires after a tab switch.
 */
package jp.co.alravel.pisa.viewcomponents.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import jp.co.alravel.pisa.controllers.MainTabActivity;
import jp.co.alravel.pisa.libs.core.TmpPrefs;

public abstract class BaseTabFragment extends android.support.v4.app.Fragment {

	/**
	 * Uses the public no-argument constructor; any reflection failure becomes an
	 * IllegalStateException without the cause.
	 */
	private <E extends Fragment> E createFragmentInstance(Class<? extends E> fragmentClass) {
		try {
			return fragmentClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException();
		}
	}

	/**
	 * 指定したフラグメントを子フラグメントのコンテナに読み込む
	 */
	private void loadFragmentToContainer(FragmentManager fragmentManager, int viewId, 
			Class<? extends Fragment> fragmentClass, Bundle args, boolean keepState) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		boolean prepareFragment = false;

		// Using the class name as the tag means a second load of the same class finds the instance
		// tagged earlier, so it is reused or replaced rather than duplicated.
		String tag = fragmentClass.getName();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		// New arguments force a fresh instance, because setArguments rejects a fragment that is
		// already active; the old instance is removed in this same transaction.
		if (fragment != null && args != null) {
			transaction.remove(fragment);
			fragment = null;
		}
		
		if (fragment == null) {
			fragment = createFragmentInstance(fragmentClass);
			prepareFragment = true;
		}
		
		if (args != null) {
			fragment.setArguments(args);
		}
		// findShownFragment is used because findFragmentById may return a hidden fragment that was
		// added last.
		Fragment currentFragment = FragmentSwitcher.findShownFragment(fragmentManager, viewId);
		if (currentFragment != null) {
			// Hiding keeps the current fragment's view and state for a later show; removing
			// discards it.
			if (keepState) {
				transaction.hide(currentFragment);
			} else {
				// スタックを維持しないとき
				// 現在のフラグメントと同時に、これから表示するフラグメントが読み込まれていたら外す。
				transaction.remove(currentFragment);
			}
		}
		
		if (prepareFragment) {
			transaction.add(viewId, fragment, tag);
		} else {
			transaction.show(fragment);
		}
		
		// commit is asynchronous, so lookups made right after this call still see the old
		// fragments.
		transaction.commit();
	}


	/**
	 * このカテゴリで表示した直前のフラグメントをフレームに読み込む
	 * 
	 * @param viewId	フレームのID
	 * @param clazz	ベースにするフラグメントのクラス
	 */
	protected void backChildContainer(int viewId, Class<? extends Fragment> clazz) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Removes whatever findFragmentById returns for the frame and re-shows the base fragment
		// tagged with clazz's name. If nothing was added under that tag, the frame is simply
		// emptied.
		Fragment currentFragment = fragmentManager.findFragmentById(viewId);
		if (currentFragment != null) {
			transaction.remove(currentFragment);
		}
		
		Fragment fragment = fragmentManager.findFragmentByTag(clazz.getName());
		if (fragment != null) {
			transaction.show(fragment);
		}
		transaction.commit();
	}
	

	protected void backFragment() {
		((MainTabActivity) getActivity()).popFragment(null);
	}

	protected void backFragment(Bundle args) {
		((MainTabActivity) getActivity()).popFragment(args);
	}

	protected void backFragment(Class<? extends BaseTabFragment> clazz) {
		((MainTabActivity) getActivity()).popFragment(clazz, null);
	}

	protected void backFragment(Class<? extends BaseTabFragment> clazz, Bundle args) {
		((MainTabActivity) getActivity()).popFragment(clazz, args);
	}

	protected void backStackFragment() {
		((MainTabActivity) getActivity()).backStackFragment(null);
	}

	/**
	 * TabInfo equality depends only on the class, so any two instances of the same fragment class
	 * give equal TabInfo values.
	 */
	public TabInfo getTabInfo() {
		return new TabInfo(getClass());
	}

	public abstract int getTaskId();

	public void onBackFragment(Bundle args) {
	}

	@Override
	public void onResume() {
		super.onResume();
		TmpPrefs tmpPrefs = TmpPrefs.getInstance();
		// タブが切り替わったかどうかを、ここで判定
		if (tmpPrefs.isTabChanged()) {
			// The flag is shared, so the first tab fragment to resume after a switch clears it,
			// and fragments that resume later don't see it.
			onTabChanged();
			tmpPrefs.setTabChanged(false);
		}
	}
	
	/**
	 * タブが切り替わったとき実行する処理
	 * タブを切り替え、再度選択されたときのみ実行されるため、
	 * 最初にタブを選択したときに実行するなら、onCreateで実行する必要あり
	 */
	protected void onTabChanged() {
	}

	protected void pushFragment(Class<? extends BaseTabFragment> clazz) {
		((MainTabActivity) getActivity()).loadFragment(clazz, true);
	}
	
	protected void pushFragment(Class<? extends BaseTabFragment> clazz, Bundle args) {
		// A null args becomes an empty Bundle, so the overload of loadFragment that takes
		// arguments is always used.
		if (args == null) {
			args = new Bundle();
		}
		((MainTabActivity) getActivity()).loadFragment(clazz, true, args);
	}

	/**
	 * フレームにフラグメントをプッシュする
	 * 
	 * @param containerId	登録するidのコンテナ
	 * @param clazz	登録するクラス
	 */
	protected void pushFragmentToChildContainer(int containerId, Class<? extends Fragment> clazz) {
		loadFragmentToContainer(getChildFragmentManager(), containerId, clazz, null, true);
	}
	
	/**
	 * フレームにフラグメントをプッシュする
	 * 
	 * @param containerId	登録するidのコンテナ
	 * @param clazz	登録するクラス
	 */
	protected void pushFragmentToChildContainer(int containerId, Class<? extends Fragment> clazz, Bundle args) {
		// An empty Bundle instead of null makes loadFragmentToContainer always create a fresh
		// fragment, whereas the overload without args reuses and re-shows an existing one.
		if (args == null) {
			args = new Bundle();
		}
		loadFragmentToContainer(getChildFragmentManager(), containerId, clazz, args, true);
	}
	
	
	protected void pushFragmentToParentContainer(int containerId, Class<? extends Fragment> clazz) {
		// Targets the parent fragment's child manager, so the frame belongs to the parent;
		// getParentFragment must not be null here.
		loadFragmentToContainer(getParentFragment().getChildFragmentManager(), containerId, clazz, null, true);
	}
	
	protected void pushFragmentToParentContainer(int containerId, Class<? extends Fragment> clazz, Bundle args) {
		if (args == null) {
			args = new Bundle();
		}
		loadFragmentToContainer(getParentFragment().getChildFragmentManager(), containerId, clazz, args, true);
	}
	

	protected void pushFragments(Class<? extends BaseTabFragment> clazz1, Class<? extends BaseTabFragment> clazz2) {
		((MainTabActivity) getActivity()).loadFragments(clazz1, clazz2, true);
	}
	
	protected void pushFragments(Class<? extends BaseTabFragment> clazz1, Class<? extends BaseTabFragment> clazz2, Bundle args) {
		((MainTabActivity) getActivity()).loadFragments(clazz1, clazz2, true, args);
	}
	
	/**
	 * Pops the current fragment first and then loads clazz into the current tab, in that order.
	 */
	protected void replaceFragment(Class<? extends BaseTabFragment> clazz) {
		((MainTabActivity) getActivity()).popFragment(null);
		((MainTabActivity) getActivity()).loadFragmentToCurrentTab(clazz, true, null);
	}

	protected void replaceFragment(Class<? extends BaseTabFragment> clazz, Bundle args) {
		((MainTabActivity) getActivity()).popFragment(null);
		((MainTabActivity) getActivity()).loadFragmentToCurrentTab(clazz, false, args);
	}

	/**
	 * Unlike the push variants, the shown fragment is removed rather than hidden; args is never
	 * null, so a fresh instance is always created.
	 */
	protected void replaceFragmentToChildContainer(int containerId, Class<? extends Fragment> clazz, Bundle args) {
		if (args == null) {
			args = new Bundle();
		}
		loadFragmentToContainer(getChildFragmentManager(), containerId, clazz, args, false);
	}
}
