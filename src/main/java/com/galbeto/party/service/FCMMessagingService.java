/*
 * Turns incoming Firebase messages that carry a notification payload into a system notification.
 * Tapping it opens a screen chosen by the message's click action. sendNotification picks the
 * target activity and, for video calls, attaches a model parsed from the data payload. It then
 * wraps the intent in a PendingIntent and posts the notification under a fixed id.
 */
package com.galbeto.party.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.galbeto.party.R;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.model.VideoModel;
import com.galbeto.party.ui.activity.MainActivity;
import com.galbeto.party.ui.activity.RequestListActivity;
import com.galbeto.party.ui.activity.SplashActivity;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a notification part are handled; data-only messages produce nothing
        // and are not logged.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage);
            EventLogUtil.logEvent("FCM收到通知v3");
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        if (notification != null) {
            String messageAction = notification.getClickAction();
            String title = notification.getTitle();
            String body = notification.getBody();
            Intent intent;
            // A missing or empty title falls back to the app name, while the body is passed on as
            // it is, even when null.
            title = TextUtils.isEmpty(title) ? getString(R.string.app_name) : title;

            // A missing click action takes the same path as an unknown one and opens the splash
            // screen.
            if (messageAction != null) {
                switch (messageAction) {
                    case Constants.FCM_ACTION_VIDEO_ACTION:
                        intent = new Intent(this, MainActivity.class);
                        // The video payload is read from the data map under "content" and parsed
                        // into a VideoModel, which travels to the main screen as an extra.
                        String content = remoteMessage.getData().get("content");
                        VideoModel videoModel = Utils.parserTFromJson(content, VideoModel.class);
                        intent.putExtra(Constants.FCM_ACTION_VIDEO_EXTRA, videoModel);
                        EventLogUtil.logEvent("FCM收到1V1视频通知v3");
                        break;
                    case Constants.FCM_ACTION_LETTER_ACTION:
                        EventLogUtil.logEvent("FCM收到有新的私信通知v3");
                        intent = new Intent(this, SplashActivity.class);
                        break;
                    case Constants.FCM_ACTION_APPLY_ACTION:
                        intent = new Intent(this, RequestListActivity.class);
                        EventLogUtil.logEvent("FCM收到添加通知v3");
                        break;
                    default:
                        EventLogUtil.logEvent("FCM收到其它推送通知v3");
                        intent = new Intent(this, SplashActivity.class);
                        break;
                }
            } else {
                EventLogUtil.logEvent("FCM收到其它推送通知v3");
                intent = new Intent(this, SplashActivity.class);
            }

            // 跳转到指定页面
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(this);
            // 生成PendingIntent
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setSmallIcon(R.drawable.small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // 显示Notification
            Notification notifi;
            // Builder.build() exists from API 16; older devices use the deprecated
            // getNotification().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notifi = builder.build();
            } else {
                notifi = builder.getNotification();
            }
            // The fixed id 1 means each new push replaces the notification already shown rather
            // than adding another.
            manager.notify(1, notifi);
            EventLogUtil.logEvent("FCM展示推送通知v3");
        }
    }
}
