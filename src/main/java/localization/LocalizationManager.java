package localization;

import al.g_2;
import al.k_2;
import al.m_2;

import android.util.Log;

import com.lanrevan.LanrevanUtils.Localization.model.Index;
import com.lanrevan.LanrevanUtils.Localization.model.Locale;
import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.LanrevanUtilsSignals;

import config.sync.ConfigManager;

import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableInterval;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kl.h_2;

import org.json.JSONArray;
import org.json.JSONObject;

import sync.LocaleFetchSource;

import util.StringUtils;

public final class LocalizationManager {
   public static LocalizationManager instance;
   public cl.b_2 dumpDisposable;
   public final HashMap<String, Boolean> dirtyKeys = new HashMap();
   public cl.b_2 dumpResultDisposable;
   public cl.b_2 fetchDisposable;
   public final Index index;
   public final PublishSubject<Locale> localeSubject;
   public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
   public cl.b_2 progressDisposable;

   public LocalizationManager() {
      PublishSubject<Locale> subject = new PublishSubject<>();
      this.localeSubject = subject;
      // restart both timers whenever the configuration changes
      ConfigManager.getInstance().changes.b(new pl.b_2() {
         public final void a() {
         }

         public final void d(Object value) {
            LocalizationManager manager = LocalizationManager.this;
            cl.b_2 disposable = manager.fetchDisposable;
            if(disposable != null && !disposable.c()) {
               disposable.f();
            }

            disposable = manager.dumpDisposable;
            if(disposable != null && !disposable.c()) {
               disposable.f();
            }

            // Clearing both fields lets each start method get past its still-running guard and
            // subscribe again with the new intervals.
            manager.fetchDisposable = null;
            manager.dumpDisposable = null;
            manager.startFetchTimer();
            manager.startDumpTimer();
         }

         public final void onError(Throwable error) {
         }
      });

      Index stored;
      try {
         File file = Index.getFile();
         io.sentry.instrumentation.file.e_2 input = io.sentry.instrumentation.file.e_2.a_2.a(new FileInputStream(file), file);
         ObjectInputStream stream = new ObjectInputStream(input);
         stored = (Index)stream.readObject();
         boolean hasSelection = StringUtils.isNotEmpty(stored.selectedLocale);
         if(hasSelection) {
            String selection = stored.selectedLocale;
            stored.selectLocale(selection, false);
         }

         stream.close();
         input.close();
         // loaded becomes true only after a full read; any exception while reading or casting
         // falls back to a fresh Index.
         stored.loaded = true;
      } catch (Exception e) {
         stored = new Index();
      }

      this.index = stored;
      boolean indexLoaded = this.index.loaded;
      // Fetching starts here only for a loaded index; otherwise LocaleSyncObserver starts it after
      // a successful save.
      if(indexLoaded) {
         this.startFetchTimer();
      }

      this.startDumpTimer();
   }

