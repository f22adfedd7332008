/*
 * Serves a mobile app's account, catalogue, detail, wishlist, enrolment, follow and search
 * endpoints from the in-memory JSON tree held in Backend.data, imitating that app's server rather
 * than reproducing it. register() builds a CoreData helper over the same Backend and then
 * registers every path once through on(). on() wraps each handler so that it runs only while the
 * maintenance object's status is "2"; the two general_v2/maintenance routes bypass that wrapper so
 * the app can still read the maintenance state. Handlers read request fields, find users and items
 * through Backend and CoreData, and change user objects in place (session token, wishlist,
 * enrolled, following, categories, seek_times), so later requests see those changes. List answers
 * are built from CoreData.row results, and rows() drops rows whose items array is empty. Most
 * detail answers start from a fresh copy of plan_setting, and banners and media links are the
 * fixed IMG, VIDEO, AUDIO and DOC constants.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import static backend.Backend.error;
import static backend.Backend.obj;
import static backend.CoreData.AUDIO;
import static backend.CoreData.DOC;
import static backend.CoreData.IMG;
import static backend.CoreData.PAGE;
import static backend.CoreData.VIDEO;
import static backend.CoreData.arr;
import static backend.CoreData.copy;
import static backend.CoreData.flag;
import static backend.CoreData.has;
import static backend.CoreData.objects;
import static backend.CoreData.pageNo;
import static backend.CoreData.s;
import static backend.CoreData.seek;
import static backend.CoreData.taste;
import static backend.CoreData.yn;

/**
 * Accounts, launch, content, detail pages, wishlist, enrolment, follow, search and purchases
 * list. Every answer except the maintenance ones is {"_maintenance": "ON"} while the data's
 * maintenance status is not "2".
 */
final class CoreRoutes {

    private static final String V = "app-v2/";
    private static final String SIGN_IN_AGAIN = "Your session has ended. Please sign in again.";

    private final Backend b;
    private final CoreData d;

    private CoreRoutes(Backend backend) {
        b = backend;
        d = new CoreData(backend);
    }

    static void register(Backend backend) {
        new CoreRoutes(backend).routes();
    }

    private JsonObject maintenance() {
        return b.data.getAsJsonObject("maintenance");
    }

    private void on(String path, Backend.Handler handler) {
        b.route(path, req -> "2".equals(s(maintenance(), "status")) ? handler.handle(req) : obj("_maintenance", "ON"));
    }

    private JsonObject plan() {
        return b.data.getAsJsonObject("plan_setting").deepCopy();
    }

    /** The user's "next episode" playback setting, kept by the settings routes. */
    private String nextEpisode(JsonObject user) {
        JsonObject all = b.data.has("user_settings") ? b.data.getAsJsonObject("user_settings") : new JsonObject();
        JsonObject settings = user != null && all.has(s(user, "userId")) ? all.getAsJsonObject(s(user, "userId")) : null;
        return settings != null && settings.has("next_episode") ? settings.get("next_episode").getAsString() : "Auto Play";
    }

    private static JsonObject success(String message) {
        return obj("success", message);
    }

    private void routes() {
        accounts();
        launch();
        lists();
        details();
        userState();
        search();
    }

    // ---- sign in, sign up, sign out ----

    private static JsonObject session(JsonObject u) {
        u.addProperty("userToken", UUID.randomUUID().toString());
        return obj("userId", s(u, "userId"), "userToken", s(u, "userToken"), "service_code", s(u, "service_code"),
                "dashboard", flag(u, "dashboard"));
    }

    private JsonObject newUser(String email, String password, String first, String last, String image) {
        JsonArray users = b.array("users");
        String id = String.valueOf(users.size() + 1);
        JsonObject u = obj("userId", id, "email", email, "password", password, "first_name", first, "last_name", last,
                "image", image.isEmpty() ? IMG : image, "service_code", "SC" + (1000 + users.size() + 1), "dashboard", false,
                "active", true, "categories_chosen", false, "categories", new JsonArray(), "wishlist", new JsonArray(),
                "enrolled", new JsonArray(), "purchased", new JsonArray(), "following", new JsonArray(), "seek_times", new JsonObject());
        users.add(u);
        return u;
    }

    private static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private void accounts() {
        on(V + "login_v2/normal_login", req -> {
            JsonObject u = b.userByEmail(req.get("data[User][email]"));
            String password = req.get("data[User][password]");
            if (u == null || password.isEmpty() || !password.equals(s(u, "password"))) {
                return error("The e-mail or password is incorrect.");
            }
            if (!flag(u, "active")) {
                return obj("inactive", "This account is inactive. Please contact support.");
            }
            return session(u);
        });
        on(V + "login_v2/fb_login", req -> {
            String email = req.get("email").trim();
            if (!validEmail(email)) {
                return error("Facebook did not share a valid e-mail address.");
            }
            JsonObject u = b.userByEmail(email);
            if (u == null) {
                u = newUser(email, "", req.get("firstname"), "", req.get("image"));
            }
            return flag(u, "active") ? session(u) : obj("inactive", "This account is inactive. Please contact support.");
        });
        on(V + "register_v2/register", req -> {
            String email = req.get("email").trim();
            String[] fields = {req.get("firstname").trim(), req.get("lastname").trim(), email, req.get("password")};
            for (String field : fields) {
                if (field.isEmpty()) {
                    return error("Please fill in every field.");
                }
            }
            if (!validEmail(email)) {
                return error("Please enter a valid e-mail address.");
            }
            if (b.userByEmail(email) != null) {
                return error("An account with this e-mail address already exists.");
            }
            return session(newUser(email, fields[3], fields[0], fields[1], ""));
        });
        on(V + "forgot_password_v2/forgot_password", req -> {
            JsonObject u = b.userByEmail(req.get("email"));
            return u == null ? error("No account uses this e-mail address.")
                    : success("We have sent a link to reset your password to " + s(u, "email") + ".");
        });
        on(V + "login_v2/logout", req -> {
            JsonObject u = b.user(req);
            if (u != null) {
                u.remove("userToken");
            }
            return success("You have signed out.");
        });
        on(V + "general_v2/save_fb_img", req -> {
            JsonObject u = b.user(req);
            if (u == null) {
                return error(SIGN_IN_AGAIN);
            }
            if (!req.get("image").isEmpty()) {
                u.addProperty("image", req.get("image"));
            }
            return success("Image saved.");
        });
        on(V + "customer_v2/user_detail", req -> {
            JsonObject u = b.user(req);
            return u == null ? error(SIGN_IN_AGAIN)
                    : obj("customer", copy(u, "userId", "first_name", "last_name", "email", "image", "service_code"));
        });
        on(V + "general_v2/save_login_history", req -> {
            JsonObject u = b.user(req);
            if (u == null) {
                return error(SIGN_IN_AGAIN);
            }
            if (!u.has("login_history")) {
                u.add("login_history", new JsonArray());
            }
            u.getAsJsonArray("login_history").add(req.get("login_with") + " " + req.get("device_name"));
            return flag(u, "categories_chosen") ? success("Saved.") : obj("_category", "Choose the topics you like.");
        });
        on(V + "general_v2/save_token", req -> {
            JsonObject u = b.user(req);
            if (u == null) {
                return error(SIGN_IN_AGAIN);
            }
            u.addProperty("push_token", req.get("token"));
            return success("Saved.");
        });
        on(V + "log_v2/add_event_log", req -> success("Logged."));
    }

