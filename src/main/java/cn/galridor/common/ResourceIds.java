package cn.galridor.common;

/**
 * The library's resources under the names its code uses: each one is the R field of that name.
 */
public final class ResourceIds {

    /** Layouts. */
    public static final class LayoutRes {
        public static final int comm_account_info = R.layout.comm_account_info;
        public static final int comm_activity_login = R.layout.comm_activity_login;
        public static final int comm_activity_regist = R.layout.comm_activity_regist;
        public static final int comm_baby_info = R.layout.comm_baby_info;
        public static final int comm_baby_view = R.layout.comm_baby_view;
        public static final int comm_forgetpwd = R.layout.comm_forgetpwd;
        public static final int comm_list_item = R.layout.comm_list_item;
        public static final int comm_pick_avatar_view = R.layout.comm_pick_avatar_view;
        public static final int comm_select_time = R.layout.comm_select_time;
        public static final int comm_sign_in = R.layout.comm_sign_in;
    }

    /** View ids. */
    public static final class IdRes {
        public static final int account_info = R.id.account_info;
        public static final int babay_info = R.id.babay_info;
        public static final int bg = R.id.bg;
        public static final int birth_et = R.id.birth_et;
        public static final int cancel = R.id.cancel;
        public static final int code_et = R.id.code_et;
        public static final int confirm_pwd_et = R.id.confirm_pwd_et;
        public static final int country_tv = R.id.country_tv;
        public static final int datePicker = R.id.datePicker;
        public static final int email_et = R.id.email_et;
        public static final int forget_pwd_tv = R.id.forget_pwd_tv;
        public static final int go_default = R.id.go_default;
        public static final int height_et = R.id.height_et;
        public static final int ico_civ = R.id.ico_civ;
        public static final int item_icon1 = R.id.item_icon1;
        public static final int item_icon2 = R.id.item_icon2;
        public static final int item_title1 = R.id.item_title1;
        public static final int item_title2 = R.id.item_title2;
        public static final int item_title3 = R.id.item_title3;
        public static final int iv_logo = R.id.iv_logo;
        public static final int layout = R.id.layout;
        public static final int login2_tv = R.id.login2_tv;
        public static final int login_name_et = R.id.login_name_et;
        public static final int login_pwd_et = R.id.login_pwd_et;
        public static final int login_tv = R.id.login_tv;
        public static final int logout_tv = R.id.logout_tv;
        public static final int mobile_et = R.id.mobile_et;
        public static final int next_tv = R.id.next_tv;
        public static final int ok_tv = R.id.ok_tv;
        public static final int photoalbum = R.id.photoalbum;
        public static final int photograph = R.id.photograph;
        public static final int pwd_et = R.id.pwd_et;
        public static final int radioButton1 = R.id.radioButton1;
        public static final int radioButton2 = R.id.radioButton2;
        public static final int region_et = R.id.region_et;
        public static final int region_iv = R.id.region_iv;
        public static final int region_layout = R.id.region_layout;
        public static final int region_v = R.id.region_v;
        public static final int regist_tv = R.id.regist_tv;
        public static final int rl_logo = R.id.rl_logo;
        public static final int send_code_tv = R.id.send_code_tv;
        public static final int webVeiw_wrap = R.id.webVeiw_wrap;
        public static final int weight_et = R.id.weight_et;
    }

