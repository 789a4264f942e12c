/*
 * Republishes resource ids of the app's generated R under nested classes grouped by resource type,
 * so library code, such as the ButterKnife bindings, refers to AuthResources instead of the app
 * package. One type is spread over a capitalised class, a lower-case class and sometimes a
 * numbered one (Drawable2, Layout2), and these sets overlap in only a few names. Each field only
 * copies one R field and computes nothing, so a name that R lacks fails compilation here rather
 * than at run time.
 */
package com.calbeza.auth;

import com.calbeza.bet365BingoApp.R;

/**
 * The library's names for the app's resources. Every field aliases the same resource of the app's R, so the
 * capitalised and lower-case classes of one type (Id and id, Color and color, ...) hold equal values.
 */
public final class AuthResources {

    /**
     * Private and not called anywhere in this class, so AuthResources is never instantiated; it
     * serves only as the namespace of its static nested classes, which need no outer instance to
     * be used.
     */
    private AuthResources() {
    }

    /**
     * Anim and anim list the same single name, auth_shake, with equal values, so code written
     * against either class reaches the same animation.
     */
    public static final class Anim {
        /**
         * An anim resource id for the animation itself; the auth_shake_animation fields in
         * Styleable and styleable are something else, indices into attribute arrays, and cannot
         * stand in for it.
         */
        public static final int auth_shake = R.anim.auth_shake;
    }

    public static final class anim {
        public static final int auth_shake = R.anim.auth_shake;
    }

    /**
     * Color ids. Color and color share three names, the first three listed in color;
     * auth_dialog_title_v7, auth_green_button_text and auth_login_dialog_error exist only here,
     * and auth_green_button_v7 only in color, so a colour must be reached through the class that
     * lists it.
     */
    public static final class Color {
        public static final int auth_bet365green = R.color.auth_bet365green;
        public static final int auth_dialog_edit_text_hint_v7 = R.color.auth_dialog_edit_text_hint_v7;
        public static final int auth_dialog_edit_text_v7 = R.color.auth_dialog_edit_text_v7;
        public static final int auth_dialog_title_v7 = R.color.auth_dialog_title_v7;
        public static final int auth_green_button_text = R.color.auth_green_button_text;
        public static final int auth_login_dialog_error = R.color.auth_login_dialog_error;
    }

    /**
     * auth_green_button_v7 here aliases R.color, while Drawable.auth_green_button_v7 aliases
     * R.drawable; the name is the same but the resources are of different types, so the two ints
     * differ and each must be passed only where its own resource type is expected.
     */
    public static final class color {
        public static final int auth_bet365green = R.color.auth_bet365green;
        public static final int auth_dialog_edit_text_hint_v7 = R.color.auth_dialog_edit_text_hint_v7;
        public static final int auth_dialog_edit_text_v7 = R.color.auth_dialog_edit_text_v7;
        public static final int auth_green_button_v7 = R.color.auth_green_button_v7;
    }

    /**
     * Drawable ids. Of these, auth_editbox_background, auth_editbox_background_focused and
     * x_icon_dark also appear in drawable with equal values; the green button, circle and eye icon
     * drawables are reachable only through this class.
     */
    public static final class Drawable {
        public static final int auth_circle_empty = R.drawable.auth_circle_empty;
        public static final int auth_circle_full = R.drawable.auth_circle_full;
        public static final int auth_editbox_background = R.drawable.auth_editbox_background;
        public static final int auth_editbox_background_focused = R.drawable.auth_editbox_background_focused;
        public static final int auth_green_button_pressed_v7 = R.drawable.auth_green_button_pressed_v7;
        public static final int auth_green_button_v7 = R.drawable.auth_green_button_v7;
        public static final int eye_icon_dark = R.drawable.eye_icon_dark;
        public static final int eye_icon_light = R.drawable.eye_icon_light;
        public static final int x_icon_dark = R.drawable.x_icon_dark;
    }

    /**
     * A third drawable class holding one name, auth_fp_icon, that neither Drawable nor drawable
     * lists, so that id is found only here.
     */
    public static final class Drawable2 {
        public static final int auth_fp_icon = R.drawable.auth_fp_icon;
    }

