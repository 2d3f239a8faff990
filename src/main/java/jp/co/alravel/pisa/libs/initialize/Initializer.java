/*
 * Drives app startup. It initialises the database, connects to the HTS server, runs the static
 * task list one task at a time, and can then create a session. Each initialize call is queued on a
 * single-thread executor by run or onConnected. The synchronized initialize skips unless state is
 * NOT_INITIALIZE, and state moves NOT_INITIALIZE → INITIALIZING → INITIALIZED. A failure or
 * onDisconnected resets state so a later call can start again. Start, progress, finish and error
 * events are posted through a Handler to copies of the listener list. A listener added later gets
 * the current progress, the finish event or any stored error.
 */
package jp.co.alravel.pisa.libs.initialize;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.alravel.hts.connector.exception.ValidationErrorException;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.transport.SessionListener;
import jp.co.alravel.macaron.libs.initializer.sql.DatabaseVersionInitializer;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.core.SafeRunnable;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.libs.exception.ConnectErrorException;
import jp.co.alravel.pisa.libs.exception.FileDownloadCheckErrorException;
import jp.co.alravel.pisa.libs.initialize.startup.ApplicationMessageInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.AssetCopyTask;
import jp.co.alravel.pisa.libs.initialize.startup.CryptoVersionTask;
import jp.co.alravel.pisa.libs.initialize.startup.CurrencyPairTask;
import jp.co.alravel.pisa.libs.initialize.startup.DataTransitionTask;
import jp.co.alravel.pisa.libs.initialize.startup.DelistedSymbolCleaner;
import jp.co.alravel.pisa.libs.initialize.startup.FcmReadReceiptInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.FileListInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.FutureMasterTask;
import jp.co.alravel.pisa.libs.initialize.startup.HtsConnectInit;
import jp.co.alravel.pisa.libs.initialize.startup.HtsLaunchInit;
import jp.co.alravel.pisa.libs.initialize.startup.HtsSessionInit;
import jp.co.alravel.pisa.libs.initialize.startup.NotificationChannelInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.SearchHistoryCleaner;
import jp.co.alravel.pisa.libs.initialize.startup.SecretKeyInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.ServerNotifyTask;
import jp.co.alravel.pisa.libs.initialize.startup.SqlScriptTask;
import jp.co.alravel.pisa.libs.initialize.startup.StockDiffInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.StockIndexInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.StockInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.StockSearchKeywordInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.StockUnitTypeInitializer;
import jp.co.alravel.pisa.libs.initialize.startup.SymbolSubscriptionInit;
import jp.co.alravel.pisa.libs.initialize.startup.UpdateCheckTask;
import jp.co.alravel.pisa.libs.initialize.startup.VersionCheckInit;
import jp.co.alravel.pisa.models.Session;

/**
 * アプリ本体初期化処理を統括する初期化ライザ<br>
 * <p>
 *     DBの初期化やHTSサーバへの接続・各種初期データ取得等を順次実行していきます。
 * </p>
 */
public final class Initializer implements SessionListener {

	/**
	 * 初期化処理リスト
	 */
	private static List<InitializeTask> tasks = new ArrayList<InitializeTask>();
	
	/**
	 * 初期化処理全タスクのステップ数合計
	 */
	static int totalTaskVolume() {
		// Sums every task's step count. For example, three tasks with 1, 2 and 3 steps give 6.
		// This total is the maximum passed with every onStart, onProgress and onFinished.
		int total = 0;
		for (InitializeTask t :tasks) {
			total += t.getStepCount();
		}
		return total;
	}
	
	/**
	 * 初期化処理定義リスト
	 */
	static {
		// Order is execution order: connection and session tasks run first, and the database
		// script and key tasks come before the data loaders.
		tasks.add(new HtsConnectInit());
		tasks.add(new HtsSessionInit());
		tasks.add(new VersionCheckInit());
		tasks.add(new FileListInitializer());
		tasks.add(new UpdateCheckTask());
		tasks.add(new SqlScriptTask());
		tasks.add(new SecretKeyInitializer());
		
		// These six tasks are wrapped into one ParallelTaskGroup entry. Its part of the total
		// comes from the group's own getStepCount.
		List<InitializeTask> parallelTasks = new ArrayList<InitializeTask>();
		parallelTasks.add(new StockIndexInitializer());
		parallelTasks.add(new FutureMasterTask());
		parallelTasks.add(new StockInitializer());
		parallelTasks.add(new StockSearchKeywordInitializer());
		parallelTasks.add(new CurrencyPairTask());
		parallelTasks.add(new ApplicationMessageInitializer());
		tasks.add(new ParallelTaskGroup(parallelTasks));
		tasks.add(new StockUnitTypeInitializer());
		tasks.add(new DelistedSymbolCleaner());
		tasks.add(new SearchHistoryCleaner());
		tasks.add(new AssetCopyTask());
		tasks.add(new DataTransitionTask());
		tasks.add(new ServerNotifyTask());
		tasks.add(new SymbolSubscriptionInit());
		tasks.add(new HtsLaunchInit());
		tasks.add(new FcmReadReceiptInitializer());
		tasks.add(new CryptoVersionTask());
		tasks.add(new StockDiffInitializer());
		tasks.add(new NotificationChannelInitializer());
	}

