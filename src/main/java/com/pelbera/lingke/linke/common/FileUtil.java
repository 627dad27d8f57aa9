/*
 * Makes sure a folder path exists before anything is written under it.
 */
package com.pelbera.lingke.linke.common;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * Creates the folder and its parents when absent. A folder that cannot be created (e.g. on
     * storage the app may not write) is returned as it is.
     */
    public static File creatFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders. Its boolean result is not checked.
            folder.mkdirs();
        }
        return folder;
    }
}
