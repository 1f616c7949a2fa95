/*
 * Drives a home-screen calendar widget. The nested receiver forwards each broadcast to the
 * service. On creation the service builds the remote views, loads recurring events and the alert
 * setting into calcode, and prepares the shared notification. On each start the service redraws
 * the widget: the Hebrew date, the holiday, sunrise and sunset, and the moon image. It then posts
 * at most one recurring-event notification a day and schedules itself for one second after the
 * coming midnight. Widget state lives in static fields that every call shares, and _showeng picks
 * the language.
 */
package norratro.hebcal;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;

public class hebcalwid extends android.app.Service {
	/**
	 * Wraps the incoming broadcast in an extra named b4a_internal_intent on an intent aimed at the
	 * service, so the service gets the original broadcast when it starts.
	 */
	public static class hebcalwid_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (hebcalwid) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, hebcalwid.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static handlers reach _calcode and _main
     * through it, so they rely on a live service instance.
     */
    static hebcalwid mostCurrent;
	/**
	 * Created once per process; later service creations reuse it and skip the global
	 * initialization.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public Common __c = null;
public static anywheresoftware.b4a.objects.RemoteViewsWrapper _rv = null;
public static String _uparrow = "";
public static String _dnarrow = "";
public static String _revit = "";
public static boolean _showeng = false;
public static String _notifile = "";
public static anywheresoftware.b4a.objects.NotificationWrapper _notif = null;
public main _main = null;
public calcode _calcode = null;
public hebcalhelp _hebcalhelp = null;
public recur _recur = null;

public static Class<?> getObject() {
    return hebcalwid.class;
}

@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in the process builds the BA, runs main's
        // initializeProcessGlobals by reflection and loads the event subs; any reflection failure
        // is rethrown unchecked, so creation aborts.
        if (processBA == null) {
            processBA = new BA(this, null, null, "norratro.hebcal", "norratro.hebcal.hebcalwid");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
            processBA.loadHtSubs(this.getClass());

			ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;

        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "norratro.hebcal.hebcalwid", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the helper returns false, service_create is not raised here; onStartCommand's
        // deferred runnable raises it later, before handleStart.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (hebcalwid) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// A true result means the helper took the handleStart runnable; otherwise the create event
    	// and the start wait until layout, and only then is the wait marker removed.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
                public void run() {
                    handleStart(intent);
                }}))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {

				public void run() {
					processBA.setActivityPaused(false);
                        BA.LogInfo("** Service (hebcalwid) Create **");
                        processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky: a killed service is not recreated by the system, so the next refresh depends
		// on the scheduled start or on a widget broadcast.
		return android.app.Service.START_NOT_STICKY;
    }
	@Override
	public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (hebcalwid) Start **");
    	// The start sub is found by its lowercase name; if it declares a parameter, it gets the
    	// wrapped start intent, otherwise it is raised with no arguments.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
			if (startEvent.getParameterTypes().length > 0) {
   				anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
				processBA.raiseEvent(null, "service_start", iw);
			}
			else {
				processBA.raiseEvent(null, "service_start");
				
			}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (hebcalwid) Destroy **");
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public static String  _lblrev_click() throws Exception{
// Toggles between the Hebrew and English text and redraws right away, so the tap shows at once.
_showeng = anywheresoftware.b4a.keywords.Common.Not(_showeng);
_rv_requestupdate();
return "";
}
/**
 * Tapping the widget body opens the main activity.
 */
public static String  _pnlbase_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
return "";
}
public static String  _process_globals() throws Exception{
_rv = new anywheresoftware.b4a.objects.RemoteViewsWrapper();
_notif = new anywheresoftware.b4a.objects.NotificationWrapper();
_uparrow = "";
_dnarrow = "";
_revit = "";
_showeng = false;
// This file keeps the yyyyMMdd date of the last notification shown.
_notifile = "notif.txt";
return "";
}
/**
 * Runs when the widget is disabled: cancels the pending midnight run and stops the service.
 */
