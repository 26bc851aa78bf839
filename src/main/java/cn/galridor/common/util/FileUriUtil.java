/*
 * Wraps a file in a content Uri through the FileProvider whose authority is the package name plus
 * ".fileprovider"; getUriForFile throws if the manifest declares no such provider.
 */
package cn.galridor.common.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A content Uri for a file of the app's, to hand to the camera and the crop screen.
 */
public class FileUriUtil {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
