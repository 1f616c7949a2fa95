/*
 * Builds a table for one civil year that maps each day from January 1 to its Hebrew date, marks
 * holidays and fasts on it, attaches the user's recurring events, and works out sunrise, sunset
 * and a moon-phase picture for a given day. _process_globals allocates the shared static arrays
 * and collections. _calen_start then fills the name, month-length, numeral and holiday tables and
 * loads the recurring records; _make_heb_year reads those tables, so it must run after both.
 * _make_heb_year anchors on the date from _find_passover, walks backwards and forwards to fill
 * _jul_heb, and then calls _fill_hagim and _fill_recur_events. Recurring events pass as
 * dash-joined lines through _recurlist, _recur_map and the record file. Many methods overwrite the
 * shared scratch string _s, so its value does not survive a call into this module.
 */
package norratro.hebcal;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import derez.libs.Astro;

import java.util.Arrays;

/**
 * All state and methods are static, so every caller shares one copy of the year table, the lookup
 * tables and the event collections.
 */
public class calcode {

    private static calcode mostCurrent = new calcode();
    public Common __c = null;
    /**
     * Milliseconds in one day. Dividing DateTime ticks by it gives the day serials stored in
     * Jul_Date, and multiplying a serial by it turns the serial back into ticks.
     */
    public static long _day2tick = 0L;
    /**
     * Name of the settings map in the internal folder; _do_astro reads its NS and EW keys as
     * latitude and longitude.
     */
    public static String _inifile = "";
    /**
     * Folder under the external storage root that receives the backup copy of the record file.
     */
    public static String _apdir = "";
    /**
     * Scratch string shared by _dateser, _heb_num, _join, _split, _init_recur, _save_recur and
     * _backup_recur; each of them overwrites it.
     */
    public static String _s = "";
    /**
     * One record per day of the civil year last built: index 0 is January 1 and index i is that
     * date's day serial plus i. With 377 slots, a 366-day year uses indexes 0 to 365.
     */
    public static _heb_day_rec[] _jul_heb = null;
    /**
     * Civil-year threshold for recurring events: _fill_recur_events shows a civil match only when
     * this value is at least the record's Shana, so it must be set before _make_heb_year runs.
     */
    public static int _curr_year = 0;
    /**
     * Hebrew month names indexed 1 to 13 from Tishrei to Elul, with 6 as the leap month and 7 as
     * Adar; index 0 stays empty.
     */
    public static String[] _hod_name = null;
    public static String[] _eng_hod_name = null;
    /**
     * Base month lengths by the same 1 to 13 index. _make_heb_year supplies the leap-month length
     * itself and adjusts Cheshvan and Kislev from the year type.
     */
    public static int[] _hod_len = null;
    /**
     * Number of holiday entries. Loops run from 1 to this value, so _hagim[0] is never used.
     */
    public static int _tot_hag = 0;
    /**
     * Holiday rules indexed 1 to _tot_hag; _fill_hagim reads them and stores the matching index in
     * each day's Hag_Num.
     */
    public static _hag_rec[] _hagim = null;
    /**
     * Hebrew numeral pieces indexed 1 to 31 with ascending values; _heb_num scans them from the
     * top.
     */
    public static _gim_rec[] _gimat = null;
    public static String[] _ename = null;
    public static String[] _eng_ename = null;
    public static String[] _short_ename = null;
    public static String[] _weeko = null;
    /**
     * Source strip of moon frames loaded from the asset moon.png by _init_astro.
     */
    public static CanvasWrapper.BitmapWrapper _themoon = null;
    /**
     * 100 by 100 mutable bitmap that _do_astro redraws with the current phase frame.
     */
    public static CanvasWrapper.BitmapWrapper _currmoon = null;
    /**
     * The two time strings from the last _do_astro call, in the order Astro.Sun returns them.
     */
    public static String[] _sunriseset = null;
    public static String[] _eventtype = null;
    /**
     * Event-type colours, indexed like _eventtype.
     */
    public static int[] _eventhue = null;
    /**
     * Second colour set for the same three event types, with lighter green and grey values.
     */
    public static int[] _eventhuer = null;
    public static String[] _eventshowat = null;
    public static String _recurfile = "";
    public static List _recurlist = null;
    /**
     * Recurring records keyed 1 to n. _fill_recur_events refers to a record by its 0-based
     * position from GetValueAt, which is the key minus one as long as keys are put in order.
     */
    public static Map _recur_map = null;
    /**
     * Per-day lists of event tags, indexed like _jul_heb; each tag is a letter C, H or B followed
     * by the record's map position.
     */
    public static List[] _recur_days = null;
    public static boolean _addingevent = false;
    public static int _alert_type = 0;
    public main _main = null;
    public hebcalwid _hebcalwid = null;
    public hebcalhelp _hebcalhelp = null;
    public recur _recur = null;

    /**
     * This class acts as a static module with no instance to hand out, so the call always throws.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    /**
     * Copies the internal record file into the hebcal folder on external storage and returns an
     * empty string.
     */
    public static String _backup_recur(BA ba) throws Exception {
        // A plain file with the folder's name would block MakeDir, so it is deleted first.
        if (File.Exists(File.getDirRootExternal(), _apdir) && File.IsDirectory(File.getDirRootExternal(), _apdir)==false) {
            File.Delete(File.getDirRootExternal(), _apdir);
        };
        if (File.Exists(File.getDirRootExternal(), _apdir)==false) {
            File.MakeDir(File.getDirRootExternal(), _apdir);
        };
        // _s now holds the full backup folder path used as the copy target.
        _s = File.getDirRootExternal() + "/" + _apdir;
        // A failed copy does not stop the caller: the exception is stored as the last exception of
        // the process BA and the method still returns normally.
        try {
            File.Copy(File.getDirInternal(), _recurfile, _s, _recurfile);
        } catch (Exception e) {
            (ba.processBA != null ? ba.processBA : ba).setLastException(e);
        };
        return "";
    }