    // ---- launch, static pages, categories ----

    private void launch() {
        b.route(V + "general_v2/maintenance", req -> copy(maintenance(), "logo", "heading", "text", "status"));
        b.route(V + "general_v2/maintenance_notification", req -> {
            String notice = s(maintenance(), "notification_text");
            return obj("main_status", "2".equals(s(maintenance(), "status")) ? "2" : "1", "status", notice.isEmpty() ? "2" : "1",
                    "notification_text", notice);
        });
        on(V + "general_v2/android_app_version", req -> b.data.getAsJsonObject("app_version"));
        on("appdomains/item_type", req -> {
            String[] parts = req.get("url").replaceAll("[?#].*$", "").split("/");
            if (parts.length >= 2) {
                String id = parts[parts.length - 1];
                JsonObject item = d.find(id);
                if (item != null && s(item, "layout").equalsIgnoreCase(parts[parts.length - 2])) {
                    return obj("id", id, "type", s(item, "layout"));
                }
            }
            return error("This link does not open anything in the app.");
        });
        on(V + "homepage_v2/homepage", req -> b.data.getAsJsonObject("welcome"));
        on(V + "subscription_v2/terms_and_conditions", req -> obj("content", b.array("terms")));
        on(V + "subscription_v2/privacy_policy", req -> obj("content", b.array("privacy")));
        on(V + "general_v2/about_us_android", req -> obj("about_us_text", b.data.get("about_us")));
        on(V + "contact_v2/contact_support", req -> {
            String[] keys = {"support_first_name", "support_last_name", "contact_email", "country_code", "contact_mobile", "contact_message"};
            JsonObject request = new JsonObject();
            for (String key : keys) {
                if (req.get(key).trim().isEmpty()) {
                    return error("Please fill in every field.");
                }
                request.addProperty(key, req.get(key).trim());
            }
            if (!validEmail(req.get("contact_email").trim())) {
                return error("Please enter a valid e-mail address.");
            }
            b.array("contact_requests").add(request);
            return success("Thank you, our support team will contact you soon.");
        });
        on("general_v2/eclass_icons", req -> {
            JsonArray icons = new JsonArray();
            for (JsonElement type : b.array("eclass_types")) {
                icons.add(obj("type", type, "banner", IMG));
            }
            return obj("EclassTypes", icons);
        });
        on(V + "category_v2/categories", req -> {
            JsonObject u = b.user(req);
            JsonArray categories = new JsonArray();
            for (JsonObject c : objects(b.array("categories"))) {
                JsonObject category = copy(c, "id", "title");
                category.addProperty("banner", IMG);
                category.add("sub", d.subs(c));
                categories.add(category);
            }
            JsonObject answer = obj("category", categories, "staticCategoriesSize", 0,
                    "is_static_content", false, "subscription_popup", yn(u != null && !flag(u, "dashboard")),
                    "subs_popup_duration", "Every Day");
            if (u != null) {
                answer.add("userData", obj("userName", (s(u, "first_name") + " " + s(u, "last_name")).trim(),
                        "userImage", s(u, "image"), "unreadMessages", unread(u)));
            }
            return answer;
        });
        on("category_v2/user_categories", req -> {
            JsonArray categories = new JsonArray();
            for (JsonObject c : objects(b.array("categories"))) {
                JsonObject category = copy(c, "id", "title");
                category.addProperty("banner_three", IMG);
                categories.add(category);
            }
            return obj("category_choose", "2", "category", categories);
        });
        on("category_v2/save_user_category", req -> {
            JsonObject u = b.user(req);
            if (u == null) {
                return error(SIGN_IN_AGAIN);
            }
            JsonArray chosen = new JsonArray();
            for (String id : req.get("categories").split(",")) {
                if (d.category(id.trim()) != null && !chosen.contains(new JsonPrimitive(id.trim()))) {
                    chosen.add(id.trim());
                }
            }
            if (chosen.size() < 2) {
                return error("Please choose at least 2 categories.");
            }
            u.add("categories", chosen);
            u.addProperty("categories_chosen", true);
            return success("Your interests are saved.");
        });
        on("category_v2/skip_user_category", req -> {
            JsonObject u = b.user(req);
            if (u == null) {
                return error(SIGN_IN_AGAIN);
            }
            u.addProperty("categories_chosen", true);
            return success("Skipped.");
        });
    }

    /** The user's messages (their own and those to everyone) that they have not seen. */
    private int unread(JsonObject u) {
        int n = 0;
        String id = s(u, "userId");
        for (JsonObject m : objects(arr(b.data, "messages"))) {
            if ((s(m, "user_id").isEmpty() || s(m, "user_id").equals(id)) && !arr(m, "seen_by").contains(new JsonPrimitive(id))) {
                n++;
            }
        }
        return n;
    }

    // ---- dashboard, tabs, see all, list pages ----

    private List<JsonObject> mayLike(JsonObject user) {
        List<String> mine = new ArrayList<>();
        for (JsonElement e : arr(user, "categories")) {
            mine.add(e.getAsString());
        }
        List<JsonObject> out = d.courses(null, c -> !has(user, "purchased", s(c, "id")) && !has(user, "enrolled", s(c, "id")));
        out.sort(Comparator.comparing((JsonObject c) -> !mine.contains(s(c, "cat_id"))));
        return out;
    }

