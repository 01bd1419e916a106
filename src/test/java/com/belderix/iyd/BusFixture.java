package com.belderix.iyd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.event.IydBaseEvent;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared bus for one test: it keeps only the actions of this test's application (earlier
 * tests' applications left theirs on it) and records every event posted after it.
 */
public class BusFixture {

    public final List<IydBaseEvent> events = new CopyOnWriteArrayList<IydBaseEvent>();

    public BusFixture() throws Exception {
        EventBus bus = EventBus.getDefault();
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<Object>(((Map<Object, ?>) field.get(bus)).keySet())) {
            if (!(subscriber instanceof IydBaseAction)
                    || ((IydBaseAction) subscriber).mIydApp != RuntimeEnvironment.getApplication()) {
                bus.unregister(subscriber);
            }
        }
        bus.register(this);
    }

    public void onEvent(IydBaseEvent event) {
        events.add(event);
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The events of cls recorded so far, other than requests when replies is true.
     */
    public <T extends IydBaseEvent> List<T> all(Class<T> cls, boolean replies) {
        List<T> found = new ArrayList<T>();
        for (IydBaseEvent event : events) {
            if (cls.isInstance(event) && !(replies && event.isRequest())) {
                found.add(cls.cast(event));
            }
        }
        return found;
    }

    /**
     * Waits up to 10 s, idling the main looper, for the first event of cls (a reply when replies).
     */
    public <T extends IydBaseEvent> T await(Class<T> cls, boolean replies) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<T> found = all(cls, replies);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