    /**
     * Startup routine: loads the moon bitmaps, makes sure the event collections exist, rebuilds
     * _recur_map from _recurlist, and fills the month, numeral and holiday tables. A true _fupdate
     * also rewrites the record file through _init_recur.
     */
    public static String _calen_start(BA ba, boolean _fupdate) throws Exception {
        // Loads the bitmaps before anything else, so _do_astro can draw once startup is done.
        _init_astro(ba);
        // These guards keep any content already loaded in _recurlist when _calen_start runs again;
        // Initialize would empty it.
        if (Common.Not(_recurlist.IsInitialized())) {
            _recurlist.Initialize();
        };
        if (Common.Not(_recur_map.IsInitialized())) {
            _recur_map.Initialize();
        };
        {
            final int step18 = 1;
            final int limit18 = (int) (376);
            // Runs over indexes 0 to 376, the full 377 lists that _process_globals allocates.
            for (int i = 0; i <= limit18; i += step18) {
                if (Common.Not(_recur_days[i].IsInitialized())) {
                    _recur_days[i].Initialize();
                };
            }
        };
        // _init_recur needs _recurlist and _recur_map initialized, which the guards above ensure.
        _init_recur(ba, _fupdate);
        // Civil month names indexed 1 to 12; index 0 stays empty.
        _ename[(int) (1)] = "ינואר";
        _ename[(int) (2)] = "פברואר";
        _ename[(int) (3)] = "מרץ";
        _ename[(int) (4)] = "אפריל";
        _ename[(int) (5)] = "מאי";
        _ename[(int) (6)] = "יוני";
        _ename[(int) (7)] = "יולי";
        _ename[(int) (8)] = "אוגוסט";
        _ename[(int) (9)] = "ספטמבר";
        _ename[(int) (10)] = "אוקטובר";
        _ename[(int) (11)] = "נובמבר";
        _ename[(int) (12)] = "דצמבר";
        // Month order starts at Tishrei, so _make_heb_year moves back from Nisan (8) towards Shvat
        // (5) and on from Nisan to Elul (13), then wraps to Tishrei (1).
        _hod_name[(int) (1)] = "תשרי";
        _hod_name[(int) (2)] = "חשון";
        _hod_name[(int) (3)] = "כסלו";
        _hod_name[(int) (4)] = "טבת";
        _hod_name[(int) (5)] = "שבט";
        _hod_name[(int) (6)] = "אדר א";
        _hod_name[(int) (7)] = "אדר";
        _hod_name[(int) (8)] = "ניסן";
        _hod_name[(int) (9)] = "אייר";
        _hod_name[(int) (10)] = "סיון";
        _hod_name[(int) (11)] = "תמוז";
        _hod_name[(int) (12)] = "אב";
        _hod_name[(int) (13)] = "אלול";
        _eng_hod_name[(int) (1)] = "Tishrei";
        _eng_hod_name[(int) (2)] = "Cheshvan";
        _eng_hod_name[(int) (3)] = "Kislev";
        _eng_hod_name[(int) (4)] = "Tevet";
        _eng_hod_name[(int) (5)] = "Shvat";
        _eng_hod_name[(int) (6)] = "Adar A";
        _eng_hod_name[(int) (7)] = "Adar";
        _eng_hod_name[(int) (8)] = "Nisan";
        _eng_hod_name[(int) (9)] = "Iyar";
        _eng_hod_name[(int) (10)] = "Sivan";
        _eng_hod_name[(int) (11)] = "Tamuz";
        _eng_hod_name[(int) (12)] = "Av";
        _eng_hod_name[(int) (13)] = "Ellul";
        // Fixed lengths only. Cheshvan (2) and Kislev (3) are changed per year in _make_heb_year,
        // and Adar A (6) gets 30 or is skipped there.
        _hod_len[(int) (1)] = (int) (30);
        _hod_len[(int) (2)] = (int) (29);
        _hod_len[(int) (3)] = (int) (30);
        _hod_len[(int) (4)] = (int) (29);
        _hod_len[(int) (5)] = (int) (30);
        //adar a
        _hod_len[(int) (6)] = (int) (0);
        _hod_len[(int) (7)] = (int) (29);
        _hod_len[(int) (8)] = (int) (30);
        _hod_len[(int) (9)] = (int) (29);
        _hod_len[(int) (10)] = (int) (30);
        _hod_len[(int) (11)] = (int) (29);
        _hod_len[(int) (12)] = (int) (30);
        _hod_len[(int) (13)] = (int) (29);
        // Values must stay ascending by index, because _heb_num takes the highest entry that fits.
        // Entries 15 and 16 hold their own two-letter forms, so 15 and 16 do not come out as ten
        // plus five or ten plus six.
        _gimat[(int) (1)].Heb = "א";
        _gimat[(int) (1)].Val = (int) (1);
        _gimat[(int) (2)].Heb = "ב";
        _gimat[(int) (2)].Val = (int) (2);
        _gimat[(int) (3)].Heb = "ג";
        _gimat[(int) (3)].Val = (int) (3);
        _gimat[(int) (4)].Heb = "ד";
        _gimat[(int) (4)].Val = (int) (4);
        _gimat[(int) (5)].Heb = "ה";
        _gimat[(int) (5)].Val = (int) (5);
        _gimat[(int) (6)].Heb = "ו";
        _gimat[(int) (6)].Val = (int) (6);
        _gimat[(int) (7)].Heb = "ז";
        _gimat[(int) (7)].Val = (int) (7);
        _gimat[(int) (8)].Heb = "ח";
        _gimat[(int) (8)].Val = (int) (8);
        _gimat[(int) (9)].Heb = "ט";
        _gimat[(int) (9)].Val = (int) (9);
        _gimat[(int) (10)].Heb = "י";
        _gimat[(int) (10)].Val = (int) (10);
        _gimat[(int) (11)].Heb = "יא";
        _gimat[(int) (11)].Val = (int) (11);
        _gimat[(int) (12)].Heb = "יב";
        _gimat[(int) (12)].Val = (int) (12);
        _gimat[(int) (13)].Heb = "יג";
        _gimat[(int) (13)].Val = (int) (13);
        _gimat[(int) (14)].Heb = "יד";
        _gimat[(int) (14)].Val = (int) (14);
        _gimat[(int) (15)].Heb = "טו";
        _gimat[(int) (15)].Val = (int) (15);
        _gimat[(int) (16)].Heb = "טז";
        _gimat[(int) (16)].Val = (int) (16);
        _gimat[(int) (17)].Heb = "יז";
        _gimat[(int) (17)].Val = (int) (17);
        _gimat[(int) (18)].Heb = "יח";
        _gimat[(int) (18)].Val = (int) (18);
        _gimat[(int) (19)].Heb = "יט";
        _gimat[(int) (19)].Val = (int) (19);
        _gimat[(int) (20)].Heb = "כ";
        _gimat[(int) (20)].Val = (int) (20);
        _gimat[(int) (21)].Heb = "ל";
        _gimat[(int) (21)].Val = (int) (30);
        _gimat[(int) (22)].Heb = "מ";
        _gimat[(int) (22)].Val = (int) (40);
        _gimat[(int) (23)].Heb = "נ";
        _gimat[(int) (23)].Val = (int) (50);
        _gimat[(int) (24)].Heb = "ס";
        _gimat[(int) (24)].Val = (int) (60);
        _gimat[(int) (25)].Heb = "ע";
        _gimat[(int) (25)].Val = (int) (70);
        _gimat[(int) (26)].Heb = "פ";
        _gimat[(int) (26)].Val = (int) (80);
        _gimat[(int) (27)].Heb = "צ";
        _gimat[(int) (27)].Val = (int) (90);
        _gimat[(int) (28)].Heb = "ק";
        _gimat[(int) (28)].Val = (int) (100);
        _gimat[(int) (29)].Heb = "ר";
        _gimat[(int) (29)].Val = (int) (200);
        _gimat[(int) (30)].Heb = "ש";
        _gimat[(int) (30)].Val = (int) (300);
        _gimat[(int) (31)].Heb = "ת";
        _gimat[(int) (31)].Val = (int) (400);
        // Each holiday is matched by the key Hodesh*100+Yom, so this entry, 1 Tishrei, has key
        // 101. From_DowN/MoveN move it by MoveN days when it lands on weekday From_DowN, Zom marks
        // a fast, Span counts follow-on days and Galut adds a bracketed English name on the next
        // day.
        _hagim[(int) (1)].Name = "ראש השנה";
        _hagim[(int) (1)].Yom = (int) (1);
        _hagim[(int) (1)].Hodesh = (int) (1);
        _hagim[(int) (1)].From_Dow1 = (int) (0);
        _hagim[(int) (1)].Move1 = (int) (0);
        _hagim[(int) (1)].From_Dow2 = (int) (0);
        _hagim[(int) (1)].Move2 = (int) (0);
        _hagim[(int) (1)].Zom = (int) (0);
        _hagim[(int) (1)].Eng_Name = "Rosh Hashana";
        _hagim[(int) (1)].Span = (int) (0);
        _hagim[(int) (1)].Galut = (int) (0);
        ; //span and galut is for major holidays
        _hagim[(int) (1)].SpanEng = "";
        _hagim[(int) (1)].SpanHeb = "";
        _hagim[(int) (2)].Name = "ב ראש השנה";
        _hagim[(int) (2)].Yom = (int) (2);
        _hagim[(int) (2)].Hodesh = (int) (1);
        _hagim[(int) (2)].From_Dow1 = (int) (0);
        _hagim[(int) (2)].Move1 = (int) (0);
        _hagim[(int) (2)].From_Dow2 = (int) (0);
        _hagim[(int) (2)].Move2 = (int) (0);
        _hagim[(int) (2)].Zom = (int) (0);
        _hagim[(int) (2)].Eng_Name = "B Rosh Hashana";
        _hagim[(int) (2)].Span = (int) (0);
        _hagim[(int) (2)].Galut = (int) (0);
        _hagim[(int) (2)].SpanEng = "";
        _hagim[(int) (2)].SpanHeb = "";
        _hagim[(int) (3)].Name = "יום כיפור";
        _hagim[(int) (3)].Yom = (int) (10);
        _hagim[(int) (3)].Hodesh = (int) (1);
        _hagim[(int) (3)].From_Dow1 = (int) (0);
        _hagim[(int) (3)].Move1 = (int) (0);
        _hagim[(int) (3)].From_Dow2 = (int) (0);
        _hagim[(int) (3)].Move2 = (int) (0);
        _hagim[(int) (3)].Zom = (int) (0);
        _hagim[(int) (3)].Eng_Name = "Yom Kipur";
        _hagim[(int) (3)].Span = (int) (0);
        _hagim[(int) (3)].Galut = (int) (0);
        _hagim[(int) (3)].SpanEng = "";
        _hagim[(int) (3)].SpanHeb = "";
        _hagim[(int) (4)].Name = "סוכות";
        _hagim[(int) (4)].Yom = (int) (15);
        _hagim[(int) (4)].Hodesh = (int) (1);
        _hagim[(int) (4)].From_Dow1 = (int) (0);
        _hagim[(int) (4)].Move1 = (int) (0);
        _hagim[(int) (4)].From_Dow2 = (int) (0);
        _hagim[(int) (4)].Move2 = (int) (0);
        _hagim[(int) (4)].Zom = (int) (0);
        _hagim[(int) (4)].Eng_Name = "Succout";
        // With Span 6, the six days after 15 Tishrei get IsSpan, the seventh day after it (22
        // Tishrei) gets the SpanHeb/SpanEng names, and Galut puts the bracketed span name on the
        // eighth.
        _hagim[(int) (4)].Span = (int) (6);
        _hagim[(int) (4)].Galut = (int) (1);
        _hagim[(int) (4)].SpanEng = "Simchat Torah";
        _hagim[(int) (4)].SpanHeb = "שמחת תורה";
        _hagim[(int) (5)].Name = "חנוכה";
        _hagim[(int) (5)].Yom = (int) (25);
        _hagim[(int) (5)].Hodesh = (int) (3);
        _hagim[(int) (5)].From_Dow1 = (int) (0);
        _hagim[(int) (5)].Move1 = (int) (0);
        _hagim[(int) (5)].From_Dow2 = (int) (0);
        _hagim[(int) (5)].Move2 = (int) (0);
        _hagim[(int) (5)].Zom = (int) (0);
        _hagim[(int) (5)].Eng_Name = "Chanukka";
        // Span 6 from 25 Kislev marks the next six days, and the seventh day after it receives the
        // eighth-day name.
        _hagim[(int) (5)].Span = (int) (6);
        _hagim[(int) (5)].Galut = (int) (0);
        _hagim[(int) (5)].SpanEng = "8 Chanukka";
        _hagim[(int) (5)].SpanHeb = "ח חנוכה";
        _hagim[(int) (6)].Name = "טו בשבט";
        _hagim[(int) (6)].Yom = (int) (15);
        _hagim[(int) (6)].Hodesh = (int) (5);
        _hagim[(int) (6)].From_Dow1 = (int) (0);
        _hagim[(int) (6)].Move1 = (int) (0);
        _hagim[(int) (6)].From_Dow2 = (int) (0);
        _hagim[(int) (6)].Move2 = (int) (0);
        _hagim[(int) (6)].Zom = (int) (0);
        _hagim[(int) (6)].Eng_Name = "Tu BeShvat";
        _hagim[(int) (6)].Span = (int) (0);
        _hagim[(int) (6)].Galut = (int) (0);
        _hagim[(int) (6)].SpanEng = "";
        _hagim[(int) (6)].SpanHeb = "";
        _hagim[(int) (7)].Name = "פורים";
        _hagim[(int) (7)].Yom = (int) (14);
        _hagim[(int) (7)].Hodesh = (int) (7);
        _hagim[(int) (7)].From_Dow1 = (int) (0);
        _hagim[(int) (7)].Move1 = (int) (0);
        _hagim[(int) (7)].From_Dow2 = (int) (0);
        _hagim[(int) (7)].Move2 = (int) (0);
        _hagim[(int) (7)].Zom = (int) (0);
        _hagim[(int) (7)].Eng_Name = "Purim";
        _hagim[(int) (7)].Span = (int) (0);
        _hagim[(int) (7)].Galut = (int) (0);
        _hagim[(int) (7)].SpanEng = "";
        _hagim[(int) (7)].SpanHeb = "";
        _hagim[(int) (8)].Name = "שושן פורים";
        _hagim[(int) (8)].Yom = (int) (15);
        _hagim[(int) (8)].Hodesh = (int) (7);
        _hagim[(int) (8)].From_Dow1 = (int) (0);
        _hagim[(int) (8)].Move1 = (int) (0);
        _hagim[(int) (8)].From_Dow2 = (int) (0);
        _hagim[(int) (8)].Move2 = (int) (0);
        _hagim[(int) (8)].Zom = (int) (0);
        _hagim[(int) (8)].Eng_Name = "Shushan Purim";
        _hagim[(int) (8)].Span = (int) (0);
        _hagim[(int) (8)].Galut = (int) (0);
        _hagim[(int) (8)].SpanEng = "";
        _hagim[(int) (8)].SpanHeb = "";
        _hagim[(int) (9)].Name = "פסח";
        _hagim[(int) (9)].Yom = (int) (15);
        _hagim[(int) (9)].Hodesh = (int) (8);
        _hagim[(int) (9)].From_Dow1 = (int) (0);
        _hagim[(int) (9)].Move1 = (int) (0);
        _hagim[(int) (9)].From_Dow2 = (int) (0);
        _hagim[(int) (9)].Move2 = (int) (0);
        _hagim[(int) (9)].Zom = (int) (0);
        _hagim[(int) (9)].Eng_Name = "Pesach";
        // Span 5 from 15 Nisan marks the next five days and names the sixth day after it, 21
        // Nisan, with the span names.
        _hagim[(int) (9)].Span = (int) (5);
        _hagim[(int) (9)].Galut = (int) (1);
        _hagim[(int) (9)].SpanEng = "7 Pesach";
        _hagim[(int) (9)].SpanHeb = "ז פסח";
        _hagim[(int) (10)].Name = "יום השואה";
        _hagim[(int) (10)].Yom = (int) (27);
        _hagim[(int) (10)].Hodesh = (int) (8);
        // Weekday 6 moves the day one day earlier and weekday 1 moves it one day later; a 0 in a
        // From_Dow field never matches, because GetDayOfWeek returns 1 to 7.
        _hagim[(int) (10)].From_Dow1 = (int) (6);
        _hagim[(int) (10)].Move1 = (int) (-1);
        _hagim[(int) (10)].From_Dow2 = (int) (1);
        _hagim[(int) (10)].Move2 = (int) (1);
        _hagim[(int) (10)].Zom = (int) (0);
        _hagim[(int) (10)].Eng_Name = "Yom HaShoah";
        _hagim[(int) (10)].Span = (int) (0);
        _hagim[(int) (10)].Galut = (int) (0);
        _hagim[(int) (10)].SpanEng = "";
        _hagim[(int) (10)].SpanHeb = "";
        _hagim[(int) (11)].Name = "יום הזיכרון";
        _hagim[(int) (11)].Yom = (int) (4);
        _hagim[(int) (11)].Hodesh = (int) (9);
        // 4 Iyar on weekday 5 moves back one day, and on weekday 6 back two; a third rule set
        // after the table moves weekday 1 forward one.
        _hagim[(int) (11)].From_Dow1 = (int) (5);
        _hagim[(int) (11)].Move1 = (int) (-1);
        _hagim[(int) (11)].From_Dow2 = (int) (6);
        _hagim[(int) (11)].Move2 = (int) (-2);
        _hagim[(int) (11)].Zom = (int) (0);
        _hagim[(int) (11)].Eng_Name = "Yom HaZikaron";
        _hagim[(int) (11)].Span = (int) (0);
        _hagim[(int) (11)].Galut = (int) (0);
        _hagim[(int) (11)].SpanEng = "";
        _hagim[(int) (11)].SpanHeb = "";
        _hagim[(int) (12)].Name = "יום העצמאות";
        _hagim[(int) (12)].Yom = (int) (5);
        _hagim[(int) (12)].Hodesh = (int) (9);
        // Paired with the entry above: 5 Iyar on weekday 6 or 7 moves back one or two days, and a
        // third rule moves weekday 2 forward one.
        _hagim[(int) (12)].From_Dow1 = (int) (6);
        _hagim[(int) (12)].Move1 = (int) (-1);
        _hagim[(int) (12)].From_Dow2 = (int) (7);
        _hagim[(int) (12)].Move2 = (int) (-2);
        _hagim[(int) (12)].Zom = (int) (0);
        _hagim[(int) (12)].Eng_Name = "Yom HaAtzmaut";
        _hagim[(int) (12)].Span = (int) (0);
        _hagim[(int) (12)].Galut = (int) (0);
        _hagim[(int) (12)].SpanEng = "";
        _hagim[(int) (12)].SpanHeb = "";
        _hagim[(int) (13)].Name = "לג בעומר";
        _hagim[(int) (13)].Yom = (int) (18);
        _hagim[(int) (13)].Hodesh = (int) (9);
        _hagim[(int) (13)].From_Dow1 = (int) (0);
        _hagim[(int) (13)].Move1 = (int) (0);
        _hagim[(int) (13)].From_Dow2 = (int) (0);
        _hagim[(int) (13)].Move2 = (int) (0);
        _hagim[(int) (13)].Zom = (int) (0);
        _hagim[(int) (13)].Eng_Name = "Lag BaOmer";
        _hagim[(int) (13)].Span = (int) (0);
        _hagim[(int) (13)].Galut = (int) (0);
        _hagim[(int) (13)].SpanEng = "";
        _hagim[(int) (13)].SpanHeb = "";
        _hagim[(int) (14)].Name = "יום ירושלים";
        _hagim[(int) (14)].Yom = (int) (28);
        _hagim[(int) (14)].Hodesh = (int) (9);
        _hagim[(int) (14)].From_Dow1 = (int) (0);
        _hagim[(int) (14)].Move1 = (int) (0);
        _hagim[(int) (14)].From_Dow2 = (int) (0);
        _hagim[(int) (14)].Move2 = (int) (0);
        _hagim[(int) (14)].Zom = (int) (0);
        _hagim[(int) (14)].Eng_Name = "Yom Yerushalayim";
        _hagim[(int) (14)].Span = (int) (0);
        _hagim[(int) (14)].Galut = (int) (0);
        _hagim[(int) (14)].SpanEng = "";
        _hagim[(int) (14)].SpanHeb = "";
        _hagim[(int) (15)].Name = "שבועות";
        _hagim[(int) (15)].Yom = (int) (6);
        _hagim[(int) (15)].Hodesh = (int) (10);
        _hagim[(int) (15)].From_Dow1 = (int) (0);
        _hagim[(int) (15)].Move1 = (int) (0);
        _hagim[(int) (15)].From_Dow2 = (int) (0);
        _hagim[(int) (15)].Move2 = (int) (0);
        _hagim[(int) (15)].Zom = (int) (0);
        _hagim[(int) (15)].Eng_Name = "Shavuot";
        _hagim[(int) (15)].Span = (int) (0);
        // Galut with Span 0 only adds the bracketed English name on the following day.
        _hagim[(int) (15)].Galut = (int) (1);
        _hagim[(int) (15)].SpanEng = "";
        _hagim[(int) (15)].SpanHeb = "";
        _hagim[(int) (16)].Name = "תשעה באב";
        _hagim[(int) (16)].Yom = (int) (9);
        _hagim[(int) (16)].Hodesh = (int) (12);
        // Weekday 7 moves this fast one day later; the same rule is used by the two other fasts
        // with Move1 of 1.
        _hagim[(int) (16)].From_Dow1 = (int) (7);
        _hagim[(int) (16)].Move1 = (int) (1);
        _hagim[(int) (16)].From_Dow2 = (int) (0);
        _hagim[(int) (16)].Move2 = (int) (0);
        _hagim[(int) (16)].Zom = (int) (1);
        _hagim[(int) (16)].Eng_Name = "Tisha BeAv";
        _hagim[(int) (16)].Span = (int) (0);
        _hagim[(int) (16)].Galut = (int) (0);
        _hagim[(int) (16)].SpanEng = "";
        _hagim[(int) (16)].SpanHeb = "";
        _hagim[(int) (17)].Name = "עשרה בטבת";
        _hagim[(int) (17)].Yom = (int) (10);
        _hagim[(int) (17)].Hodesh = (int) (4);
        _hagim[(int) (17)].From_Dow1 = (int) (0);
        _hagim[(int) (17)].Move1 = (int) (0);
        _hagim[(int) (17)].From_Dow2 = (int) (0);
        _hagim[(int) (17)].Move2 = (int) (0);
        _hagim[(int) (17)].Zom = (int) (1);
        _hagim[(int) (17)].Eng_Name = "10 Tevet";
        _hagim[(int) (17)].Span = (int) (0);
        _hagim[(int) (17)].Galut = (int) (0);
        _hagim[(int) (17)].SpanEng = "";
        _hagim[(int) (17)].SpanHeb = "";
        _hagim[(int) (18)].Name = "צום גדליה";
        _hagim[(int) (18)].Yom = (int) (3);
        _hagim[(int) (18)].Hodesh = (int) (1);
        _hagim[(int) (18)].From_Dow1 = (int) (7);
        _hagim[(int) (18)].Move1 = (int) (1);
        _hagim[(int) (18)].From_Dow2 = (int) (0);
        _hagim[(int) (18)].Move2 = (int) (0);
        _hagim[(int) (18)].Zom = (int) (1);
        _hagim[(int) (18)].Eng_Name = "Zom Gdalia";
        _hagim[(int) (18)].Span = (int) (0);
        _hagim[(int) (18)].Galut = (int) (0);
        _hagim[(int) (18)].SpanEng = "";
        _hagim[(int) (18)].SpanHeb = "";
        _hagim[(int) (19)].Name = "יז בתמוז";
        _hagim[(int) (19)].Yom = (int) (17);
        _hagim[(int) (19)].Hodesh = (int) (11);
        _hagim[(int) (19)].From_Dow1 = (int) (7);
        _hagim[(int) (19)].Move1 = (int) (1);
        _hagim[(int) (19)].From_Dow2 = (int) (0);
        _hagim[(int) (19)].Move2 = (int) (0);
        _hagim[(int) (19)].Zom = (int) (1);
        _hagim[(int) (19)].Eng_Name = "17 Tamuz";
        _hagim[(int) (19)].Span = (int) (0);
        _hagim[(int) (19)].Galut = (int) (0);
        _hagim[(int) (19)].SpanEng = "";
        _hagim[(int) (19)].SpanHeb = "";
        _hagim[(int) (20)].Name = "תענית אסתר";
        _hagim[(int) (20)].Yom = (int) (13);
        _hagim[(int) (20)].Hodesh = (int) (7);
        _hagim[(int) (20)].From_Dow1 = (int) (7);
        // On weekday 7 this fast moves two days earlier.
        _hagim[(int) (20)].Move1 = (int) (-2);
        _hagim[(int) (20)].From_Dow2 = (int) (0);
        _hagim[(int) (20)].Move2 = (int) (0);
        _hagim[(int) (20)].Zom = (int) (1);
        _hagim[(int) (20)].Eng_Name = "Taanit Esther";
        _hagim[(int) (20)].Span = (int) (0);
        _hagim[(int) (20)].Galut = (int) (0);
        _hagim[(int) (20)].SpanEng = "";
        _hagim[(int) (20)].SpanHeb = "";
        {
            final int step129 = 1;
            final int limit129 = _tot_hag;
            // _hag_rec objects built by the plain constructor start with From_Dow3 and Move3 at 0,
            // and this loop sets them to 0 for every entry before the two overrides below.
            for (int i = 1; i <= limit129; i += step129) {
                _hagim[(int) (i)].From_Dow3 = (int) (0);
                _hagim[(int) (i)].Move3 = (int) (0);
            }
        };
        // Third rules for entries 11 and 12 only; in _fill_hagim they are checked last, so they
        // win over the first two rules.
        _hagim[(int) (11)].From_Dow3 = (int) (1);
        _hagim[(int) (11)].Move3 = (int) (1); //move fwd one
        _hagim[(int) (12)].From_Dow3 = (int) (2);
        _hagim[(int) (12)].Move3 = (int) (1); //move fwd one

        return "";
    }

