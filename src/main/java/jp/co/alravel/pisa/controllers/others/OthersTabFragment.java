/*
 * Base for Others-tab screens: reports the tab's id as its task id, and toMenu goes back via
 * backFragment.
 */
package jp.co.alravel.pisa.controllers.others;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class OthersTabFragment extends BaseTabFragment {

	@Override
	public int getTaskId() {
		return R.id.tab_others;
	}

	protected void toMenu() {
		backFragment();
	}
}
