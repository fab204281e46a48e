/*
 * Keeps login history as a JSON array of objects with name, password and time, read and written
 * through FileUitls. getLoginInfo parses the file into LoginInfo objects sorted newest first.
 * saveLoginInfo drops any earlier entry with the same name and appends a new one stamped with the
 * current time, then writes the whole list. Callers pass the list from getLoginInfo back into
 * saveLoginInfo, which changes it in place.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

import com.fenledor.mobile.entity.LoginInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> Description : 本地历史登录相关的工具类 </p>
 */
public class ZwLoginUtil {

    /**
     * Name and datas must be non-null. Both branches end in setLoginInfo. The loop removes only
     * the first entry whose name matches, so logging in again moves the account to a new timestamp
     * instead of adding a duplicate.
     */
    public static void saveLoginInfo(Context context, String name, String password, List<LoginInfo> datas) {
        if (datas.size() != 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (name.equals(datas.get(i).getU())) {
                    LoginInfo mLoginInfo = datas.get(i);
                    datas.remove(mLoginInfo);
                    break;
                }
            }
            setLoginInfo(context, name, password, datas);
        } else {
            setLoginInfo(context, name, password, datas);
        }
    }

    /**
     * 从本地获取loginInfo
     */
    public static List<LoginInfo> getLoginInfo(Context context) {
        List<LoginInfo> datas = new ArrayList<>();
        String json = FileUitls.readSDcard(context);
        // Returns null rather than an empty list when nothing was read, and callers check for
        // this.
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                LoginInfo info = new LoginInfo();
                // A missing key or a non-numeric time throws JSONException. The catch then keeps
                // the entries parsed before it, so one bad element cuts off the rest, and invalid
                // JSON yields an empty list.
                JSONObject object = (JSONObject) array.get(i);
                String name = object.getString("name");
                String password = object.getString("password");
                long time = object.getLong("time");
                info.setU(name);
                info.setP(password);
                info.setTime(time);
                datas.add(info);
            }
            sortLoginInfo(datas);
            return datas;
        } catch (JSONException e) {
            e.printStackTrace();
            sortLoginInfo(datas);
            return datas;
        }
    }

    private static void setLoginInfo(Context context, String name, String password, List<LoginInfo> datas) {
        LoginInfo info = new LoginInfo();
        info.setU(name);
        info.setP(password);
        // Stamps the entry with the current epoch milliseconds, which makes sortLoginInfo put it
        // first on the next read.
        info.setTime(new Date().getTime());
        datas.add(info);

        JSONArray mJsonArray = new JSONArray();
        for (int j = 0; j < datas.size(); j++) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", datas.get(j).getU());
                object.put("password", datas.get(j).getP());
                object.put("time", datas.get(j).getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mJsonArray.put(object);
        }
        // Writes the whole list as one JSON string, so any entry not in datas is not written.
        FileUitls.writeSDcard(context, mJsonArray.toString());
    }


    //按登录时间倒序排序
    private static void sortLoginInfo(List<LoginInfo> datas) {
        // Compares the values instead of subtracting longs, so large gaps cannot overflow.
        // Collections.sort is stable, so equal times keep their order. Example: times 1000, 2000
        // sort to 2000, 1000.
        Collections.sort(datas, new Comparator<LoginInfo>() {
            @Override
            public int compare(LoginInfo o1, LoginInfo o2) {
                long time1 = o1.getTime();
                long time2 = o2.getTime();
                if (time1 > time2) {
                    return -1;
                } else if (time1 < time2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

}
