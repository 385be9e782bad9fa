/*
 * Texts are read under the lock's read lock and are null until fetched, so before then getValue
 * gives null for every key. Each locale's own file name ends in its id. enabled may be null as
 * well as true or false.
 */
package com.lanrevan.LanrevanUtils.Localization.model;

import app.BaseApplication;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One served language: its entry in the locale index and, once fetched, its texts (key to text).
 * The texts are stored in a file of their own.
 */
public final class Locale implements Serializable {
    public String id;
    public String identifier;
    public String value;
    public String name;
    public boolean rtl;
    public Boolean enabled;
    public String checksum;
    public String url;
    public HashMap<String, String> values;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static File getLocaleFile(Locale locale) {
        return new File(BaseApplication.appContext.getFilesDir(), "lanrevan_locale_" + locale.id);
    }

    /**
     * Null when the key has no text or the texts are not loaded.
     */
    public String getValue(String key) {
        lock.readLock().lock();
        String text = values != null ? values.get(key) : null;
        lock.readLock().unlock();
        return text;
    }
}
