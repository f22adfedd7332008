/*
 * Holds the absolute endpoint URLs the app calls on its backend, built as compile-time string
 * constants. Each URL is a host root from BASE, usually followed by the shared API_V1 segment,
 * then a controller path and action name. Some endpoints append their path straight to BASE with
 * no API_V1 segment, so the same controller name can resolve to two different URL trees. Every
 * constant here is a constant expression, so javac inlines the final strings into each class that
 * reads them; after any change here, rebuild those callers too.
 */
package com.velreria.wealthdragons.api;

public class Api {

    /**
     * One of the two host roots BASE can point at. It ends in a slash, so every constant below
     * joins its path with plain concatenation and adds no separator of its own.
     */
    private static final String DEVELOPMENT = "https://backend.example/";
    private static final String TEST = "https://test-backend.example/";
    /**
     * Chooses the host root for every endpoint in the class. Assigning TEST here instead would
     * move all URLs, with and without the API_V1 segment, to the other host at once. Because BASE
     * is public, other code can also build URLs from it. Java forbids a field initializer from
     * naming a static field declared below it, so BASE must stay above API_V1 and above every
     * endpoint that uses it.
     */
    public static final String BASE = DEVELOPMENT;

    private static final String VERSION = "v2/";
    /**
     * Shared prefix for most endpoints: BASE followed by the app segment. For example, SIGN_IN_API
     * resolves to BASE + "app-v2/" + "login_v2/normal_login". The field's name does not match the
     * segment it holds, so go by its value. Like BASE, it must be declared above every constant
     * that reads it.
     */
    private static final String API_V1 = BASE + "app-v2/";

    /**
     * The private constructor stops code outside this class from creating an instance or
     * subclassing it, so the class is used only through its static constants.
     */
    private Api() {
    }

    // API URLs
    public static final String SIGN_IN_API = API_V1 + "login_v2/normal_login";
    /**
     * The Facebook sign-in sits under the same login_v2 controller as the normal sign-in above it
     * and the logout action further down; only the action name differs.
     */
    public static final String FB_LOG_IN_API = API_V1 + "login_v2/fb_login";
    public static final String REGISTER_API = API_V1 + "register_v2/register";
    /**
     * Resolves to exactly the same string as ADD_EVENT_LOG further down, so both names reach the
     * same endpoint. Changing one of them leaves the other where it was.
     */
    public static final String LOG_EVENT_API = API_V1 + "log_v2/add_event_log";
    public static final String FORGOT_PASSWORD_API = API_V1 + "forgot_password_v2/forgot_password";

    /**
     * The dashboard actions share the dashboard_v2 path. The pagination constants below them,
     * under the same controller, fetch further pages of the individual dashboard sections.
     */
    public static final String DASHBOARD_API = API_V1 + "dashboard_v2/dashboard_android";
    public static final String DASHBOARD_IMAGES_API = API_V1 + "dashboard_v2/dashboard_images";
    public static final String DASHBOARD_OTHER_API = API_V1 + "dashboard_v2/dashboard_other";

    /**
     * Pagination constants are spelled PAGENATION, PAGENTATION or PAGINATION from group to group.
     * The spelling is part of each Java name only and does not reach the URL, which always ends in
     * "pagination".
     */
    public static final String DASHBOARD_COURSE_PAGENATION = API_V1 + "dashboard_v2/featured_category_course_pagination";
    public static final String DASHBOARD_VIDEO_PAGENATION = API_V1 + "dashboard_v2/featured_video_pagination";
    public static final String DASHBOARD_PROGRAMME_PAGENATION = API_V1 + "dashboard_v2/featured_programme_pagination";

    public static final String DASHBOARD_FEATURED_COURSE_PAGENATION = API_V1 + "dashboard_v2/featured_course_pagination";
    public static final String DASHBOARD_MENTOR_PAGENATION = API_V1 + "dashboard_v2/featured_mentor_pagination";
    public static final String DASHBOARD_NEW_MENTOR_PAGENATION = API_V1 + "dashboard_v2/featured_category_mentor_pagination";

