/*
 * Handles incoming data messages by copying the title, body, act, user_id and img keys into a
 * PushModel. The act value decides the path. creditsRedeemed and couponRedeemed go out as an
 * in-app broadcast with action ToService, and every other act becomes a system notification. A
 * notification appears only when the logged-in user's id matches user_id, or when act is
 * userIdSkip. Each posted notification takes its id from the static Constants.notifyID and then
 * increments it, so new notifications don't replace earlier ones.
 */
package com.GarsaTro.eWards.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.GarsaTro.eWards.R;
import com.GarsaTro.eWards.activities.MainHomeActivity;
import com.GarsaTro.eWards.models.PushModel;
import com.GarsaTro.eWards.models.UserDetailsMainMOdel;
import com.GarsaTro.eWards.network.Constants;
import com.GarsaTro.eWards.utilities.App;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFMService";

    public static final String KEY_PREV_NOTI_BODY = "KEY_PREV_NOTI_BODY";


    public static final String ACTION_STRING_SERVICE = "ToService";
    public int notiCount = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e("Push", " Received ***");
        Log.e("totalPush", new Gson().toJson(remoteMessage.getData()));

        // Missing keys come back as null from the data map. user_id must be present and numeric,
        // or Integer.parseInt throws before anything is shown.
        PushModel newMessage = new PushModel(remoteMessage.getData().get("title"),
                                   remoteMessage.getData().get("body"),
                                   remoteMessage.getData().get("act"),
                                   Integer.parseInt
                                           (remoteMessage.getData().get("user_id")),
                                   remoteMessage.getData().get("img"));

        Log.e("PushRecieved", new Gson().toJson(newMessage));


        // act must be present, since equals is called on it. Redemption events are never posted to
        // the tray and only reach in-app receivers.
        if (!remoteMessage.getData().get("act").equals("creditsRedeemed") &&
                !remoteMessage.getData().get("act").equals("couponRedeemed")) {
            sendNotification(newMessage);
        } else {
            sendBroadcast(newMessage.content, newMessage.act, newMessage.title);
        }


    }

    /**
     * These bitmaps are instance fields, so each keeps the value set by the latest message that
     * assigned it.
     */
    Bitmap largeIcon,bigPicture;

    UserDetailsMainMOdel mainMOdel;

    public void sendNotification(PushModel messageBody) {

        mainMOdel = App.getUserDetails();
        // The flag is written before the login and user checks, so it is set even when no
        // notification ends up posted.
        App.putBoolean("notisjncnvk",true);

        // Only userIdSkip messages get past this without a login.
        if (!messageBody.act.equals("userIdSkip") && !App.isUserLoggedIn()) {
            return;
        }


        // Short-circuit order matters: for userIdSkip, mainMOdel is never dereferenced. Example:
        // act "offer", logged-in id 7 and user_id 9 post nothing.
        if (messageBody.act.equals("userIdSkip") || mainMOdel.users.id == messageBody.user_id) {
            Intent intent = new Intent(getApplicationContext(), MainHomeActivity.class);
            // CLEAR_TOP finishes any activities above an existing MainHomeActivity instead of
            // stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // With request code 0 and FLAG_CANCEL_CURRENT, each new intent cancels the one made
            // for the previous notification, so only the newest notification's tap still opens the
            // activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                                                                                      intent,
                                                                                      PendingIntent
                                                                                              .FLAG_CANCEL_CURRENT);

            Bitmap logo = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                                    R.drawable.logo);

            // Only the Android 8.0 path uses this copy. The older path reads Constants.notifyID
            // directly when posting.
            int notifyID = Constants.notifyID;

            // The channel id is fixed, so every notification shares one channel named after the
            // app.
            String CHANNEL_ID = "my_channel_01";// The id of the channel.
            CharSequence name = getString(R.string.app_name);// The user-visible name of the
            // channel.

            if (messageBody.img.equals("")) {
                // An empty img gives a text-only notification with the logo as large icon. A
                // non-empty img does not assign largeIcon here.
                largeIcon = BitmapFactory.decodeResource(getResources(),
                                                         R.drawable.logo);
            } else {
                // The download runs synchronously. onMessageReceived is called off the main
                // thread, so network access is allowed here. A failed download shows the app logo.
                try (InputStream in = new URL(messageBody.img).openConnection().getInputStream()) {
                    // decodeStream returns null for data it cannot decode. Only an IOException
                    // falls back to the logo.
                    bigPicture = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                    bigPicture = logo;
                }
            }

            // From Android 8.0, a notification must name a channel, and the channel must be
            // created before notify.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_HIGH;
                // High importance allows heads-up display. Creating a channel whose id already
                // exists does not add a second one, so repeating this for every message is
                // allowed.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name,
                        importance);
                Notification notification;

                if (messageBody.img.equals("")) {
                    // Text-only messages use BigTextStyle so a long body can expand past one line.
                    notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.sml_logo)//small icon
                            .setLargeIcon(largeIcon)
                            .setContentTitle(messageBody.title)
                            .setContentText(messageBody.content)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                              .bigText(messageBody.content))
                            .setContentIntent(pendingIntent)
                            .setChannelId(CHANNEL_ID)
                            .build();

                } else {
                    // Image messages use the platform builder with BigPictureStyle. When expanded,
                    // the downloaded picture shows with the title, and the body serves as summary.
                    notification = new Notification.Builder(this, CHANNEL_ID)
                            .setContentTitle(messageBody.title)
                            .setContentText(messageBody.content)
                            .setSmallIcon(R.drawable.sml_logo)
                            .setLargeIcon(largeIcon)
                            .setSound(defaultSoundUri)
                            .setAutoCancel(true)
                            .setStyle(new Notification.BigPictureStyle()
                                              .bigPicture(bigPicture)
                                              .setBigContentTitle(messageBody.title)
                                              .setSummaryText(messageBody.content))
                            .setContentIntent(pendingIntent)
                            .setChannelId(CHANNEL_ID)
                            .build();
                }

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
                notificationManager.notify(notifyID, notification);

                // The id moves on only after posting, and the return skips the pre-8.0 builder
                // below.
                Constants.notifyID += 1;
                return;

            }


            // Pre-O path without a channel. setLargeIcon(logo) follows setLargeIcon(largeIcon), so
            // the logo is the icon that shows.
            NotificationCompat.Builder notificationBuilder;

            if (messageBody.img.equals("")) {
                // No channel is set on this path, and the builder uses App.context rather than
                // this service.
                notificationBuilder =
                        new NotificationCompat.Builder(App.context).setContentTitle(messageBody
                                                                                            .title)
                                .setContentText(messageBody.content)
                                .setLargeIcon(largeIcon)
                                .setLargeIcon(logo)
                                .setAutoCancel(true) //dismisses the notification on click
                                .setSmallIcon(R.drawable.sml_logo) //small icon on the notification
                                .setContentIntent(pendingIntent)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                                  .bigText(messageBody.content))
                                .setSound(defaultSoundUri);
            } else {
                notificationBuilder =
                        new NotificationCompat.Builder(App.context).setContentTitle(messageBody
                                                                                            .title)
                                .setContentText(messageBody.content)
                                .setLargeIcon(largeIcon)
                                .setLargeIcon(logo)
                                .setAutoCancel(true) //dismisses the notification on click
                                .setSmallIcon(R.drawable.sml_logo) //small icon on the notification
                                .setContentIntent(pendingIntent)
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                                  .bigPicture(bigPicture)
                                                  .setSummaryText(messageBody.content));
            }


            notificationBuilder.setPriority(10);


            NotificationManager notificationManager = (NotificationManager) getApplicationContext
                    ().getSystemService(Context.NOTIFICATION_SERVICE);
            // The current id is posted first, then incremented for the next message.
            notificationManager.notify(Constants.notifyID /* ID of notification */, notificationBuilder
                                                                 .build());
            Constants.notifyID += 1;
        }


    }

    /**
     * Receivers must register for action ToService and read the extras under the exact keys msg,
     * act and titel.
     */
    private void sendBroadcast(final String msg, final String act, final String title) {
        Intent intent = new Intent();
        intent.putExtra("msg", msg);
        intent.putExtra("act", act);
        intent.putExtra("titel", title);
        intent.setAction(ACTION_STRING_SERVICE);
        sendBroadcast(intent);
    }
}
