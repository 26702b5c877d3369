/*
 * Static helpers around the greenDAO DAO for CUserBean, fetched from the CUserDBManager
 * singleton's session on every call, to save users, look one up, read the first stored user or
 * empty the table.
 */
package com.dalredex.library.greendao.service;

import com.dalredex.library.greendao.CUserBeanDao;
import com.dalredex.library.greendao.helper.CUserDBManager;
import com.dalredex.library.model.CUserBean;

import java.util.List;

public class CUserBeanDBService {

    /**
     * 保存根据userId判断数据库中是否已经存在该bean
     *
     * @param cUserBean
     */
    public static long insertOrUpdate(CUserBean cUserBean) {
        // insertOrReplace overwrites any row with the same primary key and returns that row's id.
        return getDao().insertOrReplace(cUserBean);
    }

    /**
     * 用户数据
     *
     * @param cUserBeans
     */
    public static void insertOrUpdate(List<CUserBean> cUserBeans) {
        // All rows are written in a single transaction.
        getDao().insertOrReplaceInTx(cUserBeans);
    }

    /**
     * 删除所有
     */
    public static void deleteAll() {
        getDao().deleteAll();
    }

    /**
     * userID查询CUserBean
     *
     * @param userId
     * @return
     */
    public static CUserBean getUserById(String userId) {
        // unique() gives null when nothing matches and throws if several rows share the userId.
        return getDao().queryBuilder().where(CUserBeanDao.Properties.UserId.eq(userId)).unique();
    }


    /**
     * 获取缓存的用户bean
     *
     * @return
     */
    public static CUserBean getCachedUserBean() {
        List<CUserBean> cUserBeans = getDao().queryBuilder().limit(1).list();
        if (cUserBeans != null && cUserBeans.size() > 0) {
            return cUserBeans.get(0);
        }
        return null;
    }

    /**
     * 获取userbeanDao
     *
     * @return
     */
    private static CUserBeanDao getDao() {
        return CUserDBManager.getInstance().getDaoSession().getCUserBeanDao();
    }


}
