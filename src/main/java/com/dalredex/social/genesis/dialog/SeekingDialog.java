/*
 * Edits the partner-search fields of a ProfileBean passed in the arguments: the seek and
 * interested attribute lists, an age range and a height range. onViewCreated loads the bean and
 * fills the four labels. Tapping a row opens a picker dialog, and its result is written both into
 * the bean and onto the label; attribute picks are handled in pickAttr and range picks arrive in
 * onPicked. Every picker changes the same bean instance, and the done button sends it to
 * IClient.updateLookFor. On success the dialog closes and a ProfilesUpdateEvent carrying the bean
 * is posted on XEventBus.
 */
package com.dalredex.social.genesis.dialog;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalredex.api.IClient;
import com.dalredex.api.model.ProfileBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.library.dialog.AgeRangeDialog;
import com.dalredex.library.dialog.AttrPickDialog;
import com.dalredex.library.dialog.CustomProgressDialog;
import com.dalredex.library.dialog.HeightRangeDialog;
import com.dalredex.library.http.XHCallBack;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.listener.OnPickedListener;
import com.dalredex.library.manager.AttrManager;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.ProfilesUpdateEvent;
import com.dalredex.library.utils.AttrPickerUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;

import retrofit2.Call;

/**
 * 我寻找的对话框
 */
public class SeekingDialog extends DialogFragment implements OnPickedListener {

    public static final String TAG = "SeekingDialog";

    /**
     * Layout resource id, set by RInject before inflation.
     */
    @RBind
    private int dialogSeeking;

    @VBind
    private TextView tvSeeking, tvAgeRange, tvHeight, tvRelationship;

    /**
     * Read from the arguments in onViewCreated and changed in place by every picker callback; this
     * object is what the done button uploads.
     */
    private ProfileBean profileBean;

    /**
     * The profile is stored as a Serializable argument under the same key that onViewCreated
     * reads.
     */
    public static SeekingDialog newInstance(ProfileBean profile) {
        SeekingDialog seekingDialog = new SeekingDialog();
        Bundle args = new Bundle();
        args.putSerializable("extra_profile_bean", profile);
        seekingDialog.setArguments(args);
        return seekingDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_MustacheDialog_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // inject layout
        RInject.getInstance().inject(this);
        View rootView = inflater.inflate(dialogSeeking, container);
        // inject view
        XInject.getInstance().inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without a profile nothing is bound and progressDialog stays null, a case the null checks
        // in onClick cover.
        if (bundle == null || bundle.getSerializable("extra_profile_bean") == null) {
            return;
        }

        profileBean = (ProfileBean) bundle.getSerializable("extra_profile_bean");
        initPicker();
        progressDialog = new CustomProgressDialog(getContext());
    }