    /**
     * Turns a civil date into DateTime ticks by building a "d/m/y" string, for example 5/3/2024,
     * and parsing it. DateParse uses the current DateTime.DateFormat, so the result is that date
     * only when the format is day/month/year.
     */
    public static long _dateser(BA ba, int _yy,int _mm,int _dd) throws Exception {
        _s = "";
        _s = BA.NumberToString(_dd) + "/" + BA.NumberToString(_mm) + "/" + BA.NumberToString(_yy);
        return DateTime.DateParse(_s);
    }

    /**
     * Day serial: ticks divided by _day2tick and floored, so 172800000 ticks give 2. Jul_Date
     * values and _find_passover results are on this scale.
     */
    public static long _dateserial(BA ba, int _yy,int _mm,int _dd) throws Exception {
        return (long) (Common.Floor(_dateser(ba,_yy,_mm,_dd) / (double) _day2tick));
    }

    /**
     * Fills _sunriseset for the given date and time-zone offset, and redraws _currmoon with the
     * moon frame for that date. _init_astro must have run first, because this reads the sizes of
     * both bitmaps.
     */
    public static String _do_astro(BA ba, int _y,int _m,int _d,float _zonehours) throws Exception {
        Astro _astro = new Astro();
        String[] _riseset = null;
        _riseset = new String[2];
        Arrays.fill(_riseset,"");
        Map _ini = null;
        List _latlon = null;
        int _ll = 0;
        int _hh = 0;
        int _mm = 0;
        double _mp = 0;
        int _frame = 0;
        CanvasWrapper.RectWrapper _dstrect = null;
        CanvasWrapper.RectWrapper _srcrect = null;
        CanvasWrapper _canvas = null;
        _dstrect = new CanvasWrapper.RectWrapper();
        _srcrect = new CanvasWrapper.RectWrapper();
        _canvas = new CanvasWrapper();
        _latlon = new List();
        _ini = new Map();
        _latlon.Initialize();
        _ini.Initialize();
        // Coordinates come from the saved settings map when the file exists; otherwise the two
        // fixed values below are used.
        if (File.Exists(File.getDirInternal(), _inifile)) {
            _ini = File.ReadMap(File.getDirInternal(),_inifile);
            _latlon.Clear();
            _latlon.Add((float)(BA.ObjectToNumber(_ini.Get((Object)("NS")))));
            _latlon.Add((float)(BA.ObjectToNumber(_ini.Get((Object)("EW")))));
        }
        else {
            _latlon.Add(31.77);
            _latlon.Add(35.24);
        };
        // Official zenith is selected before Sun is called, so the times follow that setting.
        _astro.setZenith(_astro.OFFICIAL);
        _riseset = _astro.Sun(_y,_m,_d,BA.ObjectToNumber(_latlon.Get((int) (0))),BA.ObjectToNumber(_latlon.Get((int) (1))),_zonehours);

        {
            final int step12 = 1;
            final int limit12 = 1;
            for (int _iii2 = 0; _iii2 <= limit12; _iii2 += step12) {
                // "--:--" is stored as Night and "0:0" as Day; any other string must be
                // "hours:minutes" and is reformatted below.
                switch (BA.switchObjectToInt(_riseset[_iii2],"--:--","0:0")) {
                    case 0: 
                        _sunriseset[_iii2] = "Night";
                        break;
                    case 1: 
                        _sunriseset[_iii2] = "Day";
                        break;
                    default: 
                        // Parses around the first colon, so "6:7" gives hour 6 and minute 7, which
                        // NumberFormat writes as "06:07".
                        _ll = (int) (_riseset[_iii2].indexOf(":"));
                        _hh = (int) (Double.parseDouble(_riseset[_iii2].substring((int) (0),_ll)));
                        _mm = (int) (Double.parseDouble(_riseset[_iii2].substring((int) (_ll + 1))));
                        //60 minutes roll over to the next hour
                        if (_mm==60) {
                            _hh = _hh + 1;
                            if (_hh==24) {
                                _hh = 0;
                            };
                            _mm = 0;
                        };
                        // Each part is padded to at least two digits; after the roll-over, "23:60"
                        // becomes "00:00".
                        _sunriseset[_iii2] = Common.NumberFormat(_hh,2,0) + ":" + Common.NumberFormat(_mm,2,0);
                }
            }
        };
        // The phase value is truncated to a whole frame number.
        _mp = _astro.HebMoonPhase(_y,_m,_d);
        _frame = (int) (_mp);
        _dstrect.Initialize((int) (0),(int) (0),_currmoon.getWidth(),_currmoon.getHeight());
        // Frames are laid side by side, each as wide as the strip is tall; with a height of 50,
        // frame 3 takes x from 150 to 200.
        _srcrect.Initialize((int) (_frame * _themoon.getHeight()),(int) (0),(int) ((_frame + 1) * _themoon.getHeight()),_themoon.getHeight());
        // The canvas draws straight into _currmoon, so anything holding that bitmap sees the new
        // frame.
        _canvas.Initialize2(_currmoon.getObject());
        _canvas.DrawBitmap(_themoon.getObject(),_srcrect.getObject(),_dstrect.getObject());
        return "";
    }

