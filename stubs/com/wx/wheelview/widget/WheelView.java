// Stand-in for WheelView (com.wx.wheelview): a ListView picker showing wheelSize rows, snapping the nearest row to the centre, highlighting it and reporting it as the selection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin {Common, Holo, None}

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int holoBorderColor = 0xFF83CDE6;
    }

    private ArrayWheelAdapter<T> mAdapter;
    private int mWheelSize = 3;
    private boolean mLoop;
    private boolean mClickable;
    private Skin mSkin = Skin.None;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> mListener;
    private int mSelection = -1;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) (ArrayWheelAdapter.ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(android.R.color.transparent);
        setClipToPadding(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE) settle();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                refreshColors();
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            if (mClickable) smoothScrollBy(view.getTop() + mItemHeight / 2 - getHeight() / 2, 200);
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mAdapter = adapter;
        mAdapter.setLoop(mLoop);
        setAdapter(adapter);
    }

    public void setWheelSize(int wheelSize) {
        // An even size is raised to the next odd one here (4 gives 5), unlike WheelView, which
        // throws for an even wheel size.
        mWheelSize = wheelSize % 2 == 0 ? wheelSize + 1 : Math.max(1, wheelSize);
        applyPadding();
        requestLayout();
    }

    public void setWheelData(List<T> data) {
        if (mAdapter == null) throw new IllegalStateException("setWheelAdapter first");
        mAdapter.setData(data);
        setSelection(0);
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mAdapter != null) mAdapter.setLoop(loop);
        applyPadding();
        setSelection(Math.max(mSelection, 0));
    }

    public void setWheelClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        setBackgroundColor(style.backgroundColor);
        refreshColors();
        invalidate();
    }

    // position indexes the data list.
    @Override
    public void setSelection(int position) {
        int size = mAdapter == null ? 0 : mAdapter.getDataSize();
        if (size == 0) return;
        position = ((position % size) + size) % size;
        int listPosition = mLoop ? size * (ArrayWheelAdapter.LOOP_ROUNDS / 2) + position : position;
        setSelectionFromTop(listPosition, mLoop ? (mWheelSize / 2) * mItemHeight : 0);
        select(position);
    }

    private void applyPadding() {
        int pad = mLoop ? 0 : (mWheelSize / 2) * mItemHeight;
        setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        refreshColors();
    }

    private View centreChild() {
        int centre = getHeight() / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int d = Math.abs((c.getTop() + c.getBottom()) / 2 - centre);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    private void settle() {
        View c = centreChild();
        if (c == null || mAdapter == null || mAdapter.getDataSize() == 0) return;
        int offset = (c.getTop() + c.getBottom()) / 2 - getHeight() / 2;
        if (Math.abs(offset) > 1) {
            smoothScrollBy(offset, 150);
        } else {
            select(getPositionForView(c) % mAdapter.getDataSize());
        }
    }

    private void select(int position) {
        mSelection = position;
        refreshColors();
        if (mListener != null) mListener.onItemSelected(position, mAdapter.getItem(position));
    }

    private void refreshColors() {
        View centre = centreChild();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (!(c instanceof TextView)) continue;
            int color = c == centre ? mStyle.selectedTextColor : mStyle.textColor;
            if (((TextView) c).getCurrentTextColor() != color) ((TextView) c).setTextColor(color);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Only the Holo skin is drawn in this stub, so Common looks the same as None, while in
        // WheelView the Common skin draws its own background.
        if (mSkin != Skin.Holo) return;
        mBorderPaint.setColor(mStyle.holoBorderColor);
        float top = (mWheelSize / 2) * mItemHeight;
        canvas.drawLine(0, top, getWidth(), top, mBorderPaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mBorderPaint);
    }
}
