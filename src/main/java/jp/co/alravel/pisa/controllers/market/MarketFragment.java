/*
 * Hosts five market pages in a ViewPager inside the market tab, in this order: index list,
 * currency pairs, ranking, news and report. It keeps the radio menu in step with whichever page is
 * current. Child pages are found in the child fragment manager by the ":position" suffix of their
 * tags. A bundle handed back by a pushed screen is held in pendingRestore/pendingBundle and passed
 * on to the current page at the next onViewStateRestored or unhide. onResume can jump to a page
 * requested through AppPrefs, and then clears that request.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;
import jp.co.alravel.pisa.viewcomponents.tabs.TabPagerAdapter;

/**
 * マーケット画面フラグメント
 *
 */
public class MarketFragment extends BaseTabFragment {

	protected TextView titleView;

	protected ViewPager viewPager;

	protected PisaRadioGroup menuGroup;

	protected Button settingButton;

	private static final String INDEX_LIST = "INDEX_LIST";

	private static final String CURRENCY_PAIR_LIST = "CURRENCY_PAIR_LIST";

	private static final String NEWS = "NEWS";

	private static final String RANKING = "RANKING";

	private static final String REPORT = "REPORT";

	/**
	 * Set by onBackFragment and cleared once the bundle reaches the current page, so a returned
	 * bundle is delivered only once.
	 */
	private boolean pendingRestore = false;
	private Bundle pendingBundle = null;

	/**
	 * Matches a tag suffix such as ":3" for position 3. Returns null when the manager has no
	 * fragment list yet or no page for that position has been created, and null entries in the
	 * list are skipped.
	 */
	private Fragment findFragment(int position) {
		Fragment findFragment =  null;
		if (getChildFragmentManager().getFragments() == null) {
			return findFragment;
		}
		List<Fragment> fragments = getChildFragmentManager().getFragments();

		for (Fragment afragment : fragments) {
			if (afragment != null) {
				String tag = afragment.getTag();
				if (tag.endsWith(":" + position)) {
					return afragment;
				}
			}
		}

		return findFragment;
	}

	@Override
	public int getTaskId() {
		return R.id.tab_market;
	}

	/**
	 * The page indices used by these methods match getItem in MarketPagerAdapter and
	 * syncMenuState.
	 */
	protected void gotoCurrencyPairList() {
		viewPager.setCurrentItem(1);
	}

	protected void gotoIndexList() {
		viewPager.setCurrentItem(0);
	}

	protected void gotoNews() {
		viewPager.setCurrentItem(3);
	}

	protected void gotoRanking() {
		viewPager.setCurrentItem(2);
	}

	protected void gotoReport() {
		viewPager.setCurrentItem(4);
	}

	public void hideSettingButton() {
		settingButton.setVisibility(View.GONE);
	}

