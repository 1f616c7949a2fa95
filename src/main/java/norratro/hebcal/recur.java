/*
 * Shows the recurring events kept in calcode's _recur_map and lets the user add, edit, delete,
 * export and import them, as an Android activity on the BA runtime. onCreate sets up one
 * process-wide BA and waits for the first layout pass through WaitForLayout, which calls
 * afterFirstLayout; that method runs the globals setup and raises activity_create and then
 * activity_resume, while later resumes go through ResumeMessage. Those events reach the static
 * handlers below, which read and write shared state through mostCurrent and the static fields, so
 * they work only while an instance is current. Each resume rebuilds the edit dialog and the list
 * and opens the dialog at once when calcode._addingevent is set. A long click on a list row opens
 * the dialog for that event, and a confirmed change or delete is written back through
 * calcode._save_recur.
 */
package norratro.hebcal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

public class recur extends Activity implements B4AActivity{
	/**
	 * The instance whose views the static handlers use; set in onCreate and onResume, and cleared
	 * in onPause unless dontPause is set.
	 */
	public static recur mostCurrent;
	/**
	 * Set by WaitForLayout once the layout has a non-zero width, so afterFirstLayout runs once per
	 * onCreate; onCreate resets it to false.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised; handlers get it as
	 * their firsttime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created only by the first onCreate of the process and reused by every later instance, so
	 * process-level state outlives single activities.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
	/**
	 * Weak reference to an instance that was paused without finishing, so the next onCreate can
	 * finish it and keep one instance alive; cleared in onDestroy.
	 */
	public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but neither marks the BA paused nor clears
     * mostCurrent.
     */
    public static boolean dontPause;

