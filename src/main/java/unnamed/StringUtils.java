/*
 * Static helpers for an Android app that check strings against regular expressions, parse and
 * format dates, durations and sizes, convert screen units, build day lists for course reservation,
 * copy, delete and write files, and make time-based file names. Most date methods share the static
 * SimpleDateFormat fields, which use the device's default time zone, so a timestamp maps to the
 * local calendar day. initFileNamers must run before any nextXxxName call, because those methods
 * lock on and call the five FileNameFormatter fields it fills. The parse helpers catch their own
 * errors and return null, 0, false or a given default instead of throwing. isFastClick keeps its
 * last accepted click time in a static field shared by all callers.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.melritia.admin.R;
import com.melritia.admin.domain.CourseReserveDateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Utility class for string manipulations */
@SuppressLint("SimpleDateFormat")
public class StringUtils {

    /**
     * Tag passed to Logger.d and Log.i by the logging calls below.
     */
    public static final String logTag = "z10";

    /**
     * Folder names end in '/', so callers can append a file name directly; getAvailableStorage
     * passes pictureDir as the type for getExternalFilesDir.
     */
    public static final String pictureDir = "pictures" + '/';
    public static final String audioDir = "mp3s" + '/';
    public static final String videoDir = "videos" + '/';

    /**
     * The three storage codes are negative, so getAvailableStorage can return them in the same
     * long as a real byte count, which is never negative.
     */
    public static final long STORAGE_UNAVAILABLE = -1L;
    public static final long STORAGE_CHECKING = -2L;
    public static final long STORAGE_ERROR = -3L;
    public static final long SIZE_LIMIT_LARGE = 50000000L;
    public static final long SIZE_LIMIT_SMALL = 1500000L;
    /**
     * Binary units: formatFileSize uses them as the thresholds between B, KB, MB and GB, so 1024
     * bytes is already "1.0KB".
     */
    public static final double BYTES_PER_KB = 1024D;
    public static final double BYTES_PER_MB = 1048576D;
    public static final double BYTES_PER_GB = 1073741824D;
    /**
     * All five namers stay null until initFileNamers runs; nextImageName and the other wrappers
     * synchronize on them, so calling one earlier throws a NullPointerException.
     */
    public static FileNameFormatter imageNamer;
    public static FileNameFormatter videoNamer;
    public static FileNameFormatter docNamer;
    public static FileNameFormatter pdfNamer;
    public static FileNameFormatter txtNamer;

    /**
     * Used with matches(), so the whole string must be exactly 11 ASCII digits starting with 1,
     * for example "13812345678"; spaces, dashes or a country prefix make it fail.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^1[0-9]{10}$");
    public static final Pattern PHONE_PATTERN_LOOSE = Pattern.compile("^[1]\\\\d{10}$");

    /**
     * isUrl applies it with matches(), so the whole text must be http or https plus only the
     * listed characters; a space, '+', '@' or any non-ASCII character makes the check fail.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("(http|https)://[0-9A-Za-z:/\\-_#?=.&%~]+");

    /**
     * \p{Digit} in Java matches only ASCII 0 to 9, and matches() needs exactly six of them.
     */
    public static final Pattern SIX_DIGIT_PATTERN = Pattern.compile("\\p{Digit}{6}");

    /**
     * \w covers ASCII letters, digits and underscore, and the domain needs at least one dot, so
     * "a.b+c@x-y.com" matches while "a@localhost" does not.
     */
    public static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * Accepts "IBL-" followed by one or more ASCII letters, digits or hyphens, for example
     * "IBL-ab-12"; the prefix is case-sensitive.
     */
    public static final Pattern IBL_PATTERN = Pattern.compile("^IBL-([0-9A-Za-z-]+)$");

    /** 可重用的 yyyy-MM-dd HH:mm:ss 时间格式化对象 */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /** 可重用的 yyyy-MM-dd 日期格式化对象 */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /** 可重用的 yyyy-MM-dd HH:mm 日期格式化对象 */
    public static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /** 可重用的 MM-dd HH:mm 日期格式化对象 */
    public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /** 可重用的 yyyy/MM/dd 日期格式化对象 */
    public static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

    /** 可重用的 HH:mm 时间格式化对象 */
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /** 可重用的 mm:ss 时间格式化对象 */
    public static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

