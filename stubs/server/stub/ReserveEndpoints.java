package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Course reservations of the stand-in. A group course runs as dated schedules ("courseSchedules",
 * type group_course); a private course runs on a coach's timetable for a day ("courseTimetables":
 * from start to end o'clock, bookable every slice minutes for the course's duration), and each
 * booked time becomes a schedule of type pt_course whose batchId is the timetable. Reservations
 * ("courseReserves") hold a member's places on a schedule; a canceled one holds none. Seeded
 * schedules and timetables name their day as "day", days from the stand-in's start, and their
 * hours as "start" and "end". An order for a course (data "ids", or "timetableIds" and "time",
 * and "num", kept as the order's data text) costs the online price for each place, and once paid
 * adds the reservations; cancelled, it cancels them.
 */
public class ReserveEndpoints {

    public final Backend backend;

    public ReserveEndpoints(Backend backend) {
        this.backend = backend;
    }

    public static void register(Backend b) {
        ReserveEndpoints r = new ReserveEndpoints(b);
        r.date("courseSchedules");
        r.date("courseTimetables");
        b.endpoints.put("club/club/club_course_schedule/getList", call -> r.list(call, "courseSchedules", "group_course"));
        b.endpoints.put("club/club/club_course_timetable/getList", call -> r.list(call, "courseTimetables", "pt_course"));
        b.endpoints.put("club/club/club_course_schedule/getReserveList", r::reserveList);
        b.endpoints.put("club/club/club_user_reserve/getListBySchedule", call -> r.reserves(call.data.get("id").getAsInt()));
        b.endpoints.put("club/club/club_course_timetable/getTimeList", r::timeList);
        for (String type : new String[]{"group_course", "pt_course"}) {
            PayEndpoints.ORDER_MAKERS.put(type, (backend, call) -> new ReserveEndpoints(backend).order(call));
            PayEndpoints.PAID_HANDLERS.put(type, (backend, order) -> new ReserveEndpoints(backend).reserve(order));
            PayEndpoints.CANCEL_HANDLERS.put(type, (backend, order) -> new ReserveEndpoints(backend).cancel(order));
        }
    }

    public static long dayStart(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Gives the seeded rows their date, weekday, startTime and endTime (epoch seconds). */
    public void date(String key) {
        for (JsonElement e : backend.state.getAsJsonArray(key)) {
            JsonObject row = e.getAsJsonObject();
            LocalDate day = LocalDate.now().plusDays(row.get("day").getAsInt());
            row.addProperty("date", dayStart(day));
            row.addProperty("weekday", day.getDayOfWeek().getValue());
            row.addProperty("startTime", dayStart(day) + Math.round(row.get("start").getAsFloat() * 3600));
            row.addProperty("endTime", dayStart(day) + Math.round(row.get("end").getAsFloat() * 3600));
        }
    }

    public JsonObject find(String key, int id) {
        return TableEndpoints.where(backend, key, "id", id).get(0);
    }

    public static int num(JsonObject row, String key) {
        return row.get(key).getAsInt();
    }

    /** The times booked on a private course timetable. */
    public List<JsonObject> booked(JsonObject timetable) {
        List<JsonObject> booked = new ArrayList<>();
        for (JsonObject row : TableEndpoints.where(backend, "courseSchedules", "batchId", num(timetable, "id"))) {
            if (row.get("type").getAsString().equals("pt_course")) {
                booked.add(row);
            }
        }
        return booked;
    }

    /** The places the live reservations of the schedules hold. */
    public int reserved(List<JsonObject> schedules) {
        int places = 0;
        for (JsonObject schedule : schedules) {
            for (JsonObject reserve : TableEndpoints.where(backend, "courseReserves", "targetId", num(schedule, "id"))) {
                places += reserve.get("status").getAsString().equals("canceled") ? 0 : num(reserve, "num");
            }
        }
        return places;
    }

    /** The row as the app reads it, with its course, its coach and the places taken on the schedules. */
    public JsonObject show(JsonObject row, String courseKey, String coachKey, List<JsonObject> schedules) {
        JsonObject copy = row.deepCopy();
        copy.add(courseKey, find("courses", num(row, "courseId")));
        List<JsonObject> coach = TableEndpoints.where(backend, "roles", "userId", num(row, "coachId"));
        copy.add(coachKey, coach.isEmpty() ? null : coach.get(0));
        copy.addProperty("reservedStudentNum", reserved(schedules));
        return copy;
    }

    /** The club's rows of the type from startDate to endDate, of the coach if one is given, by time; a page of limit. */
    public JsonElement list(Backend.Call call, String key, String type) {
        long from = dayStart(LocalDate.parse(call.str("startDate")));
        long to = dayStart(LocalDate.parse(call.str("endDate")).plusDays(1));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : TableEndpoints.where(backend, key, "clubId", (int) MemberEndpoints.clubId(call))) {
            if (row.get("type").getAsString().equals(type) && num(row, "date") >= from && num(row, "date") < to
                    && (!call.data.has("coachId") || num(row, "coachId") == call.data.get("coachId").getAsInt())) {
                rows.add(show(row, "course", "coach", type.equals("pt_course") ? booked(row) : Collections.singletonList(row)));
            }
        }
        rows.sort(Comparator.comparingInt(row -> num(row, "startTime")));
        int limit = call.data.get("limit").getAsInt();
        int skip = Math.min(rows.size(), (call.data.get("page").getAsInt() - 1) * limit);
        JsonArray list = new JsonArray();
        rows.subList(skip, Math.min(rows.size(), skip + limit)).forEach(list::add);
        JsonObject value = new JsonObject();
        value.addProperty("total", String.valueOf(rows.size()));
        value.add("list", list);
        return value;
    }

    /** The reservations of a schedule, each with its member and the schedule's times. */
    public JsonArray reserves(int scheduleId) {
        JsonObject schedule = find("courseSchedules", scheduleId);
        JsonArray list = new JsonArray();
        for (JsonObject reserve : TableEndpoints.where(backend, "courseReserves", "targetId", scheduleId)) {
            JsonObject copy = reserve.deepCopy();
            copy.addProperty("startTime", num(schedule, "startTime"));
            copy.addProperty("endTime", num(schedule, "endTime"));
            for (JsonObject member : TableEndpoints.where(backend, "members", "userId", num(reserve, "userId"))) {
                if (num(member, "clubId") == num(reserve, "clubId")) {
                    copy.add("userInfo", member);
                }
            }
            list.add(copy);
        }
        return list;
    }

    /**
     * The schedules of the date with their reservations: all of them, or the group course "id",
     * or the times booked on the private course timetable "batchId".
     */
    public JsonElement reserveList(Backend.Call call) {
        long day = dayStart(LocalDate.parse(call.str("date")));
        String type = call.str("type");
        String key = "group_course".equals(type) ? "id" : "batchId";
        JsonArray list = new JsonArray();
        int places = 0;
        for (JsonObject row : TableEndpoints.where(backend, "courseSchedules", "clubId", (int) MemberEndpoints.clubId(call))) {
            if (num(row, "date") == day && (type == null || row.get("type").getAsString().equals(type) && num(row, key) == call.data.get(key).getAsInt())) {
                JsonObject schedule = show(row, "courseInfo", "coachInfo", Collections.singletonList(row));
                schedule.addProperty("payRule", row.get("payRule").toString());
                schedule.add("reserveList", reserves(num(row, "id")));
                places += num(schedule, "reservedStudentNum");
                list.add(schedule);
            }
        }
        JsonObject value = new JsonObject();
        value.addProperty("courseNum", list.size());
        value.addProperty("reserveNum", places);
        value.add("list", list);
        return value;
    }

    /** Whether the timetable's booked times leave no place in the period from start to end. */
    public boolean taken(JsonObject timetable, long start, long end) {
        for (JsonObject booked : booked(timetable)) {
            if (num(booked, "startTime") < end && start < num(booked, "endTime")
                    && reserved(Collections.singletonList(booked)) >= num(timetable, "studentNum")) {
                return true;
            }
        }
        return false;
    }

    /** The times of the timetable still free for the course's duration, every slice minutes. */
    public JsonElement timeList(Backend.Call call) {
        JsonObject timetable = find("courseTimetables", call.data.get("id").getAsInt());
        int duration = num(find("courses", num(timetable, "courseId")), "duration") * 60;
        JsonArray times = new JsonArray();
        for (long start = num(timetable, "startTime"); start + duration <= num(timetable, "endTime"); start += num(timetable, "slice") * 60) {
            if (!taken(timetable, start, start + duration)) {
                JsonObject time = new JsonObject();
                time.addProperty("start", start);
                times.add(time);
            }
        }
        return times;
    }

    /** The unpaid order for places on a course: the online price for each place (nothing if free or not sold online). */
    public JsonObject order(Backend.Call call) {
        JsonObject data = call.data.getAsJsonObject("data");
        JsonObject row = data.has("timetableIds") ? find("courseTimetables", data.getAsJsonArray("timetableIds").get(0).getAsInt())
                : find("courseSchedules", data.getAsJsonArray("ids").get(0).getAsInt());
        String online = row.getAsJsonObject("payRule").get("online").getAsString();
        JsonObject line = new JsonObject();
        line.addProperty("name", find("courses", num(row, "courseId")).get("title").getAsString());
        line.addProperty("price", num(row, "settle") == 0 || online.equals("null") ? 0 : Float.parseFloat(online));
        line.addProperty("num", num(data, "num"));
        JsonObject order = new JsonObject();
        order.add("title", line.get("name"));
        order.add("goods", new JsonArray());
        order.getAsJsonArray("goods").add(line);
        order.addProperty("data", data.toString());
        return order;
    }

    /** The private course's booked time on the timetable's day, made when it is the first booking. */
    public int bookedTime(JsonObject timetable, String time) {
        long start = num(timetable, "date") + LocalTime.parse(time).toSecondOfDay();
        for (JsonObject booked : booked(timetable)) {
            if (num(booked, "startTime") == start) {
                return num(booked, "id");
            }
        }
        JsonObject booked = timetable.deepCopy();
        int duration = num(find("courses", num(timetable, "courseId")), "duration") * 60;
        booked.addProperty("id", MemberEndpoints.maxOf(backend.state.getAsJsonArray("courseSchedules"), "id") + 1);
        booked.addProperty("batchId", num(timetable, "id"));
        booked.addProperty("startTime", start);
        booked.addProperty("endTime", start + duration);
        booked.addProperty("start", (start - num(timetable, "date")) / 3600f);
        booked.addProperty("end", (start + duration - num(timetable, "date")) / 3600f);
        backend.state.getAsJsonArray("courseSchedules").add(booked);
        return num(booked, "id");
    }

    /** A paid course order: the member's reservation of its places on each schedule it names. */
    public void reserve(JsonObject order) {
        JsonObject data = JsonParser.parseString(order.get("data").getAsString()).getAsJsonObject();
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : data.getAsJsonArray(data.has("timetableIds") ? "timetableIds" : "ids")) {
            ids.add(data.has("timetableIds") ? bookedTime(find("courseTimetables", id.getAsInt()), data.get("time").getAsString()) : id.getAsInt());
        }
        JsonArray reserves = backend.state.getAsJsonArray("courseReserves");
        for (int id : ids) {
            JsonObject schedule = find("courseSchedules", id);
            JsonObject reserve = new JsonObject();
            reserve.addProperty("id", MemberEndpoints.maxOf(reserves, "id") + 1);
            reserve.add("clubId", schedule.get("clubId"));
            reserve.add("userId", order.get("userId"));
            reserve.add("courseId", schedule.get("courseId"));
            reserve.add("coachId", schedule.get("coachId"));
            reserve.add("targetType", schedule.get("type"));
            reserve.addProperty("targetId", id);
            reserve.add("num", data.get("num"));
            reserve.addProperty("status", "reserved");
            reserve.add("orderId", order.get("id"));
            reserve.add("payment", order.get("payment"));
            reserve.addProperty("income", PayEndpoints.round(PayEndpoints.num(order, "amount") / ids.size()));
            reserve.addProperty("createdTime", PayEndpoints.now());
            reserves.add(reserve);
        }
    }

    /** A cancelled course order: the reservations it paid for hold no places. */
    public void cancel(JsonObject order) {
        for (JsonObject reserve : TableEndpoints.where(backend, "courseReserves", "orderId", num(order, "id"))) {
            reserve.addProperty("status", "canceled");
        }
    }
}
