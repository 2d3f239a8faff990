/*
 * Builds, once per process, the shared data-access objects the app uses and exposes them as public
 * fields reached through getInstance. onCreate opens one writable SQLite database and hands it to
 * the local DAOs, builds the REST clients from ConnectionSettings, and creates one
 * HtsSessionManager that every server accessor shares. It then registers the subscription and
 * initializer listeners on that session, attaches the response parser and heartbeat, and starts
 * the connection on its own thread. It also sets the default time zone to Tokyo, wraps the default
 * uncaught-exception handler to enrich OutOfMemoryError reports, and creates an analytics tracker.
 * getEnumText maps enum constants to string resources.
 */
package jp.co.alravel.pisa;

import android.app.Application;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.TimeZone;

import jp.co.alravel.hts.connector.transport.HtsSessionManager.ConnectRunnable;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.macaron.libs.dataaccess.db.DatabaseHelper;
import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.macaron.libs.dataaccess.db.SchemaVersionDao;
import jp.co.alravel.pharos.store.SettingStore;
import jp.co.alravel.pharos.store.TechnicalSettingStore;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.libs.core.PriceSubscriptionManager;
import jp.co.alravel.pisa.libs.core.TmpPrefs;
import jp.co.alravel.pisa.libs.dataaccess.remote.PdfDownloader;
import jp.co.alravel.pisa.libs.dataaccess.remote.ProductCooperationClient;
import jp.co.alravel.pisa.libs.dataaccess.remote.ReportFetcher;
import jp.co.alravel.pisa.libs.dataaccess.dao.ApplicationPropertyDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.ChartSettingStore;
import jp.co.alravel.pisa.libs.dataaccess.dao.CurrencyPairDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.ExchangeDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.FutureDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.IndustryDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.MarketDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.NewsCategoryDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.PriceUnitDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.ReportCategoryDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.StockDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.StockIndexDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.StockSearchKeywordDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.SymbolGroupDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.SymbolGroupSymbolBindDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.SymbolSearchHistoryDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.SymbolSearcher;
import jp.co.alravel.pisa.libs.dataaccess.dao.TechnicalSettingDao;
import jp.co.alravel.pisa.libs.dataaccess.hts.AccountLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.AccountService;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.libs.dataaccess.hts.EquityOrderService;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader;
import jp.co.alravel.pisa.libs.dataaccess.hts.FuturePriceAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.FutureQuoteAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.FxPriceAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.GeneralMarginInventoryService;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsChartDataLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsClientInfoSender;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsDataAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsEmergencyMessageParser;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsOrderAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsSimpleClient;
import jp.co.alravel.pisa.libs.dataaccess.hts.MarginOrderDataAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.MarginQueryDataAccess;
import jp.co.alravel.pisa.libs.dataaccess.hts.OpenInterestQuery;
import jp.co.alravel.pisa.libs.dataaccess.hts.PriceLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.ProductInfoService;
import jp.co.alravel.pisa.libs.dataaccess.hts.QuoteRequestBuilder;
import jp.co.alravel.pisa.libs.dataaccess.hts.QuotesLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.RankingService;
import jp.co.alravel.pisa.libs.dataaccess.hts.SessionRequests;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockAlertLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockBalanceLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockIndexRequestBuilder;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockRegulationService;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockRequestBuilder;
import jp.co.alravel.pisa.libs.dataaccess.hts.messages.HeartbeatRequest;
import jp.co.alravel.pisa.libs.dataaccess.hts.messages.ResponseParser;
import jp.co.alravel.pisa.libs.initialize.Initializer;
import jp.co.alravel.pisa.models.ApplicationModel;

/** インスタンス保持用Applicationを継承したクラスです */
public class PisaApplication extends Application {

    /** 自身のインスタンス */
    private static PisaApplication instance;

    /** アプリケーションモデル */
    public ApplicationModel appModel = new ApplicationModel();

