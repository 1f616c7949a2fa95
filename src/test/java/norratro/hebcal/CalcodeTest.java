/*
 * Checks calcode's yearly table against ICU. The table's Hebrew day, month and year, and its
 * weekday, are compared for every civil day from 2019 to 2031. Further tests cover holiday
 * postponements, Hebrew-letter numerals, and which recurring-event tokens fall on a given day.
 * Main is launched before each test so calcode's globals exist. tokens() refills the event list
 * from record lines, restarts the calendar and rebuilds the year.
 */
package norratro.hebcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.icu.util.HebrewCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

public class CalcodeTest extends AppTestBase {

    @Before
    public void startTheCalendar() {
        // Launching main runs the process globals and the first _calen_start before calcode is
        // called directly.
        launchMain();
    }

    /**
     * Day of the year, starting at 1, which is the index into both _jul_heb and _recur_days.
     */
    private static int dayOfYear(long ticks) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        return c.get(Calendar.DAY_OF_YEAR);
    }

    private static int daysIn(int year) {
        return new java.util.GregorianCalendar().isLeapYear(year) ? 366 : 365;
    }

    @Test
    public void hebrewDatesAndWeekdaysMatchIcuThroughEveryKindOfYear() throws Exception {
        // 2019 to 2031 hold leap and common Hebrew years that are deficient, regular and abundant.
        for (int year = 2019; year <= 2031; year++) {
            calcode._make_heb_year(null, year);
            for (int d = 1; d <= daysIn(year); d++) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(ticks(year, 1, 1));
                c.set(Calendar.DAY_OF_YEAR, d);
                int[] heb = hebrewOf(c.getTimeInMillis());
                calcode._heb_day_rec r = calcode._jul_heb[d];
                String at = year + " day " + d;
                assertEquals(at, heb[2], r.Yom);
                assertEquals(at, heb[1], r.Hodesh);
                assertEquals(at, heb[0], r.Shana);
                // Dow follows Calendar's numbering, from 1 for Sunday to 7 for Saturday.
                assertEquals(at, c.get(Calendar.DAY_OF_WEEK), r.Dow);
            }
        }
    }

    @Test
    public void holidaysMoveOffTheirWeekdays() throws Exception {
        for (int year = 2019; year <= 2031; year++) {
            calcode._make_heb_year(null, year);
            for (int d = 1; d <= daysIn(year); d++) {
                calcode._heb_day_rec r = calcode._jul_heb[d];
                String at = year + " day " + d + " " + r.HagEng;
                if (r.IsZom)
                    assertNotEquals(at, 7, r.Dow);
                if (r.HagEng.equals("Yom HaAtzmaut")) {
                    // Yom HaAtzmaut falls only on Tuesday to Thursday (3..5), and always the day
                    // after Yom HaZikaron.
                    assertTrue(at, r.Dow >= 3 && r.Dow <= 5);
                    assertEquals(at, "Yom HaZikaron", calcode._jul_heb[d - 1].HagEng);
                }
                // Taanit Esther is never on Friday (6) or Saturday (7).
                if (r.HagEng.equals("Taanit Esther"))
                    assertTrue(at, r.Dow != 6 && r.Dow != 7);
            }
        }
        // 5 Iyar 5785 fell on a Saturday: the holiday moves two days back, to the Thursday
        long iyar5 = new HebrewCalendar(5785, HebrewCalendar.IYAR, 5).getTimeInMillis();
        calcode._make_heb_year(null, 2025);
        // The holiday is looked up two entries before 5 Iyar, whose own weekday is confirmed as
        // Saturday first.
        assertEquals(Calendar.SATURDAY, calcode._jul_heb[dayOfYear(iyar5)].Dow);
        assertEquals("Yom HaAtzmaut", calcode._jul_heb[dayOfYear(iyar5) - 2].HagEng);
    }

    @Test
    public void numbersAreWrittenInHebrewLetters() throws Exception {
        assertEquals("טו", calcode._heb_num(null, 15));
        assertEquals("טז", calcode._heb_num(null, 16));
        assertEquals("כט", calcode._heb_num(null, 29));
        // 784 is written as 400+300+80+4; the thousands are dropped, as the year is stored minus
        // 5000.
        assertEquals("תשפד", calcode._heb_num(null, 784));
    }

    /** The tokens of the day, with the year's events built from these records. */
    private static java.util.List<Object> tokens(int year, long day, String... records) throws Exception {
        calcode._recurlist.Initialize();
        // The version line comes first, as in the file that _calen_start reads.
        calcode._recurlist.Add("1.0");
        for (String r : records)
            calcode._recurlist.Add(r);
        calcode._calen_start(null, false);
        calcode._curr_year = year;
        calcode._make_heb_year(null, year);
        // The tokens are copied into a plain list so they can be compared with Arrays.asList.
        return new ArrayList<>(calcode._recur_days[dayOfYear(day)].getObject());
    }

    @Test
    public void recurringEventsMatchTheirCivilAndHebrewDates() throws Exception {
        long day = ticks(2024, 5, 14);
        int[] heb = hebrewOf(day);
        // Same Hebrew month and day ten years earlier, so only the Hebrew anniversary can match
        // the day.
        int[] before = {heb[0] - 10, heb[1], heb[2]};
        // each calendar from the event's own year on; both calendars on one day make one "B" token
        assertEquals(Arrays.asList("C0"), tokens(2024, day, record(2024, 5, 14, before, "E", "B", "a")));
        assertEquals(Arrays.asList(), tokens(2024, day, record(2025, 5, 14, before, "E", "B", "a")));
        assertEquals(Arrays.asList("H0"), tokens(2024, day, record(1990, 1, 1, before, "H", "B", "a")));
        assertEquals(Arrays.asList("B0"), tokens(2024, day, record(2000, 5, 14, before, "B", "B", "a")));
        assertEquals(Arrays.asList(), tokens(2024, day, record(1990, 1, 1, new int[] {heb[0] + 1, heb[1], heb[2]}, "H", "B", "a")));
        // 29 February falls on 28 February in a common year
        assertEquals(Arrays.asList("C0"), tokens(2023, ticks(2023, 2, 28), record(2020, 2, 29, before, "E", "B", "a")));
    }

    @Test
    public void hebrewDatesMissingInAYearFallOnTheDayBefore() throws Exception {
        // 30 Adar A in a common year: 29 Adar, 5785 (2025-03-29)
        long adar = ticks(2025, 3, 29);
        assertEquals(Arrays.asList("H0"), tokens(2025, adar, record(1990, 1, 1, new int[] {784, 6, 30}, "H", "D", "a")));
        // 30 Cheshvan in a year that isn't abundant, 30 Kislev in a deficient one: 5784 is deficient
        long cheshvan = ticks(2023, 11, 13), kislev = ticks(2023, 12, 12);
        // The days chosen are 29 Cheshvan and 29 Kislev, the day before each missing 30th.
        assertEquals(Arrays.asList(2, 29), Arrays.asList(hebrewOf(cheshvan)[1], hebrewOf(cheshvan)[2]));
        assertEquals(Arrays.asList(3, 29), Arrays.asList(hebrewOf(kislev)[1], hebrewOf(kislev)[2]));
        assertEquals(Arrays.asList("H0"), tokens(2023, cheshvan, record(1990, 1, 1, new int[] {750, 2, 30}, "H", "B", "a")));
        assertEquals(Arrays.asList("H0"), tokens(2023, kislev, record(1990, 1, 1, new int[] {750, 3, 30}, "H", "B", "a")));
    }
}
