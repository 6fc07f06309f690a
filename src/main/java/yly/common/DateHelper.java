package yly.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Day arithmetic on java.util.Date in the device's time zone. Months are zero-based, as the
 * DatePicker's.
 */
public class DateHelper {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** Today at 00:00. */
    public static Date Today() {
        Calendar c = Calendar.getInstance();
        return SetDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public static Date SetDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTime();
    }

    /** Parses MyDateFormat's text; unparsable text throws IllegalArgumentException. */
    public static Date SetDay(String text) {
        try {
            return MyDateFormat().parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    public static SimpleDateFormat MyDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    /** Adds the years, then the months, then the days. */
    public static Date AddDay(Date date, int years, int months, int days) {
        Calendar c = calendar(date);
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static int GetYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    public static int GetMonth(Date date) {
        return calendar(date).get(Calendar.MONTH);
    }

    public static int GetDay(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /** java.util.Calendar's day of week: Sunday is 1, Monday 2. */
    public static int DayOfWeek(Date date) {
        return calendar(date).get(Calendar.DAY_OF_WEEK);
    }

    /** Whole days from one date to another, positive when to is later. */
    public static int daysBetween(Date from, Date to) {
        return (int) ((localMillis(to) - localMillis(from)) / DAY_MS);
    }

    private static long localMillis(Date date) {
        return date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
