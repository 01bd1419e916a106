/*
 * Carries two string resource ids, a share text and its sina variant.
 */
package com.belderix.iydtools.util;

public class ShareTextResources {

    public int textResId;

    public int sinaTextResId;

}