    /**
     * Marks holidays in _jul_heb for indexes 0 to _lstjul. Each day's Hodesh*100+Yom key is
     * compared with every holiday key, and the record written is the holiday's date shifted by its
     * weekday rules.
     */
    public static String _fill_hagim(BA ba, int _lstjul) throws Exception {
        int _ii = 0;
        _hag_rec _hc = null;
        int _iii = 0;
        int _key = 0;
        int _shift = 0;
        _hc = new _hag_rec();
        {
            final int step2 = 1;
            final int limit2 = (int) (_lstjul);
            for (_iii = 0 ; _iii <= limit2 ; _iii += step2 ) {
                // For example, 15 Nisan gives key 815 and 10 Tishrei gives 110.
                _key = (int) (_jul_heb[(int) (_iii)].Hodesh * 100 + _jul_heb[(int) (_iii)].Yom);
                {
                    final int step5 = 1;
                    final int limit5 = (int) (_tot_hag);
                    for (_ii = 1 ; _ii <= limit5 ; _ii += step5 ) {
                        //fit holidays
                        if (_key==_hagim[(int) (_ii)].Hodesh * 100 + _hagim[(int) (_ii)].Yom) {
                            // No weekday rule matching means no shift.
                            _shift = 0;
                            if (_jul_heb[(int) (_iii)].Dow==_hagim[(int) (_ii)].From_Dow1) {
                                _shift = (int) (_hagim[(int) (_ii)].Move1);
                            };
                            if (_jul_heb[(int) (_iii)].Dow==_hagim[(int) (_ii)].From_Dow2) {
                                _shift = (int) (_hagim[(int) (_ii)].Move2);
                            };
                            // The rules are checked in order 1, 2, 3, so if more than one weekday
                            // value matched, the last one would set the shift.
                            if (_jul_heb[(int) (_iii)].Dow==_hagim[(int) (_ii)].From_Dow3) {
                                _shift = (int) (_hagim[(int) (_ii)].Move3);
                            };
                            // The shifted day must stay inside the built year; a holiday shifted
                            // past either end is not written at all.
                            if (_iii + _shift>=0 && _iii + _shift<=_lstjul) {
                                _jul_heb[(int) (_iii + _shift)].Hag_Num = (int) (_ii);
                                _hc = _hagim[(int) (_ii)];
                                _jul_heb[(int) (_iii + _shift)].HagHeb = _hc.Name;
                                _jul_heb[(int) (_iii + _shift)].HagEng = _hc.Eng_Name;
                                _jul_heb[(int) (_iii + _shift)].FntEng = _hc.FntEng;
                                if (_hc.Zom==1) {
                                    _jul_heb[(int) (_iii + _shift)].IsZom = true;
                                }
                                else {
                                    _jul_heb[(int) (_iii + _shift)].IsZom = false;
                                };
                                // The bracketed English name is written on the day after the
                                // holiday itself; the Hebrew name is left as it is.
                                if (_hc.Galut==1) {
                                    _jul_heb[(int) (_iii + _shift + 1)].HagEng = "[ " + _hc.Eng_Name + " ]";
                                    _jul_heb[(int) (_iii + _shift + 1)].FntEng = _hc.FntEng;
                                };
                                // For Span n, days +1 to +n are flagged IsSpan and day +n+1 gets
                                // the closing name; with Galut, day +n+2 also gets the bracketed
                                // closing name.
                                if (_hc.Span>0) {
                                    //repeat days
                                    {
                                        final int step26 = 1;
                                        final int limit26 = (int) (_hc.Span);
                                        for (int _kkk = 1 ; _kkk <= limit26 ; _kkk += step26 ) {
                                            _jul_heb[(int) (_iii + _shift + _kkk)].IsSpan = true;
                                        }
                                    };
                                    _jul_heb[(int) (_iii + _shift + _hc.Span + 1)].HagHeb = _hc.SpanHeb;
                                    _jul_heb[(int) (_iii + _shift + _hc.Span + 1)].HagEng = _hc.SpanEng;
                                    _jul_heb[(int) (_iii + _shift + _hc.Span + 1)].FntEng = _hc.FntEngSpan;
                                    if (_hc.Galut==1) {
                                        //end of chol hamoed
                                        _jul_heb[(int) (_iii + _shift + _hc.Span + 2)].HagEng = "[ " + _hc.SpanEng + " ]";
                                        _jul_heb[(int) (_iii + _shift + _hc.Span + 2)].FntEng = _hc.FntEngSpan;
                                    };
                                };
                            };
                            // Stops at the first holiday whose key matches, so each day's key
                            // gives at most one holiday.
                            break;
                        }
                    }
                }
            }
        };
        return "";
    }

