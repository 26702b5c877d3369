/*
 * Maps numeric attribute-type ids to string arrays from the app's resources and holds small
 * helpers for profile attributes. getDataArray picks an array resource for an ARG_ATTR_* constant
 * and reads it through XVUtils, returning null for an unknown type. Config is a lazily created
 * singleton shared across the process, and its maleIndex decides gender checks. AttrEntry is a
 * mutable holder for an index array and a value string.
 */
package com.dalredex.library.manager;

import com.dalredex.library.R;
import com.dalredex.library.utils.XVUtils;

public class AttrManager {

    public static final String VALUES_SEP_SLASH = " / ";

    public static final int LIVING_WITH_KEY_NOT_SURE_INDEX = 6;
    public static final int SEXUALITY_KEY_NOT_SURE_INDEX = 5;
    public static final int ROLE_KEY_NOT_SURE_INDEX = 31;

    /**
     * Attribute-type ids accepted by getDataArray; each value must stay distinct because the
     * method compares them one by one, and an id missing from its chain yields null.
     */
    public static final int ARG_ATTR_GENDER = 1;//性别
    public static final int ARG_ATTR_RELATIONSHIP = 2;//感情
    public static final int ARG_ATTR_SEEKING_FOR = 3;//选择关系
    public static final int ARG_ATTR_SEXUALITY = 4;//性取向
    public static final int ARG_ATTR_LIVING_WITH = 5;//与谁居住
    public static final int ARG_ATTR_ROLE = 6;//角色
    public static final int ARG_ATTR_MATCH_ROLE = 7;//匹配角色
    public static final int ARG_ATTR_WEIGHT = 8;//体重
    public static final int ARG_ATTR_HEIGHT = 9;//身高
    public static final int ARG_ATTR_SORT = 10;//排序
    public static final int ARG_ATTR_MARITAL_STATUS = 11;// 婚姻状况
    public static final int ARG_ATTR_EDUCATION = 12;// 教育情况
    public static final int ARG_ATTR_MATCH_GENDER = 13;// 配对性别
    public static final int ARG_ATTR_YES_NO = 14;// 是否

    /**
     * arrayResId keeps its -1 default when no branch matches, which fails the range check below,
     * so the method returns null. For example getDataArray(ARG_ATTR_SORT) reads
     * R.array.sortByArray, while getDataArray(99) returns null.
     */
    public static String[] getDataArray(int attrType) {

        int arrayResId = -1;

        if (attrType == ARG_ATTR_GENDER) {
            arrayResId = R.array.genderArray; //性别
        } else if (attrType == ARG_ATTR_RELATIONSHIP) {
            arrayResId = R.array.relationshipArray; //感情
        } else if (attrType == ARG_ATTR_HEIGHT) {
            arrayResId = R.array.heightArray;
        } else if (attrType == ARG_ATTR_WEIGHT) {
            arrayResId = R.array.weightArray;
        } else if (attrType == ARG_ATTR_SEEKING_FOR) {
            arrayResId = R.array.seekingForArray;// 交友寻求
        } else if (attrType == ARG_ATTR_SEXUALITY) {
            arrayResId = R.array.sexualityArray; //性取向
        } else if (attrType == ARG_ATTR_LIVING_WITH) {
            arrayResId = R.array.livingWithArray;
        } else if (attrType == ARG_ATTR_ROLE || attrType == ARG_ATTR_MATCH_ROLE) {
            arrayResId = R.array.roleArray; //角色
        } else if (attrType == ARG_ATTR_SORT) {
            arrayResId = R.array.sortByArray; //排序
        } else if (attrType == ARG_ATTR_MARITAL_STATUS) {
            arrayResId = R.array.maritalStatusArray;
        } else if (attrType == ARG_ATTR_EDUCATION) {
            arrayResId = R.array.educationArray;
        } else if (attrType == ARG_ATTR_MATCH_GENDER) {
            arrayResId = R.array.matchGenderArray;
        } else if (attrType == ARG_ATTR_YES_NO) {
            arrayResId = R.array.yesNoArray;
        }

        // only app resource ids (0x7Fxxxxxx) are valid
        if (arrayResId > 0x7F000000) {
            return XVUtils.getStringArray(arrayResId);
        }

        return null;
    }


    public static class Config {

        /**
         * Public and mutable, so changing it on the shared instance changes isFemale for every
         * caller.
         */
        public int maleIndex = 1;
        private volatile static Config mInstance;

        private Config() {
        }

        /**
         * Double-checked locking: the volatile field lets the unlocked first check see a fully
         * built instance, and the second check inside the lock stops two threads that both saw
         * null from each creating one.
         */
        public static Config getInstance() {

            if (mInstance == null) {
                synchronized (Config.class) {
                    if (mInstance == null) {
                        mInstance = new Config();
                    }
                }
            }

            return mInstance;
        }

        /**
         * Treats every key other than maleIndex as female: with the default maleIndex of 1, keys 0
         * and 2 both return true and only 1 returns false.
         */
        public boolean isFemale(int genderKey) {
            return (genderKey != maleIndex);
        }
    }


    public static class AttrEntry {

        public int[] indexArray;
        public String values;

        public int[] getIndexArray() {
            return indexArray;
        }

        public void setIndexArray(int[] indexArray) {
            this.indexArray = indexArray;
        }

        public String getValues() {
            return values;
        }

        public void setValues(String values) {
            this.values = values;
        }
    }
}