    private void initPicker() {
        if (profileBean == null) {
            return;
        }
        // Seeking
        if (profileBean.getSeek() != null && profileBean.getSeek().length > 0) {
            // The seek array is turned into display text with attribute type 13, the same type
            // pickAttr uses for this field.
            tvSeeking.setText(AttrPickerUtils.getValue(13, profileBean.getSeek()));
        }
        // Age Range
        if (!TextUtils.isEmpty(profileBean.getAgeRange())) {
            tvAgeRange.setText(profileBean.getAgeRange());
        }
        // Height
        if (!TextUtils.isEmpty(profileBean.getHeightRange())) {
            // The stored range has the form "start-end", and each end is looked up as a type 9
            // attribute through AttrPickerUtils.
            String[] ages = profileBean.getHeightRange().split("-");
            String startAge = AttrPickerUtils.getValue(9, Integer.parseInt(ages[0]));
            int maxSize = AttrManager.getDataArray(9).length;
            // The end is capped at the length of the type 9 data array; a stored "3-50" with 40
            // entries looks up 40 for the end.
            int size = Integer.parseInt(ages[1]) < maxSize ? Integer.parseInt(ages[1]) : maxSize;
            String endAge = AttrPickerUtils.getValue(9, size);
            tvHeight.setText(startAge + "-" + endAge);
        }
        // Relationship
        if (profileBean.getInterested() != null && profileBean.getInterested().length > 0) {
            tvRelationship.setText(AttrPickerUtils.getValue(2, profileBean.getInterested()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // This dialog takes the full screen width and height, anchored at the bottom, rather
            // than measuring its content.
            getDialog().getWindow().setLayout(XVUtils.getScreenWidth(), XVUtils.getScreenHeight());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @XClick(ids = {"lytSeeking", "lytAgeRange", "lytHeight", "lytRelationship"})
    public void onAttrClick(View view) {
        // Quick repeated taps are ignored, so a double tap does not open two pickers.
        if (XVUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.lytSeeking) {
            String selectedSeeking = AttrPickerUtils.makeSelectedStr(profileBean.getSeek());
            pickAttr(R.string.label_seeking, 13, selectedSeeking);
        } else if (id == R.id.lytAgeRange) {
            int min = XVUtils.getInteger(R.integer.app_default_min_age);
            int max = XVUtils.getInteger(R.integer.app_default_max_age);
            // The full span from resources is the default; a stored "25-35" replaces it with 25
            // and 35.
            int startAge = min, endAge = max;
            if (!TextUtils.isEmpty(profileBean.getAgeRange())) {
                String[] ages = profileBean.getAgeRange().split("-");
                startAge = Integer.parseInt(ages[0]);
                endAge = Integer.parseInt(ages[1]);
            }
            AgeRangeDialog dialog = AgeRangeDialog.newInstance(min, max, startAge, endAge);
            // Both range dialogs report back through onPicked on this fragment.
            dialog.setListener(this);
            dialog.show(getFragmentManager(), "AgeRangeDialog");
        } else if (id == R.id.lytHeight) {
            int minHeight = XVUtils.getInteger(R.integer.app_default_min_height);
            int maxHeight = XVUtils.getInteger(R.integer.app_default_max_height);
            int startHeight = minHeight, endHeight = maxHeight;
            if (!TextUtils.isEmpty(profileBean.getHeightRange())) {
                String[] ages = profileBean.getHeightRange().split("-");
                startHeight = Integer.parseInt(ages[0]);
                int heightSize = AttrManager.getDataArray(9).length;
                // The end is capped the same way as in initPicker, so the dialog never receives an
                // end above the type 9 array length.
                endHeight = Integer.parseInt(ages[1]) < heightSize ? Integer.parseInt(ages[1]) : heightSize;
            }
            HeightRangeDialog heightDialog = HeightRangeDialog.newInstance(minHeight, maxHeight, startHeight, endHeight);
            heightDialog.setListener(this);
            heightDialog.show(getFragmentManager(), "AgeRangeDialog");
        } else if (id == R.id.lytRelationship) {
            String selectedRelationship = AttrPickerUtils.makeSelectedStr(profileBean.getInterested());
            pickAttr(R.string.label_interested, 2, selectedRelationship);
        }
    }

    /**
     * Opens an attribute dialog seeded with the current selection string. The callback stores the
     * returned ints in the bean and shows the returned text, choosing the field by the type passed
     * in: 13 for seek, 2 for interested.
     */
    protected void pickAttr(int titleId, int type, String selected) {
        AttrPickDialog dialog = AttrPickDialog.newInstance(XVUtils.getString(titleId), type, selected, true);
        dialog.setListener((t, dataInt, dataStr) -> {
            if (type == 13) {
                tvSeeking.setText(dataStr);
                profileBean.setSeek(dataInt);
            } else if (type == 2) {
                tvRelationship.setText(dataStr);
                profileBean.setInterested(dataInt);
            }
        });
        dialog.show(getFragmentManager(), "AttrPickDialog");
    }

    /**
     * Created in onViewCreated, and only when a profile is present.
     */
    private CustomProgressDialog progressDialog;

    @XClick(ids = {"btnDone"})
    public void onClick(View view) {
        if (XVUtils.isFastClick()) return;
        // Shown while the update request is in flight and dismissed in both callbacks.
        if (progressDialog != null) {
            progressDialog.show();
        }
        // update user's profile info
        IClient.updateLookFor(profileBean).enqueue(new XHCallBack<BaseRes>() {
            @Override
            public void onSuccess(Call<BaseRes> call, BaseRes response) {
                // The isDetached check skips dismissing the progress dialog once the fragment has
                // been detached.
                if (progressDialog != null && !isDetached()) {
                    progressDialog.dismiss();
                }
                XToast.textToast(R.string.tips_update_succeeded);
                // The response can arrive after state is saved, so the state-loss-tolerant dismiss
                // is used. A dialog that is no longer added (closed, or its activity recreated)
                // has no fragment manager to dismiss it with.
                if (isAdded()) dismissAllowingStateLoss();
                // Other subscribers on XEventBus receive the edited bean after the dialog has been
                // asked to close.
                XEventBus.getInstance().post(new ProfilesUpdateEvent(profileBean));
            }

            @Override
            public void onError(BaseRes error) {
                if (progressDialog != null && !isDetached()) {
                    progressDialog.dismiss();
                }
                // A failure only toasts the server message, if there is one; the dialog stays open
                // with the edited values, so Done can be tapped again.
                if (error != null && !TextUtils.isEmpty(error.getMsg())) {
                    XToast.textToast(error.getMsg());
                }
            }
        });
    }

    @Override
    public void onPicked(int type, int start, int end) {
        // Type codes here come from the range dialogs, 1 for age and 2 for height, and are
        // separate from the attribute types used in pickAttr, where 2 means interested.
        if (type == 1) { // Age range
            profileBean.setAgeRange(start + "-" + end);
            tvAgeRange.setText(start + "-" + end);
        } else if (type == 2) { // Height
            // The raw indices are stored in the bean, while the label shows their type 9 values
            // with the end capped as in initPicker.
            profileBean.setHeightRange(start + "-" + end);
            String startAge = AttrPickerUtils.getValue(9, start);
            int maxSize = AttrManager.getDataArray(9).length;
            int size = end < maxSize ? end : maxSize;
            String endAge = AttrPickerUtils.getValue(9, size);
            tvHeight.setText(startAge + "-" + endAge);
        }
    }

}
