/*
 * Keeps one static list of (owner class, event name, handler) registrations behind the class lock.
 * register records its caller's class name as the owner, so unregister can remove everything one
 * class added in a single call. dispatch first hops to the main thread, then copies the matching
 * handlers under the lock and calls them outside it.
 */
package zalrazo.events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app events by name: screens register handlers (keyed by the registering class) and remove
 * them all with unregister(getClass()). Handlers run on the main thread; an event no one listens
 * to is dropped.
 */
public class NotificationCenter {

    public interface NotificationHandler<T> {
        void onNotification(T payload);
    }

    private static final class Registration {
        final String owner;
        final String name;
        final NotificationHandler<Object> handler;

        Registration(String owner, String name, NotificationHandler<Object> handler) {
            this.owner = owner;
            this.name = name;
            this.handler = handler;
        }
    }

    private static final List<Registration> registrations = new ArrayList<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public static synchronized <T> void register(String name, NotificationHandler<T> handler) {
        // The owner is the class that calls register, so unregister(getClass()) finds it.
        String owner = new Throwable().getStackTrace()[1].getClassName();
        // The unchecked cast lets handlers of any payload type share one list. A handler whose T
        // does not match the dispatched payload fails with ClassCastException when it is called.
        registrations.add(new Registration(owner, name, (NotificationHandler<Object>) handler));
    }

    public static synchronized void unregister(Class<?> owner) {
        // Walks backwards so removals do not skip entries. Duplicate registrations of the same
        // owner are all removed.
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).owner.equals(owner.getName())) {
                registrations.remove(i);
            }
        }
    }

    public static void dispatch(String name, Object payload) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters dispatch on the main looper, so the lookup and every handler call happen
            // there.
            mainHandler.post(() -> dispatch(name, payload));
            return;
        }
        List<NotificationHandler<Object>> handlers = new ArrayList<>();
        synchronized (NotificationCenter.class) {
            for (Registration registration : registrations) {
                if (registration.name.equals(name)) {
                    handlers.add(registration.handler);
                }
            }
        }
        // Handlers run outside the lock and over a copy, so a handler may register or unregister
        // without a ConcurrentModificationException or holding the lock. Removals made during this
        // loop do not stop handlers already copied.
        for (NotificationHandler<Object> handler : handlers) {
            handler.onNotification(payload);
        }
    }
}
