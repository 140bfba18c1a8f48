package com.seltatra.screen.locker.tool;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small object cache kept as files in the app's cache folder, so entries outlive the process.
 * Each file holds the expiry time (0: never) followed by the serialized object.
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        // The system may clear the cache folder when storage runs low, so any entry can disappear.
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, Serializable value) {
        write(key, value, 0);
    }

    /** Kept for the given number of seconds. */
    public void put(String key, Serializable value, int seconds) {
        // 1000L makes this a long multiplication. In int, anything over 2,147,483 seconds (about
        // 24.8 days) would overflow.
        write(key, value, System.currentTimeMillis() + seconds * 1000L);
    }

    /**
     * Written to a temporary file of its own and renamed, so a reader never sees half an entry.
     */
    private void write(String key, Serializable value, long expiry) {
        File tmp = null;
        try {
            // The temporary file is in the same folder so the rename stays on one file system. The
            // generated name keeps writers apart.
            tmp = File.createTempFile("." + key + ".", ".tmp", mDir);
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
            try {
                out.writeLong(expiry);
                out.writeObject(value);
            } finally {
                out.close();
            }
            // If the rename fails, the new value is dropped and any earlier entry stays.
            if (!tmp.renameTo(new File(mDir, key))) {
                tmp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    /** The stored object, or null when there is none, it expired, or it cannot be read. */
    public Object getAsObject(String key) {
        File file = new File(mDir, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                long expiry = in.readLong();
                // An expiry of 0 never expires. An expired entry is deleted when it is read.
                if (expiry != 0 && System.currentTimeMillis() > expiry) {
                    file.delete();
                    return null;
                }
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        new File(mDir, key).delete();
    }
}
