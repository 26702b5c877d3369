/*
 * Full-screen dialog fragment that lists dialing-code entries from MccDataManager in a
 * RecyclerView, with group headers and a side index bar, and reports the tapped entry to a
 * listener. onCreateView runs RInject before inflating because the layout id comes from the @RBind
 * field dialogMccPicker. It then runs XInject on the inflated root, sets the title from the
 * arguments, and builds the list. Tapping a row dismisses the dialog and then calls the listener.
 * Touching the side bar scrolls the list and shows the touched token in a tip view until the touch
 * ends.
 */
package com.dalredex.library.mcc;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.mcc.adapter.MCCViewHolder;
import com.dalredex.library.mcc.adapter.base.CommonBaseAdapter;
import com.dalredex.library.mcc.adapter.interfaces.OnItemClickListener;
import com.dalredex.library.mcc.groupindexlib.decoration.GroupHeaderItemDecoration;
import com.dalredex.library.mcc.groupindexlib.listener.OnSideBarTouchListener;
import com.dalredex.library.mcc.groupindexlib.weiget.SideBar;
import com.dalredex.library.third.statusbar.StatusBarCompat;
import com.dalredex.library.utils.StringUtils;
import com.dalredex.library.utils.XVUtils;

import java.util.ArrayList;
import java.util.List;

public class MCCPickerDialog extends DialogFragment {

    public static final String TAG = "MCCPickerDialog";

    /**
     * Read as layout ids only after RInject.inject(this) runs in onCreateView; nothing in this
     * class assigns them otherwise.
     */
    @RBind private int itemMcc;
    @RBind private int dialogMccPicker;
    /**
     * Dereferenced only after XInject.inject(this, rootView) in onCreateView; nothing in this
     * class assigns them otherwise.
     */
    @VBind private RecyclerView mRecyclerView;
    @VBind private SideBar mSideBarView;
    @VBind private TextView tvTips;
    @VBind private TextView tvTitle;

    private OnMccPickedListener onPickedListener;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each initPickList call.
     */
    private ArrayList<MCCBean> mccDataList = new ArrayList<>();
    private ArrayList<MCCBean> selectedMccList = new ArrayList<>();

    public void setOnPickedListener(OnMccPickedListener onPickedListener) {
        this.onPickedListener = onPickedListener;
    }

    public static final String ARG_TITLE = "arg_title";

    /**
     * The title travels in the arguments Bundle so it survives fragment recreation; onCreateView
     * reads it back under ARG_TITLE.
     */
    public static MCCPickerDialog newInstance(String title) {
        MCCPickerDialog fragment = new MCCPickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it is in onCreate
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.fullscreen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is available here because DialogFragment creates its dialog before
        // onCreateView.
        setDialogFullScreen();
        RInject.getInstance().inject(this);
        View rootView = inflater.inflate(dialogMccPicker, container, false);
        XInject.getInstance().inject(this, rootView);
        // Arguments are null when the fragment is built without newInstance; the title view then
        // keeps its layout text.
        if (getArguments()!=null) {
            String title = getArguments().getString(ARG_TITLE);
            tvTitle.setText(title);
        }
        initPickList();
        return rootView;
    }

    private void setDialogFullScreen() {
        boolean isLight = XVUtils.getBoolean(R.bool.app_light_status_bar);
        int bar = R.color.color_black;
        // Below API 23 the bar stays black, since light status bar icons start at M; from M on it
        // takes the toolbar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bar = R.color.theme_tool_bar_bg;
        }
        StatusBarCompat.setStatusBarColor(getDialog().getWindow(), XVUtils.getColor(bar), isLight);
    }

    private void initPickList() {
        mccDataList.clear();
        // Copies references into this fragment's own list, so clearing it later never empties the
        // manager's cache.
        mccDataList.addAll(MccDataManager.getInstance().getDataList());
        selectedMccList.clear();
        selectedMccList.addAll(mccDataList);
        // One tag per row, at the same index as the adapter data; the header decoration and the
        // side bar both depend on that alignment, e.g. row 0 of the top file carries "#".
        List<String> tagList = new ArrayList<>(mccDataList.size());
        for (MCCBean bean : mccDataList) {
            tagList.add(bean.getTag());
        }
        MccListAdapter adapter = new MccListAdapter(getContext(), mccDataList, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GroupHeaderItemDecoration(getContext())
                .setTags(tagList)
                .setGroupHeaderHeight(30)
                .setGroupHeaderLeftPadding(20)
        );
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<MCCBean>() {
            @Override
            public void onItemClick(MCCViewHolder holder, MCCBean mccBean, int position) {
                // Dismisses first and then reports. Allowing state loss keeps a click that arrives
                // after onSaveInstanceState from throwing.
                dismissAllowingStateLoss();
                if (onPickedListener!=null) {
                    onPickedListener.onMccPicked(mccBean);
                }
            }
        });
        initSlidBar(tagList, layoutManager);
    }

    private void initSlidBar(List<String> tagList, final LinearLayoutManager manager) {
        mSideBarView.setOnSideBarTouchListener(tagList, new OnSideBarTouchListener() {
            @Override
            public void onTouch(String token, int position) {
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText(token);
                // The "↑" token always jumps to the first row, whatever its position. A position
                // of -1 leaves the list where it is, while the tip still shows the token.
                if ("↑".equals(token)) {
                    manager.scrollToPositionWithOffset(0, 0);
                } else if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onTouchEnd() {
                tvTips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Non-static inner class, because it reads the outer fragment's itemMcc as its row layout.
     */
    public class MccListAdapter extends CommonBaseAdapter<MCCBean> {

        public MccListAdapter(Context context, List<MCCBean> data, boolean delay) {
            super(context, data, delay);
        }

        @Override
        protected int getItemLayoutId() {
            return itemMcc;
        }

        @Override
        protected void convert(MCCViewHolder holder, MCCBean mccBean, int i) {
            // The flag id is 0 for entries whose locale was empty in the JSON.
            holder.setDrawable(R.id.ivFlag, mccBean.getFlag());
            holder.setText(R.id.tvTitle, "(" + mccBean.getName() + ")");
            holder.setText(R.id.tvCode, "+" + StringUtils.fillStr(mccBean.getCode(), "0", 3));
        }
    }

    @XClick(ids = "ivHomeIndicate")
    public void onHomeClick(View view) {
        if (XVUtils.isFastClick()) return;
        dismissAllowingStateLoss();
    }
}
