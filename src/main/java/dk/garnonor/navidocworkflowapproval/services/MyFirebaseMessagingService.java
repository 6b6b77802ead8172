/*
 * Turns incoming Firebase Cloud Messaging messages into grouped system notifications while alerts
 * are enabled in PrefsStore, and passes new registration tokens to ApiClient under the same check.
 * For each message, the title, body, type and company id come from the data payload, and the
 * notification payload's title, body and channel take precedence over them. Tapping opens
 * MainLoginActivity with Type and, when present, CompanyId. The shared AppState.notificationId
 * counter gives each message its own notification id and PendingIntent request code, while one
 * summary with a fixed id gathers them into a single group.
 */
package dk.garnonor.navidocworkflowapproval.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dk.garnonor.navidocworkflowapproval.MainLoginActivity;
import dk.garnonor.navidocworkflowapproval.R;

import app.strings.StringUtils;

import app.util.AppState;
import app.util.PrefsStore;
import app.invoice.ApiClient;

/**
 * This class represents a {@link FirebaseMessagingService} that listens for new notifications
 * from Firebase Cloud Messaging.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Reset to the default channel on every message, then replaced only by a non-empty channel
     * named in the notification payload.
     */
    public String channelId = null;

    /**
     * Called when a new notification is received from Firebase Cloud Messaging.
     * @param remoteMessage The {@link RemoteMessage} representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, StringUtils.newBuilder("From: ").append(remoteMessage.getFrom()).toString());
        if (PrefsStore.getInstance().isAlertsEnabled()) {
            // -1 means no company, so the CompanyId extra is left out below.
            int companyId = -1;
            String msg = "";
            String title = "Title";
            int messageType = 0;
            channelId = getString(R.string.default_notification_channel_id);
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                // A non-empty data payload must carry CompanyId and Type as integer strings; if
                // either is missing or not a number, parseInt throws and no notification is shown.
                companyId = Integer.parseInt(remoteMessage.getData().get("CompanyId"));
                messageType = Integer.parseInt(remoteMessage.getData().get("Type"));
                if (remoteMessage.getData().containsKey("Body"))
                    msg = remoteMessage.getData().get("Body");
                if (remoteMessage.getData().containsKey("Title"))
                    title = remoteMessage.getData().get("Title");
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                // The notification payload overrides the data payload's Body and Title, even when
                // its own values are null.
                msg = remoteMessage.getNotification().getBody();
                title = remoteMessage.getNotification().getTitle();
                if (remoteMessage.getNotification().getChannelId() != null && !remoteMessage.getNotification().getChannelId().isEmpty())
                    channelId = remoteMessage.getNotification().getChannelId();
            }

            // Once the counter is past 2000 it restarts, so ids then cycle through 1001 to 2001
            // and older notifications are eventually replaced.
            if (AppState.notificationId > 2000)
                AppState.notificationId = 1000;
            AppState.notificationId++;
            Intent intent = new Intent(this, MainLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("Type", messageType);
            if (companyId > -1)
                intent.putExtra("CompanyId", companyId);

            // Using the notification id as the request code gives each message its own
            // PendingIntent, so the extras of one message do not overwrite another's.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, AppState.notificationId /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The message and the summary must share this key for the system to bundle them.
            final String GROUP_KEY_WORKFLOW = "Workflow_group";
            final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg);
            bigTextStyle.setBigContentTitle(title);

            final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(title);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setContentText(msg);
            notificationBuilder.setAutoCancel(true);
            // High priority
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setGroup(GROUP_KEY_WORKFLOW);
            notificationBuilder.setContentIntent(pendingIntent);

            // The summary below reuses the same channel and tap intent, so tapping it opens the
            // latest message's target.
            Notification notification = notificationBuilder.build();

            // Group summary notification
            NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(this, channelId);
            summaryBuilder.setContentTitle(getString(R.string.app_name));
            summaryBuilder.setSmallIcon(R.mipmap.ic_launcher);
            summaryBuilder.setAutoCancel(true);
            summaryBuilder.setStyle(inboxStyle);
            summaryBuilder.setGroupSummary(true);
            summaryBuilder.setGroup(GROUP_KEY_WORKFLOW);
            summaryBuilder.setContentIntent(pendingIntent);
            Notification summaryNotification = summaryBuilder.build();

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating the channel on every message is harmless on Android O and later,
                // because an existing channel keeps its importance.
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(AppState.notificationId /* ID of notification */, notification);
            // The fixed id 14000 lies outside the cycling range, so each message replaces the one
            // summary instead of adding another.
            notificationManager.notify(14000, summaryNotification);
        }
    }

    /**
     * Called with a new FCM registration token.
     */
    @Override
    public void onNewToken(String token) {
        // Hand the new token to the API client
        if (PrefsStore.getInstance().isAlertsEnabled())
            ApiClient.registerToken(this, null, token, false);
    }
}
