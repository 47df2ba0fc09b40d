/*
 * Gathers the app's fixed values as static fields: type names that SpHelper.getStringByType
 * compares against, network codes and labels, server base addresses, relative API paths grouped by
 * service module, storage bucket names, preference and broadcast keys, payment-type label arrays,
 * and one shared mutable set. The relative paths have no leading slash, so they join directly onto
 * a base that ends in a slash. Most fields are compile-time constants, so their values are copied
 * into calling classes when those compile. The arrays and pendingSet are not constants, so changes
 * to them are seen by all code at run time.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * All members are static, so read them as AppConstants.NAME rather than through an instance.
 */
public class AppConstants {
    /**
     * APP_TAG and APP_NAME hold the same text, so code keyed on either one sees the same value.
     */
    public static final String APP_TAG = "acmeclub_admin";
    public static final String APP_NAME = "acmeclub_admin";
    public static final String KEY_VALUE = "value";
    public static final String KEY_SHOW_NOTIFY = "is_show_notify";
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MAP_KEY = "YOUR_MAP_KEY";
    public static final String CONTENT_URI_PREFIX = "content://";
    public static final String PACKAGE_NAME = "com.melritia.admin";
    /**
     * Computed at compile time as the scheme prefix followed directly by PACKAGE_NAME, so renaming
     * the package constant also changes this authority.
     */
    public static final String CONTENT_AUTHORITY_URI = CONTENT_URI_PREFIX + PACKAGE_NAME;
    /**
     * A four-letter text, not a null reference; VALUE_NULL_STRING.equals(null) is false, so code
     * that must treat both as empty has to check each case.
     */
    public static final String VALUE_NULL_STRING = "null";
    public static final String PATH_SEPARATOR = "/";
    /**
     * SpHelper.getStringByType compares these names ignoring case to pick the typed getter, so
     * "INT" or "Int" select the same branch as "int".
     */
    public static final String TYPE_NAME_STRING = "string";
    public static final String TYPE_NAME_INT = "int";
    public static final String TYPE_NAME_LONG = "long";
    public static final String TYPE_NAME_FLOAT = "float";
    public static final String TYPE_NAME_BOOLEAN = "boolean";
    public static final String MATCH_CONTAIN = "contain";
    public static final String MATCH_CLEAN = "clean";
    public static final String MATCH_DEFAULT = "default";

    // Network types
    public static final int NET_UNKNOWN = 0;
    /**
     * NET_ONE_ALT aliases NET_ONE (both 1), and NET_THREE and TYPE_THREE are both 3. An equality
     * check cannot tell the two names in a pair apart, and a switch cannot list both as separate
     * cases.
     */
    public static final int NET_ONE = 1;
    public static final int NET_THREE = 3;
    public static final int NET_ONE_ALT = NET_ONE;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    /**
     * Lower-case text labels for network kinds; they are separate from the int codes above, and no
     * mapping between the two is defined here.
     */
    public static final String NET_NONE = "none";
    public static final String NET_2G = "2g";
    public static final String NET_3G = "3g";
    public static final String NET_4G = "4g";
    public static final String NET_WIFI = "wifi";

    // Server URLs and API paths
    public static final String BASE_URL = "https://m.acmeclub.example";
    /**
     * BASE_URL_ALT and BASE_URL_ALT_SLASH hold identical text, as do BASE_URL_SLASH and
     * BASE_URL_SLASH_2. BASE_URL alone lacks a trailing slash, so joining it to a relative path
     * below needs PATH_SEPARATOR in between, while the slash-ended bases take a path directly.
     */
    public static final String BASE_URL_ALT = "https://m.acmeclub2.example/";
    public static final String BASE_URL_SLASH = "https://m.acmeclub.example/";
    public static final String BASE_URL_ALT_SLASH = "https://m.acmeclub2.example/";
    public static final String BASE_URL_SLASH_2 = "https://m.acmeclub.example/";
    /**
     * In each relative path the first segment names the service module, such as card, settings,
     * user or order. The second segment is club for most calls and api for login, SMS, account
     * binding, club list and create, version check and upload credentials.
     */
    public static final String URL_CARD_CATEGORIES = "card/club/card_category/categories";
    public static final String URL_CARD_OPTIONS = "card/club/card_option/options";
    public static final String URL_CHECK_APP_VERSION = "settings/api/mobile/checkAppVersion";
    /**
     * URL_STATIC_HOST and URL_OSS_ENDPOINT are absolute addresses, not paths, so they must not be
     * joined onto a base; only the static host ends in a slash.
     */
    public static final String URL_STATIC_HOST = "https://static001.acmeclub.example/";
    public static final String URL_OSS_ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";
    public static final String URL_UPLOAD_STS = "settings/api/upload/getSts";
    public static final String URL_MEMBER_ADD = "user/club/member/add";
    public static final String URL_USER_CARDS = "card/club/card/getUserCards";
    /**
     * Alias holding the same path as URL_USER_CARDS, so either name reaches the same endpoint.
     */
    public static final String URL_USER_CARDS_ALT = URL_USER_CARDS;
    public static final String URL_MEMBER_SEARCH = "user/club/member/search";
    public static final String URL_ROLE_COACHES = "user/club/role/coaches";
    public static final String URL_ROLE_SELLERS = "user/club/role/sellers";
    public static final String URL_ROLE_STAFFS = "user/club/role/staffs";
    public static final String URL_ROLE_INFO_BY_USER = "user/club/role/infoByUserId";
    public static final String URL_ORDER_SHOW = "order/club/order/show";
    public static final String URL_ORDER_CREATE = "order/club/order/create";
    public static final String URL_USABLE_COUPONS = "application/club/coupon_user/usableCoupons";
    public static final String URL_ORDER_CREATE_BAR = "order/club/order/createBar";
    public static final String URL_ORDER_INFO = "order/club/order/info";
    public static final String URL_ORDER_CANCEL = "order/club/order/cancel";

