// Stand-in for anywheresoftware.b4a.objects.IntentWrapper of the app runtime.
package anywheresoftware.b4a.objects;

import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {

    /** "" where the intent has no action. */
    public String getAction() {
        String action = getObject().getAction();
        return action == null ? "" : action;
    }
}
