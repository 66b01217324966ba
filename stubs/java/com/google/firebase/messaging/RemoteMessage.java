// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a push, made
// by the start or a test with its data and, if any, its notification.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> mData;
    private final Notification mNotification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        mData = data;
        mNotification = notification;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;
        private final String mClickAction;

        public Notification(String title, String body, String clickAction) {
            mTitle = title;
            mBody = body;
            mClickAction = clickAction;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }

        public String getClickAction() {
            return mClickAction;
        }
    }
}
