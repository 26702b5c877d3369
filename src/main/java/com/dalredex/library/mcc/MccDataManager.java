/*
 * Lazily loads two JSON asset files into one cached list of MCCBean entries. The top file's
 * entries come first, tagged "#". The main file's entries follow, sorted by English name and
 * tagged with the first character of the name. Loading also records the entry whose locale matches
 * the device country, falling back to "us" when the country is not in the accepted list. getLocale
 * and getByAreaCode both trigger the load while the cache is empty.
 */
package com.dalredex.library.mcc;

import android.text.TextUtils;

import com.dalredex.library.app.XApp;
import com.dalredex.library.utils.XVUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MccDataManager {

    private static final String DATA_FILE_JSON = "mcc.json";
    private static final String TOP_DATA_FILE_JSON = "mcc_top.json";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile MccDataManager mInstance;
    private List<MCCBean> dataList = new ArrayList<>();
    /**
     * Lowercase codes, compared against the lowercased device country in loadData.
     */
    private List<String> acceptLocalList = new ArrayList<String>() {{
        add("us");add("gb");add("ca");add("au");
    }}; // 默认国家id

    private MCCBean localeMCCBean; //当前区域Bean

    private MccDataManager () {}

    public static MccDataManager getInstance() {
        if (mInstance==null) {
            synchronized(MccDataManager.class){
                if (mInstance==null)
                    mInstance = new MccDataManager();
            }
        }
        return mInstance;
    }

    public List<MCCBean> getDataList() {
        // If both files yield nothing, the list stays empty and every call tries to load again.
        if (!dataList.isEmpty()) return dataList;

        // The top file loads first, so when both files hold the device locale, the main file's
        // entry overwrites localeMCCBean.
        final List<MCCBean> topData = loadData(TOP_DATA_FILE_JSON);
        List<MCCBean> mccData = loadData(DATA_FILE_JSON);
        Collections.sort(mccData, new Comparator<MCCBean>() {
            @Override
            public int compare(MCCBean o1, MCCBean o2) {
                String name1 = o1.getName();
                String name2 = o2.getName();
                // Case-sensitive ordering, so a name starting with "Z" sorts before one starting
                // with "a".
                return name1.compareTo(name2);
            }
        });

        if (topData!=null && !topData.isEmpty())
            dataList.addAll(topData);
        if (mccData!=null && !mccData.isEmpty())
            dataList.addAll(mccData);
        return dataList;
    }

    private static final String FLAG_RES_PRE = "flag_";

    /**
     * Any exception, such as a missing asset, bad JSON or a missing key, is caught and printed.
     * The entries parsed before the failure are still returned.
     */
    private List<MCCBean> loadData(String fileName) {
        List<MCCBean> list = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(XApp.getInstance().getResources().getAssets().open(fileName)));
            String tempString = null;
            StringBuilder builder = new StringBuilder();
            while ((tempString = bufferedReader.readLine()) != null) {
                builder.append(tempString);
            }
            bufferedReader.close();
            JSONArray mccArray = new JSONArray(builder.toString());

            // 获取当前国家code
            String country = XApp.getInstance().getResources().getConfiguration().locale.getCountry();
            // Example: device country "FR" becomes "fr", which is not accepted, so "us" is used;
            // "GB" is accepted and stays "GB", and equalsIgnoreCase still matches it below.
            if (!acceptLocalList.contains(country.toLowerCase())) country = "us";

            // 循环处理
            for (int i = 0; i < mccArray.length(); i++) {
                JSONObject mccJson = mccArray.getJSONObject(i);
                String locale = mccJson.getString("locale"); // 国家
                int flag;
                if (!TextUtils.isEmpty(locale)) {
                    // Example: locale "GB" looks up drawable "flag_gb".
                    flag = XVUtils.getResId(FLAG_RES_PRE+locale.toLowerCase(), "drawable");
                } else {
                    flag = 0;
                }
                String name = mccJson.getString("en");
                MCCBean mccBean = new MCCBean(mccJson.getString("code"), name, locale, flag);

                if (country.equalsIgnoreCase(locale)) {
                    this.localeMCCBean = mccBean;
                }

                if (fileName.equals(TOP_DATA_FILE_JSON)) {
                    mccBean.setTag("#");
                } else {
                    // An empty name makes substring throw, which the outer catch turns into ending
                    // the whole file's loop.
                    mccBean.setTag(name.substring(0, 1));
                }
                list.add(mccBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @description 当前区域
     */
    public MCCBean getLocale() {
        if (this.dataList.isEmpty()) {
            getDataList();
        }
        // Null when no entry's locale matched the chosen country.
        return this.localeMCCBean;
    }

    /**
     * @description 根据区号获取MCCBean对象
     */
    public MCCBean getByAreaCode(String areaCode) {
        if (this.dataList.isEmpty())
            getDataList();
        // The first match wins, and top entries are searched before main ones; the method returns
        // null when no code matches.
        for (MCCBean bean: this.dataList) {
            if (bean.getCode().equalsIgnoreCase(areaCode))
                return bean;
        }
        return null;
    }
}
