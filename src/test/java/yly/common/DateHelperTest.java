package yly.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Date;

import org.junit.Test;

public class DateHelperTest {

    static String text(Date date) {
        return DateHelper.MyDateFormat().format(date);
    }

    @Test
    public void addDayAddsYearsThenMonthsThenDays() {
        // the calendar's last day of a month: first of the month, one month on, one day back
        assertEquals("2024-02-29", text(DateHelper.AddDay(DateHelper.SetDay(2024, 1, 1), 0, 1, -1)));
        // a year from 29 February is 28 February, and a month on from there 28 March
        assertEquals("2025-03-28", text(DateHelper.AddDay(DateHelper.SetDay("2024-02-29"), 1, 1, 0)));
    }

    @Test
    public void daysBetweenCountsWholeDaysForwards() {
        Date from = DateHelper.SetDay("2000-03-01");
        Date to = DateHelper.SetDay("2018-03-01");
        assertEquals(6574, DateHelper.daysBetween(from, to));
        assertEquals(-6574, DateHelper.daysBetween(to, from));
    }

    @Test
    public void setDayRefusesTextItCannotParseAndKeepsMonthsZeroBased() {
        assertThrows(RuntimeException.class, () -> DateHelper.SetDay("1990/01/01"));
        Date monday = DateHelper.SetDay(2024, 0, 1);
        assertEquals("2024-01-01", text(monday));
        assertEquals(0, DateHelper.GetMonth(monday));
        assertEquals(2, DateHelper.DayOfWeek(monday));
    }
}
