/*
 * Lazily created singleton that owns the localization index and drives two periodic RxJava jobs.
 * The fetch job runs fetchLocalizations after an initial delay and then on each interval, logging
 * its progress. The dump job sends the keys held in dirtyKeys as a signal payload. Each timer's
 * Disposable is kept in a field so a start method returns while that timer is live, and the
 * predicates drop a tick while the previous fetch or dump is still in flight. A configuration
 * change disposes both timers and restarts them with the current settings, and dirtyKeys is read
 * and changed only under lock.
 */
package localization;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableFilter;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import android.util.Log;

import com.lanrevan.LanrevanUtils.Localization.model.Index;
import com.lanrevan.LanrevanUtils.Localization.model.Locale;
import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.LanrevanUtilsSignals;

import config.sync.ConfigManager;

import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.subjects.PublishSubject;
import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

import sync.LocaleFetchSource;

import utils.StringUtils;

public final class LocalizationManager {
   /**
    * Set by getInstance; other classes read it directly.
    */
   public static LocalizationManager instance;
   /**
    * Assigned in DumpTimerObserver.onSubscribe; while it is non-null and not disposed,
    * startDumpTimer does nothing.
    */
   public Disposable dumpDisposable;
   /**
    * Keys waiting to be dumped: snapshotted under the read lock by DumpTimerObserver and removed
    * under the write lock by DumpResultObserver.
    */
   public final HashMap<String, Boolean> dirtyKeys = new HashMap();
   /**
    * The result observer of the dump request in flight. DumpPredicate drops ticks while it is
    * live, and DumpResultObserver resets it to null on success or error.
    */
   public Disposable dumpResultDisposable;
   /**
    * Observer of the whole fetch timer chain, checked by startFetchTimer and disposed on
    * configuration changes.
    */
   public Disposable fetchDisposable;
   public final Index index;
   /**
    * Emits each locale as LocaleSyncObserver stores it in the index.
    */
   public final PublishSubject<Locale> localeSubject;
   public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
   /**
    * Logger of the latest fetch, set for each fetch tick.
    */
   public Disposable progressDisposable;

   public LocalizationManager() {
      PublishSubject<Locale> subject = PublishSubject.create();
      this.localeSubject = subject;
      // restart both timers whenever the configuration changes
      ConfigManager.getInstance().changes.subscribe(new DisposableObserver<Boolean>() {
         public final void onComplete() {
         }

         public final void onNext(Boolean value) {
            LocalizationManager manager = LocalizationManager.this;
            Disposable disposable = manager.fetchDisposable;
            if(disposable != null && !disposable.isDisposed()) {
               disposable.dispose();
            }

            disposable = manager.dumpDisposable;
            if(disposable != null && !disposable.isDisposed()) {
               disposable.dispose();
            }

            // Clearing the fields lets both start methods pass their live-timer checks; otherwise
            // they would return early and keep the old intervals.
            manager.fetchDisposable = null;
            manager.dumpDisposable = null;
            manager.startFetchTimer();
            manager.startDumpTimer();
         }

         public final void onError(Throwable error) {
         }
      });

      // Any failure while reading (missing file, unreadable data, wrong class) falls back to a new
      // Index, and loaded is not set to true here.
      Index stored;
      try {
         File file = Index.getFile();
         // The stream is wrapped for Sentry file instrumentation.
         FileInputStream input = SentryFileInputStream.Factory.create(new FileInputStream(file), file);
         ObjectInputStream stream = new ObjectInputStream(input);
         stored = (Index)stream.readObject();
         boolean hasSelection = StringUtils.isNotEmpty(stored.selectedLocale);
         // A saved selection is re-applied only when it is non-empty.
         if(hasSelection) {
            String selection = stored.selectedLocale;
            stored.selectLocale(selection, false);
         }

         stream.close();
         input.close();
         // loaded becomes true only after a complete read; it gates startFetchTimer.
         stored.loaded = true;
      } catch (Exception e) {
         stored = new Index();
      }

      this.index = stored;
      boolean indexLoaded = this.index.loaded;
      // The fetch timer needs a loaded index, while the dump timer starts regardless, subject only
      // to its config flag.
      if(indexLoaded) {
         this.startFetchTimer();
      }

      this.startDumpTimer();
   }

