/*
 * Holds the served resource list and checksum; load reads it back from its file, sync writes it
 * there, and both set loaded only on success. The lookups and checks lock on the index and settle
 * on the first matching entry, so later duplicates are never reached.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import app.BaseApplication;

import com.lanrevan.LanrevanUtils.StoredFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The served resource index with the local state of each asset; loaded once it was read from or
 * written to its file.
 */
public final class Index implements Serializable {
    public String checksum;
    public final ArrayList<Resource> resources = new ArrayList<>();
    public transient boolean loaded;

    public static File getFile() {
        return new File(BaseApplication.appContext.getFilesDir(), "lanrevan_resources_index");
    }

    /** The stored index, or an empty one that is not loaded. */
    public static Index load() {
        // Any failure, such as a missing file, a corrupt one or a class that no longer matches,
        // gives a fresh empty index with loaded false.
        try (ObjectInputStream stream = new ObjectInputStream(new FileInputStream(getFile()))) {
            Index index = (Index) stream.readObject();
            index.loaded = true;
            return index;
        } catch (Exception e) {
            return new Index();
        }
    }

    /** Valid while every listed resource has its asset. */
    public synchronized boolean isValid() {
        // An empty list counts as valid; a single resource that is not ready, or whose file is
        // gone, makes the whole index invalid.
        for (Resource resource : resources) {
            if (!resource.ready || !resource.getFile().exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The resource with this id (with readyOnly, only when its asset is ready), else null.
     */
    public synchronized Resource findById(long id, boolean readyOnly) throws ResourceTypeCheckingException {
        for (Resource resource : resources) {
            if (resource.id.longValue() == id) {
                // The first id match settles it: with readyOnly, a match that is not ready gives
                // null.
                return !readyOnly || resource.ready ? resource : null;
            }
        }
        return null;
    }

    /**
     * The resource with this name (null if none). One of another type than asked (Any matches
     * every type) throws with check on and gives null with it off.
     */
    public synchronized Resource lookup(String name, Resource.Type type, boolean check) throws ResourceTypeCheckingException {
        for (Resource resource : resources) {
            if (resource.name.equals(name)) {
                // Type Any matches any resource with this name; a mismatch with check on throws
                // with a message that names both types.
                if (type == Resource.Type.Any || resource.type == type) {
                    return resource;
                }
                if (check) {
                    throw new ResourceTypeCheckingException(name + " is " + resource.type + ", not " + type);
                }
                return null;
            }
        }
        return null;
    }

    public synchronized boolean sync() {
        if (!StoredFiles.write(getFile(), this)) {
            return false;
        }
        loaded = true;
        return true;
    }
}
