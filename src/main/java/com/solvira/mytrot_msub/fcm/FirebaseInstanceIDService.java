/*
 * Turns each incoming FCM data message into a system notification. The data pairs are copied into
 * a Bundle and attached to an intent. That intent opens AtvVote when a task of this app is found
 * running, and AtvPush otherwise. The title is the app name and the text is the content value.
 * When an image path is given, the picture is fetched with Picasso, cropped to a circle and set as
 * the large icon. On Android O and later a channel is created first.
 */
package com.solvira.mytrot_msub.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.push.AtvPush;
import com.solvira.mytrot_msub.atv.vote.AtvVote;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.PicassoCircleTransformation;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.List;

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages whose data map is empty are ignored entirely.
        if(remoteMessage != null && remoteMessage.getData().size() > 0) {
            Bundle bundle = new Bundle();
            // Every data pair goes into the Bundle that later travels as the "push" extra, so the
            // opened activity sees the whole payload.
            Iterator<String> keys = remoteMessage.getData().keySet().iterator();

            while(keys.hasNext()) {
                String key = keys.next();
                String value = remoteMessage.getData().get(key);
                bundle.putString(key, value);
            }

            // Default target, used when no running task of this app is found.
            Intent intent = new Intent(this, AtvPush.class);

            // 자기 자신의 앱 내에서만의 엑티비티 상태를 검사하는방법이다.
            ActivityManager am = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
            // Scans the running tasks. The app counts as running if any task's top activity class
            // starts with "com.solvira.mytrot".
            List<ActivityManager.RunningTaskInfo> listR = am.getRunningTasks(9999);
            boolean runYn = false;
            // Stops at the first task whose top activity class name has the package prefix.
            for(int i = 0; i < listR.size(); i++) {
                String pkg = listR.get(i).topActivity.getPackageName();
                String cls = listR.get(i).topActivity.getClassName();

                if(listR.get(i).topActivity.getClassName().startsWith("com.solvira.mytrot")) {
                    runYn = true;
                    break;
                }
            }

            if(runYn) {
                // With the app already running the tap opens AtvVote instead, marked by the
                // start_from_push action.
                intent = new Intent(this, AtvVote.class);
                intent.setAction("start_from_push");
            }

            intent.putExtra("push" , bundle);
            // CLEAR_TOP drops activities above an existing instance of the target. The
            // PendingIntent below uses the low 32 bits of the current time as its request code, so
            // pushes at different milliseconds get separate PendingIntents.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // PendingIntent.FLAG_ONE_SHOT : 한번만 사용 가능.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,  (int)System.currentTimeMillis() /* Request code */,  intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            String title = getString(R.string.app_name);
            String type = remoteMessage.getData().get("type");
            String message = remoteMessage.getData().get("content");
            String image_url = remoteMessage.getData().get("other_member_pic1");

            // A relative path gets the fixed media host prefixed, e.g. "/p/1.jpg" becomes host
            // plus "/p/1.jpg"; full http or https URLs stay as they are.
            if(!FormatUtil.isNullorEmpty(image_url) && !image_url.startsWith("http"))
                image_url = "https://media-bucket.s3.ap-northeast-2.amazonaws.com" + image_url;

            // From API 26 a notification shows only on a channel, so the channel is created before
            // posting; creating an existing channel ID again leaves its user-changed settings in
            // place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "채널";
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "채널명",
                        NotificationManager.IMPORTANCE_DEFAULT);

                channel.setDescription("채널에 대한 설명.");
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setShowBadge(false);
                channel.setVibrationPattern(new long[]{100, 200, 100, 200});
                notificationManager.createNotificationChannel(channel);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_icon)  // 아이콘
                        .setContentTitle(title)
                        .setContentText(message)
                        .setChannelId(CHANNEL_ID)
                        .setContentIntent(pendingIntent)    // 알림 터치시
                        .setAutoCancel(true)
                        .setColor(ContextCompat.getColor(FirebaseInstanceIDService.this, R.color.white2))  // 아이콘 배경
                        .setVibrate(new long[]{300, 100, 300})
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE) // 기본값 알림
                        ;


                // Picasso's get() loads synchronously, which works here because onMessageReceived
                // runs off the main thread. A failed load is only logged, and the notification
                // still goes out without a large icon. It is posted with the fixed ID 9999, so
                // each new push replaces the previous one.
                try {
                    if (!FormatUtil.isNullorEmpty(image_url) && image_url.startsWith("http")) {
                        Bitmap bitmap = Picasso.with(FirebaseInstanceIDService.this).load(image_url)
                                .error(R.drawable.app_icon)
                                .placeholder(R.drawable.app_icon)
                                .transform(new PicassoCircleTransformation())
                                .get();

                        notificationBuilder.setLargeIcon(bitmap);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                ((NotificationManager) FirebaseInstanceIDService.this.getSystemService(Context.NOTIFICATION_SERVICE)).notify(9999, notificationBuilder.build());
            } else {
                // Before API 26 channels do not exist, so the empty channel ID is not used and the
                // vibration and defaults come from the builder itself.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "")
                        .setSmallIcon(R.drawable.app_icon)  // 아이콘
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)    // 알림 터치시
                        .setColor(ContextCompat.getColor(FirebaseInstanceIDService.this, R.color.white2))  // 아이콘 배경
                        .setVibrate(new long[]{300, 100, 300})
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE) // 기본값 알림
                        ;

                // Same image fetch as the API 26 branch: a failure is only logged, and the
                // notification still goes out under the fixed ID 9999.
                try {
                    if (!FormatUtil.isNullorEmpty(image_url) && image_url.startsWith("http")) {
                        Bitmap bitmap = Picasso.with(FirebaseInstanceIDService.this).load(image_url)
                                .error(R.drawable.app_icon)
                                .placeholder(R.drawable.app_icon)
                                .transform(new PicassoCircleTransformation())
                                .get();

                        notificationBuilder.setLargeIcon(bitmap);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                ((NotificationManager) FirebaseInstanceIDService.this.getSystemService(Context.NOTIFICATION_SERVICE)).notify(9999, notificationBuilder.build());
            }
        }
    }


}