	/**
	 * Builds the root BALayout and defers the event setup until the layout has been measured,
	 * because afterFirstLayout needs real view sizes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// First instance of the process: create the shared BA, load its event subs from this class
		// and record the screen density for later size conversions.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "norratro.hebcal", "norratro.hebcal.recur");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			// A later instance finishes the older one still held in previousOne, unless the
			// reference is gone or points to this same object.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (recur).");
				p.finish();
			}
		}
        // Events stay marked as paused until afterFirstLayout has raised activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Drops the link to the old activity BA so nothing is dispatched to views of a replaced
		// instance before afterFirstLayout links the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so the new WaitForLayout is not stopped by a flag left set by an earlier instance.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // Posts the layout wait only when the starter helper returns true; otherwise the helper is
        // handed wl to run it itself.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Runs once the root layout has a size: it creates the activity BA and wrapper, runs both
	 * globals setups, then raises activity_create and activity_resume in that order.
	 */
	private void afterFirstLayout() {
        // An instance replaced before its layout finished does nothing, so only the current one
        // builds views.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "norratro.hebcal", "norratro.hebcal.recur");
        
        // Weak, so the shared BA does not keep a destroyed activity alive.
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "norratro.hebcal.recur", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Both globals setups must run before activity_create, because _globals allocates the
        // wrappers that _activity_create initialises and adds to the screen.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (recur) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared only after the create event, so the handler still sees true on the first
		// creation of the process.
		isFirst = false;
		// The create handler runs user code and onPause clears mostCurrent, so the resume step is
		// skipped if this instance is no longer current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (recur) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called through reflection so the code still loads on API levels that lack
        // invalidateOptionsMenu; it forces the menu to be rebuilt from menuItems.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Collects items before the menu exists; onCreateOptionsMenu turns each one into a real menu
	 * entry.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action bar home button only when an activity_actionbarhomeclick sub exists, lets
	 * a hook take over the whole menu, then adds one entry per collected item.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // Reflection keeps this working where ActionBar does not exist; any failure is only
            // logged.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true has built the menu itself, so the default items are skipped.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// With no items the method returns false, so no menu is shown.
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // The event name is lower-cased with BA.cul so that it matches the lower-case sub
            // names, and the click raises <name>_click.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 /**
  * The action bar home button raises activity_actionbarhomeclick; every other item goes to the
  * default handling.
  */
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
/**
 * Always returns true so the menu is shown, after letting a hook change it.
 */
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    /**
     * The focus event is raised only when a handler sub exists, so no lookup of a missing sub
     * happens on each focus change.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises the item's click event with the item title as the sender.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return recur.class;
	}
	/**
	 * Polls every 5 ms until the root layout has been measured, then pins its size and runs
	 * afterFirstLayout on the current instance.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// Width 0 means no layout pass yet, so the runnable posts itself again instead of
			// building views with zero size.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes the layout params to the measured size so later layout passes keep the views'
			// frame.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Cached subExists results: null means not looked up yet, otherwise whether the sub exists.
	 */
	private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	/**
	 * Hooks run first; if activity_keypress exists, the key goes to it, and only keys it leaves
	 * unhandled reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On JELLY_BEAN_MR2 and later, BACK is consumed at once and the event is raised later
			// from a posted HandleKeyDelayed, so any finish() happens outside the key dispatch.
			if (keyCode == KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				// Other keys are handled at once; false lets the system handle them.
				if (new HandleKeyDelayed().runDirectly(keyCode))
				    return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Raises activity_keypress for one key, either directly or from the handler queue through
	 * run().
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result or true counts as handled; false on BACK finishes the activity, and
			// false on any other key returns false so the caller passes the key on.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
	/**
	 * Same path as onKeyDown without the delay: a null or true result from activity_keyup consumes
	 * the key.
	 */
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;

		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Stores the new intent so that getIntent returns it from now on, then passes it to the hook.
	 */
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Raises activity_pause with UserClosed taken from isFinishing, and stores this instance in
     * previousOne unless it is finishing.
     */
    @Override 
	public void onPause() {
		super.onPause();
        // Nothing to pause if afterFirstLayout never ran, or if another instance has already
        // become current.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // Only the log text differs here; the paused state is decided below.
        if (!dontPause)
            BA.LogInfo("** Activity (recur) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (recur) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Clearing mostCurrent makes the static handlers and ResumeMessage ignore this instance
        // until onResume sets it again.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Kept so the next onCreate can finish this instance.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	/**
	 * Drops the stored instance so a later onCreate does not try to finish it.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    /**
     * Makes this the current instance at once, while the resume event itself is raised later.
     */
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Posting delays activity_resume until the current lifecycle call has returned; on the
        // first resume afterFirstLayout raises it instead.
        if (activityBA != null) { //will skip on the first time
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Raises activity_resume only if the activity it was created for is still the current one when
     * it runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            recur mc = mostCurrent;
			// A pause or a newer instance between posting and running cancels this resume.
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (recur) Resume **");
            // Checked again because mostCurrent is static and may have changed since it was read.
            if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
     /**
      * The BA gets the result first, then the hook gets the request and result codes without the
      * intent.
      */
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises the globals event, which reaches _globals below and allocates this instance's view
     * wrappers.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    /**
     * For each permission, raises activity_permissionresult with its name and whether it was
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            // Each permission is reported as a name and a granted flag. One event is raised per
            // permission.
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            // The last argument is the array of event arguments, one name and one flag.
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    /**
     * Runs the process globals setup of the package's main class through reflection; any failure,
     * such as a missing class or method, is rethrown as a RuntimeException.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Pixel width that _pad fills the name column to, measured from ten W characters in
 * _activity_create.
 */
public static int _widname = 0;
/**
 * Pixel width that _pad fills the event type column to, measured from calcode._eventtype[1].
 */
public static int _widevent = 0;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvwid = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _evsv = null;
public anywheresoftware.b4a.objects.PanelWrapper _evpnl = null;
public anywheresoftware.b4a.objects.LabelWrapper _hdlbl = null;
public anywheresoftware.b4a.objects.LabelWrapper _btlbl = null;
public anywheresoftware.b4a.objects.LabelWrapper _expimp = null;
/**
 * Key in _recur_map of the event shown in the dialog.
 */
public static int _oneeventkey = 0;
/**
 * Record edited by the dialog; the dialog writes into this object and then puts it back under
 * _oneeventkey.
 */
public static calcode._recur_rec _oneevent = null;
public anywheresoftware.b4a.agraham.dialogs.InputDialog.CustomDialog2 _oneevdlg = null;
public anywheresoftware.b4a.objects.PanelWrapper _oneevpnl = null;
public anywheresoftware.b4a.objects.LabelWrapper _oneevlbltar = null;
public anywheresoftware.b4a.objects.LabelWrapper _oneevlblname = null;
public anywheresoftware.b4a.objects.LabelWrapper _oneevlblinst = null;
public anywheresoftware.b4a.objects.LabelWrapper _oneevlbl1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _oneevlbl2 = null;
public anywheresoftware.b4a.objects.EditTextWrapper _oneevedtname = null;
/**
 * Three radio buttons, whose index is the event type index into calcode._eventtype and _eventhuer.
 */
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper[] _oneevradio = null;
/**
 * Two check boxes, one for each calendar named in calcode._eventshowat.
 */
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper[] _oneevcheckbox = null;
public norratro.hebcal.main _main = null;
public norratro.hebcal.hebcalwid _hebcalwid = null;
public norratro.hebcal.calcode _calcode = null;
public norratro.hebcal.hebcalhelp _hebcalhelp = null;
/**
 * Builds the screen: a header label and an EXP/IMP label along the top, a scroll view for the list
 * and a hint label along the bottom, and measures the column widths that _pad uses.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
// _process_globals only allocates the record; it still needs Initialize before its fields are
// used.
if (anywheresoftware.b4a.keywords.Common.Not(_oneevent.IsInitialized)) { 
_oneevent.Initialize();};
mostCurrent._activity.setColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
mostCurrent._hdlbl.Initialize(mostCurrent.activityBA,"");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._hdlbl.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (70),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._hdlbl.setText(BA.ObjectToCharSequence("  List of recurring events"));
// dark blue
mostCurrent._hdlbl.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (64)));
mostCurrent._hdlbl.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._hdlbl.setTextSize((float) (16));
mostCurrent._hdlbl.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.LEFT,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
mostCurrent._expimp.Initialize(mostCurrent.activityBA,"expimp");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._expimp.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (71),mostCurrent.activityBA),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (28),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._expimp.setText(BA.ObjectToCharSequence("EXP/IMP"));
mostCurrent._expimp.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (64)));
mostCurrent._expimp.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
mostCurrent._expimp.setTextSize((float) (16));
mostCurrent._expimp.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btlbl.Initialize(mostCurrent.activityBA,"btlbl");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btlbl.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (92),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (9),mostCurrent.activityBA));
mostCurrent._btlbl.setText(BA.ObjectToCharSequence("Long-Click Event to edit;   BACK to return"));
mostCurrent._btlbl.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (64)));
mostCurrent._btlbl.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._btlbl.setTextSize((float) (16));
mostCurrent._btlbl.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// the canvas is only used to measure text widths for column padding
mostCurrent._cvwid.Initialize((android.view.View)(mostCurrent._btlbl.getObject()));
// Column width for the event type, measured at text size 14 like the list text, so _pad aligns the
// following columns.
_widevent = (int) (mostCurrent._cvwid.MeasureStringWidth(mostCurrent._calcode._eventtype[(int) (1)],anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (14)));
// Ten W characters, matching the 1–10 character name limit in the dialog, give the name column's
// width.
_widname = (int) (mostCurrent._cvwid.MeasureStringWidth("WWWWWWWWWW",anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (14)));
mostCurrent._evsv.Initialize(mostCurrent.activityBA,(int) (0));
mostCurrent._evsv.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (64)));
// The scroll view starts 2 dip below the header and its height stops 2 dip above the hint label at
// 92% height; with 1000 px of height the header is 80 px, so the top is 80 px + 2 dip and the
// height is 920 − 80 − 4 dip. It uses _hdlbl's height, so the header must be added first.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._evsv.getObject()),(int) (0),(int) (mostCurrent._hdlbl.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (92),mostCurrent.activityBA)-mostCurrent._hdlbl.getHeight()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4))));
// The list rows are added to the scroll view's inner panel, whose height _show_events_list sets.
mostCurrent._evpnl = mostCurrent._evsv.getPanel();
mostCurrent._evpnl.setColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
return "";
}
/**
 * BACK closes this activity and starts main; returning true tells HandleKeyDelayed the key was
 * handled, so it does not call finish() a second time.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
mostCurrent._activity.Finish();anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
return anywheresoftware.b4a.keywords.Common.True;
}
return anywheresoftware.b4a.keywords.Common.False;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Rebuilds the dialog and the list on every resume, then, when calcode._addingevent is set,
 * creates a new event at main's selected date and opens the dialog for it.
 */
public static String  _activity_resume() throws Exception{
calcode._recur_rec _rec = null;
_init_event_dialog();
_show_events_list();
if (mostCurrent._calcode._addingevent) { 
// -99 is the temporary key of an event that is being added
_oneeventkey = (int) (-99);
// the new event starts at the date currently selected in main
_rec = new calcode._recur_rec();
_rec.Initialize();
// The date parts come from main's tick value, and the Hebrew parts from main's _clkhr record.
_rec.Shana = DateTime.GetYear(mostCurrent._main._clktick);
_rec.Hodesh = DateTime.GetMonth(mostCurrent._main._clktick);
_rec.Yom = DateTime.GetDayOfMonth(mostCurrent._main._clktick);
_rec.Heb_Shana = mostCurrent._main._clkhr.Shana;
_rec.Heb_Hodesh = mostCurrent._main._clkhr.Hodesh;
_rec.Heb_Yom = mostCurrent._main._clkhr.Yom;
// A new event starts as type index 0 shown on both calendars, as the index mappings in
// _dialog_one_event read these letters.
_rec.ShowAt = "B";
_rec.Event = "B";
_rec.Who = "";
// Both sort values pack year, month and day into one number, so with month and day below 100 they
// order by date; Shana 12, Hodesh 3, Yom 7 gives 120307.
_rec.SortVal = (int) ((10000*_rec.Shana)+(100*_rec.Hodesh)+_rec.Yom);
_rec.SortValHeb = (int) ((10000*_rec.Heb_Shana)+(100*_rec.Heb_Hodesh)+_rec.Heb_Yom);
// The new event goes into the map at once, so the dialog's later Put or Remove both work on key
// -99.
mostCurrent._calcode._recur_map.Put((Object)(_oneeventkey),(Object)(_rec));
// Reads back what was just stored, so _oneevent and the map entry are the same object.
_oneevent = (calcode._recur_rec)(mostCurrent._calcode._recur_map.Get((Object)(_oneeventkey)));
_get_one_event();
 };
return "";
}
public static String  _btlbl_click() throws Exception{
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
return "";
}
/**
 * Shows the add or edit dialog for _oneevent and applies the answer; it returns true only when the
 * input failed checks and the caller must show the dialog again.
 */
public static boolean  _dialog_one_event() throws Exception{
boolean _ret = false;
String _tar = "";
String _heb = "";
String _hebf = "";
String _txt = "";
String _msg = "";
int _rdidx = 0;
int _chidx = 0;
int _ans = 0;
_tar = BA.NumberToString(_oneevent.Yom)+"/"+BA.NumberToString(_oneevent.Hodesh)+"/"+BA.NumberToString(_oneevent.Shana);
_heb = BA.NumberToString(_oneevent.Heb_Yom)+" "+mostCurrent._calcode._eng_hod_name[_oneevent.Heb_Hodesh]+" "+BA.NumberToString((int) (_oneevent.Heb_Shana+5000));
_hebf = mostCurrent._calcode._heb_num(mostCurrent.activityBA,_oneevent.Heb_Yom)+" "+mostCurrent._calcode._hod_name[_oneevent.Heb_Hodesh]+" "+mostCurrent._calcode._heb_num(mostCurrent.activityBA,_oneevent.Heb_Shana);
mostCurrent._oneevlbltar.setText(BA.ObjectToCharSequence(_tar+"   "+_heb+"   "+_hebf));
mostCurrent._oneevedtname.setText(BA.ObjectToCharSequence(_oneevent.Who));
// index of the radio button for the event type
if (_oneevent.Event.compareTo("A")==0) { 
_rdidx = (int) (1);};
if (_oneevent.Event.compareTo("D")==0) { 
_rdidx = (int) (2);};
// Event letters map to radio indexes: "A" gives 1, "D" gives 2, any other letter 0.
mostCurrent._oneevradio[_rdidx].setChecked(anywheresoftware.b4a.keywords.Common.True);
// 0 = first calendar, 1 = second calendar, 2 = both
if (_oneevent.ShowAt.compareTo("E")==0) { 
_chidx = (int) (1);};
if (_oneevent.ShowAt.compareTo("B")==0) { 
_chidx = (int) (2);};
// Both boxes are cleared first, because the panel is shared by all events and may still hold the
// previous event's choices.
mostCurrent._oneevcheckbox[(int) (0)].setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._oneevcheckbox[(int) (1)].setChecked(anywheresoftware.b4a.keywords.Common.False);
if (_chidx==0 || _chidx==2) { 
mostCurrent._oneevcheckbox[(int) (0)].setChecked(anywheresoftware.b4a.keywords.Common.True);};
if (_chidx==1 || _chidx==2) { 
mostCurrent._oneevcheckbox[(int) (1)].setChecked(anywheresoftware.b4a.keywords.Common.True);};
// The note on changing a date is shown only when editing.
mostCurrent._oneevlblinst.setVisible(anywheresoftware.b4a.keywords.Common.Not(mostCurrent._calcode._addingevent));
// The third button is labelled Delete only when editing; when adding its label is empty. The
// buttons map to POSITIVE, CANCEL and NEGATIVE.
_ans = mostCurrent._oneevdlg.Show(mostCurrent._calcode._addingevent ? "Add Event" : "Edit Event",mostCurrent._calcode._addingevent ? "Add" : "Change","Cancel",mostCurrent._calcode._addingevent ? "" : "Delete",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
if (_ans==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
// a cancelled add drops the temporary event and ends the add
if (mostCurrent._calcode._addingevent) { 
mostCurrent._calcode._recur_map.Remove((Object)(_oneeventkey));
mostCurrent._calcode._addingevent = anywheresoftware.b4a.keywords.Common.False;
 };
 }else if(_ans==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
// The confirmation repeats the dates, name and type so the user can see which event will be
// removed.
_msg = _tar+anywheresoftware.b4a.keywords.Common.CRLF+_heb+anywheresoftware.b4a.keywords.Common.CRLF+_hebf;
_msg = _msg+anywheresoftware.b4a.keywords.Common.CRLF+_oneevent.Who+"   "+mostCurrent._calcode._eventtype[_rdidx];
// In this box Delete is the NEGATIVE button, so only that answer removes the event and saves;
// Cancel leaves it as it was.
_ans = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence("Confirm Delete"),"Cancel","","Delete",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_ans==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
mostCurrent._calcode._recur_map.Remove((Object)(_oneeventkey));
mostCurrent._calcode._save_recur(mostCurrent.activityBA);
 };
 }else {
// Any answer other than Cancel or Delete runs the checks below; both messages are shown if both
// fail.
_ret = anywheresoftware.b4a.keywords.Common.False;
_txt = mostCurrent._oneevedtname.getText().trim();
// The name is trimmed before its length is checked, so a name of only spaces counts as empty.
if (_txt.length()==0 || _txt.length()>10) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Name should be 1-10 chars."),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
_ret = anywheresoftware.b4a.keywords.Common.True;
 };
if (anywheresoftware.b4a.keywords.Common.Not((mostCurrent._oneevcheckbox[(int) (0)].getChecked() || mostCurrent._oneevcheckbox[(int) (1)].getChecked()))) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Must choose calendar"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
_ret = anywheresoftware.b4a.keywords.Common.True;
 };
// failed validation: the dialog is shown again
if (_ret) { 
// When the failed input belongs to a new event, its temporary entry is removed and the map saved
// before the dialog is shown again.
if (_oneeventkey==-99) { 
mostCurrent._calcode._recur_map.Remove((Object)(_oneeventkey));
mostCurrent._calcode._save_recur(mostCurrent.activityBA);
 };
 }else if(_ans==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_oneevent.Who = _txt;
// Radio indexes map back to letters: 0 gives "B", 1 gives "A", 2 gives "D", the reverse of the
// mapping used when the dialog opens.
_txt = "B";
if (mostCurrent._oneevradio[(int) (1)].getChecked()) { 
_txt = "A";};
if (mostCurrent._oneevradio[(int) (2)].getChecked()) { 
_txt = "D";};
_oneevent.Event = _txt;
// Check boxes map to letters: only the first gives "H", only the second "E", both "B"; the list
// and the dialog read "E" as 1, "B" as 2 and any other letter as 0.
if (mostCurrent._oneevcheckbox[(int) (0)].getChecked()) { 
_txt = "H";};
if (mostCurrent._oneevcheckbox[(int) (1)].getChecked()) { 
_txt = "E";};
if (mostCurrent._oneevcheckbox[(int) (0)].getChecked() && mostCurrent._oneevcheckbox[(int) (1)].getChecked()) { 
_txt = "B";};
_oneevent.ShowAt = _txt;
mostCurrent._calcode._recur_map.Put((Object)(_oneeventkey),(Object)(_oneevent));
mostCurrent._calcode._save_recur(mostCurrent.activityBA);
// A successful save also ends the add.
mostCurrent._calcode._addingevent = anywheresoftware.b4a.keywords.Common.False;
 };
 };
return _ret;
}
/**
 * Opens the edit dialog for the event whose row got the long click; both rows of an event use the
 * event name evev and carry the same tag.
 */
public static String  _evev_longclick() throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _evlbl = null;
int _i = 0;
_evlbl = new anywheresoftware.b4a.objects.LabelWrapper();
_evlbl = (anywheresoftware.b4a.objects.LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.LabelWrapper(), (TextView) anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA));
// the tag holds the position of the event in the map
_i = (int) (BA.ObjectToNumber(_evlbl.getTag()));
// The map is read by position, so the tag must still match the map order; _show_events_list sets
// the tags each time it rebuilds the list.
_oneeventkey = (int) (BA.ObjectToNumber(mostCurrent._calcode._recur_map.GetKeyAt(_i)));
_oneevent = (calcode._recur_rec)(mostCurrent._calcode._recur_map.GetValueAt(_i));
// Clearing the flag puts the dialog in edit mode, with the Delete button and no temporary entry.
mostCurrent._calcode._addingevent = anywheresoftware.b4a.keywords.Common.False;
_get_one_event();
return "";
}
/**
 * Asks whether to export or import, then copies calcode's event file to or from hebcal.exp in the
 * external root folder.
 */
public static String  _expimp_click() throws Exception{
boolean _calok = false;
boolean _external = false;
int _ans = 0;
String _txt = "";
_calok = anywheresoftware.b4a.keywords.Common.False;
_ans = 0;
_txt = "EXPORT will write HEBCAL.EXP"+"\n"+"on the default external folder:"+"\n";
_txt = _txt+anywheresoftware.b4a.keywords.Common.File.getDirRootExternal()+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"move the file to a new device"+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"at the same folder"+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"IMPORT will read HEBCAL.EXP"+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"and will OVERWRITE the events";
_ans = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_txt),BA.ObjectToCharSequence("Export/Import"),"Export","Cancel","Import",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
// POSITIVE (Export) becomes case 0 and NEGATIVE (Import) case 1; Cancel matches neither and does
// nothing.
switch (BA.switchObjectToInt(_ans,anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE,anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE)) {
case 0: {
_external = anywheresoftware.b4a.keywords.Common.File.getExternalWritable();
if (_external) { 
try {
// Copies the file from internal storage out to the external root; any error leaves _calok false
// and shows the failure message.
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._calcode._recurfile,anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"hebcal.exp");
_calok = anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_calok = anywheresoftware.b4a.keywords.Common.False;
 };
 };
// Both storage access and the copy must succeed for the export to count as done.
if (anywheresoftware.b4a.keywords.Common.Not((_external && _calok))) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Can not write hebcal.exp"),BA.ObjectToCharSequence("Export Failed"),mostCurrent.activityBA);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Export done"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 };
 break; }
