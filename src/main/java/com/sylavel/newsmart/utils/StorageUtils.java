/*
 * Helpers for files on shared external storage: locating or creating app folders, writing .nomedia
 * markers, and copying, writing and deleting files. They also save bitmaps and byte arrays, check
 * a content URI for rows, and clear WebView data. The folder helpers return null rather than
 * throwing when a folder can't be made, so callers must null-check, and getInnerStorageDir(String)
 * builds on the no-argument version. Failure reporting differs by method: some return false or
 * null after printing the stack trace, others throw IOException or JustThrowable.
 */
package com.sylavel.newsmart.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.sylavel.newsmart.utils.errors.JustThrowable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class StorageUtils {

    public static final String DIR_NAME_AUDIO = "audio";

    private static final String TAG = Log.getNormalizedTag(StorageUtils.class);

    /**
     * Create inner storage dir if needed.
     *
     * @return dir, if it exists or was created, null is returned otherwise
     */
    public static File getInnerStorageDir() {
        // The path is built under the external storage root rather than from Context, so it
        // depends on that storage being available.
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android" + File.separator + "data" + File.separator + "com.sylavel.newsmart");
        // exists() is checked first because mkdirs returns false for a folder that already exists.
        if (dir.exists() || dir.mkdirs()) {
            return dir;
        } else {
            return null;
        }
    }

    public static File getInnerStorageDir(String dirName) {
        return getInnerStorageDir(dirName, false);
    }

    public static File getInnerStorageDir(String dirName, boolean addNoMediaFile) {
        // If the base folder is null, new File(null, dirName) resolves dirName against the current
        // working directory rather than storage.
        File dir = new File(getInnerStorageDir(), dirName);
        if (dir.exists() || dir.mkdirs()) {
            if (addNoMediaFile) {
                // The result is ignored; createNomediaFile returns false both when the marker
                // already exists and when it can't be made.
                createNomediaFile(dir);
            }
            return dir;
        } else {
            return null;
        }
    }

    public static File getDatabaseDir() {
        return getInnerStorageDir("databases");
    }

    public static File getRootStorageDir(Context ctx) {
        File mediaStorageDir = null;
        if (!isSDCardWritable()) {
            Log.e(TAG, "SD card is not writable");
        } else {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            if (externalStorageDir == null) {
                Log.e(TAG, "Can't get external storage dir from environment");
            } else {
                // Uses the app label's resource id as the folder name source, so the application
                // label must be a string resource: labelRes is 0 for a literal label, and
                // getString(0) throws.
                int appNameId = ctx.getApplicationInfo().labelRes;
                String appName = ctx.getString(appNameId);
                mediaStorageDir = new File(externalStorageDir, appName);
                if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                    Log.e(TAG, "Can't create app dir: " + mediaStorageDir.getAbsolutePath());
                    mediaStorageDir = null;
                } else {
                    // Runs on every successful call; an existing marker is harmless because
                    // createNewFile then just returns false.
                    createNomediaFile(mediaStorageDir);
                }
            }
        }
        return mediaStorageDir;
    }

    /**
     * Returns true only when a new .nomedia file was made. It throws IllegalArgumentException when
     * the path isn't an existing directory, since isDirectory is false for a missing path.
     */
    public static boolean createNomediaFile(File mediaStorageDir) {
        boolean created = false;
        if (!isSDCardWritable()) {
            Log.e(TAG, "SD card is not writable");
        } else if (!mediaStorageDir.isDirectory()) {
            throw new IllegalArgumentException(mediaStorageDir.getPath()
                    + " must be a directory");
        } else if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.i(TAG, "Can't create directory: " + mediaStorageDir.getPath());
        } else {
            try {
                File noMedia = new File(mediaStorageDir, ".nomedia");
                created = noMedia.createNewFile();
            } catch (IOException e) {
                Log.i(TAG, "Can't create \".nomedia\" file in dir: " + mediaStorageDir.getPath());
            }
        }
        return created;
    }

    /**
     * Returns true only after every byte is written and both streams are closed. Any exception,
     * such as a missing source or an unwritable destination, is printed and gives false.
     */
    public static boolean copyFile(File src, File dst) {
        boolean copied = false;
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out;
            try {
                out = new FileOutputStream(dst);
            } catch (FileNotFoundException e) {
                // Closes the already-open source before rethrowing so a bad destination doesn't
                // leak it.
                in.close();
                throw e;
            }

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            try {
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Close the streams
                in.close();
                out.close();
            }
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copied;
    }

    /**
     * Synchronized on the class, so calls through this method never use the shared formatter at
     * the same time.
     */
    public static synchronized String getDateName() {
        return DateUtils.FORMATTER_FILE_NAME.format(new Date());
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        return copyFile(new File(srcPath), new File(dstPath));
    }

    /**
     * Deletes only the contents of dir, not dir itself, recursing through forceDelete. It gives
     * false if dir can't be listed, and otherwise true only if every entry went. &= keeps deleting
     * after a failure, so as much as possible is removed.
     */
    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        boolean isSuccess = true;
        for (File file : files) {
            isSuccess &= forceDelete(file);
        }
        return isSuccess;
    }

    public static boolean forceDelete(File file) {
        boolean isSuccess = true;
        if (file.isDirectory()) {
            // A folder is deleted after its contents because File.delete fails on a non-empty
            // directory; && skips the folder itself when any child failed.
            isSuccess = deleteDirectory(file) && file.delete();
        } else {
            // A file that doesn't exist counts as success.
            boolean filePresent = file.exists();
            if (filePresent) {
                isSuccess = file.delete();
            }
        }
        return isSuccess;
    }

    public static boolean isSDCardWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED (read-write) passes; MEDIA_MOUNTED_READ_ONLY and every other state
        // give false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Encodes as JPEG at quality 100 and returns a File for the same absolute path, or null when
     * the file can't be opened for writing.
     */
    public static File persistBitmapToFile(Bitmap bitmap, File file) {
        FileOutputStream os = null;
        File newFile = null;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            newFile = new File(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return newFile;
    }

    /**
     * Overwrites file with data. An IOException while opening or writing is rethrown as
     * JustThrowable with code 1700, while close failures are ignored.
     */
    public static void persistImageToFile(@NonNull byte[] data, @NonNull File file) throws JustThrowable {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data); // write data to file
        } catch (IOException e) {
            e.printStackTrace();
            throw new JustThrowable(1700);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close(); // close file
                } catch (IOException e) {
                    // sad state of affairs. Pretend everything is ok
                }
            }
        }
    }

    public static void writeTextFile(File destFile, String text) throws IOException {
        // PrintWriter uses the default charset and swallows write errors, so only failing to open
        // destFile throws here.
        PrintWriter printWriter = new PrintWriter(new FileOutputStream(destFile));
        printWriter.write(text);
        printWriter.close();
    }

    /**
     * Copies the whole stream into dst and closes both, including the caller's stream. The nested
     * finally still closes out if closing in throws.
     */
    public static void downloadAndSaveToFile(InputStream is, File dst) throws IOException {
        BufferedInputStream in = new BufferedInputStream(is);
        FileOutputStream out;
        try {
            out = new FileOutputStream(dst);
        } catch (FileNotFoundException e) {
            in.close();
            throw e;
        }
        byte[] data = new byte[1024];
        int bytesRead;

        try {
            while ((bytesRead = in.read(data)) != -1) {
                out.write(data, 0, bytesRead);
            }

            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }

    public static boolean isTherePersisted(@NonNull Context context, @NonNull Uri uri) {
        // No projection, selection or sort order: the check is only whether the URI yields at
        // least one row, and a null cursor counts as none.
        Cursor cursor = context.getContentResolver().query(
                uri,
                null, null, null, null
        );
        boolean isTherePersisted = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }

        return isTherePersisted;
    }

    @UiThread
    public static void clearWebView(Context context, WebView webView) {
        // clearCache(true) removes disk files as well as memory cache, and the WebView cache is
        // shared by the app's WebViews.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearMatches();
        webView.clearSslPreferences();
        // createInstance must run before CookieManager is used on releases before Lollipop.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookie();
        } else {
            // On API 21 and up the removal runs asynchronously with no callback.
            cookieManager.removeAllCookies(null);
        }
    }
}
