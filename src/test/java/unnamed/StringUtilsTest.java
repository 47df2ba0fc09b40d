/*
 * Runs under Robolectric so the StringUtils and CommonUtils helpers get a Context, a shadowed
 * content resolver and a real file system. Each test calls a static helper with fixed inputs and
 * checks both the accepted value and the null or false it gives for malformed input. Dates go
 * through parseDate or parseDateTime and back through a formatter, so a pattern change on either
 * side shows up. The week test changes the JVM default Locale and restores it in a finally block,
 * since that setting is shared by every test in the run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import com.melritia.admin.contentProvider.MyContentProviderTest;
import com.melritia.admin.domain.CourseReserveDateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The rules in StringUtils that sign-in and reservations rest on, and the file and time helpers of StringUtils and CommonUtils. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(StringUtils.isPhone("13800138000"));
        // The first digit must be 1 and there must be exactly eleven digits; a leading space is
        // not trimmed away, and null gives false instead of throwing.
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
        // An address with no dot after the @ is rejected, and an empty string matches neither
        // form.
        assertFalse(StringUtils.isPhoneOrEmail("staff@club"));
        assertFalse(StringUtils.isPhoneOrEmail(""));
    }

    @Test
    public void datesParseAndFormat() {
        assertEquals("2026-12-14", StringUtils.formatDateYmd(StringUtils.parseDate("2026-12-14")));
        // parseDateTime needs the seconds and formatDateMinute drops them: 09:05:30 reads back as
        // 09:05.
        assertEquals("2026-12-14 09:05", StringUtils.formatDateMinute(StringUtils.parseDateTime("2026-12-14 09:05:30")));
        // Input in another shape gives null rather than an exception, for dates and date-times
        // alike.
        assertNull(StringUtils.parseDate("14/12/2026"));
        assertNull(StringUtils.parseDateTime("2026-12-14"));
        // formatDate takes seconds
        assertEquals("2026-12-14", StringUtils.formatDate(StringUtils.parseDate("2026-12-14").getTime() / 1000));
        // Adding two days to the last day of 2026 rolls over both the month and the year.
        assertEquals("2027-01-02", StringUtils.addDaysToDate("2026-12-31", 2));
        assertNull(StringUtils.addDaysToDate("bad", 1));
    }

    @Test
    public void weekRunsSundayToSaturday() {
        // 2026-12-16 is a Wednesday, so its week runs from Sunday the 13th to Saturday the 19th,
        // and the day of the month comes back as text.
        List<CourseReserveDateInfo> week = StringUtils.getWeekDates("2026-12-16");
        assertEquals(7, week.size());
        assertEquals("2026-12-13", week.get(0).getDate());
        assertEquals("星期日", week.get(0).getWeek());
        assertEquals("2026-12-19", week.get(6).getDate());
        assertEquals("19", week.get(6).getDateDay());
        assertEquals("星期六", week.get(6).getWeek());
        // a Sunday starts its own week, and the week starts on Sunday where the locale's starts on Monday
        assertEquals("2026-12-13", StringUtils.getWeekDates("2026-12-13").get(0).getDate());
        Locale locale = Locale.getDefault();
        // Weeks in the German locale start on Monday, so a result that still starts on Sunday the
        // 13th shows the start day is fixed in the code rather than taken from the locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("2026-12-13", StringUtils.getWeekDates("2026-12-16").get(0).getDate());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void lengthsOfTimeKeepTheirEights() {
        // 8 min 8 s is 488,000 ms and 8 h is 28,800,000 ms; both must read back unchanged, so the
        // value is shown as a length and not shifted by the default time zone.
        assertEquals("00:08:08", StringUtils.formatTimeOfDay(8 * 60_000 + 8_000));
        assertEquals("08:00:00", StringUtils.formatTimeOfDay(8 * 3_600_000));
    }

    @Test
    public void urlsAreHttpOrHttpsAddresses() {
        assertTrue(StringUtils.isUrl("https://club.example/~staff/a%20b?x=1"));
        assertFalse(StringUtils.isUrl("ttp:"));
    }

    @Test
    public void filesAreCopiedAndTreesDeleted() throws Exception {
        // A temporary folder holds a two-level tree with one UTF-8 file, so copying and deleting
        // are tried on nested, non-empty folders.
        File dir = Files.createTempDirectory("club").toFile();
        File logs = new File(dir, "logs/2026");
        assertTrue(logs.mkdirs());
        Files.write(new File(logs, "a.txt").toPath(), "台球 8 号".getBytes(StandardCharsets.UTF_8));
        File all = new File(dir, "all.txt");
        // With one file in the source folder, the target file ends up holding exactly that file's
        // bytes.
        CommonUtils.copyDirectoryFiles(logs.getPath(), all.getPath());
        assertEquals("台球 8 号", new String(Files.readAllBytes(all.toPath()), StandardCharsets.UTF_8));

        StringUtils.deleteRecursively(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void pathFromUriClosesTheCursorAndTakesNone() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(StringUtils.getPathFromUri(context, MyContentProviderTest.uri("/string/account"))); // the query gives no cursor
        Uri photo = Uri.parse("content://com.example.gallery/photos/8");
        // The shadow resolver hands back this cursor for the photo Uri; it has only a
        // _display_name column and one row, and getPathFromUri throws IllegalArgumentException on
        // it, yet the cursor must still end up closed.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_display_name"));
        cursor.setResults(new Object[][] {{"8.jpg"}});
        shadowOf(context.getContentResolver()).setCursor(photo, cursor);
        assertThrows(IllegalArgumentException.class, () -> StringUtils.getPathFromUri(context, photo));
        assertTrue(cursor.isClosed());
    }

    @Test
    public void threeDaysAroundTheDate() {
        // Around New Year's Day the previous day falls in 2026, and the weekday name is checked
        // against weekdayFormat rather than a fixed string.
        List<CourseReserveDateInfo> days = StringUtils.getThreeDayDates("2027-01-01");
        assertEquals(3, days.size());
        assertEquals("2026-12-31", days.get(0).getDate());
        assertEquals("2027-01-01", days.get(1).getDate());
        assertEquals("02", days.get(2).getDateDay());
        assertEquals(StringUtils.weekdayFormat.format(StringUtils.parseDate("2027-01-02")), days.get(2).getWeek());
    }
}
