/*
 * Singleton that reads a country, state and city database through greenDAO. The constructor opens
 * one DaoSession over the database RegionDBManager returns, and every lookup builds a QueryBuilder
 * on the matching DAO. Lookups chain: a country name gives its code, the code lists that country's
 * states, and a country code with a state code lists its cities. Missing data is reported by
 * return values that differ by method: null, "", "-1" or -1.
 */
package com.dalredex.library.location;

import android.text.TextUtils;

import com.dalredex.library.greendao.CityBeanDao;
import com.dalredex.library.greendao.CountryBeanDao;
import com.dalredex.library.greendao.DaoMaster;
import com.dalredex.library.greendao.DaoSession;
import com.dalredex.library.greendao.StateBeanDao;
import com.dalredex.library.greendao.helper.RegionDBManager;
import com.dalredex.library.model.CityBean;
import com.dalredex.library.model.CountryBean;
import com.dalredex.library.model.StateBean;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GlobalCityRepository {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile GlobalCityRepository mInstance = null;
    private DaoSession locationSession = null;

    private GlobalCityRepository() {
        // The session is made once, so every lookup shares the database RegionDBManager supplied
        // at first use.
        locationSession = new DaoMaster(RegionDBManager.getInstance().getDatabase()).newSession();
    }

    public static GlobalCityRepository getInstance() {
        if (mInstance == null) {
            synchronized (GlobalCityRepository.class) {
                if (mInstance == null) {
                    mInstance = new GlobalCityRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null when the database is missing, otherwise every country sorted by name ascending.
     */
    public List<CountryBean> getAllCountry() {
        if (locationSession.getCountryBeanDao().getDatabase() == null) {
            return null;
        }
        QueryBuilder<CountryBean> builder = locationSession.getCountryBeanDao().queryBuilder();
        builder.orderAsc(CountryBeanDao.Properties.Name);
        return builder.list();
    }

    public List<CountryBean> getHotCountry() {
        if (locationSession.getCountryBeanDao().getDatabase() == null) {
            return null;
        }
        QueryBuilder<CountryBean> builder = locationSession.getCountryBeanDao().queryBuilder();
        // Keeps countries whose IsHot value is not "0" and lists them by IsHot descending, so
        // larger values come first.
        builder.where(CountryBeanDao.Properties.IsHot.notEq("0"));
        builder.orderDesc(CountryBeanDao.Properties.IsHot);
        return builder.list();
    }

    /**
     * @param countryName name of the country
     * @return "": there are no country matched to name
     * "-1": country name is empty or database is not init.
     */
    public String getCountryCodeByName(String countryName) {
        if (TextUtils.isEmpty(countryName) ||
                locationSession == null ||
                locationSession.getCountryBeanDao().getDatabase() == null) {
            return "-1";
        }
        QueryBuilder<CountryBean> builder = locationSession.getCountryBeanDao().queryBuilder();
        builder.where(CountryBeanDao.Properties.Name.eq(countryName));
        // No order is set, so when several countries share a name the code of the first row the
        // database returns is used.
        List<CountryBean> val = builder.list();
        if (val == null || val.isEmpty()) {
            return "";
        } else {
            return val.get(0).getCode();
        }
    }

    public CountryBean getCountryByCode(String countryCode) {
        // Unlike getCountryCodeByName, this checks RegionDBManager's current database rather than
        // the DAO's.
        if (TextUtils.isEmpty(countryCode) ||
                RegionDBManager.getInstance().getDatabase() == null ||
                locationSession == null) {
            return null;
        }
        QueryBuilder<CountryBean> builder = locationSession.getCountryBeanDao().queryBuilder();
        builder.where(CountryBeanDao.Properties.Code.eq(countryCode));
        List<CountryBean> val = builder.list();
        if (val == null || val.isEmpty()) {
            return null;
        } else {
            return val.get(0);
        }
    }

    public List<StateBean> getStatesByCountry(String countryCode) {
        // Only the "-1" sentinel from getCountryCodeByName is rejected; the "" it returns for an
        // unknown name still queries, matching states whose Country is "".
        if (TextUtils.equals("-1", countryCode)
                || locationSession == null
                || locationSession.getStateBeanDao().getDatabase() == null) {
            return null;
        }
        QueryBuilder<StateBean> builder = locationSession.getStateBeanDao().queryBuilder();
        builder.where(StateBeanDao.Properties.Country.eq(countryCode));
        builder.orderAsc(StateBeanDao.Properties.Name);
        return builder.list();
    }

    /**
     * Returns "" both when the database is missing and when no state matches, so callers cannot
     * tell them apart; names are matched across every country and the first row wins.
     */
    public String getRegionCodeByName(String regionName) {
        if (locationSession.getStateBeanDao().getDatabase() == null) {
            return "";
        }
        QueryBuilder<StateBean> builder = locationSession.getStateBeanDao().queryBuilder();
        builder.where(StateBeanDao.Properties.Name.eq(regionName));
        List<StateBean> val = builder.list();
        if (val == null || val.isEmpty()) {
            return "";
        } else {
            return val.get(0).getCode();
        }
    }

    public StateBean getRegionByCode(String regionCode) {
        // Only an empty code is rejected; there is no database check here.
        if (TextUtils.isEmpty(regionCode)) {
            return null;
        }
        QueryBuilder<StateBean> builder = locationSession.getStateBeanDao().queryBuilder();
        builder.where(StateBeanDao.Properties.Code.eq(regionCode));
        List<StateBean> list = builder.list();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public List<CityBean> getCitiesByState(String countryCode, String regionCode) {
        // value: null. countryCode or regionCode is error.
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(regionCode) || locationSession == null || locationSession.getCityBeanDao().getDatabase() == null) {
            return null;
        }
        QueryBuilder<CityBean> builder = locationSession.getCityBeanDao().queryBuilder();
        // A city must match both the country code and the state code, and results are sorted by
        // name.
        builder.where(CityBeanDao.Properties.Country.eq(countryCode), CityBeanDao.Properties.Region.eq(regionCode));
        builder.orderAsc(CityBeanDao.Properties.Name);
        List<CityBean> list = builder.list();
        return list;
    }

    /**
     * Returns -1 when no city has exactly this name; with several matches the first row's id is
     * returned.
     */
    public long getCityIdByName(String cityName) {
        QueryBuilder<CityBean> builder = locationSession.getCityBeanDao().queryBuilder();
        builder.where(CityBeanDao.Properties.Name.eq(cityName));
        List<CityBean> cityBeans = builder.list();
        if (cityBeans == null || cityBeans.isEmpty()) {
            return -1;
        } else {
            return cityBeans.get(0).getId();
        }
    }

    public CityBean getCityById(long cityId) {
        // Negative ids, including the -1 from getCityIdByName, give null without a query;
        // otherwise load looks up the primary key and gives null if no row has it.
        if (cityId < 0) {
            return null;
        } else {
            return locationSession.getCityBeanDao().load(cityId);
        }
    }
}
