/*
 * Shows a web page inside an embedded WebView, taking the URL and top-bar title from the launching
 * intent's extras. initTopBar and initUI both read the fields that getExtraData fills. initUI sets
 * up a WebViewClient that shows the loading overlay while a page loads and routes each link:
 * http(s) links open in the same view, mailto links become an ACTION_SENDTO email intent, and
 * other schemes are dropped. When the URL contains a privacy-policy or service-agreement marker,
 * the title is replaced with a fixed label.
 */
package com.dalredex.social.genesis.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.widget.XLoading;
import com.dalredex.social.genesis.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@Layout(layout = "aty_web_view")
public class WebViewActivity extends XActivity {

    /**
     * These substrings are searched for in URLs by setTitle to pick a fixed title resource.
     */
    private static final String PRIVACY_POLICY = "privacy_policy";
    private static final String SERVICE_AGREEMENT = "service_agreement";

    @VBind
    private XLoading mDataLoadLayout;

    @VBind
    private WebView mWebView;

    private String url;
    private String title;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        // Without extras both fields stay null, so initUI returns early and the top bar gets a
        // null title.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            url = bundle.getString("extra_target_url");
            title = bundle.getString("extra_page_title");
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(title);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // A null or empty URL leaves the WebView unconfigured and blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") || url.startsWith("https")) {
                    setTitle(url);
                    //使用自己的webview组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                    view.loadUrl(url);
                    return false;
                } else {
                    // Only mailto links are handed on; tel:, intent: and other schemes reach
                    // "return true" and nothing happens.
                    if (url.startsWith("mailto")) {
                        handleMailToLink(url);
                    }
                }
                // 非 http 链接自行处理
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This runs for every page start, including redirects and in-page navigation, so
                // the overlay reappears on each load.
                mDataLoadLayout.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mDataLoadLayout.showContent();
            }

        });
        mWebView.loadUrl(url);
        // This can only override the title taken from the extras, and only when the URL contains
        // one of the markers.
        setTitle(url);
    }

    /**
     * The privacy marker is tested first, so a URL containing both markers gets the privacy label.
     * If neither matches, the current title stays as it is.
     */
    private void setTitle(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(PRIVACY_POLICY)) {
            setCenterTitle(R.string.label_privacy_policy);
        } else if (!TextUtils.isEmpty(url) && url.contains(SERVICE_AGREEMENT)) {
            setCenterTitle(R.string.label_pp_sa);
        }
    }

    private void handleMailToLink(String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        Uri uri = Uri.parse("mailto:");
        intent.setData(uri);

        String[] parts = url.split("[:?]");
        String email1 = parts.length > 1 ? parts[1] : "";
        if (!TextUtils.isEmpty(email1)) {
            intent.putExtra(Intent.EXTRA_EMAIL, email1.split(";"));
        }

        if (url.contains("?cc=") || url.contains("&cc=")) {
            String email2 = url.split("[?&]cc=")[1];
            if (!TextUtils.isEmpty(email2)) {
                intent.putExtra(Intent.EXTRA_CC, email2.split("&")[0].split(";"));
            }
        }
        if (url.contains("bcc=")) {
            String email3 = url.split("bcc=")[1];
            if (!TextUtils.isEmpty(email3)) {
                intent.putExtra(Intent.EXTRA_BCC, email3.split("&")[0].split(";"));
            }
        }

        // URLDecoder turns '+' into a space and decodes %XX sequences. UTF-8 is a charset every
        // Java platform supports, so the catch keeps the raw text only in theory.
        if (url.contains("subject=")) {
            String subject = url.split("subject=")[1];
            if (!TextUtils.isEmpty(subject)) {
                subject = subject.split("&")[0];
                try {
                    subject = URLDecoder.decode(subject, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
        }

        if (url.contains("body=")) {
            String body = url.split("body=")[1];
            if (!TextUtils.isEmpty(body)) {
                body = body.split("&")[0];
                try {
                    body = URLDecoder.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
        }

        // The email app opens only when a To address was parsed and some activity handles SENDTO;
        // otherwise the tap has no effect.
        if (!TextUtils.isEmpty(email1) && intent.resolveActivity(XApp.getInstance().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
