/*
 * Gathers shared literal values as static fields: lookup key strings, item type names, the
 * BROADCAST_ strings, tab and dialog indices, numeric mentor section codes and three pixel sizes.
 * Code that writes a value and code that reads it must use the same constant, because each match
 * rests on exact, case-sensitive string or int equality. The pixel sizes are not compile-time
 * constants; Utils.dpToPx computes them when the class is first initialized.
 */
package com.velreria.wealthdragons.utils;

public class Constants {

    /**
     * The standard XML namespace for android: attributes; unlike most fields here it is not final.
     */
    public static String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    /**
     * 255 is the fully opaque end of Android's 0 to 255 alpha range.
     */
    public static final int MAX_ALPHA = 255;
    /**
     * From here on, a key's value repeats its field name; changing a value breaks any lookup that
     * stored data under the old string.
     */
    public static final String TITLE = "TITLE";
    public static final String PUNCH_LINE = "PUNCH_LINE";
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String POSTER_IMAGE_URL = "POSTER_IMAGE_URL";
    public static final String BADGE_DATA = "BADGE_DATA";
    public static final String BANNER_PATH = "BANNER_PATH";
    public static final String EPISODE_KEY = "EPISODE_KEY";
    public static final String DETAIL_KEY = "DETAIL_KEY";
    public static final String SEE_ALL_KEY = "SEE_ALL_KEY";
    public static final String SEE_ALL_API = "SEE_ALL_API";
    /**
     * These keys don't repeat their names: COURSES_KEY is all_course and MENTORS_KEY is
     * all_mentors, so code comparing against literals must use the values, not the field names.
     */
    public static final String COURSES_KEY = "all_course";
    public static final String ALL_EVENTS_KEY = "all_events";
    public static final String ALL_PROGRAMMES_KEY = "all_programmes";
    public static final String ON_SALE_KEY = "all_onsale";
    public static final String ALL_UPCOMING_COURSE = "all_upcoming_course";
    public static final String VIDEOS_KEY = "all_videos";
    public static final String COURSES_YOU_MAY_LIKE = "all_course_you_may_like";
    public static final String MENTORS_KEY = "all_mentors";
    /**
     * Tab indices run from 0 to 8 with no duplicates, so each can serve as a switch case; a new
     * tab needs a number outside that range.
     */
    public static final int DASHBOARD_TAB = 0;
    public static final int MENTOR_TAB = 1;
    public static final int VIDEO_TAB = 2;
    public static final int COURSE_TAB = 3;
    public static final int SEE_ALL_COURSES_TAB = 4;
    public static final int DASHBOARD_DETAIL_TAB = 5;
    public static final int SEE_ALL_EVENT_TAB = 6;
    public static final int SEARCH_TAB = 7;
    public static final int PURCHASE_TAB = 8;
    /**
     * Dialog ids 1 and 2 reuse the numbers of MENTOR_TAB and VIDEO_TAB, so an int holding one kind
     * can't be told from the other by its value alone.
     */
    public static final int COUNTRY_CODE_DIALOG = 1;
    public static final int SERVICE_TYPE_DIALOG = 2;