    private JsonObject dashboard(JsonObject user) {
        JsonArray slider = new JsonArray();
        for (JsonObject slide : objects(b.array("slider"))) {
            JsonObject o = slide.deepCopy();
            o.addProperty("mobile_banner", IMG);
            o.addProperty("low_qty_banner", IMG);
            slider.add(o);
        }
        List<JsonObject> categories = new ArrayList<>();
        for (JsonElement id : arr(user, "categories")) {
            if (d.category(id.getAsString()) != null) {
                categories.add(d.category(id.getAsString()));
            }
        }
        if (categories.isEmpty()) {
            categories = objects(b.array("categories"));
        }
        List<JsonObject> rows = new ArrayList<>();
        rows.add(d.row("Course", "Featured courses", d.courses(null, c -> flag(c, "featured")), 1, user, null,
                "id", "featured", "see_all", "all_course", "pre_fix", "Hand-picked for you"));
        for (JsonObject c : categories) {
            rows.add(d.row("Course", s(c, "title"), d.courses("Course", taste(s(c, "id"))), 1, user, null,
                    "id", s(c, "id"), "cat_id", s(c, "id"), "see_all", "category", "pre_fix", "Courses"));
        }
        rows.add(d.row("Programme", "Programmes", d.courses("Programme", c -> true), 1, user, null, "id", "programmes", "see_all", "all_programmes"));
        rows.add(d.row("Mentor", "Mentors", d.list("mentors", m -> true), 1, user, null, "id", "mentors", "see_all", "all_mentors"));
        rows.add(d.row("Video", "Videos", d.list("videos", v -> true), 1, user, null, "id", "videos", "see_all", "all_videos"));
        rows.add(d.row("Course", "Coming soon", d.courses(null, CoreData::upcoming), 1, user, null, "id", "upcoming", "see_all", "all_upcoming_course"));
        rows.add(d.row("Course", "On sale", d.courses(null, CoreData::onSale), 1, user, null, "id", "onsale", "see_all", "all_onsale"));
        rows.add(d.row("Event", "Events", d.list("events", e -> true), 1, user, null, "id", "events", "see_all", "all_events"));
        List<JsonObject> like = mayLike(user);
        rows.add(d.row("Course", "Courses you may like", like.subList(0, Math.min(PAGE, like.size())), 1, user, null,
                "id", "you_may_like", "see_all", "all_course_you_may_like"));
        return listing(user, slider, rows(rows.toArray(new JsonObject[0])), "", new JsonArray());
    }

