/*
 * Shared base for menu fragments, where each protected method turns one menu choice into a
 * navigation step or a dialog. Market and inquiry targets store the tab to open in AppPrefs and
 * then push the host fragment. Symbol targets push the search fragment with a "next" argument, and
 * account targets push the others menu followed by the chosen screen. initDialog() must run before
 * web() or depositsAndWithdrawal(), because those show dialogs held in fields it fills.
 * saveMenuType() writes the MenuType in ApplicationSetting, and gotoListMenu() and gotoIconMenu()
 * read it to decide whether to switch.
 */
package jp.co.alravel.pisa.controllers.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.MainTabActivity;
import jp.co.alravel.pisa.controllers.inquiry.InquiryFragment_;
import jp.co.alravel.pisa.controllers.market.MarketFragment_;
import jp.co.alravel.pisa.controllers.others.InformationFragment_;
import jp.co.alravel.pisa.controllers.others.OthersMenuFragment_;
import jp.co.alravel.pisa.controllers.others.SettingsFragment_;
import jp.co.alravel.pisa.controllers.others.StockAlertListFragment_;
import jp.co.alravel.pisa.controllers.others.ViewAccountFragment_;
import jp.co.alravel.pisa.controllers.symbol.SearchSymbolFragment_;
import jp.co.alravel.pisa.enums.MenuType;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.libs.core.TmpPrefs;
import jp.co.alravel.pisa.models.ApplicationMessage;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.EmergencyMessage;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.dialogs.ConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.InfoDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * メニューの共通処理をまとめたクラスです。
 */
