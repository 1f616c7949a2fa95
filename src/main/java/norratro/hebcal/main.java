/*
 * Android launcher screen that shows a chosen civil date with its Hebrew date and holiday, takes a
 * newly typed date, and opens recur either on its Add dialog or on the event list. onCreate builds
 * the process-wide BA once, then posts WaitForLayout, which polls every 5 ms until the layout has
 * a width. afterFirstLayout then builds the activity BA, runs the process globals once, recreates
 * the view wrappers and raises activity_create. On the first creation in a process,
 * _activity_create loads the saved events into calcode and starts its calendar. Every creation
 * rebuilds the views and calls _show_date, which reads the selected date from the static _clktick.
 */
package norratro.hebcal;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

public class main extends Activity implements B4AActivity{
	/**
	 * The newest instance, which the static handlers use to reach the views; afterFirstLayout and
	 * WaitForLayout compare against it, so an older instance whose layout finishes late does
	 * nothing.
	 */
	public static main mostCurrent;
	/**
	 * Reset in every onCreate so each new instance waits for its own layout; set just before
	 * afterFirstLayout runs, so a second queued WaitForLayout returns early.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed to activity_create as _firsttime, so loading the events and resetting the selected
	 * date to now happen only once per process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first onCreate in a process and reused afterwards; the tests set it back to
	 * null to simulate a new process.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "norratro.hebcal", "norratro.hebcal.main");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        }
        // Stays paused until afterFirstLayout has raised activity_create.
        processBA.setActivityPaused(true);
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		// The per-activity BA is bound to this instance and its layout, and takes processBA as its
		// parent.
		activityBA = new BA(this, layout, processBA, "norratro.hebcal", "norratro.hebcal.main");
        // Only a weak reference is kept, so the process-wide object does not keep a finished
        // activity from being collected.
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        // Process globals must run before the "globals" event, and both before activity_create,
        // because _globals creates the wrappers that _activity_create then initializes; in the
        // other order _lbldate would still be null.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared only after the event returns, so every later creation in this process skips the
		// loading block.
		isFirst = false;
        processBA.setActivityPaused(false);
	}
    /**
     * Returns the class, which StartActivity calls use to name this activity as their target.
     */
    public static Class<?> getObject() {
		return main.class;
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			// Stops polling once the layout is done or when there is no activity left to lay out.
			if (afterFirstLayout || mostCurrent == null)
				return;
			// Views are placed in percents of the layout, so the activity is created once it has a size.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
    /**
     * The "globals" event reaches _globals, which gives this instance fresh view wrappers.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    // Runs the process globals of every module once per process.
    public static void initializeProcessGlobals() {
        // The flag is set before the calls, so a module that throws is not run again on the next
        // creation; the checked exception is rethrown unchecked because this method declares none.
        if (processGlobalsRun == false) {
            processGlobalsRun = true;
            try {
                main._process_globals();
                hebcalwid._process_globals();
                calcode._process_globals();
                recur._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public static String _myver = "";
/**
 * Selected date in milliseconds, static so it survives when the activity is recreated; 0 until the
 * first activity_create sets it to now.
 */
public static long _clktick = 0L;
/**
 * Hebrew day, month and year of the selected date, copied in _show_date.
 */
public static calcode._heb_day_rec _clkhr = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbldate = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edtdate = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbladd = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblevents = null;
/**
 * These stay null. The calcode members reached through them here, such as _recurlist, _calen_start
 * and _jul_heb, are static, and Java resolves a static member by the declared type without reading
 * the reference.
 */
public norratro.hebcal.hebcalwid _hebcalwid = null;
public norratro.hebcal.calcode _calcode = null;
public norratro.hebcal.hebcalhelp _hebcalhelp = null;
public norratro.hebcal.recur _recur = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
if (_firsttime) { 
// calcode's _dateser parses day/month/year in this format.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
// The events are loaded and the calendar started as hebcalwid._service_create does it.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._calcode._recurlist.IsInitialized())) { 
mostCurrent._calcode._recurlist.Initialize();};
// When present, the saved file replaces the list. Its first line is the version, as in "1.0"
// followed by one record per line in the tests.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._calcode._recurfile)) { 
mostCurrent._calcode._recurlist = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._calcode._recurfile);};
mostCurrent._calcode._calen_start(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.False);
// Only on the first creation; a later recreation keeps the date typed last.
_clktick = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
 };