    /** One row per category that has items, for the tab and "see all" list screens. */
    private JsonObject tab(String key, String layout, String altKey, String seeAll, JsonObject user, Function<Predicate<JsonObject>, List<JsonObject>> items) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : objects(b.array("categories"))) {
            List<JsonObject> list = items.apply(taste(s(c, "id")));
            if (!list.isEmpty()) {
                rows.add(d.row(layout, s(c, "title"), list, 1, user, altKey, "id", s(c, "id"), "see_all", seeAll, "subCategory", d.subs(c)));
            }
        }
        JsonObject answer = plan();
        answer.add(key, rows);
        return answer;
    }

    /** The rows of one category or sub-category, as the see-all screen shows them. */
    private JsonObject seeAll(JsonObject user, String tasteId, String parentId, String type) {
        JsonObject category = d.parentCategory(parentId.isEmpty() ? tasteId : parentId);
        Predicate<JsonObject> t = taste(tasteId);
        List<JsonObject> rows = new ArrayList<>();
        rows.add(d.row("Course", "Courses", d.courses("Course", t), 1, user, null, "id", tasteId, "see_all", "category"));
        rows.add(d.row("Programme", "Programmes", d.courses("Programme", t), 1, user, null, "id", tasteId, "see_all", "all_programmes"));
        rows.add(d.row("Video", "Videos", d.list("videos", t), 1, user, null, "id", tasteId));
        rows.add(d.row("Mentor", "Mentors", d.list("mentors", t), 1, user, null, "id", tasteId));
        rows.add(d.row("Event", "Events", d.list("events", t), 1, user, null, "id", tasteId, "see_all", "all_events"));
        JsonArray ordering = new JsonArray();
        for (JsonObject row : rows) {
            String layout = s(row, "layout");
            boolean wanted = type.isEmpty() || type.equals(layout) || "Course".equals(type) && "Programme".equals(layout);
            if (wanted && row.getAsJsonArray("items").size() > 0) {
                ordering.add(row);
            }
        }
        return listing(user, new JsonArray(), ordering, category == null ? "" : s(category, "title"),
                category == null ? new JsonArray() : d.subs(category));
    }

    /** A DashBoard-shaped answer; the app stores it as its dashboard, plan switches included. */
    private JsonObject listing(JsonObject user, JsonArray slider, JsonArray ordering, String title, JsonArray subcategories) {
        return obj("slider", slider, "headingOrdering", ordering, "subcategories", subcategories, "category_title", title,
                "contentType", "TYPE_OLD", "next_episode", nextEpisode(user), "planSetting", plan());
    }

    /** Which items a category_v2 list page holds: a taste, the items like current_course_id, or a mentor's. */
    private Predicate<JsonObject> pool(Backend.Req req) {
        String tasteId = req.get("taste_id");
        String current = req.get("current_course_id");
        String mentor = req.get("mentor_id");
        if (!tasteId.isEmpty()) {
            return taste(tasteId);
        }
        if (!current.isEmpty()) {
            return d.related(current);
        }
        return o -> mentor.isEmpty() || mentor.equals(s(o, "mentor_id"));
    }

    private JsonObject pageRow(String layout, List<JsonObject> items, Backend.Req req, String seeAll) {
        return obj("headingOrdering", d.row(layout, "", items, pageNo(req), b.user(req), null, "see_all", seeAll));
    }

    private void lists() {
        on(V + "dashboard_v2/dashboard_android", req -> {
            JsonObject u = b.user(req);
            return u != null && !flag(u, "categories_chosen") ? obj("_category", "Choose the topics you like.") : dashboard(u);
        });
        on(V + "dashboard_v2/dashboard_images", req -> dashboard(b.user(req)));
        String dash = V + "dashboard_v2/";
        on(dash + "featured_category_course_pagination", req -> pageRow("Course", d.courses("Course", taste(req.get("cat_id"))), req, "category"));
        on(dash + "featured_programme_pagination", req -> pageRow("Programme", d.courses("Programme", taste(req.get("cat_id"))), req, "all_programmes"));
        on(dash + "featured_course_pagination", req -> pageRow("Course", d.courses(null, c -> flag(c, "featured")), req, "all_course"));
        on(dash + "featured_mentor_pagination", req -> pageRow("Mentor", d.list("mentors", m -> true), req, "all_mentors"));
        on(dash + "featured_category_mentor_pagination", req -> pageRow("Mentor", d.list("mentors", taste(req.get("cat_id"))), req, "all_mentors"));
        on(dash + "featured_video_pagination", req -> pageRow("Video", d.list("videos", v -> true), req, "all_videos"));
        on(dash + "featured_upcomingcourse_pagination", req -> pageRow("Course", d.courses(null, CoreData::upcoming), req, "all_upcoming_course"));
        on(dash + "onsale_pagination", req -> pageRow("Course", d.courses(null, CoreData::onSale), req, "all_onsale"));

        on(V + "mentor_list_v2/all_mentors_android", req -> tab("all_Mentors", "Mentor", "mentors", "all_mentors", b.user(req), t -> d.list("mentors", t)));
        on(V + "video_list_v2/all_videos_android", req -> tab("all_Videos", "Video", "Videos", "all_videos", b.user(req), t -> d.list("videos", t)));
        on(V + "course_list_v2/all_course_android", req -> tab("all_Course", "Course", "courses", "all_course", b.user(req), t -> d.courses("Course", t)));
        on(V + "programme_list_v2/all_programmes_android", req -> tab("all_Programme", "Programme", "programmes", "all_programmes", b.user(req), t -> d.courses("Programme", t)));
        on(V + "course_list_v2/all_upcoming_course_android", req -> tab("all_Course", "Course", "courses", "all_upcoming_course", b.user(req),
                t -> d.courses(null, t.and(CoreData::upcoming))));
        on(V + "course_list_v2/all_onsale_android", req -> tab("all_Course", "Course", "courses", "all_onsale", b.user(req),
                t -> d.courses(null, t.and(CoreData::onSale))));
        on(V + "event_list_v2/all_events_android", req -> tab("all_Events", "Event", "Events", "all_events", b.user(req), t -> d.list("events", t)));

        String cat = V + "category_v2/";
        on(cat + "course_pagination", req -> pageRow("Course", d.courses("Course", pool(req)), req, "category"));
        on(cat + "programme_pagination", req -> pageRow("Programme", d.courses("Programme", pool(req)), req, "all_programmes"));
        on(cat + "upcoming_course_pagination", req -> pageRow("Course", d.courses(null, pool(req).and(CoreData::upcoming)), req, "all_upcoming_course"));
        on(cat + "onsale_pagination", req -> pageRow("Course", d.courses(null, pool(req).and(CoreData::onSale)), req, "all_onsale"));
        on(cat + "mentor_pagination", req -> pageRow("Mentor", d.list("mentors", pool(req)), req, "all_mentors"));
        on(cat + "video_pagination", req -> pageRow("Video", d.list("videos", pool(req)), req, "all_videos"));
        on(cat + "event_pagination", req -> pageRow("Event", d.list("events", pool(req)), req, "all_events"));
        on(cat + "taste_android_new", req -> seeAll(b.user(req), req.get("taste_id"), "", req.get("type")));
        on(cat + "filter_subcategory", req -> seeAll(b.user(req), req.get("taste_id"), req.get("parent_cat_id"), req.get("type")));
        on(V + "course_list_v2/all_course_you_may_like", req -> {
            JsonObject u = b.user(req);
            JsonArray rows = rows(d.row("Course", "Courses you may like", mayLike(u), 1, u, null, "id", "you_may_like",
                    "see_all", "all_course_you_may_like"));
            return listing(u, new JsonArray(), rows, "Courses you may like", new JsonArray());
        });
    }

    // ---- detail pages ----

    private JsonObject lessonJson(JsonObject user, JsonObject course, JsonObject lesson) {
        boolean open = CoreData.canOpen(user, course, lesson);
        String type = s(lesson, "type");
        String url = !open ? "" : "Video".equals(type) ? VIDEO : "Audio".equals(type) ? AUDIO : "Document".equals(type) ? DOC : "";
        JsonObject o = copy(lesson, "id", "title", "type", "description", "duration", "quiz_list_id");
        o.addProperty("icon", IMG);
        o.addProperty("free_paid", open ? "Free" : "Enrollment".equals(s(course, "free_paid")) ? "Enrollment" : "Paid");
        o.addProperty("action", open);
        o.addProperty("play_url", "Video".equals(type) || "Audio".equals(type) ? url : "");
        o.addProperty("file", url);
        o.addProperty("seek_time", seek(user, "Chapter", s(lesson, "id")));
        return o;
    }

    private JsonArray rows(JsonObject... rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            if (row.getAsJsonArray("items").size() > 0) {
                out.add(row);
            }
        }
        return out;
    }

    private JsonObject courseDetail(JsonObject user, JsonObject c) {
        String id = s(c, "id");
        boolean programme = "Programme".equals(s(c, "layout"));
        boolean enrolment = "Enrollment".equals(s(c, "free_paid"));
        boolean owned = CoreData.owns(user, c);
        JsonObject mentor = d.mentor(s(c, "mentor_id"));
        JsonObject coaching = mentor != null && mentor.has("digital_coaching") ? mentor.getAsJsonObject("digital_coaching") : null;
        JsonObject o = copy(c, "id", "title", "punch_line", "short_description", "long_description", "currency", "final_cost",
                "push_live", "mentor_id", "learning", "requirements", "target_audience", "region", "faqs");
        o.addProperty("category_label", d.title(s(c, "cat_id")));
        o.addProperty("taste_preference", d.title(s(c, "sub_cat_id")));
        for (String k : new String[]{"banner", "big_banner", "low_qty_big_banner"}) {
            o.addProperty(k, IMG);
        }
        o.addProperty("video", flag(c, "intro") ? VIDEO : "");
        o.addProperty("play_url", flag(c, "intro") ? VIDEO : "NoVideoExist");
        o.addProperty("course_intro_id", id);
        o.addProperty("seek_time", seek(user, programme ? "Programme" : "Course", id));
        o.addProperty("share_url", "{base}" + (programme ? "programme/" : "course/") + id);
        o.addProperty("wishlist", yn(has(user, "wishlist", id)));
        o.addProperty("free_paid", enrolment && owned ? "Free" : s(c, "free_paid"));
        o.addProperty("item_orignal_cost", s(c, "cost"));
        o.addProperty("item_pre_booking_status", s(c, "pre_booking_status"));
        o.addProperty("item_pre_booking_date", s(c, "pre_booking_date"));
        o.addProperty("no_of_enrollment", String.valueOf(d.enrolments(id)));
        o.addProperty("dc_button_show", yn(coaching != null));
        o.addProperty("dc_button_title", s(coaching, "btn_name"));
        o.addProperty("digi_coaching_screen", "Yes");
        JsonArray mentors = new JsonArray();
        if (mentor != null) {
            JsonObject m = copy(mentor, "name", "punch_line", "short_details", "long_details");
            m.addProperty("banner", IMG);
            mentors.add(m);
        }
        o.add("mentors", mentors);
        JsonArray chapters = new JsonArray();
        for (JsonObject ch : objects(arr(c, "chapters"))) {
            JsonArray lessons = new JsonArray();
            for (JsonObject l : objects(arr(ch, "e_classes"))) {
                lessons.add(lessonJson(user, c, l));
            }
            chapters.add(obj("title", s(ch, "title"), "e_classes", lessons));
        }
        o.add("chapters", chapters);
        o.add("ratingDetail", d.rating(c, 1));
        o.add("reviewList", d.reviews(c, 1));
        JsonObject answer = plan();
        answer.add("courseDetail", o);
        answer.addProperty("programmes", programme);
        answer.addProperty("eclassVisible", owned || enrolment);
        answer.addProperty("is_intro_video", flag(c, "intro"));
        answer.addProperty("autoPlay", "Auto Play".equals(nextEpisode(user)));
        Predicate<JsonObject> related = d.related(id);
        answer.add("headingOrdering", rows(d.row("Course", "Related courses", d.courses("Course", related), 1, user, null),
                d.row("Programme", "Related programmes", d.courses("Programme", related), 1, user, null)));
        return answer;
    }

    private JsonObject videoDetail(JsonObject user, JsonObject v, JsonObject episode) {
        String id = episode == null ? s(v, "id") : s(episode, "id");
        JsonObject mentor = d.mentor(s(v, "mentor_id"));
        JsonObject o = copy(v, "punch_line", "description", "rating", "button_title", "button_link");
        o.addProperty("id", id);
        o.addProperty("title", episode == null ? s(v, "title") : s(episode, "title"));
        o.addProperty("category_label", d.title(s(v, "cat_id")));
        o.addProperty("taste_prefrence", d.title(s(v, "sub_cat_id")));
        o.addProperty("expert_label", "Mentor");
        o.addProperty("mentor_name", s(mentor, "name"));
        for (String k : new String[]{"mobile_big_banner", "low_qty_mobile_big_banner", "mobile_small_banner", "low_qty_mobile_small_banner", "low_qty_banner"}) {
            o.addProperty(k, IMG);
        }
        o.addProperty("video", VIDEO);
        o.addProperty("play_url", VIDEO);
        o.addProperty("seek_time", seek(user, episode == null ? "Video" : "Episode", id));
        o.addProperty("share_url", "{base}video/" + s(v, "id"));
        o.addProperty("wishlist", yn(has(user, "wishlist", s(v, "id")) || has(user, "wishlist", id)));
        return o;
    }

    private JsonObject coachings(JsonObject user, JsonObject mentor, int pageNo) {
        JsonObject coaching = mentor.has("digital_coaching") ? mentor.getAsJsonObject("digital_coaching") : new JsonObject();
        boolean joined = CoreData.coached(user, s(mentor, "id"));
        List<JsonObject> all = objects(arr(coaching, "coachings"));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * PAGE; i < Math.min(all.size(), pageNo * PAGE); i++) {
            JsonObject c = all.get(i);
            boolean open = joined || "Free".equals(s(c, "free_paid"));
            JsonObject o = copy(c, "id", "title", "description", "free_paid", "video_duration");
            o.addProperty("mentor_id", s(mentor, "id"));
            o.addProperty("banner", IMG);
            o.addProperty("freePaidText", "Free".equals(s(c, "free_paid")) ? "Free" : "Members only");
            o.addProperty("video_url", open ? VIDEO : "");
            o.addProperty("video_seektime", seek(user, "DigiCoaching", s(c, "id")));
            page.add(o);
        }
        return obj("coachings", page, "is_subscribed", yn(joined), "next_page", pageNo * PAGE < all.size() ? pageNo + 1 : 0,
                "total_items", all.size(), "total_page", all.size());
    }

    private JsonObject mentorDetail(JsonObject user, JsonObject m) {
        String id = s(m, "id");
        JsonObject coaching = m.has("digital_coaching") ? m.getAsJsonObject("digital_coaching") : null;
        JsonObject p = copy(m, "id", "name", "punch_line", "rating", "rating_persons", "short_details", "long_details",
                "aboutMentorBlack", "aboutMentorOrange");
        p.addProperty("banner", IMG);
        p.addProperty("share_url", "{base}mentor/" + id);
        p.addProperty("wishlist", yn(has(user, "wishlist", id)));
        p.addProperty("expert_intro_video", VIDEO);
        p.addProperty("expert_intro_video_banner", IMG);
        p.addProperty("expert_intro_video_seektime", seek(user, "ExpertIntro", id));
        p.addProperty("intro_video_banner", IMG);
        p.addProperty("digi_intro_video", coaching == null ? "NoVideoExist" : VIDEO);
        p.addProperty("digi_intro_video_seektime", seek(user, "DigiIntro", id));
        p.addProperty("digital_coaching_heading", s(coaching, "heading"));
        p.addProperty("digital_coaching_description", s(coaching, "description"));
        p.addProperty("digital_coaching_btn_name", s(coaching, "btn_name"));
        p.addProperty("digi_coaching_screen", "Yes");
        p.addProperty("digi_subscription", yn(CoreData.coached(user, id)));
        p.addProperty("join_digi_btn", yn(coaching != null));
        p.addProperty("normal_subscription", yn(has(user, "following", id)));
        p.addProperty("expert_subscription_btn", true);
        p.addProperty("feeds_btn", yn(arr(m, "feeds").size() > 0));
        JsonObject live = null;
        for (JsonObject session : objects(arr(b.data, "live_sessions"))) {
            if (id.equals(s(session, "expert_id")) && "Live".equals(s(session, "status"))) {
                live = session;
            }
        }
        p.addProperty("live_session_btn", yn(live != null));
        p.addProperty("live_session_row_id", s(live, "id"));
        p.addProperty("live_digi_coaching_id", s(live, "live_digi_coaching_id"));
        Predicate<JsonObject> mine = o -> id.equals(s(o, "mentor_id"));
        JsonObject answer = plan();
        answer.add("profile", p);
        if (coaching != null) {
            answer.add("digitalCoaching", coachings(user, m, 1));
        }
        answer.add("headingOrdering", rows(d.row("Course", "Courses", d.courses("Course", mine), 1, user, null),
                d.row("Programme", "Programmes", d.courses("Programme", mine), 1, user, null),
                d.row("Video", "Videos", d.list("videos", mine), 1, user, null),
                d.row("Event", "Events", d.list("events", mine), 1, user, null)));
        for (String k : new String[]{"experience", "education", "skills", "honors"}) {
            answer.add(k, arr(m, k));
        }
        return answer;
    }

    private JsonObject feeds(JsonObject user, JsonObject m, int pageNo) {
        List<JsonObject> all = objects(arr(m, "feeds"));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * PAGE; i < Math.min(all.size(), pageNo * PAGE); i++) {
            JsonObject f = copy(all.get(i), "id", "title", "created");
            f.addProperty("video", VIDEO);
            f.addProperty("banner", IMG);
            f.addProperty("seektime", seek(user, "Feeds", s(f, "id")));
            page.add(f);
        }
        return obj("feeds", obj("feeds", page, "autoPlay", "Auto Play".equals(nextEpisode(user)),
                "total_items", all.size(), "next_page", pageNo * PAGE < all.size() ? pageNo + 1 : 0));
    }

    /** The playable address of a video the app is about to play, unless the user may not watch it. */
    private Object videoUrl(Backend.Req req) {
        JsonObject user = b.user(req);
        String id = req.get("item_id");
        String type = req.get("item_type").isEmpty() ? req.get("type") : req.get("item_type");
        JsonObject item = d.find(id);
        switch (type) {
            case "Chapter": {
                JsonObject[] lesson = d.lesson(id);
                if (lesson == null) {
                    return error("This lesson is no longer available.");
                }
                return CoreData.canOpen(user, lesson[0], lesson[1]) ? obj("video_url", VIDEO)
                        : error("Buy this course to watch this lesson.");
            }
            case "DigitalCoaching":
                for (JsonObject m : objects(b.array("mentors"))) {
                    JsonObject coaching = m.has("digital_coaching") ? m.getAsJsonObject("digital_coaching") : new JsonObject();
                    for (JsonObject c : objects(arr(coaching, "coachings"))) {
                        if (s(c, "id").equals(id)) {
                            return "Free".equals(s(c, "free_paid")) || CoreData.coached(user, s(m, "id")) ? obj("video_url", VIDEO)
                                    : error("Join this mentor's digital coaching to watch this video.");
                        }
                    }
                }
                return error("This video is no longer available.");
            case "Announcements":
                for (JsonObject m : objects(b.array("mentors"))) {
                    for (JsonObject f : objects(arr(m, "feeds"))) {
                        if (s(f, "id").equals(id)) {
                            return obj("video_url", VIDEO);
                        }
                    }
                }
                return error("This video is no longer available.");
            case "DigitalVideoIntro":
                return item != null && item.has("digital_coaching") ? obj("video_url", VIDEO) : error("This video is no longer available.");
            case "CourseIntroVideo":
                return item != null && flag(item, "intro") ? obj("video_url", VIDEO) : error("This video is no longer available.");
            default:
                return item != null && ("Video".equals(s(item, "layout")) || "Mentor".equals(s(item, "layout")))
                        ? obj("video_url", VIDEO) : error("This video is no longer available.");
        }
    }

    private void details() {
        on(V + "course_v2/course_detail_android_new", req -> {
            JsonObject c = d.course(req.get("course_id"), "Course");
            return c == null ? error("This course is no longer available.") : courseDetail(b.user(req), c);
        });
        on(V + "programme_v2/programme_detail_android", req -> {
            JsonObject c = d.course(req.get("programme_id"), "Programme");
            return c == null ? error("This programme is no longer available.") : courseDetail(b.user(req), c);
        });
        on(V + "course_v2/related_course_pagination", req -> obj("related_Courses",
                d.paged("courses", d.courses("Course", d.related(req.get("current_course_id"))), pageNo(req), b.user(req))));
        on(V + "course_v2/related_programme_pagination", req -> obj("related_Courses",
                d.paged("courses", d.courses("Programme", d.related(req.get("current_course_id"))), pageNo(req), b.user(req))));
        on(V + "course_v2/rating_pagination", req -> {
            JsonObject c = d.find(req.get("course_id"));
            return c == null || arr(c, "chapters").size() == 0 ? error("This course is no longer available.")
                    : obj("courseDetail", obj("reviewList", d.reviews(c, pageNo(req)), "ratingDetail", d.rating(c, pageNo(req))));
        });
        on(V + "video_v2/video_detail_android", req -> {
            JsonObject user = b.user(req);
            JsonObject v = d.find(req.get("video_id"));
            if (v == null || !"Video".equals(s(v, "layout"))) {
                return error("This video is no longer available.");
            }
            JsonObject answer = plan();
            answer.add("videoDetail", videoDetail(user, v, null));
            List<JsonObject> related = d.list("videos", o -> !s(o, "id").equals(s(v, "id")));
            answer.add("videos", d.paged("videos", related, 1, user));
            answer.add("headingOrdering", rows(d.row("Video", "More videos", related, 1, user, null),
                    d.row("Course", "Courses", d.courses("Course", d.related(s(v, "id"))), 1, user, null)));
            return answer;
        });
        on(V + "episode_v2/episode", req -> {
            JsonObject user = b.user(req);
            JsonObject v = b.byId("videos", req.get("video_id"));
            JsonObject episode = v == null ? null : CoreData.episode(v, req.get("episode_id"));
            if (episode == null) {
                return error("This episode is no longer available.");
            }
            JsonArray others = new JsonArray();
            for (JsonObject e : objects(arr(v, "episodes"))) {
                if (!s(e, "id").equals(s(episode, "id"))) {
                    others.add(obj("id", s(e, "id"), "video", VIDEO));
                }
            }
            JsonObject answer = plan();
            answer.add("episodeDetail", obj("title", s(episode, "title"), "name", s(v, "title"), "description", s(episode, "description"),
                    "share_url", "{base}video/" + s(v, "id")));
            answer.add("videoDetail", videoDetail(user, v, episode));
            answer.add("relatedVideosUrls", others);
            answer.add("headingOrdering", rows(d.row("Video", "More videos", d.list("videos", o -> !s(o, "id").equals(s(v, "id"))), 1, user, null)));
            return answer;
        });
        on(V + "event_v2/event_detail", req -> {
            JsonObject user = b.user(req);
            JsonObject e = b.byId("events", req.get("event_id"));
            if (e == null) {
                return error("This event is no longer available.");
            }
            JsonObject o = copy(e, "id", "title", "punch_line", "description", "free_paid", "cost", "start_date", "end_date",
                    "zone", "address", "city", "country");
            o.addProperty("taste_prefrence", d.title(s(e, "sub_cat_id")));
            o.addProperty("mentors_name", s(d.mentor(s(e, "mentor_id")), "name"));
            o.addProperty("banner", IMG);
            o.addProperty("low_qty_banner", IMG);
            o.addProperty("video", VIDEO);
            o.addProperty("seek_time", seek(user, "Event", s(e, "id")));
            o.addProperty("share_url", "{base}event/" + s(e, "id"));
            o.addProperty("wishlist", yn(has(user, "wishlist", s(e, "id"))));
            JsonObject answer = plan();
            answer.add("event", o);
            answer.addProperty("is_subscribed", flag(user, "dashboard"));
            answer.add("headingOrdering", rows(d.row("Event", "More events", d.list("events", x -> !s(x, "id").equals(s(e, "id"))), 1, user, null)));
            return answer;
        });
        on(V + "mentor_v2/profile_android", req -> {
            JsonObject m = d.mentor(req.get("mentor_id"));
            return m == null ? error("This mentor is no longer available.") : mentorDetail(b.user(req), m);
        });
        on(V + "mentor_v2/digital_coaching_subscription", req -> {
            JsonObject m = d.mentor(req.get("mentor_id"));
            JsonObject coaching = m == null || !m.has("digital_coaching") ? null : m.getAsJsonObject("digital_coaching");
            if (coaching == null) {
                return error("This mentor has no digital coaching.");
            }
            JsonArray contents = new JsonArray();
            for (JsonObject c : objects(arr(coaching, "contents"))) {
                JsonObject o = c.deepCopy();
                o.addProperty("icon", IMG);
                contents.add(o);
            }
            return obj("mentor_id", s(m, "id"), "digi_intro_video", VIDEO, "intro_video_banner", IMG, "title", s(coaching, "title"),
                    "plans", s(coaching, "plans"), "message", s(coaching, "message"), "contents", contents);
        });
        on(V + "mentor_v2/mentor_digital_coachings", req -> {
            JsonObject m = d.mentor(req.get("mentor_id"));
            if (m == null) {
                return error("This mentor is no longer available.");
            }
            JsonObject answer = plan();
            answer.add("digitalCoaching", coachings(b.user(req), m, 1));
            return answer;
        });
        on(V + "mentor_v2/digital_coaching_pagination", req -> {
            JsonObject m = d.mentor(req.get("mentor_id"));
            return m == null ? error("This mentor is no longer available.") : obj("digitalCoaching", coachings(b.user(req), m, pageNo(req)));
        });
        String mentor = V + "mentor_v2/";
        on(mentor + "course_pagination", req -> obj("courses", d.paged("courses", d.courses("Course", pool(req)), pageNo(req), b.user(req))));
        on(mentor + "programme_pagination", req -> obj("courses", d.paged("courses", d.courses("Programme", pool(req)), pageNo(req), b.user(req))));
        on(mentor + "video_pagination", req -> obj("videos", d.paged("videos", d.list("videos", pool(req)), pageNo(req), b.user(req))));
        on(mentor + "event_pagination", req -> d.paged("Events", d.list("events", pool(req)), pageNo(req), b.user(req)));
        on("mentor_v2/feeds", req -> {
            JsonObject m = d.mentor(req.get("mentor_id"));
            return m == null ? error("This mentor is no longer available.") : feeds(b.user(req), m, 1);
        });
        on("mentor_v2/feed_pagination", req -> {
            JsonObject m = d.mentor(req.get("mentor_id"));
            return m == null ? error("This mentor is no longer available.") : feeds(b.user(req), m, pageNo(req));
        });
        on("mentor_v2/get_video_url", this::videoUrl);
    }

    // ---- wishlist, enrolment, follow, seek times, purchases ----

    private void userState() {
        on(V + "wishlist_v2/add_to_wishlist", req -> wishlist(req, true));
        on(V + "wishlist_v2/remove_wishlist", req -> wishlist(req, false));
        on(V + "wishlist_v2/wishlist_android", req -> {
            JsonObject u = b.user(req);
            if (u == null) {
                return error(SIGN_IN_AGAIN);
            }
            JsonObject answer = plan();
            answer.add("featuredCourse", d.paged("courses", saved(u, "wishlist", "Course"), 1, u));
            JsonObject programmes = d.paged("programmes", saved(u, "wishlist", "Programme"), 1, u);
            programmes.addProperty("title", "Programmes");
            answer.add("featuredProgramme", programmes);
            JsonObject videos = d.paged("Videos", saved(u, "wishlist", "Video"), 1, u);
            videos.addProperty("title", "Videos");
            answer.add("video", videos);
            JsonObject experts = d.paged("experts", saved(u, "wishlist", "Mentor"), 1, u);
            experts.addProperty("title", "Mentors");
            answer.add("expert", experts);
            return answer;
        });
        String wish = V + "wishlist_v2/";
        on(wish + "course_pagination", req -> signedIn(req, u -> obj("featuredCourse", d.paged("courses", saved(u, "wishlist", "Course"), pageNo(req), u))));
        on(wish + "programme_pagination", req -> signedIn(req, u -> obj("featuredProgramme", d.paged("programmes", saved(u, "wishlist", "Programme"), pageNo(req), u))));
        on(wish + "video_pagination", req -> signedIn(req, u -> obj("wishlistVideos", d.paged("videos", saved(u, "wishlist", "Video"), pageNo(req), u))));
        on(wish + "expert_pagination", req -> signedIn(req, u -> obj("expert", d.paged("experts", saved(u, "wishlist", "Mentor"), pageNo(req), u))));
        on(wish + "event_pagination", req -> signedIn(req, u -> d.paged("Events", saved(u, "wishlist", "Event"), pageNo(req), u)));

        on(V + "account_v2/my_purchase", req -> signedIn(req, u -> {
            JsonObject programmes = d.paged("programmes", saved(u, "purchased", "Programme"), 1, u);
            programmes.addProperty("title", "Programmes");
            JsonObject answer = plan();
            answer.add("featuredCourse", d.paged("courses", saved(u, "purchased", "Course"), 1, u));
            answer.add("featuredProgramme", programmes);
            return answer;
        }));
        on(V + "account_v2/my_purchase_pagination", req -> signedIn(req, u -> obj("featuredCourse", d.paged("courses", saved(u, "purchased", "Course"), pageNo(req), u))));
        on(V + "account_v2/programme_purchase_pagination", req -> signedIn(req, u -> obj("featuredProgramme", d.paged("programmes", saved(u, "purchased", "Programme"), pageNo(req), u))));

        on(V + "general_v2/save_enrollment", req -> enrol(req, d.course(req.get("course_id"), "Course"), "Course"));
        on(V + "general_v2/save_programme_enrollment", req -> enrol(req, d.course(req.get("programme_id"), "Programme"), "Programme"));
        on("mentor_v2/normal_subscribe", req -> signedIn(req, u -> {
            JsonObject m = d.mentor(req.get("mentor_id"));
            if (m == null) {
                return error("This mentor is no longer available.");
            }
            boolean follow = "1".equals(req.get("status"));
            CoreData.put(u, "following", "Expert", s(m, "id"), follow);
            return success(follow ? "You now follow " + s(m, "name") + "." : "You no longer follow " + s(m, "name") + ".");
        }));
        on(V + "general_v2/save_seek_timing", req -> signedIn(req, u -> {
            if (req.get("video_id").isEmpty() || req.get("type").isEmpty()) {
                return error("Nothing to save.");
            }
            if (!u.has("seek_times")) {
                u.add("seek_times", new JsonObject());
            }
            u.getAsJsonObject("seek_times").addProperty(req.get("type") + ":" + req.get("video_id"), String.valueOf(Math.max(0, req.getInt("time", 0))));
            return success("Saved.");
        }));
    }

    private Object signedIn(Backend.Req req, Function<JsonObject, Object> answer) {
        JsonObject u = b.user(req);
        return u == null ? error(SIGN_IN_AGAIN) : answer.apply(u);
    }

    /** The items of a user's list that are of one layout, in the order they were added. */
    private List<JsonObject> saved(JsonObject user, String list, String layout) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(user, list)) {
            String entry = e.getAsString();
            JsonObject item = d.find(entry.substring(entry.indexOf(':') + 1));
            if (item != null && layout.equals(s(item, "layout")) && !out.contains(item)) {
                out.add(item);
            }
        }
        return out;
    }

    private Object wishlist(Backend.Req req, boolean add) {
        return signedIn(req, u -> {
            JsonObject item = d.find(req.get("item_id"));
            if (item == null) {
                return error("This item is no longer available.");
            }
            String type = req.get("type").isEmpty() ? s(item, "layout") : req.get("type");
            CoreData.put(u, "wishlist", type, req.get("item_id"), add);
            return success(add ? "Added to your wishlist." : "Removed from your wishlist.");
        });
    }

    private Object enrol(Backend.Req req, JsonObject course, String type) {
        return signedIn(req, u -> {
            if (course == null) {
                return error("This course is no longer available.");
            }
            if ("Paid".equals(s(course, "free_paid"))) {
                return error("This " + type.toLowerCase(Locale.ROOT) + " has to be bought before it opens.");
            }
            CoreData.put(u, "enrolled", type, s(course, "id"), true);
            return success("You are enrolled in " + s(course, "title") + ".");
        });
    }

    // ---- search ----

    private String text(JsonObject o) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"title", "name", "punch_line", "description", "short_description"}) {
            sb.append(s(o, k)).append(' ');
        }
        sb.append(s(d.mentor(s(o, "mentor_id")), "name")).append(' ');
        for (JsonElement tag : arr(o, "tags")) {
            sb.append(s(b.byId("tags", tag.getAsString()), "name")).append(' ');
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    /** Search by words, by tag id ("Tag"), by mentor id ("Expert") or by lesson title ("Chapter"). */
    private Predicate<JsonObject> matches(String key, String id, String type) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        switch (type) {
            case "Tag":
                return o -> arr(o, "tags").contains(new JsonPrimitive(id));
            case "Expert":
                return o -> id.equals(s(o, "mentor_id")) || "Mentor".equals(s(o, "layout")) && id.equals(s(o, "id"));
            case "Chapter":
                return o -> {
                    for (JsonObject ch : objects(arr(o, "chapters"))) {
                        for (JsonObject l : objects(arr(ch, "e_classes"))) {
                            if (!k.isEmpty() && s(l, "title").toLowerCase(Locale.ROOT).contains(k)) {
                                return true;
                            }
                        }
                    }
                    return false;
                };
            default:
                return o -> !k.isEmpty() && text(o).contains(k);
        }
    }

    private void searchPages(String prefix, String type) {
        String p = V + "search_v2/";
        on(p + prefix.replace("*", "course"), req -> pageRow("Course", d.courses("Course", by(req, type)), req, "all_course"));
        on(p + prefix.replace("*", "upcoming_course"), req -> pageRow("Course", d.courses("Course", by(req, type).and(CoreData::upcoming)), req, "all_upcoming_course"));
        on(p + prefix.replace("*", "programme"), req -> pageRow("Programme", d.courses("Programme", by(req, type)), req, "all_programmes"));
        on(p + prefix.replace("*", "video"), req -> pageRow("Video", d.list("videos", by(req, type)), req, ""));
        if (!"Expert".equals(type)) {
            on(p + prefix.replace("*", "mentor"), req -> pageRow("Mentor", d.list("mentors", by(req, type)), req, ""));
        }
    }

    private Predicate<JsonObject> by(Backend.Req req, String type) {
        return matches(req.get("search_key"), req.get("id"), type);
    }

    private void search() {
        String p = V + "search_v2/";
        on(p + "key_words_android", req -> keywords(1));
        on(p + "key_words_pagination", req -> keywords(pageNo(req)));
        on("search_v2/search_autocomplete", req -> {
            JsonObject u = b.user(req);
            String key = req.get("search_key").trim();
            JsonArray out = new JsonArray();
            if (key.length() < 2) {
                return out;
            }
            Predicate<JsonObject> named = o -> (s(o, "title") + s(o, "name")).toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
            List<JsonObject> found = new ArrayList<>();
            for (String list : new String[]{"courses", "programmes", "videos", "events", "mentors", "tags"}) {
                found.addAll(d.list(list, named));
            }
            for (JsonObject o : found) {
                String layout = s(o, "layout");
                String type = layout.isEmpty() ? "Tag" : "Mentor".equals(layout) ? "Expert" : layout;
                boolean owned = has(u, "purchased", s(o, "id")) || has(u, "enrolled", s(o, "id"));
                out.add(obj("id", s(o, "id"), "name", s(o, "title") + s(o, "name"), "type", type, "icon", "", "tick", yn(owned)));
            }
            return out;
        });
        on(p + "search_new", req -> {
            JsonObject u = b.user(req);
            Predicate<JsonObject> m = matches(req.get("search_key"), req.get("id"), req.get("type"));
            return listing(u, new JsonArray(), rows(d.row("Course", "Courses", d.courses("Course", m), 1, u, null, "see_all", "all_course"),
                    d.row("Programme", "Programmes", d.courses("Programme", m), 1, u, null, "see_all", "all_programmes"),
                    d.row("Video", "Videos", d.list("videos", m), 1, u, null),
                    d.row("Mentor", "Mentors", d.list("mentors", m), 1, u, null),
                    d.row("Event", "Events", d.list("events", m), 1, u, null)), "", new JsonArray());
        });
        searchPages("*_pagination", "");
        searchPages("*_tag_pagination", "Tag");
        searchPages("*_mentor_pagination", "Expert");
        on(p + "chapter_pagination", req -> pageRow("Course", d.courses("Course", by(req, "Chapter")), req, "all_course"));
    }

    private JsonObject keywords(int pageNo) {
        JsonArray all = b.array("search_keywords");
        return obj("key_words", Backend.page(all, pageNo, 5), "total_items", all.size(), "next_page", pageNo * 5 < all.size() ? pageNo + 1 : 0);
    }
}