    /** マカロンDBアクセサー */
    public SchemaVersionDao schemaVersionDao;
    /**
     * All DAO fields from here down stay null until onCreate runs; each one built from the
     * database receives the same writable handle, so they share one connection rather than opening
     * their own.
     */
    public DbExecutor dbExecutor;
    public ApplicationPropertyDao applicationPropertyDao;
    public StockIndexDao stockIndexDao;
    public SymbolGroupDao symbolGroupDao;
    public StockDao stockDao;
    public SymbolGroupSymbolBindDao symbolGroupSymbolBindDao;
    public ExchangeDao exchangeDao;
    public MarketDao marketDao;
    public IndustryDao industryDao;
    public FutureDao futureDao;
    public NewsCategoryDao newsCategoryDao;
    public SymbolSearchHistoryDao symbolSearchHistoryDao;
    public StockSearchKeywordDao stockSearchKeywordDao;
    public SymbolSearcher symbolSearcher;
    public PriceUnitDao priceUnitDao;

    //ChartSettingを読み込むために
    private SettingStore chartSettingDao;
    /**
     * Both chart stores are private, and the only use of them in this class is to register them on
     * ChartSetting at the end of onCreate.
     */
    private TechnicalSettingStore technicalSettingDao;

    public CurrencyPairDao currencyPairDao;
    public ReportCategoryDao reportCategoryDao;

    /** APIアクセサー */
    public PdfDownloader dataAccessHelper;
    /**
     * Built with ConnectionSettings.getApiUrl, so the pisa.api.url system property, when it is set
     * before onCreate runs, replaces the default base URL.
     */
    public ProductCooperationClient serverApi;
    public ReportFetcher reportFetcher;
    /**
     * Although grouped with the API clients, this sender is built in onCreate from the same
     * session manager as the HTS accessors below.
     */
    public HtsClientInfoSender htsClientInfoSender;

    /** HTSアクセサー */
    public AccountLoader accountLoader;
    /**
     * Every HTS accessor from here down to productInfoService wraps the one HtsSessionManager
     * created in onCreate, so they all go through the same session.
     */
    public FileDownloader fileDownloader;
    public PriceLoader priceLoader;
    public StockRequestBuilder stockRequestBuilder;
    public FuturePriceAccess futurePriceAccess;
    public StockIndexRequestBuilder stockIndexRequestBuilder;
    public StockLoader stockLoader;
    public AccountService accountService;
    public RankingService rankingService;
    public HtsOrderAccess htsOrderAccess;
    public EquityOrderService equityOrderService;
    public MarginOrderDataAccess marginOrderDataAccess;
    public MarginQueryDataAccess marginQueryDataAccess;
    public StockBalanceLoader stockBalanceLoader;
    public OpenInterestQuery openInterestQuery;
    public QuotesLoader quotesLoader;
    public QuoteRequestBuilder quoteRequestBuilder;
    public FutureQuoteAccess futureQuoteAccess;
    public HtsDataAccess htsDataAccess;
    public HtsSimpleClient htsSimpleClient;
    public HtsChartDataLoader htsChartDataLoader;
    public SessionRequests sessionRequests;
    public StockRegulationService stockRegulationService;
    public HtsEmergencyMessageParser emergencyMessageParser;

    public ConnectionMonitor connectionMonitor;
    public FxPriceAccess fxPriceAccess;
    public StockAlertLoader stockAlertLoader;
    public GeneralMarginInventoryService generalMarginInventoryService;
    public ProductInfoService productInfoService;

    /** 各種ハンドラー */
    public PriceSubscriptionManager sessionHandler;
    /**
     * Registered as a listener on the session manager and also used as the source that notifies
     * connectionMonitor, so it sits between the session and the monitor.
     */
    public Initializer initializer;

    /** GoogleアナリティクスのTrackerオブジェクト */
    public Tracker analyticsTracker;

    /** 東京タイムゾーン */
    private static final TimeZone tokyoZone = TimeZone.getTimeZone("Asia/Tokyo");

    /**
     * The instance is published from the constructor, before onCreate, so getInstance already
     * returns this object while the accessor fields are still null.
     */
    public PisaApplication() {
        instance = this;
    }

    /** インスタンス取得 */
    public static PisaApplication getInstance() {
        // Returns null if called before the platform has constructed the application object.
        return instance;
    }

    // region:[EnumのテキストをStringsリソースから引く]