    /**
     * keep_me_logged_in_checked and keep_me_logged_in_unchecked exist only in this class; the
     * other three names repeat Drawable's and hold the same ids.
     */
    public static final class drawable {
        public static final int auth_editbox_background = R.drawable.auth_editbox_background;
        public static final int auth_editbox_background_focused = R.drawable.auth_editbox_background_focused;
        public static final int keep_me_logged_in_checked = R.drawable.keep_me_logged_in_checked;
        public static final int keep_me_logged_in_unchecked = R.drawable.keep_me_logged_in_unchecked;
        public static final int x_icon_dark = R.drawable.x_icon_dark;
    }

    /**
     * View ids. An id carries no layout: findViewById, or a ButterKnife lookup such as the one in
     * LoadingViewController_ViewBinding, searches whatever view tree it is handed, so one constant
     * serves every layout declaring that id and finds nothing in a layout that does not, where
     * ButterKnife's required lookup throws.
     */
    public static final class Id {
        public static final int LinearLayoutEditBoxes = R.id.LinearLayoutEditBoxes;
        public static final int auth_webview = R.id.auth_webview;
        public static final int btn365_Logout = R.id.btn365_Logout;
        public static final int btn365_StayLoggedIn = R.id.btn365_StayLoggedIn;
        public static final int btnContactUs = R.id.btnContactUs;
        public static final int btnMoreAboutRespGambling = R.id.btnMoreAboutRespGambling;
        public static final int btnNegative = R.id.btnNegative;
        public static final int btnOK = R.id.btnOK;
        public static final int btnPositive = R.id.btnPositive;
        /**
         * Generic names such as button, imageView and textView are still single ids; if several
         * layouts declaring them are inflated under one parent, a single findViewById on that
         * parent returns just one of the matching views.
         */
        public static final int button = R.id.button;
        public static final int chkBoxEye = R.id.chkBoxEye;
        public static final int contentView = R.id.contentView;
        public static final int editText1 = R.id.editText1;
        public static final int editText2 = R.id.editText2;
        public static final int editText3 = R.id.editText3;
        public static final int editText4 = R.id.editText4;
        public static final int editText_pin = R.id.editText_pin;
        public static final int editTxtPassword = R.id.editTxtPassword;
        public static final int imageView = R.id.imageView;
        public static final int progressBar = R.id.progressBar;
        public static final int progressBarWrapperView = R.id.progressBarWrapperView;
        public static final int rlOuterWrapper = R.id.rlOuterWrapper;
        public static final int textView = R.id.textView;
        public static final int txtViewYouHaveRequestedAfterEvery = R.id.txtViewYouHaveRequestedAfterEvery;
        public static final int txtViewYourSessionHasNowExceeded = R.id.txtViewYourSessionHasNowExceeded;
        public static final int txtView_header = R.id.txtView_header;
        public static final int txtView_txt = R.id.txtView_txt;
    }

    /**
     * Id and id share five names (btnOK, editTxtPassword, txtView_header, txtView_txt and the
     * Logout button id), equal in both; every other name lives in one class only.
     * LoadingViewController_ViewBinding uses id.txtView_header, the same value as
     * Id.txtView_header.
     */
    public static final class id {
        public static final int btn365_Logout = R.id.btn365_Logout;
        public static final int btn365_RemainLoggedIn = R.id.btn365_RemainLoggedIn;
        public static final int btnAction = R.id.btnAction;
        public static final int btnCancel = R.id.btnCancel;
        public static final int btnChangeInactivityTime = R.id.btnChangeInactivityTime;
        public static final int btnJoinNow = R.id.btnJoinNow;
        public static final int btnLeft = R.id.btnLeft;
        public static final int btnLogin = R.id.btnLogin;
        public static final int btnLostLogin = R.id.btnLostLogin;
        public static final int btnOK = R.id.btnOK;
        public static final int btnRight = R.id.btnRight;
        public static final int chkBoxKeepMeLoggedIn = R.id.chkBoxKeepMeLoggedIn;
        public static final int close = R.id.close;
        public static final int custom_checkbox_imageview = R.id.custom_checkbox_imageview;
        public static final int custom_checkbox_text = R.id.custom_checkbox_text;
        public static final int editTxt = R.id.editTxt;
        public static final int editTxtPassword = R.id.editTxtPassword;
        public static final int imageView_header = R.id.imageView_header;
        public static final int imgViewX = R.id.imgViewX;
        public static final int lnOuterWrapper = R.id.lnOuterWrapper;
        public static final int lnPinDialogSpinnerLayout = R.id.lnPinDialogSpinnerLayout;
        public static final int lnPinEntryAndTxtContainer = R.id.lnPinEntryAndTxtContainer;
        public static final int not_recognised = R.id.not_recognised;
        public static final int password_input = R.id.password_input;
        public static final int rlLoading = R.id.rlLoading;
        public static final int txtViewLogin = R.id.txtViewLogin;
        public static final int txtViewYouWillBeLoggedOutAt = R.id.txtViewYouWillBeLoggedOutAt;
        public static final int txtView_header = R.id.txtView_header;
        public static final int txtView_txt = R.id.txtView_txt;
        public static final int username_input = R.id.username_input;
    }

