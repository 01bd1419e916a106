/*
 * Looks up a color or drawable by resource name at run time, so a key can pick a resource without
 * a compile-time id.
 */
package com.belderix.iydtools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Skin values: the app's resource named by the key, else the given fallback resource.
 */
public class SkinManager {

    private final Context context;

    public SkinManager(Context context) {
        this.context = context;
    }

    public int getColor(String key, int fallbackRes) {
        return context.getResources().getColor(resolve(key, "color", fallbackRes));
    }

    public Drawable getDrawable(String key, int fallbackRes) {
        return context.getResources().getDrawable(resolve(key, "drawable", fallbackRes));
    }

    private int resolve(String key, String type, int fallbackRes) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the app's package has no resource of that name and type.
        // For example, key "bg_main" with no such color falls back to fallbackRes.
        int id = res.getIdentifier(key, type, context.getPackageName());
        return id != 0 ? id : fallbackRes;
    }
}
