package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Calendar;
import java.util.Iterator;

import static backend.Backend.error;
import static backend.Backend.obj;
import static backend.UserRoutes.nextId;
import static backend.UserRoutes.now;
import static backend.UserRoutes.owned;
import static backend.UserRoutes.ownedById;
import static backend.UserRoutes.route;
import static backend.UserRoutes.str;
import static backend.UserRoutes.uid;
import static backend.UserRoutes.without;

/**
 * The billing stand-in: subscription plan and payment, item and digital coaching purchases, saved
 * cards, payment history and invoices. Every payment is declined unless a test has called
 * backend.allowPayments(true).
 */
final class UserBilling {

    private static final String DECLINED = "Your payment was declined. No money has been taken.";

    private UserBilling() {
    }

    static void register(Backend b) {
        b.route("app-v2/subscription_v2/subscription_content", req -> {
            JsonObject user = b.user(req);
            if (user != null && user.has("dashboard") && user.get("dashboard").getAsBoolean()) {
                return obj("success", "Your membership is already active.");
            }
            return b.data.getAsJsonObject("subscription_plan").getAsJsonObject("content");
        });
        route(b, "payment_v2/stripe_subscription", (req, u) -> {
            String invalid = cardError(req);
            if (invalid != null) return error(invalid);
            if (!b.paymentsAllowed()) return error(DECLINED);
            JsonObject plan = b.data.getAsJsonObject("subscription_plan");
            b.setSubscribed(str(u, "email"), true);
            record(b, u, str(plan, "title"), "Subscription", str(plan, "price"), str(plan, "currencyIcon"));
            return obj("success", "Thank you. Your membership is now active.");
        });
        route(b, "payments/cutomer_take_item_forever", (req, u) -> pay(b, req, u, req.get("item_type"), req.get("item_id"), false));
        route(b, "app-v2/payments/cutomer_take_item_forever_direct", (req, u) -> pay(b, req, u, req.get("item_type"), req.get("item_id"), true));
        route(b, "payment_v2/digital_coaching_subscription", (req, u) -> pay(b, req, u, "Expert", req.get("expert_id"), false));
        route(b, "payment_v2/digital_coaching_subscription_by_saved_card", (req, u) -> pay(b, req, u, "Expert", req.get("expert_id"), true));
        route(b, "payments/customer_credit_card_details", (req, u) -> {
            JsonArray cards = new JsonArray();
            for (JsonObject card : owned(b, "saved_cards", u)) cards.add(without(card, "user_id"));
            return obj("CardDetails", cards);
        });
        b.route("payments/delete_credit_card_details", req -> {
            JsonObject user = b.user(req);
            for (Iterator<JsonElement> it = b.array("saved_cards").iterator(); it.hasNext(); ) {
                JsonObject card = it.next().getAsJsonObject();
                if (str(card, "id").equals(req.get("card_id")) && (user == null || str(card, "user_id").equals(uid(user)))) {
                    it.remove();
                    return obj("success", "Your card has been removed.");
                }
            }
            return error("This card was not found.");
        });
        route(b, "app-v2/general_v2/payment_history", (req, u) -> {
            JsonArray orders = new JsonArray();
            for (JsonObject order : owned(b, "payment_history", u)) {
                orders.add(obj("id", str(order, "id"), "title", str(order, "title"), "type", str(order, "type"),
                        "price", str(order, "price"), "currencyIcon", str(order, "currencyIcon"), "modified", str(order, "modified")));
            }
            return obj("orderData", orders);
        });
        route(b, "app-v2/general_v2/invoice", (req, u) -> {
            JsonObject order = ownedById(b, "payment_history", u, req.get("order_id"));
            if (order == null) return error("This order was not found.");
            JsonObject invoice = obj("invoice_id", str(order, "invoice_id"), "item_name", str(order, "title"),
                    "date", str(order, "modified"), "price", str(order, "price"), "currencyIcon", str(order, "currencyIcon"),
                    "email", str(u, "email"), "pdf_file", "{base}media/document.pdf",
                    "shippingDetailsVisible", !str(order, "shipping_address").isEmpty());
            for (String key : new String[]{"shipping_address", "shipping_town", "shipping_county", "shipping_zipcode", "shipping_phone"}) {
                invoice.addProperty(key, str(order, key));
            }
            return invoice;
        });
        route(b, "app-v2/account_v2/resend_invoice", (req, u) -> {
            JsonObject order = ownedById(b, "payment_history", u, req.get("order_id"));
            if (order == null) return error("This order was not found.");
            return obj("success", "Invoice " + str(order, "invoice_id") + " has been sent to " + str(u, "email") + ".");
        });
    }