   /**
    * Lazily creates the single instance under the class lock, rechecking inside so only one is
    * built.
    */
   public static LocalizationManager getInstance() {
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

   /**
    * Runs only when dumping is enabled; the interval defaults to 30 seconds.
    */
   public final void startDumpTimer() {
      boolean enabled = ConfigManager.getInstance().getBoolean("LanrevanUtils.Localizations.Dump.Enabled");
      if(enabled) {
         cl.b_2 disposable = this.dumpDisposable;
         // dumpDisposable is assigned by DumpTimerObserver.e on subscribe; while it is live, no
         // second dump timer is started.
         if(disposable != null) {
            boolean disposed = disposable.c();
            if(!disposed) {
               return;
            }
         }

         int interval = ConfigManager.getInstance().getInteger("LanrevanUtils.Localizations.Dump.Interval", 30);
         StringBuilder message = new StringBuilder();
         message.append("Dump timer interval set to --> ");
         message.append(interval);
         Log.i("ya.c", message.toString());
         long period = (long)interval;
         TimeUnit unit = TimeUnit.SECONDS;
         ObservableInterval ticks = g_2.j(period, unit);
         // Ticks that arrive while a dump result is pending or the app is not ready are dropped.
         DumpPredicate predicate = new DumpPredicate(this);
         (new h_2(ticks, predicate)).n(sl.a_2.a).b(new LocalizationManager.DumpTimerObserver(this));
      }
   }

   /**
    * Runs only for a loaded index, and not while the previous fetch timer is live. Defaults: 10
    * seconds initial interval, 30 seconds repeat interval.
    */
   public final void startFetchTimer() {
      boolean indexLoaded = this.index.loaded;
      if(indexLoaded) {
         cl.b_2 disposable = this.fetchDisposable;
         if(disposable != null) {
            boolean disposed = disposable.c();
            if(!disposed) {
               return;
            }
         }

         int initialInterval = ConfigManager.getInstance().getInteger("LanrevanUtils.Localizations.Fetch.InitialInterval", 10);
         int interval = ConfigManager.getInstance().getInteger("LanrevanUtils.Localizations.Fetch.Interval", 30);
         StringBuilder message = new StringBuilder();
         message.append("Fetch initial interval is: ");
         message.append(initialInterval);
         message.append(", timer interval set to --> ");
         message.append(interval);
         Log.i("ya.c", message.toString());
         Long initial = Long.valueOf(0L);
         g_2 source = g_2.k(initial);
         long delay = (long)initialInterval;
         TimeUnit unit = TimeUnit.SECONDS;
         g_2 delayed = source.h(delay, unit);
         ObservableInterval ticks = g_2.j((long)interval, unit);
         FetchPredicate predicate = new FetchPredicate(this);
         source = (new h_2(ticks, predicate)).n(sl.a_2.a);
         delayed = delayed.g(source);
         pl.b_2 observer = new pl.b_2() {
            public final void a() {
            }

            public final void d(Object value) {
               Long tick = (Long)value;
               LocalizationManager manager = LocalizationManager.this;
               g_2 progress = manager.fetchLocalizations();
               LoggingObserver logger = new LoggingObserver();
               progress.b(logger);
               // FetchPredicate checks this field, so later ticks are skipped until this fetch's
               // logger reports c() as true.
               manager.progressDisposable = logger;
            }

            public final void onError(Throwable error) {
            }
         };
         delayed.b(observer);
         // Stored so the configuration listener can cancel this timer.
         this.fetchDisposable = observer;
      }
   }

   /**
    * Emits a Fetching/Localizations progress item first, then whatever LocaleFetchSource produces.
    */
   public final ObservableSubscribeOn fetchLocalizations() {
      LanrevanUtilsModuleProgress progress = new LanrevanUtilsModuleProgress("Fetching", "Localizations");
      g_2 source = g_2.k(progress);
      LocaleFetchSource fetchSource = new LocaleFetchSource(this);
      ObservableCreate create = new ObservableCreate(fetchSource);
      return source.g(create).n(sl.a_2.b);
   }

   static final class DumpTimerObserver implements k_2 {
      final LocalizationManager manager;

      DumpTimerObserver(LocalizationManager manager) {
         this.manager = manager;
      }

      public final void a() {
      }

      /**
       * Copies the dirty keys under the read lock and sends them after unlocking, so the lock is
       * never held during the request. With no dirty keys, nothing is sent.
       */
      public final void d(Object value) {
         Long tick = (Long)value;
         ArrayList keys = new ArrayList();
         LocalizationManager owner = this.manager;
         ReentrantReadWriteLock.ReadLock readLock = owner.lock.readLock();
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
         if(count > 0) {
            m_2 request;
            try {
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
               // A failure while building or sending still goes to the result observer, so the
               // keys stay dirty and are retried.
               request = m_2.d(e);
            }

            DumpResultObserver resultObserver = new DumpResultObserver(this, keys);
            request.b(resultObserver);
            // DumpPredicate blocks further dumps until the result observer clears this field.
            owner.dumpResultDisposable = resultObserver;
         }
      }

      public final void e(cl.b_2 disposable) {
         LocalizationManager owner = this.manager;
         owner.dumpDisposable = disposable;
      }

      public final void onError(Throwable error) {
      }
   }
}
