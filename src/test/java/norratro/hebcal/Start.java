/*
 * Nothing here is asserted, so the run only prints what main and the widget show on the day it
 * runs. The widget is bound to the receiver before the update is broadcast, which is the same
 * order WidgetTest's update() uses.
 */
package norratro.hebcal;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;

import org.junit.Test;

/**
 * The start, with Robolectric as the Android host: launches main as a launcher does and prints its
 * screen, then sends APPWIDGET_UPDATE to the widget's receiver, runs the service it starts and
 * prints the widget's texts. Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        main m = launchMain();
        System.out.println("== main ==\n" + m._lbldate.getText());
        System.out.println("[" + m._edtdate.getText() + "]   " + m._lbladd.getText() + "   " + m._lblevents.getText());
        // The binding has to come before the broadcast, as in WidgetTest.update();
        // deletedDoesNothing shows that a bound widget has no view until an update runs.
        shadowOf(widgets()).bindAppWidgetId(WIDGET, receiver());
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        System.out.println("== widget ==");
        // These are the six labels that WidgetTest also checks: the Hebrew date, the holiday line,
        // the Gregorian date, sunrise, sunset and the language toggle.
        for (int id : new int[] {R.id.lblwid, R.id.lblhagheb, R.id.lbleng, R.id.lblsun1, R.id.lblsun2, R.id.lblrev})
            System.out.println(widgetText(id));
    }
}