public static String  _rv_disabled() throws Exception{
anywheresoftware.b4a.keywords.Common.CancelScheduledService(processBA,"");
anywheresoftware.b4a.keywords.Common.StopService(processBA,"");
return "";
}
public static String  _rv_requestupdate() throws Exception{
calcode._heb_day_rec _rec = null;
long _d = 0L;
int _yr = 0;
String _h = "";
String _e = "";
String _h_eng = "";
String _e_eng = "";
_h = "";
_e = "";
_yr = 0;
_rec = new calcode._heb_day_rec();
_d = 0L;
_d = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_yr = (int) (anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_d));
// Builds calcode's Hebrew day table for the current Gregorian year, which must exist before
// _jul_heb is indexed below.
mostCurrent._calcode._make_heb_year(processBA,_yr);
// From here on _yr holds the day of the year
_yr = (int) (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfYear(_d));
// Indexed by the day of year, so 1 February reads entry 32.
_rec = mostCurrent._calcode._jul_heb[_yr];
_h = _rec.Yom_C+anywheresoftware.b4a.keywords.Common.CRLF+_rec.Hodesh_C+anywheresoftware.b4a.keywords.Common.CRLF+_rec.Shana_C;
_e = _rec.HagHeb;
// The English year adds 5000 to Shana, so a Shana of 784 shows as 5784.
_h_eng = BA.NumberToString(_rec.Yom)+anywheresoftware.b4a.keywords.Common.CRLF+_rec.Hodesh_E+anywheresoftware.b4a.keywords.Common.CRLF+BA.NumberToString((_rec.Shana+5000));
_e_eng = _rec.HagEng;
if (_showeng) { 
_rv.SetText(processBA,"lblwid",BA.ObjectToCharSequence(_h_eng));
_rv.SetText(processBA,"lblhageng",BA.ObjectToCharSequence(_e_eng));
 }else {
_rv.SetText(processBA,"lblwid",BA.ObjectToCharSequence(_h));
_rv.SetText(processBA,"lblhagheb",BA.ObjectToCharSequence(_e));
 };
// Only one holiday label is shown at a time; the hidden one may keep stale text from the other
// mode.
_rv.SetVisible(processBA,"lblhageng",_showeng);
_rv.SetVisible(processBA,"lblhagheb",anywheresoftware.b4a.keywords.Common.Not(_showeng));
_e = anywheresoftware.b4a.keywords.Common.DateTime.Date(_d);
_rv.SetText(processBA,"lbleng",BA.ObjectToCharSequence(_e));
// Fills _sunriseset and _currmoon for today, with the zone offset at _d, so it must run before the
// sun labels and the moon image are set.
mostCurrent._calcode._do_astro(processBA,anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_d),anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_d),anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_d),(float) (anywheresoftware.b4a.keywords.Common.DateTime.GetTimeZoneOffsetAt(_d)));
_rv.SetText(processBA,"lblsun1",BA.ObjectToCharSequence(_uparrow+mostCurrent._calcode._sunriseset[(int) (0)]));
_rv.SetText(processBA,"lblsun2",BA.ObjectToCharSequence(_dnarrow+mostCurrent._calcode._sunriseset[(int) (1)]));
_rv.SetImage(processBA,"imgmoon",mostCurrent._calcode._currmoon.getObject());
_rv.SetText(processBA,"lblrev",BA.ObjectToCharSequence(_revit));
// Pushes every queued change to the widget, before the notification check.
_rv.UpdateWidget(processBA);
_send_notification(_yr);
return "";
}
/**
 * Reads the recurring entries for the given day of year and posts a notification when there is at
 * least one and none has been shown today.
 */
public static String  _send_notification(int _dayofyear) throws Exception{
int _n = 0;
String _r = "";
String _today = "";
String _a = "";
calcode._recur_rec _rr = null;
String _q = "";
long _now = 0L;
_n = 0;
_r = "";
_today = "";
_a = "";
_rr = new calcode._recur_rec();
_q = "";
// Today's date as yyyyMMdd, so the notification is shown at most once a day
_now = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// For 5 March 2024 this gives 2024*10000+3*100+5 = 20240305.
_today = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_now)*10000+anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_now)*100+anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_now));
// The default never equals a real date, so with no file present a notification is allowed.
_r = "00";
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_notifile)) { 
_r = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_notifile);};
_n = mostCurrent._calcode._recur_days[_dayofyear].getSize();
// Writing today's date before notifying makes later refreshes on the same day skip; service_create
// deletes the file, so a new creation can notify again.
if (_n>0 && _r.compareTo(_today)!=0) { 
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_notifile,_today);
if (_n==1) { 
// Entry format: one type character followed by the index into recur_map
_r = BA.ObjectToString(mostCurrent._calcode._recur_days[_dayofyear].Get((int) (0)));
_a = BA.ObjectToString(_r.charAt((int) (0)));
_r = _r.substring((int) (1));
_rr.Initialize();
// The part after the type character is parsed as a number, so an entry with "7" after its type
// reads recur_map's value at position 7.
_rr = (calcode._recur_rec)(mostCurrent._calcode._recur_map.GetValueAt((int)(Double.parseDouble(_r))));
_q = _rr.Who+" ";
// Event codes B, A and D append eventtype 0, 1 and 2; any other code leaves only Who and a space.
if ((_rr.Event).equals("B")) { 
_q = _q+mostCurrent._calcode._eventtype[(int) (0)];};
if ((_rr.Event).equals("A")) { 
_q = _q+mostCurrent._calcode._eventtype[(int) (1)];};
if ((_rr.Event).equals("D")) { 
_q = _q+mostCurrent._calcode._eventtype[(int) (2)];};
_q = _q+" ("+_a+")";
 }else {
// With several events only the count is shown, without details.
_q = BA.NumberToString(_n)+" Events today";
 };