	void initViews() {
		if (viewPager != null) {
			viewPager.setAdapter(new MarketPagerAdapter(getChildFragmentManager()));
			viewPager.setCurrentItem(0);
			// The menu is checked by hand here because the page listener that normally syncs it is
			// not attached yet.
			menuGroup.checkByValue(INDEX_LIST);
			// Attaching the listener is deferred to a later message on this thread, so setting
			// page 0 above happens before any listener exists.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					if (viewPager != null) {
						viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrollStateChanged(int i) {
							}

							@Override
							public void onPageScrolled(int i, float f, int i2) {
							}

							@Override
							public void onPageSelected(int i) {
								syncMenuState();
								// The news page is also told that its tab changed;
								// NewsListFragment's version resets the search condition and
								// reloads.
								if(i == 3){
									Fragment fragment = findFragment(i);
									if (fragment != null) {
										NewsListFragment_ item = (NewsListFragment_) fragment;
										item.onPageTabChanged();
									}
								}
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void onBackFragment(Bundle bundle) {
		// The bundle is stored rather than forwarded at once, to be delivered later by
		// onViewStateRestored or onHiddenChanged, whichever comes first.
		this.pendingRestore = true;
		this.pendingBundle = bundle;
	}

	protected void onClickSetting() {
		int position = viewPager.getCurrentItem();
		Fragment fragment = findFragment(position);
		if (fragment != null) {
			// Only the currency-pair page (1) and the news page (3) have a settings screen; on
			// other pages a click does nothing.
			if (position == 1) {
				CurrencyPairListFragment currencyPair = (CurrencyPairListFragment) fragment;
				currencyPair.gotoSetting();
			} else if (position == 3) {
				NewsListFragment news = (NewsListFragment) fragment;
				news.gotoSetting();
			}
		}
	}


	/**
	 * Hidden while another screen of the tab is pushed over it, shown again when that screen goes
	 * back: the current page is unselected, then gets the back bundle and is selected again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The viewPager null check covers calls that arrive before the views are bound.
		Fragment fragment = viewPager == null ? null : findFragment(viewPager.getCurrentItem());
		if (fragment instanceof BaseTabFragment2) {
			if (!hidden && pendingRestore) {
				// The bundle is delivered before setPageSelected(true), so a page such as the news
				// list already holds the returned condition when it renders and decides whether to
				// reload.
				notifyBack(pendingBundle);
				this.pendingRestore = false;
				this.pendingBundle = null;
			}
			((BaseTabFragment2) fragment).setPageSelected(!hidden);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		int factsheetNextPageId = AppPrefs.getInstance().getMarketNextPageId();
		// A value of -1 or any other non-positive value means no page was requested.
		if (factsheetNextPageId > 0) {
			switch (factsheetNextPageId) {
			case R.id.currency_pair_list:
				viewPager.setCurrentItem(1);
				break;

			case R.id.index_list:
				viewPager.setCurrentItem(0);
				break;

			case R.id.news_list:
				viewPager.setCurrentItem(3);
				break;

			case R.id.ranking:
				viewPager.setCurrentItem(2);
				break;

			case R.id.report_list:
				viewPager.setCurrentItem(4);
				break;

			default:
				break;
			}
			// The menu is synced directly rather than through the page listener, which is attached
			// only after the runnable posted in initViews has run.
			syncMenuState();
		}
		// Cleared on every resume so a requested page is applied only once.
		AppPrefs.getInstance().setMarketNextPageId(-1);
	}

	@Override
	protected void onTabChanged() {
		int position = viewPager.getCurrentItem();
		Fragment fragment = findFragment(position);
		// Forwards a tab change to the current page if it has been created.
		if (fragment != null) {
			((BaseTabFragment2) fragment).onPageTabChanged();
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// This is the second delivery point for a returned bundle, used when the view is rebuilt
		// instead of unhidden.
		if (pendingRestore) {
			notifyBack(pendingBundle);
			this.pendingRestore = false;
			this.pendingBundle = null;
		}
	}

	public void showSettingButton(int resId) {
		settingButton.setText(resId);
		settingButton.setVisibility(View.VISIBLE);
	}

	public void updateTitle(int resourceId) {
		titleView.setText(resourceId);
	}

	private final class MarketPagerAdapter extends TabPagerAdapter {

		public MarketPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Each position from 0 to 4 maps to one case in getItem, so this count must change
			// together with that switch and syncMenuState.
			return 5;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fagment = null;

			switch (position) {
			case 0:
				fagment = new IndexListFragment_();
				break;

			case 1:
				fagment = new CurrencyPairListFragment_();
				break;

			case 2:
				fagment = new RankingFragment_();
				break;

			case 3:
				fagment = new NewsListFragment_();
				// When the market fragment was opened with a "symbol" argument, only the news page
				// receives it, so the news list starts filtered to that symbol.
				if (getArguments() != null && getArguments().containsKey("symbol")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("symbol", getArguments().getSerializable("symbol"));
					fagment.setArguments(bundle);
				}
				break;

			case 4:
				fagment = new ReportListFragment_();
				break;

			default:
				break;
			}

			return fagment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is built from the index alone, for example "Page 3" for the news page.
			return "Page " + position;
		}
	}

	/**
	 * Hands the bundle to the current page only; if that page has not been created yet, the bundle
	 * is dropped.
	 */
	private void notifyBack(Bundle bundle) {
		int position = viewPager.getCurrentItem();
		Fragment fragment = findFragment(position);
		if (fragment != null) {
			((BaseTabFragment) fragment).onBackFragment(bundle);
		}
	}

	private void syncMenuState() {
		// Maps the current page index to the menu value, in the same order as getItem.
		switch (viewPager.getCurrentItem()) {
		case 0:
			menuGroup.checkByValue(INDEX_LIST);
			break;

		case 1:
			menuGroup.checkByValue(CURRENCY_PAIR_LIST);
			break;

		case 2:
			menuGroup.checkByValue(RANKING);
			break;

		case 3:
			menuGroup.checkByValue(NEWS);
			break;

		case 4:
			menuGroup.checkByValue(REPORT);
			break;

		default:
			break;
		}
	}

}