    /**
     * Rebuilds _recur_days for indexes 1 to _hdays by tagging each day with every record whose
     * civil or Hebrew date matches. _fleap and _fa_ada come from _make_heb_year and adjust Adar A
     * and 30 Cheshvan/Kislev dates for the year type.
     */
    public static String _fill_recur_events(BA ba, int _hdays,boolean _fleap,int _fa_ada) throws Exception {
        int _kk = 0;
        int _hh = 0;
        _recur_rec _rc = null;
        long _dtm = 0L;
        long _dtm2 = 0L;
        long _recval = 0L;
        int _key = 0;
        int _pos = 0;
        int _checkday = 0;
        _rc = new _recur_rec();
        // Index 0 is January 1, so index 60 is March 1 in a 366-day year and March 2 otherwise;
        // _checkday is therefore 1 or 2.
        _dtm = (long) (_jul_heb[(int) (60)].Jul_Date * _day2tick);
        _checkday = DateTime.GetDayOfMonth(_dtm);
        {
            final int step8 = 1;
            final int limit8 = (int) (_hdays);
            for (_kk = 1 ; _kk <= limit8 ; _kk += step8 ) {
                // Old tags are cleared first, so rebuilding a year does not pile up repeated
                // entries.
                _recur_days[(int) (_kk)].Clear();
                _dtm = (long) (_jul_heb[(int) (_kk)].Jul_Date * _day2tick);
                {
                    final int step12 = 1;
                    final int limit12 = (int) (_recur_map.getSize() - 1);
                    for (_hh = 0 ; _hh <= limit12 ; _hh += step12 ) {
                        _rc = (_recur_rec) _recur_map.GetValueAt((int) (_hh));
                        //civil date match
                        _dtm2 = (long) (DateTime.GetMonth(_dtm) * 100 + DateTime.GetDayOfMonth(_dtm));
                        _recval = (long) (_rc.Hodesh * 100 + _rc.Yom);
                        // A record on 29 February (229) is compared as 228 when _checkday is 1.
                        if (_recval==229 && _checkday==1) {
                            _recval = (long) (228);
                        };
                        if (_dtm2==_recval) {
                            if (_curr_year>=_rc.Shana) {
                                if (_rc.ShowAt.compareTo("E")==0 || _rc.ShowAt.compareTo("B")==0) {
                                    // Tag "C" plus the record's map position, for example C4 for
                                    // position 4; the Hebrew check below can turn it into B.
                                    _recur_days[(int) (_kk)].Add("C" + BA.NumberToString(_hh));
                                };
                            };
                        };
                        //hebrew date match
                        _key = (int) (_jul_heb[(int) (_kk)].Hodesh * 100 + _jul_heb[(int) (_kk)].Yom);
                        _dtm2 = (long) (_rc.Heb_Hodesh * 100 + _rc.Heb_Yom);
                        // In a year without Adar A, a date in month 6 is compared as the same day
                        // in month 7; 30 in month 6 (630) becomes 729, since Adar here has 29
                        // days.
                        if (_rc.Heb_Hodesh==6 && Common.Not(_fleap)) {
                            _dtm2 = (long) (_dtm2 + 100);
                            if (_rc.Heb_Yom==30) {
                                _dtm2 = (long) (_dtm2 - 1);
                            };
                        };
                        // 30 Cheshvan falls back to 29 unless the year is abundant, and 30 Kislev
                        // falls back to 29 in a deficient year.
                        if (_dtm2==230 && _fa_ada!=1) {
                            _dtm2 = (long) (229);
                        };
                        if (_dtm2==330 && _fa_ada== -1) {
                            _dtm2 = (long) (329);
                        };
                        if (_key==_dtm2) {
                            // The day's Hebrew year must be at least the record's Hebrew year, so
                            // events begin from their own year.
                            if (_jul_heb[(int) (_kk)].Shana>=_rc.Heb_Shana) {
                                if (_rc.ShowAt.compareTo("H")==0 || _rc.ShowAt.compareTo("B")==0) {
                                    // A record that also matched the civil date here has its C tag
                                    // replaced by B, so each record appears once per day.
                                    _pos = (int) (_recur_days[(int) (_kk)].IndexOf("C" + BA.NumberToString(_hh)));
                                    if (_pos>=0) {
                                        _recur_days[(int) (_kk)].Set((int) (_pos),"B" + BA.NumberToString(_hh));
                                    }
                                    else {
                                        _recur_days[(int) (_kk)].Add("H" + BA.NumberToString(_hh));
                                    };
                                };
                            };
                        }
                    }
                };
            }
        };
        return "";
    }

