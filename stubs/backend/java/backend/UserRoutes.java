package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Backend.error;
import static backend.Backend.obj;

/** Quizzes and badges, messages, customer support, live sessions, settings and taste preferences. */
final class UserRoutes {

    private UserRoutes() {
    }

    interface UserHandler {
        Object handle(Backend.Req req, JsonObject user);
    }

    static void register(Backend b) {
        quizzes(b);
        messages(b);
        support(b);
        live(b);
        settings(b);
        UserBilling.register(b);
    }

    // ---- helpers ----

    /** A route that needs the signed-in user. */
    static void route(Backend b, String path, UserHandler handler) {
        b.route(path, req -> {
            if (!"2".equals(str(b.data.getAsJsonObject("maintenance"), "status"))) return obj("_maintenance", "ON");
            JsonObject user = b.user(req);
            return user == null ? error("Your session has ended. Please sign in again.") : handler.handle(req, user);
        });
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String uid(JsonObject user) {
        return str(user, "userId");
    }

    static String name(JsonObject user) {
        String name = str(user, "name");
        if (name.isEmpty()) name = (str(user, "firstname") + " " + str(user, "lastname")).trim();
        if (name.isEmpty()) name = (str(user, "first_name") + " " + str(user, "last_name")).trim();
        return name.isEmpty() ? str(user, "email") : name;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** The items of an array that belong to the user, newest (last added) first. */
    static List<JsonObject> owned(Backend b, String arrayName, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.array(arrayName)) {
            if (str(e.getAsJsonObject(), "user_id").equals(uid(user))) out.add(0, e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject ownedById(Backend b, String arrayName, JsonObject user, String id) {
        for (JsonObject o : owned(b, arrayName, user)) {
            if (str(o, "id").equals(id)) return o;
        }
        return null;
    }

    static String nextId(JsonArray array) {
        int max = 0;
        for (JsonElement e : array) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        return String.valueOf(max + 1);
    }

    /** The user's entry in a state object of the data (created from a copy of fallback). */
    static JsonObject state(Backend b, String key, String id, JsonObject fallback) {
        JsonObject all = b.data.getAsJsonObject(key);
        if (!all.has(id)) all.add(id, fallback.deepCopy());
        return all.getAsJsonObject(id);
    }

    static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String key : keys) copy.remove(key);
        return copy;
    }

    static String join(JsonArray values) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : values) out.append(out.length() > 0 ? ", " : "").append(e.getAsString());
        return out.toString();
    }

    // ---- quizzes and badges ----

    private static JsonObject progress(Backend b, JsonObject user, JsonObject quiz) {
        JsonObject mine = state(b, "quiz_progress", uid(user), new JsonObject());
        return mine.has(str(quiz, "id")) ? mine.getAsJsonObject(str(quiz, "id")) : resetProgress(b, user, quiz);
    }

    private static JsonObject resetProgress(Backend b, JsonObject user, JsonObject quiz) {
        JsonObject p = obj("page", 0, "answers", new JsonObject());
        state(b, "quiz_progress", uid(user), new JsonObject()).add(str(quiz, "id"), p);
        return p;
    }

