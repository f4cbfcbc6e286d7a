// Plain stand-in for Firebase Cloud Messaging's message (com.google.firebase:firebase-messaging),
// used in its place (see FirebaseMessagingService): the members this app reads (data, messageType,
// notification's title and body), and a Builder with which the host (the start example, the tests)
// makes a message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A push message: its data (key to value) and, when it has one, its notification. */
public final class RemoteMessage {

    private final String to;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(Builder builder) {
        this.to = builder.to;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(builder.data));
        this.notification = builder.notification;
    }

    /** Where the message was sent. */
    public String getTo() {
        return to;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The kind of a special message; the host hands over only ordinary messages, so null. */
    public String getMessageType() {
        return null;
    }

    /** null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message: its title and body. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new LinkedHashMap<>();
        private Notification notification;

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /** Gives the message a notification part with this title and body. */
        public Builder setNotification(String title, String body) {
            this.notification = new Notification(title, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
