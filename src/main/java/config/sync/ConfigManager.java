/*
 * Holds one shared ConfigManager that loads a serialized Conf at construction and runs two RxJava
 * timers: a fetch timer that downloads configuration, and a dump timer that uploads values
 * recorded locally in `values`. getBoolean and getInteger read from Conf and, when a key has no
 * value, record their default into `values` under `lock`. The dump timer snapshots that map and
 * sends it, and DumpSubscriber removes the sent entries on success. When ConfigSyncFunction saves
 * a new Conf it emits on `changes`, which tears down both timers and builds them again so new
 * intervals and flags take effect. Both timers first start one second after construction, posted
 * to the main handler.
 */
package config.sync;

import android.util.Log;

import app.BaseApplication;
import app.loader2.ConfigHelper;
import app.loader2.HttpClient;
import app.loader2.LoaderCore;

import com.lanrevan.LanrevanUtils.Configuration.model.Conf;
import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.LanrevanUtilsSignals;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableFilter;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

import timers.DumpTickMapper;
import timers.FetchTickMapper;

import utils.StringUtils;

public final class ConfigManager {
    /**
     * Created lazily by getInstance, which checks it once without a lock and again inside a lock
     * on the class so only one instance is built.
     */
    public static ConfigManager instance;
    /**
     * Handle of the fetch request started by the latest fetch tick; ProgressLogger disposes and
     * clears it when that request ends.
     */
    public Disposable configDisposable;
    /**
     * Handle of the dump interval subscription, set only in the dump observer's onSubscribe so a
     * restart from `changes` can dispose it.
     */
    public Disposable dumpDisposable;
    /**
     * Handle of the dump upload in flight; DumpSubscriber clears it after a successful upload.
     */
    public Disposable dumpRequestDisposable;
    /**
     * The fetch observer itself, so disposing it cancels the delayed first tick and the interval
     * together.
     */
    public Disposable fetchDisposable;
    /**
     * Final, so a sync updates this same object in place instead of replacing it.
     */
    public final Conf conf;

    /**
     * Values waiting to be uploaded by the dump timer, keyed by configuration name; every read and
     * write goes through `lock`.
     */
    public final HashMap<String, String> values = new HashMap<>();
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * ConfigSyncFunction emits on this after a new Conf has been saved; the subscriber set up in
     * the constructor restarts both timers.
     */
    public final PublishSubject<Boolean> changes = PublishSubject.create();

