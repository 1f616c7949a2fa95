// Stand-in for anywheresoftware.b4a.objects.EditTextWrapper of the app runtime: the keyboard's done
// key raises <event>_enterpressed where that sub exists.
package anywheresoftware.b4a.objects;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends TextViewWrapper<EditText> {

    public void Initialize(final BA ba, String eventName) {
        EditText et = new EditText(ba.context);
        innerInitialize(ba, eventName, et);
        final String event = eventName.toLowerCase(BA.cul) + "_enterpressed";
        // Only the done key is wired here, and no <event>_textchanged event is ever raised. B4A's
        // EditText raises TextChanged with the old and new text.
        if (ba.subExists(event))
            et.setOnEditorActionListener((v, action, key) -> {
                ba.raiseEvent(v, event);
                return true;
            });
    }

    public void setSingleLine(boolean single) {
        getObject().setSingleLine(single);
    }

    public void setForceDoneButton(boolean done) {
        getObject().setImeOptions(done ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_UNSPECIFIED);
    }
}