case 1: {
_external = anywheresoftware.b4a.keywords.Common.File.getExternalReadable();
if (_external) { 
try {
// Replaces the internal event file with the external copy; the old events are overwritten, as the
// prompt warns.
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal(),"hebcal.exp",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._calcode._recurfile);
_calok = anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_calok = anywheresoftware.b4a.keywords.Common.False;
 };
 };
if (anywheresoftware.b4a.keywords.Common.Not((_external && _calok))) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Can not read hebcal.exp"),BA.ObjectToCharSequence("Import Failed"),mostCurrent.activityBA);
 }else {
// The copied file is read back into calcode._recurlist before the reload below.
mostCurrent._calcode._recurlist = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._calcode._recurfile);
// load the imported data again
mostCurrent._calcode._calen_start(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.True);
_show_events_list();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Import done"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 };
 break; }
}
;
return "";
}
/**
 * Keeps showing the edit dialog until it returns false, then redraws the list so the result shows
 * at once.
 */
public static String  _get_one_event() throws Exception{
boolean _ret = false;
// the dialog is repeated while the input is invalid
_ret = _dialog_one_event();
while (_ret) {
_ret = _dialog_one_event();
 }
;
_show_events_list();
return "";
}
/**
 * Allocates one wrapper for each view field; they stay uninitialised until _activity_create or
 * _init_event_dialog initialises them.
 */
