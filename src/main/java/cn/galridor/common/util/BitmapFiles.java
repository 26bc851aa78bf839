/*
 * Moves a picture between three forms: a Bitmap, PNG bytes in a file, and Base64 text. Bitmaps are
 * always compressed as PNG at quality 100 before encoding or saving, and all file output goes
 * through writeFile.
 */
package cn.galridor.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The avatar as a file in the app's files folder and as Base64 text for the server.
 */
public class BitmapFiles {

    /**
     * Loads FileUtils.getFilesSubDir(context, dir)/name, the path the avatar is saved under; null
     * when there is no such file.
     */
    public static Drawable loadDrawable(Context context, String dir, String name) {
        return FileUtils.loadDrawable(context, FileUtils.getFilesSubDir(context, dir) + "/" + name);
    }

    public static void saveBase64ToFile(String base64, String path) throws IOException {
        // Decoding happens before the file is opened, so malformed Base64 throws
        // IllegalArgumentException and leaves no file behind.
        writeFile(path, Base64.decode(base64, Base64.DEFAULT));
    }

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Returns null rather than text when compression fails, so callers can tell a failed
        // bitmap from an encoded one.
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return null;
        }
        // NO_WRAP keeps the text on one line, with no newline characters inserted.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            // Unlike saveBase64ToFile, a write failure is only printed, so the caller gets no sign
            // that the file is missing.
            writeFile(path, out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeFile(String path, byte[] data) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        try {
            // The finally closes the stream even when write throws, and the exception still
            // propagates to the caller.
            fos.write(data);
        } finally {
            fos.close();
        }
    }
}
