/*
 * Fetches customer-service and game walkthrough data for the current user from a lazily created
 * single instance. Each request is a JSON body holding only user_name, read from the user in
 * ZwBaseInfo, and unlike the other API classes it carries no sign field.
 */
package com.fenledor.mobile.net.api;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.JsonUtil;

import java.util.HashMap;

public class CommonAPI {

    /**
     * Created by the first getInstance call and then reused for every later call.
     */
    private static CommonAPI instance;

    public static CommonAPI getInstance() {
        if (instance == null) {
            instance = new CommonAPI();
        }
        return instance;
    }

    /**
     * 获取客服
     */
    public <T> void service(ZwHttpCallback<T> callback) {
        HashMap<String, String> params = new HashMap<>();
        // ZwBaseInfo.gUser must be set before calling; if it is null this line throws before any
        // request is sent.
        params.put("user_name", ZwBaseInfo.gUser.getUsername());
        ZwHttpUtil.getInstance().post("customQQ/gto/", JsonUtil.mapToJson(params), callback);
    }

    /**
     * 获取游戏攻略
     */
    public <T> void strategy(ZwHttpCallback<T> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", ZwBaseInfo.gUser.getUsername());
        ZwHttpUtil.getInstance().post("walkThrough", JsonUtil.mapToJson(params), callback);
    }

}
