/*
 * Shows the logged-in account's buying power, margin capacity ratio and stock and margin position
 * totals, and refreshes them when the screen resumes, when a business notification arrives or when
 * the connection state changes. Each refresh cancels the task held in asyncTask and starts a new
 * one from createAsyncTask. That task's doWork reads the session's AccountAssets into a ResultData
 * snapshot, and its onResult draws the snapshot through updateView and then handles the power-info
 * message dialog. onResume registers both listeners and starts the first task; onPause removes
 * them and cancels the task, so listener-driven refreshes happen only while the fragment is
 * resumed.
 */
package jp.co.alravel.pisa.controllers.others;

import android.view.View;
import android.widget.LinearLayout;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.PowerInfoMessageData;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.PowerInfoHelper;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.models.AccountAssets;
import jp.co.alravel.pisa.models.BusinessNotification;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;

/**
 * 口座情報タブ
 *
 */
public class ViewAccountFragment extends OthersTabFragment {

    //口座金額残高
    public NumberTextView              stockBuyingPowerView;
    /**
     * The views below are written only by updateView, each from the ResultData field of the
     * matching name; the two ratio views instead get a percentage computed there.
     */
    public NumberTextView              marginTradingPowerView;
    public NumberTextView              capacityRatioView;
    public NumberTextView              equityTradeValueView;
    public NumberTextView              equityMarketValueView;
    public PriceChangeView             equityUnrealizedPLView;
    public PriceChangeRatioView        equityUnrealizedPLRatioView;
    public NumberTextView              marginTradeValueView;
    public NumberTextView              marginMarketValueView;
    public PriceChangeView             marginUnrealizedPLView;
    public PriceChangeRatioView        marginUnrealizedPLRatioView;

    // 作成日時
    public DateTextView                dateView;

    /**
     * Holds the single current refresh task; every path that starts a new one first cancels the
     * one referenced here, and onPause cancels it too.
     */
    private ProgressTask<Void, ResultData>   asyncTask;

    /** 通知サービス */
    private PriceSubscriptionManager                businessNotifier = PisaApplication.getInstance().sessionHandler;

    // 表示更新時に必要項目のみを保持するBO
    private final class ResultData {

        /**
         * Copied straight from the trading power; capacityRatio stays null when the account holds
         * no margin positions (openInterestCount not positive), which updateView turns into an
         * empty format.
         */
        BigDecimal stockBuyingPower;
        BigDecimal marginTradingPower;
        BigDecimal capacityRatio;

        // 建玉評価金額
        BigDecimal equityTradeValueTotal;
        BigDecimal equityMarketValueTotal;
        BigDecimal equityUnrealizedPLTotal;

        /**
         * The roles are reversed from the stock side: here the trade value is read and the market
         * value is derived, while for stocks the market value is read and the trade value is
         * derived.
         */
        BigDecimal marginTradeValueTotal;
        BigDecimal marginMarketValueTotal;
        BigDecimal marginUnrealizedPLTotal;

        // 余力情報メッセージ
        PowerInfoMessageData powerInfoMessageData;

        /**
         * Returns a string representation of this object.
         *
         * @return 自身の文字列表現
         */
        @Override
        public final String toString() {

            // Lists every field, including powerInfoMessageData through its own toString; the
            // labels carry an m prefix that the field names lack.
            StringBuilder sb = new StringBuilder();
            sb.append("ViewAccountFragment.ResultData(");
            sb.append("mStockBuyingPower=").append(this.stockBuyingPower);
            sb.append(", mMarginTradingPower=").append(this.marginTradingPower);
            sb.append(", mCapacityRatio=").append(this.capacityRatio);
            sb.append(", mEquityTradeValueTotal=").append(this.equityTradeValueTotal);
            sb.append(", mEquityMarketValueTotal=").append(this.equityMarketValueTotal);
            sb.append(", mEquityUnrealizedPLTotal=").append(this.equityUnrealizedPLTotal);
            sb.append(", mMarginTradeValueTotal=").append(this.marginTradeValueTotal);
            sb.append(", mMarginMarketValueTotal=").append(this.marginMarketValueTotal);
            sb.append(", mMarginUnrealizedPLTotal=").append(this.marginUnrealizedPLTotal);
            sb.append(", powerInfoMessageData=").append(this.powerInfoMessageData);
            sb.append(")");

            return sb.toString();
        }

