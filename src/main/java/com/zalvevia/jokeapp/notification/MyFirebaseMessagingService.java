/*
 * Turns each incoming message's data map (title, body, screen) into a system notification whose
 * tap opens HomeActivity with the screen extra, and stores refreshed registration tokens in the
 * app's preferences. A missing key gives a null title, text or extra.
 */
package com.zalvevia.jokeapp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalvevia.jokeapp.app.MyApp;
import com.zalvevia.jokeapp.ui.home.HomeActivity;

import java.util.Map;

/**
 * Shows each message as a notification that opens Home on the message's "screen"; keeps the newest token.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL = "messages";

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Static and uses the application instance, so any screen can clear the app's posted
     * notifications without a service object.
     */
    public static void clearNotifications() {
        manager(MyApp.instance).cancelAll();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // Created before each post; Android keeps an existing channel's settings when the same id
        // is created again, so repeat calls change nothing after the first message.
        manager(this).createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        // With SINGLE_TOP, a HomeActivity already on top receives this intent instead of a new
        // instance being started.
        Intent intent = new Intent(this, HomeActivity.class).putExtra("screen", data.get("screen"))
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The id is the current time cut to an int, so messages a millisecond or more apart stack
        // rather than replace each other. Request code 0 with FLAG_UPDATE_CURRENT makes all of
        // them share one PendingIntent whose extras become the latest message's.
        manager(this).notify((int) System.currentTimeMillis(), new Notification.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    @Override
    public void onNewToken(String token) {
        // Saved asynchronously by apply, under the key firebase_token.
        MyApp.getPreferences().edit().putString("firebase_token", token).apply();
    }
}