	public enum State {
		NOT_INITIALIZE,
		INITIALIZING,
		INITIALIZED
	}

	/**
	 * Notification loops iterate a copy, so a listener can add or remove listeners during its
	 * callback without breaking the loop.
	 */
	List<InitializeListener> listeners = new ArrayList<InitializeListener>();
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs the Initializer. Listener callbacks run on that thread.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Atomic because step callbacks increment it on the worker thread while addListener reads it
	 * from the caller's thread.
	 */
	private AtomicInteger completedTasks = new AtomicInteger(0);
	/**
	 * Volatile because waitUntilInitialized and addListener read it from threads other than the
	 * executor's.
	 */
	public volatile State state = State.NOT_INITIALIZE;
	/**
	 * Passed to tasks as param.isFirst and cleared after the first initialize that reaches the
	 * end.
	 */
	private boolean firstRun = true;

	/** 初期化処理の実行スレッド */
	public ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Holds the futures of submitted initialize runs so cancelPendingTasks can cancel them; every
	 * access is inside synchronized(futures).
	 */
	public List<Future<?>> futures = new ArrayList<Future<?>>();
	/** セッション作成の実行スレッド */
	private ExecutorService sessionExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Set by run(). While false, any task that leaves param.hasUpdates() true stops initialization
	 * with FileDownloadCheckErrorException.
	 */
	public boolean pendingCheck;

	public boolean connected;
	/**
	 * Holds an error reported while no listener was registered; the next addListener delivers it
	 * once and clears it.
	 */
	public Exception lastError;

	/** 実行中のタスク */
	private InitializeTask currentTask;

	/**
	 * 初期化タスクの進捗をメインスレッドで全リスナに通知する。
	 *
	 * @param progress 完了したステップの数
	 * @param titleRes 実行中のタスクのタイトル,resource id
	 */
	private void notifyProgress(final int progress, final int titleRes) {
		// totalTaskVolume is evaluated when the posted action runs, while progress is fixed at
		// posting time.
		mainHandler.post(new SafeRunnable() {
			@Override
			public final void action() {
				for(InitializeListener listener : new ArrayList<InitializeListener>(listeners)) {
					listener.onProgress(totalTaskVolume(), progress, titleRes);
				}
			}
		});
	}

	private void notifyError(final Exception error) {
		// The listener count is checked at call time. With no listeners the error is kept in
		// lastError instead of being posted.
		if (listeners.size() > 0) {
			mainHandler.post(new SafeRunnable() {
				@Override
				public final void action() {
					for(InitializeListener listener : new ArrayList<InitializeListener>(listeners)) {
						listener.onError(error);
					}
				}
			});
		} else {
			this.lastError = error;
		}
	}

	/**
	 * 初期化状態の変更
	 * @param newState
	 */
	private void setState(final State newState) {
		State oldState = state;
		state = newState;
		if (state != oldState) {
			new StringBuilder("Initializer: changeState ").append(oldState).append(" -> ").append(newState);
		}
	}

