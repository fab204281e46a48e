package com.fenledor.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenledor.mobile.utils.ZwUtils;

/**
 * Shows the page in intent extra "url" (customer service, user agreement) in a WebView under a
 * bar with a close button. Pages open inside the WebView.
 */
public class ZwCommonWebActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView in showWebPage; a window feature requested after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            Log.e("fenledor", "ZwCommonWebActivity: no url");
            // Finishing here leaves mWebView null, which destroyWebView's null check covers.
            finish();
            return;
        }

        mWebView = showWebPage(this);
        mWebView.loadUrl(url);
    }

    /**
     * Shows fenledor_activity_web, whose 关闭 finishes the activity, and returns its WebView with
     * JavaScript on, in which pages stay. Also used by ZwWebPayActivity.
     */
    static WebView showWebPage(final Activity activity) {
        activity.setContentView(ZwUtils.addRInfo("layout", "fenledor_activity_web"));
        activity.findViewById(ZwUtils.addRInfo("id", "fenledor_tv_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        WebView webView = activity.findViewById(ZwUtils.addRInfo("id", "fenledor_web_view"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage on for pages that keep state in localStorage.
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation in this WebView instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    /**
     * Takes the screen's WebView off its page and destroys it; null when the screen made none.
     * Also used by ZwWebPayActivity.
     */
    static void destroyWebView(WebView webView) {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                // Detached first so the view is out of the layout before it is destroyed.
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        destroyWebView(mWebView);
        mWebView = null;
        // super last, once the WebView is gone.
        super.onDestroy();
    }
}
