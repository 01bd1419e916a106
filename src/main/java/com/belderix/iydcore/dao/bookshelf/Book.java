/*
 * Holds one row of table BOOK with plain getters and setters; BookDao reads and writes every field
 * and fills in id after an insert.
 */
package com.belderix.iydcore.dao.bookshelf;

/**
 * A book of the shelf (greenDAO entity, table BOOK).
 */
public class Book {

    /**
     * Row key; inserting a book whose id is null lets SQLite pick it, and BookDao then stores the
     * new rowId here.
     */
    private Long id;
    /**
     * A separate string id, not the row key; the table puts no unique constraint on it.
     */
    private String bookId;
    private String bookName;
    private String customName;
    private String author;
    private String detail;
    private String filePath;
    private String coverUri;
    private String customCoverUri;
    private String firstLetter;
    /**
     * Stored as milliseconds in an INTEGER column; null stays null.
     */
    private java.util.Date addedDate;
    /**
     * The three primitive fields map to NOT NULL columns, so a book that never set them still
     * saves false or 0.
     */
    private boolean downloaded;
    private String downloadStatus;
    /**
     * Saved as REAL and read back with getFloat.
     */
    private float bookStars;
    private int myStars;
    private String incipit;

    public Book() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public String getCustomCoverUri() {
        return customCoverUri;
    }

    public void setCustomCoverUri(String customCoverUri) {
        this.customCoverUri = customCoverUri;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public java.util.Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(java.util.Date addedDate) {
        this.addedDate = addedDate;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public float getBookStars() {
        return bookStars;
    }

    public void setBookStars(float bookStars) {
        this.bookStars = bookStars;
    }

    public int getMyStars() {
        return myStars;
    }

    public void setMyStars(int myStars) {
        this.myStars = myStars;
    }

    public String getIncipit() {
        return incipit;
    }

    public void setIncipit(String incipit) {
        this.incipit = incipit;
    }
}
