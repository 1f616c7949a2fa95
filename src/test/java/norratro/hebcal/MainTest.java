/*
 * Checks main's screen: today is shown on launch, a date typed and confirmed with Done becomes the
 * selected date, and text that does not parse brings up an error dialog while leaving the
 * selection and the label unchanged.
 */
package norratro.hebcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class MainTest extends AppTestBase {

    /**
     * The label's numeric Hebrew line: the day, the English month name, and the year plus 5000.
     */
    private static String shown(long ticks) {
        int[] heb = hebrewOf(ticks);
        return heb[2] + " " + calcode._eng_hod_name[heb[1]] + " " + (heb[0] + 5000);
    }

    @Test
    public void showsTodayAndSelectsATypedDate() throws Exception {
        main m = launchMain();
        long now = System.currentTimeMillis();
        String screen = m._lbldate.getText();
        assertTrue(screen, screen.startsWith(new SimpleDateFormat("dd/MM/yyyy").format(new Date(now)) + "\n"));
        assertTrue(screen, screen.contains("\n" + shown(now) + "\n"));
        m._edtdate.setText("14/05/2024");
        // The Done action raises _edtdate_enterpressed.
        m._edtdate.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        screen = m._lbldate.getText();
        assertTrue(screen, screen.startsWith("14/05/2024\n"));
        assertTrue(screen, screen.contains("\n" + shown(ticks(2024, 5, 14)) + "\n"));
        assertTrue(screen, screen.endsWith("Yom HaAtzmaut"));
        // The selection is local midnight, 12 hours before the noon that ticks() returns.
        assertEquals(ticks(2024, 5, 14) - 12 * 3600000L, main._clktick);
    }

    @Test
    public void aDateThatDoesNotParseIsReportedAndChangesNothing() throws Exception {
        main m = launchMain();
        long selected = main._clktick;
        String screen = m._lbldate.getText();
        m._edtdate.setText("Tuesday");
        // Posted before the Done action, because the message box blocks until the dialog is
        // answered.
        answer(() -> {
            assertEquals("Type the date as dd/MM/yyyy", message());
            press(android.content.DialogInterface.BUTTON_POSITIVE).run();
        });
        m._edtdate.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(selected, main._clktick);
        assertEquals(screen, m._lbldate.getText());
    }
}
