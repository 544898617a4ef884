// Stand-in for Twitter's TweetComposer (Fabric kit), which can't be had here: its Builder makes
// an ACTION_SEND text/plain intent with the text and URL, addressed to the Twitter app.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import io.fabric.sdk.android.Kit;

import java.net.URL;

public class TweetComposer extends Kit {

    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    public static class Builder {

        private String mText;
        private URL mUrl;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        /**
         * The text and the URL are joined with a space, either one may be missing.
         */
        public Intent createIntent() {
            StringBuilder tweet = new StringBuilder();
            if (mText != null) {
                tweet.append(mText);
            }
            if (mUrl != null) {
                if (tweet.length() > 0) {
                    tweet.append(' ');
                }
                tweet.append(mUrl.toString());
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, tweet.toString());
            intent.setPackage(TWITTER_PACKAGE_NAME);
            return intent;
        }
    }
}
