// Stand-in for anywheresoftware.b4a.Msgbox of the app runtime: modal dialogs, which return the
// button pressed to the line that opened them by taking the main thread's messages until then.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    private static AlertDialog visible;

    /**
     * Shows the dialog with a button for each non-empty text and waits for the answer:
     * DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL (the cancel button, or the dialog cancelled)
     * or BUTTON_NEGATIVE.
     */
    public static int showAndWait(AlertDialog dialog, String positive, String cancel, String negative) {
        final int[] answer = {0};
        DialogInterface.OnClickListener pressed = (d, which) -> answer[0] = which;
        if (positive.length() > 0)
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, pressed);
        if (cancel.length() > 0)
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, cancel, pressed);
        if (negative.length() > 0)
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, pressed);
        dialog.setOnCancelListener(d -> answer[0] = DialogInterface.BUTTON_NEUTRAL);
        dialog.show();
        visible = dialog;
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            MessageQueue queue = Looper.myQueue();
            while (answer[0] == 0) {
                Message m = (Message) next.invoke(queue);
                m.getTarget().dispatchMessage(m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (visible == dialog)
            visible = null;
        return answer[0];
    }

    /** Cancels the open modal dialog. */
    public static void dismiss(boolean closeAll) {
        if (visible != null) {
            isDismissing = true;
            visible.cancel();
            visible = null;
        }
    }
}
