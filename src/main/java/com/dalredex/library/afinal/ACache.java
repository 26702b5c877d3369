/*
 * Stores strings as files in a per-name subdirectory of the app cache dir and reads them back
 * either as text or as a Java-serialized object. get maps each sanitized name to one shared ACache
 * per absolute path, fileOf turns each key into a file name, and put, read and remove all work on
 * that file. The public data methods are synchronized on the instance, so calls through the same
 * ACache do not interleave. The directory is created lazily on the first put.
 */
package com.dalredex.library.afinal;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small key/value file cache: one directory per cache name under the app cache dir, one file
 * per key.
 */
public class ACache {

    private static final String DEFAULT_NAME = "ACache";

    /**
     * Keyed by absolute directory path, so two names that sanitize to the same string share one
     * instance and its lock; guarded by synchronizing on the map itself.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return get(context, DEFAULT_NAME);
    }

    public static ACache get(Context context, String cacheName) {
        // Each character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore, e.g. "my/cache" becomes "my_cache"; a null or empty name falls back to the
        // default.
        String name = TextUtils.isEmpty(cacheName) ? DEFAULT_NAME : cacheName.replaceAll("[^A-Za-z0-9._-]", "_");
        File dir = new File(context.getCacheDir(), name);
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * Plain keys are used as file names; any other key as the hex of its UTF-8 bytes.
     */
    private File fileOf(String key) {
        // A key of 1 to 120 safe characters is used as the file name unchanged; anything else goes
        // through the hex branch below.
        if (key.matches("[A-Za-z0-9._-]{1,120}")) {
            return new File(cacheDir, key);
        }
        // Example: "a b" fails the pattern because of the space and maps to "x" followed by 61, 20
        // and 62, giving "x612062".
        StringBuilder hex = new StringBuilder("x");
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        return new File(cacheDir, hex.toString());
    }

    public synchronized void put(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value deletes the entry rather than storing anything.
        if (value == null) {
            remove(key);
            return;
        }
        // If the directory can neither be found nor created, the value is silently not stored.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        // FileOutputStream truncates the existing file, so each put replaces the key's previous
        // value entirely.
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] read(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length at open time; the loop repeats read because
            // one call may return fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored text, or null when the key has none.
     */
    public synchronized String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The stored serialized object, or null when the key has none or holds no object.
     */
    public synchronized Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        // Any failure, including plain text from put that lacks a serialization stream header,
        // results in null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // False for a null key, or when File.delete fails, which includes the case where no file
        // exists for the key.
        return key != null && fileOf(key).delete();
    }
}
