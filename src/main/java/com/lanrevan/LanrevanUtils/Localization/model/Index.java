/*
 * Maps locale ids to Locale entries in served order. selectLocale switches only to a locale whose
 * texts are present. save writes the whole index to one file and marks it loaded only when the
 * write succeeds. currentLocale and loaded are transient, so a copy read back from the file starts
 * with both unset.
 */
package com.lanrevan.LanrevanUtils.Localization.model;

import app.BaseApplication;

import com.lanrevan.LanrevanUtils.StoredFiles;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The served locale index (id to Locale, in served order), its default and the selected locale;
 * loaded once
 * it was read from or written to its file. Stored in one file with the texts.
 */
public final class Index implements Serializable {
    public String defaultLocale;
    public final LinkedHashMap<String, Locale> locales = new LinkedHashMap<>();
    public String selectedLocale;
    public transient Locale currentLocale;
    public transient boolean loaded;

    public static File getFile() {
        return new File(BaseApplication.appContext.getFilesDir(), "lanrevan_localizations");
    }

    /**
     * The selected locale's id, else the served default.
     */
    public String getCurrentLocaleId() {
        // Null when there is neither a selection nor a served default.
        return selectedLocale != null ? selectedLocale : defaultLocale;
    }

    /**
     * Makes id the current locale. False when the index has no such locale or its texts were never
     * fetched; with save, the index is stored after a successful selection.
     */
    public boolean selectLocale(String id, boolean save) {
        Locale locale = locales.get(id);
        if (locale == null || locale.values == null) {
            return false;
        }
        selectedLocale = id;
        currentLocale = locale;
        // The selection stays in memory even when the save then fails; without save, this returns
        // true and writes nothing.
        return !save || save();
    }

    public boolean save() {
        if (!StoredFiles.write(getFile(), this)) {
            return false;
        }
        loaded = true;
        return true;
    }
}
