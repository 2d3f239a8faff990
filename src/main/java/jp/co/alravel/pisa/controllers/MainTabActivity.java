/*
 * Runs the app's bottom tabs: each tab keeps its own history stack of TabInfo entries, and each
 * screen is a fragment in the shared tab_content container, tagged with its class name so it can
 * be found again by class. The navigation methods (loadFragment, loadFragments,
 * loadFragmentToCurrentTab, popFragment, backStackFragment, changeMenu) first change the stack of
 * currentTabId and then hide, show, add or remove fragments in one transaction, which keeps the
 * stack and the container in step. onResume attaches the notification listeners, starts the
 * session timeout timer and routes any pending push notification or launch parameter, and onPause
 * detaches them again. The current tab and the stacks survive recreation through
 * onSaveInstanceState and onCreate.
 */
package jp.co.alravel.pisa.controllers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.controllers.inquiry.InquiryFragment_;
import jp.co.alravel.pisa.controllers.market.MarketFragment_;
import jp.co.alravel.pisa.controllers.menu.IconMenuFragment_;
import jp.co.alravel.pisa.controllers.menu.ListMenuFragment_;
import jp.co.alravel.pisa.controllers.others.OthersMenuFragment_;
import jp.co.alravel.pisa.controllers.symbol.SearchSymbolFragment_;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.dto.FcmNotification;
import jp.co.alravel.pisa.dto.LaunchParam;
import jp.co.alravel.pisa.enums.MenuType;
import jp.co.alravel.pisa.enums.NotificationType;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.SafeRunnable;
import jp.co.alravel.pisa.libs.core.TmpPrefs;
import jp.co.alravel.pisa.libs.exception.ErrorHandler;
import jp.co.alravel.pisa.libs.exception.ExceedSessionNoticeException;
import jp.co.alravel.pisa.libs.exception.SessionTimeoutException;
import jp.co.alravel.pisa.libs.initialize.InitializeListener;
import jp.co.alravel.pisa.libs.initialize.Initializer;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.BusinessNotification;
import jp.co.alravel.pisa.models.EmergencyMessage;
import jp.co.alravel.pisa.models.ExceedSessionNotice;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.dialogs.ConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.InfoDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;
import jp.co.alravel.pisa.viewcomponents.tabs.FragmentSwitcher;
import jp.co.alravel.pisa.viewcomponents.tabs.TabInfo;
import jp.co.alravel.pisa.viewcomponents.tabs.TabItem;

/**
 * タブのレイアウトに対応して、フラグメントの追加・削除などの処理をおこなうベースアクティビティ。
 */
public class MainTabActivity extends FragmentActivity implements InitializeListener {
    /** 現在の画面情報を持つタブのID */
    private int currentTabId = 0;
    /** タブ切替処理 */
    private FragmentSwitcher<BaseTabFragment> tabManager;
    /** 内部情報とメニュー位置のマッピング */
    private SparseArray<Class<? extends BaseTabFragment>> menuClasses;
    /** 各メニューのフラグメントのスタック（中身は画面遷移したフラグメントの情報） */
    private HashMap<Integer, Stack<TabInfo>> menuStacks;
    /** アプリ終了確認ダイアログ */
    protected ConfirmDialog exitAppDialog;
    /** 例外ハンドラ */
    ErrorHandler exceptionHandler;
    /** バックボタン有効・無効状態 */
    private boolean backButtonEnabled;
    /** セッション監視処理 */
    private Handler handler = new Handler();
    /** セッション監視処理 */
    private Runnable sessionTimeoutTask = new SafeRunnable() {
        // Runs SESSION_TIMEOUT after it was last posted, because onResume and onUserInteraction
        // cancel and repost it and onPause cancels it. When it fires, the idle session is passed
        // to the ErrorHandler as a SessionTimeoutException.
        @Override
        public void action() {
            exceptionHandler.handleError(new SessionTimeoutException());
        }
    };

    /**
     * 約定通知を確認リスナ
     */
    private PriceSubscriptionManager.ReceiveListener<BusinessNotification> businessNotificationListener =
            new PriceSubscriptionManager.ReceiveListener<BusinessNotification>() {

                @Override
                public void onReceived(BusinessNotification notification) {
                    // Only execution notices light the badge; this listener ignores every other
                    // business notification type.
                    if (notification.getNotificationType() == NotificationType.EXECUTE) {
                        // showBadge needs badgeTab to be assigned, and this class never assigns it
                        // itself.
                        showBadge();
                    }
                }
            };

    /** 緊急メッセージ受信時のリスナー */
    private PriceSubscriptionManager.ReceiveListener<EmergencyMessage> emergencyListener =
            new PriceSubscriptionManager.ReceiveListener<EmergencyMessage>() {
                @Override
                public void onReceived(EmergencyMessage message) {
                    // Each emergency message received is shown with its title and body in an
                    // InfoDialog, which DialogFinder looks up with a null tag.
                    DialogFinder.getOrCreate(getSupportFragmentManager(), InfoDialog.class, null)//
                            .showTitleAndBody(message.getTitle(), message.getBodyText());
                }
            };

    /** セッション終了時の受け取りメッセージ画面表示用のリスナ */
    private PriceSubscriptionManager.ReceiveListener<ExceedSessionNotice> exceedSessionListener =
            new PriceSubscriptionManager.ReceiveListener<ExceedSessionNotice>() {
                @Override
                public void onReceived(ExceedSessionNotice notice) {
                    // A notice for another login ID is ignored. Only a notice whose login ID
                    // matches the current session's becomes an ExceedSessionNoticeException.
                    String loginId = notice.getLoginId();
                    Session session = Session.getCurrentSession();
                    if (loginId.equals(session.getLoginId())) {
                        exceptionHandler.handleError(new ExceedSessionNoticeException(notice.getLoginId()));
                    }
                }
            };