    public static final String DASHBOARD_UPCOMING_COURSE_PAGENATION = API_V1 + "dashboard_v2/featured_upcomingcourse_pagination";
    /**
     * Shares the onsale_pagination action name with ON_SALE_PAGENTATION below, but goes through
     * the dashboard_v2 controller instead of category_v2. The two names differ by one letter yet
     * reach different endpoints.
     */
    public static final String ON_SALE_PAGINATION = API_V1 + "dashboard_v2/onsale_pagination";

    public static final String DASHBOARD_BLANK_API = API_V1 + "dashboard_v2/dashboard_blank";
    public static final String CUSTOMER_DATA_API = API_V1 + "customer_v2/user_detail";

    public static final String CATEGORIES_API = API_V1 + "category_v2/categories";
    /**
     * This constant and the two after it append category_v2 straight to BASE, unlike
     * CATEGORIES_API above, which goes through API_V1. Moving them onto API_V1 would change their
     * URLs.
     */
    public static final String USER_CATEGORIES = BASE + "category_v2/user_categories";
    public static final String CATEGORY_SKIP = BASE + "category_v2/skip_user_category";
    public static final String SAVE_USER_CATEGORIES = BASE + "category_v2/save_user_category";

    /**
     * The two mentor_v2 actions here are built on BASE, while the mentor_v2 detail and pagination
     * actions further down are built on API_V1.
     */
    public static final String NORMAL_SUBSCRIBE = BASE + "mentor_v2/normal_subscribe";
    public static final String NEW_VIDEO_URL = BASE + "mentor_v2/get_video_url";

    public static final String ALL_EVENTS_API = API_V1 + "event_list_v2/all_events_android";
    public static final String ALL_PROGRAMMES_API = API_V1 + "programme_list_v2/all_programmes_android";
    public static final String EPISODES_DETAIL_API = API_V1 + "episode_v2/episode";

    /**
     * Paging actions of the category_v2 controller, one for each content type. Nearby, SEE_ALL_API
     * and SEE_ALL_API_FILTER also sit under category_v2.
     */
    public static final String EVENT_PAGENTATION = API_V1 + "category_v2/event_pagination";
    public static final String ON_SALE_PAGENTATION = API_V1 + "category_v2/onsale_pagination";
    public static final String MENTOR_PAGENATION = API_V1 + "category_v2/mentor_pagination";
    public static final String UPCOMING_COURSE_PAGENTATION = API_V1 + "category_v2/upcoming_course_pagination";
    public static final String PROGRAMME_PAGENTATION = API_V1 + "category_v2/programme_pagination";
    public static final String COURSE_PAGENATION = API_V1 + "category_v2/course_pagination";
    public static final String VIDEO_PAGENTATION = API_V1 + "category_v2/video_pagination";

    public static final String COURSES_API = API_V1 + "course_list_v2/all_course_android";
    public static final String COURSES_YOU_MAY_LIKE = API_V1 + "course_list_v2/all_course_you_may_like";
    /**
     * The course_v2 controller serves the course detail page and the related-course,
     * related-programme and rating pagination actions that follow.
     */
    public static final String COURSE_DETAIL_API = API_V1 + "course_v2/course_detail_android_new";
    public static final String SEE_ALL_API = API_V1 + "category_v2/taste_android_new";
    public static final String SEE_ALL_API_FILTER = API_V1 + "category_v2/filter_subcategory";
    public static final String COURSE_DETAIL_RELATED_COURSES_PAGINATION = API_V1 + "course_v2/related_course_pagination";
    public static final String COURSE_DETAIL_RELATED_PROGRAMME_PAGINATION = API_V1 + "course_v2/related_programme_pagination";
    public static final String RATING_PAGINATION = API_V1 + "course_v2/rating_pagination";
    public static final String ON_SALE_API = API_V1 + "course_list_v2/all_onsale_android";
    public static final String UPCOMING_COURSES_API = API_V1 + "course_list_v2/all_upcoming_course_android";

    public static final String VIDEOS_API = API_V1 + "video_list_v2/all_videos_android";
    public static final String VIDEO_DETAIL_API = API_V1 + "video_v2/video_detail_android";

    public static final String EVENT_DETAIL_API = API_V1 + "event_v2/event_detail";