    /**
     * Returns a day serial for the given civil year: the arithmetic gives a day count from March,
     * moved forward by the weekday checks, which is changed into a March or April date, and one
     * more day is added. _make_heb_year treats the result as 15 Nisan.
     */
    public static double _find_passover(BA ba, int _aa) throws Exception {
        double _ret = 0;
        long _ay = 0L;
        long _a1 = 0L;
        long _a2 = 0L;
        long _day = 0L;
        long _adw = 0L;
        double _alp = 0;

        //day serial of Passover in civil year _aa
        _ay = (long) (_aa + 3760);
        // _ay is the civil year plus 3760; 2024 gives 5784.
        _a2 = (long) (_ay * 12 + 17);
        _a2 = (long) (_a2 - Common.Floor(_a2 / 19.0d ) * 19.0d );
        _a1 = (long) (_ay - Common.Floor(_ay / 4.0d ) * 4.0d );
        _alp = (double) (32.0441 + _a2 * 1.55424 + _a1 * 0.25 - _ay * 0.00317779d);
        _day = (long) (Common.Floor(_alp));
        _alp = _alp - _day;
        _a1 = (long) (_ay * 3 + _day + _a1 * 5 + 5);
        _adw = (long) (_a1 - Common.Floor(_a1 / 7.0d ) * 7.0d );
        // Each adjustment adds the same amount to _day and _adw, so the weekday number stays in
        // step for the checks after it.
        if (_adw==2 || _adw==4 || _adw==6) {
            _day = (long) (_day + 1);
            _adw = (long) (_adw + 1);
        };
        if (_adw==1 && _a2>6 && _alp>=0.6329) {
            _day = (long) (_day + 2);
            _adw = (long) (_adw + 2);
        };
        if (_adw==0 && _a2>11 && _alp>=0.8977d) {
            _day = (long) (_day + 1);
            _adw = (long) (_adw + 1);
        };
        // After adding 13 days, a count up to 31 is a day of March; a count of 35 becomes April 4.
        _day = (long) (_day + 13);
        _a1 = (long) (3);
        if (_day>31) {
            _a1 = (long) (4);
            _day = (long) (_day - 31);
        };
        // The result is the serial from _dateserial plus one.
        _ret = (double) (_dateserial(ba,_aa,(int) (_a1),(int) (_day)));
        return _ret+1;

    }

    /**
     * Writes a number in Hebrew letters by always taking the largest _gimat value that still fits.
     * 25 gives the entry for 20 and then 5, and 784 takes 400, 300, 80 and 4; 0 or a negative
     * number gives an empty string.
     */
    public static String _heb_num(BA ba, int _iii) throws Exception {
        int _kk = 0;
        int _nn = 0;
        _s = "";
        _nn = _iii;
        _s = "";
        // Each pass takes one piece off _nn, and entry 1 (value 1) fits any positive remainder, so
        // the loop ends.
        while (_nn>0) {
            {
                final int step4 = -1;
                final int limit4 = 1;
                for (_kk = 31 ; _kk >= limit4 ; _kk += step4 ) {
                    if (_nn>=_gimat[(int) (_kk)].Val) {
                        _s = _s + _gimat[(int) (_kk)].Heb;
                        _nn = (int) (_nn - _gimat[(int) (_kk)].Val);
                        break;
                    }
                }
            }
        };
        return _s;
    }

    /**
     * Loads the moon strip and creates the 100 by 100 target only when they are not yet
     * initialized, so repeated calls keep the existing bitmaps.
     */
    public static String _init_astro(BA ba) throws Exception {
        if (Common.Not(_themoon.IsInitialized())) {
            _themoon.Initialize(File.getDirAssets(),"moon.png");
        };
        if (Common.Not(_currmoon.IsInitialized())) {
            _currmoon.InitializeMutable((int) (100),(int) (100));
        };
        return "";
    }

    /**
     * Sets the event-type labels and colours, then rebuilds _recur_map from the lines in
     * _recurlist. A true _refr_run writes the map back to the file sorted.
     */
    public static String _init_recur(BA ba, boolean _refr_run) throws Exception {
        int _iii = 0;
        anywheresoftware.b4a.objects.collections.List _this_rec = null;

        _recur_rec _rc = null;
        _this_rec = new anywheresoftware.b4a.objects.collections.List();

        _s = "";
        _eventtype[(int) (0)] = "Birthday";
        _eventtype[(int) (1)] = "Anniversary";
        _eventtype[(int) (2)] = "Yahrzeit";
        // Colours at index 0, 1 and 2 line up with Birthday, Anniversary and Yahrzeit in
        // _eventtype.
        _eventhue[(int) (0)] = Colors.RGB((int) (0),(int) (0x80),(int) (0));
        _eventhue[(int) (1)] = Colors.RGB((int) (0xff),(int) (0x40),(int) (0x40));
        _eventhue[(int) (2)] = Colors.RGB((int) (0xa4),(int) (0xa4),(int) (0xa4));
        _eventhuer[(int) (0)] = Colors.RGB((int) (0),(int) (0xff),(int) (0));
        _eventhuer[(int) (1)] = Colors.RGB((int) (0xff),(int) (0x40),(int) (0x40));
        _eventhuer[(int) (2)] = Colors.RGB((int) (0xc0),(int) (0xc0),(int) (0xc0));
        _eventshowat[(int) (0)] = "Hebrew";
        _eventshowat[(int) (1)] = "Civil";
        _eventshowat[(int) (2)] = "Both";
        _this_rec.Initialize();
        // The file's records replace those in the map.
        _recur_map.Clear();
        {
            final int step10 = 1;
            final int limit10 = (int) (_recurlist.getSize() - 1);
            for (_iii = 1 ; _iii <= limit10 ; _iii += step10 ) {
                _s = BA.ObjectToString(_recurlist.Get((int) (_iii)));

                // _split has to give at least nine fields, in the order _join writes them; Get on
                // a shorter list would fail.
                _split(ba,_s,_this_rec);
                _rc = new _recur_rec();
                _rc.Initialize();
                _rc.Shana = (int) BA.ObjectToNumber(_this_rec.Get((int) (0)));
                _rc.Hodesh = (int) BA.ObjectToNumber(_this_rec.Get((int) (1)));
                _rc.Yom = (int) BA.ObjectToNumber(_this_rec.Get((int) (2)));
                _rc.Heb_Shana = (int) BA.ObjectToNumber(_this_rec.Get((int) (3)));
                _rc.Heb_Hodesh = (int) BA.ObjectToNumber(_this_rec.Get((int) (4)));
                _rc.Heb_Yom = (int) BA.ObjectToNumber(_this_rec.Get((int) (5)));
                _rc.ShowAt = BA.ObjectToString(_this_rec.Get((int) (6)));
                _rc.Event = BA.ObjectToString(_this_rec.Get((int) (7)));
                _rc.Who = BA.ObjectToString(_this_rec.Get((int) (8)));
                // SortVal packs the civil date as YYYYMMDD, so 1990-5-12 gives 19900512;
                // SortValHeb packs the Hebrew fields the same way.
                _rc.SortVal = (int) (_rc.Shana * 10000 + _rc.Hodesh * 100 + _rc.Yom);
                _rc.SortValHeb = (int) (_rc.Heb_Shana * 10000 + _rc.Heb_Hodesh * 100 + _rc.Heb_Yom);
                // Keys follow the line numbers from 1, which keeps position in the map equal to
                // key minus one.
                _recur_map.Put((Object)(_iii),(Object)(_rc));
            }
        };
        // Saving sorts and renumbers the map and copies the file to the backup folder.
        if (_refr_run) {
            _save_recur(ba);
        };
        return "";
    }

    /**
     * Joins the nine stored fields, each followed by "-", for example
     * "1990-5-12-750-8-17-B-Birthday-Name-". The final dash lets _split recover the last field. A
     * dash inside Event or Who would split that field in two and move the fields after it.
     */
    public static String _join(BA ba, _recur_rec _rc) throws Exception {
        _s = "";
        _s = BA.NumberToString(_rc.Shana) + "-";
        _s = _s + BA.NumberToString(_rc.Hodesh) + "-";
        _s = _s + BA.NumberToString(_rc.Yom) + "-";
        _s = _s + BA.NumberToString(_rc.Heb_Shana) + "-";
        _s = _s + BA.NumberToString(_rc.Heb_Hodesh) + "-";
        _s = _s + BA.NumberToString(_rc.Heb_Yom) + "-";
        _s = _s + _rc.ShowAt + "-";
        _s = _s + _rc.Event + "-";
        _s = _s + _rc.Who + "-";
        return _s;
    }

