package app.locale;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.util.AtomicFile;

import app.loader2.JsonUtils;

import com.lanrevan.LanrevanUtils.Localization.model.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One class serves both Function and Consumer. Each method casts target to its own type, so an instance
 * supports only the method matching the object it was built with.
 */
public final /* synthetic */ class LocaleUpdater implements Function, Consumer {
    public final /* synthetic */ Object target;

    public /* synthetic */ LocaleUpdater(Object obj) {
        this.target = obj;
    }

    @Override // Consumer
    public final void accept(Object obj) {
        // accept needs a Function1 target and passes obj through unchanged.
        Function1 function1 = (Function1) this.target;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(obj);
    }

    @Override // Function
    public final Object apply(Object obj) {
        Locale locale = (Locale) this.target;
        JSONObject json = (JSONObject) obj;
        locale.getClass();
        boolean written = false;
        try {
            // The values map is parsed before the lock is taken, so a malformed "values" object
            // fails without touching locale.values.
            HashMap<String, String> stringMap = JsonUtils.toStringMap(json.getJSONObject("values"));
            locale.lock.writeLock().lock();
            locale.values = stringMap;
            locale.lock.writeLock().unlock();
            // Values are already replaced at this point, so a missing "checksum" still returns
            // Single.error but leaves the new values in memory.
            locale.checksum = json.getString("checksum");
            File localeFile = Locale.getLocaleFile(locale);
            localeFile.getAbsolutePath();
            AtomicFile atomicFile = null;
            FileOutputStream fileOutputStream = null;
            try {
                atomicFile = new AtomicFile(localeFile);
                // AtomicFile writes to a side file and replaces the target only on finishWrite, so
                // a failed write keeps the previous file.
                fileOutputStream = atomicFile.startWrite();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(locale);
                objectOutputStream.close();
                atomicFile.finishWrite(fileOutputStream);
                written = true;
            } catch (Exception ignored) {
                // Roll back a started write; the result stays unwritten
                if (atomicFile != null && fileOutputStream != null) {
                    atomicFile.failWrite(fileOutputStream);
                }
            }
            // Single.just(locale) is returned only after finishWrite succeeded.
            return written ? Single.just(locale) : Single.error(new Throwable("could not write locale file"));
        } catch (Exception e) {
            e.printStackTrace();
            return Single.error(e);
        }
    }
}