    /** 受信タスクマネージャー */
    private PriceSubscriptionManager notificationCenter = PisaApplication.getInstance().sessionHandler;

    /** 警告を表示するタブ */
    protected TabItem badgeTab;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initMenus fills menuClasses, initMenuStack then builds one empty
        // stack per tab key from it, and only after that can saved stacks be merged, because the
        // restore loop appends into menuStacks.get(key) and needs those stacks to exist.
        super.onCreate(savedInstanceState);

        // メニューフラグメント初期化
        initMenus();
        // スタック初期化
        initMenuStack();
        // 例外ハンドラ設定
        exceptionHandler = new ErrorHandler(this);

        // レイアウトリストア
        if (savedInstanceState != null) {
            // When nothing was saved, currentTabId stays 0, and onResume reads 0 as "no tab chosen
            // yet".
            if (savedInstanceState.containsKey("currentTabId")) {
                currentTabId = savedInstanceState.getInt("currentTabId");
            }
            // onSaveInstanceState writes this map. Each saved stack is appended bottom first into
            // the new empty stack of the same tab, so a saved [root, detail] comes back as [root,
            // detail].
            if (savedInstanceState.containsKey("stacks")) {
                HashMap<Integer, Stack<TabInfo>> hashMap =
                    (HashMap<Integer, Stack<TabInfo>>) savedInstanceState.getSerializable("stacks");
                for (Map.Entry<Integer, Stack<TabInfo>> entry : hashMap.entrySet()) {
                    menuStacks.get(entry.getKey()).addAll(entry.getValue());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back does nothing until onResume sets backButtonEnabled, or while a subclass has turned
        // it off through setBackButtonEnabled.
        if (backButtonEnabled) {
            // メニューの履歴から一段階戻す
            TabInfo backInfo = popFragment(null);
            // スタックの一番下だったらここで終わる
            if (menuStacks.get(currentTabId).size() == 0) {
                // Reaching this point means popFragment removed the tab's bottom entry and showed
                // nothing new. For example, a stack [root] becomes [] and lands here, while [root,
                // detail] becomes [root] and skips this block.
                AppPrefs appPrefs = AppPrefs.getInstance();
                LaunchParam param = appPrefs.getLaunchParam();
                // If the app was launched through the portal URL scheme and the portal package has
                // a launch intent, back opens that app and the method returns at once.
                if (getString(R.string.url_scheme_portal).equals(param.getLaunchScheme())) {
                    Intent backIntent =
                        getPackageManager().getLaunchIntentForPackage(getString(R.string.monex_portal_package));
                    if (backIntent != null) {
                        startActivity(backIntent);
                        return;
                    }
                }
                // In every other case the popped root entry is pushed back so the tab keeps its
                // bottom screen. backInfo is null only when the stack was already empty before the
                // pop.
                if (backInfo != null) {
                    menuStacks.get(currentTabId).push(backInfo);
                }

                // Starting the home category with FLAG_ACTIVITY_NEW_TASK moves the user to the
                // home screen without finishing this activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

    /**
     * 下位クラスはこのメソッドで戻るボタン制御をする
     * 
     * @param enabled 有効・無効状態
     */
    public void setBackButtonEnabled(boolean enabled) {
        // onResume sets the flag back to true each time, so a subclass's disable lasts only until
        // the next resume.
        backButtonEnabled = enabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tab bar view main_tab is hidden in landscape and shown in every other orientation.
        // Android calls this method only when the activity handles the configuration change itself
        // instead of being recreated.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.main_tab).setVisibility(View.GONE);
        } else {
            findViewById(R.id.main_tab).setVisibility(View.VISIBLE);
        }
    }

    /**
     * タブの表示状態を更新
     */
    private void updateSelect() {
        // Every tab view registered in menuClasses is deselected before the current one is
        // selected, so currentTabId must be one of those view IDs.
        for (int i = 0; i < menuClasses.size(); i++) {
            findViewById(menuClasses.keyAt(i)).setSelected(false);
        }
        findViewById(currentTabId).setSelected(true);
    }

    /**
     * 現在のタブのスタックから一段階削除する。戻り先の画面の表示処理は行わない。
     * @param params バックによって前の画面に遷移してくる画面に渡すパラメータ
     * @return スタックから取り出した画面情報。スタックが空の場合はnull
     */
    public TabInfo backStackFragment(Bundle params) {
        // An empty stack returns null and leaves the fragments untouched.
        if (menuStacks.get(currentTabId).size() == 0) {
            return null;
        }

        // スタックからの削除
        TabInfo backInfo = menuStacks.get(currentTabId).pop();

        // Only when an entry remains below the popped one is the popped fragment removed and the
        // new top told about the return through onBackFragment. That fragment is not shown here;
        // the caller has to show it. Example: [A, B] pops B, removes B's fragment and calls
        // onBackFragment on A, while [A] pops A and returns it with no fragment change.
        if (menuStacks.get(currentTabId).size() > 0) {
            // 戻った先のフラグメントを取得
            BaseTabFragment backToFragment =
                    getTabFragment(menuStacks.get(currentTabId).lastElement().getFragmentClass(), null);

            // 入っていた要素を消す
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 上位のフラグメントを null 参照にするため削除
            Fragment fragment = fragmentManager.findFragmentByTag(backInfo.getFragmentClass().getName());
            // The removal is skipped when no fragment has the popped class name as its tag.
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.commit();

            // バックで戻った先のフラグメントにパラメータを渡す
            backToFragment.onBackFragment(params);
        }
        return backInfo;
    }

    /**
     * タブを切り替える。
     * @param view 選択したタブ
     */
    public void changeMenu(View view) {
        // Tapping the tab that is already current does nothing. A real switch also records in
        // TmpPrefs that the tab changed.
        if (currentTabId != view.getId()) {
            changeMenu(view.getId());
            TmpPrefs.getInstance().setTabChanged(true);
        }
    }

    /**
     * 指定のIDのタブに切り替える。<BR>
     * スタックが空ならルート画面を、そうでなければスタックの最後の画面を表示する。
     * @param tabId タブのリソースID
     */
    private void changeMenu(int tabId) {
        // The previous ID is kept because getTabFragment turns an instantiation failure into an
        // IllegalStateException. If that happens, currentTabId goes back to the old tab, and
        // updateSelect runs either way.
        int oldTabId = currentTabId;
        currentTabId = tabId;
        try {
            // A tab with an empty stack shows its root screen, and pushRootFragment records it as
            // the bottom entry. Otherwise the top entry is shown again: returning to a tab holding
            // [root, detail] shows detail, and the stack does not change.
            if (menuStacks.get(tabId).size() == 0) {
                pushRootFragment();
            } else {
                pushFragment(menuStacks.get(tabId).lastElement());
            }
        } catch (IllegalStateException e) {
            currentTabId = oldTabId;
        }
        updateSelect();
    }

    /**
     * タグ(クラス名)でFragmentを取得する。なければ新しく作成する。
     * 
     * @param <E> 作成するFragment
     * @param fragmentClazz フラグメントのクラス
     * @param params パラメータ
     * 
     * @return フラグメントの正しいインスタンス
     */
    private <E extends BaseTabFragment> E getTabFragment(Class<? extends E> fragmentClazz, Bundle params) {
        // Fragments are found by the class name used as their tag.
        FragmentManager fmgr = getSupportFragmentManager();

        E fragment = (E) fmgr.findFragmentByTag(fragmentClazz.getName());
        // パラメータ指定時は既存のフラグメントを削除して作り直す
        if (fragment != null && params != null) {
            fmgr.beginTransaction().remove(fragment).commit();
            fragment = null;
        }
        // まだない場合は、新しく作成
        if (fragment == null) {
            try {
                // The fragment is built with the class's no-argument constructor. Any failure is
                // rethrown as IllegalStateException, which changeMenu catches.
                fragment = fragmentClazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        // With null params, a reused fragment keeps whatever arguments it already had.
        if (params != null) {
            fragment.setArguments(params);
        }

        return fragment;
    }

    /**
     * Fragmentを新しく作成する。
     * 
     * @param <E> 作成するFragment
     * @param fragmentClazz フラグメントのクラス
     * @param params パラメータ
     * 
     * @return フラグメントの新しいインスタンス
     */
    @SuppressWarnings("unchecked")
    private <E extends BaseTabFragment> E getNewTabFragment(Class<? extends E> fragmentClazz, Bundle params) {
        // Unlike getTabFragment, this never looks in the manager, so it always returns an instance
        // that has not been added. The callers use it when a fragment with the same tag may be
        // removed in the transaction they are building.
        FragmentManager fmgr = getSupportFragmentManager();

        E fragment = null;
        String tag = fragmentClazz.getName();

        // フラグメントを生成
        try {
            // Built by reflection, with failures wrapped as IllegalStateException, the same way
            // getTabFragment does it.
            fragment = fragmentClazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        if (params != null) {
            fragment.setArguments(params);
        }

        return fragment;
    }

    /**
     * フラグメントを新しく作成する必要があるかどうかを判定する。
     * @param clazz フラグメントのクラス
     * @param params パラメータ
     * @return 未登録、またはパラメータ指定ありの場合はtrue
     */

    private boolean isNewFragment(Class<? extends BaseTabFragment> clazz, Bundle params) {
        // True means the caller must add the fragment, false means it only needs to be shown.
        // These are exactly the two cases in which getTabFragment returns an instance that has not
        // been added. Callers evaluate this before getTabFragment, because getTabFragment may
        // queue the removal of the existing tag.
        FragmentManager fmgr = getSupportFragmentManager();
        Fragment newFragment = fmgr.findFragmentByTag(clazz.getName());
        return newFragment == null || params != null;
    }

    /**
     * タブの各画面フラグメントを初期化
     */
    protected void initMenus() {
        // The keys are tab view IDs, so the same IDs serve as click targets, as menuStacks keys
        // and as values of currentTabId.
        FragmentManager fmgr = getSupportFragmentManager();

        // タブ内の内容マッピング
        menuClasses = new SparseArray<>();
        // The root screen of the menu tab depends on the saved menu type (icon style or list
        // style). The other four tabs always have the same root screen.
        if (ApplicationSetting.get().getSavedMenuType() == MenuType.ICON) {
            menuClasses.put(R.id.tab_menu, IconMenuFragment_.class);
        } else {
            menuClasses.put(R.id.tab_menu, ListMenuFragment_.class);
        }
        menuClasses.put(R.id.tab_market, MarketFragment_.class);
        menuClasses.put(R.id.tab_inquiry, InquiryFragment_.class);
        menuClasses.put(R.id.tab_symbol, SearchSymbolFragment_.class);
        menuClasses.put(R.id.tab_others, OthersMenuFragment_.class);

        // タブ切替クラス生成
        tabManager = new FragmentSwitcher<>(fmgr, R.id.tab_content, menuClasses);
    }

    /**
     * スタックを初期化
     */
    protected void initMenuStack() {
        // Must run after initMenus. Each of the five tab IDs gets its own empty stack, and the
        // rest of the class reads stacks with menuStacks.get(...) without a null check.
        menuStacks = new HashMap<>();
        for (int i = 0; i < menuClasses.size(); i++) {
            menuStacks.put(menuClasses.keyAt(i), new Stack<TabInfo>());
        }
    }

    /**
     * 次画面に遷移する。<BR>
     * 別タブのフラグメントの場合は、そのタブの履歴を削除してから切り替える。
     * 
     * @param clazz 次画面のフラグメント
     * @param isNextMenu trueの場合はスタックに積む
     */
    public void loadFragment(Class<? extends BaseTabFragment> clazz, boolean isNextMenu) {
        // Passes null params, so an existing fragment of that class is reused rather than rebuilt.
        loadFragment(clazz, isNextMenu, null);
    }

    /**
     * 次画面に遷移する。<BR>
     * 別タブのフラグメントの場合は、そのタブの履歴を削除してから切り替える。
     * 
     * @param clazz 次画面のフラグメント
     * @param isNextMenu trueの場合はスタックに積む
     * @param params パラメータ
     */
    public void loadFragment(Class<? extends BaseTabFragment> clazz, boolean isNextMenu, Bundle params) {
        // The "new" flag is taken before getTabFragment. getTaskId is then compared with
        // currentTabId and assigned to it, so it is used as the ID of the tab that owns the target
        // screen.
        boolean isNewFragment = isNewFragment(clazz, params);
        BaseTabFragment changeFragment = getTabFragment(clazz, params);
        // 別タブへの遷移の場合はタブを切り替える
        if (currentTabId != changeFragment.getTaskId()) {
            // Moving to another tab throws away that tab's history. For example, if the target tab
            // holds [X, Y], the fragments tagged X and Y are removed and the stack becomes []
            // before the new screen is pushed.
            currentTabId = changeFragment.getTaskId();
            FragmentManager fmgr = getSupportFragmentManager();
            FragmentTransaction transaction = fmgr.beginTransaction();
            // 履歴を削除する
            for (TabInfo info : menuStacks.get(currentTabId)) {
                Fragment fragment = fmgr.findFragmentByTag(info.getFragmentClass().getName());
                // 上位のフラグメントを null 参照にするため削除
                if (fragment != null) {
                    transaction.remove(fragment);

                }

            }
            // An existing fragment of the target class may be removed by this same transaction. So
            // a new instance is built and flagged for adding, instead of showing the old one.
            if (!isNewFragment) {
                changeFragment = getNewTabFragment(clazz, params);
                isNewFragment = true;
            }
            transaction.commit();
            menuStacks.get(currentTabId).clear();
            updateSelect();
        }
        // isNextMenu true records the screen on the stack so back can leave it. false shows the
        // screen with no history entry.
        if (isNextMenu) {
            menuStacks.get(currentTabId).push(changeFragment.getTabInfo());
        }
        pushFragment(changeFragment, isNewFragment);
    }

    /**
     * タブを切り替えずに、現在のタブで次画面に遷移する。
     * 
     * @param clazz 次画面のフラグメント
     * @param isNextMenu trueの場合はスタックに積む
     * @param params パラメータ
     */
    public void loadFragmentToCurrentTab(Class<? extends BaseTabFragment> clazz, boolean isNextMenu, Bundle params) {

        // フラグメントの作成状態を確認
        boolean isNewFragment = isNewFragment(clazz, params);

        // Unlike loadFragment, this ignores the tab that owns the fragment: the screen goes onto
        // the current tab's stack and no history is removed.
        BaseTabFragment changeFragment = getTabFragment(clazz, params);

        if (isNextMenu) {
            menuStacks.get(currentTabId).push(changeFragment.getTabInfo());
        }

        pushFragment(changeFragment, isNewFragment);

    }

    /**
     * 二つのフラグメントを続けて表示する。
     * @param nextScreen 戻り先の画面
     * @param nextScreenFragment 表示する画面
     * @param isNextMenu trueの場合は両方をスタックに積む
     */
    public void loadFragments(Class<? extends BaseTabFragment> nextScreen,
            Class<? extends BaseTabFragment> nextScreenFragment, boolean isNextMenu) {
        // Neither screen receives parameters.
        loadFragments(nextScreen, nextScreenFragment, isNextMenu, null, null);
    }

    /**
     * 二つのフラグメントを続けて表示する。
     * @param nextScreen 戻り先の画面
     * @param nextScreenFragment 表示する画面
     * @param isNextMenu trueの場合は両方をスタックに積む
     * @param params nextScreenFragmentに渡すパラメータ
     */
    public void loadFragments(Class<? extends BaseTabFragment> nextScreen,
            Class<? extends BaseTabFragment> nextScreenFragment, boolean isNextMenu, Bundle params) {
        // Only the front screen receives params; the screen beneath gets none.
        loadFragments(nextScreen, nextScreenFragment, isNextMenu, null, params);
    }

    /**
     * 二つのフラグメントを続けて表示する。
     * @param nextScreen 戻り先の画面
     * @param nextScreenFragment 表示する画面
     * @param isNextMenu trueの場合は両方をスタックに積む
     * @param params1 nextScreenに渡すパラメータ
     * @param params2 nextScreenFragmentに渡すパラメータ
     */
    public void loadFragments(Class<? extends BaseTabFragment> nextScreen,
            Class<? extends BaseTabFragment> nextScreenFragment, boolean isNextMenu, Bundle params1, Bundle params2) {

        // Both "new" flags are taken before either getTabFragment call. The tab change is decided
        // by nextScreen alone, and both screens then go onto that tab's stack.
        boolean isNewNextScreen = isNewFragment(nextScreen, params1);
        boolean isNewNextFragment = isNewFragment(nextScreenFragment, params2);
        BaseTabFragment changeNextScreen = getTabFragment(nextScreen, params1);
        BaseTabFragment changeNextScreenFragment = getTabFragment(nextScreenFragment, params2);
        // 別タブへの遷移の場合はタブを切り替える
        if (currentTabId != changeNextScreen.getTaskId()) {
            currentTabId = changeNextScreen.getTaskId();
            FragmentManager fmgr = getSupportFragmentManager();
            FragmentTransaction transaction = fmgr.beginTransaction();
            // 履歴を削除する
            for (TabInfo info : menuStacks.get(currentTabId)) {
                Fragment fragment = fmgr.findFragmentByTag(info.getFragmentClass().getName());
                // 上位のフラグメントを null 参照にするため削除
                if (fragment != null) {
                    transaction.remove(fragment);
                }

            }

            // As in loadFragment, a reused instance that this transaction may remove is replaced
            // by a new one, for each of the two screens.
            if (!isNewNextScreen) {
                changeNextScreen = getNewTabFragment(nextScreen, params1);
                isNewNextScreen = true;
            }

            if (!isNewNextFragment) {
                changeNextScreenFragment = getNewTabFragment(nextScreenFragment, params2);
                isNewNextFragment = true;
            } else {
                isNewNextFragment = true;
            }
            transaction.commit();
            menuStacks.get(currentTabId).clear();
            updateSelect();
        }
        // Both entries are pushed, the screen beneath first, so one back press from the front
        // screen returns to nextScreen.
        if (isNextMenu) {
            menuStacks.get(currentTabId).push(changeNextScreen.getTabInfo());
            menuStacks.get(currentTabId).push(changeNextScreenFragment.getTabInfo());
        }

        pushFragments(changeNextScreen, changeNextScreenFragment, isNewNextScreen, isNewNextFragment);
    }

    /**
     * スタックの画面情報に対応するフラグメントを表示する。
     * 
     * @param info 表示する画面情報
     */
    protected void pushFragment(TabInfo info) {
        // Shows the entry's fragment without parameters. It reuses the instance registered under
        // the class name, or adds a new one when none is registered.
        boolean isNewFragment = isNewFragment(info.getFragmentClass(), null);
        pushFragment(getTabFragment(info.getFragmentClass(), null), isNewFragment);
    }

    /**
     * フラグメントを追加し、前に表示されていた画面は非表示状態にする。
     * 
     * @param fragment 切り替えるフラグメント
     * @param isNewFragment 新しく追加する場合はtrue
     */
    protected void pushFragment(BaseTabFragment fragment, boolean isNewFragment) {

        // フラグメントのインスタンスを保持する
        fragment.setRetainInstance(true);

        // setRetainInstance(true) keeps the instance across recreation. The fragment that
        // findShownFragment reports in tab_content is hidden, not removed, so it stays in the
        // manager for a later back.
        FragmentManager fmgr = getSupportFragmentManager();
        FragmentTransaction transaction = fmgr.beginTransaction();

        String tag = fragment.getClass().getName();
        Fragment removeFragment = FragmentSwitcher.findShownFragment(fmgr, R.id.tab_content);
        // 今追加するフラグメント以外は非表示
        if (removeFragment != null) {
            transaction.hide(removeFragment);
        }

        // The flag must match the manager's state, because adding a fragment that is already added
        // makes the transaction throw IllegalStateException. New fragments are added under their
        // class-name tag so later lookups find them.
        if (isNewFragment) {
            transaction.add(R.id.tab_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }



    /**
     * 二つのフラグメントを追加し、前に表示されていた画面と一つ目のフラグメントは非表示状態にする。
     * 
     * @param first 一つ目のフラグメント
     * @param second 二つ目のフラグメント
     * @param newFirst 一つ目を新しく追加する場合はtrue
     * @param newSecond 二つ目を新しく追加する場合はtrue
     */
    protected void pushFragments(BaseTabFragment first, BaseTabFragment second, boolean newFirst, boolean newSecond) {

        // フラグメントのインスタンスを保持する
        first.setRetainInstance(true);
        second.setRetainInstance(true);

        FragmentManager fmgr = getSupportFragmentManager();
        FragmentTransaction transaction = fmgr.beginTransaction();

        String tagFirst = first.getClass().getName();
        String tagSecond = second.getClass().getName();
        // Only the fragment that was shown before is hidden here.
        Fragment removeFragment = FragmentSwitcher.findShownFragment(fmgr, R.id.tab_content);
        // 今追加するフラグメント以外は非表示
        if (removeFragment != null) {
            transaction.hide(removeFragment);
        }

        // The first screen is added or shown and then hidden in the same transaction. It therefore
        // stays in the manager beneath the second, and popFragment can later show it without
        // adding it.
        if (newFirst) {
            transaction.add(R.id.tab_content, first, tagFirst);
        } else {
            transaction.show(first);
        }
        transaction.hide(first);

        // The second screen ends as the only fragment this transaction leaves visible.
        if (newSecond) {
            transaction.add(R.id.tab_content, second, tagSecond);
        } else {
            transaction.show(second);
        }
        transaction.commit();
    }

    /**
     * 各メニューのルート画面を登録する
     */
    public void pushRootFragment() {
        // FragmentSwitcher shows the root class mapped to currentTabId in menuClasses, and its
        // TabInfo becomes the stack's bottom entry. changeMenu calls this only when the tab's
        // stack is empty.
        BaseTabFragment rootFragment = tabManager.showFragment(currentTabId);
        menuStacks.get(currentTabId).push(rootFragment.getTabInfo());
    }

    /**
     * 現在のタブのスタックから一段階戻し、戻り先の画面を表示する。
     * 
     * @param parameter バック押下時に前の画面に渡すパラメータ
     * @return スタックから取り出した画面情報。スタックが空の場合はnull
     */
    public TabInfo popFragment(Bundle parameter) {
        // バックキーを押して現在対象になっているフラグメントをスタックから pop
        if (menuStacks.get(currentTabId).size() == 0) {
            return null;
        }
        // Example: [A, B, C] pops C, hides the shown fragment, removes C, shows or adds B, calls
        // B.onBackFragment(parameter) and returns C's info. [A] pops A, shows nothing and returns
        // A's info, leaving the stack empty; onBackPressed checks for that empty stack.
        TabInfo backInfo = menuStacks.get(currentTabId).pop();

        // スタックの一番下だったらここで終わる
        if (!(menuStacks.get(currentTabId).size() > 0)) {
            return backInfo;
        }

        TabInfo backToInfo = menuStacks.get(currentTabId).lastElement();
        // フラグメントの作成状態を確認
        boolean isBackToNewFragment = isNewFragment(backToInfo.getFragmentClass(), null);
        BaseTabFragment backToFragment = getTabFragment(backToInfo.getFragmentClass(), null);

        // 表示しているフラグメントを非表示にする
        FragmentManager fmgr = getSupportFragmentManager();
        FragmentTransaction transaction = fmgr.beginTransaction();
        // Hiding the shown fragment, removing the popped one and showing or adding the back target
        // all happen in one transaction.
        Fragment visibleFragment = FragmentSwitcher.findShownFragment(fmgr, R.id.tab_content);
        if (visibleFragment != null) {
            transaction.hide(visibleFragment);
        }

        Fragment removeFragment = fmgr.findFragmentByTag(backInfo.getFragmentClass().getName());
        // 上位のフラグメントを null 参照にするため削除
        if (removeFragment != null) {
            transaction.remove(removeFragment);
        }

        // 戻り先のフラグメントを表示する
        if (isBackToNewFragment) {
            transaction.add(R.id.tab_content, backToFragment, backToFragment.getClass().getName());
        } else {
            transaction.show(backToFragment);
        }
        // commit only schedules the transaction, so onBackFragment below runs before the fragment
        // manager has actually shown the fragment.
        transaction.commit();

        // パラメータを戻り先の画面に渡す
        backToFragment.onBackFragment(parameter);

        return backInfo;
    }

    /**
     * 指定のクラスの画面までスタックを戻し、その画面を表示する。
     * 
     * @param targetClass 戻り先のフラグメントのクラス
     * @param parameter 戻り先の画面に渡すパラメータ
     */
    public void popFragment(Class<? extends BaseTabFragment> targetClass, Bundle parameter) {
        // バックキーを押して現在対象になっているフラグメントをスタックから pop
        Stack<TabInfo> stack = menuStacks.get(currentTabId);

        // A stack with fewer than two entries is left untouched and nothing is shown.
        if (stack.size() < 2) {
            return;
        }

        FragmentManager fmgr = getSupportFragmentManager();
        FragmentTransaction transaction = fmgr.beginTransaction();

        // 表示しているフラグメントを非表示にする
        Fragment visibleFragment = FragmentSwitcher.findShownFragment(fmgr, R.id.tab_content);
        if (visibleFragment != null) {
            transaction.hide(visibleFragment);
        }

        TabInfo backInfo;

        // At least one entry is always popped, even when the target class is already on top.
        // Popping stops once the target class is on top or only the root entry remains.
        do {
            // Example with target B and stack [A, B, C, D]: D and C are popped and the loop stops
            // with B on top. A target that is not in the stack pops everything down to [A].
            // Classes are compared by reference.
            backInfo = stack.pop();
            Fragment removeFragment = fmgr.findFragmentByTag(backInfo.getFragmentClass().getName());
            // 上位のフラグメントを null 参照にするため削除
            if (removeFragment != null) {
                transaction.remove(removeFragment);
            }
        } while (stack.size() > 1 && stack.lastElement().getFragmentClass() != targetClass);

        // The new top, whether that is the target or the root, is added or shown in the same
        // transaction that removed the popped fragments. It then receives parameter through
        // onBackFragment.
        Class<? extends BaseTabFragment> nextFragmentClass = stack.lastElement().getFragmentClass();
        boolean isNewFragment = isNewFragment(nextFragmentClass, null);
        BaseTabFragment nextFragment = getTabFragment(nextFragmentClass, null);

        if (isNewFragment) {
            transaction.add(R.id.tab_content, nextFragment, nextFragment.getClass().getName());
        } else {
            transaction.show(nextFragment);
        }
        transaction.commit();

        // パラメータを戻り先の画面に渡す
        nextFragment.onBackFragment(parameter);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // Undoes what onResume set up. The session is saved, the timeout is cancelled, all three
        // listeners are detached, queued exceed-session notices are discarded, and the initializer
        // stops creating a session on init and no longer reports to this activity.
        super.onPause();

        Session.getCurrentSession().save();

        handler.removeCallbacks(sessionTimeoutTask);

        notificationCenter.removeBusinessNotificationListener(businessNotificationListener);

        // 受信リスナーの解除
        notificationCenter.emergencyMessageListener = null;
        notificationCenter.exceedSessionListener = null;
        notificationCenter.pendingExceedSessionNotices.clear();

        Initializer initializer = PisaApplication.getInstance().initializer;
        initializer.setCreateSessionOnInit(false);
        initializer.removeListener(this);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // On a first resume with no tab chosen, the market tab opens, unless a push notification
        // or launch parameter is waiting. In that case the handlers further down pick the screen
        // themselves.
        super.onResume();

        // メインメニューをデフォルトにする
        if (currentTabId == 0 && !isFcmNotification() && !hasLaunchParam()) {
            changeMenu(R.id.tab_market);
        }

        notificationCenter.addBusinessNotificationListener(businessNotificationListener);

        // notificationCenter holds the emergency listener only through a WeakReference; the
        // emergencyListener field keeps it reachable while this activity exists. A last emergency
        // message that is still unread is passed again to notifyEmergencyMessage once the listener
        // is in place.
        notificationCenter.emergencyMessageListener = new WeakReference<>(emergencyListener);
        EmergencyMessage emergencyMessage = EmergencyMessage.findLastOne();
        if (!(emergencyMessage == null || emergencyMessage.isRead())) {
            notificationCenter.notifyEmergencyMessage(emergencyMessage);
        }

        // The exceed-session listener is set through a setter, while onPause clears it by
        // assigning the field directly.
        notificationCenter.setExceedSessionListener(exceedSessionListener);

        // The reverse of onPause: creating a session on init is turned on and this activity
        // receives the initializer callbacks, of which only onError does anything.
        Initializer initializer = PisaApplication.getInstance().initializer;
        initializer.setCreateSessionOnInit(true);
        initializer.addListener(this);

        // セッション監視タイマー(3時間)
        handler.postDelayed(sessionTimeoutTask, Session.SESSION_TIMEOUT);

        // 無効なフラグメントを含む場合は終了する
        if (containsInvalidFragment()) {
            // The activity finishes when containsInvalidFragment finds a child fragment attached
            // to a different activity instance.
            finish();
        }

        // Back handling is turned on at every resume, replacing any earlier
        // setBackButtonEnabled(false).
        backButtonEnabled = true;

        // fcm通知から飛んできた場合の処理
        handleFcmNotification();

        // This sits between FCM routing and launch-parameter routing, so when both are pending the
        // launch parameter's screen is loaded after the notification's.
        Session.getCurrentSession().sendReadReceipt();

        // 他アプリから飛んできた場合の処理
        handleLaunchParam();

        // パワーアップ情報のタブ更新をやめる
        TmpPrefs.getInstance().setPowerInfoMessageUpdate(null, false);
    }

    /**
     * この画面から遷移しているフラグメントが無効かどうかチェックする。
     * 
     * @return 無効なフラグメントを含む場合はtrue、そうでない場合はfalseを返す。
     */
    private boolean containsInvalidFragment() {
        // Walks the top-level fragments that still have a host and stops at the first non-null
        // child fragment in any of them. Only that one child is checked, and the result is true
        // when its getActivity() is not this activity; no fragments or no children give false.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment fragment = null;
        if (fragments != null) {
            outer:
            for (Fragment f : fragments) {
                if (f != null && f.getHost() != null) {
                    List<Fragment> childs = f.getChildFragmentManager().getFragments();
                    if (childs == null) {
                        continue;
                    }
                    for (Fragment c : childs) {
                        if (c != null) {
                            fragment = c;
                            break outer;
                        }
                    }
                }
            }
        }
        return fragment == null ? false : (fragment.getActivity() != this);
    }

    /**
     * 保存したアクティビティの状態を復元する
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already restored currentTabId and the stacks before this runs, so only the
        // selected-tab display needs refreshing here.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("currentTabId")) {
            updateSelect();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones onCreate reads. The whole stack map is stored as a
        // Serializable, so every TabInfo in it has to be serializable.
        outState.putInt("currentTabId", currentTabId);
        outState.putSerializable("stacks", menuStacks);

        // Pending launch parameters are cleared when state is saved, so a recreated activity does
        // not route to the launch screen a second time.
        AppPrefs appPrefs = AppPrefs.getInstance();
        appPrefs.setLaunchParam((LaunchParam) null);
        appPrefs.setNeedHandleLaunchParam(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart(int countSymbols) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgress(int progress, int max, int countSymbols) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinished(int countSymbols) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(Exception exception) {
        // Initializer errors go to the same ErrorHandler that handles session timeouts; the other
        // InitializeListener callbacks above do nothing.
        exceptionHandler.handleError(exception);
    }

    /**
     * Called by the business notification listener for each execution notice. It puts the
     * icn_badge drawable on badgeTab.
     */
    public void showBadge() {
        badgeTab.setBadge(R.drawable.icn_badge);
    }

    public void clearBadge() {
        // Clearing sets badgeId to -1 and drops the drawable, and invalidate is then called so the
        // change gets drawn.
        badgeTab.badgeId = -1;
        badgeTab.badgeDrawable = null;
        badgeTab.invalidate();
    }

    protected void initExitAppConfirmDialog() {
        // Passes the class name as the tag to DialogFinder.getOrCreate. Confirming the dialog logs
        // out and restarts through ErrorHandler.logoutAndRestart.
        String tag = ConfirmDialog.class.getName();
        exitAppDialog = DialogFinder.getOrCreate(getSupportFragmentManager(), ConfirmDialog.class, tag);
        exitAppDialog.okListener = new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Bundle arg) {
                ErrorHandler.logoutAndRestart(MainTabActivity.this);
            }
        };
    }

    /**
     * タッチのユーザーインターラクションがあった場合、セッション監視タイマーを再起動します。
     */
    @Override
    public void onUserInteraction() {
        // Each touch or key interaction cancels the pending timeout and posts it again, so the
        // timeout counts from the last interaction and two timers are not queued side by side.
        handler.removeCallbacks(sessionTimeoutTask);
        // セッション監視タイマー(3時間)
        handler.postDelayed(sessionTimeoutTask, Session.SESSION_TIMEOUT);

    }

    /**
     * FCMを受信した場合、バッチからの通知情報を見て遷移先の画面に飛ばす。
     */
    private void handleFcmNotification() {
        // The stored notification is acted on only while isNeedHandleNotification is set. The flag
        // is cleared afterwards even when the notification is null or of another type, so each
        // notification routes once at most.
        AppPrefs appPrefs = AppPrefs.getInstance();
        FcmNotification notification = appPrefs.getFcmNotification();

        if (appPrefs.isNeedHandleNotification()) {
            if (notification != null) {
                switch (notification.getType()) {

                // アラーム／アラート発報時の表示
                case TRIGGER:
                    // An alarm or alert opens the symbol screen in its detail view.
                    loadSymbolFragment(notification.getSymbolType(), notification.getSymbolCode(),
                        notification.getExchangeCode(), "symbolDetail");
                    break;

                // 注文約定時の表示
                case CONTRACT:
                    // An order execution opens the inquiry screen, with order_list stored as the
                    // page it should show next.
                    AppPrefs.getInstance().setInquiryNextPageId(R.id.order_list);
                    loadFragment(InquiryFragment_.class, true);
                    break;
                default:
                    break;
                }
            }
            appPrefs.setNeedHandleNotification(false);
        }
    }

    /**
     * 他アプリから遷移してきた場合、遷移パラメータを見て遷移先の画面に飛ばす。
     */
    private void handleLaunchParam() {

        // 既に処理した起動パラメータとして認識する。
        AppPrefs appPrefs = AppPrefs.getInstance();
        // A parameter with no symbol code is consumed without navigating. With a symbol code, the
        // stock's symbol screen opens in the view that getShowScreen picks.
        if (appPrefs.isNeedHandleLaunchParam()) {
            LaunchParam capsuleParam = appPrefs.getLaunchParam();
            if (!TextUtils.isEmpty(capsuleParam.getSymbolCode())) {
                String symbolCode = capsuleParam.getSymbolCode();
                String exchangeCode = capsuleParam.getExchangeCode();
                loadSymbolFragment(SymbolType.STOCK, symbolCode, exchangeCode, getShowScreen(capsuleParam));
            }
            appPrefs.setNeedHandleLaunchParam(false);
        }
    }

    /**
     * ポータルからの遷移の場合は銘柄詳細、それ以外は板を表示するように指定する。
     * @param capsuleParam 起動パラメータ
     * @return 表示する画面指定文字列
     */
    private String getShowScreen(LaunchParam capsuleParam) {
        // Example: a launch scheme equal to url_scheme_portal gives "symbolDetail"; any other
        // scheme, including null, gives "priceBoard".
        String show = "priceBoard";
        if (getString(R.string.url_scheme_portal).equals(capsuleParam.getLaunchScheme())) {
            show = "symbolDetail";
        }

        return show;
    }

    /**
     * FCMから通知の場合かどうかを判定して<BR>
     * 
     * @return 通知の場合はtrue、それ以外はfalse
     */
    private boolean isFcmNotification() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        FcmNotification fcmNotification = appPrefs.getFcmNotification();

        // Must list the same types that handleFcmNotification routes. onResume uses this to skip
        // the default market tab only when a notification will open another screen.
        if (!appPrefs.isNeedHandleNotification() || fcmNotification == null) {
            return false;
        }

        switch (fcmNotification.getType()) {
        case TRIGGER:
        case CONTRACT:
            return true;
            // TODO 新規通知を追加する場合は忘れずにこちらを修正
        default:
            return false;
        }
    }

    /**
     * 他アプリから遷移してきた場合に、処理すべき起動パラメータがあるかを判定する。
     * 
     * @return 銘柄コードを含む起動パラメータがあればtrue,なければfalse
     */
    private boolean hasLaunchParam() {
        AppPrefs appPrefs = AppPrefs.getInstance();

        // Matches the condition under which handleLaunchParam navigates. getLaunchParam must not
        // be null while the flag is set.
        return appPrefs.isNeedHandleLaunchParam() && (!TextUtils.isEmpty(appPrefs.getLaunchParam().getSymbolCode()));

    }

    /**
     * 銘柄画面に遷移する。上場廃止銘柄の場合はマーケット画面に遷移する。
     * 
     * @param symbolType 商品種別
     * @param symbolCode 銘柄コード
     * @param exchangeCode 市場コード
     * @param show どの画面から開くか
     */
    private void loadSymbolFragment(SymbolType symbolType, String symbolCode, String exchangeCode, String show) {
        Symbol symbol;
        // A stock with no exchange code is resolved to its primary exchange listing. Every other
        // symbol is looked up by type, code and exchange.
        if (symbolType == SymbolType.STOCK && exchangeCode == null) {
            symbol = Stock.findPrimaryExchangeOne(symbolCode);
        } else {
            symbol = Symbol.findOne(symbolType, symbolCode, exchangeCode);
        }
        
        // A delisted symbol opens the market screen at index_list instead. Otherwise the symbol
        // and the show value are passed as arguments, and because params is not null
        // getTabFragment builds a new SymbolFragment_.
        if (!symbol.isDelisting()) {
            Bundle params = new Bundle();
            params.putString("show", show);
            params.putSerializable("symbol", symbol);

            loadFragment(SymbolFragment_.class, true, params);
        } else {
            AppPrefs.getInstance().setMarketNextPageId(R.id.index_list);
            loadFragment(MarketFragment_.class, true, null);
        }
    }

}