    public static final String PROGRAMMES_DETAIL_API = API_V1 + "programme_v2/programme_detail_android";

    public static final String MENTORS_API = API_V1 + "mentor_list_v2/all_mentors_android";
    public static final String MENTOR_DETAIL_API = API_V1 + "mentor_v2/profile_android";
    public static final String MENTOR_DETAIL_COURSE_PAGINATION = API_V1 + "mentor_v2/course_pagination";
    public static final String MENTOR_DETAIL_EVENT_PAGINATION = API_V1 + "mentor_v2/event_pagination";
    public static final String MENTOR_DETAIL_VIDEO_PAGINATION = API_V1 + "mentor_v2/video_pagination";
    public static final String MENTOR_DETAIL_PROGRAMME_PAGINATION = API_V1 + "mentor_v2/programme_pagination";
    public static final String MENTOR_DETAIL_DIGITAL_PAGINATION = API_V1 + "mentor_v2/digital_coaching_pagination";

    /**
     * Enrollment, playback-position saving and most account settings use the general_v2
     * controller. Logout is the only login_v2 action in this group.
     */
    public static final String ENROLLMENT_API = API_V1 + "general_v2/save_enrollment";
    public static final String ENROLLMENT_PROGRAMME_API = API_V1 + "general_v2/save_programme_enrollment";
    public static final String SIGN_OUT_API = API_V1 + "login_v2/logout";
    public static final String SAVE_VIDEO_TIME_API = API_V1 + "general_v2/save_seek_timing";

    /**
     * The first call returns the purchase list. The two pagination actions after it fetch further
     * pages of purchased items and purchased programmes.
     */
    public static final String MY_PURCHASE_API = API_V1 + "account_v2/my_purchase";
    public static final String MY_PURCHASE_PAGINATION_API = API_V1 + "account_v2/my_purchase_pagination";
    public static final String MY_PURCHASE_PROGRAMME_PAGINATION_API = API_V1 + "account_v2/programme_purchase_pagination";
    public static final String RESEND_INVOICE_API = API_V1 + "account_v2/resend_invoice";

    public static final String GET_SETTINGS_API = API_V1 + "general_v2/playback_setting";
    public static final String SET_SETTINGS_API = API_V1 + "general_v2/set_playback_setting";
    public static final String MESSAGE_API = API_V1 + "general_v2/notifications";
    public static final String MESSAGE_DETAIL_API = API_V1 + "general_v2/message_detail";
    public static final String MESSAGE_SEEN_API = API_V1 + "general_v2/seen_notifications";
    public static final String PAYMENT_HISTORY_API = API_V1 + "general_v2/payment_history";

    public static final String ABOUT_US_API = API_V1 + "general_v2/about_us_android";
    public static final String TERMS_AND_CONDITION_API = API_V1 + "subscription_v2/terms_and_conditions";
    public static final String PRIVACY_POLICY_API = API_V1 + "subscription_v2/privacy_policy";
    public static final String CONTACT_SUPPORT_API = API_V1 + "contact_v2/contact_support";
    /**
     * The customer_support_v2 actions cover creating a request, listing existing ones, loading
     * support types, replying and listing replies. They are separate from the contact_v2
     * controller used by CONTACT_SUPPORT_API just above.
     */
    public static final String ADD_SUPPORT_REQUESTS_API = API_V1 + "customer_support_v2/add_online_customer_contact";
    public static final String EXISTING_SUPPORT_REQUESTS_API = API_V1 + "customer_support_v2/existing_support_requests";
    public static final String SUPPORT_TYPES_API = API_V1 + "customer_support_v2/support_type";
    public static final String REPLY_SUPPORT_REQUEST_API = API_V1 + "customer_support_v2/reply_contact_request";
    public static final String REPLY_SUPPORT_LIST_DETAIL_API = API_V1 + "customer_support_v2/reply_list";
    public static final String GET_PREFERENCES_API = API_V1 + "general_v2/taste_preference";
    public static final String SET_PREFERENCES_API = API_V1 + "general_v2/set_preference";

    public static final String COUNTRY_CODES_API = API_V1 + "general_v2/country_codes";

    public static final String INVOICE_API = API_V1 + "general_v2/invoice";
    public static final String HOMEPAGE_API = API_V1 + "homepage_v2/homepage";

