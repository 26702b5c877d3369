/*
 * Converts attribute picker selections between 1-based stored indexes, 0-based list positions and
 * display text, using the string arrays AttrManager returns for each attribute key. Display text
 * joins the chosen entries with a separator, " / " by default. Index strings join with commas. It
 * also builds full index arrays for an attribute, with or without one gender.
 */
package com.dalredex.library.utils;

import android.text.TextUtils;

import com.dalredex.library.manager.AttrManager;

import java.util.Set;

public class AttrPickerUtils {

    /**
     * 生成形如 0,1,2...的已选字符串
     * @param selectKeys index对应的字符串数组
     * @return
     */
    public static String makeSelectedStr(int[] selectKeys) {
        String selectStr = "";
        // Each 1-based key becomes a 0-based index, so {1, 3} gives "0,2" and {3} gives "2"; null
        // or empty input gives "".
        if (selectKeys != null && selectKeys.length > 0) {
            if (selectKeys.length == 1) {
                return selectKeys[0]-1 + "" + "";
            } else {
                for (int selectKey : selectKeys) {
                    selectStr += (selectKey - 1) + ",";
                }
                return selectStr.substring(0, selectStr.length() - 1);
            }
        } else {
            return selectStr;
        }
    }

    public static String makeSelectedStr(int selectKey) {
        // Keys above 0 are shifted down by one, while 0 and negative keys pass through unchanged,
        // so 3 gives "2" and 0 gives "0".
        return (selectKey > 0 ? selectKey - 1 : selectKey) + "" + "";
    }
    //=========获得属性对应值
    public static String getValue(int attKey, int[] selectKeys,String liter) {
        String selectStr = "";
        String[] currentDatas = AttrManager.getDataArray(attKey);
        if (currentDatas != null && currentDatas.length > 0) {
            int length = currentDatas.length;
            if (selectKeys != null && selectKeys.length > 0) {
                for (int selectKey : selectKeys) {
                    // Keys are 1-based and clamped into the array: with 3 entries, keys 0, 2 and 5
                    // map to indexes 0, 1 and 2.
                    int lastIndex =selectKey-1;
                    if (lastIndex >= length)
                        lastIndex = length - 1;
                    if (lastIndex < 0)
                        lastIndex = 0;
                    // Empty entries add nothing, so they never leave doubled separators.
                    if (!TextUtils.isEmpty(currentDatas[lastIndex])) {
                        selectStr += currentDatas[lastIndex] + liter;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(selectStr)) {
            // Removes the trailing separator; with no match the result stays "".
            selectStr = selectStr.substring(0, selectStr.length() - liter.length());
        }
        return selectStr;
    }
    public static String getValue(int attrKey, int[] selectKey) {
        return getValue(attrKey,selectKey," / ");
    }

    public static String getValue(int attrKey, int selectKey) {
        return getValue(attrKey,selectKey," / ");
    }
    public static String getValue(int attrKey, int selectKey,String liter) {
        return getValue(attrKey,new int[]{selectKey},liter);
    }


    /**
     * 根据下标获得index以及values
     * @param selectPositions 选中的位置数组
     * @param attrKey 对应的属性类型
     * @return
     */
    public static AttrManager.AttrEntry pos2index(Set<Integer> selectPositions,int attrKey,String liter) {
        AttrManager.AttrEntry entry = new AttrManager.AttrEntry();
        //选中色项 index从1开始 0代表不限
        if(selectPositions.isEmpty()){
            entry.setIndexArray(new int[0]);
            entry.setValues("");
        }else {
            String[] dataArray = AttrManager.getDataArray(attrKey);
            //获得选中的index数组
            int[] selectIndexArray = new int[selectPositions.size()];
            int _index = 0;
            //获得对应属性的字符串
            String values = "";
            for (int selectPos : selectPositions) {
                // Positions are 0-based and stored indexes 1-based, so positions {0, 2} become
                // indexes {1, 3} and text such as "A / C". The order follows the Set's own
                // iteration order.
                selectIndexArray[_index] = selectPos + 1;
                values += (dataArray[selectPos] + liter);
                //选中色index叠加
                ++_index;
            }
            values = values.substring(0, values.length() - liter.length());
            entry.setIndexArray(selectIndexArray);
            entry.setValues(values);
        }
        return entry;
    }

    public static AttrManager.AttrEntry pos2index(Set<Integer> selectPositions,int attrKey) {
        return pos2index(selectPositions,attrKey," / ");
    }
    public static int[] makeFilterGender(int targetGender){
        // Builds every gender index from 1 to the array length except the target; with 3 genders
        // and target 2 the result is {1, 3}.
        int genderCount = AttrManager.getDataArray(1).length;
        int[] filterGender = new int[genderCount -1];
        int _index = 0;
        for (int i = 1; i <= genderCount; i++) {
            if(i == targetGender)
                continue;
            filterGender[_index] = i;
            ++_index;
        }
        return filterGender;
    }

    public static int[] getAttrIndexArray(int attrKey) {
        // Returns 1 to N for an attribute with N entries, for example {1, 2, 3, 4} for four.
        int[] indexArray = new int[AttrManager.getDataArray(attrKey).length];
        int _index = 0;
        for (int i = 1; i <= indexArray.length; i++) {
            indexArray[_index] = i;
            ++_index;
        }
        return indexArray;
    }
}
