package com.cyjh.share.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static File getFileByAbsolutePath(String dir, String name) {
        return new File(dir, name);
    }

    /**
     * @return the file's text, null when it can't be read
     */
    public static String readStringFromFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeStringToFile(File file, String text) {
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "writeStringToFile", e);
        }
    }

    /**
     * @return the file name in folder path of the app's files, the folder created
     */
    public static File getFileByPath(Context context, String path, String name) {
        File dir = new File(context.getFilesDir(), path);
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * @return folder name in the app's data folder, created
     */
    public static File createDataDataFileDir(Context context, String name) {
        File dir = new File(context.getFilesDir().getParentFile(), name);
        dir.mkdirs();
        return dir;
    }

    public static boolean deleteSingleFile(File file) {
        return file.isFile() && file.delete();
    }
}