// Sizes are percentages of the activity: the date label fills the full width and the top 30%.
mostCurrent._activity.setColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
mostCurrent._lbldate.Initialize(mostCurrent.activityBA,"");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lbldate.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._lbldate.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (64)));
mostCurrent._lbldate.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lbldate.setTextSize((float) (18));
mostCurrent._lbldate.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// Another date, typed in the same dd/MM/yyyy format, is selected with the keyboard's done key.
mostCurrent._edtdate.Initialize(mostCurrent.activityBA,"edtdate");
// The edit box sits at x 10% and y 32%, and is 80% wide and 12% tall.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._edtdate.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (32),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (80),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (12),mostCurrent.activityBA));
mostCurrent._edtdate.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._edtdate.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edtdate.setTextSize((float) (16));
// With a single line and a forced Done key, pressing Done raises _edtdate_enterpressed through the
// "edtdate" event name given to Initialize.
mostCurrent._edtdate.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._edtdate.setForceDoneButton(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lbladd.Initialize(mostCurrent.activityBA,"lbladd");
// ADD and EVENTS split the width at 0–49% and 51–100%, leaving a 2% gap, and share the band from
// 46% to 54% in height.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lbladd.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (46),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (49),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lbladd.setText(BA.ObjectToCharSequence("ADD"));
mostCurrent._lblevents.Initialize(mostCurrent.activityBA,"lblevents");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblevents.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (51),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (46),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (49),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lblevents.setText(BA.ObjectToCharSequence("EVENTS"));
for (anywheresoftware.b4a.objects.LabelWrapper _lbl : new anywheresoftware.b4a.objects.LabelWrapper[] {mostCurrent._lbladd,mostCurrent._lblevents}) {
_lbl.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0),(int) (0),(int) (64)));
_lbl.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Yellow);
_lbl.setTextSize((float) (16));
_lbl.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
}
// Runs last, after every wrapper is initialized, because it writes into both the label and the
// edit box.
_show_date();
return "";
}
/**
 * Parses the trimmed text with the dd/MM/yyyy format set on first creation; "14/05/2024" gives
 * local midnight of that day. On failure the exception is recorded, a message box is shown and the
 * method returns, leaving _clktick and the screen as they were.
 */
public static String  _edtdate_enterpressed() throws Exception{
long _t = 0L;
try {
_t = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(mostCurrent._edtdate.getText().trim());
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Type the date as dd/MM/yyyy"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
return "";
 };
_clktick = _t;
_show_date();
return "";
}
/**
 * New wrappers for each activity instance, so no view of a previous instance is reused.
 */
public static String  _globals() throws Exception{
mostCurrent._lbldate = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edtdate = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lbladd = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblevents = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
public static String  _lbladd_click() throws Exception{
// recur opens its Add dialog on the selected date, from _clktick and _clkhr.
mostCurrent._calcode._addingevent = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._recur.getObject()));
return "";
}
/**
 * With the flag false, recur opens straight on the list without the Add dialog, which is what the
 * tests' openList depends on.
 */
public static String  _lblevents_click() throws Exception{
mostCurrent._calcode._addingevent = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.StartActivity(mostCurrent.activityBA,(Object)(mostCurrent._recur.getObject()));
return "";
}
public static String  _process_globals() throws Exception{
// The version line written first in hebcal.rec
_myver = "1.0";
// 0 until the first activity_create replaces it with the current time.
_clktick = 0L;
// An empty record, so _clkhr is never null before any date has been shown.
_clkhr = new calcode._heb_day_rec();
return "";
}
/**
 * Rebuilds calcode's table for the selected civil year on every call, then reads that day's
 * record. For 14/05/2024 the year is 2024 and the day of the year is 31+29+31+30+14 = 135, so the
 * record is _jul_heb[135].
 */
public static String  _show_date() throws Exception{
int _yr = 0;
calcode._heb_day_rec _rec = null;
_yr = (int) (anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_clktick));
// The current year is set before _make_heb_year, in the same order CalcodeTest.tokens uses.
mostCurrent._calcode._curr_year = _yr;
mostCurrent._calcode._make_heb_year(mostCurrent.activityBA,_yr);
// _jul_heb is indexed by day of year, as the widget reads it.
_rec = mostCurrent._calcode._jul_heb[anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfYear(_clktick)];
// A copy, since _jul_heb is refilled whenever another year is drawn.
_clkhr = new calcode._heb_day_rec();
_clkhr.Initialize();
_clkhr.Yom = _rec.Yom;
_clkhr.Hodesh = _rec.Hodesh;
_clkhr.Shana = _rec.Shana;
mostCurrent._edtdate.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Date(_clktick)));
// The label has five lines: the civil date; the day, month and year in Hebrew letters; the numeric
// day, English month and full year; then the holiday in Hebrew and in English. Shana is stored
// minus 5000, so 784 prints as 5784, and 14/05/2024 ends with "Yom HaAtzmaut".
mostCurrent._lbldate.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Date(_clktick)+anywheresoftware.b4a.keywords.Common.CRLF+_rec.Yom_C+" "+_rec.Hodesh_C+" "+_rec.Shana_C+anywheresoftware.b4a.keywords.Common.CRLF+BA.NumberToString(_rec.Yom)+" "+_rec.Hodesh_E+" "+BA.NumberToString((_rec.Shana+5000))+anywheresoftware.b4a.keywords.Common.CRLF+_rec.HagHeb+anywheresoftware.b4a.keywords.Common.CRLF+_rec.HagEng));
return "";
}
}
