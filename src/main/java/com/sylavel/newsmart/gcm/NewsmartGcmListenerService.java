package com.sylavel.newsmart.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.sylavel.newsmart.R;
import com.sylavel.newsmart.provider.NewsmartContract;
import com.sylavel.newsmart.ui.activities.MainActivity;
import com.sylavel.newsmart.ui.activities.article.AudioArticleActivity;
import com.sylavel.newsmart.ui.activities.article.SponsoredTextArticleActivity;
import com.sylavel.newsmart.ui.activities.article.TextArticleActivity;
import com.sylavel.newsmart.ui.activities.article.VideoArticleActivity;

/**
 * Turns each incoming GCM message into a notification built only from the data bundle.
 */
public class NewsmartGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The "message" key is only logged; the notification uses title, body and the other keys.
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        sendNotification(data);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param data Push notification data - action, title, body, article_id, content_type.
     */
    private void sendNotification(Bundle data) {

        for (String key : data.keySet()) {
            Log.d(TAG, "key = " + key + "; value = " + data.get(key));
        }

        // getString returns null for absent keys, so any of these may be null.
        String action = data.getString("action");
        String title = data.getString("title");
        String body = data.getString("body");
        String articleId = data.getString("article_id");
        String contentType = data.getString("content_type");

        PendingIntent pendingIntent = createPendingIntent(action, articleId, contentType);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(getResources().getColor(R.color.notification_bg_color))
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        notificationBuilder.setStyle(bigTextStyle);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A notify call with an id already shown replaces that notification. "published" and
        // "unfinished" each keep one slot, and any other or missing action shares id 0.
        int notificationId = 0;
        if (action != null) {
            switch (action) {
                case "published" :
                    notificationId = 1;
                    break;
                case "unfinished" :
                    notificationId = 2;
                    break;
            }
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * @param action Push notification action: published or unfinished.
     * @param articleId Push notification article ID.
     * @param contentType Push notification article type: Text, Video, Audio, Custom.
     * @return pending intent
     */
    private PendingIntent createPendingIntent(String action, String articleId, String contentType) {

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        final Intent intent;
        // Only "unfinished" opens an article. Any other or null action opens MainActivity, and
        // CLEAR_TOP reuses a running instance by closing the activities above it.
        if ("unfinished".equals(action)) {
            Uri articleUri = NewsmartContract.Articles.buildUriById(articleId);
            switch (contentType != null ? contentType : "") {
                case "Text" :
                    intent = new Intent(this, TextArticleActivity.class);
                    break;
                case "Video" :
                    intent = new Intent(this, VideoArticleActivity.class);
                    break;
                case "Audio" :
                    intent = new Intent(this, AudioArticleActivity.class);
                    break;
                case "Custom" :
                    intent = new Intent(this, SponsoredTextArticleActivity.class);
                    break;
                // Unknown content types fall back to the text article screen.
                default:
                    intent = new Intent(this, TextArticleActivity.class);
            }
            intent.putExtra("data_extra", articleUri);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Adds the manifest parent activities below the target, so Back leads up that chain
        // instead of leaving the app.
        stackBuilder.addNextIntentWithParentStack(intent);
        // The request code is always 0. Intents that differ only in extras therefore resolve to
        // the same PendingIntent, FLAG_UPDATE_CURRENT replaces its extras with the latest ones,
        // and FLAG_ONE_SHOT lets it fire once.
        return stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