   public static LocalizationManager getInstance() {
      // Double-checked creation: the unlocked read skips the lock once an instance exists, and the
      // second read inside the lock stops two threads that both saw null from each building a
      // manager.
      LocalizationManager manager = instance;
      if(manager == null) {
         Class lockClass = LocalizationManager.class;
         synchronized(lockClass) {
            manager = instance;
            if(manager == null) {
               manager = new LocalizationManager();
               instance = manager;
            }
         }
      }

      return manager;
   }

   public final void startDumpTimer() {
      // With the flag off nothing starts; because the config-change handler disposes first,
      // turning the flag off stops dumping.
      boolean enabled = ConfigManager.getInstance().getBoolean("LanrevanUtils.Localizations.Dump.Enabled");
      if(enabled) {
         Disposable disposable = this.dumpDisposable;
         // dumpDisposable is assigned by DumpTimerObserver.onSubscribe; while it is live, no
         // second dump timer is started.
         if(disposable != null) {
            boolean disposed = disposable.isDisposed();
            if(!disposed) {
               return;
            }
         }

         // The interval defaults to 30 seconds. Observable.interval emits only after one full
         // period, so ticks arrive at 30 s, 60 s, and so on.
         int interval = ConfigManager.getInstance().getInteger("LanrevanUtils.Localizations.Dump.Interval", 30);
         StringBuilder message = new StringBuilder();
         message.append("Dump timer interval set to --> ");
         message.append(interval);
         Log.i("ya.c", message.toString());
         long period = (long)interval;
         TimeUnit unit = TimeUnit.SECONDS;
         Observable<Long> ticks = Observable.interval(period, unit);
         // Ticks are dropped while a dump result is pending or the app is not ready.
         DumpPredicate predicate = new DumpPredicate(this);
         (new ObservableFilter<>(ticks, predicate)).subscribeOn(Schedulers.computation()).subscribe(new LocalizationManager.DumpTimerObserver(this));
      }
   }

   public final void startFetchTimer() {
      boolean indexLoaded = this.index.loaded;
      // Without a loaded index no fetch is scheduled; LocaleSyncObserver calls this again after a
      // successful save.
      if(indexLoaded) {
         Disposable disposable = this.fetchDisposable;
         if(disposable != null) {
            boolean disposed = disposable.isDisposed();
            if(!disposed) {
               return;
            }
         }

         // Example with the defaults: the single delayed value fires a fetch at 10 s, then the
         // interval starts, so filtered ticks follow at 40 s, 70 s, and so on.
         int initialInterval = ConfigManager.getInstance().getInteger("LanrevanUtils.Localizations.Fetch.InitialInterval", 10);
         int interval = ConfigManager.getInstance().getInteger("LanrevanUtils.Localizations.Fetch.Interval", 30);
         StringBuilder message = new StringBuilder();
         message.append("Fetch initial interval is: ");
         message.append(initialInterval);
         message.append(", timer interval set to --> ");
         message.append(interval);
         Log.i("ya.c", message.toString());
         Long initial = Long.valueOf(0L);
         Observable<Long> source = Observable.just(initial);
         long delay = (long)initialInterval;
         TimeUnit unit = TimeUnit.SECONDS;
         Observable<Long> delayed = source.delay(delay, unit);
         Observable<Long> ticks = Observable.interval((long)interval, unit);
         FetchPredicate predicate = new FetchPredicate(this);
         source = (new ObservableFilter<>(ticks, predicate)).subscribeOn(Schedulers.computation());
         // concatWith subscribes to the interval only after the delayed value completes, so the
         // interval's clock starts then, and only the interval ticks pass through FetchPredicate.
         delayed = delayed.concatWith(source);
         DisposableObserver<Long> observer = new DisposableObserver<Long>() {
            public final void onComplete() {
            }

            public final void onNext(Long value) {
               Long tick = (Long)value;
               LocalizationManager manager = LocalizationManager.this;
               // Each tick builds and subscribes a fresh fetch chain.
               Observable progress = manager.fetchLocalizations();
               LoggingObserver logger = new LoggingObserver();
               progress.subscribe(logger);
               // FetchPredicate checks this field, so later ticks are skipped until this fetch's
               // logger reports isDisposed() as true.
               manager.progressDisposable = logger;
            }

            public final void onError(Throwable error) {
            }
         };
         delayed.subscribe(observer);
         // The live-timer check above and the config-change handler read this field.
         this.fetchDisposable = observer;
      }
   }