    private static List<JsonObject> attempts(Backend b, JsonObject user, JsonObject quiz) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : owned(b, "quiz_attempts", user)) {
            if (str(a, "quiz_id").equals(str(quiz, "id"))) out.add(a);
        }
        return out;
    }

    private static int correctCount(JsonObject quiz, JsonObject answers) {
        int correct = 0;
        for (JsonElement q : quiz.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            JsonElement given = answers.get(str(question, "id"));
            if (given != null && isCorrect(question, given.getAsJsonArray())) correct++;
        }
        return correct;
    }

    private static boolean isCorrect(JsonObject question, JsonArray given) {
        JsonArray correct = question.getAsJsonArray("correct");
        if (given.size() != correct.size()) return false;
        for (JsonElement e : given) if (!correct.contains(e)) return false;
        return true;
    }

    private static void quizzes(Backend b) {
        route(b, "app-v2/quiz_v2/quiz", (req, u) -> {
            JsonObject quiz = b.byId("quizzes", req.get("quiz_list_id"));
            if (quiz == null) return error("This quiz is not available.");
            JsonArray questions = new JsonArray();
            for (JsonElement q : quiz.getAsJsonArray("questions")) questions.add(without(q.getAsJsonObject(), "correct"));
            return obj("quiz", obj("title", str(quiz, "title"), "course_title", str(quiz, "course_title"),
                    "current_page", str(progress(b, u, quiz), "page"), "questions", questions));
        });
        route(b, "app-v2/quiz_v2/save_question_for_user", (req, u) -> {
            JsonObject quiz = b.byId("quizzes", req.get("quiz_list_id"));
            if (quiz == null) return error("This quiz is not available.");
            JsonArray questions = quiz.getAsJsonArray("questions");
            int index = -1;
            for (int i = 0; i < questions.size(); i++) {
                if (str(questions.get(i).getAsJsonObject(), "id").equals(req.get("question_id"))) index = i;
            }
            if (index < 0) return error("This question is not part of the quiz.");
            JsonArray options = questions.get(index).getAsJsonObject().getAsJsonArray("option");
            JsonArray answer = new JsonArray();
            for (int i = 0; req.params.containsKey("answer[" + i + "]"); i++) {
                JsonPrimitive value = new JsonPrimitive(req.get("answer[" + i + "]"));
                if (!options.contains(value)) return error("That answer is not one of the options.");
                answer.add(value);
            }
            if (answer.size() == 0) return error("Please select an answer.");
            JsonObject p = progress(b, u, quiz);
            p.getAsJsonObject("answers").add(req.get("question_id"), answer);
            p.addProperty("page", index + 1);
            if (!"Yes".equals(req.get("finish"))) return obj("success", "Your answer has been saved.");
            b.array("quiz_attempts").add(obj("user_id", uid(u), "quiz_id", str(quiz, "id"),
                    "date", now("dd MMM yyyy"), "answers", p.getAsJsonObject("answers")));
            resetProgress(b, u, quiz);
            return obj("success", "Your answers have been submitted.");
        });
        route(b, "app-v2/quiz_v2/save_current_question", (req, u) -> {
            JsonObject quiz = b.byId("quizzes", req.get("quiz_list_id"));
            if (quiz == null) return error("This quiz is not available.");
            int last = quiz.getAsJsonArray("questions").size() - 1;
            progress(b, u, quiz).addProperty("page", Math.max(0, Math.min(last, req.getInt("page_no", 0))));
            return obj("success", "Your progress has been saved.");
        });
        route(b, "app-v2/quiz_v2/retake_quiz", (req, u) -> {
            JsonObject quiz = b.byId("quizzes", req.get("quiz_list_id"));
            if (quiz == null) return error("This quiz is not available.");
            resetProgress(b, u, quiz);
            return obj("success", "The quiz has been reset.");
        });
        route(b, "app-v2/quiz_v2/quiz_result", (req, u) -> {
            JsonObject quiz = b.byId("quizzes", req.get("quiz_list_id"));
            if (quiz == null) return error("This quiz is not available.");
            List<JsonObject> attempts = attempts(b, u, quiz);
            JsonArray out = new JsonArray();
            for (int n = 0; n < attempts.size(); n++) {
                JsonObject answers = attempts.get(n).getAsJsonObject("answers");
                JsonArray rows = new JsonArray();
                for (JsonElement q : quiz.getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject();
                    JsonElement given = answers.get(str(question, "id"));
                    rows.add(obj("question", str(question, "question"),
                            "answer", given == null ? "Not answered" : join(given.getAsJsonArray()),
                            "correct_answer", join(question.getAsJsonArray("correct"))));
                }
                int correct = correctCount(quiz, answers);
                out.add(obj("heading", "Attempt " + (attempts.size() - n) + " - " + str(attempts.get(n), "date"),
                        "correct", String.valueOf(correct), "incorrect", String.valueOf(rows.size() - correct), "question", rows));
            }
            return obj("quiz", obj("quiz_title", str(quiz, "title"), "course_title", str(quiz, "course_title"), "attempt", out));
        });
        route(b, "app-v2/quiz_v2/all_badges", (req, u) -> {
            JsonArray badges = new JsonArray();
            for (JsonElement q : b.array("quizzes")) {
                JsonObject quiz = q.getAsJsonObject();
                for (JsonObject attempt : attempts(b, u, quiz)) {
                    if (correctCount(quiz, attempt.getAsJsonObject("answers")) >= quiz.get("pass_mark").getAsInt()) {
                        badges.add(obj("badge", str(quiz, "badge"), "course_title", str(quiz, "course_title"),
                                "login_user_name", name(u), "url", str(quiz, "share_url")));
                        break;
                    }
                }
            }
            return obj("badge", badges);
        });
    }

    // ---- messages ----

    private static List<JsonObject> messagesOf(Backend b, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.array("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "user_id").isEmpty() || str(m, "user_id").equals(uid(user))) out.add(m);
        }
        out.sort((x, y) -> str(y, "date").compareTo(str(x, "date")));
        return out;
    }

    private static JsonObject message(JsonObject m, JsonObject user) {
        JsonObject out = without(m, "user_id", "seen_by");
        out.addProperty("created", str(m, "date").substring(0, 10));
        out.addProperty("seen", m.getAsJsonArray("seen_by").contains(new JsonPrimitive(uid(user))) ? "Read" : "Unread");
        return out;
    }

    private static JsonObject messageById(Backend b, JsonObject user, String id) {
        for (JsonObject m : messagesOf(b, user)) if (str(m, "id").equals(id)) return m;
        return null;
    }

    private static void messages(Backend b) {
        route(b, "app-v2/general_v2/notifications", (req, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : messagesOf(b, u)) list.add(message(m, u));
            return obj("notifications", list);
        });
        route(b, "app-v2/general_v2/message_detail", (req, u) -> {
            JsonObject m = messageById(b, u, req.get("message_id"));
            return m == null ? error("This message is no longer available.") : message(m, u);
        });
        route(b, "app-v2/general_v2/seen_notifications", (req, u) -> {
            JsonObject m = messageById(b, u, req.get("id"));
            if (m == null) return error("This message is no longer available.");
            JsonPrimitive me = new JsonPrimitive(uid(u));
            if (!m.getAsJsonArray("seen_by").contains(me)) m.getAsJsonArray("seen_by").add(me);
            return obj("success", "Message marked as read.");
        });
    }

    // ---- customer support ----

    private static JsonObject ticket(Backend b, JsonObject t, JsonObject user) {
        JsonObject out = without(t, "user_id", "replies", "support_type_id");
        JsonObject type = b.byId("support_types", str(t, "support_type_id"));
        out.addProperty("support_type_title", str(type, "title"));
        if (str(t, "full_name").isEmpty()) out.addProperty("full_name", name(user));
        if (str(t, "contact_email").isEmpty()) out.addProperty("contact_email", str(user, "email"));
        if (str(t, "service_code").isEmpty()) out.addProperty("service_code", str(user, "service_code"));
        out.addProperty("msg_by", str(out, "full_name"));
        return out;
    }

    private static void support(Backend b) {
        b.route("app-v2/customer_support_v2/support_type", req -> b.array("support_types"));
        b.route("app-v2/general_v2/country_codes", req -> b.array("country_codes"));
        route(b, "app-v2/customer_support_v2/add_online_customer_contact", (req, u) -> {
            String[][] fields = {{"support_type_id", "a support type"}, {"service_code", "your service code"},
                    {"support_first_name", "your first name"}, {"support_last_name", "your last name"},
                    {"contact_email", "your e-mail"}, {"country_code", "your country code"},
                    {"contact_mobile", "your mobile number"}, {"contact_message", "your message"}};
            for (String[] field : fields) {
                if (req.get(field[0]).trim().isEmpty()) return error("Please enter " + field[1] + ".");
            }
            if (b.byId("support_types", req.get("support_type_id")) == null) return error("Please choose a support type.");
            if (!req.get("contact_email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("Please enter a valid e-mail.");
            JsonArray all = b.array("support_requests");
            String id = nextId(all);
            String ticketNo = "WD-" + (1000 + Integer.parseInt(id));
            all.add(obj("id", id, "user_id", uid(u), "ticket_no", ticketNo, "support_type_id", req.get("support_type_id"),
                    "full_name", (req.get("support_first_name").trim() + " " + req.get("support_last_name").trim()),
                    "contact_email", req.get("contact_email").trim(),
                    "contact_mobile", req.get("country_code").trim() + " " + req.get("contact_mobile").trim(),
                    "service_code", req.get("service_code").trim(), "contact_message", req.get("contact_message").trim(),
                    "message_status", "Open", "date", now("dd MMM yyyy"), "attachments", "", "replies", new JsonArray()));
            return obj("success", "Your request " + ticketNo + " has been received. Our team will reply soon.");
        });
        route(b, "app-v2/customer_support_v2/existing_support_requests", (req, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : owned(b, "support_requests", u)) list.add(ticket(b, t, u));
            return obj("message", list);
        });
        route(b, "app-v2/customer_support_v2/reply_list", (req, u) -> {
            JsonObject t = ownedById(b, "support_requests", u, req.get("request_id"));
            if (t == null) return error("This support request was not found.");
            JsonArray thread = new JsonArray();
            thread.add(ticket(b, t, u));
            for (JsonElement r : t.getAsJsonArray("replies")) thread.add(r);
            return obj("message", thread);
        });
        route(b, "app-v2/customer_support_v2/reply_contact_request", (req, u) -> {
            JsonObject t = ownedById(b, "support_requests", u, req.get("request_id"));
            if (t == null) return error("This support request was not found.");
            if (req.get("contact_message").trim().isEmpty()) return error("Please enter your reply.");
            t.getAsJsonArray("replies").add(obj("msg_by", name(u), "contact_message", req.get("contact_message").trim(),
                    "date", now("dd MMM yyyy"), "attachments", ""));
            t.addProperty("message_status", "Open");
            return obj("success", "Your reply has been sent.");
        });
    }

    // ---- live sessions ----

    private static JsonObject liveSession(Backend b, Backend.Req req) {
        for (JsonElement e : b.array("live_sessions")) {
            JsonObject s = e.getAsJsonObject();
            boolean match = str(s, "id").equals(req.get("live_session_row_id"))
                    || (!req.get("live_digi_coaching_id").isEmpty() && str(s, "live_digi_coaching_id").equals(req.get("live_digi_coaching_id")));
            if (match && "Live".equals(str(s, "status"))) return s;
        }
        return null;
    }

    private static String audience(JsonObject s) {
        return String.valueOf(s.get("audience").getAsInt() + s.getAsJsonArray("viewers").size());
    }

    private static void live(Backend b) {
        route(b, "app-v2/go_live_v2/watch_live_session", (req, u) -> {
            JsonObject s = liveSession(b, req);
            if (s == null) return error("This live session has ended.");
            JsonPrimitive me = new JsonPrimitive(uid(u));
            if (!s.getAsJsonArray("viewers").contains(me)) s.getAsJsonArray("viewers").add(me);
            return obj("ExpertID", str(s, "expert_id"), "LiveAudience", audience(s), "title", str(s, "title"));
        });
        route(b, "app-v2/go_live_v2/live_audience", (req, u) -> {
            JsonObject s = liveSession(b, req);
            return s == null ? error("This live session has ended.") : obj("LiveAudience", audience(s));
        });
        route(b, "app-v2/go_live_v2/close_session", (req, u) -> {
            JsonObject s = liveSession(b, req);
            if (s != null) s.getAsJsonArray("viewers").remove(new JsonPrimitive(uid(u)));
            return obj("success", "You have left the live session.");
        });
    }

    // ---- settings and taste preferences ----

    private static JsonObject settingsOf(Backend b, JsonObject user) {
        return state(b, "user_settings", uid(user), b.data.getAsJsonObject("settings_defaults"));
    }

    private static String taste(Backend b, JsonObject user, String catId) {
        for (JsonObject t : owned(b, "taste_preferences", user)) {
            if (str(t, "cat_id").equals(catId)) return str(t, "taste");
        }
        return "NoSet";
    }

    private static void settings(Backend b) {
        route(b, "app-v2/general_v2/playback_setting", (req, u) -> settingsOf(b, u));
        route(b, "app-v2/general_v2/set_playback_setting", (req, u) -> {
            String next = req.get("next_episode");
            if (!next.equals("Auto Play") && !next.equals("Manual")) return error("Please choose Auto Play or Manual.");
            JsonObject s = settingsOf(b, u);
            s.addProperty("next_episode", next);
            if (!req.get("data_usage").isEmpty()) s.addProperty("data_usage", req.get("data_usage"));
            JsonObject out = s.deepCopy();
            out.addProperty("success", "Your settings have been saved.");
            return out;
        });
        route(b, "app-v2/general_v2/notification_setting", (req, u) -> {
            String enable = req.get("enable");
            if (!enable.equals("Yes") && !enable.equals("No")) return error("Please choose whether to receive notifications.");
            JsonObject s = settingsOf(b, u);
            s.addProperty("notification", enable);
            JsonObject out = s.deepCopy();
            out.addProperty("success", "Your notification setting has been saved.");
            return out;
        });
        route(b, "app-v2/general_v2/taste_preference", (req, u) -> {
            JsonArray categories = new JsonArray();
            for (JsonElement c : b.array("categories")) {
                JsonObject cat = c.getAsJsonObject();
                JsonArray subs = new JsonArray();
                if (cat.has("sub")) {
                    for (JsonElement s : cat.getAsJsonArray("sub")) {
                        JsonObject sub = s.getAsJsonObject();
                        subs.add(obj("id", str(sub, "id"), "title", str(sub, "title"), "taste", taste(b, u, str(sub, "id"))));
                    }
                }
                categories.add(obj("id", str(cat, "id"), "title", str(cat, "title"), "taste", taste(b, u, str(cat, "id")), "sub", subs));
            }
            return obj("category", categories);
        });
        route(b, "app-v2/general_v2/set_preference", (req, u) -> {
            String catId = req.get("cat_id"), taste = req.get("taste");
            if (!taste.equals("often") && !taste.equals("never")) return error("Please choose often or never.");
            boolean known = false;
            for (JsonElement c : b.array("categories")) {
                JsonObject cat = c.getAsJsonObject();
                known |= str(cat, "id").equals(catId);
                if (cat.has("sub")) for (JsonElement s : cat.getAsJsonArray("sub")) known |= str(s.getAsJsonObject(), "id").equals(catId);
            }
            if (!known) return error("This category was not found.");
            for (JsonObject t : owned(b, "taste_preferences", u)) {
                if (str(t, "cat_id").equals(catId)) {
                    t.addProperty("taste", taste);
                    return obj("success", "Your preference has been saved.");
                }
            }
            b.array("taste_preferences").add(obj("user_id", uid(u), "cat_id", catId, "taste", taste));
            return obj("success", "Your preference has been saved.");
        });
    }
}
