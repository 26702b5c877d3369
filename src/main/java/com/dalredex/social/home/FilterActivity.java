/*
 * Lets the user edit the shared home search filters held in the AppFilters singleton. initUI takes
 * that instance and fills each label from any fields that already hold values. Taps open attribute
 * or range dialogs seeded with the current selection, and the dialog callbacks write the picked
 * values straight back into the singleton and its label. Done caches the singleton and posts a
 * FiltersUpdateEvent before closing, while the back indicator only closes, leaving in-memory
 * changes uncached and unannounced. Here attribute types 13, 11 and 14 are paired with gender,
 * marital status and photo, and 9 with height text.
 */
package com.dalredex.social.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalredex.library.app.AppFilters;
import com.dalredex.library.app.XActivity;
import com.dalredex.library.dialog.AgeRangeDialog;
import com.dalredex.library.dialog.AttrPickDialog;
import com.dalredex.library.dialog.HeightRangeDialog;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.listener.OnPickedListener;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.FiltersUpdateEvent;
import com.dalredex.library.third.statusbar.StatusBarCompat;
import com.dalredex.library.utils.AttrPickerUtils;
import com.dalredex.library.utils.XVUtils;

@Layout(layout = "aty_home_filter", hasToolBar = false)
public class FilterActivity extends XActivity implements OnPickedListener, AttrPickDialog.OnAttrPickedListener {

    @VBind
    protected TextView tvAgeRange;
    @VBind
    protected TextView tvMaritalStatus;
    @VBind
    protected TextView tvHeight;
    @VBind
    protected TextView tvSeeking;

    @VBind
    private TextView tvPhoto;

