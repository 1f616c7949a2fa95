// Stand-in for anywheresoftware.b4a.keywords.Common of the app runtime: its keywords and the
// holders used as Common.X.member.
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static float Density = 1;

    // Holders of static members, used as Common.DateTime.getNow() and the like.
    public static final DateTime DateTime = null;
    public static final File File = null;
    public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;

    public static class Gravity {
        public static final int CENTER = android.view.Gravity.CENTER;
        public static final int CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
        public static final int LEFT = android.view.Gravity.LEFT;
        public static final int RIGHT = android.view.Gravity.RIGHT;
    }

    public static class Bit {
        public static int Or(int a, int b) {
            return a | b;
        }
    }

    public static class Typeface {
        public static final android.graphics.Typeface DEFAULT = android.graphics.Typeface.DEFAULT;
        public static final android.graphics.Typeface DEFAULT_BOLD = android.graphics.Typeface.DEFAULT_BOLD;
    }

    public static class KeyCodes {
        public static final int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
    }

    /** The buttons of Msgbox2, in Android's values: the cancel button is the neutral one. */
    public static class DialogResponse {
        public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
        public static final int CANCEL = DialogInterface.BUTTON_NEUTRAL;
        public static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static double Floor(double value) {
        return Math.floor(value);
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance(BA.cul);
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        return f.format(number);
    }

    /** Percent of the activity's layout width. */
    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    /** Percent of the activity's layout height. */
    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static Object Sender(BA ba) {
        return ba.getSender();
    }

    /** From a service or a process BA, the activity starts in a new task. */
    public static void StartActivity(BA ba, Object activity) {
        Context c = ba.activity != null ? ba.activity : BA.applicationContext;
        // Only a Class is taken here, and any other value fails this cast, whereas the runtime's
        // StartActivity also accepts the activity's name as a string or an intent.
        Intent in = new Intent(c, (Class<?>) activity);
        if (ba.activity == null)
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(in);
    }

    /** The service's intent; "" is the calling service. */
    private static Intent serviceIntent(BA ba, Object service) throws ClassNotFoundException {
        // Any value that is not a Class, including another service's name, resolves here to the
        // calling module's own class, whereas the runtime treats only "" as the calling service
        // and starts the named service otherwise.
        return new Intent(BA.applicationContext, service instanceof Class ? (Class<?>) service : Class.forName(ba.className));
    }

    /** The service's start, for the alarms. */
    private static PendingIntent serviceStart(BA ba, Object service) throws ClassNotFoundException {
        return PendingIntent.getService(BA.applicationContext, 0, serviceIntent(ba, service),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void StartServiceAt(BA ba, Object service, long time, boolean wakeUp) throws ClassNotFoundException {
        AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
        am.set(wakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, serviceStart(ba, service));
    }

    public static void CancelScheduledService(BA ba, Object service) throws ClassNotFoundException {
        AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(serviceStart(ba, service));
    }

    public static void StopService(BA ba, Object service) throws ClassNotFoundException {
        BA.applicationContext.stopService(serviceIntent(ba, service));
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    /** Modal: returns the DialogResponse of the button pressed. An empty text means no such button. */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative,
                              Bitmap icon, BA ba) {
        AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message);
        if (icon != null)
            b.setIcon(new BitmapDrawable(ba.context.getResources(), icon));
        return Msgbox.showAndWait(b.create(), positive, cancel, negative);
    }
}