    public static final String SUBSCRIPTION_API = API_V1 + "subscription_v2/subscription_content";

    public static final String SET_NOTIFICATION_SETTINGS_API = API_V1 + "general_v2/notification_setting";
    public static final String MAINTENANCE_PAGE = API_V1 + "general_v2/maintenance";
    public static final String MAINTENANCE_NOTIFICATION = API_V1 + "general_v2/maintenance_notification";
    public static final String SAVE_FB_IMAGE = API_V1 + "general_v2/save_fb_img";
    public static final String UPDATE_USER_TOKEN = API_V1 + "general_v2/save_token";
    public static final String CHECK_APP_VERSION = API_V1 + "general_v2/android_app_version";
    public static final String LOGIN_HISTORY = API_V1 + "general_v2/save_login_history";
    /**
     * Unlike the other general_v2 actions, which go through API_V1, this one is joined straight
     * onto BASE.
     */
    public static final String ECLASSES_ICON_API = BASE + "general_v2/eclass_icons";

    /**
     * Built on BASE under the appdomains controller, outside the app segment.
     */
    public static final String DEEP_LINK_API = BASE + "appdomains/item_type";

    /**
     * The three go_live_v2 actions cover the live audience, watching a session and closing a
     * session.
     */
    public static final String LIVE_USER_COUNT = API_V1 + "go_live_v2/live_audience";
    public static final String LIVE_USER_CLOSE_SESSION = API_V1 + "go_live_v2/close_session";
    public static final String WATCH_LIVE = API_V1 + "go_live_v2/watch_live_session";

    public static final String QUIZ_API = API_V1 + "quiz_v2/quiz";
    public static final String QUIZ_RESULT_API = API_V1 + "quiz_v2/quiz_result";
    public static final String BADGES_API = API_V1 + "quiz_v2/all_badges";
    public static final String RETAKE_QUIZ_API = API_V1 + "quiz_v2/retake_quiz";
    /**
     * Resolves to the same string as LOG_EVENT_API near the top.
     */
    public static final String ADD_EVENT_LOG = API_V1 + "log_v2/add_event_log";
    /**
     * The quiz_v2 controller also serves the quiz, its result, badges and retake actions above.
     */
    public static final String SAVE_QUESTION_FOR_USER_QUIZ_API = API_V1 + "quiz_v2/save_question_for_user";
    public static final String SAVE_CURRENT_QUIZ_API = API_V1 + "quiz_v2/save_current_question";

    public static final String WISHLIST_API = API_V1 + "wishlist_v2/wishlist_android";
    public static final String WISHLIST_COURSE_PAGINATION = API_V1 + "wishlist_v2/course_pagination";
    public static final String WISHLIST_VIDEO_PAGENATION = API_V1 + "wishlist_v2/video_pagination";
    public static final String WISHLIST_EVENT_PAGENATION = API_V1 + "wishlist_v2/event_pagination";
    public static final String WISHLIST_MENTOR_PAGENATION = API_V1 + "wishlist_v2/expert_pagination";
    public static final String WISHLIST_PROGRAMME_PAGINATION = API_V1 + "wishlist_v2/programme_pagination";

