/*
 * Maps Book to table BOOK for greenDAO. createTable defines sixteen columns, bindValues copies an
 * entity into a statement by position, readEntity copies a cursor row back by offset, and
 * updateKeyAfterInsert writes the new rowId into the entity's id. Column order in createTable, the
 * Property ordinals, the bind indexes minus one and the cursor offsets must stay equal, so a field
 * added to Book needs all four changed. Types are converted here: Date becomes milliseconds,
 * boolean 1 or 0, and float REAL.
 */
package com.belderix.iydcore.dao.bookshelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BOOK (greenDAO, in the generator's form).
 */
public class BookDao extends AbstractDao<Book, Long> {

    public static final String TABLENAME = "BOOK";

    public static class Properties {
        /**
         * The key column is named _id, unlike the others, and is the only one marked as primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property CustomName = new Property(3, String.class, "customName", false, "CUSTOM_NAME");
        public final static Property Author = new Property(4, String.class, "author", false, "AUTHOR");
        public final static Property Detail = new Property(5, String.class, "detail", false, "DETAIL");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        public final static Property CoverUri = new Property(7, String.class, "coverUri", false, "COVER_URI");
        public final static Property CustomCoverUri = new Property(8, String.class, "customCoverUri", false, "CUSTOM_COVER_URI");
        public final static Property FirstLetter = new Property(9, String.class, "firstLetter", false, "FIRST_LETTER");
        public final static Property AddedDate = new Property(10, java.util.Date.class, "addedDate", false, "ADDED_DATE");
        public final static Property Downloaded = new Property(11, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property DownloadStatus = new Property(12, String.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property BookStars = new Property(13, float.class, "bookStars", false, "BOOK_STARS");
        public final static Property MyStars = new Property(14, int.class, "myStars", false, "MY_STARS");
        public final static Property Incipit = new Property(15, String.class, "incipit", false, "INCIPIT");
    }

    public BookDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; the three primitive
        // fields are NOT NULL, while every object field may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'BOOK' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'BOOK_ID' TEXT," +
                "'BOOK_NAME' TEXT," +
                "'CUSTOM_NAME' TEXT," +
                "'AUTHOR' TEXT," +
                "'DETAIL' TEXT," +
                "'FILE_PATH' TEXT," +
                "'COVER_URI' TEXT," +
                "'CUSTOM_COVER_URI' TEXT," +
                "'FIRST_LETTER' TEXT," +
                "'ADDED_DATE' INTEGER," +
                "'DOWNLOADED' INTEGER NOT NULL," +
                "'DOWNLOAD_STATUS' TEXT," +
                "'BOOK_STARS' REAL NOT NULL," +
                "'MY_STARS' INTEGER NOT NULL," +
                "'INCIPIT' TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Book entity) {
        // The statement is reused and null fields are skipped below, so without this a previous
        // book's value would stay in any slot this book leaves unbound.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id binds nothing, so an insert sends NULL to the INTEGER PRIMARY KEY and SQLite
        // picks the rowid; a set id writes that key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
        String customName = entity.getCustomName();
        if (customName != null) {
            stmt.bindString(4, customName);
        }
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(6, detail);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
        String coverUri = entity.getCoverUri();
        if (coverUri != null) {
            stmt.bindString(8, coverUri);
        }
        String customCoverUri = entity.getCustomCoverUri();
        if (customCoverUri != null) {
            stmt.bindString(9, customCoverUri);
        }
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(10, firstLetter);
        }
        java.util.Date addedDate = entity.getAddedDate();
        if (addedDate != null) {
            // Date.getTime gives milliseconds since the epoch; readEntity rebuilds the Date from
            // the same long.
            stmt.bindLong(11, addedDate.getTime());
        }
        // Always bound because the column is NOT NULL: true becomes 1 and false 0.
        stmt.bindLong(12, entity.isDownloaded() ? 1L : 0L);
        String downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindString(13, downloadStatus);
        }
        // The float is widened to double for binding and read back with getFloat, so a value such
        // as 4.5 round-trips exactly.
        stmt.bindDouble(14, entity.getBookStars());
        stmt.bindLong(15, entity.getMyStars());
        String incipit = entity.getIncipit();
        if (incipit != null) {
            stmt.bindString(16, incipit);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column, _id, and a NULL there reads as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Book readEntity(Cursor cursor, int offset) {
        Book entity = new Book();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Book entity, int offset) {
        // Each field is read at offset plus its column position; object fields turn SQL NULL into
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustomName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDetail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCoverUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCustomCoverUri(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFirstLetter(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddedDate(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        // Any non-zero value reads as true, matching the 1 or 0 that bindValues writes.
        entity.setDownloaded(cursor.getShort(offset + 11) != 0);
        entity.setDownloadStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // The primitive columns are read with no null check, since they are NOT NULL.
        entity.setBookStars(cursor.getFloat(offset + 13));
        entity.setMyStars(cursor.getInt(offset + 14));
        entity.setIncipit(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(Book entity, long rowId) {
        // Stores the rowId in the entity, so after an insert the same Book carries its key; for an
        // INTEGER PRIMARY KEY the rowId is the _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Book entity) {
        // Both a null entity and a Book not yet inserted give a null key.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
