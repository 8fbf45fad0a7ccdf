// Stand-in for Forge 52's event bus (not Forge's code): each event goes to the @SubscribeEvent
// methods whose parameter type it is an instance of, in EventPriority order; a cancelled event
// reaches only the listeners that receive cancelled events.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Method method, Class<?> type, SubscribeEvent info) {
    }

    private final Set<Object> registered = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public synchronized void register(Object target) {
        if (!registered.add(target)) {
            return;
        }
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent info = m.getAnnotation(SubscribeEvent.class);
            if (info == null || Modifier.isStatic(m.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            if (p.length != 1 || !Event.class.isAssignableFrom(p[0])) {
                throw new IllegalArgumentException(m + " must take a single Event");
            }
            m.setAccessible(true);
            listeners.add(new Listener(statics ? null : target, m, p[0], info));
        }
        // A stable sort keeps registration order within one priority.
        listeners.sort(Comparator.comparing(l -> l.info().priority()));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event) || (event.isCanceled() && !l.info().receiveCanceled())) {
                continue;
            }
            try {
                l.method().invoke(l.owner(), event);
            } catch (InvocationTargetException e) {
                // Forge's bus rethrows a listener's own exception after its exception handler
                // runs, while this stub wraps it in a RuntimeException whose cause is that
                // exception.
                throw new RuntimeException("Listener " + l.method() + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