    public static ConfigManager getInstance() {
        ConfigManager configManager;
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
                configManager = instance;
            }
            return configManager;
        }
        return instance;
    }

    public ConfigManager() {
        // Subscribed before anything else, so a sync can restart the timers as soon as they exist.
        changes.subscribe(new DisposableObserver() {
            @Override
            public final void onComplete() {
            }

            @Override
            public final void onNext(Object obj) {
                // Each running timer is disposed before the handles are cleared, so the old timers
                // stop ticking rather than running alongside the new ones.
                Disposable fetch = ConfigManager.this.fetchDisposable;
                if (fetch != null && !fetch.isDisposed()) {
                    ConfigManager.this.fetchDisposable.dispose();
                }
                Disposable dump = ConfigManager.this.dumpDisposable;
                if (dump != null && !dump.isDisposed()) {
                    ConfigManager.this.dumpDisposable.dispose();
                }
                // The start methods only start a timer when its handle is null or disposed.
                // Clearing the handles here makes them build new timers.
                ConfigManager.this.fetchDisposable = null;
                ConfigManager.this.dumpDisposable = null;
                // After a saved sync, conf.persisted is true, so the fetch timer starts again with
                // the intervals that were just downloaded.
                ConfigManager.this.startFetchTimer();
                ConfigManager.this.startDumpTimer();
            }

            @Override
            public final void onError(Throwable th2) {
            }
        });
        // Any failure while reading, such as a missing file or an incompatible stored class, falls
        // back to a new Conf, which this code does not mark persisted.
        Conf conf;
        try {
            File file = Conf.getStorageFile();
            // The Sentry factory wraps the file stream so that reads of it are reported to Sentry;
            // both streams are closed once the object is read.
            FileInputStream fileStream = SentryFileInputStream.Factory.create(
                    new FileInputStream(file), file);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileStream);
            conf = (Conf) objectInputStream.readObject();
            objectInputStream.close();
            fileStream.close();
            // Marks that a stored Conf exists; startFetchTimer does nothing until this is true.
            conf.persisted = true;
        } catch (Exception e) {
            conf = new Conf();
        }
        this.conf = conf;
        // Timers start one second after construction, through RunnableTask action 0 posted to
        // the main thread.
        BaseApplication.mainHandler.postDelayed(new RunnableTask(this, 0), 1000L);
    }

    public final void startDumpTimer() {
        // getBoolean treats a missing value as true, so dumping stays on unless the key holds
        // exactly "false".
        if (!getBoolean("LanrevanUtils.Configurations.Dump.Enabled")) {
            return;
        }
        Disposable dump = this.dumpDisposable;
        if (dump == null || dump.isDisposed()) {
            // For example, a stored "45" gives a 45 second interval, while "abc" or a missing key
            // gives 30; a missing key also records "30" for upload.
            int seconds = getInteger("LanrevanUtils.Configurations.Dump.Interval", 30).intValue();
            Log.i("NZ.Configurations", "Dump timer interval set to --> " + seconds);
            Observable<Long> interval = Observable.interval(seconds, TimeUnit.SECONDS);
            DumpTickMapper mapper = new DumpTickMapper(this);
            // Interval ticks pass through DumpTickMapper as a filter and are produced on the
            // computation scheduler.
            Observable<Long> dumpTicks = new ObservableFilter<>(interval, mapper).subscribeOn(Schedulers.computation());
            Observer dumpObserver = new Observer() {
                @Override
                public final void onComplete() {
                }

                @Override
                public final void onNext(Object obj) {
                    // The map is copied under the read lock so the network call runs without
                    // holding the lock, while putValue can keep adding entries.
                    final HashMap map = new HashMap();
                    final ConfigManager configManager = ConfigManager.this;
                    configManager.lock.readLock().lock();
                    HashMap<String, String> current = configManager.values;
                    if (current.size() > 0) {
                        map.putAll(current);
                    }
                    configManager.lock.readLock().unlock();
                    // An empty snapshot sends no request on that tick.
                    if (map.size() > 0) {
                        Single request;
                        try {
                            JSONObject jSONObject = new JSONObject();
                            JSONObject jSONObject2 = new JSONObject();
                            // If a put fails, the loop stops, and the entries added before the
                            // failure are still sent.
                            try {
                                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                                    jSONObject2.put((String) entry.getKey(), entry.getValue());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            jSONObject.put("values", jSONObject2);
                            request = LanrevanUtilsSignals.dump(jSONObject);
                        } catch (Exception e) {
                            // A body that cannot be built becomes a failing Single, so
                            // DumpSubscriber.onError handles it like a failed upload.
                            request = Single.error(e);
                        }
                        // The subscriber keeps the exact snapshot that was sent so that, on
                        // success, it removes only entries that are still unchanged.
                        DumpSubscriber dumpSubscriber = new DumpSubscriber(configManager, map);
                        request.subscribe(dumpSubscriber);
                        configManager.dumpRequestDisposable = dumpSubscriber;
                    }
                }

                @Override
                public final void onSubscribe(Disposable handle) {
                    ConfigManager.this.dumpDisposable = handle;
                }

                @Override
                public final void onError(Throwable th2) {
                }
            };
            dumpTicks.subscribe(dumpObserver);
        }
    }

    public final void startFetchTimer() {
        // Fetching needs a Conf that was loaded from disk or saved by a sync.
        if (!this.conf.persisted) {
            return;
        }
        Disposable fetch = this.fetchDisposable;
        if (fetch == null || fetch.isDisposed()) {
            int intValue = ConfigHelper.getConfigInt("LanrevanUtils.Configurations.Fetch.InitialInterval", 10);
            int intValue2 = ConfigHelper.getConfigInt("LanrevanUtils.Configurations.Fetch.Interval", 30);
            Log.i("NZ.Configurations", "Fetch initial interval is: " + intValue + ", timer interval set to --> " + intValue2);
            // With an initial interval of 10 and an interval of 30, concatWith subscribes to the
            // interval only after the delayed value, so ticks come at about 10 s, 40 s and 70 s,
            // as far as FetchTickMapper lets them through.
            Observable<Long> delayedStart = Observable.just(0L).delay(intValue, TimeUnit.SECONDS);
            Observable<Long> interval = Observable.interval(intValue2, TimeUnit.SECONDS);
            FetchTickMapper mapper = new FetchTickMapper(this);
            DisposableObserver fetchObserver = new DisposableObserver() {
                @Override
                public final void onComplete() {
                }

                @Override
                public final void onNext(Object obj) {
                    ConfigManager configManager = ConfigManager.this;
                    // Each tick starts a new request, and its handle replaces configDisposable.
                    Observable configFetch = configManager.fetchConfigs();
                    ProgressLogger progressLogger = new ProgressLogger(configManager);
                    configFetch.subscribe(progressLogger);
                    configManager.configDisposable = progressLogger;
                }

                @Override
                public final void onError(Throwable th2) {
                }
            };
            delayedStart.concatWith(new ObservableFilter<>(interval, mapper).subscribeOn(Schedulers.computation())).subscribe(fetchObserver);
            this.fetchDisposable = fetchObserver;
        }
    }

    /**
     * Sets a configuration value here, as if served, so later reads of the key return it (until the
     * next sync replaces the Conf's values).
     */
    public final void putConfString(String key, String value) {
        // Writes Conf's own map under Conf's lock, the same lock ConfigSyncFunction takes when it
        // swaps the map; nothing is added to `values`, so this value is not uploaded.
        this.conf.lock.writeLock().lock();
        this.conf.values.put(key, value);
        this.conf.lock.writeLock().unlock();
    }

    /**
     * A later call for the same key overwrites the earlier value; DumpSubscriber keeps an entry
     * whose value changed since its snapshot was sent.
     */
    public final void putValue(String str, String str2) {
        this.lock.writeLock().lock();
        this.values.put(str, str2);
        this.lock.writeLock().unlock();
    }

    /**
     * Emits one "Fetching" progress item, then GETs configuration/com.example.app and passes the
     * JSON to ConfigSyncFunction. That function returns an empty or failing Observable, so the
     * progress item is the only value ProgressLogger logs, and all of this runs on the io
     * scheduler.
     */
    public final Observable fetchConfigs() {
        Observable progressStart = Observable.just(new LanrevanUtilsModuleProgress("Fetching", "Configurations"));
        LoaderCore.getInstance().getAppInfo();
        return progressStart.concatWith(HttpClient.getWithTimeout(String.format(Locale.US, "configuration/%s", "com.example.app")).toObservable().flatMap(new ConfigSyncFunction(this))).subscribeOn(Schedulers.io());
    }

    public final boolean getBoolean(String str) {
        Conf conf = this.conf;
        if (conf != null) {
            String stored = conf.getValue(str);
            if (StringUtils.hasText(stored)) {
                try {
                    // Only exact lowercase "true" or "false" parse; "True" logs an error and
                    // returns true without recording anything.
                    if (stored.equals("true")) {
                        return true;
                    }
                    if (stored.equals("false")) {
                        return false;
                    }
                    throw new Exception("cannot parse: ".concat(stored));
                } catch (Exception e) {
                    Log.e("Configuration.bool", "Cannot parse value: " + stored);
                    return true;
                }
            }
            // When the key has no text, true is returned and "true" is recorded so the dump timer
            // reports the default in use.
            putValue(str, "true");
            return true;
        }
        putValue(str, "true");
        return true;
    }

    public final Integer getInteger(String str, Integer num) {
        Conf conf = this.conf;
        if (conf != null) {
            String stored = conf.getValue(str);
            if (StringUtils.hasText(stored)) {
                try {
                    // "42" returns 42; "4x" logs an error and returns the default without
                    // recording it.
                    return Integer.parseInt(stored);
                } catch (Exception e) {
                    Log.e("Configuration.integer", "Cannot parse value: " + stored);
                    return num;
                }
            }
            // The default is formatted with Locale.US so the recorded digits do not depend on the
            // device locale, e.g. 30 becomes "30".
            putValue(str, String.format(Locale.US, "%d", num));
            return num;
        }
        putValue(str, String.format(Locale.US, "%d", num));
        return num;
    }
}