        /**
         * Returns a hash code for this instance.
         *
         * @return ハッシュコード値
         */
        @Override
        public final int hashCode() {

            // Folds the ten fields in declaration order: each step multiplies by 59 and adds the
            // field's hash, or 43 for null. With every field null, the first step gives 1*59+43 =
            // 102. BigDecimal hashes depend on scale, which keeps this consistent with equals.
            final int PRIME = 59;
            int result = 1;

            final Object $stockBuyingPower = this.stockBuyingPower;
            result = result * PRIME + ($stockBuyingPower == null ? 43 : $stockBuyingPower.hashCode());
            final Object $marginTradingPower = this.marginTradingPower;
            result = result * PRIME + ($marginTradingPower == null ? 43 : $marginTradingPower.hashCode());
            final Object $capacityRatio = this.capacityRatio;
            result = result * PRIME + ($capacityRatio == null ? 43 : $capacityRatio.hashCode());
            final Object $equityTradeValueTotal = this.equityTradeValueTotal;
            result = result * PRIME + ($equityTradeValueTotal == null ? 43 : $equityTradeValueTotal.hashCode());
            final Object $equityMarketValueTotal = this.equityMarketValueTotal;
            result = result * PRIME + ($equityMarketValueTotal == null ? 43 : $equityMarketValueTotal.hashCode());
            final Object $equityUnrealizedPLTotal = this.equityUnrealizedPLTotal;
            result = result * PRIME + ($equityUnrealizedPLTotal == null ? 43 : $equityUnrealizedPLTotal.hashCode());
            final Object $marginTradeValueTotal = this.marginTradeValueTotal;
            result = result * PRIME + ($marginTradeValueTotal == null ? 43 : $marginTradeValueTotal.hashCode());
            final Object $marginMarketValueTotal = this.marginMarketValueTotal;
            result = result * PRIME + ($marginMarketValueTotal == null ? 43 : $marginMarketValueTotal.hashCode());
            final Object $marginUnrealizedPLTotal = this.marginUnrealizedPLTotal;
            result = result * PRIME
                + ($marginUnrealizedPLTotal == null ? 43 : $marginUnrealizedPLTotal.hashCode());
            final Object $powerInfoMessageData = this.powerInfoMessageData;
            result = result * PRIME
                + ($powerInfoMessageData == null ? 43 : $powerInfoMessageData.hashCode());
            return result;
        }

        /**
         * ResultData クラスの新しいインスタンスを初期化します。
         */
        public ResultData() {

        }