   /**
    * Returns a cold stream: it first emits a Fetching progress item, then whatever
    * LocaleFetchSource emits. Nothing runs until it is subscribed, and subscribeOn moves the
    * subscription onto the io scheduler.
    */
   public final Observable fetchLocalizations() {
      LanrevanUtilsModuleProgress progress = new LanrevanUtilsModuleProgress("Fetching", "Localizations");
      Observable source = Observable.just(progress);
      LocaleFetchSource fetchSource = new LocaleFetchSource(this);
      ObservableCreate create = new ObservableCreate(fetchSource);
      return source.concatWith(create).subscribeOn(Schedulers.io());
   }

   /**
    * Receives the filtered dump ticks. It records its subscription as dumpDisposable, and on each
    * tick it snapshots dirtyKeys and sends them as one request.
    */
   static final class DumpTimerObserver implements Observer<Long> {
      final LocalizationManager manager;

      DumpTimerObserver(LocalizationManager manager) {
         this.manager = manager;
      }

      public final void onComplete() {
      }

      public final void onNext(Long value) {
         Long tick = (Long)value;
         ArrayList keys = new ArrayList();
         LocalizationManager owner = this.manager;
         ReentrantReadWriteLock.ReadLock readLock = owner.lock.readLock();
         // Keys are copied under the read lock so that the JSON building and the send run without
         // holding any lock.
         readLock.lock();
         HashMap dirty = owner.dirtyKeys;
         int count = dirty.size();
         if(count > 0) {
            Iterator entries = dirty.entrySet().iterator();

            while(entries.hasNext()) {
               Object key = ((Map.Entry)entries.next()).getKey();
               keys.add(key);
            }
         }

         readLock.unlock();
         count = keys.size();
         // An empty snapshot sends nothing and leaves dumpResultDisposable unchanged.
         if(count > 0) {
            Single request;
            try {
               // The payload takes the form {"values": [...]}, with keys in the snapshot's
               // iteration order; for example, keys a and b give {"values":["a","b"]}.
               JSONObject payload = new JSONObject();
               JSONArray values = new JSONArray();
               int i = 0;

               while(true) {
                  int size = keys.size();
                  if(i >= size) {
                     break;
                  }

                  Object key = keys.get(i);
                  values.put(key);
                  ++i;
               }

               payload.put("values", values);
               request = LanrevanUtilsSignals.send(payload);
            } catch (Exception e) {
               // A failure while building or sending becomes an error Single, so
               // DumpResultObserver.onError still resets dumpResultDisposable.
               request = Single.error(e);
            }

            DumpResultObserver resultObserver = new DumpResultObserver(this, keys);
            // DumpPredicate blocks further dumps until the result observer clears this field, so
            // it is set before subscribing: a result that arrives during subscribe clears it.
            owner.dumpResultDisposable = resultObserver;
            request.subscribe(resultObserver);
         }
      }

      public final void onSubscribe(Disposable disposable) {
         // This is called during the subscribe in startDumpTimer, before any tick can arrive.
         LocalizationManager owner = this.manager;
         owner.dumpDisposable = disposable;
      }

      public final void onError(Throwable error) {
      }
   }
}
