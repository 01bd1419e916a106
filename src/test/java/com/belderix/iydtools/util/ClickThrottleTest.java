/*
 * Checks two static helpers. ClickThrottle flags a second call that follows the first at once as a
 * double click and refuses an action requested straight after an allowed one. ShareTextPicker
 * cycles through three pairs of share text resources.
 */
package com.belderix.iydtools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belderix.iydtools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    @Test
    public void doubleClickAndThreeSecondGate() {
        // This first call only has to set up the comparison, so its result is ignored; the call
        // right after it counts as a double click.
        ClickThrottle.isDoubleClick();
        assertTrue(ClickThrottle.isDoubleClick());
        assertTrue(ClickThrottle.allowActionAfter3s());
        assertFalse(ClickThrottle.allowActionAfter3s());
    }

    @Test
    public void shareTextRotatesOverThreePairs() {
        // The fourth pick repeats the first and the second differs from it, so the cycle length is
        // exactly three.
        int first = ShareTextPicker.nextShareText().textResId;
        int second = ShareTextPicker.nextShareText().textResId;
        int third = ShareTextPicker.nextShareText().sinaTextResId;
        assertEquals(first, ShareTextPicker.nextShareText().textResId);
        assertTrue(first != second);
        assertTrue(third == R.string.str_share_book_sina_share_text1
                || third == R.string.str_share_book_sina_share_text2
                || third == R.string.str_share_book_sina_share_text3);
    }
}