    /**
     * Layout ids are split over Layout, Layout2 and layout with no name in common, so each layout
     * has exactly one place to be looked up; moving a name between classes breaks callers of the
     * old class at compile time.
     */
    public static final class Layout {
        public static final int auth_loading_button_v7 = R.layout.auth_loading_button_v7;
        public static final int auth_passwordbox_x_layout = R.layout.auth_passwordbox_x_layout;
        public static final int members_webview = R.layout.members_webview;
    }

    public static final class Layout2 {
        public static final int auth_alert = R.layout.auth_alert;
        public static final int auth_confirmation_alert = R.layout.auth_confirmation_alert;
        public static final int auth_passcode_setup = R.layout.auth_passcode_setup;
    }

    /**
     * Layout resource ids for inflation; BaseDialogFragment inflates whatever a subclass returns
     * from getLayoutRes(), which can be a field of any of the three layout classes.
     */
    public static final class layout {
        public static final int auth_circular_loading = R.layout.auth_circular_loading;
        public static final int auth_custom_checkbox = R.layout.auth_custom_checkbox;
        public static final int auth_editbox_x_layout = R.layout.auth_editbox_x_layout;
        public static final int auth_fingerprint_login = R.layout.auth_fingerprint_login;
        public static final int auth_image_alert = R.layout.auth_image_alert;
        public static final int auth_inactivity_alert = R.layout.auth_inactivity_alert;
        public static final int auth_loading = R.layout.auth_loading;
        public static final int auth_login_dialog_v7 = R.layout.auth_login_dialog_v7;
        public static final int auth_passcode_login = R.layout.auth_passcode_login;
        public static final int help_webview = R.layout.help_webview;
        public static final int rc_exceeded = R.layout.rc_exceeded;
    }

