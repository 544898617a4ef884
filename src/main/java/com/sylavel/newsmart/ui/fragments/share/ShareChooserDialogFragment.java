/*
 * Shows a share dialog with four fixed channels (Facebook, Twitter, LinkedIn and email) for an
 * item that a subclass describes. The host activity must implement OnShareRequestedListener, which
 * onAttach checks. Each channel method builds a Facebook payload or an Intent and hands it to that
 * listener instead of launching anything itself. ChooserAdapter pairs each option with an icon and
 * greys out channels already used, reading flags from the subclass's cursor; a click dispatches by
 * position to the channel method and then to trackShare. Subclasses supply the item's title,
 * image, URL, description, text resources and tracking.
 */
package com.sylavel.newsmart.ui.fragments.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.share.model.ShareOpenGraphContent;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.shares.ShareWebViewActivity;
import com.sylavel.newsmart.utils.Log;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public abstract class ShareChooserDialogFragment<T extends Parcelable> extends DialogFragment {

    private static final String TAG = Log.getNormalizedTag(ShareChooserDialogFragment.class);

    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    protected static final String EXTRA = "extra";

    // extra data
    protected OnShareRequestedListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof OnShareRequestedListener)) {
            // Fails as soon as the fragment attaches, not later when an option is clicked.
            throw new ClassCastException("Activity must implement ShareChooserDialogFragment.OnShareRequestedListener interface");
        }
        // Every channel method delivers its result through this listener.
        mListener = (OnShareRequestedListener) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_dialog_share)
                .setAdapter(new ChooserAdapter(getActivity(), getResources().getStringArray(R.array.share_options_array)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // The dialog's list asks isEnabled for each row, so a greyed-out channel
                        // never reaches this listener. trackShare runs once the channel call
                        // returns, whether or not the user goes on to finish the share.
                        switch (which) {
                            case 0:
                                shareInFacebook();
                                trackShare("Facebook");
                                break;
                            case 1:
                                shareInTwitter();
                                trackShare("Twitter");
                                break;
                            case 2:
                                shareInLinkedIn();
                                trackShare("LinkedIn");
                                break;
                            case 3:
                                shareByEmail();
                                trackShare("Email");
                                break;
                        }
                    }
                });
        return builder.create();
    }

    protected abstract void trackShare(String string);

    protected abstract Cursor getItemCursor();

    protected abstract void shareInFacebook();

    /**
     * The Twitter and LinkedIn string resources take the title as their first format argument,
     * because the channel methods pass it to getString.
     */
    protected abstract int getSharedTextTwitterResId();

    protected abstract int getSharedTextLinkedInResId();

    protected abstract String getSharedTitle();

    protected abstract String getSharedImage();

    protected abstract String getSharedUrl();

    protected abstract String getSharedDescription();

    protected abstract String getPreferenceString();

    private void shareInTwitter() {

        Intent twitterShareIntent;

        // When the app is present, TweetComposer builds the intent. If the app is absent, or
        // java.net.URL cannot parse the shared URL, the web tweet page is used instead.
        if (isTwitterAppInstalled()) {
            try {
                FragmentActivity activity = getActivity();

                twitterShareIntent = new TweetComposer.Builder(activity)
                        .text(activity.getString(getSharedTextTwitterResId(), getSharedTitle()))
                        .url(new URL(getSharedUrl()))
                        .createIntent();

            } catch (MalformedURLException e) {
                twitterShareIntent = createWebViewTwitterShareIntent();
            }
        } else {
            twitterShareIntent = createWebViewTwitterShareIntent();
        }

        mListener.onShareViaTwitter(twitterShareIntent);
    }

    /**
     * Lists every launcher activity on the device and matches on the start of the package name,
     * returning true at the first match; any package whose name begins with the Twitter package
     * name also counts.
     */
    private boolean isTwitterAppInstalled() {
        boolean result = false;
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager packManager = getActivity().getPackageManager();
        final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent, 0);
        for (final ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith(TWITTER_PACKAGE_NAME)) {
                result = true;
                return result;
            }
        }
        Log.i(TAG, "{isTwitterAppInstalled}: ");
        return result;
    }

    private Intent createWebViewTwitterShareIntent() {
        Intent twitterShareIntent = new Intent(getActivity(), ShareWebViewActivity.class);

        Uri.Builder twitterUriBuilder = new Uri.Builder();
        twitterUriBuilder.scheme("https");
        twitterUriBuilder.authority("twitter.com");
        twitterUriBuilder.appendPath("intent");
        twitterUriBuilder.appendPath("tweet");
        // Uri.Builder percent-encodes each query value, so titles containing spaces or ampersands
        // stay intact in the query.
        twitterUriBuilder.appendQueryParameter("hashtags", "");
        twitterUriBuilder.appendQueryParameter("original_referer", "newsmart://twitter.post");
        twitterUriBuilder.appendQueryParameter("text", getResources().getString(getSharedTextTwitterResId(), getSharedTitle()));
        twitterUriBuilder.appendQueryParameter("url", getSharedUrl());
        Uri twitterUri = twitterUriBuilder.build();

        twitterShareIntent.setData(twitterUri);
        // The intent explicitly targets ShareWebViewActivity and carries the tweet page as its
        // data Uri.
        twitterShareIntent.setAction(Intent.ACTION_VIEW);
        return twitterShareIntent;
    }

    private void shareInLinkedIn() {
        Uri.Builder linkedInBuilder = new Uri.Builder();
        linkedInBuilder.scheme("http");
        linkedInBuilder.authority("linkedin.com");
        linkedInBuilder.appendPath("shareArticle");
        linkedInBuilder.appendQueryParameter("mini", "true");
        linkedInBuilder.appendQueryParameter("summary", getSharedDescription());
        linkedInBuilder.appendQueryParameter("title", getResources().getString(getSharedTextLinkedInResId(), getSharedTitle()));
        linkedInBuilder.appendQueryParameter("url", getSharedUrl());
        Uri linkedInUri = linkedInBuilder.build();

        Intent linkedInShareIntent = new Intent(getActivity(), ShareWebViewActivity.class);

        linkedInShareIntent.setData(linkedInUri);
        linkedInShareIntent.setAction(Intent.ACTION_VIEW);

        mListener.onShareViaLinkedIn(linkedInShareIntent);
    }

    private void shareByEmail() {
        // SENDTO with a mailto: Uri resolves only to email apps, and the chooser lets the user
        // pick one of them.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("*/*");

        emailIntent.setData(Uri.parse("mailto:"));
        // The subject reuses the LinkedIn text resource and appends a space and the URL; no body
        // text is set.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(getSharedTextLinkedInResId(), getSharedTitle())
                        + " " + getSharedUrl());

        Intent chooser = Intent.createChooser(emailIntent, getString(R.string.title_dialog_share));

        mListener.onShareViaEmail(chooser);
    }

    /**
     * Custom adapter that will disable already shared options and apply custom icons to options
     */
    private class ChooserAdapter extends ArrayAdapter<String> {

        private final String[] names;
        private final int[] icons;
        private final Cursor cursor;

        public ChooserAdapter(Context context, String[] objects) {
            super(context, R.layout.list_item_chooser, objects);

            names = objects;
            // Indexed by option position, so the options array can hold at most four entries.
            icons = new int[]{R.drawable.ic_share_facebook,
                    R.drawable.ic_share_twitter, R.drawable.ic_share_linkedin,
                    R.drawable.ic_share_email};
            // The cursor stays open for the adapter's lifetime and is positioned once on its first
            // row; isEnabled reads that same row for every position.
            cursor = getItemCursor();
            cursor.moveToFirst();
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);

            // Disabled rows get the translucent colour, while the icon and padding are applied to
            // every row.
            int i = isEnabled(position) ? R.color.default_text_primary : R.color.black_translucent;
            v.setTextColor(v.getContext().getResources().getColor(i));

            v.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
            v.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.margin_half));
            return v;
        }

        @Override
        public boolean isEnabled(int position) {
            boolean isEnabled = true;
            // Positions above 3 fall through the switch and stay enabled.
            switch (position) {
                case 0:
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so a
                    // stored "1" or a null value leaves the channel enabled.
                    isEnabled = !Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("shared_via_facebook")));
                    break;
                case 1:
                    isEnabled = !Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("shared_via_twitter")));
                    break;
                case 2:
                    isEnabled = !Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("shared_via_linked_in")));
                    break;
                case 3:
                    isEnabled = !Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("shared_via_email")));
                    break;
            }
            return isEnabled;
        }
    }

    /**
     * There are two Facebook callbacks: the article dialog sends a URL string and the badge dialog
     * sends Open Graph content.
     */
    public interface OnShareRequestedListener {

        void onShareViaFacebook(ShareOpenGraphContent shareContent);

        void onShareViaFacebook(String shareUrl);

        void onShareViaTwitter(Intent twitterIntent);

        void onShareViaLinkedIn(Intent intent);

        void onShareViaEmail(Intent chooser);
    }

}