    /** 可重用的 HH:mm:ss 时间格式化对象 */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    /** 可重用的 dd 日期格式化对象 */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.CHINA);

    /** 可重用的 EEEE 星期格式化对象 */
    public static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.CHINA);


    /** 支持小数位数不固定的数字验证正则表达式文本 */
    public static final String DECIMAL_PATTERN_TEXT = "\\d*\\.{0,1}\\d*";

    /** 支持字母和数字的验证正则表达式文本 */
    public static final String ALPHANUMERIC_PATTERN_TEXT = "[A-Za-z0-9]*";


    /**
     * 把以逗号分隔的 key=value 字符串解析为映射，值去掉首尾各一个字符
     *
     * @param str
     *            待解析的字符串
     * @return 解析得到的映射
     */
    public static Map<String, String> parseKeyValueMap(String str) {
        // Entries are split on every comma, and each entry on '=', so a value that itself holds
        // ',' or '=' is cut short. For "a='1', b='2'" the keys are trimmed to "a" and "b", and the
        // first and last character of each value are dropped, giving "1" and "2". An entry with no
        // '=' throws ArrayIndexOutOfBoundsException, and a value shorter than two characters
        // throws StringIndexOutOfBoundsException. A duplicate key keeps the last value.
        String[] work = str.split(",");
        Map<String, String> mapping = new HashMap<String, String>();
        for (int i = 0; i < work.length; i++) {
            String[] work2 = work[i].split("=");
            mapping.put(work2[0].trim(), work2[1].substring(1, work2[1].length() - 1));
        }
        return mapping;
    }

    /**
     * 把指定的字符串解析为布尔值
     *
     * @param string
     *            待解析的字符串
     * @return 解析结果，出错时返回false
     */
    public static boolean parseBooleanSafe(String string) {
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case, and false for
            // null or any other text, so the catch is a fallback only.
            return Boolean.parseBoolean(string);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 把指定的字符串解析为日期
     *
     * @param string
     *            待解析的字符串
     * @return 解析的日期，或者null
     */
    public static Date parseDateTime(String string) {
        try {
            // Only ParseException is caught. The lenient shared format reads a leading "yyyy-MM-dd
            // HH:mm:ss" and ignores trailing text, so "2020-01-01 10:00:00xyz" still parses.
            return dateTimeFormat.parse(string);
        } catch (ParseException e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * 把指定的字符串解析为日期
     *
     * @param string
     *            待解析的字符串
     * @return 解析的日期，或者null
     */
    public static Date parseDate(String string) {
        // The shared yyyy-MM-dd format parses only a prefix, so a full "yyyy-MM-dd HH:mm:ss"
        // string also parses, and its time part is dropped.
        try {
            return dateFormat.parse(string);
        } catch (ParseException e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * 把指定的字符串转换为符合精度并且四舍五入的浮点数
     *
     * @param string
     *            待转换的字符串
     * @return 如果类型匹配，返回保留两位小数的浮点数，否则返回0
     */
    public static float parseRoundedFloat(String string) {
        try {
            // Null, empty or non-numeric text throws and ends up in the catch, which returns 0.
            // For "3.14159" the product 314.159 rounds to 314, which gives 3.14.
            float floatNum = Float.parseFloat(string);
            return Math.round(floatNum * 100) / (float) 100;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 把指定的字符串转换为整数
     *
     * @param string
     *            待转换的字符串
     * @return 如果类型匹配，返回解析的整数，否则返回0
     */
    public static long parseLongSafe(String string) {
        try {
            // Decimal text such as "12.5", values outside the long range and null all end up in
            // the catch and return 0.
            return Long.parseLong(string);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 剪掉字符串两端的空格
     *
     * @param text
     *            待剪掉空格的字符串
     * @return 如果trim有效则返回结果，否则返回""
     */
    public static String trimToEmpty(String text) {
        // Unlike nullToEmpty, this also strips leading and trailing whitespace.
        return text == null ? "" : text.trim();
    }

    /**
     * 对指定字符串进行编码
     *
     * @param str
     *            待编码的字符串
     * @return 已编码的字符串，或者""
     */
    public static String urlEncode(String str) {
        // Null becomes "" rather than an exception.
        if (str == null)
            return "";

        try {
            // URLEncoder does form encoding, so a space becomes "+" rather than "%20": "a b&c"
            // gives "a+b%26c". UTF-8 is always supported, so the fallback return of the raw text
            // should never be reached.
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 返回音频播放已播放时长的文本
     *
     * @param durationInSecond
     *            已播放的时长，单位是秒
     * @return 已播放时长的文本
     */
    public static String formatMinutesSeconds(int durationInSecond) {
        // Minutes never roll into hours. 125 gives minute 2 and second 5, so "02:05", and 3725
        // gives "62:05".
        int minute = durationInSecond / 60;
        int second = durationInSecond % 60;
        if (minute < 10) {
            if (second < 10) {
                return "0" + minute + ":0" + second;
            }
            return "0" + minute + ":" + second;
        }
        if (second < 10) {
            return "" + minute + ":0" + second;
        }
        return "" + minute + ":" + second;
    }

    /**
     * 获取屏幕高度（像素）
     *
     * @param context
     *            当前环境
     * @return 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        // The value comes from the resources' display metrics, so it follows the current
        // orientation.
        DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
        return dMetrics.heightPixels;
    }

    /**
     * 获取从1970年1月1日零时开始的秒数
     *
     * @return 从1970年1月1日零时开始的秒数
     */
    public static long getCurrentTimeSeconds() {
        // Integer division drops the milliseconds, so 1999 ms past a second counts as the earlier
        // second.
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * 获得屏幕的高度/宽度比例值
     *
     * @param context
     *            当前环境
     * @return 屏幕的高度/宽度比例值
     */
    public static float getScreenRatio(Context context) {
        Point point = getScreenSize(context);
        // Gives height divided by width, for example 1920 / 1080 = 1.777 in portrait; in landscape
        // the two values swap and the ratio falls below 1.
        return ((float) point.y) / point.x;
    }

    /**
     * 获取屏幕宽度（像素）
     *
     * @param context
     *            当前环境
     * @return 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
        return dMetrics.widthPixels;
    }

    /**
     * 初始化文件命名器
     *
     * @param context
     *            当前环境
     */
    public static void initFileNamers(Context context) {
        // Each pattern comes from a string resource and is built without a Locale, so the default
        // locale applies. Calling this again replaces the namers and resets their per-second
        // counters.
        imageNamer = new FileNameFormatter(context.getString(R.string.image_file_name_format));
        videoNamer = new FileNameFormatter(context.getString(R.string.video_file_name_format));
        docNamer = new FileNameFormatter(context.getString(R.string.doc_file_name_format));
        pdfNamer = new FileNameFormatter(context.getString(R.string.pdf_file_name_format));
        txtNamer = new FileNameFormatter(context.getString(R.string.txt_file_name_format));
    }

    /**
     * 格式化时间戳为日期的文本
     *
     * @param seconds
     *            时间戳（秒）
     * @return 完整的日期文本
     */
    public static String formatDate(long seconds) {
        // The seconds are scaled to milliseconds, then formatted in the default zone, so the same
        // timestamp can fall on different dates on devices in different zones.
        return dateFormat.format(seconds * 1000);
    }

    /**
     * 格式化时间戳为小时分钟的文本
     *
     * @param seconds
     *            时间戳（秒）
     * @return 小时分钟的文本
     */
    public static String formatHourMinute(long seconds) {
        return hourMinuteFormat.format(seconds * 1000);
    }

    /** 格式化时间戳（秒）为 yyyy-MM-dd HH:mm 的文本 */
    public static String formatTime(long second) {
        return dateMinuteFormat.format(second * 1000);
    }

    /**
     * 把时间戳拆分成日期字段
     *
     * @param timeMillis
     *            时间戳
     * @return 日期字段
     */
    public static ArrayList<Integer> splitDateFields(long timeMillis) {
        // A timestamp of 0 returns null, not a list for the epoch, so callers must check for null.
        if (timeMillis == 0)
            return null;

        // The list holds six values in the order year, month (1-12), day, hour (0-23), minute,
        // second. The fallback defaults apply only if parsing fails, which cannot happen for the
        // digits these formats produce.
        ArrayList<Integer> dateFields = new ArrayList<>();
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.CHINA);
        SimpleDateFormat month = new SimpleDateFormat("MM", Locale.CHINA);
        SimpleDateFormat day = new SimpleDateFormat("dd", Locale.CHINA);
        SimpleDateFormat hour = new SimpleDateFormat("HH", Locale.CHINA);
        SimpleDateFormat minute = new SimpleDateFormat("mm", Locale.CHINA);
        SimpleDateFormat second = new SimpleDateFormat("ss", Locale.CHINA);

        dateFields.add(StringUtils.parseIntOrDefault(year.format(timeMillis), 1970));
        dateFields.add(StringUtils.parseIntOrDefault(month.format(timeMillis), 1));
        dateFields.add(StringUtils.parseIntOrDefault(day.format(timeMillis), 1));
        dateFields.add(StringUtils.parseIntOrDefault(hour.format(timeMillis), 0));
        dateFields.add(StringUtils.parseIntOrDefault(minute.format(timeMillis), 0));
        dateFields.add(StringUtils.parseIntOrDefault(second.format(timeMillis), 0));

        return dateFields;
    }

    /**
     * 将文件尺寸转换成文本
     *
     * @param sizeBytes
     *            单位是bytes的文件尺寸
     * @return 显示的文件尺寸文本，包括数字和单位
     */
    public static String formatFileSize(long sizeBytes) {
        double sizeValue;
        String sizeText;

        // The first branch prints raw bytes with no decimals. 1536 bytes gives 1.5 and "1.5KB",
        // and 1048576 moves to the MB branch as "1.0MB". String.format uses the default locale, so
        // some locales show a comma as the decimal mark.
        if (sizeBytes < BYTES_PER_KB) {
            sizeText = sizeBytes + "B";
        } else if (sizeBytes < BYTES_PER_MB) {
            sizeValue = ((double) sizeBytes) / BYTES_PER_KB;
            sizeText = String.format("%.1f", sizeValue) + "KB";
        } else if (sizeBytes < BYTES_PER_GB) {
            sizeValue = ((double) sizeBytes) / BYTES_PER_MB;
            sizeText = String.format("%.1f", sizeValue) + "MB";
        } else {
            sizeValue = ((double) sizeBytes) / BYTES_PER_GB;
            sizeText = String.format("%.1f", sizeValue) + "GB";
        }
        return sizeText;
    }

    /**
     * 从指定字符串中提取第一个数字
     *
     * @param str
     *            包含数字的字符串
     * @return 第一个数字
     */
    public static int extractNumber(String str) {
        Logger.d(logTag, "getNumberFromStr : " + str);
        // \d* also matches the empty string at each non-digit position, which is why empty groups
        // are skipped below. Null input throws a NullPointerException here.
        Pattern p = Pattern.compile("\\d*");
        Matcher m = p.matcher(str);
        int temp = 0;
        // The scan goes on to the end, but temp is set only while it is still 0. So a run of "0",
        // or a run too long for int (which toInt turns into 0), lets the next run win: "a0b12"
        // gives 12, while "x7y8" gives 7.
        while (m.find()) {
            if (!"".equals(m.group())) {
                Logger.d(logTag, m.group());
                if (temp == 0) temp = StringUtils.toInt(m.group());
            }
        }
        return temp;
    }

    /**
     * 把时间戳到分钟取整
     *
     * @param timeMillis
     *            时间戳
     * @return 已取整到分钟的时间戳
     */
    public static Date roundToMinute(long timeMillis) {
        // Formatting to minutes and parsing back drops seconds and milliseconds, so this truncates
        // rather than rounds: 10:15:42.900 becomes 10:15:00.000. The result is null only if the
        // parse fails.
        String dateTime = dateMinuteFormat.format(timeMillis);
        Date roundedDate = null;
        try {
            roundedDate = dateMinuteFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return roundedDate;
    }

    /**
     * 验证字符串是否为邮箱地址
     *
     * @param email
     *            待验证的邮箱地址
     * @return 如果为邮箱地址，返回true，否则返回false
     */
    public static boolean isEmail(String email) {
        // Null and blank text are rejected first. matches() then needs the whole string to fit, so
        // a stray leading or trailing space fails.
        if (email == null || email.trim().length() == 0) {
            return false;
        }
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 返回音频或者视频的时长文本
     *
     * @param duration
     *            时长，单位是秒
     * @return 时长文本
     */
    public static String formatDuration(long duration) {
        // Each field is taken from the remainder of the larger unit. 90061 seconds gives 1 day, 1
        // hour, 1 minute and 1 second, which prints "1天 01:01:01", and 59 prints "00:00:59".
        long days = duration / (60 * 60 * 24);
        long hours = (duration % (60 * 60 * 24)) / (60 * 60);
        long minutes = (duration % (60 * 60)) / 60;
        long seconds = duration % 60;

        if (days > 0) {
            return days + "天 " + (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        }

        if (hours > 0) {
            return (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        }

        if (minutes > 0) {
            return "00:" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        }

        return "00:00:" + (seconds < 10 ? "0" + seconds : seconds);
    }

    /**
     * 把毫秒时长转换为四舍五入的秒数，最小为1
     *
     * @param milliSeconds
     *            以毫秒计算的时长
     * @return 四舍五入的秒数
     */
    public static int msToRoundedSeconds(long milliSeconds) {
        // Worked cases: 300 ms gives 0 seconds, which is raised to 1. 1499 ms gives 1, since its
        // 499 ms remainder is not above 500. 1500 ms also stays at 1, because exactly 500 does not
        // round up, and 1501 ms gives 2.
        int seconds = (int) milliSeconds / 1000;
        if (seconds < 1) {
            seconds = 1;
        } else if ((int) milliSeconds % 1000 > 500) {
            seconds += 1;
        }
        return seconds;
    }

    /**
     * 验证字符串是否为IBL编号
     *
     * @param embed
     *            IBL编号
     * @return 源字符串是否为IBL编号
     */
    public static boolean isIblCode(String embed) {
        String message = "embed = " + embed;

        // Null or blank input is rejected before the full-string match against IBL_PATTERN.
        if (embed == null || embed.trim().length() == 0) {
            return false;
        }
        return IBL_PATTERN.matcher(embed).matches();
    }

    /**
     * 验证字符串为NULL或者空字符串或者空格或者字符“null”
     *
     * @param text
     *            待验证的字符串
     * @return 如果为NULL，返回true，否则返回false
     */
    public static boolean isBlank(String text) {
        // Null, "", and the literal text "null" count as blank, and so does any string made only
        // of spaces, tabs, CR and LF. " null " is not blank, because only the exact text "null" is
        // special, and other Unicode spaces are not skipped.
        if (null != text && !"".equals(text) && !"null".equals(text)) {
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 验证指定日期时间是否在未来（当前时间之后）
     *
     * @param startDateTime
     *            待验证的日期时间
     * @return 如果在未来，返回true，否则返回false
     */
    public static boolean isDateInFuture(String startDateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date startDate, nowDate;

        // The current time is formatted and parsed back, so both sides are whole seconds; a start
        // time in the current second gives false. Text that cannot be parsed also gives false.
        try {
            startDate = dateTimeFormat.parse(startDateTime);
            String nowString = dateTimeFormat.format(new Date());
            nowDate = format.parse(nowString);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return nowDate.before(startDate);
    }

    /**
     * 验证字符串是否为空，即长度为0
     *
     * @param value
     *            待验证的字符串
     * @return 如果为空，返回true，否则返回false
     */
    public static boolean isEmpty(String value) {
        // Unlike isBlank, whitespace-only text and the text "null" are not empty here.
        if (value == null) {
            return true;
        }
        if (value.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 验证字符串是否为数字
     *
     * @param value
     *            待验证的字符串
     * @return 如果为数字，返回true，否则返回false
     */
    public static boolean isNumeric(String value) {
        // The pattern is compiled on each call. It allows optional digits, at most one dot, then
        // optional digits, so "", ".", "12." and ".5" all pass, while "-1" and "1e5" do not. Null
        // input throws.
        Pattern pattern = Pattern.compile(DECIMAL_PATTERN_TEXT);
        return pattern.matcher(value).matches();
    }

    /**
     * 验证字符串是否为手机号
     *
     * @param phonenum
     *            待验证的手机号
     * @return 如果为手机号，返回true，否则返回false
     */
    public static boolean isPhone(String phonenum) {
        String message = "phone = " + phonenum;

        // Null or blank input is rejected before the strict PHONE_PATTERN match.
        if (phonenum == null || phonenum.trim().length() == 0) {
            return false;
        }

        return PHONE_PATTERN.matcher(phonenum).matches();
    }

    /**
     * 判断给定的日期是否为今天
     *
     * @param date
     *            待判断的日期字符串
     * @return 如果为今天，返回true；否则返回false
     */
    public static boolean isToday(String date) {
        Date now = new Date(), startDate;

        // parseDate logs and returns null on failure, and then this method returns false. A value
        // with a time part still parses, because only the date prefix is read.
        startDate = parseDate(date);
        if (null == startDate) startDate = parseDate(date);

        if (startDate != null) {
            // Both sides are formatted to yyyy-MM-dd in the default zone, so "today" means the
            // local calendar day and the time of day is ignored.
            String nowStr = dateFormat.format(now);
            String timeStr = dateFormat.format(startDate);

            Logger.d(logTag, "nowDate : " + nowStr + " , timeDate : " + timeStr);

            if (nowStr.equals(timeStr))
                return true;
        }
        return false;
    }

    /**
     * 验证字符串是否为URL
     *
     * @param url
     *            待验证的URL
     * @return 如果为URL，返回true，否则返回false
     */
    public static boolean isUrl(String url) {
        // Blank or null input is rejected before the full-string match.
        if (url == null || url.trim().length() == 0) return false;
        return URL_PATTERN.matcher(url).matches();
    }

    /**
     * 检测指定的字符串是否是有效的文件名
     *
     * @param filename
     *            字符串
     * @return 有效的返回true
     */
    public static boolean isValidFileName(String filename) {
        // Null or text over 255 characters is rejected. The regex needs at least two characters:
        // the first may not be whitespace or one of \ / : * ? " < > |, inner characters may also
        // be plain spaces, and the last may not be whitespace, a reserved character or '.'. So "a"
        // and "name." fail, while "my file.txt" and ".hidden" pass.
        if (filename == null || filename.length() > 255) {
            return false;
        } else {
            return filename.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$");
        }
    }

    /**
     * 验证字符串是否为6个数字
     *
     * @param value
     *            待验证的字符串
     * @return 如果为6个数字，返回true，否则返回false
     */
    public static boolean isSixDigitCode(String value) {
        // Blank or null input is rejected before the full-string match for exactly six digits.
        if (value == null || value.trim().length() == 0) {
            return false;
        }

        return SIX_DIGIT_PATTERN.matcher(value).matches();
    }

    /**
     * 获取指定路径的父路径
     *
     * @param path
     *            路径
     * @return 父路径
     */
    public static String getParentPath(String path) {
        // The result is everything before the last '/': "/a/b/c.txt" gives "/a/b", "/a" gives "",
        // and "/a/b/" gives "/a/b". A path with no '/' makes lastIndexOf return -1, and
        // substring(0, -1) then throws StringIndexOutOfBoundsException.
        String name = path.trim();
        int index = name.lastIndexOf("/");
        return name.substring(0, index);
    }

    /**
     * 返回路径名称的部分，指定路径的最后一个名字
     *
     * @param path
     *            路径
     * @return 路径名称的部分
     */
    public static String getLastPathSegment(String path) {
        // The result is everything after the last '/': "/a/b/c.txt" gives "c.txt". A trailing
        // slash gives "", and a path with no '/' gives the whole trimmed string, because -1 + 1 is
        // 0.
        String name = path.trim();
        int index = name.lastIndexOf("/");
        return name.substring(index + 1);
    }

    /**
     * 返回屏幕大小
     */
    public static Point getScreenSize(Context context) {
        // x holds the width and y the height, which is the order getScreenRatio relies on.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new Point(width, height);
    }

    /** timeMillis is a length of time: it is formatted in UTC, so no zone offset enters the hours. */
    public static String formatTimeOfDay(long timeMillis) {
        // HH is hour of day, so lengths of 24 hours or more wrap: 3723000 ms gives "01:02:03", and
        // 25 hours gives "01:00:00".
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeMillis);
    }

    /**
     * 验证用户的邮箱，排除指定域名的邮箱
     *
     * @param email
     *            待验证的邮箱
     * @return 如果为有效的邮箱，返回true，否则返回false
     */
    public static boolean isValidUserEmail(String email) {
        // The address must be non-blank and match EMAIL_PATTERN, and it may not contain either of
        // the two excluded domain strings. contains() is case-sensitive.
        return !(email == null || email.trim().length() == 0) && EMAIL_PATTERN.matcher(email).matches()
                && !email.contains("@company-mail.example") && !email.contains("@company-web.example");
    }

    /**
     * 获取当前的日期路径
     */
    public static String getDatePath() {
        // The slash pattern plus the platform separator gives a relative path like year/month/day/
        // for today in the default zone.
        Calendar calendar = Calendar.getInstance();
        return slashDateFormat.format(calendar.getTime()) + File.separator;
    }

    /**
     * 对手机号码进行遮蔽处理
     */
    public static String maskPhone(String phone) {
        String message = "formatPhone = " + phone;

        // Null or blank input returns null, not "".
        if (phone == null || phone.trim().length() == 0) return null;

        // The pattern is not anchored, so every run of 11 digits is masked wherever it sits:
        // "13812345678" becomes "138****5678". Text without such a run comes back unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 把指定的字符串解析为日期
     *
     * @param str
     *            待解析的字符串
     * @return 解析的日期，或者null
     */
    public static Date parseDateOnly(String str) {
        Date date = null;
        try {
            // Same parse as parseDate, but a failure prints a stack trace instead of going to
            // Logger.
            date = dateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 验证两个文件名的基本名称是否一致
     *
     * @param fileName
     *            文件名
     * @param baseName
     *            基本名称
     * @return 如果一致返回true
     */
    public static boolean isBaseNameEqual(String fileName, String baseName) {
        // Only the text before the first dot is compared: "photo.v2.jpg" gives "photo". A name
        // starting with '.' gives "" as its base name.
        String[] parts = fileName.split("\\.");
        return parts[0].equals(baseName);
    }

    /**
     * 判断字符串是否是字母和数字
     */
    public static boolean isAlphanumeric(String value) {
        // The pattern is compiled on each call. Its '*' makes "" pass, and only ASCII letters and
        // digits are allowed. Null input throws.
        Pattern pattern = Pattern.compile(ALPHANUMERIC_PATTERN_TEXT);
        return pattern.matcher(value).matches();
    }

    /** 获取文件名，不包含路径和扩展名 */
    public static String getFileBaseName(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        // Everything before the last dot is kept: "/a/c.tar.gz" gives "c.tar". A name with no dot
        // gives lastIndexOf -1, so substring throws.
        return name.substring(0, name.lastIndexOf("."));
    }

    /** 返回指定视频名称 */
    public static String nextVideoName(long timeMillis) {
        // Locking on the shared namer keeps its lastTime and counter consistent when threads ask
        // for names in the same second.
        synchronized (videoNamer) {
            return videoNamer.nextName(timeMillis);
        }
    }

    /** 返回相对日期格式化时间字符串：同一天显示时分，同年显示月日时分，否则显示年月日时分 **/
    public static String formatRelativeDate(long second) {
        // The seconds are turned into text and parsed back, so specialDate is the same instant at
        // whole-second precision. "Unknown" is returned only if that parse fails.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(second * 1000);
        Date specialDate = StringUtils.parseDateTime(dateTime);
        if (null == specialDate) return "Unknown";

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c2.setTime(specialDate);
        // The day test needs the same year, month and day of month as now in the default calendar,
        // so a date exactly one year ago is not the same day.
        boolean sameYear = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        boolean sameDay = sameYear && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);

        // Same day prints "HH:mm", same year "MM-dd HH:mm", and any other year "yyyy-MM-dd HH:mm";
        // a future date in the current year also takes the same-year path.
        if (sameYear) {
            if (sameDay) return hourMinuteFormat.format(specialDate);
            return shortDateTimeFormat.format(specialDate);
        } else {
            return dateMinuteFormat.format(specialDate);
        }
    }

    /**
     * 从Uri获取绝对路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Only the "_data" column is asked for. getColumnIndexOrThrow throws
        // IllegalArgumentException if the provider does not supply it, and only the first row is
        // read.
        String[] proj = {"_data"};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        String path = null;
        // This returns null when the query gives no cursor or no rows.
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                path = cursor.getString(column_index);
            }
        } finally {
            // The finally block closes the cursor even when reading the column throws.
            cursor.close();
        }
        return path;
    }

    /** 返回指定日期所在一周的日期数据，依次是星期日到星期六 */
    public static ArrayList<CourseReserveDateInfo> getWeekDates(String curDate) {
        ArrayList<CourseReserveDateInfo> dateList = new ArrayList<>();
        Date date;
        Calendar cal;
        date = StringUtils.parseDate(curDate);

        cal = Calendar.getInstance();
        cal.setTime(date);

        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). For a Wednesday (4) the shift is 1 - 4
        // = -3 days, which lands on the Sunday before it.
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
        // The first entry is the Sunday of the week that contains the date, whatever the locale's
        // first day of the week, so the fixed labels from 星期日 name the real weekdays. curDate
        // must be yyyy-MM-dd, because a null parse result makes setTime fail.
        cal.add(Calendar.DATE, Calendar.SUNDAY - dayWeek); // 第1天
        // Each entry holds the full yyyy-MM-dd date, the two-digit day of month and the fixed
        // Chinese weekday label. The step-by-step cal.add calls roll across month and year ends,
        // so a week can span two months.
        CourseReserveDateInfo weekDay0 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), "星期日");
        cal.add(Calendar.DATE, 1); // 第2天
        CourseReserveDateInfo weekDay1 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), "星期一");
        cal.add(Calendar.DATE, 1); // 第3天
        CourseReserveDateInfo weekDay2 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), "星期二");
        cal.add(Calendar.DATE, 1); // 第4天
        CourseReserveDateInfo weekDay3 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), "星期三");
        cal.add(Calendar.DATE, 1); // 第5天
        CourseReserveDateInfo weekDay4 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), "星期四");
        cal.add(Calendar.DATE, 1); // 第6天
        CourseReserveDateInfo weekDay5 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), "星期五");
        cal.add(Calendar.DATE, 1); // 第7天
        CourseReserveDateInfo weekDay6 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), "星期六");
        dateList.add(weekDay0);
        dateList.add(weekDay1);
        dateList.add(weekDay2);
        dateList.add(weekDay3);
        dateList.add(weekDay4);
        dateList.add(weekDay5);
        dateList.add(weekDay6);

        return dateList;
    }

    /** 把时间戳字符串转换为毫秒值文本，出错或为负时返回"0" **/
    public static String parseTimestampMillis(String timeStamp) {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        String tsStr = "0";
        try {
            // Timestamp.valueOf accepts only "yyyy-[m]m-[d]d hh:mm:ss[.f...]", read in the default
            // zone; other text throws IllegalArgumentException, which leads to "0".
            ts = Timestamp.valueOf(timeStamp);
            // Instants before 1970 give a negative time, which is clamped to 0.
            tsStr = "" + (ts.getTime() >= 0 ? ts.getTime() : 0) + "";
        } catch (Exception e) {
            e.printStackTrace();
            tsStr = "0";
        }
        return tsStr;
    }

    /**
     * 把指定的字符串转换为整数
     *
     * @param intString
     *            待转换的字符串
     * @return 如果类型匹配，返回解析的整数，否则返回缺省整数
     */
    public static int parseIntOrDefault(String intString, int defaultValue) {
        try {
            // Null, decimal text such as "5.0" and values outside the int range all return
            // defaultValue, while "+5" parses to 5.
            return Integer.parseInt(intString);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** sp转成px **/
    public static int spToPx(Context context, float spValue) {
        // Adding 0.5 before the int cast rounds positive results half-up: 14sp at scale 1.5 gives
        // 21 + 0.5 = 21.5, which truncates to 21.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /** 返回当天日期 */
    public static Date toDayDate(long second) {
        // Formatting to a date and parsing back gives local midnight of that day, so any time on
        // the same local day maps to the same Date.
        String dateTime = dateFormat.format(second * 1000);
        Date specialDate = null;
        try {
            specialDate = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return specialDate;
    }

    /** 返回指定TXT名称 */
    public static String nextTxtName(long timeMillis) {
        // Locks on the shared txt namer, like the other nextXxxName wrappers.
        synchronized (txtNamer) {
            return txtNamer.nextName(timeMillis);
        }
    }

    /**
     * 字符串是否包含另外的字符串
     *
     * @param text
     * @param part
     */
    public static boolean contains(String text, String part) {
        // An empty or null text gives false even when part is "". Otherwise indexOf("") is 0, so a
        // non-empty text "contains" the empty string, and a null part throws.
        if (isEmpty(text)) return false;
        int index = text.indexOf(part);
        return index > -1;
    }

    /**
     * 字符串是否是邮箱或者手机号
     *
     * @param segment
     */
    public static boolean isPhoneOrEmail(String segment) {
        // Blank input is rejected early; otherwise a match for either the email or the strict
        // phone pattern is enough.
        if (segment == null || segment.trim().length() == 0) {
            return false;
        }
        boolean isEmail = isEmail(segment);
        boolean isPhone = isPhone(segment);
        return isEmail || isPhone;
    }

    /**
     * 解析色值字符串
     *
     * @param color
     * @param defaultColor
     */
    public static int parseColorOr(String color, int defaultColor) {
        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some color names, and
        // throws IllegalArgumentException for anything else; that case and empty input both give
        // defaultColor.
        if (isEmpty(color)) return defaultColor;
        int colorVal = defaultColor;
        try {
            colorVal = Color.parseColor(color);
        } catch (Exception e) {
            colorVal = defaultColor;
        }
        return colorVal;
    }

    /**
     * 两个字符串是否相等，空指针安全
     *
     * @param string1
     * @param string2
     */
    public static boolean equalsNullSafe(String string1, String string2) {
        // A null first argument is treated as "", so (null, "") gives true while ("", null) gives
        // false; two nulls are equal by reference.
        if (string1 == string2) return true;
        return (string1 == null ? "" : string1).equals(string2);
    }

    /** 根据指定日期返回三天数据 **/
    public static ArrayList<CourseReserveDateInfo> getThreeDayDates(String curDate) {
        ArrayList<CourseReserveDateInfo> dateList = new ArrayList<>();

        Date date;
        Calendar cal;

        date = StringUtils.parseDate(curDate);

        cal = Calendar.getInstance();
        cal.setTime(date);

        // The three entries are the day before, the given day and the day after. Labels come from
        // weekdayFormat with Locale.CHINA, so they are full Chinese weekday names. curDate must be
        // yyyy-MM-dd, because a null parse result makes setTime throw.
        cal.add(Calendar.DATE, -1); // 第1天
        CourseReserveDateInfo weekDay1 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), weekdayFormat.format(cal.getTime()));
        cal.add(Calendar.DATE, 1); // 第2天
        CourseReserveDateInfo weekDay2 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), weekdayFormat.format(cal.getTime()));
        cal.add(Calendar.DATE, 1); // 第3天
        CourseReserveDateInfo weekDay3 = new CourseReserveDateInfo(dateFormat.format(cal.getTime()), dayFormat.format(cal.getTime()), weekdayFormat.format(cal.getTime()));
        dateList.add(weekDay1);
        dateList.add(weekDay2);
        dateList.add(weekDay3);

        return dateList;
    }


    /** 格式化数据，最少保留指定位数的小数，指定为0时保留两位 **/
    public static String formatDecimal(double value, int decimal) {
        int minDigits = decimal;
        // A request for 0 digits is turned into 2, so 3 prints as "3.00".
        if (decimal == 0) {
            minDigits = 2;
        }
        // The pattern caps the fraction at two digits, but a larger minimum also raises the
        // maximum, so decimal 3 gives exactly three digits. With decimal 1, 1.5 gives "1.5" and
        // 1.567 gives "1.57". The pattern's '#' integer part allows no integer digit, so 0.5 with
        // decimal 0 gives ".50". DecimalFormat rounds HALF_EVEN by default.
        DecimalFormat format = new DecimalFormat("#######.##");
        format.setMinimumFractionDigits(minDigits);

        return format.format(value);
    }


    /**
     * Time in milliseconds of the last click that isFastClick accepted. It starts at 0, so the
     * first call always counts as slow.
     */
    public static long lastClickTime = 0;

    /** 判断快速点击 **/
    public static boolean isFastClick() {
        long cuTime = System.currentTimeMillis();
        long intervalTime = cuTime - lastClickTime;
        String message = "DurTime = " + intervalTime;
        // The gap is measured from the last accepted click, not the last call. With taps every 300
        // ms, the second tap is fast, and the third, 600 ms after the first, is accepted. A gap of
        // 0 or below, as when the clock moves back, also counts as slow.
        if (0 < intervalTime && intervalTime < 500) {
            return true;
        }
        // Only accepted clicks move the reference time, so rapid repeats cannot keep postponing
        // the next accepted click.
        lastClickTime = cuTime;
        return false;
    }

    /**
     * 获取文件的后缀名
     *
     * @param str
     */
    public static String getFileExtension(String str) {
        File file = new File(str);
        String name = file.getName();
        // Everything after the last dot of the name: "a/b/file.tar.gz" gives "gz". With no dot, -1
        // + 1 is 0, so the whole name comes back.
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /** 将px值转换为sp值 */
    public static int pxToSp(Context context, float pxValue) {
        // Divides by the font scale and rounds half-up for positive values, the inverse of spToPx.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /** 返回指定PDF名称 */
    public static String nextPdfName(long timeMillis) {
        // Locks on the shared pdf namer, like the other nextXxxName wrappers.
        synchronized (pdfNamer) {
            return pdfNamer.nextName(timeMillis);
        }
    }

    /** 把 yyyy-MM-dd HH:mm 格式的字符串解析为日期 */
    public static Date parseDateMinute(String str) {
        Date date = null;
        try {
            // Parses the yyyy-MM-dd HH:mm prefix, and seconds in the input are ignored. On failure
            // the stack trace is printed and null is returned.
            date = dateMinuteFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 字符串是否包含另外的字符串, 忽略大小写
     *
     * @param fullString
     *            主串
     * @param partialString
     *            模式串
     * @return 主串中包含模式串，则返回true；否则返回false
     */
    public static boolean containsIgnoreCase(String fullString, String partialString) {
        if (isEmpty(fullString)) return false;
        // Both sides are lowercased with Locale.ENGLISH, so case folding is the same on every
        // device locale. A null partialString throws.
        int index = fullString.toLowerCase(Locale.ENGLISH).indexOf(partialString.toLowerCase(Locale.ENGLISH));
        return index > -1;
    }

    /**
     * 把指定字符串以指定分隔符拆分成字符串列表
     *
     * @param src
     * @param regex
     */
    public static ArrayList<String> splitToList(String src, String regex) {
        ArrayList<String> dest = new ArrayList<String>();
        //使用split方法进行字符串的拆分
        Collections.addAll(dest, src.split(regex));
        return dest;
    }

    /**
     * 将日期按年月日（yyyy-MM-dd）的格式来转换
     *
     * @param date
     *            需要格式化的日期
     */
    public static String formatDateYmd(Date date) {
        return dateFormat.format(date);
    }

    /**
     * 把 yyyy-MM-dd 格式的日期加上指定天数
     *
     * @param date
     * @param days
     * @return 计算后的日期文本，解析失败返回null
     */
    public static String addDaysToDate(String date, int days) {
        try {
            Calendar c = Calendar.getInstance();
            // dateFormat.parse may throw ParseException, which is caught below and gives null.
            c.setTime(dateFormat.parse(date));
            // The lenient Calendar normalizes an out-of-range day: January 31 plus 1 sets DATE to
            // 32, which becomes February 1. A negative days value moves backward the same way.
            c.set(Calendar.DATE, c.get(Calendar.DATE)+days);
            return dateFormat.format(c.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 将日期按年月日时分秒（yyyy-MM-dd HH:mm:ss）的格式来转换
     *
     * @param date
     *            需要格式化的日期
     */
    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    /**
     * 将日期按年月日（yyyy-MM-dd HH:mm）的格式来转换
     *
     * @param date
     *            需要格式化的日期
     */
    public static String formatDateMinute(Date date) {
        return dateMinuteFormat.format(date);
    }

    /**
     * 返回当前日期文本，格式为yyyy-MM-dd
     */
    public static String getToday() {
        Date today = new Date();
        // Today's date in the device's default time zone.
        return dateFormat.format(today);
    }

    /**
     * 获取对象的整型值
     *
     * @param obj
     */
    public static int toInt(Object obj) {
        if(obj == null) return 0;
        // The object's toString text is parsed, so Integer 5 gives 5 while Double 5.0 gives "5.0",
        // which fails and returns 0.
        return StringUtils.parseIntOrDefault(obj.toString(), 0);
    }

    /**
     * 验证给定的两个时间戳是否在同一天
     *
     * @param timestamp1
     *            第一个时间戳（秒）
     * @param timestamp2
     *            第二个时间戳（秒）
     * @return 如果两个时间戳在同一天返回true
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        // Both second timestamps become local yyyy-MM-dd text, so two instants one second apart on
        // either side of local midnight are different days.
        String date1 = dateFormat.format(timestamp1 * 1000);
        String date2 = dateFormat.format(timestamp2 * 1000);
        return date1.equals(date2);
    }

    /** px转换dp **/
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by the density and rounds half-up for positive values: 45 px at density 3 gives
        // 15.5, which truncates to 15.
        return (int) (pxValue / scale + 0.5f);
    }

    /** 返回指定图片名称 */
    public static String nextImageName(long timeMillis) {
        // Locks on the shared image namer, like the other nextXxxName wrappers.
        synchronized (imageNamer) {
            return imageNamer.nextName(timeMillis);
        }
    }

    /**
     * 校验两个浮点变量是否基本相同
     *
     * @param a
     * @param b
     * @return 如果两者之差的绝对值小于0.001，返回true
     */
    public static boolean isApproxEqual(double a, double b) {
        // Any NaN or infinite value gives false, even two equal infinities. Otherwise the absolute
        // gap must be strictly below 0.001, so 1.0 and 1.001 are not equal.
        return !(Double.isNaN(a) || Double.isNaN(b) || Double.isInfinite(a) || Double.isInfinite(b)) && Math.abs(a - b) < 0.001;
    }


    /**
     * Converts dp to pixels with the display density, adding 0.5 so positive values round half-up:
     * 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 拷贝文件
     *
     * @param oldPath
     *            原文件
     * @param newPath
     *            新文件
     * @return 如果因为某种原因失败返回非0,否则返回0
     */
    public static int copyFile(String oldPath, String newPath) {
        try {
            // newPath is created or truncated, and its parent folder must already exist. Any
            // exception, such as a missing source, gives -1.
            InputStream in = new FileInputStream(oldPath);
            OutputStream out = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; the 1024-byte buffer
            // is written only up to len.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取外部存储路径目录
     *
     * @param context
     * @param type
     */
    public static String getExternalFilesPath(Context context, String type) {
        // getExternalFilesDir resolves type as a subfolder of the app's external files folder and
        // creates it.
        File fileDir = context.getExternalFilesDir(type);
        return fileDir.toString();
    }

    /**
     * 获取外部存储剩余空间大小
     *
     * @param context
     * @return 为负值时表示错误
     */
    public static long getAvailableStorage(Context context) {
        String storageDirectory = "";
        // MEDIA_CHECKING gives STORAGE_CHECKING at once. Any state other than mounted, such as
        // read-only or removed, leaves storageDirectory empty and gives STORAGE_UNAVAILABLE.
        String state = Environment.getExternalStorageState();
        String message = "External storage state=" + state;
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return STORAGE_CHECKING;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File file = new File(getExternalFilesPath(context, pictureDir));
            // mkdirs creates the pictures folder if needed, so the folder can be checked as a
            // writable directory before StatFs reads it.
            file.mkdirs();
            if (file.isDirectory() && file.canWrite()) {
                storageDirectory = getExternalFilesPath(context, pictureDir);
            }
        }
        if (storageDirectory.length() == 0) {
            return STORAGE_UNAVAILABLE;
        }
        try {
            StatFs stat = new StatFs(getExternalFilesPath(context, pictureDir));
            // getBlockSize is cast to long before multiplying, so the byte count is computed in
            // long rather than int.
            return stat.getAvailableBlocks() * ((long) stat.getBlockSize());
        } catch (Exception e) {
            Log.i(logTag, "Fail to access external storage", e);
        }
        return STORAGE_ERROR;
    }

    /**
     * 返回指定格式的String类型
     *
     * @param i
     */
    public static String formatTwoDecimals(double i) {
        // The "0.00" pattern always prints two decimals, so 2 gives "2.00". The default locale
        // sets the decimal mark.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(i);
    }

    /**
     * 把播放进度转换为文本
     *
     * @param durationMs
     *            已播放时长
     * @return 分、秒、百分之一秒文本
     */
    public static String formatDurationMs(int durationMs) {
        // The input is in milliseconds. 75230 gives 75 seconds and 23 hundredths; the seconds then
        // split into 1 minute and 15 seconds, so "01:15:23". Minutes never roll into hours, and
        // more than 99 minutes widens the first field.
        int second = durationMs / 1000;
        int centisecond = durationMs % 1000 / 10;
        int minute = 0;
        if (second > 59) {
            minute = second / 60;
            second = second % 60;
        }

        return String.format(Locale.CHINA, "%02d:%02d:%02d", minute, second, centisecond);
    }

    /**
     * 删除文件或递归删除文件夹
     *
     * @param filePath
     *            文件路径
     */
    public static void deleteRecursively(final File filePath) {
        // A path that is neither a file nor a folder, such as one that does not exist, is left
        // alone. The delete results are ignored, so a file that cannot be removed is skipped
        // without notice.
        if (filePath.isFile()) {
            filePath.delete(); // 删除文件
            return;
        } else if (filePath.isDirectory()) {
            // Everything is deleted on the calling thread, the contents of a directory before the
            // directory itself, so the directory is gone when this method returns.
            // 递规的方式删除文件夹
            File files[] = filePath.listFiles();// 声明目录下所有的文件 files[];
            if (files == null || files.length == 0) {
                filePath.delete();
            } else {
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteRecursively(files[i]); // 把每个文件用这个方法进行迭代
                }
                filePath.delete(); // 删除文件夹
            }
        }
    }

    /**
     * 获取版本信息
     *
     * @param context
     * @param packageName
     */
    public static String getVersionName(Context context, String packageName) {
        // The literal is returned when the package is not found or the lookup throws.
        String version = "1.1.0";
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 指定数据的指定精度四舍五入
     *
     * @param value
     *            原始数据
     * @param scale
     *            指定精度，最小为0
     * @return 精确到指定位数的浮点数
     */
    public static double roundToScale(double value, int scale) {
        // A negative scale is rejected up front with IllegalArgumentException.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        // Double.toString gives the shortest decimal text, so 2.675 becomes exactly "2.675".
        // Dividing by one at the given scale with ROUND_HALF_UP then gives 2.68, where binary
        // rounding could give 2.67.
        BigDecimal b = new BigDecimal(Double.toString(value));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 返回指定文档名称 */
    public static String nextDocName(long timeMillis) {
        // Locks on the shared doc namer, like the other nextXxxName wrappers.
        synchronized (docNamer) {
            return docNamer.nextName(timeMillis);
        }
    }

    /**
     * 将字符串按照指定长度进行分割，最后一段不一定等长
     *
     * @param str
     * @param len
     *
     * @return 分割后的字符串列表
     */
    public static List<String> splitByLength(String str, int len) {
        List<String> strList = new ArrayList<String>();
        // len must be positive. The loop ends only when substring throws, after the start has
        // passed the end. For "abcdefg" and 3 the pieces are "abc", "def", "g". For "abcdef" a
        // final "" is also added, because the step at start 6 takes substring(6, 6) before start 9
        // throws. An empty str gives [""].
        int maxLen = str.length();
        // 分隔开始的位置
        int splitStartPos = 0;
        // 分隔结束的位置（该位置本身不参与分割）
        int splitEndPos = len;

        while (true) {
            try {
                String sub;
                if (splitEndPos >= maxLen) {
                    sub = str.substring(splitStartPos, maxLen);
                } else {
                    sub = str.substring(splitStartPos, splitEndPos);
                }
                strList.add(sub);
                splitStartPos = splitEndPos;
                splitEndPos += len;
            } catch (Exception e) {
                break;
            }
        }

        return strList;
    }

    /**
     * 把字符串写入文本文件
     *
     * @param text
     * @param fileName
     */
    public static boolean writeStringToFile(String fileName, StringBuilder text) {
        String state = Environment.getExternalStorageState();
        // Nothing is written unless external storage is mounted, whatever folder fileName names.
        if (!state.equals(Environment.MEDIA_MOUNTED)) return false;

        File file = new File(fileName);
        // An old file is deleted first, so the new text replaces the file instead of being added
        // to it.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream outStream = null;
        try {
            // A FileNotFoundException, for example from a missing parent folder, gives false; the
            // text is written as UTF-8.
            outStream = new FileOutputStream(new File(fileName));

            outStream.write(new String(text).getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 拷贝目录
     *
     * @param sourcePath
     *            原目录
     * @param newPath
     *            新目录
     * @return 如果因为某种原因失败返回非0,否则返回0
     */
    public static int copyDirectory(String sourcePath, String newPath) {

        File file = new File(sourcePath);
        // A missing source gives -1. Otherwise the result is 0, and the results of the nested
        // copies are not checked.
        if (!file.exists()) {
            return -1;
        }
        File[] fileList = file.listFiles();

        // newPath is joined to child names by plain concatenation, so it must end with a
        // separator; the recursive call adds one for each subfolder.
        File targetDir = new File(newPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {// 如果下面还有文件
                copyDirectory(fileList[i].getPath() + File.separator, newPath + fileList[i].getName() + File.separator);
            } else {
                copyFile(fileList[i].getPath(), newPath + fileList[i].getName());
            }
        }
        return 0;
    }

    /**
     * 返回指定的对象是否为null或者其文本长度为0
     *
     */
    public static boolean isEmptyObject(Object obj) {
        // A non-null object whose toString is "" also counts as empty.
        return obj == null || obj.toString().length() == 0;
    }

    /**
     * 多个字符串中是否有空字符串
     *
     * @param segments
     *            待检测的多个字符串
     * @return 只要有一个字符串为空，那么返回true
     */
    public static boolean anyEmpty(String... segments) {
        // A null or empty argument list gives true, and so does any single null or "" entry.
        if (segments == null || segments.length == 0) return true;
        for (String segment : segments) {
            if (segment == null || segment.length() == 0) return true;
        }
        return false;
    }

    /**
     * 将list中的元素按照指定的格式连接成指定格式的字符串
     *
     * @param list
     *            拼接内容
     * @param separator
     *            分隔符
     * @return 拼接结果
     */
    public static String joinList(ArrayList<String> list, String separator) {
        StringBuffer sbuf = new StringBuffer();

        // A separator is added after each item, and then only the last character is deleted, so
        // the separator must be one character: ["a","b"] with "," gives "a,b". An empty or null
        // list gives "".
        if (list != null && list.size() > 0) {
            for (String item : list) {
                sbuf.append(item);
                sbuf.append(separator);
            }
            sbuf.delete(sbuf.length() - 1, sbuf.length());
        }

        return sbuf.toString();
    }

    /**
     * 将迭代器中的元素按照指定的格式连接成指定格式的字符串
     *
     * @param list
     *            拼接内容
     * @param separator
     *            分隔符
     * @return 拼接结果
     */
    public static String joinIterator(Iterator<String> list, String separator) {
        StringBuffer sbuf = new StringBuffer();

        if (list != null) {
            while (list.hasNext()) {
                sbuf.append(list.next());
                sbuf.append(separator);
            }
            // The length check keeps an empty iterator from deleting anything; as in joinList,
            // only the last character is removed.
            if (sbuf.length() > 0) {
                sbuf.delete(sbuf.length() - 1, sbuf.length());
            }
        }

        return sbuf.toString();
    }

    /**
     * ArrayList<String>转换为String[]
     *
     */
    public static String[] toStringArray(ArrayList<String> list) {
        String[] mStringArray = new String[list.size()];
        // The presized array is filled in place, so the returned array has exactly list.size()
        // elements.
        list.toArray(mStringArray);
        return mStringArray;
    }

    /**
     * 把一个对象以JSON格式写入文本
     *
     * @param object
     *            待写入的对象
     * @param filePath
     *            文件路径
     * @return 如果写入成功返回true，否则返回false
     */
    public static boolean writeJsonToFile(Object object, String filePath) {
        try {
            // A blank path, including the text "null", skips writing and gives false.
            if (!isBlank(filePath)) {
                FileOutputStream os = new FileOutputStream(filePath);
                // Gson turns the object into JSON text, and getBytes uses the platform default
                // charset. Any error is logged and gives false.
                os.write(new Gson().toJson(object).getBytes());
                os.flush();
                os.close();
                return true;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    /**
     * 从JSON格式的文本读取对象
     *
     * @param tClass
     *            待读取对象的类型
     * @param filePath
     *            文件路径
     * @return 读取到的对象，如果读取失败则返回null
     */
    public static <T> T readJsonFromFile(Class<T> tClass, String filePath) {
        try {
            File file = new File(filePath);
            // A null result from FileUtils.readFileUtf8 gives null; JSON that does not fit tClass
            // makes Gson throw, which is logged and also gives null.
            String content = FileUtils.readFileUtf8(file);
            if (content != null) {
                return new Gson().fromJson(content, tClass);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * 返回指定格式的String类型
     *
     * @param i
     */
    public static String formatOneDecimal(double i) {
        // Always one decimal, so 2 gives "2.0", with the default locale's decimal mark.
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(i);
    }

    /**
     * 按照四舍五入保留指定小数位数
     *
     * @param origin
     *            原始浮点数
     * @param decimalDigit
     *            保留小数位数
     * @return 四舍五入保留小数位数后的浮点数
     */
    public static double roundTo(double origin, int decimalDigit) {
        // The value is scaled by 10 to the power of decimalDigit, rounded to a long and scaled
        // back: 3.14159 with 2 gives 314.159, then 314, then 3.14.
        double scale = Math.pow(10, decimalDigit);
        return Math.round(origin * scale) / scale;
    }

    /**
     * 在英文和中文之间进行性别文本的转换
     *
     * @param source
     *            原始文本
     * @param serverToNative
     *            转换方向，true 时由英文转换为中文，false 时由中文转换为英文
     * @return 转换后的文本，或者null
     */
    public static String translateGender(String source, boolean serverToNative) {
        // Blank input, including the text "null", gives null. In either direction any unknown
        // value maps to the "secret" form rather than null.
        if (isBlank(source)) return null;

        if (serverToNative) {
            if (source.equals("male")) {
                return "男";
            } else if (source.equals("female")) {
                return "女";
            } else {
                return "保密";
            }
        } else {
            if (source.equals("男")) {
                return "male";
            } else if (source.equals("女")) {
                return "female";
            } else {
                return "secret";
            }
        }
    }

    /**
     * 把空的字符串换成长度为0的字符串
     *
     * @param segment
     *            字符串
     * @return 字符串本身（非空）或者以空字符串代替的字符串（空）
     */
    public static String nullToEmpty(String segment) {
        return segment == null ? "" : segment;
    }

    /**
     * Builds names from a timestamp, adding a counter so that calls within the same second get
     * distinct names. lastTime and counter are plain fields, so callers must serialize access, as
     * the outer nextXxxName methods do by synchronizing on the instance.
     */
    public static class FileNameFormatter {

        public SimpleDateFormat dateFormat;
        /**
         * lastTime holds the milliseconds of the first name made in the current second, and
         * counter holds how many more names that second has had.
         */
        public long lastTime;
        public int counter;

        public FileNameFormatter(String pattern) {
            // The pattern is built without a Locale, so the default locale and time zone shape the
            // prefix.
            dateFormat = new SimpleDateFormat(pattern);
        }

        /** 同一秒内生成的名称追加递增序号 */
        public String nextName(long timeMillis) {
            Date d = new Date(timeMillis);
            String prefix = dateFormat.format(d);
            String suffix = "";

            // Seconds are compared, not milliseconds. From a fresh namer, 5000 ms gives the plain
            // prefix, 5400 ms gives prefix plus "_1", 5999 ms gives "_2", and 6000 ms starts over.
            // lastTime starts at 0, so a first call below 1000 ms already gets "_1".
            if (timeMillis / 1000 == lastTime / 1000) {
                counter++;
                suffix = "_" + counter;
            } else {
                lastTime = timeMillis;
                counter = 0;
            }

            return prefix + suffix;
        }
    }
}