    /**
     * String resource ids. Each int is only a key: the text is resolved by getString on a Context
     * or Resources under the configuration current at that call, so the same id can yield
     * different text in another locale. StringIds and string share only auth_Log_in_with_password,
     * with equal values.
     */
    public static final class StringIds {
        public static final int auth_All_stored_fingerprints_will_be_able_to_access_your_account = R.string.auth_All_stored_fingerprints_will_be_able_to_access_your_account;
        public static final int auth_Create_Passcode = R.string.auth_Create_Passcode;
        public static final int auth_Create_your_4digit_passcode = R.string.auth_Create_your_4digit_passcode;
        public static final int auth_Fingerprint_Not_now = R.string.auth_Fingerprint_Not_now;
        public static final int auth_Fingerprint_log_in_is_not_currently_available = R.string.auth_Fingerprint_log_in_is_not_currently_available;
        public static final int auth_Fingerprint_log_in_is_now_enabled = R.string.auth_Fingerprint_log_in_is_now_enabled;
        public static final int auth_Fingerprint_log_in_was_unsuccessful = R.string.auth_Fingerprint_log_in_was_unsuccessful;
        public static final int auth_Forgot_Passcode = R.string.auth_Forgot_Passcode;
        public static final int auth_Log_In_Using_Password = R.string.auth_Log_In_Using_Password;
        public static final int auth_Log_in_faster_using_a_4_digit_passcode = R.string.auth_Log_in_faster_using_a_4_digit_passcode;
        public static final int auth_Log_in_faster_using_your_fingerprint = R.string.auth_Log_in_faster_using_your_fingerprint;
        public static final int auth_Log_in_with_password = R.string.auth_Log_in_with_password;
        public static final int auth_Next = R.string.auth_Next;
        public static final int auth_No_Thanks = R.string.auth_No_Thanks;
        public static final int auth_Not_Now = R.string.auth_Not_Now;
        public static final int auth_OK = R.string.auth_OK;
        public static final int auth_Passcode_login_is_currently_unavailable = R.string.auth_Passcode_login_is_currently_unavailable;
        public static final int auth_Passcode_set_up_failed = R.string.auth_Passcode_set_up_failed;
        public static final int auth_Passcodes_did_not_match = R.string.auth_Passcodes_did_not_match;
        public static final int auth_Please_choose_a_stronger_passcode = R.string.auth_Please_choose_a_stronger_passcode;
        public static final int auth_Please_login_using_your_username_and_password = R.string.auth_Please_login_using_your_username_and_password;
        public static final int auth_Please_reenter_passcode = R.string.auth_Please_reenter_passcode;
        public static final int auth_Remind_me_later = R.string.auth_Remind_me_later;
        public static final int auth_There_has_been_a_problem_setting_up_your_passcode = R.string.auth_There_has_been_a_problem_setting_up_your_passcode;
        public static final int auth_There_was_a_problem_setting_up_your_fingerprint = R.string.auth_There_was_a_problem_setting_up_your_fingerprint;
        public static final int auth_Try_Again = R.string.auth_Try_Again;
        public static final int auth_Use_fingerprint = R.string.auth_Use_fingerprint;
        public static final int auth_You_can_also_turn_this_on_from_the_Account_Menu = R.string.auth_You_can_also_turn_this_on_from_the_Account_Menu;
        public static final int auth_You_can_use_it_to_log_in_next_time = R.string.auth_You_can_use_it_to_log_in_next_time;
        public static final int auth_You_need_to_log_in_to_set_a_new_passcode = R.string.auth_You_need_to_log_in_to_set_a_new_passcode;
        public static final int auth_Your_4Digit_Passcode_Is_Now_Set = R.string.auth_Your_4Digit_Passcode_Is_Now_Set;
        public static final int auth_alert_auth_failed_button = R.string.auth_alert_auth_failed_button;
        public static final int auth_alert_auth_failed_message = R.string.auth_alert_auth_failed_message;
        public static final int auth_alert_auth_failed_title = R.string.auth_alert_auth_failed_title;
        public static final int auth_auto_login = R.string.auth_auto_login;
        public static final int auth_cancel = R.string.auth_cancel;
        public static final int auth_continue = R.string.auth_continue;
        public static final int auth_enable_fingerprint = R.string.auth_enable_fingerprint;
        public static final int auth_enabling_fingerprint = R.string.auth_enabling_fingerprint;
        public static final int auth_enabling_passcode = R.string.auth_enabling_passcode;
        public static final int auth_login = R.string.auth_login;
        public static final int auth_rc_close = R.string.auth_rc_close;
        public static final int auth_reality_check = R.string.auth_reality_check;
        public static final int auth_webview_close = R.string.auth_webview_close;
        public static final int auth_you_are_now_logged_out_of_your_account = R.string.auth_you_are_now_logged_out_of_your_account;
    }

    public static final class string {
        public static final int auth_Forgotten = R.string.auth_Forgotten;
        public static final int auth_Incorrect_Passcode = R.string.auth_Incorrect_Passcode;
        /**
         * Separate string ids rather than one R.plurals entry, so choosing among
         * auth_Incorrect_Passcode and its two attempts-left variants is done by the caller, not by
         * the quantity rules of the resource system.
         */
        public static final int auth_Incorrect_Passcode_1_attempt_left = R.string.auth_Incorrect_Passcode_1_attempt_left;
        public static final int auth_Incorrect_Passcode_2_attempts_left = R.string.auth_Incorrect_Passcode_2_attempts_left;
        public static final int auth_Log_in_using_your_4Digit_Passcode = R.string.auth_Log_in_using_your_4Digit_Passcode;
        public static final int auth_Log_in_with_password = R.string.auth_Log_in_with_password;
        public static final int auth_Please_try_again = R.string.auth_Please_try_again;
        public static final int auth_Use_your_fingerprint_to_log_in = R.string.auth_Use_your_fingerprint_to_log_in;
        public static final int auth_You_will_be_logged_out_at = R.string.auth_You_will_be_logged_out_at;
        /**
         * auth_hour and auth_hours are likewise two plain string ids, not a plural resource; a
         * caller formatting a duration picks one by value itself.
         */
        public static final int auth_hour = R.string.auth_hour;
        public static final int auth_hours = R.string.auth_hours;
        public static final int auth_login_cancel = R.string.auth_login_cancel;
        public static final int auth_minutes = R.string.auth_minutes;
        public static final int auth_review_your_account_history = R.string.auth_review_your_account_history;
        public static final int auth_you_have_requested_reality_checks = R.string.auth_you_have_requested_reality_checks;
        public static final int auth_your_session_has_now_exceeded = R.string.auth_your_session_has_now_exceeded;
    }

