/*
 * Resolves app-specific storage paths and loads a Drawable from a file path. getFilesSubDir
 * creates the Vendor folder and the requested subfolder under internal storage when they are
 * missing, and returns the path as a string.
 */
package cn.galridor.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils {

    //获取DCIM目录下的文件夹
    public static String getDcimDir(Context context) {
        //获取app在DCIM目录下的路径
        return context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    //获取app私有目录下的子文件夹
    public static String getFilesSubDir(Context context, String dir) {
        File filesDir = context.getFilesDir();

        File vendorDir = new File(filesDir.getAbsolutePath() + "/Vendor");
        if (!vendorDir.exists()) {
            vendorDir.mkdirs();
        }
        // dir may contain separators, and mkdirs creates every missing level, so "a/b" yields
        // …/Vendor/a/b.
        String subDirPath = filesDir.getAbsolutePath() + "/Vendor/" + dir;
        File subDir = new File(subDirPath);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDirPath;
    }

    public static Drawable loadDrawable(Context context, String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            // The drawable is fully read before finally closes the stream; a missing file returns
            // null instead of throwing.
            return Drawable.createFromResourceStream(context.getResources(), null, fis, "src", null);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }
}
