/*
 * Models one resource from an index JSON entry and tracks the asset stored for it on the device.
 * The constructor reads the fixed id and passes the rest to update. Later calls reuse update to
 * merge a fresh entry and get back the set of what changed; a changed checksum also clears ready
 * and loaded. applyDownload moves a checked download into the per-id file that getFile names, and
 * getData, saveTo, writeTo and deleteAsset read or remove that same file. The path is built from
 * id and ext, so after ext changes every later call works on a different file.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import app.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One served resource (an icon or image) as listed in the index, and the state of its local asset.
 */
public final class Resource implements Serializable {
    /**
     * update maps only "icon" and "image"; any other served type, or a missing one, becomes Other,
     * so Any never comes from parsing.
     */
    public enum Type { Icon, Image, Other, Any }

    /** Lower levels are fetched first; the start screen waits for ESSENTIAL. */
    public enum Priority {
        ESSENTIAL(0), IMMEDIATE(1);

        public final int level;

        Priority(int level) {
            this.level = level;
        }
    }

    /**
     * update adds one flag per changed group. A change of type and a change of ext both land in
     * ATTRIBUTESUPDATED.
     */
    public enum ResourceUpdateResult { ATTRIBUTESUPDATED, PRIORITYCHANGED, NAMECHANGED, ORDERCHANGED, ASSETDIRTY }

    /**
     * Set once from the required "id" field and never touched by update, so getFile always names
     * the asset by the same id.
     */
    public final Integer id;
    public String name;
    public Type type;
    public Priority priority;
    public Integer order;
    public String ext;
    public Long size;
    public String checksum;
    /**
     * Written only by applyDownload and left alone by update, so after a checksum change it still
     * holds the MD5 of the previous asset.
     */
    public String localChecksum;
    public Long assetVersion;
    /**
     * ready and loaded are set true only by applyDownload, and are cleared together by update when
     * a known checksum changes.
     */
    public boolean ready;
    public boolean loaded;
    /** Served extra attributes (an icon's "color"). */
    public final Map<String, Object> properties = new HashMap<>();

    /**
     * getInt throws JSONException when "id" is missing. During this first update every field is
     * still null, so the returned set is empty and is dropped.
     */
    public Resource(JSONObject json) throws JSONException {
        this.id = json.getInt("id");
        update(json);
    }

    /**
     * Takes the served fields and tells what changed; a new checksum makes the asset dirty.
     */
    public EnumSet<ResourceUpdateResult> update(JSONObject json) throws JSONException {
        // Each check compares against the old value only when that value is non-null, so the first
        // call reports no changes.
        EnumSet<ResourceUpdateResult> results = EnumSet.noneOf(ResourceUpdateResult.class);
        String newName = json.getString("name");
        if (name != null && !name.equals(newName)) {
            results.add(ResourceUpdateResult.NAMECHANGED);
        }
        name = newName;
        // The served text is uppercased in the US locale before valueOf, so "essential" maps to
        // ESSENTIAL and a missing field maps to IMMEDIATE. Any other name throws
        // IllegalArgumentException.
        Priority newPriority = Priority.valueOf(json.optString("priority", "immediate").toUpperCase(java.util.Locale.US));
        if (priority != null && priority != newPriority) {
            results.add(ResourceUpdateResult.PRIORITYCHANGED);
        }
        priority = newPriority;
        // optInt gives 0 when "order" is absent, so dropping the field reports ORDERCHANGED
        // whenever the old order was not 0.
        Integer newOrder = json.optInt("order", 0);
        if (order != null && !order.equals(newOrder)) {
            results.add(ResourceUpdateResult.ORDERCHANGED);
        }
        order = newOrder;
        String typeName = json.optString("type", "other");
        Type newType = typeName.equals("icon") ? Type.Icon : typeName.equals("image") ? Type.Image : Type.Other;
        String newExt = json.optString("ext", "png");
        // For example, ext going from "png" to "jpg" reports ATTRIBUTESUPDATED, and getFile then
        // names <id>.jpg instead of <id>.png.
        if ((type != null && type != newType) || (ext != null && !ext.equals(newExt))) {
            results.add(ResourceUpdateResult.ATTRIBUTESUPDATED);
        }
        type = newType;
        ext = newExt;
        // optLong gives 0 when "size" is absent, and changes of size are never reported.
        size = json.optLong("size");
        String newChecksum = json.getString("checksum");
        // Only a change away from a known checksum marks the asset dirty. The first checksum
        // leaves ready and loaded as they were.
        if (checksum != null && !checksum.equals(newChecksum)) {
            results.add(ResourceUpdateResult.ASSETDIRTY);
            ready = false;
            loaded = false;
        }
        checksum = newChecksum;
        // Served properties are merged in: keys are added or overwritten, but a key missing from a
        // newer entry stays in the map.
        JSONObject props = json.optJSONObject("properties");
        if (props != null) {
            for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
                String key = keys.next();
                properties.put(key, props.get(key));
            }
        }
        return results;
    }

    public File getFile() {
        // The file sits in lanrevan_resources under the app's private files directory. For
        // example, id 42 with ext "png" gives 42.png.
        return new File(new File(BaseApplication.appContext.getFilesDir(), "lanrevan_resources"), id + "." + ext);
    }

    /**
     * Takes a downloaded file as this resource's asset when its MD5 matches the served checksum.
     */
    public boolean applyDownload(String md5, Long version, File file) {
        // This is an exact, case-sensitive string compare, so both checksums must use the same hex
        // case. A null md5 throws NullPointerException.
        if (!md5.equals(checksum)) {
            return false;
        }
        File target = getFile();
        // mkdirs creates the folder on first use. Its result is not checked, so a missing folder
        // shows up as the rename below failing.
        target.getParentFile().mkdirs();
        // renameTo moves the file rather than copying it. On failure all state fields keep their
        // old values.
        if (!file.renameTo(target)) {
            return false;
        }
        // State changes only after the file is in place, so ready and loaded are set only once the
        // asset exists at getFile.
        localChecksum = md5;
        assetVersion = version;
        ready = true;
        loaded = true;
        return true;
    }

    /** The asset's bytes, or null while it cannot be read. */
    public byte[] getData() {
        try {
            // Reads the whole asset into one array, so memory use grows with the asset size.
            return Files.readAllBytes(getFile().toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the asset to the file, replacing it. */
    public void saveTo(File file) throws IOException {
        // Throws NoSuchFileException, which is an IOException, when no asset has been stored yet.
        Files.copy(getFile().toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void writeTo(File file) throws IOException {
        saveTo(file);
    }

    public boolean deleteAsset() {
        File file = getFile();
        // Returns true when no asset file remains, and a file that never existed counts as
        // deleted. ready and loaded are not reset here.
        return !file.exists() || file.delete();
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
