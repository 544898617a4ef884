/*
 * Sets up process-wide libraries and stores once per process in onCreate, in a fixed order: crash
 * reporting and tweet composing through Fabric, the Facebook SDK, Omniture analytics, the Chest
 * store, cookie storage, sign-out state, fonts and the universal image loader. The image loader
 * setup also keeps default display options, which screens later copy through
 * getDefaultImageOptionsBuilder. The database overrides put databases in a directory from the
 * app's StorageUtils when it returns one, and in debug builds with a writable SD card they open
 * them there directly.
 */
package com.sylavel.newsmart.ui;

import android.annotation.TargetApi;
import android.app.Application;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.ViewConfiguration;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.sylavel.newsmart.data.Chest;
import com.sylavel.newsmart.data.analytics.omniture.OmnitureDelegate;
import com.sylavel.newsmart.processor.operations.impl.auth.SignOutOperation;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.sylavel.newsmart.utils.cookies.AndroidCookieStore;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Custom {@link android.app.Application} implementation
 */
public class NewsmartApp extends Application {
    private static final String TAG = Log.getNormalizedTag(NewsmartApp.class);
    /**
     * Disk cache limit in bytes: 10 * 1024 * 1024 = 10,485,760.
     */
    private static final int IMAGE_LOADER_DISC_CACHE = 10 * 1024 * 1024; //10Mb
    /**
     * Memory cache limit in bytes: 2 * 1024 * 1024 = 2,097,152.
     */
    private static final int IMAGE_LOADER_MEMORY_CACHE = 2 * 1024 * 1024; //2 Mb
    /**
     * Set in initImageLoader during onCreate and read by getDefaultImageOptionsBuilder; it is null
     * before that.
     */
    private DisplayImageOptions mDefaultImageOptions;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Crashlytics and Tweet composer
        Fabric.with(this, new Crashlytics(), new TweetComposer());
        FacebookSdk.sdkInitialize(this);

        OmnitureDelegate
                .init(this);

        // Initialize Chest and mark this as a new application launch
        Chest.init(this, "newsmart_release");
        // Written on every process start, after Chest.init has named the store.
        Chest.putBoolean("is_new_launch_extra", true);
        // Initialize cookie storage
        AndroidCookieStore.init(this);
        // Reset sign out state
        SignOutOperation.reset();
        // Init fonts store
        FontUtils.init(getAssets());
        // Init image loader
        initImageLoader();

        // Try to add menu button to the top application bar
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                // Reflection sets the private static sHasPermanentMenuKey on the shared
                // ViewConfiguration to false, so the platform treats the device as having no
                // hardware menu key and shows an overflow menu in the action bar. Any reflection
                // failure, such as the field being absent, is only logged.
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "can't add software menu", e);
        }
    }

    /**
     * Initializes default configurations for universal image loader - disk cache and memory cache
     */
    private void initImageLoader() {
        // By default every image is cached in memory and on disk, and stretched to exactly the
        // target view size.
        mDefaultImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        try {
            ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
                    .memoryCache(new LruMemoryCache(IMAGE_LOADER_MEMORY_CACHE))
                    .diskCache(new LruDiskCache(StorageUtils.getCacheDirectory(this, true), new HashCodeFileNameGenerator(), IMAGE_LOADER_DISC_CACHE))
                    .imageDownloader(new BaseImageDownloader(this))
                    .defaultDisplayImageOptions(mDefaultImageOptions).build();
            ImageLoader.getInstance().init(imageLoaderConfig);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the app keeps running with ImageLoader not initialized.
            Log.c(TAG, "UIL was not initialized.", e);
        }
    }

    /**
     * Provide default image options for ImageLoader. This methods returns builder instance, so it can be extended.
     *
     * @return builder which was initialized with default {@link DisplayImageOptions}
     */
    public DisplayImageOptions.Builder getDefaultImageOptionsBuilder() {
        // cloneFrom copies the defaults into a fresh builder, so callers can change options
        // without altering mDefaultImageOptions.
        return new DisplayImageOptions.Builder()
                .cloneFrom(mDefaultImageOptions);
    }

    @NonNull
    @Override
    public File getDatabasePath(@NonNull String name) {
        File databaseFileDir = com.sylavel.newsmart.utils.StorageUtils.getDatabaseDir();
        // This applies in every build, and a null directory from StorageUtils falls back to the
        // platform path.
        return databaseFileDir == null ? super.getDatabasePath(name) : new File(databaseFileDir, name);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    @NonNull
    public SQLiteDatabase openOrCreateDatabase(@NonNull String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        SQLiteDatabase database;
        // Release builds, and debug builds without a writable SD card, use the platform method.
        // Otherwise the file at getDatabasePath is opened directly, and mode and errorHandler are
        // not passed on.
        if (!Chest.BuildInfo.isDebugBuild()) {
            database = super.openOrCreateDatabase(name, mode, factory, errorHandler);
        } else if (!com.sylavel.newsmart.utils.StorageUtils.isSDCardWritable()) {
            database = super.openOrCreateDatabase(name, mode, factory, errorHandler);
        } else {
            File databaseFile = getDatabasePath(name);
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile.getAbsolutePath(), factory);
        }
        return database;
    }

    @Override
    @NonNull
    public SQLiteDatabase openOrCreateDatabase(@NonNull String name, int mode, SQLiteDatabase.CursorFactory factory) {
        SQLiteDatabase database;
        // Same routing as the overload above, for callers without an error handler.
        if (!Chest.BuildInfo.isDebugBuild()) {
            database = super.openOrCreateDatabase(name, mode, factory);
        } else if (!com.sylavel.newsmart.utils.StorageUtils.isSDCardWritable()) {
            database = super.openOrCreateDatabase(name, mode, factory);
        } else {
            File databaseFile = getDatabasePath(name);
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile.getAbsolutePath(), factory);
        }
        return database;
    }
}