        /**
         * 指定のクラスと特性が同じか否かを判定します。
         *
         * @param o 比較対象のオブジェクト
         * @return 特性が同じ場合はtrue、異なる場合はfalse
         */
        @Override
        public boolean equals(Object o) {

            // Compares the same ten fields in the same order using null-safe equals.
            // BigDecimal.equals also compares scale, so 1.0 against 1.00 makes two snapshots
            // unequal. canEqual is asked of the other object as well; because ResultData is final,
            // it is true for any ResultData.
            if (o == this) {
                return true;
            }
            if (!(o instanceof ResultData)) {
                return false;
            }
            final ResultData other = (ResultData) o;
            if (!other.canEqual(this)) {
                return false;
            }
            final Object this$stockBuyingPower = this.stockBuyingPower;
            final Object other$stockBuyingPower = other.stockBuyingPower;
            if (this$stockBuyingPower == null ? other$stockBuyingPower != null : !this$stockBuyingPower.equals(other$stockBuyingPower)) {
                return false;
            }
            final Object this$marginTradingPower = this.marginTradingPower;
            final Object other$marginTradingPower = other.marginTradingPower;
            if (this$marginTradingPower == null ? other$marginTradingPower != null : !this$marginTradingPower.equals(other$marginTradingPower)) {
                return false;
            }
            final Object this$capacityRatio = this.capacityRatio;
            final Object other$capacityRatio = other.capacityRatio;
            if (this$capacityRatio == null ? other$capacityRatio != null : !this$capacityRatio.equals(other$capacityRatio)) {
                return false;
            }
            final Object this$equityTradeValueTotal = this.equityTradeValueTotal;
            final Object other$equityTradeValueTotal = other.equityTradeValueTotal;
            if (this$equityTradeValueTotal == null ? other$equityTradeValueTotal != null : !this$equityTradeValueTotal.equals(other$equityTradeValueTotal)) {
                return false;
            }
            final Object this$equityMarketValueTotal = this.equityMarketValueTotal;
            final Object other$equityMarketValueTotal = other.equityMarketValueTotal;
            if (this$equityMarketValueTotal == null ? other$equityMarketValueTotal != null : !this$equityMarketValueTotal.equals(other$equityMarketValueTotal)) {
                return false;
            }
            final Object this$equityUnrealizedPLTotal = this.equityUnrealizedPLTotal;
            final Object other$equityUnrealizedPLTotal = other.equityUnrealizedPLTotal;
            if (this$equityUnrealizedPLTotal == null ? other$equityUnrealizedPLTotal != null : !this$equityUnrealizedPLTotal.equals(other$equityUnrealizedPLTotal)) {
                return false;
            }
            final Object this$marginTradeValueTotal = this.marginTradeValueTotal;
            final Object other$marginTradeValueTotal = other.marginTradeValueTotal;
            if (this$marginTradeValueTotal == null ? other$marginTradeValueTotal != null : !this$marginTradeValueTotal.equals(other$marginTradeValueTotal)) {
                return false;
            }
            final Object this$marginMarketValueTotal = this.marginMarketValueTotal;
            final Object other$marginMarketValueTotal = other.marginMarketValueTotal;
            if (this$marginMarketValueTotal == null ? other$marginMarketValueTotal != null : !this$marginMarketValueTotal.equals(other$marginMarketValueTotal)) {
                return false;
            }
            final Object this$marginUnrealizedPLTotal = this.marginUnrealizedPLTotal;
            final Object other$marginUnrealizedPLTotal = other.marginUnrealizedPLTotal;
            if (this$marginUnrealizedPLTotal == null ? other$marginUnrealizedPLTotal != null : !this$marginUnrealizedPLTotal.equals(other$marginUnrealizedPLTotal)) {
                return false;
            }
            final Object this$powerInfoMessageData = this.powerInfoMessageData;
            final Object other$powerInfoMessageData = other.powerInfoMessageData;
            return !(this$powerInfoMessageData == null ? other$powerInfoMessageData != null : !this$powerInfoMessageData.equals(other$powerInfoMessageData));

        }

        /**
         * 指定のクラスと特性が互換性があるか否かを判定します。
         *
         * @param other 比較対象のオブジェクト
         * @return 特性が互換性があれば true、互換性がなければ false
         */
        protected boolean canEqual(Object other) {

            return other instanceof ResultData;
        }
    }

