package com.belderix.iyddata;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * One table of the DataManager.
 */
public class IydDao {

    private final AbstractDao dao;

    IydDao(AbstractDao dao) {
        this.dao = dao;
    }

    /**
     * The first row that matches the condition, or null.
     */
    public Object querySingleData(WhereCondition condition) {
        List list = dao.queryBuilder().where(condition).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every row of the table.
     */
    public List loadAll() {
        return dao.loadAll();
    }

    @SuppressWarnings("unchecked")
    public long insertOrReplace(Object entity) {
        return dao.insertOrReplace(entity);
    }
}
