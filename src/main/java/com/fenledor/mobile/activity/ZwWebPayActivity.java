/*
 * onCreate reads the order and pay params from ZwControlCenter and finishes at once when there is
 * no order id. Otherwise it fills the shared web layout from ZwCommonWebActivity, shows the title
 * and an order summary, and loads the pay page with the order id, plus ext when present, appended
 * as URL-encoded query values. finish and onDestroy both pass through checkOrder, whose mChecked
 * flag lets only the first of them query the server and report.
 */
package com.fenledor.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.ZwOrder;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.utils.ZwUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Web pay screen for the order ZwControlCenter holds: the order's product, price and id above the
 * pay page. Leaving the screen (close button, back key, or being destroyed) asks the server once
 * whether the order is paid and reports ZwSDK result 10 (paid) or 11 (not paid, or no answer).
 */
public class ZwWebPayActivity extends Activity {

    /**
     * Base pay address; payUrl appends the order query string to it.
     */
    private static final String PAY_URL = "https://sdk.gameplatform.example/v1/order/pay";

    private ZwOrder mOrder;
    private WebView mWebView;
    /**
     * Set on the first checkOrder call, so finish followed by onDestroy yields a single result.
     */
    private boolean mChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, which Android requires for window features;
        // showWebPage sets the content afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mOrder = ZwControlCenter.getInstance().getOrder();
        ZwPayParams params = ZwControlCenter.getInstance().getPayParams();
        // The early finish here still runs checkOrder through the overridden finish, which reports
        // 11 with "no order".
        if (mOrder == null || TextUtils.isEmpty(mOrder.getOrderid())) {
            Log.e("fenledor", "ZwWebPayActivity: no order");
            finish();
            return;
        }
        mWebView = ZwCommonWebActivity.showWebPage(this);
        findViewById(ZwUtils.addRInfo("id", "fenledor_tv_web_title")).setVisibility(View.VISIBLE);
        // A missing params object still shows the screen, with an empty product and a price of 0.
        String product = params != null ? params.getProductName() : "";
        float price = params != null ? params.getPrice() : 0;
        TextView info = findViewById(ZwUtils.addRInfo("id", "fenledor_tv_web_order"));
        // Locale.CHINA fixes the decimal point, so a price of 6 prints as 6.00 whatever the device
        // locale is.
        info.setText("商品：" + product + "\n金额：" + String.format(Locale.CHINA, "%.2f", price) + "元"
                + "\n订单号：" + mOrder.getOrderid());
        info.setVisibility(View.VISIBLE);
        mWebView.loadUrl(payUrl(mOrder));
    }

    private static String payUrl(ZwOrder order) {
        StringBuilder url = new StringBuilder(PAY_URL);
        // Encoding keeps characters such as & or = in the id from breaking the query, so an id a&b
        // is sent as a%26b.
        url.append("?orderid=").append(encode(order.getOrderid()));
        // ext is added only when non-empty, so an order without ext gives a URL with orderid
        // alone.
        if (!TextUtils.isEmpty(order.getExt())) {
            url.append("&ext=").append(encode(order.getExt()));
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch returns the raw
            // value only if that guarantee fails.
            return value;
        }
    }

    @Override
    public void finish() {
        // Checking before super.finish makes every finish path report, including the early one in
        // onCreate.
        checkOrder();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also covers a screen destroyed without finish(); the flag keeps it to one check.
        checkOrder();
        ZwCommonWebActivity.destroyWebView(mWebView);
        mWebView = null;
        super.onDestroy();
    }

    /** Runs once per screen: asks order/check and reports 10 for code 200, 11 otherwise. */
    private void checkOrder() {
        if (mChecked) {
            return;
        }
        // The flag is set before the order test, so the no-order branch also reports only once.
        mChecked = true;
        if (mOrder == null || TextUtils.isEmpty(mOrder.getOrderid())) {
            ZwSDK.getInstance().onResult(11, "no order");
            return;
        }
        PayImplApi.checkOrder(mOrder.getOrderid(), new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (data != null && data.getCode() == 200) {
                    ZwSDK.getInstance().onResult(10, "pay success");
                } else {
                    // -1 stands in the message for a null reply body; any code other than 200 is
                    // reported as not paid.
                    ZwSDK.getInstance().onResult(11, "pay fail, code " + (data != null ? data.getCode() : -1));
                }
            }

            @Override
            public void onFailed(String msg) {
                // A transport failure reports 11 with the HTTP layer's message appended.
                ZwSDK.getInstance().onResult(11, "pay fail: " + msg);
            }
        });
    }
}