public static String  _globals() throws Exception{
mostCurrent._cvwid = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
mostCurrent._evsv = new anywheresoftware.b4a.objects.ScrollViewWrapper();
mostCurrent._evpnl = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._hdlbl = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btlbl = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._expimp = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._oneevdlg = new anywheresoftware.b4a.agraham.dialogs.InputDialog.CustomDialog2();
mostCurrent._oneevpnl = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._oneevlbltar = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._oneevlblname = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._oneevlblinst = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._oneevlbl1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._oneevlbl2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._oneevedtname = new anywheresoftware.b4a.objects.EditTextWrapper();
// Array sizes must match the loops in _init_event_dialog, which fill indexes 0–2 and 0–1.
mostCurrent._oneevradio = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper[(int) (3)];
{
int d0 = mostCurrent._oneevradio.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._oneevradio[i0] = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
}
}
;
mostCurrent._oneevcheckbox = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper[(int) (2)];
{
int d0 = mostCurrent._oneevcheckbox.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._oneevcheckbox[i0] = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
}
}
;
return "";
}
/**
 * Lays out the dialog panel in rows of 8% of the screen height, starting at 15%, with the radio
 * and check box columns side by side.
 */
public static String  _init_event_dialog() throws Exception{
int _u = 0;
int _v = 0;
int _i = 0;
int _j = 0;
// u is the height of one row, v the top of the current row
_u = anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA);
_v = anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (15),mostCurrent.activityBA);
mostCurrent._oneevpnl.Initialize(mostCurrent.activityBA,"");
// The panel is sized to the full screen and added to the dialog, which shows it between its title
// and buttons.
mostCurrent._oneevdlg.AddView((android.view.View)(mostCurrent._oneevpnl.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._oneevpnl.setColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._oneevlbltar.Initialize(mostCurrent.activityBA,"");
mostCurrent._oneevpnl.AddView((android.view.View)(mostCurrent._oneevlbltar.getObject()),(int) (0),_v,(int) (-1),_u);
mostCurrent._oneevlbltar.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._oneevlbltar.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._oneevlbltar.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._oneevlbltar.setTextSize((float) (12));
_v = (int) (_v+_u);
mostCurrent._oneevlblname.Initialize(mostCurrent.activityBA,"");
mostCurrent._oneevpnl.AddView((android.view.View)(mostCurrent._oneevlblname.getObject()),(int) (0),_v,(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (25),mostCurrent.activityBA)),_u);
mostCurrent._oneevlblname.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._oneevlblname.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._oneevlblname.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._oneevlblname.setText(BA.ObjectToCharSequence(" Name: "+anywheresoftware.b4a.keywords.Common.CRLF+" 1-10 ch "));
mostCurrent._oneevedtname.Initialize(mostCurrent.activityBA,"");
mostCurrent._oneevpnl.AddView((android.view.View)(mostCurrent._oneevedtname.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (25),mostCurrent.activityBA),_v,(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (65),mostCurrent.activityBA)),_u);
mostCurrent._oneevedtname.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._oneevedtname.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._oneevedtname.setTextSize((float) (14));
mostCurrent._oneevedtname.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._oneevedtname.setForceDoneButton(anywheresoftware.b4a.keywords.Common.True);
_v = (int) (_v+_u);
mostCurrent._oneevlbl1.Initialize(mostCurrent.activityBA,"");
mostCurrent._oneevpnl.AddView((android.view.View)(mostCurrent._oneevlbl1.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA),_v,(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA)),_u);
mostCurrent._oneevlbl1.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._oneevlbl1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._oneevlbl1.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL,anywheresoftware.b4a.keywords.Common.Gravity.RIGHT));
mostCurrent._oneevlbl1.setText(BA.ObjectToCharSequence("Event"));
mostCurrent._oneevlbl1.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._oneevlbl2.Initialize(mostCurrent.activityBA,"");
mostCurrent._oneevpnl.AddView((android.view.View)(mostCurrent._oneevlbl2.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA),_v,(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA)),_u);
mostCurrent._oneevlbl2.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._oneevlbl2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._oneevlbl2.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL,anywheresoftware.b4a.keywords.Common.Gravity.LEFT));
mostCurrent._oneevlbl2.setText(BA.ObjectToCharSequence("Show On"));
mostCurrent._oneevlbl2.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_v = (int) (_v+_u);
// one radio button per event type
for (_i = 0; _i <= 2; _i++) {
mostCurrent._oneevradio[_i].Initialize(mostCurrent.activityBA,"oneevradio");
// Each button sits one row below the last; with 1000 px of height, u is 80 and the rows start at
// 150, 230 and 310, so the buttons are at 390, 470 and 550.
mostCurrent._oneevpnl.AddView((android.view.View)(mostCurrent._oneevradio[_i].getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA),(int) (_v+_i*_u),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA),_u);
mostCurrent._oneevradio[_i].setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._oneevradio[_i].setTextColor(mostCurrent._calcode._eventhuer[_i]);
mostCurrent._oneevradio[_i].setText(BA.ObjectToCharSequence(mostCurrent._calcode._eventtype[_i]));
mostCurrent._oneevradio[_i].setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL,anywheresoftware.b4a.keywords.Common.Gravity.RIGHT));
}
// Defaults before any event is loaded; _dialog_one_event sets the boxes to the event's values.
mostCurrent._oneevradio[(int) (0)].setChecked(anywheresoftware.b4a.keywords.Common.True);
// one check box per calendar
for (_j = 0; _j <= 1; _j++) {
mostCurrent._oneevcheckbox[_j].Initialize(mostCurrent.activityBA,"oneevcheckbox");
mostCurrent._oneevpnl.AddView((android.view.View)(mostCurrent._oneevcheckbox[_j].getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA),(int) (_v+_j*_u),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA),_u);
mostCurrent._oneevcheckbox[_j].setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._oneevcheckbox[_j].setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._oneevcheckbox[_j].setText(BA.ObjectToCharSequence(mostCurrent._calcode._eventshowat[_j]));
mostCurrent._oneevcheckbox[_j].setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL,anywheresoftware.b4a.keywords.Common.Gravity.LEFT));
}
mostCurrent._oneevcheckbox[(int) (0)].setChecked(anywheresoftware.b4a.keywords.Common.True);
// below the three rows of radio buttons
_v = (int) (_v+_u*3);
mostCurrent._oneevlblinst.Initialize(mostCurrent.activityBA,"");
// The instruction label spans three rows; in the 1000 px example it starts at 630 and is 240 px
// high.
mostCurrent._oneevpnl.AddView((android.view.View)(mostCurrent._oneevlblinst.getObject()),(int) (0),_v,(int) (-1),(int) (_u*3));
mostCurrent._oneevlblinst.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._oneevlblinst.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._oneevlblinst.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._oneevlblinst.setText(BA.ObjectToCharSequence("To change an event's date:"+anywheresoftware.b4a.keywords.Common.CRLF+"1) Delete the event"+anywheresoftware.b4a.keywords.Common.CRLF+"2) Create it from another date"));
return "";
}
/**
 * Fills the empty list with one label as tall as the visible scroll area, giving steps for adding
 * an event.
 */