    /**
     * Fills _jul_heb for civil year _this_year, then adds holidays and recurring events. It needs
     * the tables from _calen_start and a day/month/year DateTime.DateFormat for the _dateserial
     * calls.
     */
    public static String _make_heb_year(BA ba, int _this_year) throws Exception {
        boolean _fleap = false;
        int _fyear = 0;
        int _fmonth = 0;
        int _fday = 0;
        int _cnt = 0;
        double _len_a = 0;
        double _len_b = 0;
        int _fa_ada = 0;
        int _cur_hod = 0;
        long _dtm = 0L;

        // Two consecutive anchors more than 360 days apart mean the Hebrew year between them has
        // 13 months: about 383 to 385 days against 353 to 355.
        _len_a = (double) (_find_passover(ba,_this_year - 1));
        _len_b = (double) (_find_passover(ba,_this_year));
        if ((double)(_len_b - _len_a)>360.0d ) {
            _fleap = true;
        };
        //-1 deficient, 0 regular, 1 abundant year
        _len_a = (double) (_find_passover(ba,_this_year + 1));
        // The length of the next Hebrew year, mod 10, minus 4: 353 or 383 days gives -1, 354 or
        // 384 gives 0, and 355 or 385 gives 1.
        _fa_ada = (int) ((double)(_len_a - _len_b) % 10 - 4);
        //march backwards from passover to January 1
        _cnt = (int) (_dateserial(ba,_this_year,1,1));
        // Index of the anchor day (15 Nisan) counted from January 1.
        _fyear = (int) (_len_b - _cnt);
        _fday = 15;
        _fmonth = 8;
        // Hebrew year stored without thousands: 2024 gives 784. The backward walk keeps this value
        // for every day back to January 1.
        _cur_hod = _this_year - 1240;
        {
            final int step17 = -1;
            final int limit17 = 0;
            // Walks from 15 Nisan back to index 0, counting the Hebrew day down and stepping to
            // the end of the previous month when it reaches zero.
            for (_cnt = _fyear ; _cnt >= limit17 ; _cnt += step17 ) {
                _jul_heb[(int) (_cnt)].Yom = _fday;
                _jul_heb[(int) (_cnt)].Hodesh = _fmonth;
                _jul_heb[(int) (_cnt)].Shana = _cur_hod;
                _jul_heb[(int) (_cnt)].Yom_C = _heb_num(ba,_fday);
                _jul_heb[(int) (_cnt)].Hodesh_C = _hod_name[(int) (_fmonth)];
                _jul_heb[(int) (_cnt)].Hodesh_E = _eng_hod_name[(int) (_fmonth)];
                _jul_heb[(int) (_cnt)].Shana_C = _heb_num(ba,(int) (_cur_hod));
                // Day serial of this index, which is January 1's serial plus the index.
                _jul_heb[(int) (_cnt)].Jul_Date = (double) (_cnt + _dateserial(ba,_this_year,1,1));
                _dtm = (long) (_jul_heb[(int) (_cnt)].Jul_Date * _day2tick);
                // GetDayOfWeek gives 1 to 7 with Sunday as 1, the same numbering the holiday
                // From_Dow rules use.
                _jul_heb[(int) (_cnt)].Dow = DateTime.GetDayOfWeek(_dtm);
                //reset holidays
                _jul_heb[(int) (_cnt)].Hag_Num = 0;
                _jul_heb[(int) (_cnt)].IsSpan = false;
                _jul_heb[(int) (_cnt)].IsZom = false;
                _jul_heb[(int) (_cnt)].HagHeb = "";
                _jul_heb[(int) (_cnt)].HagEng = "";
                // Holiday fields are cleared here because _jul_heb is reused from one built year
                // to the next.
                _jul_heb[(int) (_cnt)].FntEng = 1;
                _fday = _fday + -1; //next day backwards
                // When the count reaches zero, the day becomes the full length of the previous
                // month, for example 29 Adar after 1 Nisan.
                if (_fday==0) {
                    //new month
                    _fmonth = _fmonth + -1;
                    _fday = (int) (_hod_len[(int) (_fmonth)]);
                    // In a leap year the walk enters Adar A with 30 days; otherwise it goes on to
                    // Shvat (5).
                    if (_fmonth==6) {
                        if (_fleap) {
                            _fday = 30;
                        }
                        else {
                            _fmonth = 5;
                            _fday = (int) (_hod_len[(int) (_fmonth)]);
                        };
                    };
                    //adar skip
                };
            }
        };
        // Forward walk set-up: month 8 with length 30, starting on 16 Nisan at the index after the
        // anchor.
        _fmonth = 8;
        _fday = (int) (_hod_len[(int) (_fmonth)]);
        _cnt = _fyear + 1;
        // _fyear is reused here as the Hebrew day counter and _fday as the current month length.
        _fyear = (int) (16);
        // _len_a is the day serial in step with _cnt; the loop stops when it reaches the next
        // civil year.
        _len_a = _len_b+1; //next day ahead
        //now do the rest of the year
        while (DateTime.GetYear((long)(_len_a*_day2tick))==_this_year) {
            // Fills the same fields as the backward walk, one index per civil day, until December
            // 31.
            _jul_heb[(int) (_cnt)].Yom = _fyear;
            _jul_heb[(int) (_cnt)].Hodesh = _fmonth;
            _jul_heb[(int) (_cnt)].Shana = _cur_hod;
            _jul_heb[(int) (_cnt)].Yom_C = _heb_num(ba,_fyear);
            _jul_heb[(int) (_cnt)].Hodesh_C = _hod_name[(int) (_fmonth)];
            _jul_heb[(int) (_cnt)].Hodesh_E = _eng_hod_name[(int) (_fmonth)];
            _jul_heb[(int) (_cnt)].Shana_C = _heb_num(ba,(int) (_cur_hod));
            _jul_heb[(int) (_cnt)].Jul_Date = (double) (_cnt + _dateserial(ba,_this_year,1,1));
            _dtm = (long) (_jul_heb[(int) (_cnt)].Jul_Date * _day2tick);
            _jul_heb[(int) (_cnt)].Dow = DateTime.GetDayOfWeek(_dtm);
            //reset holidays
            _jul_heb[(int) (_cnt)].Hag_Num = 0;
            _jul_heb[(int) (_cnt)].IsSpan = false;
            _jul_heb[(int) (_cnt)].IsZom = false;
            _jul_heb[(int) (_cnt)].HagHeb = "";
            _jul_heb[(int) (_cnt)].HagEng = "";
            _jul_heb[(int) (_cnt)].FntEng = 1;
            _fyear = _fyear + 1; //next day ahead
            // When the day passes the month length, the walk moves to day 1 of the next month;
            // after Elul (13) it wraps to Tishrei (1) and the Hebrew year goes up by one.
            if (_fyear>_fday) {
                _fmonth = _fmonth + 1;
                if (_fmonth>13) {
                    _fmonth = 1;
                    _cur_hod = _cur_hod + 1;
                };
                _fyear = 1;
                _fday = (int) (_hod_len[(int) (_fmonth)]);
                // The year-type adjustments come from the anchor pair that spans this autumn: a
                // deficient year gives Kislev 29 days and an abundant year gives Cheshvan 30.
                if (_fmonth==3) {
                    //Kislev is one day shorter in a deficient year
                    if (_fa_ada== -1) {
                        _fday = _fday - 1;
                    };
                };
                if (_fmonth==2) {
                    //Cheshvan is one day longer in an abundant year
                    if (_fa_ada==1) {
                        _fday = _fday + 1;
                        _fyear = 1;
                    };
                };
            };
            _cnt = _cnt + 1;
            _len_a = _len_a + 1;
        };
        // Last filled index, 364 or 365, which bounds both passes below.
        _fmonth = (int) (_cnt - 1);
        //add holidays for this year
        _fill_hagim(ba,_fmonth);
        _fill_recur_events(ba,_fmonth,_fleap,_fa_ada);
        return "";
    }

