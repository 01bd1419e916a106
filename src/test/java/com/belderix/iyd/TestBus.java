package com.belderix.iyd;

import com.belderix.iydtools.app.IydBaseAction;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Every test's application registers its actions on the one default bus. Earlier tests left their
 * actions and screens on it, and maybe a main-thread delivery that the looper reset dropped (the
 * bus would wait for it forever): this leaves only the current application's actions.
 */
public final class TestBus {

    public static void clean() throws Exception {
        EventBus bus = EventBus.getDefault();
        for (Object subscriber : new ArrayList<Object>(((Map<Object, ?>) field(bus, "typesBySubscriber")).keySet())) {
            if (!(subscriber instanceof IydBaseAction) || ((IydBaseAction) subscriber).mIydApp != RuntimeEnvironment.getApplication()) {
                bus.unregister(subscriber);
            }
        }
        Object poster = field(bus, "mainThreadPoster");
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.set(poster, false);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
