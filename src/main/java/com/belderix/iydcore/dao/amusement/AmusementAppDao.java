/*
 * Maps AmusementApp to table AMUSEMENT_APP for greenDAO. createTable defines eight TEXT columns,
 * bindValues writes an entity into a statement, and readKey and readEntity read a cursor row back.
 * Column order in createTable, the Property ordinals, the bind indexes and the cursor offsets must
 * all agree, so a new field means changing all four. The key is the package name string, not a
 * rowid.
 */
package com.belderix.iydcore.dao.amusement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AMUSEMENT_APP (greenDAO, in the generator's form), keyed by package name.
 */
public class AmusementAppDao extends AbstractDao<AmusementApp, String> {

    public static final String TABLENAME = "AMUSEMENT_APP";

    /**
     * Ordinals 0 to 7 give each column's position; only PackageName is marked as the primary key.
     */
    public static class Properties {
        public final static Property PackageName = new Property(0, String.class, "packageName", true, "PACKAGE_NAME");
        public final static Property AppName = new Property(1, String.class, "appName", false, "APP_NAME");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "ICON_URL");
        public final static Property DownloadUrl = new Property(3, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property Size = new Property(4, String.class, "size", false, "SIZE");
        public final static Property ResId = new Property(5, String.class, "resId", false, "RES_ID");
        public final static Property Source = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property ExtStrA = new Property(7, String.class, "extStrA", false, "EXT_STR_A");
    }

    public AmusementAppDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of the statement failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'AMUSEMENT_APP' (" +
                "'PACKAGE_NAME' TEXT PRIMARY KEY NOT NULL," +
                "'APP_NAME' TEXT," +
                "'ICON_URL' TEXT," +
                "'DOWNLOAD_URL' TEXT," +
                "'SIZE' TEXT," +
                "'RES_ID' TEXT," +
                "'SOURCE' TEXT," +
                "'EXT_STR_A' TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AmusementApp entity) {
        // The statement is reused and null fields are not bound, so clearing first keeps a
        // previous entity's value out of a slot this entity leaves empty; an unbound slot is
        // written as NULL.
        stmt.clearBindings();
        // Array order is column order: values[i] is bound at SQL index i + 1, so downloadUrl at i
        // = 3 goes to index 4.
        String[] values = {entity.getPackageName(), entity.getAppName(), entity.getIconUrl(), entity.getDownloadUrl(),
                entity.getSize(), entity.getResId(), entity.getSource(), entity.getExtStrA()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is read at offset itself because PACKAGE_NAME is the first column.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected AmusementApp readEntity(Cursor cursor, int offset) {
        AmusementApp entity = new AmusementApp();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AmusementApp entity, int offset) {
        // Each column is read at offset plus its ordinal, and SQL NULL stays null.
        entity.setPackageName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAppName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtStrA(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected String updateKeyAfterInsert(AmusementApp entity, long rowId) {
        // The entity supplies its own key, so the SQLite rowId is ignored.
        return entity.getPackageName();
    }

    @Override
    protected String getKey(AmusementApp entity) {
        // A null entity yields a null key rather than an exception.
        return entity == null ? null : entity.getPackageName();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