    /** Why the new card in the request can't be charged, or null. */
    private static String cardError(Backend.Req req) {
        if (!req.get("card_no").replaceAll("[ -]", "").matches("\\d{12,19}")) return "Please enter a valid card number.";
        int month = req.getInt("ex_month", 0), year = req.getInt("ex_year", 0);
        if (month < 1 || month > 12) return "Please enter a valid expiry month.";
        if (year < 100) year += 2000;
        Calendar today = Calendar.getInstance();
        if (year * 12 + month < today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) + 1) return "This card has expired.";
        if (!req.get("cvv").matches("\\d{3,4}")) return "Please enter a valid CVV.";
        return null;
    }

    private static String cardType(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("(5[1-5]|2[2-7]).*")) return "MasterCard";
        if (number.matches("3[47].*")) return "AmericanExpress";
        return "Card";
    }

    /** The content item a purchase names: TYPE as the app sends item_type. */
    private static JsonObject item(Backend b, String type, String id) {
        String array = "Course".equals(type) ? "courses" : "Programme".equals(type) ? "programmes"
                : "Event".equals(type) ? "events" : "Expert".equals(type) ? "mentors" : "Video".equals(type) ? "videos" : null;
        JsonObject item = array == null || !b.data.has(array) ? null : b.byId(array, id);
        return item != null && "Expert".equals(type) && !item.has("digital_coaching") ? null : item;
    }

    private static Object pay(Backend b, Backend.Req req, JsonObject u, String type, String id, boolean savedCard) {
        String invalid = !savedCard ? cardError(req)
                : ownedById(b, "saved_cards", u, req.get("card_id")) == null ? "Please choose one of your saved cards." : null;
        if (invalid != null) return error(invalid);
        JsonObject item = item(b, type, id);
        if (item == null) return error("This item is not available.");
        if (!u.has("purchased")) u.add("purchased", new JsonArray());
        JsonPrimitive key = new JsonPrimitive(req.get("eclass_id").isEmpty() ? type + ":" + id : "Eclass:" + req.get("eclass_id"));
        if (u.getAsJsonArray("purchased").contains(key)) return error("You have already bought this.");
        if (!b.paymentsAllowed()) return error(DECLINED);
        u.getAsJsonArray("purchased").add(key);
        String title = str(item, "title").isEmpty() ? str(item, "name") : str(item, "title");
        record(b, u, title, type, price(item), str(item, "currency").isEmpty() ? "£" : str(item, "currency"));
        if (!savedCard && "1".equals(req.get("save_card"))) saveCard(b, u, req);
        return obj("success", "Thank you. Your payment for " + title + " was successful.");
    }

    /** The item's price: its cost, or for a mentor the digital coaching plan. */
    private static String price(JsonObject item) {
        for (String key : new String[]{"final_cost", "cost", "price"}) {
            if (!str(item, key).isEmpty()) return str(item, key);
        }
        String plan = item.has("digital_coaching") ? str(item.getAsJsonObject("digital_coaching"), "plans") : "";
        return plan.replaceAll("[^0-9.]", "").isEmpty() ? "0.00" : plan.replaceAll("[^0-9.]", "");
    }

    private static void record(Backend b, JsonObject u, String title, String type, String price, String currencyIcon) {
        JsonArray history = b.array("payment_history");
        String id = nextId(history);
        history.add(obj("id", id, "user_id", uid(u), "title", title, "type", type, "price", price,
                "currencyIcon", currencyIcon, "modified", now("dd MMM yyyy"), "invoice_id", "INV-" + (1000 + Integer.parseInt(id))));
    }

    private static void saveCard(Backend b, JsonObject u, Backend.Req req) {
        String number = req.get("card_no").replaceAll("[ -]", "");
        String masked = "XXXX-XXXX-XXXX-" + number.substring(number.length() - 4);
        for (JsonObject card : owned(b, "saved_cards", u)) {
            if (str(card, "card_no").equals(masked) && str(card, "ex_month").equals(req.get("ex_month"))
                    && str(card, "ex_year").equals(req.get("ex_year"))) return;
        }
        JsonArray cards = b.array("saved_cards");
        cards.add(obj("id", nextId(cards), "user_id", uid(u), "card_no", masked, "card_type", cardType(number),
                "ex_month", req.get("ex_month"), "ex_year", req.get("ex_year")));
    }
}
