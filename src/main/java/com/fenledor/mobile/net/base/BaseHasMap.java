/*
 * Builds the common request parameters: game and partner ids from ZwBaseInfo's static fields,
 * device identifiers and traits from DeviceUtil, the SDK and game versions, and a timestamp. Each
 * call reads the current values afresh and returns a new TreeMap, so entries iterate in ascending
 * key order, for example ad_mark before android_id.
 */
package com.fenledor.mobile.net.base;

import android.content.Context;
import android.util.Log;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.DeviceUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.SortedMap;
import java.util.TreeMap;

public class BaseHasMap {
    public static SortedMap<String, String> getBaseInfo(Context mContext) {
        SortedMap<String, String> params = new TreeMap<>();
        params.put("game_id", ZwBaseInfo.gGame_id);
        params.put("game_pkg", ZwBaseInfo.gGame_pkg);
        params.put("partner_id", ZwBaseInfo.gPartner_id);
        params.put("ad_mark", ZwBaseInfo.gAd_mark);
        params.put("uuid", DeviceUtil.getCachedDeviceId(mContext));//用户唯一ID
        params.put("android_id", DeviceUtil.getImeiOrAndroidId(mContext));
        params.put("udid", DeviceUtil.getUniquePsuedoID());
        params.put("meid", DeviceUtil.getMeid(mContext));
        params.put("phone_brand", DeviceUtil.getBrand() + " " + DeviceUtil.getModel());//手机型号
        if (DeviceUtil.checkIsNotRealPhone(mContext)) {
            params.put("is_emulator",  "1");//是否模拟器，1=是，0=否
        } else {
            params.put("is_emulator",  "0");//是否模拟器，1=是，0=否
        }

        params.put("mac",DeviceUtil.getMacAddress(mContext));
        Log.e("fenledor：","mac："+DeviceUtil.getMacAddress(mContext));
        params.put("network_type",DeviceUtil.getNetworkType(mContext));
        params.put("os_version", DeviceUtil.getSystemVersion());//手机系统
        params.put("sdk_version", ZwBaseInfo.version);//sdk版本号
        params.put("game_version", ZwUtils.getGameVersionCode(mContext));//游戏版本号
        // platform_id is the fixed string "0" in every map built here.
        params.put("platform_id", "0");
        // Seconds since the epoch as a string: the milliseconds are divided by 1000 with integer
        // division, so 12345678 ms becomes "12345".
        params.put("time", System.currentTimeMillis() / 1000 + "");

        return params;
    }
}
