/*
 * Creates and checks payment orders on the game server. getOrder and getAuthOrder send the same
 * fields: the user from the ZwSDK token, and the product, price, role, server and the game's own
 * order id from ZwPayParams. They differ only in posting to order/create or channel/order.
 * checkOrder sends just an order id. Every request puts the sign last over the sorted map and
 * posts through ZwHttpUtil.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

public class PayImplApi {

    /**
     * 下单
     *
     * @param activity 当前页面
     * @param callback 回调
     */
    public static <T> void getOrder(Activity activity, ZwPayParams zwPayParams, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);
        // getZWToken must not return null when an order is placed, otherwise this line throws
        // before the request is built.
        params.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        params.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        params.put("product_id", zwPayParams.getProductId());
        params.put("product_name", zwPayParams.getProductName());
        params.put("productdesc", zwPayParams.getProductDesc());
        // Price and, two lines below, role level are turned into text by concatenation with an
        // empty string.
        params.put("money", zwPayParams.getPrice() + "");
        params.put("roleid", zwPayParams.getRoleId());
        params.put("rolename", zwPayParams.getRoleName());
        params.put("rolelevel", zwPayParams.getRoleLevel() + "");
        // cp_order_id carries the caller's own order id from ZwPayParams.
        params.put("cp_order_id", zwPayParams.getOrderID());
        params.put("server_id", zwPayParams.getServerId());
        params.put("server_name", zwPayParams.getServerName());
        params.put("extension", zwPayParams.getExtension());
        // sign goes in after all the order fields, so sgin receives them. Whitespace at the ends
        // is trimmed and inner spaces are removed.
        params.put("sign", Md5Utils.sgin(params).trim().replace(" ", ""));
        ZwHttpUtil.getInstance().post("order/create", params, callback);
    }

    /**
     * 渠道下单
     *
     * @param activity    Activity
     * @param zwPayParams ZwPayParams
     * @param callback    ZwHttpCallback
     * @param <T>         T
     */
    public static <T> void getAuthOrder(Activity activity, ZwPayParams zwPayParams, ZwHttpCallback<T> callback) {
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);
        params.put("user_id", ZwSDK.getInstance().getZWToken().getUserID() + "");
        params.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        params.put("product_id", zwPayParams.getProductId());
        params.put("product_name", zwPayParams.getProductName());
        params.put("productdesc", zwPayParams.getProductDesc());
        params.put("money", zwPayParams.getPrice() + "");
        params.put("roleid", zwPayParams.getRoleId());
        params.put("rolename", zwPayParams.getRoleName());
        params.put("rolelevel", zwPayParams.getRoleLevel() + "");
        params.put("cp_order_id", zwPayParams.getOrderID());
        params.put("server_id", zwPayParams.getServerId());
        params.put("server_name", zwPayParams.getServerName());
        params.put("extension", zwPayParams.getExtension());
        params.put("sign", Md5Utils.sgin(params).trim().replace(" ", ""));
        // The only difference from getOrder is this channel/order endpoint.
        ZwHttpUtil.getInstance().post("channel/order", params, callback);
    }

    public static <T> void checkOrder(String orderID, ZwHttpCallback<T> callback) {
        // Builds base fields from the SDK-held context, so no activity is needed. orderID is sent
        // as given.
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        params.put("orderid", orderID);
        params.put("sign", Md5Utils.sgin(params).trim().replace(" ", ""));
        ZwHttpUtil.getInstance().post("order/check", params, callback);
    }
}
