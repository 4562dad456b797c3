/*
 * Saves strings and serializable objects so they survive restarts, using one file per key under
 * the app's cache directory. get hands out one instance per directory. put turns the value into
 * bytes (UTF-8 text or Java serialization) and passes them to write, which writes a temporary file
 * and then renames it over the target. getAsString and getAsObject fetch the bytes through read
 * and decode them the same way the matching put encoded them. Every public method locks the
 * instance, so calls on one cache never interleave. Every path to a file goes through fileFor,
 * which is what keeps a key mapped to the same file name.
 */
package com.VELVEVIA.zalvaria;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * File-backed key/value cache. Each key is one file under the app's cache directory
 * (cacheDir/ACache), so the values outlive the process: the launch screen reads back the user
 * and school saved by an earlier run. Strings are stored as UTF-8 text and read with
 * getAsString; other values are stored with Java serialization and read with getAsObject.
 * Entries never expire; remove deletes one.
 */
public class ACache {

    private static final String TAG = "ACache";
    private static final String DIR_NAME = "ACache";

    /** One cache per directory, so every caller of get shares the same instance. */
    private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

    /**
     * Fixed for the life of the instance. The directory is created here and again in write, in
     * case it has been deleted since.
     */
    private final File mCacheDir;

    /**
     * Private, so instances only come from get. The result of mkdirs is not checked; a directory
     * that cannot be made shows up later as a logged write failure.
     */
    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    /**
     * Instances are keyed by the absolute path, so an activity context and the application context
     * share one cache, because both resolve to the same cache directory.
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), DIR_NAME);
        // Locking the map keeps two threads that call get at the same moment from each creating
        // and registering a separate instance.
        synchronized (sInstances) {
            ACache cache = sInstances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                sInstances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * Stores text under the key. A null value removes the entry, so getAsString then gives null.
     */
    public synchronized void put(String key, String value) {
        // A null value is routed to remove, because value.getBytes would otherwise throw on null.
        if (value == null) {
            remove(key);
            return;
        }
        try {
            write(key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "put " + key, e);
        }
    }

    /**
     * Stores a serializable value under the key. A null value is stored too and reads back as
     * null.
     */
    public synchronized void put(String key, Serializable value) {
        // The object is serialized into memory first, so a failing writeObject (for example a
        // field that is not serializable) never touches the existing file.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(bytes);
            // A null value is written as a null reference, and readObject later returns null for
            // it.
            out.writeObject(value);
            out.flush();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "put " + key, e);
        } finally {
            close(out);
        }
    }

    /**
     * Returns the text stored under the key, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // Decodes whatever bytes are stored. An entry written by the serializable put comes
            // back as scrambled text, not as null.
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Returns the object stored under the key, or null when there is none or it cannot be read
     * back (for example an entry stored as text, or a class that changed).
     */
    public synchronized Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            // The catch of Exception also covers text entries (corrupt stream header) and classes
            // that are missing or have changed; all of these become null.
            return in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "getAsObject " + key + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Deletes the entry. Returns true when one was there and is now gone.
     */
    public synchronized boolean remove(String key) {
        // File.delete returns false when no file existed, so removing a missing key is harmless.
        return fileFor(key).delete();
    }

    private File fileFor(String key) {
        String name;
        try {
            // URL encoding keeps a key inside the cache directory: "a b/c" becomes "a+b%2Fc". A
            // plain key such as "supermarket_date" is unchanged.
            name = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 is unsupported. The hash-based name never matches an encoded
            // name, so entries stored this way are kept apart.
            name = String.valueOf(key.hashCode());
        }
        return new File(mCacheDir, name);
    }

    /** Writes to a temporary file first, so a failed write leaves the old value in place. */
    private void write(String key, byte[] data) {
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        File file = fileFor(key);
        // The temporary file sits next to the target, so renameTo works within one directory.
        File tmp = new File(mCacheDir, file.getName() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            out.flush();
            // The stream is closed before the rename, and setting out to null stops finally from
            // closing it a second time.
            out.close();
            out = null;
            // If the rename fails while the target exists, the old file is deleted and the rename
            // is tried once more. Between those two steps the old value is already gone.
            if (!tmp.renameTo(file)) {
                file.delete();
                if (!tmp.renameTo(file)) {
                    Log.e(TAG, "cannot store " + key);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "write " + key, e);
        } finally {
            close(out);
            // Always runs. After a successful rename the temporary file no longer exists and
            // delete just returns false; after a failure it removes the leftover.
            tmp.delete();
        }
    }

    private byte[] read(String key) {
        File file = fileFor(key);
        // A missing file yields null, which both getters pass on as "no entry".
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            Log.w(TAG, "read " + key + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Loads the whole file into memory in chunks of at most 4096 bytes; a 10000-byte file takes at
     * least three reads before read returns -1.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Accepts null and swallows close errors, so the finally blocks can never replace a method's
     * result or its real exception.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
