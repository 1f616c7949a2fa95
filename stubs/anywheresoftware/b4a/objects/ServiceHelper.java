// Stand-in for anywheresoftware.b4a.objects.ServiceHelper of the app runtime: a service's starts.
// This app has no starter service, so a start runs at once.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {

    public ServiceHelper(Service service) {
    }

    /** Nothing to set up for the process here. */
    public static void init() {
    }

    public static class StarterHelper {

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> baClass) {
            context.startService(intent);
        }

        public static boolean startFromServiceCreate(BA ba, boolean wait) {
            return true;
        }

        public static boolean startFromActivity(Activity activity, BA ba, Runnable waitForLayout, boolean wait) {
            return true;
        }

        public static boolean onStartCommand(BA ba, Runnable start) {
            start.run();
            return true;
        }

        public static void addWaitForLayout(Runnable start) {
            BA.handler.post(start);
        }

        public static void removeWaitForLayout() {
        }

        /** The intent that a receiver carried under "b4a_internal_intent", else the start intent. */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            IntentWrapper iw = new IntentWrapper();
            Intent carried = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
            iw.setObject(carried != null ? carried : intent);
            return iw;
        }
    }
}
