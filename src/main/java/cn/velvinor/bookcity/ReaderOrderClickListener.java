package cn.velvinor.bookcity;

import android.view.View;

import com.belderix.bookcity.R;
import com.belderix.iydtools.model.ChapterInfo;

import java.util.ArrayList;
import java.util.Collections;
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
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            list.add(activity.adapter.getItem(i));
        }
        // back to the server order; setData reverses it again when reversed is set
        if (activity.reversed) {
            Collections.reverse(list);
        }
        activity.reversed = !activity.reversed;
        activity.readerOrderView.setText(activity.reversed ? R.string.str_order_desc : R.string.str_order_asc);
        activity.readerOrderImage.setImageResource(activity.reversed ? R.drawable.bookcity_order_desc : R.drawable.bookcity_order_asc);
        activity.adapter.setData(list);
    }
}
