/*
 * Checks the home-screen widget end to end under Robolectric. Each test binds WIDGET to the
 * receiver, broadcasts an AppWidgetManager action, and then inspects the drawn views, the shadow
 * alarm manager, the started or stopped components and the posted notifications. Expected values
 * are recomputed at test time from HebrewCalendar, calcode's number and month tables and Astro, so
 * the tests pass on any day. hebcal.ini and hebcal.rec are written to internal storage before the
 * update so they can set the location, the notification mode and today's events.
 */
package norratro.hebcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.icu.util.HebrewCalendar;
import android.view.View;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import derez.libs.Astro;

public class WidgetTest extends AppTestBase {

    /**
     * The shadow of this manager is what exposes the alarm the service scheduled for its next run.
     */
    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Most tests start with this call. Tests that change a file afterwards only rebroadcast,
     * because WIDGET stays bound.
     */
    private void update() {
        shadowOf(widgets()).bindAppWidgetId(WIDGET, receiver());
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    }

    @Test
    public void updateShowsTodayAndSetsTheNextRunAtMidnight() throws Exception {
        update();
        long now = System.currentTimeMillis();
        HebrewCalendar h = hebrew(now);
        // The expected Hebrew mode text has three lines: the day as a Hebrew numeral, the month
        // name from _hod_name at MONTH + 1 (HebrewCalendar months start at 0), and the year less
        // 5000 as a numeral. For example, year 5785 gives _heb_num(null, 785).
        assertEquals(calcode._heb_num(null, h.get(HebrewCalendar.DAY_OF_MONTH)) + "\n" + calcode._hod_name[h.get(HebrewCalendar.MONTH) + 1]
                + "\n" + calcode._heb_num(null, h.get(HebrewCalendar.YEAR) - 5000), widgetText(R.id.lblwid));
        View base = shadowOf(widgets()).getViewFor(WIDGET);
        // Hebrew mode shows the Hebrew holiday label and hides the English one;
        // lblrevTogglesEnglishAndHebrew checks the reverse.
        assertEquals(View.VISIBLE, base.findViewById(R.id.lblhagheb).getVisibility());
        assertEquals(View.GONE, base.findViewById(R.id.lblhageng).getVisibility());
        // The Gregorian line is day first, for example 05/03/2025 for 5 March 2025.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(now)), widgetText(R.id.lbleng));
        // Jerusalem, where no hebcal.ini says otherwise
        String rise = widgetText(R.id.lblsun1), set = widgetText(R.id.lblsun2);
        // The hour bands are loose (sunrise 04–07, sunset 16–20) so the check holds in every
        // season; for example " ↑ 05:42" matches.
        assertTrue(rise, rise.matches(" ↑ 0[4-7]:[0-5]\\d"));
        assertTrue(set, set.matches(" ↓ (1[6-9]|20):[0-5]\\d"));
        // In Hebrew mode the toggle label reads "E ↔ ע".
        assertEquals("E ↔ ע", widgetText(R.id.lblrev));
        // the moon's frame from moon.png
        Bitmap strip = BitmapFactory.decodeStream(app.getAssets().open("moon.png"));
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH starts at 0, hence the + 1. The cast drops the fraction of HebMoonPhase,
        // which picks a whole frame of the strip.
        int frame = (int) new Astro().HebMoonPhase(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // The frames are taken as squares as tall as the strip, so frame n starts at x = n * size.
        // With size 100 and frame 3, the centre pixel is (350, 50). The widget's bitmap is sampled
        // at (50, 50) to compare against it.
        int size = strip.getHeight();
        Bitmap moon = ((BitmapDrawable) ((ImageView) base.findViewById(R.id.imgmoon)).getDrawable()).getBitmap();
        assertEquals(strip.getPixel(frame * size + size / 2, size / 2), moon.getPixel(50, 50));
        // the next run, at 00:00:01 tomorrow
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        c.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(c.getTimeInMillis(), next.getTriggerAtMs());
        // The alarm's operation must restart the hebcalwid service, not the receiver.
        assertEquals(hebcalwid.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        // no events, no notification
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void sunriseAndSunsetFollowHebcalIni() throws Exception {
        update();
        String jerusalem = widgetText(R.id.lblsun1) + widgetText(R.id.lblsun2);
        // Any coordinates far enough from the default move both times; the test only requires that
        // the combined sunrise and sunset text changes.
        write(internal("hebcal.ini"), "NS=59.91", "EW=10.75");
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertNotEquals(jerusalem, widgetText(R.id.lblsun1) + widgetText(R.id.lblsun2));
    }

    @Test
    public void lblrevTogglesEnglishAndHebrew() throws Exception {
        update();
        String hebrewText = widgetText(R.id.lblwid);
        tapWidget(R.id.lblrev);
        HebrewCalendar h = hebrew(System.currentTimeMillis());
        // English mode uses plain digits and the full year, so 5785 stays 5785, unlike the Hebrew
        // line, which subtracts 5000.
        assertEquals(h.get(HebrewCalendar.DAY_OF_MONTH) + "\n" + calcode._eng_hod_name[h.get(HebrewCalendar.MONTH) + 1] + "\n"
                + h.get(HebrewCalendar.YEAR), widgetText(R.id.lblwid));
        View base = shadowOf(widgets()).getViewFor(WIDGET);
        assertEquals(View.VISIBLE, base.findViewById(R.id.lblhageng).getVisibility());
        assertEquals(View.GONE, base.findViewById(R.id.lblhagheb).getVisibility());
        // A second tap must restore exactly the first text, which shows the toggle keeps no state
        // other than the language.
        tapWidget(R.id.lblrev);
        assertEquals(hebrewText, widgetText(R.id.lblwid));
        assertEquals(View.VISIBLE, base.findViewById(R.id.lblhagheb).getVisibility());
    }

    @Test
    public void tapOnTheWidgetOpensMain() throws Exception {
        update();
        // A tap on the widget's base panel starts main.
        tapWidget(R.id.pnlbase);
        assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledCancelsTheNextRunAndStopsTheService() throws Exception {
        update();
        // Disabling the widget must both cancel the pending alarm and stop the service.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
        assertEquals(hebcalwid.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void deletedDoesNothing() throws Exception {
        // The widget is bound but never updated, so after DELETED it has no view and nothing is
        // scheduled.
        shadowOf(widgets()).bindAppWidgetId(WIDGET, receiver());
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        assertNull(shadowOf(widgets()).getViewFor(WIDGET));
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void oneEventTodayNotifiesOnceADayWithNtfSoundAndVibration() throws Exception {
        Calendar c = Calendar.getInstance();
        // The Gregorian date is today's month and day in 2001, so this event falls on today. The
        // expected title "Dan Birthday (C)" comes from this record.
        write(internal("hebcal.rec"), "1.0", record(2001, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                hebrewOf(ticks(2000, 1, 1)), "E", "B", "Dan"));
        // NTF=2 is expected to give a notification channel with sound and vibration.
        write(internal("hebcal.ini"), "NS=31.77", "EW=35.24", "NTF=2");
        update();
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Dan Birthday (C)", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notifications().getNotificationChannel(n.getChannelId()).shouldVibrate());
        assertNotNull(notifications().getNotificationChannel(n.getChannelId()).getSound());
        assertEquals(main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // a redraw on the same day notifies no more
        notifications().cancelAll();
        tapWidget(R.id.lblrev);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void twoEventsTodayAreCountedAndSilentWithoutNtf() throws Exception {
        Calendar c = Calendar.getInstance();
        int[] heb = hebrewOf(c.getTimeInMillis());
        heb[0] -= 30;
        // Both records are expected to fall on today. Ann's record is built from today's Hebrew
        // date with its first element lowered by 30.
        write(internal("hebcal.rec"), "1.0", record(1970, 1, 1, heb, "H", "A", "Ann"),
                record(2001, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), hebrewOf(ticks(2000, 1, 1)), "E", "D", "Sam"));
        // Without hebcal.ini there is no NTF setting, so the channel is expected to be silent and
        // not vibrate.
        update();
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        // With two events, the title gives the count instead of a name, and Notification.number
        // carries the same count.
        assertEquals("2 Events today", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(2, n.number);
        assertNull(notifications().getNotificationChannel(n.getChannelId()).getSound());
        assertFalse(notifications().getNotificationChannel(n.getChannelId()).shouldVibrate());
    }
}
