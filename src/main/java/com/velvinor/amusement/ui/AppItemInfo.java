/*
 * Carries one app's fields between the server list, the screens and intents. fromJson builds it
 * from a list entry, and the Parcel constructor and writeToParcel copy it through an Intent extra.
 * Those two must handle the fields in the same order: state, progress, then the nine strings. A
 * new field has to be added at the same place in both.
 */
package com.velvinor.amusement.ui;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One app of the app center. state: 0 new, 1 paused, 2 downloading, 3 downloaded (install),
 * 4 reward to claim, 5 installed (open).
 */
public class AppItemInfo
    implements Parcelable
{

    /**
     * Parcelable requires a public static CREATOR field; here it is an AppItemInfoCreator.
     */
    public static final Parcelable.Creator CREATOR = new AppItemInfoCreator();

    public int state;
    /**
     * Download percentage; the screens show it only in states 1 and 2.
     */
    public int progress;
    public String packageName;
    public String iconUrl;
    public String downloadUrl;
    public String appName;
    // "2" is an app whose install earns a reward
    public String appType;
    public String size;
    public String appId;
    public String source;
    // the reward offered, or null
    public String claimInfo;

    public AppItemInfo()
    {
    }

    /**
     * Reads in writeToParcel's order; any mismatch shifts every later field.
     */
    AppItemInfo(Parcel parcel)
    {
        state = parcel.readInt();
        progress = parcel.readInt();
        packageName = parcel.readString();
        iconUrl = parcel.readString();
        downloadUrl = parcel.readString();
        appName = parcel.readString();
        appType = parcel.readString();
        size = parcel.readString();
        appId = parcel.readString();
        source = parcel.readString();
        claimInfo = parcel.readString();
    }

    /**
     * An app as the server lists it.
     */
    static AppItemInfo fromJson(JSONObject json)
    {
        AppItemInfo info = new AppItemInfo();
        // Missing keys get optString's default rather than null.
        info.packageName = json.optString("packageName");
        info.appName = json.optString("appName");
        info.iconUrl = json.optString("iconUrl");
        info.downloadUrl = json.optString("downloadUrl");
        info.appType = json.optString("appType");
        info.size = json.optString("size");
        info.appId = json.optString("appId");
        info.source = json.optString("source");
        // claimInfo alone stays null for a missing key or a JSON null, so null means no reward, as
        // on install.
        info.claimInfo = json.isNull("claimInfo") ? null : json.optString("claimInfo");
        return info;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(state);
        parcel.writeInt(progress);
        parcel.writeString(packageName);
        parcel.writeString(iconUrl);
        parcel.writeString(downloadUrl);
        parcel.writeString(appName);
        parcel.writeString(appType);
        parcel.writeString(size);
        parcel.writeString(appId);
        parcel.writeString(source);
        parcel.writeString(claimInfo);
    }
}
