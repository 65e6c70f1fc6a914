/*
 * Resolves and creates on-disk locations for stored data. getDatabaseDir builds
 * login_sdk_file/database under the app's files or cache directory, and getOrCreateFile makes an
 * empty file inside a given directory. The Context comes from setContext.
 */
package com.chuanglan.shanyan_sdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DatabaseFileUtil {
    private final static String fileSeparator = File.separator;
    private static File databaseDir = null;
    private static Context context;




    public static File getDatabaseDir() {
        // The directory is computed once and kept in a static field, so later setContext calls or
        // storage-state changes do not move it.
        if (databaseDir == null) {
            databaseDir = createStorageDir(context, getDirName() + fileSeparator + "database");
        }
        return databaseDir;
    }

    /**
     * 外部存储未挂载时改用缓存目录
     */
    private static File createStorageDir(Context context, String dirName) {
        File storageDir;
        // Context is read in both branches, so setContext must precede the first call.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir = new File(context.getCacheDir(), dirName);
        } else {
            storageDir = new File(context.getFilesDir(), dirName);
        }

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return storageDir;
    }


    public static File getOrCreateFile(File dir, String fileName) {
        File file = new File(dir, fileName);
        try {
            if (!file.exists()) {
                // An existing file is left untouched. If creation fails, the error is only printed
                // and the File is still returned.
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    public static void setContext(Context context) {
        DatabaseFileUtil.context = context;
    }

    /**
     * 获取dir，该dir为基础dir
     * @return 文件目录名称
     */
    private static String getDirName() {
        return "login_sdk_file";
    }

}
