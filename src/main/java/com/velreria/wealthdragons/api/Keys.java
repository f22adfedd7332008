/*
 * Holds the string constants the app uses as request parameter names, header names, JSON field
 * names and fixed values exchanged with its server, grouped under short comments by area such as
 * chat, support, card and payment fields. The class only carries static final Strings and cannot
 * be instantiated, so code refers to each value as Keys.NAME. Several constants share one string
 * value under different names, so pick a key by the string the server expects rather than by its
 * name.
 */
package com.velreria.wealthdragons.api;

public class Keys {

    /**
     * Private so no instance can be created; the class serves only as a namespace for its
     * constants.
     */
    private Keys()
    {

    }

    public static final String WISHLIST_VALUE = "WISHLIST_VALUE";
    public static final String USER_ID = "user_id";
    public static final String CAT_ID = "cat_id";
    public static final String PARENT_ID = "parent_cat_id";
    public static final String COURSE_ID = "course_id";
    public static final String VIDEO_ID = "video_id";
    public static final String ARTICLE_ID = "ARTICLE_ID";
    public static final String EPISODE_ID = "episode_id";
    public static final String PROGRAMME_ID = "programme_id";
    public static final String STREAMING_URL = "StreamingURL";
    public static final String RELATED_COURSE = "Related_Courses";
    public static final String DATA_USAGE = "data_usage";
    public static final String FINISH = "finish";
    /**
     * The wishlist request sends this key with the value Programme or Course, chosen from whether
     * the shown item is a programme.
     */
    public static final String TYPE = "type";
    public static final String MESSAGE = "message";

    public static final String ERROR = "error";
    /**
     * The wishlist response handler treats a non-empty value under this field as success; an
     * absent or empty field counts as failure.
     */
    public static final String SUCCESS = "success";
    // post params keys
    public static final String DEVICE = "device";
    // chat params
    public static final String CHAT_TOKEN = "chatToken";
    public static final String USER_TYPE = "UserType";
    public static final String LIVE_AUDIENCE = "LiveAudience";
    public static final String EXPERT_ID_CHAT = "ExpertID";
    public static final String CHAT_USER_ID = "UserId";

    // request header keys
    public static final String TOKEN = "token";
    public static final String AUTHORIZATION = "Authorization";

    // device type
    public static final String ANDROID = "Android";
    public static final String TABLET = "Tablet";

    // items
    public static final String LIVE_SESSION_ROW_ID = "live_session_row_id";
    public static final String ECLASS_ID = "eclass_id";
    public static final String QUIZ_LIST_ID = "quiz_list_id";
    public static final String QUESTION_ID = "question_id";
    /**
     * Carries the item id in the wishlist add and remove requests, with TYPE telling what kind of
     * item it is.
     */
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_TYPE = "item_type";
    public static final String LIVE_DIGI_COACHING_ID = "live_digi_coaching_id";

    // Support params
    public static final String SUPPORT_SERVICE_TYPE_ID = "support_type_id";
    public static final String SUPPORT_SERVICE_CODE = "service_code";
    public static final String SUPPORT_CONTACT_MESSAGE = "contact_message";
    public static final String SUPPORT_EMAIL = "contact_email";
    public static final String SUPPORT_MOBILE = "contact_mobile";
    public static final String SUPPORT_COUNTRY_CODE = "country_code";
    public static final String SUPPORT_FIRST_NAME = "support_first_name";
    public static final String SUPPORT_LAST_NAME = "support_last_name";

    public static final String MESSAGE_LOG = "log_message";
    /**
     * Same string as MESSAGE_LOG, so both names send the identical parameter; they are separate
     * constants, so editing one leaves the other unchanged.
     */
    public static final String LOG_MESSAGE = "log_message";
    public static final String MESSAGE_ID = "message_id";
    public static final String SUBJECT = "subject";
    public static final String BODY = "body";

    public static final String CC = "CC";
    public static final String ORDER_ID = "order_id";
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ID = "device_id";

    public static final String SEARCH_KEY = "search_key";
    public static final String KEYWORDS_KEY = "key_words";
    public static final String USERID = "userid";

    public static final String ON = "ON";
    public static final String ENABLE = "enable";

    public static final String PASSWORD = "password";
    public static final String LOGIN_WITH = "login_with";

    public static final String EMAIL = "email";
    public static final String CURRENCY = "currency";

    public static final String COUNTRY = "country";

    public static final String PAGE_NO = "page_no";

    public static final String TITLE = "title";

    public static final String TIME = "time";

    public static final String CURRENT_COURSE_ID = "current_course_id";

    public static final String VERSION = "version";

    public static final String CARD_ID= "card_id";

    public static final String EXPERT_ID= "expert_id";

    public static final String SAVE_CARD= "save_card";

    public static final String MENTOR_ID= "mentor_id";

    // card add key
    public static final String USER_EMAIL = "data[User][email]";
    /**
     * These two use a bracketed nested form-field name instead of the flat snake_case style of the
     * other keys, so they must be sent exactly as written.
     */
    public static final String USER_PASSWORD = "data[User][password]";
    public static final String CARD_NUMBER = "card_no";
    /**
     * The keys here send ex_month and ex_year, while EX_MONTH and EX_YEAR below send card_month
     * and card_year; choose by the string the endpoint expects, not by the constant name.
     */
    public static final String CARD_MONTH = "ex_month";
    public static final String CARD_YEAR = "ex_year";
    public static final String CARD_CVV = "cvv";
    public static final String CARD_TYPE = "card_type";

    // payment keys
    public static final String PAYMENT_METHOD = "payment_method";
    public static final String IMAGE = "image";

    public static final String LAYOUT = "layout";
    public static final String TASTE_ID = "taste_id";
    public static final String TASTE = "taste";
    public static final String CATEGORIES = "categories";
    public static final String NOTIFICATION = "notification";

    public static final String FIRST_NAME = "firstname";
    public static final String LAST_NAME = "lastname";

    public static final String STATUS = "status";
    public static final String USER_TOKEN = "user_token";

    // others
    public static final String THANK_YOU_MSG = "ThankYouMsg";
    public static final String CANCEL_MESSAGE_TITLE = "CancelMsg";
    public static final String INACTIVE = "inactive";

    public static final String NEXT_EPISODE = "next_episode";
    public static final String EVENT_ID = "event_id";
    public static final String REQUEST_ID = "request_id";

    // error msg param keys
    public static final String _CATEGORY = "_category";
    /**
     * Listed as error message parameter keys; unlike the other keys their values begin with an
     * underscore.
     */
    public static final String _ERROR = "_error";
    public static final String _MAINTAINANCE = "_maintenance";
    public static final String _INACTIVE = "_inactive";

    public static final String RELOAD_PAGE = "RELOAD_PAGE";
    public static final String ANSWER = "answer";
    public static final String RESET_TOKEN = "reset_token";
    public static final String EX_MONTH = "card_month";
    public static final String EX_YEAR = "card_year";
    public static final String EX_CVV = "card_cvv";
    /**
     * PROGRAMMES_ID and VIDEOS_ID repeat the values of PROGRAMME_ID and VIDEO_ID, so either name
     * sends the same parameter.
     */
    public static final String PROGRAMMES_ID = "programme_id";
    public static final String VIDEOS_ID = "video_id";
    public static final String ID = "id";
    public static final String URL = "url";

}
