/*
 * Confirmation step of the sample order panel; cancel and order do nothing, and its task id is 0.
 */
package jp.co.alravel.pisa.controllers.sample;

import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class SampleOrderConfirmFragment extends BaseTabFragment {

    @Override
    public int getTaskId() {
        return 0;
    }

    public void cancel() {
    }

    public void order() {
    }

}