// _notif is shared between calls, so sound and vibrate are reset before alert_type turns them on: 0
// is silent, 1 vibrates, 2 vibrates and plays sound.
_notif.setSound(anywheresoftware.b4a.keywords.Common.False);
_notif.setVibrate(anywheresoftware.b4a.keywords.Common.False);
if (mostCurrent._calcode._alert_type>0) { 
_notif.setVibrate(anywheresoftware.b4a.keywords.Common.True);};
if (mostCurrent._calcode._alert_type==2) { 
_notif.setSound(anywheresoftware.b4a.keywords.Common.True);};
_notif.setNumber(_n);
_notif.SetInfoNew(processBA,BA.ObjectToCharSequence(_q),BA.ObjectToCharSequence("Click to open HebCal"),main.getObject());
// A fixed ID of 1 makes each notification replace the previous one.
_notif.Notify((int) (1));
 };
return "";
}
public static String  _service_create() throws Exception{
anywheresoftware.b4a.objects.collections.Map _ini = null;
// The dd/MM/yyyy format set next also decides how DateTime.Date renders lbleng during every
// refresh.
_rv = anywheresoftware.b4a.objects.RemoteViewsWrapper.createRemoteViews(processBA, R.layout.hebcalwid_layout, "widlayout", "rv");
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
mostCurrent._calcode._curr_year = (int) (anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_notifile);
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._calcode._recurlist.IsInitialized())) { 
mostCurrent._calcode._recurlist.Initialize();};
// A saved list replaces the empty one just initialized; calen_start runs only after the list is
// loaded.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._calcode._recurfile)) { 
mostCurrent._calcode._recurlist = anywheresoftware.b4a.keywords.Common.File.ReadList(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._calcode._recurfile);};
mostCurrent._calcode._calen_start(processBA,anywheresoftware.b4a.keywords.Common.False);
// Silent by default; the NTF key in the ini file, when present, sets 1 for vibrate or 2 for
// vibrate and sound.
mostCurrent._calcode._alert_type = (int) (0);
_ini = new anywheresoftware.b4a.objects.collections.Map();
_ini.Initialize();
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._calcode._inifile)) { 
_ini = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._calcode._inifile);
if (_ini.ContainsKey((Object)("NTF"))) { 
mostCurrent._calcode._alert_type = (int) (BA.ObjectToNumber(_ini.Get((Object)("NTF"))));};
 };
_uparrow = " "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(8593))+" ";
_dnarrow = " "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(8595))+" ";
_revit = "E "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(8596))+" ע";
_showeng = anywheresoftware.b4a.keywords.Common.False;
// Every alert option starts off; send_notification turns on vibrate and sound per alert_type at
// each call.
_notif.Initialize();
_notif.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_notif.setIcon("icon");
_notif.setSound(anywheresoftware.b4a.keywords.Common.False);
_notif.setInsistent(anywheresoftware.b4a.keywords.Common.False);
_notif.setLight(anywheresoftware.b4a.keywords.Common.False);
_notif.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_notif.setNumber((int) (0));
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _in) throws Exception{
long _nextrun = 0L;
long _now = 0L;
// A deleted widget returns early, with no redraw and no new schedule.
if (_in.getAction().equals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DELETED)) { 
if (true) return "";
 };
// When HandleWidgetEvents returns false, the widget is redrawn directly.
if (anywheresoftware.b4a.keywords.Common.Not(_rv.HandleWidgetEvents(processBA,(android.content.Intent)(_in.getObject())))) { 
_rv_requestupdate();};
// A disabled widget is not rescheduled.
if (_in.getAction().equals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_DISABLED)) { 
if (true) return "";
 };
// Schedule the next run one second after the coming midnight
_now = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
// Example: at 14:25:37.450, the milliseconds are dropped first, then 37 seconds, 25 minutes and 14
// hours are taken off, giving today's 00:00:00; adding a day and 1000 ms gives 00:00:01 tomorrow.
_nextrun = (long) (_now-(_now%1000));
_nextrun = (long) (_nextrun-1000*anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(_nextrun)-60000*anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_nextrun)-3600000*anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_nextrun));
_nextrun = (long) (anywheresoftware.b4a.keywords.Common.DateTime.Add(_nextrun,(int) (0),(int) (0),(int) (1))+1000);
// The false argument means the run does not wake a sleeping device.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,"",_nextrun,anywheresoftware.b4a.keywords.Common.False);
return "";
}
}
