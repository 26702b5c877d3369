/*
 * Shows a section header with a label, a tips line and a save button, and switches it between a
 * viewing and an editing state on taps. The constructor injects the layout resource id, inflates
 * that layout into this frame, then binds the child views and the click handler. A tap on the
 * label or the tips enters editing, and a tap on save leaves it. Each change is reported to the
 * registered OnOperateListener along with the type set through setType, so one listener can tell
 * several headers apart.
 */
package com.dalredex.social.genesis.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

public class AttrTitleLayout extends FrameLayout {

    /**
     * Section type values that are handed back to the listener; TYPE_BASIC works out to 2.
     */
    public static final int TYPE_ABOUT_ME = 0x01;
    public static final int TYPE_BASIC = TYPE_ABOUT_ME + 1;

    @VBind
    private TextView tvLabel;
    @VBind
    private TextView tvTips;
    @VBind
    private TextView btnSave;
    @RBind
    private int lytAttrTitle;
    private Drawable drawableEdit;
    private OnOperateListener mListener;
    /**
     * The layout never reads this itself; it is only passed to the listener on each edit or save
     * tap.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(OnOperateListener listener) {
        mListener = listener;
    }

    public AttrTitleLayout(Context context) {
        this(context, null);
    }

    public AttrTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AttrTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before inflate because inflate uses lytAttrTitle as its layout id.
        RInject.getInstance().inject(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        LayoutInflater.from(context).inflate(lytAttrTitle, this);
        drawableEdit = XVUtils.getDrawable(XVUtils.getResId("icEdit", "drawable"));
        // Runs after inflate so the bound views and the ids named in onClick already exist in this
        // hierarchy.
        XInject.getInstance().inject(this, this);
    }

    public void setTitle(int resId) {
        tvLabel.setText(resId);
    }

    public void setTitle(String labelStr) {
        tvLabel.setText(labelStr);
    }

    @XClick(ids = {"tvLabel", "tvTips", "btnSave"})
    public void onClick(View view) {
        // Drops taps that isFastClick flags, so a burst of taps is handled once.
        if (XVUtils.isFastClick()) {
            return;
        }
        int vid = view.getId();
        // Entering edit mode removes the right-hand edit icon from tvTips and shows save. The save
        // branch does the reverse, putting drawableEdit back and hiding the button.
        if (vid == R.id.tvLabel || vid == R.id.tvTips) {
            tvTips.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            btnSave.setVisibility(VISIBLE);
            if (mListener != null) {
                mListener.onEditClick(this, type);
            }
        } else if(vid == R.id.btnSave) {
            tvTips.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableEdit, null);
            btnSave.setVisibility(GONE);
            if (mListener != null) {
                mListener.onSaveClick(this, type);
            }
        }
    }

    public void showTips(String tips) {
        tvTips.setText(tips);
    }

    public interface OnOperateListener {
        void onEditClick(View attrTitleLayout, int type);
        void onSaveClick(View attrTitleLayout, int type);
    }
}
