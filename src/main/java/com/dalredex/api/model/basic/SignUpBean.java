/*
 * Collects what each sign-up step enters into one process-wide instance, reached through
 * getInstance() and dropped by clear(), then turns it into the register request with toRegBean().
 * Steps may set fields in any order, but toRegBean reads them all at once, so it must run after
 * the last step and before clear(). The filter fields hold what the user seeks and become
 * SignBean's seek, interested and range strings.
 */
package com.dalredex.api.model.basic;

/**
 * State of the sign-up wizard, shared by its steps for the whole process until clear().
 * registerType: 0 unset, 1 phone, 2 email. avatarImg is the local URI shown, avatarImgName the
 * upload key sent.
 */
public class SignUpBean {
    /**
     * volatile so the double-checked creation in getInstance() publishes a fully built object to
     * other threads, and the null written by clear() is seen by readers.
     */
    private static volatile SignUpBean mInstance;

    private String nickname;
    private String password;
    private String email;
    private String areaCode;
    private String phoneNum;
    private String verifyCode;
    /**
     * Chooses which account fields toRegBean copies; 0 sends neither phone nor email data.
     */
    private int registerType;
    private int gender;
    /**
     * Birthday and age are kept separately and both sent; nothing here derives one from the other.
     */
    private String birthday;
    private int age;
    private int height;
    private int maritalStatus;
    private int education;
    private int[] filterGender;
    private int[] filterRelationship;
    /**
     * Age and height bounds use 0 for unset, and toRegBean sends a range only when both ends are
     * above 0.
     */
    private int filterMinAge;
    private int filterMaxAge;
    private int filterMinH;
    private int filterMaxH;
    private String avatarImg;
    private String avatarImgName;
    private String deviceId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int[] getFilterGender() {
        return filterGender;
    }

    public void setFilterGender(int[] filterGender) {
        this.filterGender = filterGender;
    }

    public int[] getFilterRelationship() {
        return filterRelationship;
    }

    public void setFilterRelationship(int[] filterRelationship) {
        this.filterRelationship = filterRelationship;
    }

    public int getFilterMinAge() {
        return filterMinAge;
    }

    public void setFilterMinAge(int filterMinAge) {
        this.filterMinAge = filterMinAge;
    }

    public int getFilterMaxAge() {
        return filterMaxAge;
    }

    public void setFilterMaxAge(int filterMaxAge) {
        this.filterMaxAge = filterMaxAge;
    }

    public int getFilterMinH() {
        return filterMinH;
    }

    public void setFilterMinH(int filterMinH) {
        this.filterMinH = filterMinH;
    }

    public int getFilterMaxH() {
        return filterMaxH;
    }

    public void setFilterMaxH(int filterMaxH) {
        this.filterMaxH = filterMaxH;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public void setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
    }

    /**
     * Setter only; toRegBean is its only reader, sending it as SignBean.avatarImg.
     */
    public void setAvatarImgName(String avatarImgName) {
        this.avatarImgName = avatarImgName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static SignUpBean getInstance() {
        if (mInstance == null) {
            synchronized (SignUpBean.class) {
                if (mInstance == null) {
                    mInstance = new SignUpBean();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops the wizard state; the next getInstance() starts empty.
     */
    public static void clear() {
        // Locks the same monitor as getInstance(), so clearing cannot interleave with creation;
        // code still holding the old instance keeps using it, detached from later getInstance()
        // calls.
        synchronized (SignUpBean.class) {
            mInstance = null;
        }
    }

    /**
     * The register request: account data of the chosen type plus the profile and what is sought.
     */
    public SignBean toRegBean() {
        SignBean bean = new SignBean();
        bean.registerType = registerType;
        bean.userName = nickname;
        bean.password = password;
        // Type 1 sends area code, phone number and verification code; type 2 sends only the email,
        // with no verification code; any other value sends none of them, even if they were set.
        if (registerType == 1) {
            bean.areaCode = areaCode;
            bean.phoneNum = phoneNum;
            bean.verifyCode = verifyCode;
        } else if (registerType == 2) {
            bean.email = email;
        }
        bean.sex = gender;
        bean.birthday = birthday;
        bean.age = age;
        bean.height = height;
        bean.maritalStatus = maritalStatus;
        bean.education = education;
        // The arrays go over as the same references, not copies, so later changes to the wizard's
        // arrays show in the returned bean.
        bean.seek = filterGender;
        bean.interested = filterRelationship;
        // Example: min 18 and max 30 give "18-30"; if either is 0 the range stays null.
        if (filterMinAge > 0 && filterMaxAge > 0) {
            bean.ageRange = filterMinAge + "-" + filterMaxAge;
        }
        // Same rule for heights: min 3 and max 7 give "3-7".
        if (filterMinH > 0 && filterMaxH > 0) {
            bean.heightRange = filterMinH + "-" + filterMaxH;
        }
        // The upload key goes out as avatarImg; the local URI held in avatarImg is never sent.
        bean.avatarImg = avatarImgName;
        bean.deviceId = deviceId;
        return bean;
    }
}
