/*
 * Turns each incoming Firebase cloud message into a system notification. onMessageReceived takes
 * the title and text from the notification payload when there is one, and otherwise from the data
 * map. sendNotification then builds a notification whose tap opens FCMMessageView with those
 * strings as extras. A process-wide counter gives each notification its own id and request code,
 * so successive messages show as separate notifications instead of replacing one another.
 */
package com.norbelor.myrechargetopupfranchise.Firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norbelor.myrechargetopupfranchise.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Static, so all instances in the process share it; it starts at 1 and is read with
     * incrementAndGet, so the first message gets id 2 and the next gets 3.
     */
    private static final AtomicInteger notificationCounter = new AtomicInteger(1);

    String msg = "";
    String title = "" ;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Extract push notification payload
        if (remoteMessage.getNotification() == null) {
            // Data-only messages carry their text under the keys "tag" and "message"; a missing
            // key gives null, which is passed on unchanged.
            title = remoteMessage.getData().get("tag");
            msg = remoteMessage.getData().get("message");
        } else {
            title = remoteMessage.getNotification().getTitle();
            msg = remoteMessage.getNotification().getBody();
        }

        int notificationId = notificationCounter.incrementAndGet();
        sendNotification(title, msg, notificationId);
    }

    private String getDateAndTime() {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
    private void sendNotification(String title, String messageBody, int notificationId) {

        Log.e("DATA ::: ",title+" BODY ::"+messageBody);
        Intent intent = new Intent(this, FCMMessageView.class);
        intent.putExtra("title",title);
        intent.putExtra("body",messageBody);
        // CLEAR_TOP removes any activities stacked above an FCMMessageView already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Distinct request code per notification so each keeps its own extras
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,PendingIntent.FLAG_ONE_SHOT);




        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        
        // Posting with an id already in use would replace that notification, which is why each
        // call gets a fresh counter value.
        NotificationManagerCompat.from(this).notify(notificationId, notificationBuilder.build());
    }

}
