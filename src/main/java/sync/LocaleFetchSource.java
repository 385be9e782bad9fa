/*
 * Syncs the app's localizations with the server on each subscription. The index reply updates
 * manager.index in place: its default locale, and each served entry's fields copied onto the held
 * Locale or a new one. Entries needing texts become fetches through LocaleUpdater, while the
 * others go straight into index.locales. The fetch stream and this source's emitter are handed to
 * LocaleSyncObserver, and only that observer ever signals the emitter.
 */
package sync;

import app.loader2.HttpClient;
import app.locale.LocaleUpdater;

import com.lanrevan.LanrevanUtils.Localization.model.Index;
import com.lanrevan.LanrevanUtils.Localization.model.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

import localization.LocaleSyncObserver;
import localization.LocalizationManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the served locale index and keeps its default, then fetches the texts of each locale whose
 * checksum changed (or whose texts are not held yet). Each fetched Locale goes to
 * LocaleSyncObserver, which stores the index when all are done.
 */
public final class LocaleFetchSource implements ObservableOnSubscribe {
    public final LocalizationManager manager;

    public LocaleFetchSource(LocalizationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // The index request goes out only on subscription, and its Single becomes an Observable so
        // that flatMap can return the locale fetches.
        HttpClient.getWithTimeout(String.format(java.util.Locale.US, "localizations/%s", "com.example.app")).toObservable()
                .flatMap(json -> {
                    Index index = manager.index;
                    // A missing key here or in any entry throws JSONException, which flatMap
                    // passes to LocaleSyncObserver as the stream's error.
                    index.defaultLocale = json.getString("default");
                    JSONArray served = json.getJSONArray("locales");
                    ArrayList<Observable<Locale>> fetches = new ArrayList<>();
                    for (int i = 0; i < served.length(); i++) {
                        JSONObject entry = served.getJSONObject(i);
                        String id = entry.getString("id");
                        // The held Locale is updated in place, so a current locale stays current.
                        Locale locale = index.locales.get(id);
                        if (locale == null) {
                            locale = new Locale();
                            locale.id = id;
                        }
                        locale.identifier = entry.getString("identifier");
                        locale.value = entry.getString("value");
                        locale.name = entry.getString("name");
                        locale.rtl = entry.getBoolean("rtl");
                        locale.enabled = entry.getBoolean("enabled");
                        locale.url = entry.getString("url");
                        // A fetch is needed when the texts are absent or the served checksum
                        // differs from the held one; otherwise only the index entry is refreshed.
                        if (locale.values == null || !entry.getString("checksum").equals(locale.checksum)) {
                            fetches.add(HttpClient.getWithTimeout(locale.url).flatMap(new LocaleUpdater(locale)).toObservable());
                        } else {
                            index.locales.put(id, locale);
                        }
                    }
                    // One after another, so the index keeps the served order (the first served locale is the default).
                    return Observable.concat(fetches);
                })
                .subscribe(new LocaleSyncObserver(manager, emitter));
    }
}
