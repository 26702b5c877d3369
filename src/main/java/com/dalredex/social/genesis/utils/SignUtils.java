/*
 * Validates sign-up and sign-in input and stores the signed-in user after login. Each check
 * returns an empty string on success, or a localized message for the first rule broken, so callers
 * test for an empty result. The two caching methods record the login type and contact details in
 * the default ACache. They also set them on a CUserBean filled from the login response and hand
 * that bean to XApp.
 */
package com.dalredex.social.genesis.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalredex.api.response.LoginResBean;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.XApp;
import com.dalredex.library.mcc.MCCBean;
import com.dalredex.library.model.CUserBean;
import com.dalredex.library.utils.StringUtils;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUtils {
    /**
     * 验证用户名，通过时返回空串，否则返回错误提示
     */
    public static String checkUserName(String username) {
        if (TextUtils.isEmpty(username)) {
            return XVUtils.getString(R.string.tips_param_request, R.string.label_nickname);
        }

        // Length counts Java chars, so five letters fail and six pass.
        if (username.length() < 6) {
            return XVUtils.getString(R.string.tips_username_less);
        }

        // Matches any run of six consecutive digits, so "tom123456" fails while "tom12x3456"
        // passes.
        Pattern pattern = Pattern.compile("^.*\\d{6}.*$");
        Matcher matcher = pattern.matcher(username);
        if (matcher.matches()) {
            return XVUtils.getString(R.string.tips_username_cantons_number);
        }

        return "";
    }

    /**
     * 验证邮箱，通过时返回空串，否则返回错误提示
     */
    public static String checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return XVUtils.getString(R.string.tips_param_request, R.string.label_email);
        }
        return StringUtils.emailFormat(email) ? "" : XVUtils.getString(R.string.tips_email_format_invalid);
    }

    /**
     * 验证密码，通过时返回空串，否则返回错误提示
     */
    public static String checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return XVUtils.getString(R.string.tips_param_request, R.string.label_password);
        }

        // Accepted lengths run from 6 to 30 inclusive, and only the plain space character is
        // rejected, not other whitespace.
        if (password.length() < 6) {
            return XVUtils.getString(R.string.tips_password_less);
        }

        if (password.length() > 30) {
            return XVUtils.getString(R.string.tips_password_too_long);
        }

        if (password.contains(" ")) {
            return XVUtils.getString(R.string.tips_password_blank);
        }
        return "";
    }

    /**
     * 设置国家码
     *
     * @param country 国家
     */
    public static void setMcc(MCCBean country, TextView codes) {
        if (country == null) {
            return;
        }
        // The flag is drawn to the left of the code text at its natural size.
        Drawable drawable = XVUtils.getDrawable(country.getFlag());
        codes.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        codes.setText("+" + StringUtils.fillStr(country.getCode(), "0", 3));
    }

    public static void cachedUser4Email(LoginResBean result, String email, String random) {
        CUserBean cacheUser = new CUserBean();
        // Type 2 marks an email account; the same value is written as the string "2" under
        // cache_key_sign_type.
        cacheUser.setRegisterType(2);
        cacheUser.setRandom(random);
        ACache aCache = ACache.get(XApp.getInstance());
        aCache.put("cache_key_sign_type", "2");
        cacheUser.setEmail(email);
        aCache.put("cache_key_email", email);
        cacheUser.fromProfile(result.getResult());
        XApp.getInstance().cacheUser(cacheUser);
    }

    public static void cachedUser4Phone(LoginResBean result, String areaCode, String phoneNum, String random) {
        CUserBean cacheUser = new CUserBean();
        // Phone accounts use type 1, stored as "1", with the area code and number cached under
        // separate keys.
        cacheUser.setRegisterType(1);
        cacheUser.setRandom(random);
        ACache aCache = ACache.get(XApp.getInstance());
        aCache.put("cache_key_sign_type", "1");
        cacheUser.setAreaCode(areaCode);
        cacheUser.setPhoneNum(phoneNum);
        aCache.put("cache_key_area_code", areaCode);
        aCache.put("cache_key_phone", phoneNum);
        cacheUser.fromProfile(result.getResult());
        XApp.getInstance().cacheUser(cacheUser);
    }

}