    /**
     * 指定されたEnumのうち指定されたタグに対応したStringsリソースのテキストを返します. <br>
     * Stringsリソースにキー[enums.クラス名.列挙子名.タグ名]の定義が存在しない場合、列挙子名が返ります.
     *
     * @param enm 変換するEnum
     * @param tag リソースのキーに追加する表示タグ
     * @return テキスト
     */
    public final String getEnumText(Enum<?> enm, String tag) {
        String text;
        // A null enum gives the empty string rather than an exception.
        if (enm == null) {
            text = "";
        } else {
            Resources res = this.getResources();
            // getSimpleName leaves out the package, so for a constant BUY of an enum class Side
            // the key is enums.Side.BUY, and with tag "short" it becomes enums.Side.BUY.short.
            String key = "enums." + enm.getClass().getSimpleName() + "." + enm.name();
            // A null or empty tag leaves the key without a suffix, so the untagged resource is
            // looked up.
            if (!TextUtils.isEmpty(tag)) {
                key = key + "." + tag;
            }
            // A key with no string resource gives 0, which falls through to the constant name.
            int id = res.getIdentifier(key, "string", getPackageName());
            if (id == 0) {
                text = enm.name();
            } else {
                text = res.getString(id);
            }
        }

        return text;
    }

    @Override
    public void onCreate() {
        // Each later step relies on the earlier ones: the time zone and preference stores are set
        // up before any accessor exists, and the session manager is configured before its thread
        // starts.
        super.onCreate();

        //デフォルトのタイムゾーンを東京タイムゾーンに設定します
        TimeZone.setDefault(tokyoZone);

        //一時リソースにアプリケーションコンテキストを設定します
        TmpPrefs.init(this);
        //設定の一時保存リソースにアプリケーションコンテキストを設定します
        AppPrefs.init(this);

        //マカロンDB関係
        final SQLiteDatabase db = new DatabaseHelper(this, "pisa.sqlite").getWritableDatabase();
        // getWritableDatabase creates or upgrades the schema as needed, and it runs here on the
        // main thread, so startup waits for it.
        schemaVersionDao = new SchemaVersionDao(db);
        dbExecutor = new DbExecutor(db);
        applicationPropertyDao = new ApplicationPropertyDao(db);
        stockIndexDao = new StockIndexDao(db);
        symbolGroupDao = new SymbolGroupDao(db);
        stockDao = new StockDao(db);
        symbolGroupSymbolBindDao = new SymbolGroupSymbolBindDao(db);
        exchangeDao = new ExchangeDao(db);
        marketDao = new MarketDao(db);
        industryDao = new IndustryDao(db);
        futureDao = new FutureDao(db);
        newsCategoryDao = new NewsCategoryDao(db);
        symbolSearchHistoryDao = new SymbolSearchHistoryDao(db);
        stockSearchKeywordDao = new StockSearchKeywordDao(db);
        symbolSearcher = new SymbolSearcher(db);
        priceUnitDao = new PriceUnitDao(db);
        // ChartSettingStore is the one store here that is built without the database handle.
        chartSettingDao= new ChartSettingStore();
        technicalSettingDao= new TechnicalSettingDao(db);
        currencyPairDao = new CurrencyPairDao(db);
        reportCategoryDao = new ReportCategoryDao(db);

        //APIアクセサーの生成
        dataAccessHelper = new PdfDownloader(this);
        // The ConnectionSettings getters read system properties at this moment, so properties set
        // after the application has been created have no effect on these clients or on the
        // session.
        serverApi = new ProductCooperationClient(ConnectionSettings.getApiUrl());
        reportFetcher = new ReportFetcher();

        //サーバアクセサーの生成
        final HtsSessionManager sessionManager =
                new HtsSessionManager(this, ConnectionSettings.getHost(), ConnectionSettings.getPort());
        // The session manager was built from getHost and getPort, which fall back to the constants
        // in ConnectionSettings when pisa.hts.host or pisa.hts.port is not set.
        htsClientInfoSender = new HtsClientInfoSender(sessionManager);
        accountLoader = new AccountLoader(sessionManager);
        fileDownloader = new FileDownloader(sessionManager);
        priceLoader = new PriceLoader(sessionManager);
        stockRequestBuilder = new StockRequestBuilder(sessionManager);
        futurePriceAccess = new FuturePriceAccess(sessionManager);
        stockIndexRequestBuilder = new StockIndexRequestBuilder(sessionManager);
        stockLoader = new StockLoader(sessionManager);
        accountService = new AccountService(sessionManager);
        rankingService = new RankingService(sessionManager);
        htsOrderAccess = new HtsOrderAccess(sessionManager);
        equityOrderService = new EquityOrderService(sessionManager);
        marginOrderDataAccess = new MarginOrderDataAccess(sessionManager);
        marginQueryDataAccess = new MarginQueryDataAccess(sessionManager);
        stockBalanceLoader = new StockBalanceLoader(sessionManager);
        openInterestQuery = new OpenInterestQuery(sessionManager);
        quotesLoader = new QuotesLoader(sessionManager);
        quoteRequestBuilder = new QuoteRequestBuilder(sessionManager);
        futureQuoteAccess = new FutureQuoteAccess(sessionManager);
        htsDataAccess = new HtsDataAccess(sessionManager);
        htsSimpleClient = new HtsSimpleClient(sessionManager);
        htsChartDataLoader = new HtsChartDataLoader(sessionManager);
        sessionRequests = new SessionRequests(sessionManager);
        stockRegulationService = new StockRegulationService(sessionManager);
        emergencyMessageParser = new HtsEmergencyMessageParser(sessionManager);

        // connectionMonitor must exist before it is attached to the initializer further down.
        connectionMonitor = new ConnectionMonitor(sessionManager);
        fxPriceAccess = new FxPriceAccess(sessionManager);
        stockAlertLoader = new StockAlertLoader(sessionManager);
        generalMarginInventoryService = new GeneralMarginInventoryService(sessionManager);
        productInfoService = new ProductInfoService(sessionManager);

        //ハンドラー群の生成
        sessionHandler = new PriceSubscriptionManager();

        //初期化ハンドラ
        initializer = new Initializer();

        //各種ハンドラーの登録
        sessionManager.addListener(sessionHandler);
        // Both listeners are added before the connection thread starts, and Thread.start makes
        // these registrations, and the decoder and heartbeat set below, visible to the new thread.
        sessionManager.addListener(initializer);

        // connectionMonitor listens to the initializer rather than directly to the session
        // manager.
        initializer.addListener(connectionMonitor);

        //セッション開始系処理
        sessionManager.decoder = new ResponseParser();
        sessionManager.heartbeat = new HeartbeatRequest();
        // Starting a separate thread lets onCreate return without waiting for ConnectRunnable; the
        // thread reference is neither kept nor joined.
        Thread sessionThread = new Thread(new ConnectRunnable(sessionManager));
        sessionThread.start();

        //チャート設定のDAOを登録します
        ChartSetting.setChartSettingDao(this.chartSettingDao);
        // These static setters are the only path by which the two private stores reach other code.
        ChartSetting.setTechnicalSettingDao(this.technicalSettingDao);

        //UncaughtExceptionHandlerを設定します
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        // The handler captured just above receives every exception in the end, so the platform's
        // own crash handling still runs; only an OutOfMemoryError is replaced before it is passed
        // on.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public final void uncaughtException(Thread thread, Throwable ex) {
                Throwable myEx = ex;

                //OutOfMemoryErrorなら現在のメモリ状況をトレースに含めます
                if (ex instanceof OutOfMemoryError) {
                    // Each figure is bytes divided by 1024 and cast to int; a total of 268435456
                    // bytes prints as Total[KB]:262144, and Used is total minus free.
                    final Runtime runtime = Runtime.getRuntime();
                    StringBuilder sb = new StringBuilder();
                    sb.append("Total[KB]:").append((int) (runtime.totalMemory() / 1024));
                    sb.append(", Free[KB]:").append((int) (runtime.freeMemory() / 1024));
                    sb.append(", Used[KB]:")
                        .append((int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024));
                    sb.append(", Max[KB]:").append((int) (runtime.maxMemory() / 1024));
                    myEx = new OutOfMemoryError(sb.toString());
                    // The new error would otherwise carry this handler's stack, so copying the
                    // original trace keeps the real crash location; the original error is not
                    // chained as the cause.
                    myEx.setStackTrace(ex.getStackTrace());
                }

                defaultUncaughtExceptionHandler.uncaughtException(thread, myEx);
            }

        });

        //Googleアナリティクストラッカーの生成
        if (Build.VERSION.SDK_INT >= 9) {
            // The tracker is created only when SDK_INT is at least 9 and otherwise stays null, so
            // callers must check it before use.
            analyticsTracker =
                    GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        }

    }
}
