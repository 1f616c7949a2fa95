/*
 * Base for Robolectric tests that run the app's activities, widget service and dialogs as Android
 * would. Before each test it clears the static state of main, recur and hebcalwid and installs a
 * fresh BA.handler on the main looper, so every test starts like a new process. Helpers launch
 * main, follow the activity or service start that the app requested, and answer the modal dialogs
 * through runnables posted on that handler. Other helpers read and write files, and compute
 * expected Hebrew dates with ICU's HebrewCalendar in calcode's numbering.
 */
package norratro.hebcal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.icu.util.HebrewCalendar;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import anywheresoftware.b4a.BA;

/** Starts the app's parts as Android does, and answers its modal dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The app-widget id whose views tapWidget and widgetText look up.
     */
    protected static final int WIDGET = 1;
    protected Application app;
    /**
     * Kept between starts, so later service starts reach the same created service instead of
     * creating a new one.
     */
    private ServiceController<hebcalwid> service;
    /**
     * The dialog that the last step ran on, so a dialog that is still showing is not answered
     * twice.
     */
    private AlertDialog answered;

    /** Each test is a new process of the app: the process-wide state starts over. */
    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main.processBA = null;
        main.isFirst = true;
        // processGlobalsRun is private, so reflection clears it; otherwise the module globals
        // would not run again in the new test.
        Field run = main.class.getDeclaredField("processGlobalsRun");
        run.setAccessible(true);
        run.set(null, false);
        recur.processBA = null;
        recur.isFirst = true;
        hebcalwid.processBA = null;
        // Runnables posted through BA.handler, including WaitForLayout's polling, run only when
        // the test idles the main looper.
        BA.handler = new Handler(Looper.getMainLooper());
    }

    protected static void idle() {
        // 100 ms of looper time covers the 5 ms layout polls and other short delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected File internal(String name) {
        return new File(app.getFilesDir(), name);
    }

    protected static void write(File f, String... lines) throws Exception {
        f.getParentFile().mkdirs();
        // Lines are joined with "\n" and followed by a final newline, matching the saved files
        // that the tests compare against.
        Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    protected static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** The launcher starts main. */
    protected main launchMain() {
        // setup() takes the activity through create, start and resume; idle() then lets
        // WaitForLayout raise activity_create, and mostCurrent is the instance that onCreate
        // stored.
        Robolectric.buildActivity(main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return main.mostCurrent;
    }

    /** The activity that the app asked for is started. */
    protected <A extends Activity> ActivityController<A> startNextActivity(Class<A> expected) {
        Intent in = shadowOf(app).getNextStartedActivity();
        // Fails when the app started a different activity than the test expects.
        assertEquals(expected.getName(), in.getComponent().getClassName());
        ActivityController<A> started = Robolectric.buildActivity(expected, in).setup();
        idle();
        return started;
    }

    /** Main's EVENTS label opens the list. */
    protected recur openList() {
        launchMain();
        main.mostCurrent._lblevents.getObject().performClick();
        startNextActivity(recur.class);
        return recur.mostCurrent;
    }

    /** Answers the modal dialogs that open next, one step each, as the user would. */
    protected void answer(Runnable... steps) {
        // Must be called before the action that opens the dialogs. That action does not return
        // until they are answered, and this runnable runs on the looper while the dialog waits.
        BA.handler.post(new Runnable() {
            int step, tries;

            public void run() {
                AlertDialog d = dialog();
                if (d == null || d == answered || !d.isShowing()) {
                    // Polls every 1 ms and gives up after 2000 tries, leaving the test's own
                    // assertions to fail.
                    if (++tries < 2000)
                        BA.handler.postDelayed(this, 1);
                    return;
                }
                // The dialog is recorded before its step runs, so the next step waits until a
                // different dialog is showing.
                answered = d;
                steps[step++].run();
                if (step < steps.length)
                    BA.handler.post(this);
            }
        });
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static Runnable press(int button) {
        // The dialog is looked up when the step runs, not when press is called.
        return () -> dialog().getButton(button).performClick();
    }

    protected static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    protected ComponentName receiver() {
        return new ComponentName(app, hebcalwid.hebcalwid_BR.class);
    }

    protected AppWidgetManager widgets() {
        return AppWidgetManager.getInstance(app);
    }

    /** The broadcast reaches the widget's receiver, which starts the service. */
    protected void broadcast(String action) {
        // An explicit component sends the broadcast to the widget's receiver; idle() lets the
        // receiver run before the service start it asked for is carried out.
        app.sendBroadcast(new Intent(action).setComponent(receiver()));
        idle();
        runStartedService();
    }

    /** Runs the service start that the receiver asked for. */
    protected void runStartedService() {
        Intent in = shadowOf(app).getNextStartedService();
        assertEquals(hebcalwid.class.getName(), in.getComponent().getClassName());
        // The first start creates the service, and later starts deliver their intent to that same
        // instance.
        service = service == null ? Robolectric.buildService(hebcalwid.class, in).create() : service.withIntent(in);
        service.startCommand(0, 1);
    }

    /** A tap on a view of the widget on the home screen. */
    protected void tapWidget(int id) {
        shadowOf(widgets()).getViewFor(WIDGET).findViewById(id).performClick();
        idle();
        runStartedService();
    }

    protected String widgetText(int id) {
        return ((TextView) shadowOf(widgets()).getViewFor(WIDGET).findViewById(id)).getText().toString();
    }

    protected static HebrewCalendar hebrew(long ticks) {
        HebrewCalendar h = new HebrewCalendar();
        h.setTimeInMillis(ticks);
        return h;
    }

    protected static long ticks(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The month is 1-based here and converted to Calendar's 0-based field. Noon is used, so a
        // date the app parses to midnight is 12 hours earlier.
        c.set(year, month - 1, day, 12, 0);
        return c.getTimeInMillis();
    }

    /** Year - 5000, month (1 = Tishrei .. 13 = Elul) and day of the Hebrew date, as calcode numbers them. */
    protected static int[] hebrewOf(long ticks) {
        HebrewCalendar h = hebrew(ticks);
        // ICU's MONTH counts from 0 for Tishrei and always leaves room for Adar A, so adding 1
        // gives calcode's 1..13. In a common year the month after Shevat is therefore 7, and 5784
        // becomes 784.
        return new int[] {h.get(HebrewCalendar.YEAR) - 5000, h.get(HebrewCalendar.MONTH) + 1, h.get(HebrewCalendar.DAY_OF_MONTH)};
    }

    /** A line of hebcal.rec: civil date, Hebrew date, ShowAt, Event, Who. */
    protected static String record(int year, int month, int day, int[] heb, String showAt, String event, String who) {
        // Every field is followed by "-". For example, 14 May 2024 with a Hebrew date of {784, 9,
        // 6} gives "2024-5-14-784-9-6-E-B-a-".
        return year + "-" + month + "-" + day + "-" + heb[0] + "-" + heb[1] + "-" + heb[2] + "-" + showAt + "-" + event + "-" + who + "-";
    }
}