    /**
     * Locker paths cover listing, regions, details, borrow, return and history, all under the
     * checkin module.
     */
    public static final String URL_LOCKERS = "checkin/club/locker/lockers";
    public static final String URL_LOCKER_REGIONS = "checkin/club/locker_region/regions";
    public static final String URL_LOCKER_INFO = "checkin/club/locker/info";
    public static final String URL_LOCKER_BORROW = "checkin/club/locker/borrow";
    public static final String URL_LOCKER_BACK = "checkin/club/locker/back";
    public static final String URL_LOCKER_LOGS = "checkin/club/locker_log/logs";

    /**
     * Table paths sit under the table module, and the third segment picks the resource: table,
     * table_region, table_device or table_relation.
     */
    public static final String URL_TABLE_REGIONS = "table/club/table_region/regions";
    public static final String URL_TABLES = "table/club/table/tables";
    public static final String URL_TABLE_INFO = "table/club/table/info";
    public static final String URL_TABLE_OPEN = "table/club/table/open";
    public static final String URL_TABLE_CLOSE = "table/club/table/close";
    public static final String URL_TABLE_PAUSE = "table/club/table/pause";
    public static final String URL_TABLE_RESUME = "table/club/table/resume";
    public static final String URL_TABLE_OPEN_SNAP = "table/club/table/openSnap";
    public static final String URL_TABLE_CLOSE_SNAP = "table/club/table/closeSnap";
    public static final String URL_TABLE_DEVICE_CLEAN_ALL = "table/club/table_device/cleanAll";
    public static final String URL_TABLE_DEVICE_DELETE = "table/club/table_device/delete";
    public static final String URL_TABLE_DEVICES = "table/club/table_device/devices";
    public static final String URL_TABLE_ADD_PREPAY = "table/club/table/addPrePay";
    public static final String URL_TABLE_ADD_COMMODITY = "table/club/table/addCommodity";
    public static final String URL_TABLE_EDIT_COMMODITY = "table/club/table/editCommodity";
    public static final String URL_TABLE_ADD_REMIND = "table/club/table/addRemind";
    public static final String URL_TABLE_SWAP = "table/club/table/swap";
    public static final String URL_TABLE_MERGE = "table/club/table/merge";
    public static final String URL_TABLE_RELATIONS = "table/club/table_relation/relations";
    public static final String URL_RELATIONS_BY_CODE = "table/club/table_relation/relationsByCode";
    public static final String URL_TABLE_RELATION_INFO = "table/club/table_relation/info";
    public static final String URL_TABLE_RELATION_USING = "table/club/table_relation/using";

    /**
     * Device control paths use the iot module, the online and offline paths use the push module,
     * and the notification paths use the message module.
     */
    public static final String URL_DEVICE_BIND = "iot/club/device/bind";
    public static final String URL_DEVICE_SWITCH_ON = "iot/club/device/switchOn";
    public static final String URL_DEVICE_SWITCH_OFF = "iot/club/device/switchOff";
    public static final String URL_DEVICE_OTA = "iot/club/device/ota";
    public static final String URL_LIGHT_MODE_ON = "iot/club/device/lightModeOn";
    public static final String URL_LIGHT_MODE_OFF = "iot/club/device/lightModeOff";
    public static final String URL_CLEAN_WIFI = "iot/club/device/cleanWifi";
    public static final String URL_CLEAN_WIFI_ALL = "iot/club/device/cleanWifiAll";
    public static final String URL_DEVICE_ONLINE = "push/club/push_device/online";
    public static final String URL_DEVICE_OFFLINE = "push/club/push_device/offline";
    public static final String URL_NOTIFICATION_EVENTS = "message/club/notification/events";
    public static final String URL_NOTIFICATION_COUNTS = "message/club/notification/eventCounts";
    public static final String URL_NOTIFICATION_PROCESS = "message/club/notification/process";