public static String  _no_events() throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _lb = null;
String _txt = "";
_lb = new anywheresoftware.b4a.objects.LabelWrapper();
// The inner panel is first given the scroll view's height so the label fills the view rather than
// a zero-height panel.
mostCurrent._evpnl.setHeight(mostCurrent._evsv.getHeight());
_lb.Initialize(mostCurrent.activityBA,"");
mostCurrent._evpnl.AddView((android.view.View)(_lb.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),mostCurrent._evpnl.getHeight());
_lb.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (64)));
_lb.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_txt = anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"   No Events"+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"   To add an event:"+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"   1) Go to the start date of event"+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"   2) Double-Click this date"+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"   3) Click the [ADD] button"+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"   4) Fill the event's info"+anywheresoftware.b4a.keywords.Common.CRLF+anywheresoftware.b4a.keywords.Common.CRLF;
_txt = _txt+"   Use help to learn about recurring events";
_lb.setText(BA.ObjectToCharSequence(_txt));
return "";
}
/**
 * Appends spaces until the measured width of the text reaches wid at text size 14, so columns line
 * up in a proportional font; text already that wide is returned as it is.
 */
public static String  _pad(String _txt,int _wid) throws Exception{
int _w = 0;
// appends spaces until the text is at least wid pixels wide
_w = (int) (mostCurrent._cvwid.MeasureStringWidth(_txt,anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (14)));
// For example, with text 40 px wide, wid 60 and a 4 px space, five spaces are added before the
// width reaches 60.
while (_w<_wid) {
_txt = _txt+" ";
_w = (int) (mostCurrent._cvwid.MeasureStringWidth(_txt,anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (14)));
 }
;
return _txt;
}
/**
 * Resets the process-wide values; _oneevent becomes a new uninitialised record that
 * _activity_create initialises.
 */
