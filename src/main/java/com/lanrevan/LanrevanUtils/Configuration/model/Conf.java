/*
 * getValue reads the map under the read lock and gives null for a missing key. persisted is
 * transient, so it is false on any copy read back from the file, while the lock is serialized with
 * the rest.
 */
package com.lanrevan.LanrevanUtils.Configuration.model;

import app.BaseApplication;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The served configuration: key to text, with the checksum it came with. Stored whole in one file.
 */
public final class Conf implements Serializable {
    public String checksum;
    public HashMap<String, String> values = new HashMap<>();
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public transient boolean persisted;

    public static File getStorageFile() {
        return new File(BaseApplication.appContext.getFilesDir(), "lanrevan_configuration");
    }

    public String getValue(String key) {
        lock.readLock().lock();
        String value = values.get(key);
        lock.readLock().unlock();
        return value;
    }
}