	final synchronized void initialize() {
		// A second call while INITIALIZING, or after INITIALIZED, returns at once, so repeated
		// submissions do not rerun the tasks.
		if (state != State.NOT_INITIALIZE) {
			new StringBuilder("Initialize Skip. mState=").append(state.name());
			return;
		}

		setState(State.INITIALIZING);
		new StringBuilder("Initialize Start. taskVolume:").append(totalTaskVolume());

		// 初期化処理の開始を全リスナに通知
		mainHandler.post(new SafeRunnable() {
			@Override
			public final void action() {
				for(InitializeListener listener : new ArrayList<InitializeListener>(listeners)) {
					listener.onStart(totalTaskVolume());
				}
			}
		});

		// The count is reset for each run, so progress always starts at 0 and a stale error from
		// an earlier run is not replayed.
		completedTasks.set(0);
		lastError = null;

        InitializeParam param = new InitializeParam();
        param.isFirst = firstRun;
		try {

			// 0. DB用初期化処理
			PisaApplication application = PisaApplication.getInstance();
			DatabaseVersionInitializer dbVersionInitializer =
				new DatabaseVersionInitializer(application,
					application.schemaVersionDao, application.dbExecutor);
			// Database setup runs before the connection, so it is done even when the connection
			// then fails.
			dbVersionInitializer.initializeInternalSqlFile();

			// 1. HTSサーバへの接続
			ConnectionMonitor connectionMonitor = PisaApplication.getInstance().connectionMonitor;
			// connect() is followed by an isConnected() check; a failed connection throws
			// ConnectErrorException. The general catch turns it into NOT_INITIALIZE plus an error
			// notification.
			connectionMonitor.connector.connection.connect();

			// 接続結果の判定
			if (!connectionMonitor.isConnected()) {
				// 接続失敗。後続タスクは凍結
				throw new ConnectErrorException();
			}

			// 2. タスク定義に基づく初期化処理の順次実行
			for (final InitializeTask task : tasks) {
				currentTask = task;
				// Progress is reported before each task with the count so far, and after each step
				// with the incremented count. For tasks of 2 and 3 steps the reports are 0, 1, 2,
				// then 2, 3, 4, 5, where 5 equals the total.
				notifyProgress(completedTasks.get(), task.getTitleRes());

				new StringBuilder("Start ").append(task.getClass().getSimpleName());
				long time = System.currentTimeMillis();
				try {
					// 同期処理実行
					task.run(param, new StepCallback() {
						// 完了通知
						@Override
						public void onStep() {
							notifyProgress(completedTasks.incrementAndGet(), task.getTitleRes());
						}
					});
					// Checked after each task, so tasks already run stay done when a later one
					// finds updates.
					if (!pendingCheck && param.hasUpdates()) {
						throw new FileDownloadCheckErrorException();
					}
				} finally {
					time = System.currentTimeMillis() - time;
					new StringBuilder("End ").append(task.getClass().getSimpleName())
							.append(" elapsed time:").append(time).append(" ms");
				}
			}
			// Cleared so addListener stops replaying a task title once the loop is over.
			currentTask = null;

			// 3. 設定に応じてセッションを作成
			if (createSessionOnInit) {
				createSession();
			}
			// State becomes INITIALIZED before onFinished is posted, so a listener added in
			// between also gets onFinished from addListener.
			setState(State.INITIALIZED);
			
			// 初期化処理の終了を全リスナに通知
			mainHandler.post(new SafeRunnable() {
				@Override
				public final void action() {
					for(InitializeListener listener : new ArrayList<InitializeListener>(listeners)) {
						listener.onFinished(totalTaskVolume());
					}
				}
			});
			firstRun = false;
			new StringBuilder("Initialize End. taskVolume:").append(completedTasks);
		} catch (ValidationErrorException e) {
            // A ValidationErrorException is passed on as a new RuntimeException carrying only its
            // error message.
            notifyError(new RuntimeException(e.getErrorMessage()));
		} catch (Exception e) {
			// 想定されないエラー発生。後続タスクは凍結してエラー処理を実行
			setState(State.NOT_INITIALIZE);
			notifyError(e);  // リスナ未登録時はエラーを保持
		}
	}

	private boolean createSessionOnInit;

	/**
	 * 初期化完了時にセッション確立を行うかを設定する。<br>
	 * 初期化済みで未ログインの場合は、その場でセッションを作成する（最大30秒待機）。
	 * @param createSession
	 */
	public final void setCreateSessionOnInit(boolean createSession) {
		// The flag is always stored for the end of the next initialize. If initialization is
		// already done and the user is not logged in, a session is also created now on
		// sessionExecutor.
		this.createSessionOnInit = createSession;
		Session currentSession = Session.getCurrentSession();
		if (createSessionOnInit && state == State.INITIALIZED
				&& currentSession.isLogin() == false) {
			Future<?> future = sessionExecutor.submit(new Runnable() {
				@Override
				public void run() {
					createSession();
				}
			});
			try {
				// Blocks the caller for up to 30000 ms. A timeout or any exception from the
				// session task is caught and the method returns normally.
				future.get(30000, TimeUnit.MILLISECONDS);
			} catch (Exception e) {

			}
		}

	}

