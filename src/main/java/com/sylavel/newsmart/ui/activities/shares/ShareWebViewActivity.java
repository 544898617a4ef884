/*
 * Shows a share screen chosen by the host of the intent's data URI. The URI is put under
 * "url_extra" in the arguments, and placeProperFragment receives either the Twitter or the
 * LinkedIn share fragment class name with those arguments.
 */
package com.sylavel.newsmart.ui.activities.shares;

import android.net.Uri;
import android.os.Bundle;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.activities.base.BaseActivity;
import com.sylavel.newsmart.ui.fragments.share.LinkedInShareFragment;
import com.sylavel.newsmart.ui.fragments.share.TwitterShareFragment;

public class ShareWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_fragment_container);

        Uri uri = getIntent().getData();

        Bundle args = new Bundle();
        args.putParcelable("url_extra", uri);

        if ("twitter.com".equals(uri.getAuthority())) {
            placeProperFragment(TwitterShareFragment.class.getName(), args);
        } else if ("linkedin.com".equals(uri.getAuthority())) {
            placeProperFragment(LinkedInShareFragment.class.getName(), args);
        }
    }
}
