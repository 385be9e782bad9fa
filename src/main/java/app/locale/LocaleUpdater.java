package app.locale;

import al.m_2;

import android.util.AtomicFile;

import app.loader2.JsonUtils;

import com.lanrevan.LanrevanUtils.Localization.model.Locale;

import dl.c_2;
import dl.d_2;

import gm.l_2;

import app.util.h_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One class serves both d_2 and c_2. Each method casts target to its own type, so an instance
 * supports only the method matching the object it was built with.
 */
public final /* synthetic */ class LocaleUpdater implements d_2, c_2 {
    public final /* synthetic */ Object target;

    public /* synthetic */ LocaleUpdater(Object obj) {
        this.target = obj;
    }

    @Override // dl.c_2
    public final void accept(Object obj) {
        // accept needs an l_2 target and passes obj through unchanged.
        l_2 function1 = (l_2) this.target;
        h_2.f(function1, "$tmp0");
        function1.invoke(obj);
    }

    @Override // dl.d_2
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
            // m_2.d but leaves the new values in memory.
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
            // m_2.e(locale) is returned only after finishWrite succeeded.
            return written ? m_2.e(locale) : m_2.d(new Throwable("could not write locale file"));
        } catch (Exception e) {
            e.printStackTrace();
            return m_2.d(e);
        }
    }
}
