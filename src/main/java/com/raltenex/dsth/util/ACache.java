/*
 * Reads objects back from a disk cache kept in the ACache folder of the app cache directory. Each
 * key has one file, named by the key's hashCode. get makes sure the folder exists, and getAsObject
 * deserializes the file with Java serialization, returning null when the file is absent or
 * unreadable.
 */
package com.raltenex.dsth.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * 磁盘缓存：每个 key 一个文件，存放序列化的对象
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // The mkdirs result is ignored; a folder that already exists is fine.
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * @return 缓存的对象，没有或读取失败时为 null
     */
    public Object getAsObject(String key) {
        // For key "abc" the hashCode is 96354, so the file is named "96354". Keys with equal
        // hashes share a file, and a null key throws here.
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
