/*
 * Shows a full-screen rate-the-app prompt whose title, body text and review type come from the
 * arguments built by newInstance and are read back in onAttach. show() turns the store flag off
 * and records the start time. The Yes button opens the Play Store intent and sets the flag, while
 * Cancel closes the dialog. On dismissal the elapsed time always goes to the listener in
 * milliseconds. A review report is sent only when the store was opened, the review type is not
 * none, and more than twelve seconds passed.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.R;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.third.statusbar.StatusBarCompat;
import com.dalredex.library.utils.AppUtils;
import com.dalredex.library.utils.XVUtils;

import retrofit2.Call;

/**
 * 评分对话框
 */

public class RateUsDialog extends DialogFragment {
    public static final String TAG = "RateUsDialog";
    /**
     * These review-type values are passed unchanged to IClient.putReview in onDismiss;
     * REVIEW_TYPE_ICE is the default when no type was given.
     */
    public static final String REVIEW_TYPE_VIEWS = "visitors";
    //点赞
    public static final String REVIEW_TYPE_LIKE = "liked";
    public static final String REVIEW_TYPE_ICE = "ice";
    //不需要处理评论
    public static final String REVIEW_TYPE_NONE = "none";
    /**
     * Minimum time in milliseconds (12 000) between show() and dismissal before a review is
     * reported; the comparison is strict, so exactly 12 000 ms does not qualify.
     */
    private static final long REWARD_TIME_LIMIT = 12 * 1000;
    private static final String ARG_KEY_TITLE_RES = "title_res";
    private static final String ARG_KEY_CONTENT_RES = "content_res";
    private static final String ARG_KEY_REVIEW_TYPE = "review_type";

    /**
     * Optional; when null, dismissal is not reported outside the class, but the review request in
     * onDismiss still runs.
     */
    private OnDismissListener mListener;
    public void setListener(OnDismissListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Layout resource id filled by RInject in onCreateView; nothing else here assigns it, so it
     * holds the default 0 until that injection runs.
     */
    @RBind
    private int dialogRateUs;

    @VBind
    private TextView tvTitle;

    @VBind
    private TextView tvContent;



    private int titleRes, contentRes;

    private String reviewType;

    /**
     * Set only by the Yes button and cleared in show(); onDismiss requires it to be true before
     * sending a review.
     */
    private boolean isOpenAppStore;

    /**
     * Start time in milliseconds, written only in show(); onDismiss subtracts it to get how long
     * the dialog was up.
     */
    private long showTime;

    /**
     * Puts the two string resource ids and the review type into the arguments bundle, so they
     * survive recreation of the fragment; onAttach reads them back.
     */
    public static RateUsDialog newInstance(int titleRes, int contentRes, String reviewType) {
        RateUsDialog fragment = new RateUsDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_TITLE_RES, titleRes);
        args.putInt(ARG_KEY_CONTENT_RES, contentRes);
        args.putString(ARG_KEY_REVIEW_TYPE, reviewType);
        fragment.setArguments(args);
        return fragment;
    }

    public static RateUsDialog newInstance() {
        return newInstance(R.string.label_rate_us_rate_title, R.string.label_rate_us_rate, REVIEW_TYPE_ICE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // getArguments() is used without a null check, so the dialog must be built through
        // newInstance; the defaults apply only when a key is missing from the bundle.
        titleRes = getArguments().getInt(ARG_KEY_TITLE_RES, R.string.label_rate_us_rate_title);
        contentRes = getArguments().getInt(ARG_KEY_CONTENT_RES, R.string.label_rate_us_rate);
        reviewType = getArguments().getString(ARG_KEY_REVIEW_TYPE, REVIEW_TYPE_ICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The layout id must be injected before inflate reads it. The view injection then needs
        // the inflated view to fill tvTitle and tvContent and the @XClick handler.
        RInject.getInstance().inject(this);
        View view = inflater.inflate(dialogRateUs, container);
        XInject.getInstance().inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // only real app resource ids are applied
        if (titleRes > 0x7F000000) tvTitle.setText(titleRes);
        // Example: a content id of 0 fails the check, so tvContent keeps the text from the layout.
        if (contentRes > 0x7F000000) tvContent.setText(contentRes);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Lets the content draw behind the status bar, paints the bar black, and sizes the
            // window to the whole screen, pinned to the top edge.
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarCompat.setStatusBarColor(dialog.getWindow(),XVUtils.getColor(R.color.color_black),false);
            int width = XVUtils.getScreenWidth();
            int height = XVUtils.getScreenHeight();
            dialog.getWindow().setGravity(Gravity.TOP);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Each new showing starts with the store flag off and a fresh timestamp, so a review
        // depends only on what happens during this showing.
        isOpenAppStore = false;
        showTime = System.currentTimeMillis();
    }

    @XClick(ids = {"btnCancel","btnYes"})
    public void onClick(View v) {
        // Rapid repeat taps are ignored. Yes leaves the dialog open, so the review check runs only
        // when the dialog is dismissed later.
        if (XVUtils.isFastClick()) return;
        int viewId = v.getId();
        if (viewId == R.id.btnCancel) {
            dismissAllowingStateLoss();
        } else if (viewId == R.id.btnYes) {
            isOpenAppStore = true;
            startActivity(AppUtils.makePlayStoreIntent());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Example: shown at 1 000 000 ms and dismissed at 1 015 500 ms gives timeDiff 15 500,
        // which the listener receives unchanged. After Yes with type liked, 15 500 exceeds 12 000,
        // so putReview is sent 15 seconds, because integer division drops the remaining 500 ms.
        long timeDiff = System.currentTimeMillis() - showTime;
        if (mListener != null)
            mListener.onDismiss(timeDiff);


        if (isOpenAppStore && !reviewType.equals(REVIEW_TYPE_NONE) && timeDiff > REWARD_TIME_LIMIT) {
            IClient.putReview(timeDiff / 1000, reviewType).enqueue(new XHCallBack<BaseRes>() {
                @Override
                public void onSuccess(Call<BaseRes> call, BaseRes res) {

                }
            });
        }
    }


    /**
     * Receives the time between show() and dismissal in milliseconds, whether or not a review was
     * sent.
     */
    public interface OnDismissListener {
        void onDismiss(long showDuration);
    }
}
