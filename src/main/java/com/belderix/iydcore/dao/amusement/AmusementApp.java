/*
 * Holds one row of table AMUSEMENT_APP as eight nullable strings with plain getters and setters;
 * AmusementAppDao fills it from a cursor and binds its fields back in the same order.
 */
package com.belderix.iydcore.dao.amusement;

/**
 * Entity mapped to table AMUSEMENT_APP: an app the user has started to download.
 */
public class AmusementApp {

    /**
     * Primary key of the table; the PACKAGE_NAME column is NOT NULL, so it must be set before the
     * entity is stored.
     */
    private String packageName;
    private String appName;
    private String iconUrl;
    private String downloadUrl;
    /**
     * Kept as text; nothing here parses it or gives it a unit.
     */
    private String size;
    private String resId;
    private String source;
    private String extStrA;

    public AmusementApp() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    // 应用类型 (appType)
    public String getExtStrA() {
        return extStrA;
    }

    public void setExtStrA(String extStrA) {
        this.extStrA = extStrA;
    }
}
