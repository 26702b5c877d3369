/*
 * Lets the user pick one reason from a list and report a user id to the server. onViewCreated
 * reads the target id from the arguments and fills the list from two string arrays. Picking a row
 * stores its key in selectedKey. The Report button refuses to send until a key is chosen, then
 * calls IClient.reportUser and forwards the start, success and failure to OnReportListener. Cancel
 * or a tap on the root layout closes the dialog; the report path itself never closes it.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.IClient;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.R;
import com.dalredex.library.adapter.ReportReasonListAdapter;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 举报
 */

public class ReportDialog extends DialogFragment {

    /**
     * Saved in onAttach and used in onViewCreated for the layout manager, the adapter and the
     * resource arrays.
     */
    private Context mContext;

    @RBind
    private int dialogReport;

    @VBind
    private RecyclerView rvDataList;


    /**
     * Target of the report, read from the extra_user_id argument; it stays null when no arguments
     * were set and is then passed to reportUser as null.
     */
    protected String userId;

    /**
     * Key of the picked reason. The empty default means nothing is picked yet, which onClick
     * rejects with a toast. Each new pick replaces the previous key.
     */
    protected String selectedKey = "";

    @VBind
    private FrameLayout flContent;

    /**
     * Optional; every listener call below is null-checked, so without a listener the report is
     * still sent but nobody hears the outcome.
     */
    protected OnReportListener mListener;

    public void setListener(OnReportListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Uses the given bundle as the arguments; it should carry extra_user_id, which onViewCreated
     * reads.
     */
    public static ReportDialog newInstance(Bundle args) {
        ReportDialog fragment = new ReportDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }


    /**
     * Replaces the arguments. They are read only in onViewCreated, so a call made after the view
     * exists does not change userId for that view.
     */
    public void setExtraData(Bundle bundle) {
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The layout id must be injected before inflation. The view injection then binds
        // rvDataList, flContent and both click handlers on the inflated view.
        RInject.getInstance().inject(this);
        View view = inflater.inflate(dialogReport, container);
        XInject.getInstance().inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("extra_user_id");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvDataList.setLayoutManager(layoutManager);
        ReportReasonListAdapter adapter = new ReportReasonListAdapter(mContext);
        // Reasons come from two parallel arrays: the key that is reported and the text shown.
        String[] keys = mContext.getResources().getStringArray(R.array.reportReasonKeys);
        // The loop runs over keys.length, so titles needs at least as many entries. For example,
        // keys [a, b] with titles [A, B] gives the entries a→A and b→B.
        String[] titles = mContext.getResources().getStringArray(R.array.reportReasonTitles);
        List<Map.Entry<String, String>> reasons = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            reasons.add(new AbstractMap.SimpleEntry<>(keys[i], titles[i]));
        }
        adapter.setDataList(reasons);
        // Only the key is kept; the title passed along with it is not stored.
        adapter.setListener(new ReportReasonListAdapter.OnReasonPickedListener() {
            @Override
            public void onReasonPicked(String reasonKey, String reasonTitle) {
                selectedKey = reasonKey;
            }
        });
        rvDataList.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            int width = XVUtils.getScreenWidth();
            int height = XVUtils.getScreenHeight();
            // The window covers the whole screen with its content centered.
            dialog.getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @XClick(ids = {"mRootViewLayout", "btnCancel"})
    public void onOtherClick(View v) {
        if (XVUtils.isFastClick()) return;
        int viewId = v.getId();
        // The root layout id makes a tap on the surrounding area close the dialog, the same as
        // Cancel.
        if (viewId == R.id.mRootViewLayout || viewId == R.id.btnCancel) {
            dismissAllowingStateLoss();
        }
    }

    @XClick(ids = "btnReport")
    public void onClick(View v) {
        if (XVUtils.isFastClick()) return;
        if (TextUtils.isEmpty(selectedKey)) {
            XToast.textToast(R.string.tips_report_reason_requested);
            return;
        }
        // Sends the picked reason's key; the listener hears the start and the outcome and decides
        // when the dialog closes.
        if (mListener != null)
            mListener.onStartReport();
        // userId may be null if the arguments lacked it; the third argument is always passed as
        // null.
        IClient.reportUser(userId, selectedKey, null).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes res) {
                if (mListener != null)
                    mListener.onReportSuccessful();
            }

            @Override
            public void onError(BaseRes res) {
                // The server message is shown only when a response with a non-empty message
                // exists; the listener hears of the failure either way.
                if (res != null && !TextUtils.isEmpty(res.getMsg()))
                    XToast.textToast(res.getMsg());
                if (mListener != null)
                    mListener.onReportFailed();
            }
        });
    }



    /**
     * onStartReport fires before the request is queued; onReportSuccessful then comes from
     * onSuccess, or onReportFailed from onError.
     */
    public interface OnReportListener {
        void onStartReport();

        void onReportSuccessful();

        void onReportFailed();
    }
}
