/*
 * Applied to the JSON from a configuration fetch, it compares the response checksum with the
 * stored Conf's. When they differ, it swaps in the new values, records the checksum and serializes
 * the whole Conf through AtomicFile. A successful save marks Conf persisted and emits on
 * ConfigManager.changes to restart the timers. Each success path returns an empty Observable;
 * failures become Observable.error, which reaches ProgressLogger.
 */
package config.sync;

import android.util.AtomicFile;
import android.util.Log;

import app.loader2.JsonUtils;

import com.lanrevan.LanrevanUtils.Configuration.model.Conf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public final class ConfigSyncFunction implements Function {
    public final ConfigManager owner;

    public ConfigSyncFunction(ConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object obj) {
        JSONObject response = (JSONObject) obj;
        ConfigManager owner = this.owner;
        Conf conf = owner.conf;
        try {
            // A missing "checksum" or "values" key throws and becomes an error through the outer
            // catch.
            String string = response.getString("checksum");
            if (!string.equals(conf.checksum)) {
                HashMap<String, String> stringMap = JsonUtils.toStringMap(response.getJSONObject("values"));
                ReentrantReadWriteLock reentrantReadWriteLock = conf.lock;
                reentrantReadWriteLock.writeLock().lock();
                // The map is replaced under Conf's write lock, so any reader taking that lock sees
                // either the old map or the new one.
                conf.values = stringMap;
                reentrantReadWriteLock.writeLock().unlock();
                // The checksum is set before the write, so it stays in memory even if the save
                // below fails.
                conf.checksum = string;
                boolean saved;
                FileOutputStream startWrite = null;
                AtomicFile atomicFile = null;
                try {
                    File file = Conf.getStorageFile();
                    atomicFile = new AtomicFile(file);
                    // AtomicFile commits the new content only in finishWrite; failWrite discards
                    // the partial output and leaves the previous file in place.
                    startWrite = atomicFile.startWrite();
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(startWrite);
                    objectOutputStream.writeObject(conf);
                    objectOutputStream.close();
                    atomicFile.finishWrite(startWrite);
                    saved = true;
                    conf.persisted = true;
                } catch (Exception e) {
                    // If the failure came before startWrite returned a stream, there is nothing to
                    // roll back.
                    if (atomicFile != null && startWrite != null) {
                        atomicFile.failWrite(startWrite);
                    }
                    saved = false;
                }
                if (saved) {
                    owner.changes.onNext(Boolean.TRUE);
                    return Observable.empty();
                }
                Exception failure = new Exception("sync failed!");
                return Observable.error(failure);
            }
            Log.i("NZ.Configurations", "no need to sync");
            return Observable.empty();
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
