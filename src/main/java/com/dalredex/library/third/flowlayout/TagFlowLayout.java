/*
 * Fills the flow from a TagAdapter. setAdapter clears all children, then for each position asks
 * the adapter for a view, wraps it in a new FrameLayout and adds the frame. The frame takes over
 * the tag's margin params (or a 5 dp margin by default) and becomes the FlowLayout child, while
 * the tag view fills the frame. The click listener is read when a click happens, so it can be set
 * before or after setAdapter.
 */
package com.dalredex.library.third.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FlowLayout filled from a TagAdapter. Each tag view is wrapped in a frame that takes over its
 * layout params and receives the clicks reported to OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        /**
         * @param view the frame wrapping the adapter's view
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    public TagAdapter<?> getAdapter() {
        return mTagAdapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        // Old views are removed before the null check, so setAdapter(null) leaves the layout
        // empty.
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(makeTagView(adapter, i));
        }
    }

    /**
     * This generic helper binds the wildcard adapter's type, so getItem's result can be passed to
     * getView.
     */
    private <T> View makeTagView(TagAdapter<T> adapter, final int position) {
        View tagView = adapter.getView(this, position, adapter.getItem(position));
        FrameLayout container = new FrameLayout(getContext());
        ViewGroup.LayoutParams lp = tagView.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            container.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) lp));
        } else {
            // 5 dp rounded to pixels, for example 15 px at density 3.
            int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
            MarginLayoutParams mlp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mlp.setMargins(margin, margin, margin, margin);
            container.setLayoutParams(mlp);
        }
        // The tag's params are replaced only after they have been copied to the frame above; the
        // tag then fills the frame.
        tagView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(tagView);
        // The tag view shows the frame's pressed and other states, since the frame is the view
        // that receives clicks.
        tagView.setDuplicateParentStateEnabled(true);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value returned by onTagClick is not used here.
                if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
            }
        });
        return container;
    }
}
