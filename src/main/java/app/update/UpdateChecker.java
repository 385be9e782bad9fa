/*
 * Schedules update checks on the io scheduler. A first tick comes after InitialInterval seconds
 * and one more comes Interval seconds after that. Each tick that passes UpdateShowPredicate
 * requests the startup JSON and maps it through UpdateModelMapper, then zips it with the session
 * events taken through ObservableFirst. The pair goes to CheckSettingsHandler, and the chain ends
 * in CheckUpdatesObserver. The state it shares is the preferences, which UpdateModelMapper reads
 * and SaveIdDismissListener writes, and the disposable field, which UpdateShowPredicate checks so
 * that checks do not overlap.
 */
package app.update;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import io.reactivex.disposables.Disposable;

import io.reactivex.observers.DisposableObserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.BaseApplication;

import app.loader2.Environment;
import app.loader2.HttpClient;

import util.ValueExtractor;

import com.lanrevan.LanrevanUtils.LanrevanUtilsSignals;

import config.sync.ConfigManager;

import crashlytics.settings.CheckSettingsFinalizer;
import crashlytics.settings.CheckSettingsHandler;

import io.reactivex.functions.Function;

import io.reactivex.internal.functions.Functions;

import lists.ListHashCodes;

import io.reactivex.internal.operators.completable.CompletableDoFinally;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.internal.operators.single.SingleZipArray;
import io.reactivex.subjects.ReplaySubject;

import operators.ObservableFirst;
import io.reactivex.internal.operators.observable.ObservableMap;
import operators.ObservableOperator;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

import common.Optional;
import common.SessionState;
import common.ValueMapper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Periodically checks the endpoint for updates
 */
public class UpdateChecker {
    public static final String TAG = "wa.i";
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    public static volatile UpdateChecker instance = null;
    public DisposableObserver observer;
    public Disposable disposable;
    /**
     * Built during construction, so BaseApplication.appContext must be non-null when getInstance
     * first runs; the saved update id lives here under _LanrevanUtils_saveId_.
     */
    public final SharedPreferences preferences = BaseApplication.appContext.getSharedPreferences("LanrevanUtils_PREF", Context.MODE_PRIVATE);


    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }

        return instance;
    }


    public void checkUpdates() {

        // A live tick observer means a schedule is already running, so a second call returns here
        // instead of starting a second request stream.
        if (observer != null && !observer.isDisposed()) {
            return;
        }

        // Both values are seconds, with defaults 5 and 300; concat starts the timer only after the
        // delayed value completes, so with defaults the ticks arrive at about 5 s and 305 s after
        // subscription.
        int initialInterval = ConfigManager.getInstance().getInteger("LanrevanUtils.CheckUpdate.InitialInterval", 5);
        int interval = ConfigManager.getInstance().getInteger("LanrevanUtils.CheckUpdate.Interval", 300);

        Log.i(TAG, "CheckUpdates initial interval is: " + initialInterval + " , normal interval set to --> " + interval);
        Observable st = Observable.just(0);
        // Emit after the initial delay and then after the interval, passing only what UpdateShowPredicate allows
        Observable obs = new ObservableOperator(Observable.concat(
                st.delay(initialInterval, java.util.concurrent.TimeUnit.SECONDS),
                Observable.timer(interval, java.util.concurrent.TimeUnit.SECONDS)), new UpdateShowPredicate(this))
                .subscribeOn(Schedulers.io());
        // Every tick that gets through builds and subscribes a fresh request chain; errors and
        // completion of the tick stream itself are ignored here.
        DisposableObserver<Number> subscriber = new DisposableObserver<Number>() {
            @Override
            public void onNext(
                Number integer) {
                int signal = LanrevanUtilsSignals.signal;

                // Make a request to get update info
                Environment.getInstance().getCurrent();
                Single<JSONObject> updateResult =  HttpClient.getWithTimeout(String.format(Locale.US, "startup/%s", "com.example.app"));
                // Gives an empty Optional when nothing should be shown and an error Single when
                // the model cannot be built, so the zip always receives an Optional or fails.
                Function<JSONObject, Single<Optional<UpdateModel>>> updateMapper = new UpdateModelMapper(UpdateChecker.this);
                Single<Optional<UpdateModel>> mapped = new SingleFlatMap<>(updateResult, updateMapper);

                //Filter and map the session events, then take them as a single source
                ReplaySubject events = SessionState.instance.events;
                ObservableOperator filteredEvents = new ObservableOperator(events, new ValueExtractor());
                ObservableMap mappedEvents = new ObservableMap(filteredEvents, new ValueMapper());
                ObservableFirst getVarified = new ObservableFirst(mappedEvents);

                //We wait for both updateResult and the session events
                Function zipper = Functions.toFunction(new ListHashCodes());
                SingleSource[] sources = {mapped, getVarified};
                // The zip emits only after both the mapped response and the session value arrive;
                // an error from either source fails the zip, and CheckSettingsHandler is then not
                // called.
                SingleZipArray zipped = new SingleZipArray(sources, zipper);

                //Handle the combined result
                SingleFlatMapCompletable handled = new SingleFlatMapCompletable(zipped, new CheckSettingsHandler(this));
                // doFinally runs CheckSettingsFinalizer once the handled chain completes, fails or
                // is disposed.
                Completable completable = new CompletableDoFinally(handled, new CheckSettingsFinalizer(this));
                CheckUpdatesObserver updatesObserver = new CheckUpdatesObserver();
                completable.subscribe(updatesObserver);
                // While this observer is stored and not disposed, UpdateShowPredicate rejects
                // further ticks, so a later tick does not start a second request on top of this
                // one.
                UpdateChecker.this.disposable = updatesObserver;
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        obs.subscribe(subscriber);
        // Kept so the guard at the top of checkUpdates treats this schedule as running.
        observer = subscriber;
    }

}
