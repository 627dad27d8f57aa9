/*
 * Empties the app's external cache folder recursively while keeping the folder tree. It does
 * nothing when external storage isn't mounted, and it never touches the internal cache.
 */
package com.pelbera.lingke.linke.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存清理
 */
public class DataCleanManager {

    /**
     * Deletes the files in the external cache folder (the image cache whose size ActMyMore shows
     * lives in its image/ folder). The folders stay for the caches that write into them.
     */
    public static void cleanExternalCache(Context context) {
        // When storage is unmounted or read-only, nothing is deleted and no error is reported.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFiles(context.getExternalCacheDir());
        }
    }

    private static void deleteFiles(File dir) {
        // listFiles gives null for a null dir, a non-directory or an I/O error, so the loop is
        // skipped rather than throwing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFiles(f);
                } else {
                    // The result of delete is ignored, so a file that can't be deleted stays in
                    // place without notice.
                    f.delete();
                }
            }
        }
    }
}
