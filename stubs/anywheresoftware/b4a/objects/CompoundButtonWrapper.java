// Stand-in for anywheresoftware.b4a.objects.CompoundButtonWrapper of the app runtime: check boxes
// and radio buttons.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import anywheresoftware.b4a.BA;

/**
 * No <event>_checkedchange event is raised when the state changes here. B4A's CheckBox and
 * RadioButton raise CheckedChange with the new state.
 */
public class CompoundButtonWrapper<T extends CompoundButton> extends TextViewWrapper<T> {

    public void setChecked(boolean checked) {
        getObject().setChecked(checked);
    }

    public boolean getChecked() {
        return getObject().isChecked();
    }

    /** Checking a radio button unchecks the other radio buttons of its parent. */
    public static class RadioButtonWrapper extends CompoundButtonWrapper<RadioButton> {

        public void Initialize(BA ba, String eventName) {
            RadioButton rb = new RadioButton(ba.context);
            rb.setOnCheckedChangeListener((button, checked) -> {
                ViewGroup parent = (ViewGroup) button.getParent();
                for (int i = 0; checked && parent != null && i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) != button && parent.getChildAt(i) instanceof RadioButton)
                        ((RadioButton) parent.getChildAt(i)).setChecked(false);
                }
            });
            innerInitialize(ba, eventName, rb);
        }
    }

    public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {

        public void Initialize(BA ba, String eventName) {
            innerInitialize(ba, eventName, new CheckBox(ba.context));
        }
    }
}
