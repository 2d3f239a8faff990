package jp.co.alravel.pisa.controllers.sample;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.tabs.FragmentSwitcher;

/**
 * Sample fragment holding three inner tabs; a tap on a tab view shows that tab's fragment in the
 * menu tab content area.
 */
public class MenuTabHost extends Fragment {

    private FragmentSwitcher<Fragment> tabFragmentFactory;

    /**
     * タブ押下時のイベント
     * 
     * @param view タブ
     */
    public void click(View view) {
        // initMenus must have run first, and the view id must be one of the three registered tab
        // ids.
        tabFragmentFactory.showFragment(view.getId());
    }

    /**
     * タブ初期化メソッド<br>
     * 各タブにフラグメントを関連づける。
     */
    protected void initMenus() {
        SparseArray<Class<? extends Fragment>> tabClasses = new SparseArray<Class<? extends Fragment>>();
        // Each tab view id maps to the fragment class shown for it.
        tabClasses.put(R.id.tab_1a, Fragment1A_.class);
        tabClasses.put(R.id.tab_1b, Fragment1B_.class);
        tabClasses.put(R.id.tab_1c, Fragment1C_.class);

        // The child fragment manager nests the inner tabs inside this fragment, so it must be
        // attached.
        tabFragmentFactory = new FragmentSwitcher<Fragment>(getChildFragmentManager(),
            R.id.menu_tab_content, tabClasses);
    }

}