    /** Strings. */
    public static final class StringRes {
        public static final int account_info = R.string.account_info;
        public static final int account_name = R.string.account_name;
        public static final int baby_center = R.string.baby_center;
        public static final int baby_info = R.string.baby_info;
        public static final int cancel = R.string.cancel;
        public static final int check_redeem = R.string.check_redeem;
        public static final int code_fail = R.string.code_fail;
        public static final int code_not = R.string.code_not;
        public static final int code_not_correct = R.string.code_not_correct;
        public static final int code_past = R.string.code_past;
        public static final int code_success = R.string.code_success;
        public static final int common_login = R.string.common_login;
        public static final int country_id = R.string.country_id;
        public static final int forget_pwd = R.string.forget_pwd;
        public static final int get_code = R.string.get_code;
        public static final int get_info_failure = R.string.get_info_failure;
        public static final int h = R.string.h;
        public static final int have_existed = R.string.have_existed;
        public static final int input_code = R.string.input_code;
        public static final int input_name_pwd = R.string.input_name_pwd;
        public static final int input_phone = R.string.input_phone;
        public static final int input_pwds = R.string.input_pwds;
        public static final int loginoff_tip = R.string.loginoff_tip;
        public static final int m = R.string.m;
        public static final int no_existed = R.string.no_existed;
        public static final int no_net_str = R.string.no_net_str;
        public static final int no_verified = R.string.no_verified;
        public static final int ok = R.string.ok;
        public static final int per_camera = R.string.per_camera;
        public static final int phone = R.string.phone;
        public static final int phone_login = R.string.phone_login;
        public static final int pwd_fail = R.string.pwd_fail;
        public static final int pwd_not_equal = R.string.pwd_not_equal;
        public static final int pwd_success = R.string.pwd_success;
        public static final int regist_fail = R.string.regist_fail;
        public static final int regist_now = R.string.regist_now;
        public static final int regist_success = R.string.regist_success;
        public static final int save = R.string.save;
        public static final int sign_in = R.string.sign_in;
        public static final int sign_in_fail = R.string.sign_in_fail;
        public static final int sign_in_success = R.string.sign_in_success;
        public static final int upload_img_fail = R.string.upload_img_fail;
        public static final int upload_img_success = R.string.upload_img_success;
        public static final int upload_info_fail = R.string.upload_info_fail;
        public static final int upload_info_success = R.string.upload_info_success;
        public static final int watting = R.string.watting;
    }

    /** Drawables. */
    public static final class DrawableRes {
        public static final int baby = R.drawable.baby;
        public static final int fail = R.drawable.fail;
        public static final int success = R.drawable.success;
    }

    /** Drawables, under the second name the code uses. */
    public static final class drawables {
        public static final int ask = R.drawable.ask;
        public static final int fail = R.drawable.fail;
        public static final int go_right = R.drawable.go_right;
        public static final int off = R.drawable.off;
        public static final int on = R.drawable.on;
        public static final int success = R.drawable.success;
    }

    /** Colours. */
    public static final class colors {
        public static final int black = R.color.black;
        public static final int colorPrimary = R.color.colorPrimary;
        public static final int gray = R.color.gray;
        public static final int gray_setting = R.color.gray_setting;
        public static final int white = R.color.white;
    }

    /** Dimensions. */
    public static final class Dimens {
        public static final int list_item_size = R.dimen.list_item_size;
        public static final int list_item_size_small = R.dimen.list_item_size_small;
    }

    /** Styles. */
    public static final class StyleRes {
        public static final int popup_window_animstyle = R.style.popup_window_animstyle;
        public static final int transparentFrameWindowStyle = R.style.transparentFrameWindowStyle;
    }

    /** Attributes of the list row. */
    public static final class Styleables {
        public static final int[] MyListItem = R.styleable.MyListItem;
        public static final int MyListItem_icon1 = R.styleable.MyListItem_icon1;
        public static final int MyListItem_icon1Size = R.styleable.MyListItem_icon1Size;
        public static final int MyListItem_icon2 = R.styleable.MyListItem_icon2;
        public static final int MyListItem_isSwitch = R.styleable.MyListItem_isSwitch;
        public static final int MyListItem_isSwitchOn = R.styleable.MyListItem_isSwitchOn;
        public static final int MyListItem_text1Color = R.styleable.MyListItem_text1Color;
        public static final int MyListItem_text1Size = R.styleable.MyListItem_text1Size;
        public static final int MyListItem_text1Value = R.styleable.MyListItem_text1Value;
        public static final int MyListItem_text2Color = R.styleable.MyListItem_text2Color;
        public static final int MyListItem_text2Size = R.styleable.MyListItem_text2Size;
        public static final int MyListItem_text2Value = R.styleable.MyListItem_text2Value;
        public static final int MyListItem_text2Visible = R.styleable.MyListItem_text2Visible;
        public static final int MyListItem_text3Color = R.styleable.MyListItem_text3Color;
        public static final int MyListItem_text3Size = R.styleable.MyListItem_text3Size;
        public static final int MyListItem_text3Value = R.styleable.MyListItem_text3Value;
        public static final int MyListItem_text3Visible = R.styleable.MyListItem_text3Visible;
    }
}
