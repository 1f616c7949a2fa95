// Stand-in for anywheresoftware.b4a.objects.RemoteViewsWrapper of the app runtime: the views of a
// home-screen widget that a service draws, and the widget's events raised in that service.
package anywheresoftware.b4a.objects;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import anywheresoftware.b4a.BA;

public class RemoteViewsWrapper {
    /** The extra of a tap's broadcast that names the view tapped. */
    private static final String CLICKED = "b4a_widget_view";
    private RemoteViews rv;
    private String eventName;
    private Class<?> receiver;

    private static int id(String viewName) {
        Context c = BA.applicationContext;
        return c.getResources().getIdentifier(viewName, "id", c.getPackageName());
    }

    /** A tap on a view whose <view>_click sub exists in the service is a broadcast to its receiver. */
    public static RemoteViewsWrapper createRemoteViews(BA ba, int layoutId, String layoutName, String eventName)
            throws ClassNotFoundException {
        Context c = BA.applicationContext;
        RemoteViewsWrapper w = new RemoteViewsWrapper();
        w.rv = new RemoteViews(c.getPackageName(), layoutId);
        w.eventName = eventName.toLowerCase(BA.cul);
        w.receiver = Class.forName(ba.className + "$" + ba.className.substring(ba.className.lastIndexOf('.') + 1) + "_BR");
        for (String sub : ba.htSubs.keySet()) {
            if (!sub.endsWith("_click"))
                continue;
            String view = sub.substring(0, sub.length() - "_click".length());
            int id = id(view);
            if (id != 0)
                w.rv.setOnClickPendingIntent(id, PendingIntent.getBroadcast(c, id, new Intent(c, w.receiver).putExtra(CLICKED, view),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return w;
    }

    public void SetText(BA ba, String viewName, CharSequence text) {
        rv.setTextViewText(id(viewName), text);
    }

    public void SetVisible(BA ba, String viewName, boolean visible) {
        rv.setViewVisibility(id(viewName), visible ? View.VISIBLE : View.GONE);
    }

    /** A copy: the widget keeps the bitmap it was given, while the caller may draw on its own again. */
    public void SetImage(BA ba, String viewName, Bitmap image) {
        rv.setImageViewBitmap(id(viewName), image.copy(image.getConfig(), false));
    }

    /** Redraws every widget of the service's receiver. */
    public void UpdateWidget(BA ba) {
        Context c = BA.applicationContext;
        AppWidgetManager m = AppWidgetManager.getInstance(c);
        m.updateAppWidget(m.getAppWidgetIds(new ComponentName(c, receiver)), rv);
    }

    /** Raises the event that the intent brings and says whether there was one. */
    public boolean HandleWidgetEvents(BA ba, Intent intent) {
        String view = intent.getStringExtra(CLICKED);
        if (view != null)
            ba.raiseEvent(null, view + "_click");
        else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()))
            ba.raiseEvent(null, eventName + "_requestupdate");
        else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction()))
            ba.raiseEvent(null, eventName + "_disabled");
        else
            return false;
        return true;
    }
}