public static String  _process_globals() throws Exception{
_widname = (int) (0);
_widevent = (int) (0);
_oneeventkey = (int) (0);
_oneevent = new calcode._recur_rec();
return "";
}
/**
 * Rebuilds the whole list from _recur_map in map order, or shows the empty-list help when the map
 * is empty.
 */
public static String  _show_events_list() throws Exception{
calcode._recur_rec _rr = null;
anywheresoftware.b4a.objects.LabelWrapper _evlbl = null;
anywheresoftware.b4a.objects.LabelWrapper _evlbl1 = null;
int _j = 0;
int _evtop = 0;
int _hi = 0;
String _evtxt = "";
int _l = 0;
anywheresoftware.b4a.agraham.richstring.RichStringBuilder.RichString _srich = null;
// Old rows are removed and the height reset, so each redraw starts empty and the tags match the
// current map positions.
mostCurrent._evpnl.RemoveAllViews();
mostCurrent._evpnl.setHeight((int) (0));
if (mostCurrent._calcode._recur_map.getSize()==0) { 
_no_events();
 }else {
_rr = new calcode._recur_rec();
_srich = new anywheresoftware.b4a.agraham.richstring.RichStringBuilder.RichString();
// Each row is 5% of the screen height.
_hi = anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (5),mostCurrent.activityBA);
// every event takes two rows: its dates, then its type, name and calendars
{
final int step90 = 1;
final int limit90 = (int) (mostCurrent._calcode._recur_map.getSize()-1);
_j = (int) (0) ;
for (;_j <= limit90 ;_j = _j + step90 ) {
_rr = (calcode._recur_rec)(mostCurrent._calcode._recur_map.GetValueAt(_j));
_evlbl = new anywheresoftware.b4a.objects.LabelWrapper();
_evlbl1 = new anywheresoftware.b4a.objects.LabelWrapper();
_evlbl.Initialize(mostCurrent.activityBA,"evev");
mostCurrent._evpnl.AddView((android.view.View)(_evlbl.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (0),mostCurrent.activityBA),_evtop,anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),_hi);
_evlbl.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (64)));
_evlbl.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_evlbl.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_evlbl.setTextSize((float) (14));
// The tag is the map position, which _evev_longclick uses to find the event.
_evlbl.setTag((Object)(_j));
_evtxt = BA.NumberToString(_rr.Yom)+"/"+BA.NumberToString(_rr.Hodesh)+"/"+BA.NumberToString(_rr.Shana)+"     ";
_evtxt = _evtxt+BA.NumberToString(_rr.Heb_Yom)+" "+mostCurrent._calcode._eng_hod_name[_rr.Heb_Hodesh]+" "+BA.NumberToString((int) (_rr.Heb_Shana+5000))+"     ";
_evtxt = _evtxt+mostCurrent._calcode._heb_num(mostCurrent.activityBA,_rr.Heb_Yom)+" "+mostCurrent._calcode._hod_name[_rr.Heb_Hodesh]+" "+mostCurrent._calcode._heb_num(mostCurrent.activityBA,_rr.Heb_Shana);
_evlbl.setText(BA.ObjectToCharSequence(_evtxt));
_evlbl1.Initialize(mostCurrent.activityBA,"evev");
mostCurrent._evpnl.AddView((android.view.View)(_evlbl1.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (0),mostCurrent.activityBA),(int) (_evtop+_hi),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),_hi);
_evlbl1.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (64)));
_evlbl1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_evlbl1.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
_evlbl1.setTextSize((float) (14));
_evlbl1.setTag((Object)(_j));
_evtxt = "";
_l = (int) (0);
if (_rr.Event.compareTo("A")==0) { 
_l = (int) (1);};
if (_rr.Event.compareTo("D")==0) { 
_l = (int) (2);};
// Row two holds the type number in brackets, a block character, the type name padded to _widevent,
// the number again, the name padded to _widname and the calendar text.
_evtxt = _evtxt+"["+BA.NumberToString(_l)+"]"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (9608)))+"   "+_pad(mostCurrent._calcode._eventtype[_l],_widevent)+"["+BA.NumberToString(_l)+"]"+"   "+_pad(_rr.Who,_widname)+"   ";
_l = (int) (0);
if (_rr.ShowAt.compareTo("E")==0) { 
_l = (int) (1);};
if (_rr.ShowAt.compareTo("B")==0) { 
_l = (int) (2);};
// ShowAt maps as in the dialog: "E" gives 1, "B" gives 2, any other letter 0.
_evtxt = _evtxt+mostCurrent._calcode._eventshowat[_l];
_srich.Initialize(BA.ObjectToCharSequence(_evtxt));
_l = (int) (0);
if (_rr.Event.compareTo("A")==0) { 
_l = (int) (1);};
if (_rr.Event.compareTo("D")==0) { 
_l = (int) (2);};
// colours the "[n]" marker with the event type's colour
_srich.Color2(mostCurrent._calcode._eventhuer[_l],"["+BA.NumberToString(_l)+"]");
_evlbl1.setText(BA.ObjectToCharSequence(_srich.getObject()));
// Each event takes two rows and a 1 dip gap; with rows of 50 px and 1 dip equal to 2 px, three
// events end at 3 × 102 = 306.
_evtop = (int) (_evtop+2*_hi+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
 }
};
// The final top becomes the panel height, so the scroll view can scroll over all rows.
mostCurrent._evpnl.setHeight(_evtop);
 };
return "";
}
}