    /**
     * This is the same instance that AppFilters.getInstance returns, so every setter below changes
     * shared state at once rather than a draft copy.
     */
    protected AppFilters filterBean;

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, XVUtils.getColor(R.color.color_white), true);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        filterBean = AppFilters.getInstance();
        initPicker();
    }

    protected void initPicker() {
        // Each label is set only when its field holds data; otherwise the layout's default text
        // stays.
        if (filterBean == null) {
            return;
        }
        // 性别
        if (filterBean.getGender() != null  && filterBean.getGender().length > 0) {
            tvSeeking.setText(AttrPickerUtils.getValue(13, filterBean.getGender()));
        }
        // 年龄
        if (filterBean.getMinAge() > 0 && filterBean.getMaxAge() > 0) {
            tvAgeRange.setText(filterBean.getMinAge() + "-" + filterBean.getMaxAge());
        }
        // 婚姻
        if (filterBean.getMaritalStatus() != null && filterBean.getMaritalStatus().length > 0) {
            tvMaritalStatus.setText(AttrPickerUtils.getValue(11, filterBean.getMaritalStatus()));
        }
        // 身高
        if (filterBean.getMinHeight() > 0 && filterBean.getMaxHeight() > 0) {
            // The height text looked up for each bound has "cm" removed, so a pair such as "170cm"
            // and "180cm" shows as "170-180".
            String minHeight = AttrPickerUtils.getValue(9, filterBean.getMinHeight()).replace("cm", "");
            String maxHeight = AttrPickerUtils.getValue(9, filterBean.getMaxHeight()).replace("cm", "");
            tvHeight.setText(minHeight + "-" + maxHeight);
        }
        // 头像
        if (filterBean.getPhotoStatus() != null && filterBean.getPhotoStatus().length > 0) {
            tvPhoto.setText(AttrPickerUtils.getValue(14, filterBean.getPhotoStatus()));
        }
    }

    @XClick(ids = {"ivHomeIndicate", "lytSeeking", "lytAgeRange", "lytMaritalStatus",
            "lytHeight", "lytPhoto"})
    @Override
    public void onClick(View view) {
        // Drops taps that isFastClick flags, so one burst opens only a single dialog or a single
        // finish.
        if (XVUtils.isFastClick()) {
            return;
        }
        int vid = view.getId();
        if (vid == R.id.ivHomeIndicate) {
            finish();
        } else if (vid == R.id.lytSeeking) {
           // The stored values become the selection string the dialog uses to preselect items; all
           // three attribute pickers allow multiple choices.
           String selected = AttrPickerUtils.makeSelectedStr(filterBean.getGender());
            pickAttr(R.string.label_seeking, 13, selected, true);
        } else if (vid == R.id.lytAgeRange) {
            pickAgeRange();
        } else if (vid == R.id.lytMaritalStatus) {
            String selected = AttrPickerUtils.makeSelectedStr(filterBean.getMaritalStatus());
            pickAttr(R.string.label_marital_status, 11, selected, true);
        } else if (vid == R.id.lytHeight) {
            pickHeightRange();
        } else if (vid == R.id.lytPhoto) {
            String selected = AttrPickerUtils.makeSelectedStr(filterBean.getPhotoStatus());
            pickAttr(R.string.label_with_photo, 14, selected, true);
        }
    }

    /**
     * The dialog reports back through onAttrPicked with the same type it was given here.
     */
    protected void pickAttr(int titleId, int type, String selected, boolean isMultiple) {
        AttrPickDialog pickDialog = AttrPickDialog.newInstance(XVUtils.getString(titleId), type, selected, isMultiple);
        pickDialog.setListener(this);
        pickDialog.show(getSupportFragmentManager(), "AttrPickDialog");
    }

    protected void pickAgeRange() {
        int minAge = XVUtils.getInteger(R.integer.app_default_min_age);
        int maxAge = XVUtils.getInteger(R.integer.app_default_max_age);
        // Unset bounds fall back to the app defaults, so on first use the preselected range equals
        // the dialog's full limits.
        int selectedMinAge = filterBean.getMinAge() > 0 ? filterBean.getMinAge() : minAge;
        int selectedMaxAge = filterBean.getMaxAge() > 0 ? filterBean.getMaxAge() : maxAge;
        AgeRangeDialog ageRangeDialog = AgeRangeDialog.newInstance(minAge, maxAge,selectedMinAge, selectedMaxAge);
        ageRangeDialog.setListener(this);
        ageRangeDialog.show(getSupportFragmentManager(), "AgeRangeDialog");
    }

    protected void pickHeightRange() {
        int minHeight = XVUtils.getInteger(R.integer.app_default_min_height);
        int maxHeight = XVUtils.getInteger(R.integer.app_default_max_height);
        // Follows the same fallback as the age picker; the result arrives in onPicked.
        int selectedMin = filterBean.getMinHeight() > 0 ? filterBean.getMinHeight() : minHeight;
        int selectedMax = filterBean.getMaxHeight() > 0 ? filterBean.getMaxHeight() : maxHeight;
        HeightRangeDialog heightRangeDialog = HeightRangeDialog.newInstance(minHeight, maxHeight,selectedMin, selectedMax);
        heightRangeDialog.setListener(this);
        heightRangeDialog.show(getSupportFragmentManager(), "AgeRangeDialog");
    }

    @Override
    public void onAttrPicked(int attrType, int[] pickedValues, String pickedValueStr) {
        // Only types 13, 11 and 14 are handled; any other type changes nothing.
        if (attrType == 13) {
            tvSeeking.setText(pickedValueStr);
            filterBean.setGender(pickedValues);
        }  else if (attrType == 11) {
            tvMaritalStatus.setText(pickedValueStr);
            filterBean.setMaritalStatus(pickedValues);
        }  else if (attrType == 14) {
            tvPhoto.setText(pickedValueStr);
            filterBean.setPhotoStatus(pickedValues);
        }
    }

    @Override
    public void onPicked(int pickerType, int min, int max) {
        // Type 1 stores an age range and type 2 a height range, updating both the singleton and
        // the label; other values are ignored.
        if (pickerType == 1) {
            filterBean.setMinAge(min);
            filterBean.setMaxAge(max);
            tvAgeRange.setText(min + "-" + max);
        } else if (pickerType == 2) {
            filterBean.setMinHeight(min);
            filterBean.setMaxHeight(max);
            String minHeight = AttrPickerUtils.getValue(9, min).replace("cm", "");
            String maxHeight = AttrPickerUtils.getValue(9, max).replace("cm", "");
            tvHeight.setText(minHeight + "-" + maxHeight);
        }
    }

    /**
     * Saves the edited filters and broadcasts the change so subscribers can reapply them, then
     * closes the screen.
     */
    @XClick(ids = "btnDone")
    public void onDoneClick(View view) {
        if (XVUtils.isFastClick()) {
            return;
        }
        // 保存
        AppFilters.getInstance().cache();
        // 更新过滤条件
        XEventBus.getInstance().post(new FiltersUpdateEvent());
        finish();
    }
}
