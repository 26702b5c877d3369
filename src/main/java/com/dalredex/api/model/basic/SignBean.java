package com.dalredex.api.model.basic;

/**
 * Body of the register request, built by SignUpBean.toRegBean(). Keys follow the profile's:
 * registerType 1 phone / 2 email, sex, seek (gender sought), interested, ageRange and heightRange
 * as "min-max", avatarImg as the upload key. Only Gson reads it; toRegBean fills the fields.
 */
public class SignBean {
    int registerType;
    String userName;
    String password;
    String email;
    String areaCode;
    String phoneNum;
    String verifyCode;
    int sex;
    String birthday;
    int age;
    int height;
    int maritalStatus;
    int education;
    int[] seek;
    int[] interested;
    String ageRange;
    String heightRange;
    String avatarImg;
    String deviceId;
}
