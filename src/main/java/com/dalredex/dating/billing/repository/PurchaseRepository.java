/*
 * Gives static access to the purchase table in payment.db through greenDAO. Each call builds a new
 * open helper, DAO master and session via getDaoSession, creating tables when missing, then runs
 * one DAO operation on PurchaseDbBean rows.
 */
package com.dalredex.dating.billing.repository;

import com.dalredex.dating.billing.greendao.DaoMaster;
import com.dalredex.dating.billing.greendao.DaoSession;
import com.dalredex.dating.billing.greendao.PaymentSQLiteOpenHelper;
import com.dalredex.dating.billing.greendao.PurchaseDbBeanDao;
import com.dalredex.dating.billing.model.PurchaseDbBean;
import com.dalredex.library.app.XApp;
import com.dalredex.library.model.CUserBean;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class PurchaseRepository {

    public static long insertOrUpdate(PurchaseDbBean data) {
        // Inserts, or replaces the row with the same primary key, and returns the row id.
        return getDao().insertOrReplace(data);
    }

    public static List<PurchaseDbBean> getAll() {
        // Needs a cached user. Returns only rows whose user id equals that user's id, while
        // deleteAll removes the rows of every user.
        CUserBean cachedUser = XApp.getInstance().getCachedUser();
        return getDao().queryBuilder().where(PurchaseDbBeanDao.Properties.UserId.eq(cachedUser.getUserId())).list();
    }

    public static void deleteAll() {
        getDao().deleteAll();
    }

    public static void deleteById(long id) {
        getDao().deleteByKey(id);
    }

    public static PurchaseDbBean getsById(long id) {
        return getDao().load(id);
    }

    public static PurchaseDbBean getByOrderId(String id) {

        PurchaseDbBeanDao dao = getDao();
        QueryBuilder<PurchaseDbBean> queryBuilder = dao.queryBuilder();
        // Returns the first row with this order id, or null when none matches.
        List<PurchaseDbBean> list = queryBuilder.where(PurchaseDbBeanDao.Properties.MOrderId.eq(id)).list();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取数据库连接
     */
    private static PurchaseDbBeanDao getDao() {
        return getDaoSession().getPurchaseDbBeanDao();
    }

    /**
     * 获取数据库操作连接对象
     */
    private static DaoSession getDaoSession() {
        PaymentSQLiteOpenHelper openHelper = new PaymentSQLiteOpenHelper(XApp.getInstance(), "payment.db", null);
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDb());
        // The true argument creates tables only if they are missing, so repeating this on every
        // call keeps existing rows.
        DaoMaster.createAllTables(daoMaster.getDatabase(), true);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession;
    }
}
