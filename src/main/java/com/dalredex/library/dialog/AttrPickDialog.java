/*
 * Shows a bottom-docked, full-screen list dialog for choosing one or several attribute entries of
 * a selector and reports them to an OnAttrPickedListener. newInstance packs the title, selector,
 * preselected positions and multi flag into the arguments. onCreateView injects and inflates the
 * layout and hooks up the toolbar, and onViewCreated reads the arguments, seeds selectPosSet and
 * attaches an AttrListAdapter that shares that set. Save, or a tap in single-choice mode, checks
 * that the set is non-empty, converts positions to indexes and values through AttrPickerUtils,
 * notifies the listener and dismisses.
 */
package com.dalredex.library.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;
import com.dalredex.library.adapter.AttrListAdapter;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.manager.AttrManager;
import com.dalredex.library.utils.AttrPickerUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.CSDialogToolbar;

import java.util.HashSet;
import java.util.Set;

public class AttrPickDialog extends DialogFragment implements CSDialogToolbar.OnButtonClick, AttrListAdapter.OnItemClickListener {

    public static final String TAG = "AttrPickDialog";

    /**
     * Argument keys are read back in onViewCreated; ARG_SELECTED holds a comma-separated list of
     * list positions.
     */
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_SELECTOR = "arg_selector";
    public static final String ARG_SELECTED = "arg_selected";
    public static final String ARG_IS_MULTI = "arg_is_multi";

    @RBind
    private @LayoutRes
    int dialogFieldPicker;

    @RBind
    private @LayoutRes
    int itemFieldPicker;

    @VBind
    private CSDialogToolbar mDialogToolbar;

    @VBind
    private RecyclerView mRecyclerView;

    protected LayoutInflater mLayoutInflater;

    private String title;
    private int selector;
    private String[] selectedArray = new String[0];
    private boolean isMulti = false;

    /**
     * E.g. newInstance("Color", s, "0,2", true) opens a multi-choice list for selector s with
     * positions 0 and 2 already chosen; pass null or an empty string for no preselection.
     */
    public static AttrPickDialog newInstance(String title, int selector, String selected, boolean isMulti) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_SELECTOR, selector);
        args.putString(ARG_SELECTED, selected);
        args.putBoolean(ARG_IS_MULTI, isMulti);
        AttrPickDialog fragment = new AttrPickDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the selector, the attribute indexes and a value string that
     * AttrPickerUtils.pos2index derives from the chosen positions.
     */
    public interface OnAttrPickedListener {
        void onAttrPicked(int selector, int[] indexArray, String param);
    }

    private OnAttrPickedListener mListener;

    public void setListener(OnAttrPickedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Lets the dialog content lay out behind the system bars while keeping the insets stable.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        RInject.getInstance().inject(this);
        View view = inflater.inflate(dialogFieldPicker, container);
        XInject.getInstance().inject(this, view);

        mDialogToolbar.setOnButtonClick(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String selectedParam = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(ARG_TITLE);
            selectedParam = bundle.getString(ARG_SELECTED);
            selector = bundle.getInt(ARG_SELECTOR);
            isMulti = bundle.getBoolean(ARG_IS_MULTI);
        }

        mDialogToolbar.setTitle(title);

        // The data array for the selector fixes selectedArray's size: one slot per entry in multi
        // mode, a single slot otherwise.
        dataArray = AttrManager.getDataArray(selector);
        selectedArray = new String[isMulti ? dataArray.length : 1];
        if (!TextUtils.isEmpty(selectedParam)) {
            // Each comma-separated piece must parse as an integer, or Integer.parseInt throws
            // NumberFormatException; e.g. "1,3" puts 1 and 3 in selectPosSet and "1" and "3" in
            // selectedArray[0] and [1].
            String[] paramArray = selectedParam.split(",");
            int index = 0;
            for (String paramPos : paramArray) {
                selectPosSet.add(Integer.parseInt(paramPos));
                selectedArray[index] = paramPos;
                index ++;
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter is handed the same selectPosSet instance, so onSaveClick reads whatever
        // positions that set holds at click time.
        AttrListAdapter adapter = new AttrListAdapter(getContext(), selector, selectPosSet, isMulti);
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Docks the window at the bottom and stretches it to the full screen size.
            getDialog().getWindow().setLayout(XVUtils.getScreenWidth(), XVUtils.getScreenHeight());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancelClick() {
        dismiss();
    }

    private String[] dataArray;
    /**
     * Chosen list positions; as a HashSet it collapses duplicates from the incoming string into
     * one entry.
     */
    private Set<Integer> selectPosSet = new HashSet<>();

    @Override
    public void onSaveClick() {
        // An empty selection shows a toast naming the title and leaves the dialog open.
        if (selectPosSet.size() <= 0) {
            displayPrompt(XVUtils.getString(R.string.tips_param_request, title));
            return ;
        }

        if (mListener != null) {
            // Converts the list positions into attribute indexes and their value string for the
            // current selector before notifying.
            AttrManager.AttrEntry attrList = AttrPickerUtils.pos2index(selectPosSet, selector);
            mListener.onAttrPicked(selector, attrList .indexArray, attrList .values);
        }

        // Reached only with a non-empty selection, and dismisses whether or not a listener is set.
        dismiss();
    }

    public void displayPrompt(String msg) {
        XToast.textToast(msg);
    }

    @Override
    public void onItemClick(Set<Integer> positions) {
        // In single-choice mode a tap confirms at once through the same save path, so the
        // empty-selection check still applies; in multi mode confirmation waits for the toolbar's
        // save button. The positions argument is not read.
        if (!isMulti) {
            onSaveClick();
        }
    }

}
