/*
 * Tab host that keeps a separate stack of TabInfo entries for each tab view id and shows the top
 * entry's fragment in tab_content. initMenus must fill tabClasses before initMenuStack creates an
 * empty stack for each key. changeMenu either shows a tab's root through the FragmentSwitcher or
 * shows its saved top entry. Back presses pop the current tab's stack. The current tab and all
 * stacks are saved to the Bundle and merged back into the existing stacks on restore.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;
import jp.co.alravel.pisa.viewcomponents.tabs.FragmentSwitcher;
import jp.co.alravel.pisa.viewcomponents.tabs.TabInfo;

public class SampleTabActivity extends FragmentActivity {

    /**
     * 0 means no tab has been chosen yet; onResume checks for it to open tab_menu the first time.
     */
    private int currentTabId = 0;
    /**
     * Keyed by tab view id. The top TabInfo of each stack is the screen that tab returns to when
     * it is selected again.
     */
    private HashMap<Integer, Stack<TabInfo>> menuStacks;
    private SparseArray<Class<? extends BaseTabFragment>> tabClasses;
    private FragmentSwitcher<BaseTabFragment> tabFragmentFactory;
    private Handler handler = new Handler();

    /**
     * An empty stack means the tab was never opened, so its root is created and recorded;
     * otherwise the fragment for the saved top entry is shown again.
     */
    private void changeMenu(int menuId) {
        currentTabId = menuId;
        if (menuStacks.get(menuId).size() == 0) {
            pushRootFragment();
        } else {
            pushFragment(menuStacks.get(menuId).lastElement());
        }
        updateSelect();
    }

    @SuppressWarnings("unchecked")
    private <E extends BaseTabFragment> E getTabFragment(Class<? extends E> baseTabFragmentClass) {
        // The tag is the class name, which matches the tag pushFragment uses, so an existing
        // fragment is reused rather than recreated.
        BaseTabFragment fragment = (BaseTabFragment) getSupportFragmentManager().findFragmentByTag(
            baseTabFragmentClass.getName());
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor; any reflection failure is
                // rethrown as IllegalStateException.
                fragment = baseTabFragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return (E) fragment;
    }

    private void updateSelect() {
        // The tab views are exactly the keys of tabClasses, so every tab is deselected before the
        // current one is selected.
        for (int i = 0; i < tabClasses.size(); i++) {
            findViewById(tabClasses.keyAt(i)).setSelected(false);
        }
        findViewById(currentTabId).setSelected(true);
    }

    /**
     * タブ押下時のイベント
     * 
     * @param view タブ
     */
    public void changeMenu(View view) {
        // Tapping the tab that is already selected is ignored, so it neither resets nor re-pushes
        // that tab.
        if (currentTabId != view.getId()) {
            changeMenu(view.getId());
        }
    }

    /**
     * タブ切り替え用Stackを生成する。
     */
    public void initMenuStack() {
        // Reads tabClasses, so initMenus must already have run, or tabClasses.size() throws a
        // NullPointerException.
        menuStacks = new HashMap<Integer, Stack<TabInfo>>();
        for (int i = 0; i < tabClasses.size(); i++) {
            menuStacks.put(tabClasses.keyAt(i), new Stack<TabInfo>());
        }
    }

    /**
     * タブ初期化メソッド<br>
     * 各タブにフラグメントを関連づける。
     */
    protected void initMenus() {
        FragmentManager fm = getSupportFragmentManager();

        tabClasses = new SparseArray<Class<? extends BaseTabFragment>>();

        // ここでタブに表示するフラグメントを設定する
        tabClasses.put(R.id.tab_menu, Fragment1_.class);
        tabClasses.put(R.id.tab_market, Fragment2_.class);
        tabClasses.put(R.id.tab_inquiry, Fragment3_.class);
        tabClasses.put(R.id.tab_symbol, Fragment4_.class);

        // その他タブ
        tabClasses.put(R.id.tab_others, Fragment1_.class);

        // tab_menu and tab_others map to the same class and therefore share one class-name tag.
        // The switcher receives the manager, the container and this map.
        tabFragmentFactory = new FragmentSwitcher<BaseTabFragment>(fm, R.id.tab_content, tabClasses);

    }

    /**
     * 引数のフラグメントを現在のタブに追加する。
     * 
     * @param clazz フラグメントクラス
     * @param addToBackStack バックスタックに積む可否
     */
    public void loadFragmentToCurrentTab(Class<? extends BaseTabFragment> clazz,
        boolean addToBackStack) {
        BaseTabFragment fragment = getTabFragment(clazz);

        // When this is false the fragment is still shown but not recorded, so a later back press
        // or tab switch returns to the previous stack top.
        if (addToBackStack) {
            menuStacks.get(currentTabId).push(fragment.getTabInfo());
        }

        pushFragment(fragment);
    }

    public void logout() {
        finish();
        Toast.makeText(this, "SessionTimeout", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this activity; with an empty stack, a back
        // press does nothing.
        popFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring a non-zero id stops onResume from switching back to tab_menu.
        if (savedInstanceState.containsKey("currentTabId")) {
            currentTabId = savedInstanceState.getInt("currentTabId");
            updateSelect();
        }
        if (savedInstanceState.containsKey("stacks")) {
            HashMap<Integer, Stack<TabInfo>> stackMap = (HashMap<Integer, Stack<TabInfo>>) savedInstanceState
                .getSerializable("stacks");

            for (Map.Entry<Integer, Stack<TabInfo>> e : stackMap.entrySet()) {
                // addAll appends to stacks that already exist, so menuStacks must hold every saved
                // key before restore, or get() returns null.
                this.menuStacks.get(e.getKey()).addAll(e.getValue());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentTabId == 0) {
            changeMenu(R.id.tab_menu);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTabId", currentTabId);
        // HashMap is Serializable, which lets putSerializable store the whole map of stacks.
        outState.putSerializable("stacks", menuStacks);
    }

    @Override
    public void onUserInteraction() {
    }

    /**
     * フラグメントバックボタンのイベント処理
     */
    public void popFragment() {

        if (menuStacks.get(currentTabId).size() == 0) {
            return;
        }
        menuStacks.get(currentTabId).pop();
        // If the popped entry was the last one, nothing replaces the shown fragment, and the next
        // changeMenu to this tab rebuilds its root.
        if (menuStacks.get(currentTabId).size() != 0) {
            BaseTabFragment nextFragment = getTabFragment(menuStacks.get(currentTabId).lastElement()
                .getFragmentClass());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // This replace passes no tag, unlike pushFragment, so a later findFragmentByTag for
            // this class may not find it.
            transaction.replace(R.id.tab_content, nextFragment);
            transaction.commit();
        }
    }

    /**
     * タブ情報のフラグメントをコンテナに追加する
     */
    protected void pushFragment(TabInfo tabInfo) {
        pushFragment(getTabFragment(tabInfo.getFragmentClass()));
    }

    /**
     * フラグメントをコンテナに追加する
     * 
     * @param fragment フラグメント
     */
    protected void pushFragment(BaseTabFragment fragment) {
        // Retained instances survive configuration changes, so getTabFragment can find them again
        // by tag.
        fragment.setRetainInstance(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.tab_content, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * フラグメントタブに最初に渡されるフラグメント
     */
    public void pushRootFragment() {

        // The root's TabInfo becomes the bottom of the tab's stack, so popFragment can reach this
        // root again.
        BaseTabFragment fragment = tabFragmentFactory.showFragment(currentTabId);

        menuStacks.get(currentTabId).push(fragment.getTabInfo());
    }

}
