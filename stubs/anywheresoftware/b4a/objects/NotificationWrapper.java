// Stand-in for anywheresoftware.b4a.objects.NotificationWrapper of the app runtime: a status bar
// notification, on a channel of its sound and vibration from SDK 26 on.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import anywheresoftware.b4a.BA;

public class NotificationWrapper {
    private boolean autoCancel, sound, vibrate, light, insistent;
    private int icon, number;
    private CharSequence title, body;
    private PendingIntent tap;

    public void Initialize() {
        // Sound, vibration and light all start off here. B4A's Notification.Initialize turns all
        // three on.
        autoCancel = sound = vibrate = light = insistent = false;
        number = 0;
    }

    public void setAutoCancel(boolean value) {
        autoCancel = value;
    }

    /** A drawable of the app, by name. */
    public void setIcon(String name) {
        Context c = BA.applicationContext;
        icon = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
    }

    public void setSound(boolean value) {
        sound = value;
    }

    public void setInsistent(boolean value) {
        insistent = value;
    }

    public void setLight(boolean value) {
        light = value;
    }

    public void setVibrate(boolean value) {
        vibrate = value;
    }

    public void setNumber(int value) {
        number = value;
    }

    /** A tap starts the activity. */
    public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
        Context c = BA.applicationContext;
        this.title = title;
        this.body = body;
        tap = PendingIntent.getActivity(c, 0, new Intent(c, (Class<?>) activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void Notify(int id) {
        Context c = BA.applicationContext;
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0)
                | (light ? Notification.DEFAULT_LIGHTS : 0);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            // A channel's sound and vibration are fixed once it is made: one channel for each choice.
            NotificationChannel ch = new NotificationChannel("hebcal" + defaults, "HebCal", NotificationManager.IMPORTANCE_DEFAULT);
            ch.enableVibration(vibrate);
            ch.enableLights(light);
            if (!sound)
                ch.setSound(null, null);
            nm.createNotificationChannel(ch);
            b = new Notification.Builder(c, ch.getId());
        } else
            b = new Notification.Builder(c);
        Notification n = b.setSmallIcon(icon).setContentTitle(title).setContentText(body).setContentIntent(tap)
                .setAutoCancel(autoCancel).setNumber(number).setDefaults(defaults).build();
        if (insistent)
            n.flags |= Notification.FLAG_INSISTENT;
        nm.notify(id, n);
    }
}
