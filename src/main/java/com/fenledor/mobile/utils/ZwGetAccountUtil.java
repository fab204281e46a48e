/*
 * Keeps the current account and password in preferences and the login history in a JSON file.
 * getLastLoginInfo prefers the saved pair and falls back to the first history entry. saveLoginInfo
 * writes the pair, turns on auto login and merges the account into the history through
 * ZwLoginUtil. deleteLoginInfo drops one history entry and writes the remaining list back.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.mobile.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> Description : 存储登陆信息相关的工具类 </p>
 */
public class ZwGetAccountUtil {

    /**
     * 获取最后登陆的账号密码
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        LoginInfo loginInfo = new LoginInfo();
        String account = ZwUtils.getStringKeyForValue(context, "fenledor_account");
        String password = ZwUtils.getStringKeyForValue(context, "fenledor_password");
        // Both values must be non-empty, or the first list entry is used instead. For a list from
        // ZwLoginUtil.getLoginInfo, that is the newest login. With a null or empty list, an empty
        // LoginInfo is returned.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            loginInfo.setU(account);
            loginInfo.setP(password);
        } else {
            if (list != null && list.size() > 0) {
                loginInfo = list.get(0);
            }
        }
        return loginInfo;
    }

    /**
     * 本地储存账号密码
     */
    public static void saveLoginInfo(Context context, String account, String password) {
        ZwUtils.setSharePreferences(context, "fenledor_account", account);
        ZwUtils.setSharePreferences(context, "fenledor_password", password);
        ZwUtils.setSharePreferences(context, "fenledor_auto_login", true);
        try {
            // A null result means the file read gave nothing, so the account starts a new list.
            List<LoginInfo> datas = ZwLoginUtil.getLoginInfo(context);
            if (datas == null) {
                datas = new ArrayList<>();
            }
            ZwLoginUtil.saveLoginInfo(context, account, password, datas);
        } catch (Exception e) {
            Log.e("TAG", "账号和密码储存失败");
        }
    }

    /**
     * 删除指定位置的账号并重新写入本地
     */
    public static void deleteLoginInfo(Context context, List<LoginInfo> mLoginInfoList, int position) {
        if (position < 0) {
            return;
        }
        // At most one entry is removed, because once the list shrinks, i never equals position
        // again. A position past the end removes nothing, but the list is still written back.
        for (int i = 0; i < mLoginInfoList.size(); i++) {
            if (i == position) {
                mLoginInfoList.remove(position);
            }
        }

        // Uses the same name, password and time keys that ZwLoginUtil.getLoginInfo reads back.
        JSONArray mJsonArray = new JSONArray();
        for (int j = 0; j < mLoginInfoList.size(); j++) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", mLoginInfoList.get(j).getU());
                object.put("password", mLoginInfoList.get(j).getP());
                object.put("time", mLoginInfoList.get(j).getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mJsonArray.put(object);
        }
        FileUitls.writeSDcard(context, mJsonArray.toString());
    }
}
