/*
 * Drives the recur activity through the list, Add from main with its input checks, edit and delete
 * by long tap, export and import, and the return to main. Events are written to hebcal.rec before
 * the list opens. Each event takes two rows of _evpnl: a date row and an info row whose coloured
 * block marks the event type. Dialogs are answered with the base class's answer steps, each posted
 * before the action that opens them.
 */
package norratro.hebcal;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class RecurTest extends AppTestBase {
    /**
     * Each record carries its true Hebrew date. Event "A" is listed as Anniversary and "B" as
     * Birthday; ShowAt "B" is listed as Both and "H" as Hebrew.
     */
    private static final String DAN = record(1980, 5, 7, hebrewOf(ticks(1980, 5, 7)), "B", "A", "Dan");
    private static final String RUTH = record(2000, 1, 1, hebrewOf(ticks(2000, 1, 1)), "H", "B", "Ruth");
    private static final String SAM = record(1990, 3, 3, hebrewOf(ticks(1990, 3, 3)), "E", "D", "Sam");

    private static String row(int i) {
        return ((TextView) recur.mostCurrent._evpnl.getObject().getChildAt(i)).getText().toString();
    }

    private static int rows() {
        return recur.mostCurrent._evpnl.getObject().getChildCount();
    }

    private static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    @Test
    public void listShowsTheNoEventsHelpWhenThereAreNone() {
        openList();
        // With no events, a single help row is shown.
        assertEquals(1, rows());
        assertTrue(row(0), row(0).contains("No Events"));
    }

    @Test
    public void listShowsEachEventWithItsTypeColoured() throws Exception {
        write(internal("hebcal.rec"), "1.0", DAN, RUTH);
        recur r = openList();
        assertEquals(4, rows());
        int[] heb = hebrewOf(ticks(1980, 5, 7));
        // The date row holds the civil date without zero padding, five spaces, then the Hebrew
        // date.
        assertTrue(row(0), row(0).startsWith("7/5/1980     " + heb[2] + " " + calcode._eng_hod_name[heb[1]] + " " + (heb[0] + 5000) + "     "));
        Spanned info = (Spanned) ((TextView) r._evpnl.getObject().getChildAt(1)).getText();
        String text = info.toString();
        assertTrue(text, text.startsWith("█   Anniversary") && text.contains("Dan") && text.endsWith("Both"));
        ForegroundColorSpan colour = info.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The coloured span covers only the block at the start, in _eventhuer[1] for an
        // Anniversary.
        assertEquals(calcode._eventhuer[1], colour.getForegroundColor());
        assertEquals(0, info.getSpanStart(colour));
        assertTrue(text, text.substring(info.getSpanEnd(colour)).startsWith("   Dan"));
        // Row 3 is Ruth's info row, which comes after Dan's two rows.
        assertTrue(row(3), row(3).startsWith("█   Birthday") && row(3).endsWith("Hebrew"));
    }

    @Test
    public void addFromMainChecksTheInputAndSavesSortedWithABackup() throws Exception {
        write(internal("hebcal.rec"), "1.0", RUTH);
        main m = launchMain();
        // The date confirmed in main becomes the date shown in the Add dialog.
        m._edtdate.setText("07/05/1980");
        m._edtdate.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        m._lbladd.getObject().performClick();
        int[] heb = hebrewOf(ticks(1980, 5, 7));
        answer(() -> {
            assertEquals("Add Event", title());
            assertTrue(recur.mostCurrent._oneevlbltar.getText().startsWith("7/5/1980   " + heb[2] + " "));
            press(BUTTON_POSITIVE).run();
        }, () -> {
            // An empty name is rejected.
            assertEquals("Name should be 1-10 chars.", message());
            press(BUTTON_POSITIVE).run();
        }, () -> {
            recur.mostCurrent._oneevedtname.setText("Dan");
            recur.mostCurrent._oneevcheckbox[0].setChecked(false);
            recur.mostCurrent._oneevcheckbox[1].setChecked(false);
            press(BUTTON_POSITIVE).run();
        }, () -> {
            // With both calendar boxes cleared, the event is refused.
            assertEquals("Must choose calendar", message());
            press(BUTTON_POSITIVE).run();
        }, () -> {
            // The padded name is saved as "Dan", with ShowAt "E" and Event "A".
            recur.mostCurrent._oneevedtname.setText(" Dan ");
            recur.mostCurrent._oneevradio[1].setChecked(true);
            recur.mostCurrent._oneevcheckbox[0].setChecked(false);
            press(BUTTON_POSITIVE).run();
        });
        startNextActivity(recur.class);
        // Dan, dated 1980, is saved before Ruth, dated 2000, and the same text is copied to
        // hebcal/hebcal.rec on external storage.
        String saved = "1.0\n" + record(1980, 5, 7, heb, "E", "A", "Dan") + "\n" + RUTH + "\n";
        assertEquals(saved, read(internal("hebcal.rec")));
        assertEquals(saved, read(new File(Environment.getExternalStorageDirectory(), "hebcal/hebcal.rec")));
        assertEquals(4, rows());
    }

    @Test
    public void cancelledAddAddsNothing() {
        launchMain()._lbladd.getObject().performClick();
        answer(press(BUTTON_NEUTRAL));
        ActivityController<recur> list = startNextActivity(recur.class);
        // Cancelling leaves the map empty and writes no file.
        assertEquals(0, calcode._recur_map.getSize());
        assertFalse(internal("hebcal.rec").exists());
        assertTrue(row(0).contains("No Events"));
        // Coming back to the list later opens no second Add dialog.
        answer(press(BUTTON_NEUTRAL));
        list.pause().resume();
        idle();
        // Only the cancelled Add dialog was ever shown; the second answer gives up after its 2000
        // tries.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void longTapEditsAndDeletesAfterConfirming() throws Exception {
        write(internal("hebcal.rec"), "1.0", DAN, RUTH);
        recur r = openList();
        answer(() -> {
            assertEquals("Edit Event", title());
            r._oneevedtname.setText("Rina");
            press(BUTTON_POSITIVE).run();
        });
        // A long tap on an info row opens Edit Event directly.
        r._evpnl.getObject().getChildAt(3).performLongClick();
        String rina = RUTH.replace("Ruth", "Rina");
        assertEquals("1.0\n" + DAN + "\n" + rina + "\n", read(internal("hebcal.rec")));
        assertTrue(row(3).contains("Rina"));
        // Cancel in the confirmation keeps the event; Delete removes it.
        answer(press(BUTTON_NEGATIVE), press(BUTTON_POSITIVE));
        // On a date row a first dialog opens, in which the negative button leads to Confirm
        // Delete; there the positive button cancels and the negative one deletes.
        r._evpnl.getObject().getChildAt(0).performLongClick();
        assertEquals(4, rows());
        answer(press(BUTTON_NEGATIVE), () -> {
            assertEquals("Confirm Delete", title());
            assertTrue(message().contains("Dan   Anniversary"));
            press(BUTTON_NEGATIVE).run();
        });
        r._evpnl.getObject().getChildAt(0).performLongClick();
        assertEquals("1.0\n" + rina + "\n", read(internal("hebcal.rec")));
        assertEquals(2, rows());
    }

    @Test
    public void exportCopiesTheEventsOutAndImportReplacesThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(internal("hebcal.rec"), "1.0", DAN, RUTH);
        recur r = openList();
        // In the export/import dialog, positive exports and negative (at 725) imports.
        answer(press(BUTTON_POSITIVE), () -> {
            assertEquals("Export done", message());
            press(BUTTON_POSITIVE).run();
        });
        r._expimp.getObject().performClick();
        File exp = new File(Environment.getExternalStorageDirectory(), "hebcal.exp");
        assertEquals(read(internal("hebcal.rec")), read(exp));
        // The export is overwritten with a single record, and importing replaces the saved events
        // rather than merging them.
        write(exp, "1.0", SAM);
        answer(press(BUTTON_NEGATIVE), () -> {
            assertEquals("Import done", message());
            press(BUTTON_POSITIVE).run();
        });
        r._expimp.getObject().performClick();
        assertEquals("1.0\n" + SAM + "\n", read(internal("hebcal.rec")));
        assertEquals(2, rows());
        assertTrue(row(1).contains("Sam"));
    }

    @Test
    public void exportAndImportSaySoWhenExternalStorageIsMissing() {
        // With storage removed, both directions report an error, and no export file is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        recur r = openList();
        answer(press(BUTTON_POSITIVE), () -> {
            assertEquals("Can not write hebcal.exp", message());
            press(BUTTON_POSITIVE).run();
        });
        r._expimp.getObject().performClick();
        answer(press(BUTTON_NEGATIVE), () -> {
            assertEquals("Can not read hebcal.exp", message());
            press(BUTTON_POSITIVE).run();
        });
        r._expimp.getObject().performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "hebcal.exp").exists());
    }

    @Test
    public void backAndTheBottomBarReturnToMain() {
        recur r = openList();
        // Back finishes recur and starts main again, as the bottom bar label does below.
        r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(r.isFinishing());
        assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        r = openList();
        r._btlbl.getObject().performClick();
        assertTrue(r.isFinishing());
        assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
