/*
 * Sets up one greenDAO session over a single database that serves four entity types: users,
 * countries, states and cities. The constructor copies each DAO's config from the given map and
 * gives the copy the requested identity scope. It then builds the DAO on that copy and registers
 * it under its entity class. clear() empties those scopes, and the getters hand out the DAOs made
 * once per session.
 */
package com.dalredex.library.greendao;

import com.dalredex.library.model.CUserBean;
import com.dalredex.library.model.CityBean;
import com.dalredex.library.model.CountryBean;
import com.dalredex.library.model.StateBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cUserBeanDaoConfig;
    private final DaoConfig countryBeanDaoConfig;
    private final DaoConfig stateBeanDaoConfig;
    private final DaoConfig cityBeanDaoConfig;

    private final CUserBeanDao cUserBeanDao;
    private final CountryBeanDao countryBeanDao;
    private final StateBeanDao stateBeanDao;
    private final CityBeanDao cityBeanDao;

    /**
     * The map must hold a config for all four DAO classes; a missing entry makes get return null
     * and clone throw NullPointerException. Cloning keeps the identity scope set here private to
     * this session rather than shared through the map.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        cUserBeanDaoConfig = daoConfigMap.get(CUserBeanDao.class).clone();
        cUserBeanDaoConfig.initIdentityScope(type);

        countryBeanDaoConfig = daoConfigMap.get(CountryBeanDao.class).clone();
        countryBeanDaoConfig.initIdentityScope(type);

        stateBeanDaoConfig = daoConfigMap.get(StateBeanDao.class).clone();
        stateBeanDaoConfig.initIdentityScope(type);

        cityBeanDaoConfig = daoConfigMap.get(CityBeanDao.class).clone();
        cityBeanDaoConfig.initIdentityScope(type);

        // DAOs are created only after initIdentityScope, so each one is built on a config already
        // carrying this session's scope.
        cUserBeanDao = new CUserBeanDao(cUserBeanDaoConfig, this);
        countryBeanDao = new CountryBeanDao(countryBeanDaoConfig, this);
        stateBeanDao = new StateBeanDao(stateBeanDaoConfig, this);
        cityBeanDao = new CityBeanDao(cityBeanDaoConfig, this);

        // Keying each DAO by its entity class lets the base session's generic insert, update and
        // load calls find the DAO from an object's class.
        registerDao(CUserBean.class, cUserBeanDao);
        registerDao(CountryBean.class, countryBeanDao);
        registerDao(StateBean.class, stateBeanDao);
        registerDao(CityBean.class, cityBeanDao);
    }

    /**
     * Drops cached entities in all four scopes so later loads read rows again; the DAOs and
     * configs themselves stay usable.
     */
    public void clear() {
        cUserBeanDaoConfig.clearIdentityScope();
        countryBeanDaoConfig.clearIdentityScope();
        stateBeanDaoConfig.clearIdentityScope();
        cityBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the one instance built in the constructor, never a new DAO.
     */
    public CUserBeanDao getCUserBeanDao() {
        return cUserBeanDao;
    }

    public CountryBeanDao getCountryBeanDao() {
        return countryBeanDao;
    }

    public StateBeanDao getStateBeanDao() {
        return stateBeanDao;
    }

    public CityBeanDao getCityBeanDao() {
        return cityBeanDao;
    }

}
