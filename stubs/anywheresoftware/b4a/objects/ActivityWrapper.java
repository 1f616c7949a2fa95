// Stand-in for anywheresoftware.b4a.objects.ActivityWrapper of the app runtime: the activity's
// layout, as a panel.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ActivityWrapper extends PanelWrapper {
    private final BA ba;

    public ActivityWrapper(BA ba, String name) {
        this.ba = ba;
        setObject(ba.vg);
    }

    public void Finish() {
        ba.activity.finish();
    }

    /** No debugger shell here. */
    public void reinitializeForShell(BA ba, String name) {
    }
}
