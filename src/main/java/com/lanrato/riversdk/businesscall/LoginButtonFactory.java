/*
 * Turns the login config into login UI. It builds the button or inline login view for a login
 * type, maps the server-configured list of login types to short codes in config order, and reports
 * whether email, phone or a given type is enabled. The server list comes from AccountManager's
 * login config and is copied on each call, while isThirdLoginTypeConfigured reads a resource array
 * packaged with the build instead. Phone entries also depend on PhoneEntranceManager's switch.
 */
package com.lanrato.riversdk.businesscall;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.manager.PhoneEntranceManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.view.BaseAuthorizedLoginButton;
import com.lanrato.riversdk.global.login.view.BasePlatformLoginView;
import com.lanrato.riversdk.global.login.view.EmailAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.FbAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GlobalEmailLoginView;
import com.lanrato.riversdk.global.login.view.GlobalPhoneLoginView;
import com.lanrato.riversdk.global.login.view.GoogleAuthrizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.HuaweiAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.LineAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.NaverAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.PhoneAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.TWAuthorizedLoginBtn;
import com.lanrato.riversdk.googlelogin.BaseGoogleLoginManager;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.login2.LoginPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 提供支持的登录类型工厂
 */
public class LoginButtonFactory {

    /**
     * 根据登录的类型，创建相应的登录按钮
     *
     * @param userType       登录的类型
     */
    public static BaseAuthorizedLoginButton createAuthorizedLoginButton(UserType userType, Context context, LoginPresenter presenter, ResultCallback resultCallback) {
        // The button stays null for any type without a case, such as MIGRATE_CODE or VK_TYPE, so
        // callers must handle null. A null userType throws NullPointerException at the switch.
        BaseAuthorizedLoginButton button = null;
        switch (userType) {
            case FACEBOOK_TYPE:
                // Every button gets the same presenter and callback; the type only picks the
                // class.
                button = new FbAuthorizedLoginBtn(context, presenter, resultCallback);
                break;
            case ANYNOMOUS_TYPE:
                button = new GuestAuthorizedLoginBtn(context, presenter, resultCallback);
                break;
            case LINE_TYPE:
                button = new LineAuthorizedLoginBtn(context, presenter, resultCallback);
                break;
            case NAVER_TYPE:
                button = new NaverAuthorizedLoginBtn(context, presenter, resultCallback);
                break;
            case HUAWEI_TYPE:
                button = new HuaweiAuthorizedLoginBtn(context, presenter, resultCallback);
                break;
            case GOOGLE_TYPE:
                button = new GoogleAuthrizedLoginBtn(context, presenter, resultCallback);
                break;
            case TWITTER_TYPE:
                button = new TWAuthorizedLoginBtn(context, presenter, resultCallback);
                break;
            case EMAIL_TYPE:
                button = new EmailAuthorizedLoginBtn(context, presenter, resultCallback);
                break;
            case PHONE_TYPE:
                button = new PhoneAuthorizedLoginBtn(context, presenter, resultCallback);
                break;
        }

        return button;
    }

    /**
     * 拼装登录按钮的顺序
     */
    public static List<String> getThirdLoginCodes(Context context) {
        // For example, a config of GOOGLE_TYPE, TWITTER_TYPE and EMAIL_TYPE with Twitter hidden
        // yields gp, em.
        List<String> thrirdLogins = new ArrayList<>();
        try {
            List<String> thirdLoginList = getThirdLoginList2(context);
            // Config order is kept, so the codes come out in the order of the configured list.
            for (String platform : thirdLoginList) {
                UserType userType = UserType.toUserType(platform);
                switch (userType) {
                    case FACEBOOK_TYPE:
                        thrirdLogins.add("fb");
                        break;
                    case LINE_TYPE:
                        thrirdLogins.add("ln");
                        break;
                    case NAVER_TYPE:
                        thrirdLogins.add("nv");
                        break;
                    case HUAWEI_TYPE:
                        thrirdLogins.add("hw");
                        break;
                    case GOOGLE_TYPE:
                        thrirdLogins.add("gp");
                        break;
                    case TWITTER_TYPE:
                        // Twitter is dropped when BaseGoogleLoginManager says to hide it.
                        if (!BaseGoogleLoginManager.shouldHideTwitter(context)) {
                            thrirdLogins.add("tw");
                        }
                        break;
                    case EMAIL_TYPE:
                        thrirdLogins.add("em");
                        break;
                    case PHONE_TYPE:
                        // Phone appears only while the phone entrance is switched on.
                        if (PhoneEntranceManager.INSTANCE.getIsShownPhone()) {
                            thrirdLogins.add("ph");
                        }
                        break;
                    case MIGRATE_CODE:
                        thrirdLogins.add("mg");
                        break;
                    case VK_TYPE:
                        thrirdLogins.add("vk");
                        break;
                    // Unknown types add no code.
                    default:
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null type reaching the switch, ends the loop, but the codes
            // gathered so far are still returned.
            e.printStackTrace();
        }
        return thrirdLogins;
    }

    public static List<String> getThirdLoginList2(Context context) {
        // A new copy is made on each call, so callers may change it without touching the stored
        // config.
        return new ArrayList<>(AccountManager.getInstance().getLoginConfig(context).getThirdLoginList());
    }

    /**
     * 判断邮箱登录是否开启
     */
    public static boolean isEmailLoginEnabled(Context context) {
        // The match is on the exact enum name, "EMAIL_TYPE".
        return getThirdLoginList2(context).contains(UserType.EMAIL_TYPE.name());
    }

    /**
     * 判断手机登录是否开启
     */
    public static boolean isPhoneLoginEnabled(Context context) {
        // Both conditions must hold: the phone switch is on and the server list has a PHONE_TYPE
        // entry. The switch is checked first, so the config is not read while the switch is off.
        return PhoneEntranceManager.INSTANCE.getIsShownPhone() && getThirdLoginList2(context).contains(UserType.PHONE_TYPE.name());
    }

    /**
     * 判断是否支持指定的第三方登录的配置
     */
    public static boolean isThirdLoginTypeConfigured(Context context, UserType type) {
        // Reads the packaged resource array, not the server config, so the result is fixed per
        // build; the match is on the exact enum name.
        String[] thirdLoginResourceList =
                context.getResources().getStringArray(ResourceUtils.getArrayId(context, "g1_sdk_third_login_type_array"));
        if (thirdLoginResourceList != null) {
            for (String loginType : thirdLoginResourceList) {
                if (loginType.equals(type.name())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @desc 得到手机的区号
     */
    public static List<String> getPhoneAreaCodes(Context context) {
        List<String> phoneAreaCodeList = AccountManager.getInstance().getLoginConfig(context).getPhoneAreaCodeList();
        if (phoneAreaCodeList != null) {
            // Returns a copy, or an empty list when the config has none, so the result is never
            // null.
            return new ArrayList<>(phoneAreaCodeList);
        } else {
            return new ArrayList<String>();
        }
    }


    public static BasePlatformLoginView createPlatformLoginView(UserType type, Activity context, LoginPresenter presenter) {
        BasePlatformLoginView view = null;
        switch (type) {
            case EMAIL_TYPE:
                view = new GlobalEmailLoginView(context, presenter);
                break;
            case PHONE_TYPE:
                // Only email and phone have inline views; any other type gives null.
                view = new GlobalPhoneLoginView(context, presenter);
        }
        return view;
    }

}
