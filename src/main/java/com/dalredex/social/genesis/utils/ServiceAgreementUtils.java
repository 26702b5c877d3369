/*
 * Turns the service-agreement and privacy-policy labels inside a TextView's text into coloured,
 * tappable links. Each link is a Clickable span that draws with the given colour and the
 * configured underline setting and forwards taps to a listener. Each listener opens
 * WebViewActivity through RouteX with a page title and URL read from string resources, using the
 * context passed to the constructor.
 */
package com.dalredex.social.genesis.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

public class ServiceAgreementUtils {
    /**
     * Context from which the web page is opened when a link is tapped.
     */
    private Context mContext;

    public ServiceAgreementUtils(Context context) {
        this.mContext = context;
    }

    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String pageTitle = XVUtils.getString(R.string.label_privacy_policy);
            String targetUrl = XVUtils.getString(R.string.app_privacy_policy_url_path);
            Bundle bundle = new Bundle();
            bundle.putString("extra_page_title", pageTitle);
            bundle.putString("extra_target_url", targetUrl);
            RouteX.getInstance().make(mContext).build("WebViewActivity").with(bundle).navigation();
        }
    };

    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String pageTitle = XVUtils.getString(R.string.label_service_agreement);
            String targetUrl = XVUtils.getString(R.string.app_service_agreement_url_path);
            Bundle bundle = new Bundle();
            bundle.putString("extra_page_title", pageTitle);
            bundle.putString("extra_target_url", targetUrl);
            RouteX.getInstance().make(mContext).build("WebViewActivity").with(bundle).navigation();
        }
    };

    public class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private int color;

        public Clickable(View.OnClickListener listener, int color) {
            this.mListener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View v) {
            // Delegating lets both links share one span class and differ only by listener.
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link colour and underline, so the overrides must come
            // after it to take effect.
            super.updateDrawState(ds);
            ds.setUnderlineText(XVUtils.getBoolean(R.bool.splash_link_has_underline));
            ds.setColor(color);
        }
    }

    /**
     * 注册或登录界面底部显示隐私政策和服务协议
     *
     * @param tv           TextView
     * @param txtClickable 可点击文字颜色
     */
    public void initAgreement(TextView tv, int txtClickable) {
        String allText = tv.getText().toString();
        // Spans cover the first occurrence of each label; for example, the text "Read Terms" with
        // the label "Terms" gives the range 5 to 10, end exclusive.
        SpannableString ss = new SpannableString(allText);

        String label_service = XVUtils.getString(R.string.label_service_agreement);
        String label_privacy = XVUtils.getString(R.string.label_privacy_policy);

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        ss.setSpan(new Clickable(onServiceAgreementClick, txtClickable),
                allText.indexOf(label_service),
                allText.indexOf(label_service) + label_service.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new Clickable(onPrivacyPolicyClick, txtClickable),
                allText.indexOf(label_privacy),
                allText.indexOf(label_privacy) + label_privacy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colour that a pressed link would otherwise show.
        tv.setHighlightColor(XVUtils.getColor(android.R.color.transparent));
    }
}
