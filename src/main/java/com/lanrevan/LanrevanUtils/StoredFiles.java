/*
 * Saves one object with Java serialization through Android's AtomicFile. AtomicFile writes to a
 * separate file and swaps it in only on finishWrite, so readers never see a half-written file.
 */
package com.lanrevan.LanrevanUtils;

import android.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** The SDK indexes' file writes. */
public final class StoredFiles {
    /**
     * Writes the object to the file through an AtomicFile: a failed write leaves the stored file
     * as it was. False when the write failed.
     */
    public static boolean write(File file, Serializable object) {
        AtomicFile atomicFile = new AtomicFile(file);
        FileOutputStream output = null;
        try {
            output = atomicFile.startWrite();
            ObjectOutputStream stream = new ObjectOutputStream(output);
            stream.writeObject(object);
            stream.flush();
            atomicFile.finishWrite(output);
            return true;
        } catch (Exception e) {
            // output is null when startWrite itself threw, and in that case there is nothing to
            // discard.
            if (output != null) {
                atomicFile.failWrite(output);
            }
            return false;
        }
    }
}