    /**
     * 口座情報照会処理(非同期)を生成する.
     *
     * @return 口座情報照会処理(非同期)
     */
    private ProgressTask<Void, ResultData> createAsyncTask() {

        // Each call returns a new task bound to getActivity() at that moment; callers store it in
        // asyncTask before executing it.
        return new ProgressTask<Void, ResultData>(getActivity()) {

            @Override
            public final ResultData doWork(Void... params) {

                // Reads from the current session's login account with no null checks on the
                // session, account, assets or balances, so all of them must exist whenever a
                // refresh runs.
                AccountAssets assets = Session.getCurrentSession().getLoginAccount().getAssets();

                ResultData result = new ResultData();
                // 再描画対象のみざっくりとデータを格納しておく
                result.stockBuyingPower = assets.getTradingPower().stockBuyingPower;
                result.marginTradingPower = assets.getTradingPower().marginTradingPower;
                // 信用残高の件数が正の場合のみ保持
                result.capacityRatio = assets.getMarginBalance().openInterestCount > 0 ? assets.getTradingPower().capacityRatio : null;
                // onResult dereferences this object without a null check, and it is never null
                // because it is created here from the trading power's message data.
                result.powerInfoMessageData = new PowerInfoMessageData(assets.getTradingPower().powerInfoMessageData);

                // 株式の建玉評価額合計 : 各銘柄の時価評価額の合計 - 評価損益の合計
                result.equityTradeValueTotal = assets.getStockBalance().marketValueTotal != null
                    && assets.getStockBalance().unrealizedPLTotal != null
                        ? assets.getStockBalance().marketValueTotal.subtract(assets.getStockBalance().unrealizedPLTotal)
                        : null;
                // Example for the derived stock trade value above: a market value of 1,050,000 and
                // an unrealized PL of 50,000 give 1,000,000. If either total is null, the derived
                // value is null, while the two read totals are still stored as they are.
                result.equityMarketValueTotal = assets.getStockBalance().marketValueTotal;
                result.equityUnrealizedPLTotal = assets.getStockBalance().unrealizedPLTotal;

                // 信用の建玉評価額合計 : 建玉金額の合計 + 評価損益の合計
                result.marginTradeValueTotal = assets.getMarginBalance().tradeValueTotal;
                // Example: a trade value of 1,000,000 and an unrealized PL of -30,000 give a
                // market value of 970,000; a null in either input leaves the market value null.
                result.marginMarketValueTotal = assets.getMarginBalance().tradeValueTotal != null
                    && assets.getMarginBalance().unrealizedPLTotal != null
                        ? assets.getMarginBalance().tradeValueTotal.add(assets.getMarginBalance().unrealizedPLTotal)
                        : null;
                result.marginUnrealizedPLTotal = assets.getMarginBalance().unrealizedPLTotal;

                return result;
            }

            @Override
            public final void onResult(ResultData result) {

                // The numbers are drawn before any message handling, so they are on screen whether
                // or not the dialog opens; per updateView's Javadoc, this must run on the UI
                // thread.
                updateView(result);

                PowerInfoMessageData powerInfoMessageData = result.powerInfoMessageData;

                // 余力情報メッセージ表示チェック
                boolean needsDisplay = PowerInfoHelper.needsDisplay(powerInfoMessageData);
                // isFirstDisplay is the negation of needsDisplay, and both come from the same
                // message data before the dialog check.
                boolean isFirstDisplay = !needsDisplay;
                // Runs on every result, before the dialog decision and whether or not the dialog
                // is then shown.
                PowerInfoHelper.saveShownDate(powerInfoMessageData.getUpdateDate(), isFirstDisplay);

                // 余力情報メッセージ表示
                if (powerInfoMessageData.isDispFlag()) {
                    // The dialog decision uses only the message's isDispFlag; the fragment, the
                    // key "TradingPowerMessage" and the message are passed along.
                    PowerInfoHelper.showPowerInfoDialog(ViewAccountFragment.this,
                        "TradingPowerMessage", result.powerInfoMessageData);
                }
            }
        };
    }

    /**
     * 信用のタイトル表示 / 非表示
     */
    public LinearLayout marginInfoLayout;
    /**
     * These three layouts are switched together by initView: all are hidden when margin trading is
     * UNTRADABLE, and all are visible otherwise.
     */
    public LinearLayout equityInfoLayout;
    public LinearLayout capacityLayout;

