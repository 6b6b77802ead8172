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

import com.google.firebase.messaging.FirebaseMessagingService;

import d.i.b.l_2;
import d.i.b.m_2;
import d.i.b.n;
import d.i.b.o;
import d.i.b.r;

import dk.garnonor.navidocworkflowapproval.MainLoginActivity;
import dk.garnonor.navidocworkflowapproval.R;

import app.strings.StringUtils;
import e.c.b.t.t;

import app.util.AppState;
import app.util.PrefsStore;
import app.login.api.ApiClient;

/**
 * This class represents a {@link FirebaseMessagingService} that listens for new notifications
 * from Firebase Cloud Messaging.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    public String channelId = null;

    /**
     * Called when a new notification is received from Firebase Cloud Messaging.
     * @param remoteMessage The {@link t} representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void e(t remoteMessage) {
        Log.d(TAG, StringUtils.newBuilder("From: ").append(remoteMessage.b.getString("from")).toString());
        // Nothing is posted while alerts are off in preferences; the message is then dropped with
        // only the "From" log line.
        if (PrefsStore.getInstance().isAlertsEnabled()) {
            int CompanyId = -1;
            String msg = "";
            String title = "Title";
            int messageType = 0;
            channelId = getString(R.string.default_notification_channel_id);
            // Check if message contains a data payload.
            if (remoteMessage.j().size() > 0) {
                // A non-empty data payload must carry numeric "CompanyId" and "Type"; a missing or
                // non-numeric value makes parseInt throw before any notification is built.
                CompanyId = Integer.parseInt(remoteMessage.j().get("CompanyId"));
                messageType = Integer.parseInt(remoteMessage.j().get("Type"));
                if (remoteMessage.j().containsKey("Body"))
                    msg = remoteMessage.j().get("Body");
                if (remoteMessage.j().containsKey("Title"))
                    title = remoteMessage.j().get("Title");
            }

            // Check if message contains a notification payload.
            if (remoteMessage.k() != null) {
                // This runs after the data payload is read, so a notification payload's text and
                // title replace "Body" and "Title".
                msg = remoteMessage.k().b;
                title = remoteMessage.k().a;
                if (remoteMessage.k().c != null && !remoteMessage.k().c.isEmpty())
                    channelId = remoteMessage.k().c;
            }

            // Keeps notification ids cycling. A value above 2000 resets to 1000 and is then
            // incremented to 1001, so each message gets a new id no higher than 2001 and never
            // collides with the summary id 14000.
            if (AppState.timeoutMillis > 2000)
                AppState.timeoutMillis = 1000;
            AppState.timeoutMillis++;
            Intent intent = new Intent(this, MainLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // "Type" is always sent (0 without a data payload). "CompanyId" is added only when one
            // was parsed, so the activity can tell the two cases apart.
            intent.putExtra("Type", messageType);
            if (CompanyId > -1)
                intent.putExtra("CompanyId", CompanyId);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            final String GROUP_KEY_WORK_EMAIL = "Workflow_group";
            final l_2 bigStyleNotificationMaster = new l_2();
            bigStyleNotificationMaster.c(msg);
            bigStyleNotificationMaster.b = m_2.b(title);

            final o inboxStyle = new n();
            inboxStyle.b = m_2.b(title);

            m_2 notificationBuilder = new m_2(this, channelId);
            notificationBuilder.u.icon = R.mipmap.ic_launcher;
            notificationBuilder.e(title);
            notificationBuilder.h(bigStyleNotificationMaster);
            notificationBuilder.d(msg);
            notificationBuilder.c(true);
            // High priority
            notificationBuilder.r = 1;
            notificationBuilder.g(defaultSoundUri);
            // The child and the summary share this group key, which is what places them in one
            // group.
            notificationBuilder.m = GROUP_KEY_WORK_EMAIL;
            notificationBuilder.g = pendingIntent;

            Notification notificationcompat = notificationBuilder.a();

            // Group summary notification
            m_2 summaryBuilder = new m_2(this, channelId);
            summaryBuilder.e(getString(R.string.app_name));
            summaryBuilder.u.icon = R.mipmap.ic_launcher;
            summaryBuilder.c(true);
            summaryBuilder.h(inboxStyle);
            summaryBuilder.n = true;
            summaryBuilder.m = GROUP_KEY_WORK_EMAIL;
            summaryBuilder.g = pendingIntent;
            Notification summaryNotification = summaryBuilder.a();

            r notificationManager = new r(this);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created under the default id even when channelId came from the
                // notification payload.
                NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.b.createNotificationChannel(channel);
            }

            notificationManager.a(AppState.timeoutMillis /* ID of notification */, notificationcompat);
            // The summary uses a fixed id, so each message replaces the previous summary instead
            // of adding another.
            notificationManager.a(14000, summaryNotification);
        }
    }

    /**
     * Called with a new FCM registration token.
     */
    @Override
    public void g(String token) {
        // Hand the new token to the API client
        if (PrefsStore.getInstance().isAlertsEnabled())
            ApiClient.registerToken(this, null, token, false);
    }
}
