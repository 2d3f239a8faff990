/*
 * Tab fragment with no content of its own that reports the inquiry tab id as its task id.
 */
package jp.co.alravel.pisa.controllers.sample;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class InquiryTabSampleFragment extends BaseTabFragment {

    @Override
    public int getTaskId() {
        return R.id.tab_inquiry;
    }

}
