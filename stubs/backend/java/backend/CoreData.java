package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Lookups in the content data, the requesting user's state (wishlist, enrolled, purchased,
 * following, seek times) and the card and list shapes the core routes answer with. Item ids are
 * unique across courses, programmes, videos, episodes, events, mentors and lessons, so a user's
 * "TYPE:ID" entries are matched by id.
 */
final class CoreData {

    static final String IMG = "{base}media/image.png";
    static final String VIDEO = "{base}media/video.mp4";
    static final String AUDIO = "{base}media/audio.wav";
    static final String DOC = "{base}media/document.pdf";
    /** Items per page of every list; a dashboard row shows "view all" above LIMIT items. */
    static final int PAGE = 3;
    static final int LIMIT = 2;

    private final Backend b;

    CoreData(Backend b) {
        this.b = b;
    }

    // ---- plain JSON helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean flag(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k));
            }
        }
        return o;
    }

    static String yn(boolean v) {
        return v ? "Yes" : "No";
    }

    static int pageNo(Backend.Req req) {
        return Math.max(1, req.getInt("page_no", 1));
    }

    // ---- content lookups ----

    List<JsonObject> list(String name, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objects(b.array(name))) {
            if (keep.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Courses and programmes (layout null), or one of them. */
    List<JsonObject> courses(String layout, Predicate<JsonObject> keep) {
        List<JsonObject> out = "Programme".equals(layout) ? new ArrayList<>() : list("courses", keep);
        if (!"Course".equals(layout)) {
            out.addAll(list("programmes", keep));
        }
        return out;
    }

    JsonObject course(String id, String layout) {
        JsonObject c = find(id);
        return c != null && layout.equals(s(c, "layout")) ? c : null;
    }

    /** A course, programme, video, event or mentor by id; an episode id gives its series. */
    JsonObject find(String id) {
        for (String name : new String[]{"courses", "programmes", "videos", "events", "mentors"}) {
            JsonObject o = b.byId(name, id);
            if (o != null) {
                return o;
            }
        }
        for (JsonObject v : objects(b.array("videos"))) {
            if (episode(v, id) != null) {
                return v;
            }
        }
        return null;
    }

    static JsonObject episode(JsonObject video, String id) {
        for (JsonObject e : objects(arr(video, "episodes"))) {
            if (s(e, "id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** The course holding the lesson, with the lesson at index 1. */
    JsonObject[] lesson(String id) {
        for (JsonObject c : courses(null, x -> true)) {
            for (JsonObject ch : objects(arr(c, "chapters"))) {
                for (JsonObject l : objects(arr(ch, "e_classes"))) {
                    if (s(l, "id").equals(id)) {
                        return new JsonObject[]{c, l};
                    }
                }
            }
        }
        return null;
    }

    JsonObject mentor(String id) {
        return b.byId("mentors", id);
    }

    JsonObject category(String id) {
        return b.byId("categories", id);
    }

    /** The category of a category or sub-category id. */
    JsonObject parentCategory(String tasteId) {
        for (JsonObject c : objects(b.array("categories"))) {
            if (s(c, "id").equals(tasteId)) {
                return c;
            }
            for (JsonObject sub : objects(arr(c, "sub"))) {
                if (s(sub, "id").equals(tasteId)) {
                    return c;
                }
            }
        }
        return null;
    }

    String title(String tasteId) {
        JsonObject c = parentCategory(tasteId);
        if (c == null) {
            return "";
        }
        for (JsonObject sub : objects(arr(c, "sub"))) {
            if (s(sub, "id").equals(tasteId)) {
                return s(sub, "title");
            }
        }
        return s(c, "title");
    }

    static Predicate<JsonObject> taste(String tasteId) {
        return o -> tasteId.isEmpty() || tasteId.equals(s(o, "cat_id")) || tasteId.equals(s(o, "sub_cat_id"));
    }

    static boolean upcoming(JsonObject c) {
        return "2".equals(s(c, "push_live"));
    }

    static boolean onSale(JsonObject c) {
        return !s(c, "cost").equals(s(c, "final_cost"));
    }

    /** Items like the one named: its category without itself, else everything. */
    Predicate<JsonObject> related(String currentId) {
        JsonObject current = find(currentId);
        String cat = current == null ? "" : s(current, "cat_id");
        return o -> !s(o, "id").equals(currentId) && (cat.isEmpty() || cat.equals(s(o, "cat_id")));
    }

    // ---- the user's state ----

    static boolean has(JsonObject user, String list, String id) {
        for (JsonElement e : arr(user, list)) {
            String v = e.getAsString();
            if (v.substring(v.indexOf(':') + 1).equals(id)) {
                return true;
            }
        }
        return false;
    }

    static void put(JsonObject user, String list, String type, String id, boolean add) {
        if (!user.has(list)) {
            user.add(list, new JsonArray());
        }
        Iterator<JsonElement> it = user.getAsJsonArray(list).iterator();
        while (it.hasNext()) {
            String v = it.next().getAsString();
            if (v.substring(v.indexOf(':') + 1).equals(id)) {
                it.remove();
            }
        }
        if (add) {
            user.getAsJsonArray(list).add(type + ":" + id);
        }
    }

    static String seek(JsonObject user, String type, String id) {
        JsonObject times = user != null && user.has("seek_times") ? user.getAsJsonObject("seek_times") : new JsonObject();
        return times.has(type + ":" + id) ? times.get(type + ":" + id).getAsString() : "0";
    }

    /** Free courses, and those the user enrolled in or bought, open every lesson. */
    static boolean owns(JsonObject user, JsonObject course) {
        String id = s(course, "id");
        return "Free".equals(s(course, "free_paid")) || has(user, "purchased", id) || has(user, "enrolled", id);
    }

    static boolean canOpen(JsonObject user, JsonObject course, JsonObject lesson) {
        return owns(user, course) || flag(lesson, "preview") || has(user, "purchased", s(lesson, "id"));
    }

    /** A mentor's digital coaching is joined through the billing stand-in, which records it in "purchased". */
    static boolean coached(JsonObject user, String mentorId) {
        return has(user, "purchased", mentorId);
    }

    int enrolments(String id) {
        int n = 0;
        for (JsonObject u : objects(b.array("users"))) {
            if (has(u, "enrolled", id) || has(u, "purchased", id)) {
                n++;
            }
        }
        return n;
    }

    // ---- cards ----

    JsonObject card(JsonObject item, JsonObject user) {
        switch (s(item, "layout")) {
            case "Course":
            case "Programme":
                return article(item, user);
            case "Video":
                return video(item, user);
            case "Event":
                return event(item, user);
            default:
                return mentorCard(item, user);
        }
    }

    JsonObject article(JsonObject c, JsonObject user) {
        String id = s(c, "id");
        JsonObject o = copy(c, "id", "title", "layout", "punch_line", "currency", "cost", "final_cost", "free_paid",
                "push_live", "pre_booking_status");
        for (String k : new String[]{"banner", "big_banner", "detail_banner", "low_qty_banner", "mentor_banner"}) {
            o.addProperty(k, IMG);
        }
        o.addProperty("mentor_name", s(mentor(s(c, "mentor_id")), "name"));
        o.addProperty("discountAvailable", onSale(c));
        o.addProperty("purchase", yn(has(user, "purchased", id)));
        JsonObject rating = rating(c, 1);
        o.add("rating", rating.get("rating"));
        o.add("rating_persons", rating.get("rating_persons"));
        o.addProperty("wishlist", yn(has(user, "wishlist", id)));
        return o;
    }

    /** A series is shown as its first episode, which opens the episode page. */
    JsonObject video(JsonObject v, JsonObject user) {
        List<JsonObject> episodes = objects(arr(v, "episodes"));
        String id = episodes.isEmpty() ? s(v, "id") : s(episodes.get(0), "id");
        JsonObject o = copy(v, "title");
        o.addProperty("id", id);
        o.addProperty("video_id", s(v, "id"));
        o.addProperty("episode", yn(!episodes.isEmpty()));
        o.addProperty("mentor_name", s(mentor(s(v, "mentor_id")), "name"));
        o.addProperty("freePaid", true);
        o.addProperty("wishlist", yn(has(user, "wishlist", s(v, "id")) || has(user, "wishlist", id)));
        for (String k : new String[]{"mobile_big_banner", "mobile_small_banner", "mobile_small_banner_detail",
                "low_qty_bigBanner", "low_qty_mobile_small_banner_detail"}) {
            o.addProperty(k, IMG);
        }
        return o;
    }

    JsonObject event(JsonObject e, JsonObject user) {
        JsonObject o = copy(e, "id", "title", "start_date", "end_date");
        o.addProperty("banner", IMG);
        o.addProperty("low_qty_banner", IMG);
        o.addProperty("wishlist", yn(has(user, "wishlist", s(e, "id"))));
        return o;
    }

    JsonObject mentorCard(JsonObject m, JsonObject user) {
        JsonObject o = copy(m, "id", "name", "punch_line", "tag_line");
        o.addProperty("banner", IMG);
        o.addProperty("low_qty_banner", IMG);
        o.addProperty("wishlist", yn(has(user, "wishlist", s(m, "id"))));
        return o;
    }

    // ---- pages and rows ----

    /** One page of cards under key, with next_page (0 on the last page) and total_items. */
    JsonObject paged(String key, List<JsonObject> items, int pageNo, JsonObject user) {
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * PAGE; i < Math.min(items.size(), pageNo * PAGE); i++) {
            page.add(card(items.get(i), user));
        }
        JsonObject o = new JsonObject();
        o.add(key, page);
        o.addProperty("next_page", pageNo * PAGE < items.size() ? pageNo + 1 : 0);
        o.addProperty("total_items", items.size());
        return o;
    }

    /** A list row (DashBoardItemOdering): cards under "items" and, when given, also under altKey. */
    JsonObject row(String layout, String title, List<JsonObject> items, int pageNo, JsonObject user, String altKey, Object... extra) {
        JsonObject r = paged("items", items, pageNo, user);
        r.addProperty("layout", layout);
        r.addProperty("title", title);
        r.addProperty("limit", LIMIT);
        r.addProperty("see_all", "");
        r.add("subCategory", new JsonArray());
        for (int i = 0; i < extra.length; i += 2) {
            r.add((String) extra[i], Backend.GSON.toJsonTree(extra[i + 1]));
        }
        if (altKey != null) {
            r.add(altKey, r.get("items"));
        }
        return r;
    }

    JsonArray subs(JsonObject category) {
        JsonArray out = new JsonArray();
        for (JsonObject sub : objects(arr(category, "sub"))) {
            out.add(copy(sub, "id", "title"));
        }
        return out;
    }

    /** Average, counts per star and one page of reviews' paging fields. */
    JsonObject rating(JsonObject course, int pageNo) {
        List<JsonObject> reviews = objects(arr(course, "reviews"));
        int[] counts = new int[6];
        float sum = 0;
        for (JsonObject r : reviews) {
            int stars = Integer.parseInt(s(r, "rating"));
            counts[stars]++;
            sum += stars;
        }
        JsonObject o = new JsonObject();
        o.addProperty("rating", reviews.isEmpty() ? 0 : Math.round(sum * 10 / reviews.size()) / 10f);
        o.addProperty("rating_persons", String.valueOf(reviews.size()));
        String[] names = {"one_count", "two_count", "three_count", "four_count", "five_count"};
        for (int i = 0; i < 5; i++) {
            o.addProperty(names[i], counts[i + 1]);
        }
        o.addProperty("next_page", pageNo * PAGE < reviews.size() ? pageNo + 1 : 0);
        o.addProperty("total_items", reviews.size());
        return o;
    }

    JsonArray reviews(JsonObject course, int pageNo) {
        JsonArray out = new JsonArray();
        List<JsonObject> reviews = objects(arr(course, "reviews"));
        for (int i = (pageNo - 1) * PAGE; i < Math.min(reviews.size(), pageNo * PAGE); i++) {
            JsonObject r = reviews.get(i).deepCopy();
            r.addProperty("user_banner", IMG);
            out.add(r);
        }
        return out;
    }
}
