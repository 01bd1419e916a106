/*
 * Flips the activity's reversed flag and rebuilds the shown list in the server's order from the
 * adapter. It switches the order label and icon to match, then hands the list to setData.
 */
package cn.velvinor.bookcity;

import android.view.View;

import com.belderix.bookcity.R;
import com.belderix.iydtools.model.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggles the order of the shown list.
 */
class ReaderOrderClickListener implements View.OnClickListener {

    private final BookcityChapterActivity activity;

    ReaderOrderClickListener(BookcityChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reversed = !activity.reversed;
        // the shown list in the server order; setData reverses it when reversed is set
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        int count = activity.adapter.getCount();
        for (int i = 0; i < count; i++) {
            // After the flip, reversed true means the adapter was showing the server's order, so
            // items are read as they are; false means it was reversed, so they are read backwards.
            // For example, shown c, b, a with reversed now false gives indices 2, 1, 0, that is a,
            // b, c.
            list.add(activity.adapter.getItem(activity.reversed ? i : count - 1 - i));
        }
        activity.readerOrderView.setText(activity.reversed ? R.string.str_order_desc : R.string.str_order_asc);
        activity.readerOrderImage.setImageResource(activity.reversed ? R.drawable.bookcity_order_desc : R.drawable.bookcity_order_asc);
        activity.adapter.setData(list);
    }
}
