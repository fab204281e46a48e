/*
 * Wraps the game server's account endpoints, from logins and registration to verification codes,
 * password changes, bindings and role reporting. Every method builds the sorted base parameter map
 * and adds its request fields. It then puts a sign from Md5Utils.sgin with spaces removed, and
 * posts through ZwHttpUtil so the callback gets the response. Most methods build the map from the
 * context held by the ZwSDK singleton, which must therefore be available before they are called;
 * quickLogin uses the activity passed to it instead. submitExtraData also reads the user from the
 * ZwSDK token.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

public class LoginImplAPI {

    /**
     * 账号登录
     *
     * @param userName 账号
     * @param password 密码
     * @param callback 回调
     */
    public static <T> void login(String userName, String password,
                                 ZwHttpCallback<T> callback) {
        // Username and password go into the map exactly as given, with no hashing in this method.
        // Because sign is put afterward, sgin receives them too.
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("username", userName);
        params.put("password", password);
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/login", params, callback);
    }

    /**
     * 切换登录
     *
     * @param callback 回调
     */
    public static <T> void switchLogin(ZwHttpCallback<T> callback) {
        // Carries no user fields, only the base map and its sign.
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/channelfixlogin", params, callback);
    }

    /**
     * 快速登录
     *
     * @param activity 当前页面
     */
    public static <T> void quickLogin(Activity activity, ZwHttpCallback<T> callback) {
        // Builds base fields from the given activity rather than the SDK-held context.
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/randUser", params, callback);
    }

    /**
     * 手机注册
     *
     * @param phone    手机号
     * @param code     验证码
     * @param codeType 验证码类型
     * @param password 用户密码
     * @param callback 回调
     */
    public static <T> void phoneRegister(String phone, String code, String codeType,
                                         String password, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("phone", phone);
        params.put("code", code);
        // code_type comes from the caller here, whereas forgetPassword and bindingPhone fix theirs
        // to findpwd and bindphone.
        params.put("code_type", codeType);
        params.put("password", password);
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/phoneReg", params, callback);
    }

    /**
     * 发送验证码
     *
     * @param phone    手机号码
     * @param codeType 验证码使用场景
     * @param callback 回调
     */
    public static <T> void getCode(String phone, String codeType, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("phone", phone);
        // codeType names the scene the code is requested for and is passed through unchanged.
        params.put("code_type", codeType);
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/sendCode", params, callback);
    }

    /**
     * 普通用户注册
     *
     * @param userName     用户账号
     * @param userPassword 用户密码
     * @param callback     回调
     */
    public static <T> void userRegister(String userName, String userPassword,
                                        ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("username", userName);
        params.put("password", userPassword);
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/reg", params, callback);
    }

    /**
     * 手机找回密码
     *
     * @param phone    手机
     * @param code     验证码
     * @param password 新密码
     * @param callback 回调
     */
    public static <T> void forgetPassword(String phone, String code, String password,
                                          ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        // The phone and code identify the account, so no username is sent.
        params.put("phone", phone);
        params.put("code", code);
        params.put("code_type", "findpwd");// 默认: findpwd
        params.put("password", password);
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/phonepwdReset", params, callback);
    }

    /**
     * 修改密码
     *
     * @param name     用户名
     * @param password 旧密码
     * @param newPass  新密码
     * @param cPass    确认密码
     * @param callback 回调
     */
    public static <T> void modifyPassword(String name, String password, String newPass,
                                          String cPass, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("username", name);
        params.put("password", password);
        params.put("new_password", newPass);
        // newPass and cPass are both sent as given; this method does not compare them.
        params.put("confirm_password", cPass);
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/editpwd", params, callback);
    }

    /**
     * 绑定手机
     *
     * @param userId   用户id
     * @param phone    手机
     * @param code     验证码
     * @param callback 回调
     */
    public static <T> void bindingPhone(String userId, String phone, String code,
                                        ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        // userId comes from the caller, unlike submitExtraData, which reads it from the ZwSDK
        // token.
        params.put("user_id", userId);
        params.put("phone", phone);
        params.put("code", code);
        params.put("code_type", "bindphone");
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/bindPhone", params, callback);
    }

    /**
     * 绑定身份证
     *
     * @param userId   用户id
     * @param name     姓名
     * @param number   证件号
     * @param callback 回调
     */
    public static <T> void bindingCard(String userId, String name, String number,
                                       ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("user_id", userId);
        params.put("real_name", name);
        params.put("idcard", number);
        params.put("sign", Md5Utils.sgin(params).replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/bindIdcard", params, callback);
    }

    /**
     * 上传角色信息
     */
    public static <T> void submitExtraData(ZwUserExtraData userExtraData,
                                           ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap
                .getBaseInfo(ZwSDK.getInstance().getContext());
        // getZWToken must not return null here or this throws. The user id is turned into text by
        // concatenation with an empty string.
        params.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        params.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        params.put("logtype", userExtraData.getDataType());
        params.put("roleid", userExtraData.getRoleID());
        params.put("rolelevel", userExtraData.getRoleLevel());
        params.put("rolename", userExtraData.getRoleName());
        // serverid is concatenated with an empty string, so a non-string server id is sent as its
        // text form.
        params.put("serverid", userExtraData.getServerID() + "");
        params.put("server_name", userExtraData.getServerName());
        // trim drops leading and trailing whitespace such as a newline, which the replace alone
        // would leave in place. The replace then removes inner spaces.
        params.put("sign", Md5Utils.sgin(params).trim().replace(" ", ""));
        ZwHttpUtil.getInstance().post("user/gamelog", params, callback);
    }
}