public abstract class MenuBaseController
    extends BaseTabFragment {

  /** メニューのビュー */
  View rootView;

  /** ラジオグループ */
  protected PisaRadioGroup radioGroup;

  /** ホームページ開くダイアログ */
  private ConfirmDialog homePageDialog;

  /** 入出金ダイアログ */
  private ConfirmDialog depositsDialog;

  /** 信用口座を開設ダイアログ */
  private ConfirmDialog marginAccountDialog;

  /**
   * @see jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment#getTaskId()
   */
  @Override
  public int getTaskId() {
    // Every subclass reports the menu tab's view id as its task id unless it overrides this again.
    return R.id.tab_menu;
  }

  /**
   * 各確認ダイアログを初期化します。
   */
  protected void initDialog() {
    // Each of the three dialogs is fetched with its own tag ("homePage", "depositsAndWithdrawal",
    // "openMarginAccount") and given a listener that opens a URL when the user confirms.
    homePageDialog = DialogFinder.getOrCreate(this, ConfirmDialog.class, "homePage");
    homePageDialog.okListener = new MessageDialog.OnConfirmListener() {

      @Override
      public void onConfirm(Bundle args) {
        // The URL is read from ApplicationMessage when OK is pressed, not when the dialog is set
        // up, so the value current at that moment is used. The VIEW action lets the platform pick
        // an app for it, and startActivity throws ActivityNotFoundException if no app can handle
        // it.
        Intent intent = new Intent("android.intent.action.VIEW",
            Uri.parse(ApplicationMessage.get().getUrlHomepage()));
        startActivity(intent);
      }
    };

    depositsDialog = DialogFinder.getOrCreate(this, ConfirmDialog.class, "depositsAndWithdrawal");
    depositsDialog.okListener = new MessageDialog.OnConfirmListener() {

      @Override
      public void onConfirm(Bundle args) {
        Intent intent = new Intent("android.intent.action.VIEW",
            Uri.parse(ApplicationMessage.get().getUrlDepositsAndWithdrawal()));
        startActivity(intent);
      }
    };

    // Set up like the two dialogs above; its URL comes from getUrlOpenMarginAccount().
    marginAccountDialog = DialogFinder.getOrCreate(this, ConfirmDialog.class, "openMarginAccount");
    marginAccountDialog.okListener = new MessageDialog.OnConfirmListener() {

      @Override
      public void onConfirm(Bundle args) {
        Intent intent = new Intent("android.intent.action.VIEW",
            Uri.parse(ApplicationMessage.get().getUrlOpenMarginAccount()));
        startActivity(intent);
      }
    };
  }

  /**
   * メニュータイプを保存します。
   *
   * @param menuType メニュータイプ
   */
  protected void saveMenuType(MenuType menuType) {
    // The same setting object is changed and then saved. gotoListMenu() and gotoIconMenu() compare
    // against this saved value.
    ApplicationSetting setting = ApplicationSetting.get();
    setting.setSavedMenuType(menuType);
    setting.save();
  }

  /**
   * 銘柄検索画面にベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void searchSymbol() {
    // searchSymbol(), priceBoard() and chart() push the same search fragment. They differ only in
    // the "next" string, which is "symbolDetail", "priceBoard" or "chart".
    Bundle args = new Bundle();
    args.putString("next", "symbolDetail");
    pushFragment(SearchSymbolFragment_.class, args);
  }

  /**
   * 為替通貨ペー一覧画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void currencyPairList() {
    // 為替通貨ペア一覧画面タブを表示するように設定
    AppPrefs.getInstance().setMarketNextPageId(R.id.currency_pair_list);
    // The page id is stored before the push, so it is already set when MarketFragment_ is created.
    // indexList(), ranking(), report() and news() follow the same order with other ids.
    pushFragment(MarketFragment_.class);
  }

  /**
   * 指数一覧画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void indexList() {
    // 市況一覧画面指数一覧タブを表示するように設定
    AppPrefs.getInstance().setMarketNextPageId(R.id.index_list);
    pushFragment(MarketFragment_.class);
  }

  /**
   * ランキング画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void ranking() {
    // ランキングタブを表示するように設定
    AppPrefs.getInstance().setMarketNextPageId(R.id.ranking);
    pushFragment(MarketFragment_.class);
  }

  /**
   * 注文一覧画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void orderList() {
    // 注文一覧タブを表示するように設定
    AppPrefs.getInstance().setInquiryNextPageId(R.id.order_list);
    // Inquiry targets use their own preference, setInquiryNextPageId, before pushing
    // InquiryFragment_, so they never overwrite the market page id.
    pushFragment(InquiryFragment_.class);
  }

  /**
   * 建玉一覧画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void openInterestList() {
    // 建玉一覧タブを表示するように設定
    AppPrefs.getInstance().setInquiryNextPageId(R.id.open_interest_list);
    pushFragment(InquiryFragment_.class);
  }

  /**
   * 銘柄グループ一覧画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void stocGroupList() {
    // 銘柄一覧タブを表示するように設定
    AppPrefs.getInstance().setInquiryNextPageId(R.id.symbol_list);
    pushFragment(InquiryFragment_.class);
  }

  /**
   * 預かり残高一覧画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void stockBalanceList() {
    // 預かり残高一覧タブを表示するように設定
    AppPrefs.getInstance().setInquiryNextPageId(R.id.stock_balance_list);
    pushFragment(InquiryFragment_.class);
  }

  /**
   * 気配値画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void priceBoard() {
    Bundle args = new Bundle();
    args.putString("next", "priceBoard");
    pushFragment(SearchSymbolFragment_.class, args);
  }

  /**
   * チャート画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void chart() {
    Bundle args = new Bundle();
    args.putString("next", "chart");
    pushFragment(SearchSymbolFragment_.class, args);
  }

  /**
   * レポート画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void report() {
    // Only report() and news() also mark the tab as changed in TmpPrefs before setting the market
    // page id.
    TmpPrefs.getInstance().setTabChanged(true);
    // レポート一覧タブを表示するように設定
    AppPrefs.getInstance().setMarketNextPageId(R.id.report_list);
    pushFragment(MarketFragment_.class);
  }

  /**
   * ニュース画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void news() {
    TmpPrefs.getInstance().setTabChanged(true);
    // ニュース一覧タブを表示するように設定
    AppPrefs.getInstance().setMarketNextPageId(R.id.news_list);
    pushFragment(MarketFragment_.class);
  }

  /**
   * 設定画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void settings() {
    // Two fragments are passed in order: the others menu first, then the settings screen.
    // viewAccount(), stockAlert() and information() do the same with their own target.
    pushFragments(OthersMenuFragment_.class, SettingsFragment_.class);
  }

  /**
   * 参照口座画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void viewAccount() {
    pushFragments(OthersMenuFragment_.class, ViewAccountFragment_.class);
  }

  /**
   * 株価アラート画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void stockAlert() {
    pushFragments(OthersMenuFragment_.class, StockAlertListFragment_.class);
  }

  /**
   * お知らせ画面に、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void information() {
    pushFragments(OthersMenuFragment_.class, InformationFragment_.class);
  }

  /**
   * 緊急アラートメッセージをアラートで表示します。
   */
  protected void alerts() {
    // Stays null unless an emergency message exists, and it is read only inside the first branch.
    EmergencyMessage emergencyMessage = null;
    // 最後の緊急メッセージを取得します
    if (EmergencyMessage.containsEmergencyMessage()) {
      // When messages exist, the last one's title and body go to an InfoDialog; otherwise a
      // MessageDialog shows the E0033 string resource.
      emergencyMessage = EmergencyMessage.findLastOne();
      InfoDialog errorDialog =
          DialogFinder.getOrCreate(this, InfoDialog.class);
      errorDialog.showTitleAndBody(emergencyMessage.getTitle(), emergencyMessage.getBodyText());
    } else {
      MessageDialog errorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
      errorDialog.showMessageRes(R.string.E0033);
    }
  }

  /**
   * ホームページに、ベースのメニューから遷移する場合のイベントメソッドを設定します。
   */
  protected void web() {
    // homePageDialog is null until initDialog() has run, so calling this first throws
    // NullPointerException; depositsAndWithdrawal() has the same precondition.
    homePageDialog.showMessageRes(R.string.O0001);
  }

  /**
   * 入出金の確認ダイアログを表示します。
   */
  protected void depositsAndWithdrawal() {
    // Uses the same O0001 message as web(); only the URL opened on confirm differs.
    depositsDialog.showMessageRes(R.string.O0001);
  }

  /**
   * ログアウトのイベントメソッドを設定します。
   */
  protected void logout() {
    new ProgressTask(getActivity()) {

      @Override
      public final Object doWork(Object[] params) {
        // The logout log is sent inside doWork and null is returned, because onResult ignores the
        // result.
        Session.getCurrentSession().sendLogoutLog();
        return null;
      }

      // The host activity is finished only after doWork has completed. The cast requires the host
      // to be a MainTabActivity, otherwise it throws ClassCastException.
      @Override
      public final void onResult(Object result) {
        ((MainTabActivity) MenuBaseController.this.getActivity()).finish();
      }
    }.execute();
  }

  /**
   * リストメニューに切り替えます。
   */
  protected void gotoListMenu() {
    ApplicationSetting setting = ApplicationSetting.get();
    // Switches only away from the icon menu: if the saved type is already LIST, or null, nothing
    // happens. This method does not change the saved type itself.
    if (setting.getSavedMenuType() == MenuType.ICON) {
      replaceFragment(ListMenuFragment_.class);
    }
  }

  /**
   * アイコンメニューに切り替えます。
   */
  protected void gotoIconMenu() {
    ApplicationSetting setting = ApplicationSetting.get();
    // Mirror of gotoListMenu(): it replaces the fragment with the icon menu only when the saved
    // type is LIST.
    if (setting.getSavedMenuType() == MenuType.LIST) {
      replaceFragment(IconMenuFragment_.class);
    }
  }

}