    /**
     * The search_v2 group pages results by content type, then again by tag and by mentor. The
     * autocomplete action just below is the only one built on BASE rather than API_V1.
     */
    public static final String SEARCH_API = API_V1 + "search_v2/search_new";
    public static final String SEARCH_COURSE_API = API_V1 + "search_v2/course_pagination";
    public static final String SEARCH_UPCOMING_COURSE_API = API_V1 + "search_v2/upcoming_course_pagination";
    public static final String SEARCH_PROGRAMME_API = API_V1 + "search_v2/programme_pagination";
    public static final String SEARCH_MENTOR_API = API_V1 + "search_v2/mentor_pagination";
    public static final String SEARCH_VIDEO_API = API_V1 + "search_v2/video_pagination";
    public static final String SEARCH_AUTO_COMPLETE_API = BASE + "search_v2/search_autocomplete";
    public static final String SEARCH_TOP_KEYWORDS_API = API_V1 + "search_v2/key_words";
    public static final String SEARCH_TOP_KEYWORDS_SEARCH_API = API_V1 + "search_v2/key_words_android";
    public static final String SEARCH_TOP_KEYWORDS_SEARCH_PAGINATION_API = API_V1 + "search_v2/key_words_pagination";
    public static final String SEARCH_TAG_COURSE_PAGINATION_API = API_V1 + "search_v2/course_tag_pagination";
    public static final String SEARCH_TAG_UPCOMING_COURSE_PAGINATION_API = API_V1 + "search_v2/upcoming_course_tag_pagination";
    public static final String SEARCH_TAG_PROGRAMME_PAGINATION_API = API_V1 + "search_v2/programme_tag_pagination";
    public static final String SEARCH_TAG_MENTOR_PAGINATION_API = API_V1 + "search_v2/mentor_tag_pagination";
    public static final String SEARCH_TAG_VIDEO_PAGINATION_API = API_V1 + "search_v2/video_tag_pagination";
    public static final String SEARCH_MENTOR_COURSE_PAGINATION_API = API_V1 + "search_v2/course_mentor_pagination";
    public static final String SEARCH_MENTOR_UPCOMING_COURSE_PAGINATION_API = API_V1 + "search_v2/upcoming_course_mentor_pagination";
    public static final String SEARCH_MENTOR_PROGRAMME_PAGINATION_API = API_V1 + "search_v2/programme_mentor_pagination";
    public static final String SEARCH_MENTOR_VIDEO_PAGINATION_API = API_V1 + "search_v2/video_mentor_pagination";
    public static final String SEARCH_CHAPTER_COURSE_PAGINATION_API = API_V1 + "search_v2/chapter_pagination";


    /**
     * Adding and removing wishlist items use the same wishlist_v2 controller as the wishlist
     * listing and its pagination actions above.
     */
    public static final String ADD_WISHLIST_API = API_V1 + "wishlist_v2/add_to_wishlist";
    public static final String REMOVE_WISHLIST_API = API_V1 + "wishlist_v2/remove_wishlist";

    /**
     * These payment actions sit on BASE under the payments controller.
     * PAYMENT_THORUGH_CARD_LIST_API uses the same controller name but goes through API_V1, so its
     * URL gains the app segment. The action paths are spelled as they stand, and the backend must
     * match them character for character.
     */
    public static final String PAYMENT_CARD_LIST = BASE + "payments/customer_credit_card_details";
    public static final String DELETE_CARD = BASE + "payments/delete_credit_card_details";
    public static final String ITEM_PURCHASE_API = BASE + "payments/cutomer_take_item_forever";
    public static final String PAYMENT_THORUGH_CARD_LIST_API = API_V1 + "payments/cutomer_take_item_forever_direct";


    /**
     * The mentor's digital coaching list and its subscription detail go through API_V1 under
     * mentor_v2. The payment actions below use BASE under payment_v2.
     */
    public static final String MENTOR_DETAIL_DIGITAL_COACHING_PAGE = API_V1 + "mentor_v2/mentor_digital_coachings";
    public static final String MENTOR_DETAIL_DIGITAL_COACHING_DETAIL_PAGE = API_V1 + "mentor_v2/digital_coaching_subscription";
    /**
     * The plain subscription call and its saved-card variant differ only in the action name.
     * Neither uses the API_V1 segment.
     */
    public static final String JOIN_DIGITAL_PAYMENT_API = BASE+"payment_v2/digital_coaching_subscription";
    public static final String JOIN_DIGITAL_PAYMENT_SAVE_CARD_API = BASE+"payment_v2/digital_coaching_subscription_by_saved_card";

    /**
     * The subscription payment is built on BASE, not API_V1, like the other payment_v2 actions
     * above it.
     */
    public static final String SUBSCRIPTION_PAYMENT_API = BASE+"payment_v2/stripe_subscription";

    /**
     * The feed listing and its pagination are built on BASE under mentor_v2, outside the API_V1
     * segment that the mentor detail actions use.
     */
    public static final String FEEDS_API = BASE+"mentor_v2/feeds";
    public static final String FEEDS_API_PAGINATION = BASE+"mentor_v2/feed_pagination";


}
