/*
 * Shows a small red pill badge over a target view. The constructor styles the badge, hides it, and
 * then moves the target into a private FrameLayout subclass that takes the target's slot, index
 * and layout params in its old parent. The badge is the frame's second child, so it draws above
 * the target. makeBadgeParams turns the position and margin fields into FrameLayout gravity and
 * margins. It is used when the badge is first attached and again whenever setBadgePosition or
 * setBadgeMargin changes those fields after attachment.
 */
package com.dalredex.library.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small counter badge drawn over a target view. The target is moved into a FrameLayout that takes
 * its place (and layout params) in the parent; the badge sits in a corner of that frame. Hidden
 * until show() is called.
 */
public class BadgeView extends AppCompatTextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // Four dp rounded to whole pixels: at density 2.75 this is 11 + 0.5 = 11.5, truncated to
        // 11 px. Vertical padding is zero, so the text height sets the badge height.
        int padding = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        setTextColor(0xFFFFFFFF);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF3B30);
        // A radius far larger than the badge gives fully rounded ends, whatever the text width.
        bg.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(bg);
        // The badge starts hidden; it shows only after show() and takes no space while GONE.
        setVisibility(GONE);
        // With a null target the badge is built but placed nowhere, and the caller must add it to
        // a layout itself.
        if (target != null) attachToTarget(target);
    }

    private void attachToTarget(View target) {
        ViewParent parent = target.getParent();
        // If the target already sits in a badge frame, the new badge joins that frame and the
        // layout is left alone, so several badges can share one target.
        if (parent instanceof BadgeContainer) {
            ((BadgeContainer) parent).addView(this, makeBadgeParams());
            return;
        }
        // A target with no parent, or whose parent is not a ViewGroup, gets no badge in the
        // layout.
        if (!(parent instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) parent;
        // Index and params are read before removeView, so the frame goes back into exactly the
        // slot the target held.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        group.removeView(target);
        BadgeContainer container = new BadgeContainer(getContext());
        group.addView(container, index, lp);
        // The target keeps WRAP_CONTENT only if it had it. Otherwise it fills the frame, which now
        // carries the target's old size: a target 48dp wide gives a 48dp frame with the target
        // MATCH_PARENT inside it.
        int w = lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(target, new FrameLayout.LayoutParams(w, h));
        container.addView(this, makeBadgeParams());
    }

    private FrameLayout.LayoutParams makeBadgeParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.START | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                // Any value that is not one of the other four constants, POSITION_TOP_RIGHT
                // included, puts the badge at the top end.
                lp.gravity = Gravity.END | Gravity.TOP;
                break;
        }
        // Both margins are applied on both sides, so a margin moves the badge in from whichever
        // edges its gravity picks.
        lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, badgeMarginV);
        return lp;
    }

    private void applyPosition() {
        // Before attachment only the fields change; attachToTarget later reads them through
        // makeBadgeParams.
        if (getParent() != null) setLayoutParams(makeBadgeParams());
    }

    public View getTarget() {
        return target;
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyPosition();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.badgeMarginH = horizontal;
        this.badgeMarginV = vertical;
        applyPosition();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