    /**
     * Course paths use club both as the module and as the access segment, for example
     * club/club/club_course_schedule/getList.
     */
    public static final String URL_COURSE_TIMETABLE_LIST = "club/club/club_course_timetable/getList";
    public static final String URL_COURSE_SCHEDULE_LIST = "club/club/club_course_schedule/getList";
    public static final String URL_TIMETABLE_TIME_LIST = "club/club/club_course_timetable/getTimeList";
    public static final String URL_SCHEDULE_RESERVE_LIST = "club/club/club_course_schedule/getReserveList";
    public static final String URL_RESERVE_BY_SCHEDULE = "club/club/club_user_reserve/getListBySchedule";
    public static final String URL_RESERVE_BY_TIMETABLE = "club/club/club_user_reserve/getListByTimetable";

    public static final String URL_LOGIN_CHECK = "user/api/login/login_check";
    public static final String URL_SCREEN_CHECK = "user/api/login/screen_check";
    public static final String URL_WX_LOGIN = "user/api/login/wx_app";
    public static final String URL_SMS_SEND = "user/api/sms/send";
    public static final String URL_BIND_MOBILE = "user/api/user/bindMobile";
    public static final String URL_CLUB_LIST_BY_USER = "club/api/club/getListByUser";
    public static final String URL_CLUB_CREATE = "club/api/club/create";
    /**
     * Unlike the two api club paths above it, this one uses the club access segment.
     */
    public static final String URL_CLUB_INFO = "club/club/club/getInfo";
    public static final String URL_CHECKIN_IGNORE = "checkin/club/check_in/ignore";
    public static final String URL_CHECKIN_SETTING = "checkin/club/check_in/getSetting";

    /**
     * Commodity, commodity order and income statistics paths, all with the club access segment.
     */
    public static final String URL_COMMODITY_ALL = "commodity/club/commodity/getAll";
    public static final String URL_COMMODITY_ORDER_LIST = "commodity/club/commodity_order/getList";
    public static final String URL_COMMODITY_ORDER_INFO = "commodity/club/commodity_order/getInfo";
    public static final String URL_INCOME_STATS = "club/club/statistics_income/income";

    // OSS constants
    public static final String OSS_BUCKET_FILE = "ibl-file";
    public static final String OSS_BUCKET_NAME = "acmeclub";

    // Preferences keys
    public static final String PREF_ACCOUNTS = "accounts";
    public static final String PREF_USER_INFO = "userInfo";
    public static final String PREF_NEED_VERSION_UP = "setting_need_version_up";

    // Broadcast actions
    public static final String ACTION_REFRESH_DATA = "com.melritia.admin.refresh_data";
    public static final String ACTION_CLIPBOARD_MODIFIED = "broadcast_clipboard_listen_service_modified";
    public static final String ACTION_APP_PRIVACY = "com.melritia.admin.app_privacy";
    public static final String ACTION_PRIVACY_AGREE = "com.melritia.admin.app_privacy_aggree";

    // Broadcast keys
    public static final String KEY_TOTAL_SWITCH_BROADCAST = "total_switch_broadcast";
    public static final String KEY_SCREEN_CAPTURE_BROADCAST = "notify_screen_capture_over_broadcast";

    // Payment types arrays
    public static final String[] PAYMENT_TYPES_WITH_MEMBER_CARD = {"会员卡", "现金", "刷卡", "转账", "其他"};
    /**
     * Each other array is PAYMENT_TYPES_ALL with some entries removed and the remaining order
     * kept.
     */
    public static final String[] PAYMENT_TYPES_ALL = {"微信支付", "支付宝", "会员卡", "现金", "刷卡", "转账", "其他"};
    public static final String[] PAYMENT_TYPES_NO_MEMBER_CARD = {"微信支付", "支付宝", "现金", "刷卡", "转账", "其他"};
    public static final String[] PAYMENT_TYPES_WECHAT_ALIPAY = {"微信支付", "支付宝"};
    public static final String[] PAYMENT_TYPES_WECHAT = {"微信支付"};
    public static final String[] PAYMENT_TYPES_ALIPAY = {"支付宝"};
    public static final String[] PAYMENT_TYPES_MEMBER_CARD = {"会员卡"};

    /**
     * A static, non-final plain HashSet, so any code may replace or change it. It has no iteration
     * order, repeated adds leave one entry, and use from several threads needs outside
     * synchronization.
     */
    public static Set<String> pendingSet = new HashSet<>();
}
