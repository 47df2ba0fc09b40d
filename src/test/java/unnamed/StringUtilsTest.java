package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melritia.admin.domain.CourseReserveDateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules in StringUtils that sign-in and reservations rest on. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(StringUtils.isPhone("13800138000"));
        assertFalse(StringUtils.isPhone("23800138000"));
        assertFalse(StringUtils.isPhone("1380013800"));
        assertFalse(StringUtils.isPhone(" 13800138000"));
        assertFalse(StringUtils.isPhone("   "));
        assertFalse(StringUtils.isPhone(null));
    }

    @Test
    public void phoneOrEmailTakesEither() {
        assertTrue(StringUtils.isPhoneOrEmail("13800138000"));
        assertTrue(StringUtils.isPhoneOrEmail("staff@club.cn"));
        assertFalse(StringUtils.isPhoneOrEmail("staff@club"));
        assertFalse(StringUtils.isPhoneOrEmail(""));
    }

    @Test
    public void datesParseAndFormat() {
        assertEquals("2026-12-14", StringUtils.formatDateYmd(StringUtils.parseDate("2026-12-14")));
        assertEquals("2026-12-14 09:05", StringUtils.formatDateMinute(StringUtils.parseDateTime("2026-12-14 09:05:30")));
        assertNull(StringUtils.parseDate("14/12/2026"));
        assertNull(StringUtils.parseDateTime("2026-12-14"));
        // formatDate takes seconds
        assertEquals("2026-12-14", StringUtils.formatDate(StringUtils.parseDate("2026-12-14").getTime() / 1000));
        assertEquals("2027-01-02", StringUtils.addDaysToDate("2026-12-31", 2));
        assertNull(StringUtils.addDaysToDate("bad", 1));
    }

    @Test
    public void weekRunsSundayToSaturday() {
        List<CourseReserveDateInfo> week = StringUtils.getWeekDates("2026-12-16");
        assertEquals(7, week.size());
        assertEquals("2026-12-13", week.get(0).getDate());
        assertEquals("星期日", week.get(0).getWeek());
        assertEquals("2026-12-19", week.get(6).getDate());
        assertEquals("19", week.get(6).getDateDay());
        assertEquals("星期六", week.get(6).getWeek());
        // a Sunday belongs to the week before it
        assertEquals("2026-12-06", StringUtils.getWeekDates("2026-12-13").get(0).getDate());
    }

    @Test
    public void threeDaysAroundTheDate() {
        List<CourseReserveDateInfo> days = StringUtils.getThreeDayDates("2027-01-01");
        assertEquals(3, days.size());
        assertEquals("2026-12-31", days.get(0).getDate());
        assertEquals("2027-01-01", days.get(1).getDate());
        assertEquals("02", days.get(2).getDateDay());
        assertEquals(StringUtils.weekdayFormat.format(StringUtils.parseDate("2027-01-02")), days.get(2).getWeek());
    }
}
