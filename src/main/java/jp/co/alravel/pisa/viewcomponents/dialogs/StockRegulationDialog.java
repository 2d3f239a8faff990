/*
 * Full-screen, portrait-only dialog listing a stock's regulation entries in three sections:
 * exchange announcements, company decisions and history. show stores the stock in the arguments,
 * onCreate reads it back, and initViews fills the header texts. Each onResume clears the sections
 * and runs a ProgressTask that queries StockRegulation.findBy once per category. onResult then
 * adds one row view per entry, or reveals a section's empty placeholder when its list is empty.
 * onPause cancels the load and records the scroll offset in static fields, which are restored
 * after the rows are added.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.RegulationCategoryType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.core.SafeRunnable;
import jp.co.alravel.pisa.models.Exchange;
import jp.co.alravel.pisa.models.StockRegulation;
import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.Data;

@EFragment( R.layout.stock_regulation)
public class StockRegulationDialog extends BaseDialogFragment {
    @ViewById
    protected Button backButton;

    @ViewById
    protected LinearLayout historyListLayout;

    @ViewById
    protected LinearLayout officialListLayout;

    @ViewById
    protected LinearLayout ownCompanyListLayout;

    @ViewById
    protected ScrollView scrollView;

    @ViewById
    protected TextView stockInfoView;

    /**
     * Held so onPause can cancel a load that is still running.
     */
    ProgressTask<Void, StockRegulationDialog.StockRegulationParam> loadTask;

    /**
     * The scroll offset is static, so it is shared by every instance; a dialog opened for another
     * stock starts at the previous offset.
     */
    static int scrollX;

    static int scrollY;

    Stock stock;

    /**
     * Each section's first child is its empty placeholder, which is hidden here, and every later
     * child is removed by deleting index 1 repeatedly. For example, 4 children give 3 removals and
     * leave only the placeholder. The layout must have at least one child.
     */
    private void initRegulationListView(LinearLayout view) {
        View emptyContent = view.getChildAt(0);
        emptyContent.setVisibility(View.GONE);

        for (int i = 0, len = view.getChildCount(); i < len - 1; i++) {
            view.removeViewAt(1);
        }
    }

    @Click
    protected void back() {
        this.dismiss();
    }

    @AfterViews
    protected void initViews() {
        Exchange exchange = this.stock.getExchange();
        String name = this.stock.getNameShort();
        // A missing short name becomes an empty string so the formatted header does not print
        // "null".
        if (name == null) {
            name = "";
        }

        this.backButton.setText(this.getString(R.string.stock_regulation_back, this.stock.getCode(), exchange.getName(), name));
        this.stockInfoView.setText(this.getString(R.string.stock_regulation_stock_info, this.stock.getCode(), name));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = this.getDialog();

        // Both window dimensions are set to MATCH_PARENT so the dialog covers the whole screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 縦向きとする（この変更はもとに戻さなくてよい）
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set in onCreate, before the dialog is created, for the theme to apply.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_StockRegulationDialog);

        Bundle args = this.getArguments();
        // show must have put the stock under "stock"; initViews later dereferences it.
        this.stock = (Stock)args.getSerializable("stock");
    }

    @Override
    public void onPause() {
        if (loadTask != null) {
            loadTask.cancelTask();
        }
        // The offset is read before super.onPause so the next onResume can restore it.
        scrollX = scrollView.getScrollX();
        scrollY = scrollView.getScrollY();
        super.onPause();
    }

    @Override
    public void onResume() {
        Analytics.sendScreenView("規制情報");
        super.onResume();

        // リストviewを初期化する
        initRegulationListView(officialListLayout);
        initRegulationListView(ownCompanyListLayout);
        initRegulationListView(historyListLayout);

        loadTask = new ProgressTask<Void, StockRegulationDialog.StockRegulationParam>(
                this.getActivity()) {

            // Runs the three category queries and bundles their lists into one result for
            // onResult.
            public StockRegulationParam doWork(Void... params) {
                StockRegulationParam result = new StockRegulationParam();

                result.officialRegulationList = StockRegulation.findBy(stock, RegulationCategoryType.OFFICIAL);
                result.ownCompanyRegulationList = StockRegulation.findBy(stock, RegulationCategoryType.OWN_COMPANY);
                result.historyRegulationList = StockRegulation.findBy(stock, RegulationCategoryType.HISTORY);

                return result;
            };

            public void onResult(StockRegulationParam result) {
                // 取引所発表
                List<StockRegulation> officialList = result.officialRegulationList;
                // The lists must be non-null; an empty list shows the placeholder instead of
                // adding rows.
                if (officialList.isEmpty()) {
                    officialListLayout.getChildAt(0).setVisibility(View.VISIBLE); // 空のViewを表示
                } else {
                    for (StockRegulation officialRegulation : officialList) {
                        StockRegulationLatestContentView contentView = StockRegulationLatestContentView_
                                .build(getActivity());
                        contentView.setView(officialRegulation, RegulationCategoryType.OFFICIAL);
                        officialListLayout.addView(contentView);
                    }
                }

                // 自社決定
                List<StockRegulation> ownCompanyList = result.ownCompanyRegulationList;
                if (ownCompanyList.isEmpty()) {
                    ownCompanyListLayout.getChildAt(0).setVisibility(View.VISIBLE); // 空のViewを表示
                } else {
                    for (StockRegulation ownCompanyRegulation : ownCompanyList) {
                        StockRegulationLatestContentView contentView = StockRegulationLatestContentView_
                                .build(getActivity());
                        contentView.setView(ownCompanyRegulation, RegulationCategoryType.OWN_COMPANY);
                        ownCompanyListLayout.addView(contentView);
                    }
                }

                // 規制履歴
                List<StockRegulation> historyList = result.historyRegulationList;
                if (historyList.isEmpty()) {
                    historyListLayout.getChildAt(0).setVisibility(View.VISIBLE); // 空のViewを表示
                } else {
                    for (StockRegulation historyRegulation : historyList) {
                        StockRegulationHistoryContentView contentView = StockRegulationHistoryContentView_
                                .build(getActivity());
                        contentView.setView(historyRegulation);
                        historyListLayout.addView(contentView);
                    }
                }

                // Posted so the scroll runs after the newly added rows are laid out; scrolling
                // earlier would be limited by the height of the empty lists.
                scrollView.post(new SafeRunnable() {
                    @Override
                    public final void action() {
                        scrollView.scrollTo(scrollX, scrollY);
                    }
                });
            };
        };
        this.loadTask.execute();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_regulation, null);
    }

    /**
     * When the fragment is already added, nothing happens, including no second show.
     */
    public void show(Stock stock2) {
        if (!this.isAdded()) {
            Bundle args = this.getArguments();
            args.putSerializable("stock", stock2);
            this.setArguments(args);

            super.show();
        }
    }

    @Data
    private static final class StockRegulationParam {

        List<StockRegulation> officialRegulationList;
        List<StockRegulation> ownCompanyRegulationList;
        List<StockRegulation> historyRegulationList;

    }
}
