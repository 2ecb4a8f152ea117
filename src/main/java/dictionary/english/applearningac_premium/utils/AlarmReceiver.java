/*
 * Handles the daily alarm broadcast. When notifications are enabled in the app preferences, it
 * posts a word-of-the-day notification whose tap opens MainActivity together with its parent
 * stack. The notification has sound, a vibration pattern and auto-cancel. Any failure while
 * building or posting is printed and dropped, so the receiver returns normally.
 */
package dictionary.english.applearningac_premium.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import dictionary.english.applearningac_premium.R;
import dictionary.english.applearningac_premium.view.MainActivity;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
        if(AppPreferences.isNotificationsEnabled(context))
        {
            try
            {
                Intent repeating_intent = new Intent(context, MainActivity.class);
                // The task stack gives MainActivity its declared parent activities, so Back from
                // the opened screen follows that hierarchy.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(repeating_intent);
                // FLAG_UPDATE_CURRENT reuses a pending intent with request code 0 and refreshes
                // its extras, while FLAG_IMMUTABLE is required when targeting Android 12 and
                // later.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // From Android 8 a notification is shown only in a channel the app has created.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(new NotificationChannel("word_of_the_day", "Word of the day", NotificationManager.IMPORTANCE_DEFAULT));
                Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, "word_of_the_day") : new Notification.Builder(context);
                // The vibration pattern alternates wait and vibrate times in milliseconds: wait 1
                // s, vibrate 1 s, wait 1 s, vibrate 1 s, wait 1 s.
                Notification notification = builder
                        .setContentTitle("Word of the day")
                        .setContentText("Would you like to check word of the day now?")
                        .setTicker("New Message Alert!")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();

                builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                // The notification id is fixed at 0, so each new alarm replaces the previous
                // word-of-the-day notification instead of stacking.
                notificationManager.notify(0, notification);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
	}
}
