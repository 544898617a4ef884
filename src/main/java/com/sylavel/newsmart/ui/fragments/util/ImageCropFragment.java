/*
 * Lets the user crop an image into a square avatar and hands the result back to the caller.
 * onCreateView disables the controls and starts a loader that decodes the image named by the
 * "file_path_uri_extra" Uri argument; when the bitmap arrives the controls are re-enabled and the
 * image shown, or an error is shown and the screen closed if nothing loaded. Cancel returns
 * RESULT_CANCELED; Done runs PersistAvatarImageAsyncTask, which takes the crop on the UI thread,
 * scales and writes it to a cache file in the background, and returns that file's Uri with
 * RESULT_OK.
 */
package com.sylavel.newsmart.ui.fragments.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.edmodo.cropper.CropImageView;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.fragments.BaseRefreshFragment;
import com.sylavel.newsmart.ui.widgets.RefreshLayout;
import com.sylavel.newsmart.utils.FontUtils;
import com.sylavel.newsmart.utils.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageCropFragment extends BaseRefreshFragment implements View.OnClickListener {

    private static final String TAG = Log.getNormalizedTag(ImageCropFragment.class);

    /**
     * Only needs to be unique among loaders in this fragment's LoaderManager.
     */
    private static final int LOADER_ID = 7192;
    /**
     * The saved avatar is always exactly this many pixels wide and high.
     */
    private static final int MAX_DIMENSION_FOR_AVATAR = 200;

    @InjectView(R.id.refresh_container)
    protected RefreshLayout mRefreshLayout;
    @InjectView(R.id.civ_crop_image)
    protected CropImageView mCropImageView;
    @InjectView(R.id.btn_crop_image_done)
    protected Button mDoneButton;
    @InjectView(R.id.btn_crop_image_cancel)
    protected Button mCancelButton;

    private final LoaderManager.LoaderCallbacks<Bitmap> mBitmapLoaderCallbacks = new LoaderManager.LoaderCallbacks<Bitmap>() {

        @Override
        public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
            // The arguments must carry the image Uri under this key; BitmapLoader calls toString
            // on it, so a missing Uri fails here.
            Uri bitmapUri = args.getParcelable("file_path_uri_extra");
            return new BitmapLoader(getActivity(), bitmapUri);
        }

        @Override
        public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
            enableInterface(true);
            mRefreshLayout.setRefreshing(false);
            Log.d(TAG, "Loader finished");
            // A null bitmap means the image could not be loaded, so the user is told and sent back
            // instead of being left with an empty crop view.
            if (data == null) {
                showError(R.string.error_file_not_found);
                onUpNavigationInvoked();
            } else {
                mCropImageView.setImageBitmap(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<Bitmap> loader) {
            Log.d(TAG, "Loader reseted");
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_image_crop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, root);

        FontUtils.setMediumTypeface(mDoneButton);
        FontUtils.setLightTypeface(mCancelButton);

        mDoneButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Controls stay disabled until the bitmap arrives, so Done cannot crop an empty view.
        enableInterface(false);
        mRefreshLayout.setRefreshing(true);

        // AsyncTaskLoader starts nothing on its own, so forceLoad is needed to run
        // loadInBackground; initLoader reuses an existing loader with the same id, and forceLoad
        // then loads again.
        getLoaderManager().initLoader(LOADER_ID, getArguments(), mBitmapLoaderCallbacks).forceLoad();

        return root;
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_crop_image_cancel:
                setResult(Activity.RESULT_CANCELED);
                onUpNavigationInvoked();
                break;
            case R.id.btn_crop_image_done:
                // A fresh task per click, since an AsyncTask can execute only once.
                new PersistAvatarImageAsyncTask().execute();
                break;
        }
    }

    private void enableInterface(boolean isEnabled) {
        mCropImageView.setEnabled(isEnabled);
        mDoneButton.setEnabled(isEnabled);
        mCancelButton.setEnabled(isEnabled);
    }

    /**
     * Static so the loader does not hold the fragment, which may be recreated while the load runs.
     */
    public static class BitmapLoader extends AsyncTaskLoader<Bitmap> {

        private final String mBitmapUri;

        public BitmapLoader(Context context, Uri bitmapUri) {
            super(context);

            mBitmapUri = bitmapUri.toString();
        }

        @Override
        public Bitmap loadInBackground() {
            // A blocking call, allowed here because AsyncTaskLoader runs this off the main thread;
            // a failed load yields null, which onLoadFinished handles.
            return ImageLoader.getInstance().loadImageSync(mBitmapUri);
        }
    }

    private class PersistAvatarImageAsyncTask extends AsyncTask<Void, Void, File> {

        private Bitmap croppedAvatar;
        private Context appContext;

        @Override
        protected void onPreExecute() {
            enableInterface(false);
            mRefreshLayout.setRefreshing(true);
            croppedAvatar = mCropImageView.getCroppedImage();
            appContext = getActivity().getApplicationContext();
        }

        @Override
        protected File doInBackground(@NonNull Void... params) {
            // The crop is stretched to 200x200 whatever its aspect ratio, e.g. a 400x300 crop
            // becomes 200x200.
            Bitmap scaledAvatar = Bitmap.createScaledBitmap(croppedAvatar, MAX_DIMENSION_FOR_AVATAR, MAX_DIMENSION_FOR_AVATAR, true);
            // The file goes in the cache directory under a date-based name with a .jpg extension.
            File croppedFile = com.sylavel.newsmart.utils.StorageUtils.persistBitmapToFile(scaledAvatar, new File(StorageUtils.getCacheDirectory(appContext, true), com.sylavel.newsmart.utils.StorageUtils.getDateName() + ".jpg"));
            // Both bitmaps are recycled once written, freeing their pixel memory; neither may be
            // drawn afterwards.
            croppedAvatar.recycle();
            scaledAvatar.recycle();

            return croppedFile;
        }

        @Override
        protected void onPostExecute(@NonNull File persisted) {
            // The task can finish after the fragment has been detached, when setting a result or
            // navigating would no longer be valid.
            if (!isAdded()) {
                return;
            }
            enableInterface(true);
            mRefreshLayout.setRefreshing(false);
            // The caller receives the new avatar as a file Uri in the result Intent's data.
            Uri newAvatarUri = Uri.fromFile(persisted);
            Intent data = new Intent();
            data.setData(newAvatarUri);
            setResult(Activity.RESULT_OK, data);
            onUpNavigationInvoked();
        }

    }
}
