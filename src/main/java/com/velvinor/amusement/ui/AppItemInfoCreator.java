/*
 * Implements Parcelable.Creator for AppItemInfo. createFromParcel delegates to the
 * AppItemInfo(Parcel) constructor, and newArray builds a typed array, each through a typed helper.
 */
package com.velvinor.amusement.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class AppItemInfoCreator
    implements Parcelable.Creator
{

    AppItemInfoCreator()
    {
    }

    public AppItemInfo createItem(Parcel parcel)
    {
        // The parcel must be read in the same field order that AppItemInfo uses when it writes
        // itself.
        return new AppItemInfo(parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createItem(parcel);
    }

    public AppItemInfo[] newItemArray(int i)
    {
        // This returns an array of nulls of the requested size; for example, 3 gives three empty
        // slots.
        return new AppItemInfo[i];
    }

    @Override
    public Object[] newArray(int i)
    {
        return newItemArray(i);
    }
}
