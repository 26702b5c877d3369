/*
 * Second sign-up step: collects the user's gender, birthday, height, marital status and education
 * into the shared SignUpBean singleton. setAttrByCache shows the values already in the bean
 * whenever the view is created or shown again, and onClick opens single-choice attribute pickers
 * or a date picker whose callbacks write the choice back to both the view and the bean.
 * canContinue lets the host advance only once gender, birthday, marital status and education are
 * set; height is optional.
 */
package com.dalredex.social.genesis.sign.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalredex.api.model.basic.SignUpBean;
import com.dalredex.library.dialog.AttrPickDialog;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.utils.AttrPickerUtils;
import com.dalredex.library.utils.XToast;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.genesis.R;
import com.dalredex.social.genesis.dialog.DatePickerDialog;

@Layout(layout = "frag_sign_step_two")
public class StepTwoFragment extends SignFragment implements DatePickerDialog.OnDatePickedListener, AttrPickDialog.OnAttrPickedListener {

    @VBind protected TextView tvGender;
    @VBind private TextView tvBirthday;
    @VBind private TextView tvHeight;
    @VBind private TextView tvMaritalStatus;
    @VBind private TextView tvEducation;
    /**
     * Protected and shared with the other sign-up steps, so values set here are visible to
     * StepThreeFragment.
     */
    protected SignUpBean signUpBean = SignUpBean.getInstance();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAttrByCache();
    }

    @Override
    protected void onHiddenChanged() {
        if (!isVisible) return;

        setAttrByCache();
    }

    protected void setAttrByCache(){
        // A zero or negative value means not chosen, so the layout's placeholder text stays in
        // place.
        if (signUpBean.getGender()>0)
            tvGender.setText(AttrPickerUtils.getValue(1, signUpBean.getGender()));

        if (!TextUtils.isEmpty(signUpBean.getBirthday()))
            tvBirthday.setText(signUpBean.getBirthday());

        if (signUpBean.getHeight()>0){
            String tmpVal = AttrPickerUtils.getValue(9, signUpBean.getHeight());
            // Height labels include "cm", which is removed here just as in onAttrPicked, so both
            // paths show the same text.
            tvHeight.setText(tmpVal.replace("cm", ""));
        }

        if (signUpBean.getMaritalStatus()>0){
            tvMaritalStatus.setText(AttrPickerUtils.getValue(11, signUpBean.getMaritalStatus()));
        }

        if (signUpBean.getEducation()>0){
            tvEducation.setText(AttrPickerUtils.getValue(12, signUpBean.getEducation()));
        }
    }

    @Override
    @XClick(ids = {"lytGender", "lytBirthday", "lytHeight", "lytMaritalStatus", "lytEducation"})
    public void onClick(View view) {
        if (XVUtils.isFastClick()) return;

        int viewId = view.getId();
        if (viewId == R.id.lytGender){
            // Each picker is single-choice and opens with the current value preselected.
            String selectIdx = AttrPickerUtils.makeSelectedStr(signUpBean.getGender());
            pickAttr(R.string.label_gender, 1, selectIdx, false);
        }else if (viewId == R.id.lytBirthday){
            // The chosen date returns through onDatePicked.
            DatePickerDialog dialog = DatePickerDialog.newInstance();
            dialog.setDatePickedListener(this);
            dialog.show(getFragmentManager(), "DatePickerDialog");
        }else if (viewId == R.id.lytHeight){
            String selectIdx = AttrPickerUtils.makeSelectedStr(signUpBean.getHeight());
            pickAttr(R.string.label_height, 9, selectIdx, false);
        }else if (viewId == R.id.lytMaritalStatus){
            String selectIdx = AttrPickerUtils.makeSelectedStr(signUpBean.getMaritalStatus());
            pickAttr(R.string.label_marital_status, 11, selectIdx, false);
        }else if (viewId == R.id.lytEducation){
            String selectIdx = AttrPickerUtils.makeSelectedStr(signUpBean.getEducation());
            pickAttr(R.string.label_education, 12, selectIdx, false);
        }
    }

    protected void pickAttr(int titleRes, int attrType, String selectIndex, boolean isMultiple){
        AttrPickDialog dialog = AttrPickDialog.newInstance(XVUtils.getString(titleRes), attrType, selectIndex, isMultiple);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "AttrPickDialog");
    }

    @Override
    public boolean canContinue() {
        // Fields are checked in screen order, and only the first missing one is reported in a
        // toast; height is not checked.
        if (signUpBean.getGender()<=0){
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_gender));
            return false;
        }
        if (TextUtils.isEmpty(signUpBean.getBirthday())){
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_birthday));
            return false;
        }
        if (signUpBean.getMaritalStatus()<=0){
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_marital_status));
            return false;
        }
        if (signUpBean.getEducation()<=0){
            XToast.textToast(XVUtils.getString(R.string.tips_param_request, R.string.label_education));
            return false;
        }
        return true;
    }

    @Override
    public void onDatePicked(String birthDate, int age) {
        tvBirthday.setText(birthDate);
        signUpBean.setBirthday(birthDate);
        // Both the date string and the derived age are stored, so later steps need not compute the
        // age.
        signUpBean.setAge(age);
    }

    @Override
    public void onAttrPicked(int attrType, int[] selectIds, String selectValue) {
        if (attrType==1){
            tvGender.setText(selectValue);
            // Single-choice pickers return one id, so only selectIds[0] is read.
            signUpBean.setGender(selectIds[0]);
            // Choosing a gender also sets the seeking filter that StepThreeFragment shows and
            // requires, so that step opens already filled in.
            signUpBean.setFilterGender(AttrPickerUtils.makeFilterGender(selectIds[0]));
        }else if (attrType==9){
            tvHeight.setText(selectValue.replace("cm", ""));
            signUpBean.setHeight(selectIds[0]);
        }else if (attrType==11){
            tvMaritalStatus.setText(selectValue);
            signUpBean.setMaritalStatus(selectIds[0]);
        }else if (attrType==12){
            tvEducation.setText(selectValue);
            signUpBean.setEducation(selectIds[0]);
        }
    }
}
