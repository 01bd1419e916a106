/*
 * Base fragment that joins the application's shared event bus when created and leaves it when
 * destroyed, and builds statistics tags for its views. onCreate has the application set up its bus
 * before the fragment registers on it. getItemTag records each tag it builds in a map, and callers
 * read that map back through getItemMap.
 */
package com.belderix.iydtools.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.util.HashMap;
import java.util.Map;

public class IydBaseFragment extends Fragment {

    public EventBus mEventBus;

    private final Map<String, String> itemMap = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IydBaseApplication app = (IydBaseApplication) getActivity().getApplication();
        app.initEventBus(app);
        mEventBus = app.mEventBus;
        try {
            mEventBus.register(this);
        } catch (EventBusException e) {
            // 没有 onEvent 方法的页面只发送事件
        }
    }

    @Override
    public void onDestroy() {
        // Registration fails in onCreate for a fragment without handler methods, so unregister
        // runs only when registration succeeded.
        if (mEventBus != null && mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * The statistics tags of this page, by view.
     */
    public Map<String, String> getItemMap() {
        return itemMap;
    }

    public String getItemTag(int viewId) {
        return getItemTag(getThisClass().getSimpleName(), viewId);
    }

    public String getItemTag(String key, int viewId) {
        // Key "Home" with view id 12 gives "Home_12", stored under "12"; a later tag for the same
        // view replaces the earlier one.
        String tag = key + "_" + viewId;
        itemMap.put(String.valueOf(viewId), tag);
        return tag;
    }

    public Class getThisClass() {
        return getClass();
    }
}