    /**
     * Runs on every onResume and sets visibility in both branches, so a layout hidden on an
     * earlier resume is shown again once the account's margin trade status allows it.
     */
    private void initView() {
        if (Session.getCurrentSession().getLoginAccount().getMarginTradeStatus() == TradeStatus.UNTRADABLE) {
            // 信用取引非対応
            marginInfoLayout.setVisibility(View.GONE);
            equityInfoLayout.setVisibility(View.GONE);
            capacityLayout.setVisibility(View.GONE);
        } else {
            // 信用取引対応
            marginInfoLayout.setVisibility(View.VISIBLE);
            equityInfoLayout.setVisibility(View.VISIBLE);
            capacityLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 口座情報の表示を更新する.
     *
     * <p>
     * Viewの更新はUIスレッドから行う必要があるので、このメソッドもUIスレッドから呼び出すこと。
     * </p>
     *
     * @param result 口座情報照会処理結果
     */
    private void updateView(ResultData result) {

        //作成日時
        dateView.setDate(new Date());

        //口座金額残高
        stockBuyingPowerView.setValue(result.stockBuyingPower);
        marginTradingPowerView.setValue(result.marginTradingPower);
        // The number of decimals follows the ratio's own significant digits. 12.50 strips to 12.5
        // with scale 1, giving "%1$,.1f%%" and a display like 12.5%. 100 strips to 1E+2 with scale
        // -2, which max clamps to 0, giving "%1$,.0f%%". A null ratio gives an empty format.
        String capacityFormat = result.capacityRatio == null ? ""
                : "%1$,." + Integer.toString(Math.max(0, result.capacityRatio.stripTrailingZeros()
                    .scale())) + "f%%";

        capacityRatioView.setFormat(capacityFormat);

        // The ratio is shown only when the margin trade value total is present; otherwise null is
        // passed, even if a ratio was read.
        capacityRatioView.setValue(result.marginTradeValueTotal == null ? null : result.capacityRatio);

        equityTradeValueView.setValue(result.equityTradeValueTotal);
        equityMarketValueView.setValue(result.equityMarketValueTotal);
        equityUnrealizedPLView.setValue(result.equityUnrealizedPLTotal);
        // The PL ratio is a percentage to two decimals, rounded half up: a PL of 5,000 on a trade
        // value of 200,000 gives 500,000 / 200,000 = 2.50. A zero trade value is excluded because
        // divide would throw ArithmeticException, and any missing input shows null.
        if (result.equityUnrealizedPLTotal != null && result.equityTradeValueTotal != null
            && result.equityTradeValueTotal.signum() != 0) {
            equityUnrealizedPLRatioView.setValue(result.equityUnrealizedPLTotal.multiply(new BigDecimal(100))
                .divide(result.equityTradeValueTotal, 2, BigDecimal.ROUND_HALF_UP));
        } else {
            equityUnrealizedPLRatioView.setValue((BigDecimal) null);
        }

        marginTradeValueView.setValue(result.marginTradeValueTotal);
        marginMarketValueView.setValue(result.marginMarketValueTotal);
        marginUnrealizedPLView.setValue(result.marginUnrealizedPLTotal);
        // Uses the same percentage rule as the stock side, with the margin trade value as the
        // base: a PL of -30,000 on 1,000,000 gives -3.00.
        if (result.marginUnrealizedPLTotal != null && result.marginTradeValueTotal != null
            && result.marginTradeValueTotal.signum() != 0) {
            marginUnrealizedPLRatioView.setValue(result.marginUnrealizedPLTotal.multiply(new BigDecimal(100))
                .divide(result.marginTradeValueTotal, 2, BigDecimal.ROUND_HALF_UP));
        } else {
            marginUnrealizedPLRatioView.setValue((BigDecimal) null);
        }
    }

    /**
     * 画面表示一時停止時処理.
     */
    @Override
    public void onPause() {

        // システム共通通知のリスナー登録解除
        businessNotifier.removeBusinessNotificationListener(this.businessNotificationListener);
        // Removes the same listener instances that onResume added; both are fields created once
        // per fragment, so add and remove refer to the same objects.
        PisaApplication.getInstance().connectionMonitor.removeListener(tradingPowerListener);
        // The task in flight is cancelled, but its reference stays in asyncTask until the next
        // onResume replaces it.
        if (this.asyncTask != null) {
            this.asyncTask.cancelTask();
        }
        super.onPause();
    }

    /**
     * 画面表示再開時処理.
     */
    @Override
    public void onResume() {
        // Sends a screen-view event with a fixed screen name on each resume, before the
        // superclass's onResume runs.
        Analytics.sendScreenView("\u53e3\u5ea7\u60c5\u5831");
        super.onResume();

        // Visibility is set from the current margin trade status before any data is loaded.
        initView();

        // システム共通通知のリスナー登録
        businessNotifier.addBusinessNotificationListener(this.businessNotificationListener);

        // Both listeners are registered before the first task starts, so a notification or state
        // change arriving afterwards replaces that task.
        PisaApplication.getInstance().connectionMonitor.addListener(tradingPowerListener);

        // Each resume starts a fresh load; any task from before the pause was already cancelled in
        // onPause.
        this.asyncTask = createAsyncTask();
        this.asyncTask.execute();
    }

    /** システム共通通知受信Listener */
    private PriceSubscriptionManager.ReceiveListener<BusinessNotification> businessNotificationListener = new PriceSubscriptionManager.ReceiveListener<BusinessNotification>() {

        @Override
        public void onReceived(BusinessNotification form) {

            // Any business notification triggers a full refresh: the current task is cancelled and
            // replaced by a new one that reads the account data again.
            if (asyncTask != null) {
                asyncTask.cancelTask();
            }
            asyncTask = createAsyncTask();
            asyncTask.execute();
        }

    };

    /**
     * 余力更新
     */
    private ConnectionMonitor.StateCallback tradingPowerListener = new ConnectionMonitor.StateCallback() {

        @Override
        public void onStateChanged() {

            // Performs the same cancel-and-restart as the notification listener on every
            // connection state change, without checking which state was entered.
            if (asyncTask != null) {
                asyncTask.cancelTask();
            }
            asyncTask = createAsyncTask();
            asyncTask.execute();
        }
    };
}
