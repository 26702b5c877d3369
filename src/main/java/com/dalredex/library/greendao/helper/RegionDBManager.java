/*
 * Opens "region.db" the first time getInstance is called and, if COUNTRY_BEAN is empty, fills the
 * country, state and city tables from region.json. The import parses the whole file into three
 * lists and then inserts them in one transaction. An error at any point is logged and not
 * rethrown. The instance is still kept, and a failed import does not run again until a new
 * instance is made.
 */
package com.dalredex.library.greendao.helper;

import android.content.Context;
import android.util.Log;

import com.dalredex.library.app.XApp;
import com.dalredex.library.greendao.DaoMaster;
import com.dalredex.library.greendao.DaoSession;
import com.dalredex.library.model.CityBean;
import com.dalredex.library.model.CountryBean;
import com.dalredex.library.model.StateBean;

import org.greenrobot.greendao.database.Database;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the region database "region.db" (countries, states, cities) and fills it once from the
 * asset region.json. getDatabase() is null when the database could not be opened.
 */
public class RegionDBManager {
    private static final String TAG = "RegionDBManager";
    private static final String DB_NAME = "region.db";
    private static final String ASSET_NAME = "region.json";
    private static volatile RegionDBManager mInstance = null;
    /**
     * Stays null only if opening the database throws. If opening succeeds and the import fails, it
     * is non-null but the tables are empty.
     */
    private Database database;

    private RegionDBManager() {
        Context context = XApp.getInstance();
        try {
            database = new DaoMaster.DevOpenHelper(context, DB_NAME).getWritableDb();
            DaoSession session = new DaoMaster(database).newSession();
            // An empty country table marks the first run. A rolled-back import leaves it empty, so
            // a later process start tries again.
            if (session.getCountryBeanDao().count() == 0) {
                importRegions(context, session);
            }
        } catch (Exception e) {
            // Catches everything, including JSON and asset errors, so getInstance itself never
            // throws from here.
            Log.e(TAG, "region db init failed", e);
        }
    }

    public static RegionDBManager getInstance() {
        if (mInstance == null) {
            synchronized (RegionDBManager.class) {
                if (mInstance == null) {
                    mInstance = new RegionDBManager();
                }
            }
        }
        return mInstance;
    }

    public Database getDatabase() {
        return database;
    }

    /**
     * region.json: [{code, name, hot, lat, lng, states: [{code, name, lat, lng,
     * cities: [{id, name, lat, lng}]}]}]
     */
    private void importRegions(Context context, DaoSession session) throws Exception {
        // The whole asset is read into one string and parsed before anything is written, so
        // malformed JSON inserts nothing.
        JSONArray countries = new JSONArray(readAsset(context, ASSET_NAME));
        List<CountryBean> countryList = new ArrayList<>();
        List<StateBean> stateList = new ArrayList<>();
        List<CityBean> cityList = new ArrayList<>();
        for (int i = 0; i < countries.length(); i++) {
            JSONObject c = countries.getJSONObject(i);
            // getString throws when code or name is missing, which aborts the whole import. hot
            // defaults to 0, and lat and lng default to 0.
            String countryCode = c.getString("code");
            countryList.add(new CountryBean(null, countryCode, c.getString("name"), c.optInt("hot"),
                    c.optDouble("lat", 0), c.optDouble("lng", 0)));
            JSONArray states = c.optJSONArray("states");
            // states and cities are optional; a null array is checked in the loop condition, so
            // the inner loop simply does not run.
            for (int j = 0; states != null && j < states.length(); j++) {
                JSONObject s = states.getJSONObject(j);
                String stateCode = s.getString("code");
                // States and cities store the parent country code as text, which ties them to
                // their country rather than a generated row id.
                stateList.add(new StateBean(null, stateCode, s.getString("name"), countryCode,
                        s.optDouble("lat", 0), s.optDouble("lng", 0)));
                JSONArray cities = s.optJSONArray("cities");
                for (int k = 0; cities != null && k < cities.length(); k++) {
                    JSONObject ct = cities.getJSONObject(k);
                    // Unlike countries and states, which get rowids, cities keep the id given in
                    // the JSON.
                    cityList.add(new CityBean(ct.getLong("id"), ct.getString("name"), countryCode, stateCode,
                            ct.optDouble("lat", 0), ct.optDouble("lng", 0)));
                }
            }
        }
        // runInTx commits all three inserts together; an exception rolls all of them back and
        // propagates to the constructor's catch.
        session.runInTx(() -> {
            session.getCountryBeanDao().insertInTx(countryList);
            session.getStateBeanDao().insertInTx(stateList);
            session.getCityBeanDao().insertInTx(cityList);
        });
    }

    private static String readAsset(Context context, String name) throws Exception {
        // try-with-resources closes the asset stream even if reading fails.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream; each chunk of up to 8192 bytes is appended as-is,
            // and decoding happens once at the end so multi-byte UTF-8 characters split across
            // chunks stay intact.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