	/** セッション作成 */
	private static void createSession() {
		System.currentTimeMillis();
		Session.getCurrentSession().create();
		System.currentTimeMillis();
	}

	/**
	 * セッション接続時のハンドリング
	 */
	@Override
	public final void onConnected() {
		new StringBuilder("onConnected. state:").append(state);
		// While a run started by run() is pending, connected is set and no second initialize is
		// queued; repeat runs return early on the state check.
		if (connected == false) {
			// タスクに登録
			synchronized(futures) {
				// The future is recorded so onDisconnected can cancel this run whether it is still
				// queued or already running.
				futures.add(executor.submit(new SafeRunnable() {
					@Override
					public final void action() {
						initialize();
					}
				}));
			}
		}
	}

	@Override
	public final void onMessage(Packet receivePacket) {
	}

	@Override
	public final void onDisconnected() {
		// Cancels queued and running initialize runs, and resets state so the next initialize can
		// start from the beginning. The session is also marked logged out.
		cancelPendingTasks();
		setState(State.NOT_INITIALIZE);
		Session.getCurrentSession().setLogin(false);
	}

	/**
	 * 初期化を開始する<br>
	 * 更新ファイルの取得を許可し、リスナを登録して初期化処理をタスクに登録する
	 */
	public final void run(final InitializeListener listener) {
		// pendingCheck is set before the submission, so this run does not abort on pending
		// updates. connected stops onConnected from queuing a second run.
		pendingCheck = true;
		connected = true;
		// The listener is registered before initialize is queued, so it receives onStart.
		addListener(listener);
		synchronized(futures) {
			futures.add(executor.submit(new SafeRunnable() {
				@Override
				public final void action() {
					initialize();
				}
			}));
		}
	}

	public final void addListener(final InitializeListener listener) {
		// indexOf uses equals, so adding the same listener again does not create a duplicate
		// entry.
		if (this.listeners.indexOf(listener) < 0) {
			this.listeners.add(listener);
		}

		// The completed count and title are captured now, so the replayed progress reflects the
		// moment of registration.
		if (state == State.INITIALIZING && currentTask != null) {
			final int completed = completedTasks.get();
			final int titleRes = currentTask.getTitleRes();
			mainHandler.post(new SafeRunnable() {
				@Override
				public final void action() {
					listener.onProgress(totalTaskVolume(), completed, titleRes);
				}
			});
		}
		if (state == State.INITIALIZED) {
			mainHandler.post(new SafeRunnable() {
				@Override
				public final void action() {
					listener.onFinished(totalTaskVolume());
				}
			});
		}
		// The stored error is handed to this listener only and cleared, so it is delivered once.
		if (lastError != null) {
			final Exception pending = lastError;
			mainHandler.post(new SafeRunnable() {
				@Override
				public final void action() {
					listener.onError(pending);
				}
			});
			lastError = null;
		}
	}

	public final void removeListener(InitializeListener listener) {
		// Only unregisters the listener; callbacks already posted to the handler still run.
		this.listeners.remove(listener);
	}

	/**
	 * 登録済みの初期化処理をキャンセルする<br>
	 */
	public final void cancelPendingTasks() {
		synchronized(futures) {
			Iterator<Future<?>> iter = futures.iterator();
			while (iter.hasNext()) {
				Future<?> task = iter.next();
				// cancel(true) also interrupts the executor thread if this run has already
				// started. Each future is then removed, leaving the list empty.
				task.cancel(true);

				new StringBuilder("initialize isCanceld:").append(task.isCancelled());
				iter.remove();
			}
		}
	}

	/**
	 * 初期化完了待機
	 * 接続中で初期化が未完了の場合に待機
	 *
	 * 最大10秒待機
	 */
	public final void waitUntilInitialized() {
		// Returns immediately when there is no server connection, because initialization cannot
		// finish without one.
		if (!PisaApplication.getInstance().connectionMonitor.isConnected()) {
			return;
		}
		long start = System.currentTimeMillis();
		// Busy-waits without sleeping, for up to 10 s. This method takes no lock, so a pending
		// initialize can proceed meanwhile.
		while(state != State.INITIALIZED) {
			new StringBuilder("wait start:").append(Thread.currentThread().getName());
			// After more than 10 × 1000 = 10000 ms the loop breaks and the method returns even
			// though state is not INITIALIZED.
			if (System.currentTimeMillis() - start > 10 * 1000) {
				new StringBuilder("wait timeout:").append(Thread.currentThread().getName());
				break;
			}
		}
		new StringBuilder("wait out:").append(Thread.currentThread().getName());
	}
}