    /**
     * Allocates every shared array and collection and sets the file names and the day length. It
     * must run before any other method here, because they all index these arrays.
     */
    public static String _process_globals() throws Exception {
        _day2tick = 0L;
        //milliseconds per day
        _day2tick = 86400000L;
        _inifile = "";
        _inifile = "hebcal.ini";
        _apdir = "";
        _s = "";
        _apdir = "hebcal";
        // 377 slots cover a 366-day year with room to spare, and each slot is filled with a new
        // record.
        _jul_heb = new _heb_day_rec[377];
        {
            int d0 = _jul_heb.length;
            for (int i0 = 0;i0 < d0;i0++) {
                _jul_heb[i0] = new _heb_day_rec();
            }
        };
        _curr_year = 0;
        _hod_name = new String[14];
        java.util.Arrays.fill(_hod_name,"");
        _eng_hod_name = new String[14];
        java.util.Arrays.fill(_eng_hod_name,"");
        _hod_len = new int[14];
        ;
        _tot_hag = 0;
        _tot_hag = (int) (20);
        // One extra slot, so holidays can be indexed 1 to _tot_hag.
        _hagim = new _hag_rec[(int) (_tot_hag+1)];
        {
            int d0 = _hagim.length;
            for (int i0 = 0;i0 < d0;i0++) {
                _hagim[i0] = new _hag_rec();
            }
        };
        _gimat = new _gim_rec[(int) (31+1)];
        {
            int d0 = _gimat.length;
            for (int i0 = 0;i0 < d0;i0++) {
                _gimat[i0] = new _gim_rec();
            }
        };
        _ename = new String[12+1];
        java.util.Arrays.fill(_ename,"");
        _eng_ename = new String[12+1];
        java.util.Arrays.fill(_eng_ename,"");
        _short_ename = new String[12+1];
        java.util.Arrays.fill(_short_ename,"");
        _weeko = new String[7];
        java.util.Arrays.fill(_weeko,"");
        _themoon = new CanvasWrapper.BitmapWrapper();
        _currmoon = new CanvasWrapper.BitmapWrapper();
        _sunriseset = new String[2];
        java.util.Arrays.fill(_sunriseset,"");
        _eventtype = new String[3];
        java.util.Arrays.fill(_eventtype,"");
        _eventhue = new int[3];
        ;
        _eventhuer = new int[3];
        ;
        _eventshowat = new String[3];
        java.util.Arrays.fill(_eventshowat,"");
        _recurfile = "";
        _recurfile = "hebcal.rec";
        _recurlist = new anywheresoftware.b4a.objects.collections.List();
        _recur_map = new anywheresoftware.b4a.objects.collections.Map();
        // One list per _jul_heb slot, matching the 0 to 376 range used in _calen_start.
        _recur_days = new anywheresoftware.b4a.objects.collections.List[(int) (1+376)];
        {
            int d0 = _recur_days.length;
            for (int i0 = 0;i0 < d0;i0++) {
                _recur_days[i0] = new anywheresoftware.b4a.objects.collections.List();
            }
        };
        _addingevent = false;
        _alert_type = 0;
        _alert_type = (int) (0);
        return "";
    }

    /**
     * Sorts _recur_map, writes a version line followed by one _join line per record to the
     * internal record file, then copies it to external storage.
     */
    public static String _save_recur(BA ba) throws Exception {
        anywheresoftware.b4a.objects.collections.List _this_rec = null;
        _recur_rec _rc = null;
        _s = "";

        _this_rec = new anywheresoftware.b4a.objects.collections.List();

        _rc = new _recur_rec();
        _this_rec.Initialize();
        // The first line is the version, which _init_recur skips when it reads the records back.
        _this_rec.Add(main._myver);
        _rc.Initialize();
        // Sorting renumbers the keys from 1, so the lines are written in civil-date order.
        _sort_recur(ba);
        {
            final int step7 = 1;
            final int limit7 = (int) (_recur_map.getSize() - 1);
            for (int _iii = 0 ; _iii <= limit7 ; _iii += step7 ) {
                _rc = (_recur_rec) _recur_map.GetValueAt((int) (_iii));
                _s = _join(ba,_rc);
                _this_rec.Add((Object)(_s));
            }
        };
        File.WriteList(File.getDirInternal(),_recurfile,_this_rec);
        _backup_recur(ba);
        return "";
    }

    /**
     * Orders the records by SortVal (civil YYYYMMDD) ascending and puts them back into _recur_map
     * with new keys from 1 to n.
     */
    public static String _sort_recur(BA ba) throws Exception {
        anywheresoftware.b4a.objects.collections.List _lst = null;
        _recur_rec _rc = null;
        _lst = new anywheresoftware.b4a.objects.collections.List();

        _rc = new _recur_rec();
        _lst.Initialize();
        _rc.Initialize();
        {
            final int step3 = 1;
            final int limit3 = (int) (_recur_map.getSize() - 1);
            for (int _iii = 0 ; _iii <= limit3 ; _iii += step3 ) {
                _rc = (_recur_rec) _recur_map.GetValueAt((int) (_iii));
                _lst.Add(_rc);
            }
        };
        // SortType compares the SortVal field of each record, ascending.
        _lst.SortType("SortVal",true);
        _recur_map.Clear();
        {
            final int step6 = 1;
            final int limit6 = (int) (_lst.getSize() - 1);
            for (int _iii = 0 ; _iii <= limit6 ; _iii += step6 ) {
                // Keys restart at 1, so tags built from map positions before the sort no longer
                // point to the same records.
                _recur_map.Put((Object)(_iii + 1),_lst.Get((int) (_iii)));
            }
        };
        return "";
    }

    /**
     * Fills _lst with each piece of _ss that ends at a dash; any text after the last dash is
     * dropped. "a-b-" gives [a, b], and a string with no dash leaves _lst empty.
     */
    public static String _split(BA ba, String _ss, anywheresoftware.b4a.objects.collections.List _lst) throws Exception {
        int _ii = 0;
        _s = "";
        _lst.Clear();
        _s = _ss;
        _ii = (int) (_s.indexOf("-"));
        // Each pass takes the text before the first dash and keeps the rest after it.
        while (_ii>=0) {
            _lst.Add((Object)(_s.substring((int) (0),_ii)));
            _s = _s.substring((int) (_ii+1));
            _ii = (int) (_s.indexOf("-"));
        };
        return "";
    }

    /**
     * One civil day of the built year, with its Hebrew date, day serial, weekday and holiday
     * marks.
     */
    public static class _heb_day_rec {
        public boolean IsInitialized;
        public int Yom;
        public int Hodesh;
        public int Shana;
        public String Yom_C;
        public String Hodesh_C;
        public String Hodesh_E;
        public String Shana_C;
        /**
         * Day serial (whole days on the _day2tick scale); multiplying by _day2tick gives ticks for
         * the DateTime calls.
         */
        public double Jul_Date;
        /**
         * Weekday 1 to 7, matched against the From_Dow fields of _hag_rec.
         */
        public int Dow;
        /**
         * Index into _hagim, or 0 when no holiday is set on this day.
         */
        public int Hag_Num;
        public boolean IsZom;
        public String HagHeb;
        public String HagEng;
        /**
         * True for the follow-on days of a holiday with Span greater than 0.
         */
        public boolean IsSpan;
        public int FntEng;

        /**
         * The arrays in _process_globals are filled with this constructor, so fields stay at Java
         * defaults until _make_heb_year or Initialize sets them.
         */
        public _heb_day_rec() {
        }

        /**
         * Resets every field to zero or an empty string and marks the record initialized.
         */
        public void Initialize() {
            IsInitialized = true;
            Yom = 0;
            Hodesh = 0;
            Shana = 0;
            Yom_C = "";
            Hodesh_C = "";
            Hodesh_E = "";
            Shana_C = "";
            Jul_Date = 0;
            Dow = 0;
            Hag_Num = 0;
            IsZom = false;
            HagHeb = "";
            HagEng = "";
            IsSpan = false;
            FntEng = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * One holiday rule read by _fill_hagim; see the table filled in _calen_start.
     */
    public static class _hag_rec {
        public boolean IsInitialized;
        public String Name;
        public int Yom;
        public int Hodesh;
        /**
         * Weekday (1 to 7) that triggers Move1; 0 never matches a weekday.
         */
        public int From_Dow1;
        public int Move1;
        public int From_Dow2;
        public int Move2;
        public int From_Dow3;
        public int Move3;
        public int Zom;
        public String Eng_Name;
        /**
         * Number of follow-on days flagged IsSpan; the day after them gets SpanHeb and SpanEng.
         */
        public int Span;
        /**
         * 1 adds a bracketed English name on the day after the holiday, and also after the closing
         * span day when Span is more than 0.
         */
        public int Galut;
        public String SpanHeb;
        public String SpanEng;
        public int FntEng;
        public int FntEngSpan;

        public _hag_rec() {
        }

        public void Initialize() {
            IsInitialized = true;
            Name = "";
            Yom = 0;
            Hodesh = 0;
            From_Dow1 = 0;
            Move1 = 0;
            From_Dow2 = 0;
            Move2 = 0;
            From_Dow3 = 0;
            Move3 = 0;
            Zom = 0;
            Eng_Name = "";
            Span = 0;
            Galut = 0;
            SpanHeb = "";
            SpanEng = "";
            FntEng = 0;
            FntEngSpan = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * One Hebrew numeral piece: its letters and the value they add.
     */
    public static class _gim_rec {
        public boolean IsInitialized;
        public String Heb;
        public int Val;

        public _gim_rec() {
        }

        public void Initialize() {
            IsInitialized = true;
            Heb = "";
            Val = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * One recurring event with a civil and a Hebrew start date, stored as nine fields by _join.
     */
    public static class _recur_rec {
        public boolean IsInitialized;
        public int Shana;
        public int Hodesh;
        public int Yom;
        public int Heb_Shana;
        public int Heb_Hodesh;
        public int Heb_Yom;
        /**
         * "C", "H" or "B", which decides whether the event shows on civil matches, Hebrew matches
         * or both.
         */
        public String ShowAt;
        public String Event;
        public String Who;
        /**
         * Civil start packed as YYYYMMDD and used as the sort key in _sort_recur.
         */
        public int SortVal;
        /**
         * Hebrew start packed the same way, Heb_Shana*10000 + Heb_Hodesh*100 + Heb_Yom.
         */
        public int SortValHeb;

        public _recur_rec() {
        }

        public void Initialize() {
            IsInitialized = true;
            Shana = 0;
            Hodesh = 0;
            Yom = 0;
            Heb_Shana = 0;
            Heb_Hodesh = 0;
            Heb_Yom = 0;
            ShowAt = "";
            Event = "";
            Who = "";
            SortVal = 0;
            SortValHeb = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }
}