    /**
     * Dialog style id. BaseDialogFragment.onCreate passes it to setStyle together with
     * STYLE_NO_TITLE; DialogFragment applies a style only if setStyle runs before its dialog is
     * created, which is why it is set in onCreate.
     */
    public static final class Style {
        public static final int auth_b365dialog = R.style.auth_b365dialog;
    }

    /**
     * In generated R, an int[] styleable is the attribute list given to obtainStyledAttributes,
     * and each int field prefixed with its name is an index into the TypedArray that call returns.
     * The array fields here hold the very array object of R, since assigning an array copies only
     * its reference.
     */
    public static final class Styleable {
        public static final int[] auth_loading_button_v7 = R.styleable.auth_loading_button_v7;
        /**
         * For example, the loading button's text would be read as
         * getString(auth_loading_button_v7_auth_text) on a TypedArray obtained with
         * auth_loading_button_v7; the auth_text indices of the other arrays belong to their own
         * arrays and may hold different positions.
         */
        public static final int auth_loading_button_v7_auth_text = R.styleable.auth_loading_button_v7_auth_text;
        /**
         * The password box attributes have no lower-case class of their own, while styleable holds
         * the edit box ones; the two sets match name for name except the five img_eye_*
         * attributes, which only the password box has.
         */
        public static final int[] auth_password_box_x_v7 = R.styleable.auth_password_box_x_v7;
        public static final int auth_password_box_x_v7_auth_background_drawable = R.styleable.auth_password_box_x_v7_auth_background_drawable;
        public static final int auth_password_box_x_v7_auth_error_background_drawable = R.styleable.auth_password_box_x_v7_auth_error_background_drawable;
        public static final int auth_password_box_x_v7_auth_height = R.styleable.auth_password_box_x_v7_auth_height;
        public static final int auth_password_box_x_v7_auth_hint = R.styleable.auth_password_box_x_v7_auth_hint;
        public static final int auth_password_box_x_v7_auth_hint_color = R.styleable.auth_password_box_x_v7_auth_hint_color;
        public static final int auth_password_box_x_v7_auth_img_eye_empty_txt = R.styleable.auth_password_box_x_v7_auth_img_eye_empty_txt;
        public static final int auth_password_box_x_v7_auth_img_eye_gap_right = R.styleable.auth_password_box_x_v7_auth_img_eye_gap_right;
        public static final int auth_password_box_x_v7_auth_img_eye_height = R.styleable.auth_password_box_x_v7_auth_img_eye_height;
        public static final int auth_password_box_x_v7_auth_img_eye_non_empty_txt = R.styleable.auth_password_box_x_v7_auth_img_eye_non_empty_txt;
        public static final int auth_password_box_x_v7_auth_img_eye_width = R.styleable.auth_password_box_x_v7_auth_img_eye_width;
        public static final int auth_password_box_x_v7_auth_img_x_empty_txt = R.styleable.auth_password_box_x_v7_auth_img_x_empty_txt;
        public static final int auth_password_box_x_v7_auth_img_x_height = R.styleable.auth_password_box_x_v7_auth_img_x_height;
        public static final int auth_password_box_x_v7_auth_img_x_margin_right = R.styleable.auth_password_box_x_v7_auth_img_x_margin_right;
        public static final int auth_password_box_x_v7_auth_img_x_non_empty_txt = R.styleable.auth_password_box_x_v7_auth_img_x_non_empty_txt;
        public static final int auth_password_box_x_v7_auth_img_x_width = R.styleable.auth_password_box_x_v7_auth_img_x_width;
        public static final int auth_password_box_x_v7_auth_shake_animation = R.styleable.auth_password_box_x_v7_auth_shake_animation;
        /**
         * Because the password box array has five more attributes, a same-named attribute such as
         * auth_text need not sit at the same index as in auth_edit_box_x_v7; code shared by both
         * views has to pass each index with its own array.
         */
        public static final int auth_password_box_x_v7_auth_text = R.styleable.auth_password_box_x_v7_auth_text;
        public static final int auth_password_box_x_v7_auth_text_color = R.styleable.auth_password_box_x_v7_auth_text_color;
        public static final int auth_password_box_x_v7_auth_text_size = R.styleable.auth_password_box_x_v7_auth_text_size;
    }

