package jp.co.alravel.pisa.controllers.sample;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * First page of the 1A inner tab; next pushes the second page into the tab host's content area.
 */
public class MenuTabWithNext extends BaseTabFragment {

    @Override
    public int getTaskId() {
        // Returns 0 as its task id.
        return 0;
    }

    public void next() {
        // Targets menu_tab_content, the content area owned by MenuTabHost.
        pushFragmentToParentContainer(R.id.menu_tab_content, Fragment1A2_.class);
    }

}
