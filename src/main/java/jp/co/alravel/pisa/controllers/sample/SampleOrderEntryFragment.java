package jp.co.alravel.pisa.controllers.sample;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * Order entry step that pushes the confirmation fragment into the parent's order panel
 * container.
 */
public class SampleOrderEntryFragment extends BaseTabFragment {

    @Override
    public int getTaskId() {
        return 0;
    }

    public void next() {
        // The underscore class is pushed so its order and cancel buttons get bound.
        pushFragmentToParentContainer(R.id.order_panel_container, SampleOrderConfirmFragment_.class);
    }

}
