// Stand-in for derez.libs.Astro, an astronomy library: sunrise and sunset, and the moon's age,
// handed on to commons-suncalc.
package derez.libs;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.shredzone.commons.suncalc.MoonIllumination;
import org.shredzone.commons.suncalc.SunTimes;

public class Astro {
    /** The official sunrise zenith, in degrees. */
    public final double OFFICIAL = 90.833;
    private static final double SYNODIC_MONTH = 29.530588853;
    private double zenith = OFFICIAL;

    public void setZenith(double zenith) {
        this.zenith = zenith;
    }

    /**
     * Sunrise and sunset as local "H:M", minutes rounded (so 60 can occur): "--:--" when the sun
     * doesn't rise that day, "0:0" when it doesn't set.
     */
    public String[] Sun(int year, int month, int day, double latitude, double longitude, float zoneHours) {
        SunTimes t = SunTimes.compute().on(year, month, day).timezone(ZoneOffset.ofTotalSeconds(Math.round(zoneHours * 3600)))
                .at(latitude, longitude).twilight(90 - zenith).oneDay().execute();
        String none = t.isAlwaysUp() ? "0:0" : "--:--";
        return new String[] {hm(t.getRise(), none), hm(t.getSet(), none)};
    }

    private static String hm(ZonedDateTime t, String none) {
        return t == null ? none : t.getHour() + ":" + Math.round(t.getMinute() + t.getSecond() / 60.0);
    }

    /** The moon's age in days, 0 (new) to 29.5, on that day. */
    public double HebMoonPhase(int year, int month, int day) {
        MoonIllumination m = MoonIllumination.compute().on(year, month, day).execute();
        return (m.getPhase() + 180) / 360 * SYNODIC_MONTH;
    }
}