    /**
     * Attribute arrays and indices for the image checkbox, the circular loading view and the edit
     * box; none of these arrays also appears in Styleable, so the index fields here are valid only
     * with the array whose name they start with.
     */
    public static final class styleable {
        public static final int[] auth_ImgCheckbox = R.styleable.auth_ImgCheckbox;
        public static final int auth_ImgCheckbox_auth_checked = R.styleable.auth_ImgCheckbox_auth_checked;
        public static final int auth_ImgCheckbox_auth_checked_img = R.styleable.auth_ImgCheckbox_auth_checked_img;
        public static final int auth_ImgCheckbox_auth_gap_img_txt = R.styleable.auth_ImgCheckbox_auth_gap_img_txt;
        public static final int auth_ImgCheckbox_auth_img_height = R.styleable.auth_ImgCheckbox_auth_img_height;
        public static final int auth_ImgCheckbox_auth_img_width = R.styleable.auth_ImgCheckbox_auth_img_width;
        public static final int auth_ImgCheckbox_auth_text = R.styleable.auth_ImgCheckbox_auth_text;
        public static final int auth_ImgCheckbox_auth_text_color = R.styleable.auth_ImgCheckbox_auth_text_color;
        public static final int auth_ImgCheckbox_auth_text_size = R.styleable.auth_ImgCheckbox_auth_text_size;
        public static final int auth_ImgCheckbox_auth_unchecked_img = R.styleable.auth_ImgCheckbox_auth_unchecked_img;
        public static final int[] auth_circular_loading = R.styleable.auth_circular_loading;
        /**
         * The only index listed for the auth_circular_loading array.
         */
        public static final int auth_circular_loading_auth_speed_ms = R.styleable.auth_circular_loading_auth_speed_ms;
        /**
         * Edit box attributes, the counterpart of the password box's in Styleable without the eye
         * images; its img_x_* indices and the password box's img_x_* are separate indices into
         * separate arrays even where the attribute names agree.
         */
        public static final int[] auth_edit_box_x_v7 = R.styleable.auth_edit_box_x_v7;
        public static final int auth_edit_box_x_v7_auth_background_drawable = R.styleable.auth_edit_box_x_v7_auth_background_drawable;
        public static final int auth_edit_box_x_v7_auth_error_background_drawable = R.styleable.auth_edit_box_x_v7_auth_error_background_drawable;
        public static final int auth_edit_box_x_v7_auth_height = R.styleable.auth_edit_box_x_v7_auth_height;
        public static final int auth_edit_box_x_v7_auth_hint = R.styleable.auth_edit_box_x_v7_auth_hint;
        public static final int auth_edit_box_x_v7_auth_hint_color = R.styleable.auth_edit_box_x_v7_auth_hint_color;
        public static final int auth_edit_box_x_v7_auth_img_x_empty_txt = R.styleable.auth_edit_box_x_v7_auth_img_x_empty_txt;
        public static final int auth_edit_box_x_v7_auth_img_x_height = R.styleable.auth_edit_box_x_v7_auth_img_x_height;
        public static final int auth_edit_box_x_v7_auth_img_x_margin_right = R.styleable.auth_edit_box_x_v7_auth_img_x_margin_right;
        public static final int auth_edit_box_x_v7_auth_img_x_non_empty_txt = R.styleable.auth_edit_box_x_v7_auth_img_x_non_empty_txt;
        public static final int auth_edit_box_x_v7_auth_img_x_width = R.styleable.auth_edit_box_x_v7_auth_img_x_width;
        public static final int auth_edit_box_x_v7_auth_shake_animation = R.styleable.auth_edit_box_x_v7_auth_shake_animation;
        public static final int auth_edit_box_x_v7_auth_text = R.styleable.auth_edit_box_x_v7_auth_text;
        public static final int auth_edit_box_x_v7_auth_text_color = R.styleable.auth_edit_box_x_v7_auth_text_color;
        public static final int auth_edit_box_x_v7_auth_text_size = R.styleable.auth_edit_box_x_v7_auth_text_size;
    }
}