    /**
     * IS_COURSEDETAIL has the value VIDEO_TITLE, the same string as the VIDEO_TITLE field below.
     * Both fields therefore name one key, and writing under either replaces the other.
     */
    public static final String IS_COURSEDETAIL = "VIDEO_TITLE";
    public static final String SELECTED_TAB = "SELECTED_TAB";
    /**
     * Type names are capitalized words, so Course here won't equal all_course from the key list
     * above.
     */
    public static final String TYPE_COURSE = "Course";
    public static final String TYPE_EVENT = "Event";
    public static final String TYPE_PROGRAMMES = "Programme";
    public static final String TYPE_SEE_ALL_COURSES = "See_All_Courses";
    public static final String TYPE_SEE_ALL_EVENTS = "See_All_Events";
    public static final String TYPE_MENTORS = "Mentors";
    public static final String TYPE_EXPERT = "Expert";
    public static final String TYPE_MENTOR = "Mentor";
    public static final String TYPE_CHAPTER = "Chapter";
    public static final String TYPE_EPISODE = "Episode";
    /**
     * Contains a space; TYPE_COURSES likewise holds All Courses.
     */
    public static final String TYPE_ALL_MENTORS = "All Mentors";
    public static final String TYPE_COURSES = "All Courses";
    public static final String TYPE_TAG = "Tag";
    /**
     * TYPE_VIDEO and TYPE_DETAIL_VIDEO share the value Video, and TYPE_CHAPTER equals CHAPTER
     * further down, so an equality test can't tell either pair apart.
     */
    public static final String TYPE_VIDEO = "Video";
    /**
     * TYPE_OLD repeats its field name in upper case, while TYPE_SEARCH is lower-case search.
     */
    public static final String TYPE_OLD = "TYPE_OLD";
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_COURSE_DASHBOARD_DETAIL_RELATED_COURSE = "course_detail_related_course";
    public static final String TYPE_COURSE_DASHBOARD_DETAIL_PROGRAMME_COURSE = "course_detail_related_programme";
    public static final String TYPE_DETAIL_VIDEO = "Video";
    /**
     * The content kinds Audio, Pdf, Quiz and Excel follow the same capitalized form as Video.
     */
    public static final String TYPE_DETAIL_AUDIO = "Audio";
    public static final String TYPE_DETAIL_PDF = "Pdf";
    public static final String TYPE_DETAIL_QUIZ = "Quiz";
    public static final String TYPE_DETAIL_EXCEL = "Excel";
    /**
     * Lower-case review, unlike the capitalized content kinds above.
     */
    public static final String TYPE_REVIEW = "review";
    /**
     * The purchase, mentor detail and wishlist type names are distinct snake_case strings, so
     * underscores and case must match exactly.
     */
    public static final String TYPE_PURCHASE_FEATURED_COURSES = "purchase_featured_courses";
    public static final String TYPE_PURCHASE_FEATURED_PROGRAMMES = "purchase_featured_programmes";
    public static final String TYPE_MENTOR_DASHBOARD_DETAIL_PROGRAMME = "mentor_detail_programme";
    public static final String TYPE_MENTOR_DASHBOARD_DETAIL_DIGITAL_COACHING = "mentor_detail_digital_coaching";
    public static final String TYPE_MENTOR_DASHBOARD_DETAIL_COURSE = "mentor_detail_course";
    public static final String TYPE_MENTOR_DASHBOARD_DETAIL_VIDEO = "mentor_detail_video";
    public static final String TYPE_MENTOR_DASHBOARD_DETAIL_EVENT = "mentor_detail_event";
    public static final String TYPE_WISHLLIST_FEATURED_COURSES = "wishlist_featured_courses";
    public static final String TYPE_WISHLLIST_FEATURED_PROGRAMMES = "wishlist_featured_programmes";
    public static final String TYPE_WISHLLIST_FEATURED_VIDEOS = "wishlist_featured_videos";
    public static final String TYPE_WISHLLIST_FEATURED_EVENTS = "wishlist_featured_events";
    public static final String TYPE_WISHLLIST_FEATURED_MENTORS = "wishlist_featured_mentors";
    public static final String SEARCH_TYPE = "SEARCH_TYPE";
    public static final String SEARCH_ID = "SEARCH_ID";
    public static final String VIDEO_URL = "VIDEO_URL";
    public static final String VIDEO_PATH = "VIDEO_PATH";
    /**
     * Saved-state keys: the two resume keys are camelCase, while STATE_VIDEO_DATA repeats its
     * field name.
     */
    public static final String STATE_RESUME_WINDOW = "resumeWindow";
    public static final String STATE_RESUME_POSITION = "resumePosition";
    public static final String STATE_VIDEO_DATA = "STATE_VIDEO_DATA";
    public static final String IS_VIDEO_PLAYED = "IS_VIDEO_PLAYED";
    public static final String FINISH = "FINISH";
    public static final String CLICK_LISTENER = "CLICK_LISTENER";
    /**
     * ITEM_TYPE and ITEM_ID are lower-case item_type and item_id, distinct from ID, whose value is
     * upper-case ID.
     */
    public static final String ITEM_TYPE = "item_type";
    public static final String ITEM_ID = "item_id";
    public static final String ID = "ID";
    public static final String CAT_ID = "CAT_ID";
    public static final String QUIZ_ID = "QUIZ_ID";
    public static final String SAVED_RESPONSE = "SAVED_RESPONSE";
    /**
     * Reading a static final literal field doesn't initialize the class, because the compiler
     * inlines it. The first read of a non-final field such as this one does initialize it, and
     * that is when Utils.dpToPx(4) and Utils.dpToPx(6) run. Neither field is final, so any code
     * can reassign them.
     */
    public static int HORIZONTAL_SPACING = Utils.dpToPx(4);
    public static int VERTICAL_SPACING = Utils.dpToPx(6);
    public static final String IS_ECLASSES_VIDEO = "IS_ECLASSES_VIDEO";
    public static final String ECLASSES_VIDEO_ID = "ECLASSES_VIDEO_ID";
    public static final String QUERY = "QUERY";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_IMAGE_PATH = "GROUP_IMAGE_PATH";
    public static final String GROUP_TITLE = "GROUP_TITLE";
    public static final String GROUP_TYPE = "GROUP_TYPE";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String IS_CATEGORY_CHOOSER = "IS_CATEGORY_CHOOSER";
    public static final String IS_LOGIN_ACTIVITY = "IS_LOGIN_ACTIVITY";
    public static final String IS_AUTOPLAY = "IS_AUTOPLAY";
    public static final String IS_DOWNLOADED = "IS_DOWNLOADED";
    public static final String IS_NEW_PAGER = "IS_NEW_PAGER";
    public static final String IS_PAYMENT_CARD_LIST_DIALOG = "IS_PAYMENT_CARD_LIST_DIALOG";
    public static final String THUMB_URL = "THUMB_URL";
    public static final String VIDEO_TITLE = "VIDEO_TITLE";
    public static final String COURSE_TITLE = "COURSE_TITLE";
    public static final String COURSE_DETAIL_RELOAD = "COURSE_DETAIL_RELOAD";
    public static final String SEARCH_IS_AUTOSEARCH = "SEARCH_IS_AUTOSEARCH";
    public static final String SEARCH_ITEM = "SEARCH_ITEM";
    public static final String IS_FULL_SCREEN = "IS_FULL_SCREEN";
    public static final String SUBSCRIPTION = "SUBSCRIPTION";
    public static final String WELCOME_MODEL_DATA = "WELCOME_MODEL_DATA";
    public static final String IS_SPLASH = "IS_SPLASH";
    /**
     * The BROADCAST_ strings mix two forms: some repeat their field name in upper case, others are
     * short lower-case words, such as refresh_list for BROADCAST_REFRESH_LIST; senders and
     * receivers must use the same constant.
     */
    public static final String BROADCAST_DETAIL_SET = "BROADCAST_DETAIL_SET";
    public static final String BROADCAST_REFRESH_LIST = "refresh_list";
    public static final String BROADCAST_LIVE_CHAT_FINSIH = "BROADCAST_LIVE_CHAT_FINSIH";
    public static final String BROADCAST_PAY_FINSIH = "BROADCAST_PAY_FINSIH";
    public static final String BROADCAST_CLEAR_REPONSE = "clear_response";
    public static final String BROADCAST_MARK_RUNNING_TRACK = "mark_running_track";
    public static final String BROADCAST_CHECK_FREE_PAID_TRACK = "check_free_paid";
    public static final String BROADCAST_OTHER_TAB_LIST_UPDATED = "other_tab_list_updated";
    public static final String BROADCAST_DASHBOARD_TAB_LIST_UPDATED = "list_updated";
    public static final String BROADCAST_SEE_ALL_LIST_UPDATED = "see_all_list_updated";
    public static final String BROADCAST_WISHLIST_RELOAD = "BROADCAST_WISHLIST_RELOAD";
    public static final String BROADCAST_DISMISS_ALERT_DIALOG = "dismiss_alert_dialog";
    public static final String BROADCAST_VIDEO_POSITION_CHANGED = "BROADCAST_VIDEO_POSITION_CHANGED";
    public static final String BROADCAST_VIDEO_ENDED = "video_ended";
    public static final String BROADCAST_VIDEO_BUFFERING = "video_buffering";
    public static final String BROADCAST_VIDEO_BUFFERING_STOP = "video_buffering_stop";
    public static final String BROADCAST_IS_AUDIO_ACTIVE = "is_audio_active";
    public static final String BROADCAST_TABLAYOUT_POSITION = "tablayout_position";
    public static final String BROADCAST_SAVE_VIDEO_POSITION = "save_video_position";
    public static final String MESSAGE_ID = "MESSAGE_ID";
    /**
     * Human-readable phrases with spaces; LIVE_NOTIFICATION_DIALOG holds Live Session, so its
     * value doesn't match its name.
     */
    public static final String EVERY_TIME = "Every Time";
    public static final String LIVE_NOTIFICATION_DIALOG = "Live Session";
    public static final String AUTO_PLAY = "Auto Play";
    public static final String HIGH = "High";
    public static final String LOW = "Low";
    public static final String MEDIUM = "Medium";
    public static final String MANUAL = "Manual";
    /**
     * Quiz question kinds in CamelCase. TRUE_FALSE is TrueAndFalse and FILL_IN_BLANKS is
     * FillInTheBlank, so the values differ from the field names.
     */
    public static final String MULTIPLE_CHOICE_CHECKBOX = "MultipleChoiceCheckbox";
    public static final String MULTIPLE_CHOICE_RADIO = "MultipleChoiceRadio";
    public static final String TRUE_FALSE = "TrueAndFalse";
    public static final String FILL_IN_BLANKS = "FillInTheBlank";
    public static final String SUPPORT = "SUPPORT";
    /**
     * The value is CustomerSupport, unlike SUPPORT just above, which is upper-case SUPPORT.
     */
    public static final String CUSTOMER_SUPPORT_NOTIFICATION = "CustomerSupport";
    public static final String MAIN_ACTIVITY_STATE = "MAIN_ACTIVITY_STATE";
    public static final String NEXT_PAGE = "NEXT_PAGE";
    public static final String PAGE_POSITION = "PAGE_POSITION";
    public static final String TAB_POSITION = "TAB_POSITION";
    public static final String TABLAYOUT_POSITION = "TABLAYOUT_POSITION";
    /**
     * Repeat-interval phrases; ALTERNATE_DAY holds Every Alternate Day.
     */
    public static final String EVERY_DAY = "Every Day";
    public static final String ALTERNATE_DAY = "Every Alternate Day";
    public static final String EVERY_WEEK = "Every Week";
    public static final String CHAPTER = "Chapter";
    /**
     * A market: scheme URI built from this app's own package id.
     */
    public static final String APP_MARKET_URL = "market://details?id=com.velreria.wealthdragons";
    public static final String VIDEO_DURATION = "VIDEO_DURATION";
    public static final String TOTAL_ITEM = "TOTAL_ITEM";
    public static final String ITEM_POSITION = "ITEM_POSITION";
    public static final String SIGNING_MODEL_DATA = "SIGNING_MODEL_DATA";
    public static final String STARTED = "STARTED";
    /**
     * Status words: PENDING, FAILED and RESULT are lower case, while STARTED repeats its name in
     * upper case.
     */
    public static final String PENDING = "pending";
    public static final String FAILED = "failed";
    public static final String RESULT = "result";
    public static final String DATA = "DATA";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String SERVICE_TYPE = "SERVICE_TYPE";
    public static final String SERVICE_TYPE_ID = "SERVICE_TYPE_ID";
    /**
     * Lower-case currency, unlike the neighbouring upper-case keys.
     */
    public static final String CURRENCY = "currency";
    public static final String IS_TOP_FRAGMENT = "IS_TOP_FRAGMENT";
    public static final String COURSE_REQUIREMENTS = "COURSE_REQUIREMENTS";
    public static final String COURSE_LEARNING = "COURSE_LEARNING";
    public static final String COURSE_REGION = "COURSE_REGION";
    public static final String COURSE_TARGET_AUDINECE = "COURSE_TARGET_AUDINECE";
    public static final String COURSE_FAQS = "COURSE_FAQS";
    /**
     * MyFirebaseMessagingService stores the string true or false under this key in a message's
     * data before the data goes into the notification intent.
     */
    public static final String SHOW_NOTIFICATION_DIALOG = "SHOW_NOTIFICATION_DIALOG";
    public static final String MENTOR_ANNOUNCEMRNTS = "MENTOR_ANNOUNCEMRNTS";
    /**
     * Mentor section codes are numeric strings and are compared as strings: 17 doesn't equal 1,
     * and 017 wouldn't equal 17. Each value in this group, TOP_COLLECTIONS included, is distinct,
     * so a new section needs an unused number.
     */
    public static final String MENTOR_EVENTS_LIST = "4";
    public static final String MENTOR_OTHERS = "17";
    public static final String MENTOR_COURSES_LIST = "2";
    public static final String MENTOR_PROGRAMMES_LIST = "3";
    public static final String MENTOR_DIGITAL_COACHING_LIST = "5";
    public static final String MENTOR_INTRODUCTION_VIDEO = "1";
    public static final String MENTOR_ABOUT = "6";
    public static final String MENTOR_EXPERINECE = "8";
    public static final String MENTOR_EDUCATION = "10";
    public static final String MENTOR_DIGITAL_COACHING_BUTTON = "11";
    public static final String MENTOR_DIGITAL_COACHING_INTRODUCTION_VIDEO = "12";
    public static final String MENTOR_DIGITAL_COACHING_INFO = "13";
    public static final String MENTOR_ABOUT_SKILLS = "14";
    public static final String MENTOR_ABOUT_HONORS = "15";
    public static final String TOP_COLLECTIONS = "16";
    /**
     * Lower-case video_error, unlike the key names around it.
     */
    public static final String VIDEO_ERROR = "video_error";
    public static final String MENTOR_NAME = "MENTOR_NAME";
    public static final String MENTOR_EXPERIENCE = "MENTOR_EXPERIENCE";
    public static final String MENTOR_HONORS = "MENTOR_HONORS";
    public static final String MENTOR_SKILLS = "MENTOR_SKILLS";
    /**
     * Reaction keys, each a lower-case word ending in emoji.
     */
    public static final String LIKE = "likeemoji";
    public static final String LOVE = "loveemoji";
    public static final String WOW = "wowemoji";
    public static final String HAHA = "hahaemoji";
    public static final String SAD = "sademoji";
    public static final String ANGRY = "angryemoji";
    /**
     * Like the spacing values, this is computed at class initialization, from 390 through
     * Utils.dpToPx, and it is not final.
     */
    public static int HEIGHT_VIEW_REACTION = Utils.dpToPx(390);
    public static final String DASHBOARD_VIDEO_DATA = "DASHBOARD_VIDEO_DATA";
    public static final String DASHBOARD_COURSE_DATA = "DASHBOARD_COURSE_DATA";
    /**
     * Lower-case value, unlike the DASHBOARD_ keys just above.
     */
    public static final String VIDEO_URL_LIST = "video_url_list";
    public static final String ORDER_DATA = "ORDER_DATA";
    public static final String NOTIFICATION_CLICKED = "NOTIFICATION_CLICKED";

    /**
     * Lower-case type, the same literal that the token upload in MyFirebaseMessagingService sends
     * as a request parameter name.
     */
    public static final String TYPE = "type";

    /**
     * The constructor is private, so the class can't be instantiated; every member is static.
     */
    private Constants() {

    }


}
