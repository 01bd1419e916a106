/*
 * Opens the app's SQLite database as soon as a DataManager is built, and hands out one IydDao
 * wrapper for each DataType. getWritableDatabase runs in the constructor, so the first
 * construction on a device also creates both tables. After that, getDao builds each greenDAO DAO
 * on first request and caches it in the EnumMap. Every wrapper shares the single database handle.
 */
package com.belderix.iyddata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belderix.iydcore.dao.amusement.AmusementAppDao;
import com.belderix.iydcore.dao.bookshelf.BookDao;
import com.belderix.iyddata.data.DataType;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's database: one greenDAO table for each DataType.
 */
public class DataManager {

    private static final String DB_NAME = "iyd.db";

    private static final int DB_VERSION = 1;

    private final SQLiteDatabase db;

    private final Map<DataType, IydDao> daos = new EnumMap<DataType, IydDao>(DataType.class);

    public DataManager(Context context) {
        // getWritableDatabase does disk work here and calls onCreate only when the file does not
        // exist yet.
        db = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                BookDao.createTable(database, true);
                AmusementAppDao.createTable(database, true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * Synchronized so two threads asking for the same type at once get one shared wrapper, not
     * two.
     */
    public synchronized IydDao getDao(DataType type) {
        IydDao dao = daos.get(type);
        if (dao == null) {
            dao = new IydDao(createDao(type));
            daos.put(type, dao);
        }
        return dao;
    }

    private AbstractDao createDao(DataType type) {
        switch (type) {
            case AMUSEMENT_APP:
                return new AmusementAppDao(new DaoConfig(db, AmusementAppDao.class));
            case BOOK:
            // Any type without its own case, BOOK included, falls through to the book DAO.
            default:
                return new BookDao(new DaoConfig(db, BookDao.class));
        }
    }
}
