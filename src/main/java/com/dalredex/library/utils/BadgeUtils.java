/*
 * Draws number badges on views, caching each BadgeView in its target view's tag so repeated calls
 * reuse it. Single-digit counts get a fixed 14dp width. Counts above 99 read "99+", and counts of
 * zero or less hide the badge.
 */
package com.dalredex.library.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dalredex.library.widget.BadgeView;

/**
 * *
 * 小红点
 */
public class BadgeUtils {

    protected BadgeView lastNumBadgeView = null;

    /**
     * *
     * 显示数字红点
     * @param view,
     * @param numCount
     */
    public BadgeView showNumRedPoint(Context context, View view, int numCount) {
        if (lastNumBadgeView != null) {
            lastNumBadgeView.hide();
        }
        // The tag set by createNumBadgeView is the cache, so the target view's tag must hold
        // either nothing or a BadgeView.
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = createNumBadgeView(context, view);
        }
        if (numCount < 10 && numCount > 0) {
            badgeView.setWidth(XVUtils.dip2px(14));
        } else if ((numCount >= 10 || numCount <= 0) && (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+") && Integer.parseInt(badgeView.getText().toString()) < 10)) {
            badgeView.hide();
            badgeView = createNumBadgeView(context, badgeView.getTarget());
        }
        if (numCount <= 99) {
            badgeView.setText(numCount + "");
        } else {
            badgeView.setText("99+");
        }
        if (numCount > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }

        return badgeView;
    }

    /**
     * *
     * 创建一个红点
     * @param context
     * @param view
     * @return
     */
    public BadgeView createNumBadgeView(Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);
        view.setTag(badgeView);
        badgeView.setBadgePosition(2);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 8dp.
        badgeView.setTextSize(1, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setHeight(XVUtils.dip2px(14));
        badgeView.setBadgeMargin(0, 0);
        return badgeView;
    }
}
