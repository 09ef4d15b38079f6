/*
 * Connects state objects to event names. On first use, the static provider table is filled by
 * reflection from each listed registry class that exists. register finds an object's provider by
 * its class or nearest superclass, holds the object weakly and indexes it under every event its
 * provider names. dispatch records the event, then for each indexed target runs its synchronous
 * call inline, hands its main-thread call to ThreadUtils and queues its worker call on one shared
 * thread. scheduleCall posts delayed calls to the main looper, at most one pending per target and
 * call.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import events.CallContext;
import events.CallProvider;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Routes the events of one {@link StateHandler} to the registered targets, through the
 * {@link CallProvider} the app.factory registries give for each target class.
 */
public class ImglyEventDispatcher implements CallContext {
    /**
     * Each class found must have a static field named factories holding a HashMap from class to
     * CallProvider; a class key present in two registries takes the later provider, since putAll
     * replaces.
     */
    private static final String[] REGISTRIES = {
            "AdjustOperationRegistry", "AdjustmentRegistry", "AudioVideoRegistry", "BackendStateRegistry",
            "BrushRegistry", "EditorActivityRegistry", "FilterOperationRegistry", "FocusRegistry",
            "ImageFilterViewHolderRegistry", "ImageLayerRegistry", "BrushLayerRegistry", "OverlayLayerRegistry",
            "OverlayViewHolderRegistry", "TextLayerRegistry", "SmartStickerRegistry", "SpriteDurationRegistry",
            "StickerOptionRegistry", "TextOptionRegistry", "TransformToolRegistry", "TrimRegistry", "UiRegistry",
            "VideoCompositionRegistry"
    };
    private static Map<Class<?>, CallProvider> providers = null;
    /**
     * One daemon thread shared by all dispatchers, so worker calls run one at a time in the order
     * they are queued.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ImglyEventWorker");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final StateHandler stateHandler;
    /**
     * Only added to and never cleared in this class, so hasEvent stays true once an event has
     * fired.
     */
    private final Set<String> firedEvents = ConcurrentHashMap.newKeySet();
    private final CopyOnWriteArrayList<Target> targets = new CopyOnWriteArrayList<>();
    /**
     * Event name to the targets whose provider has a call for it in any of its three maps; index
     * keeps each target once per list.
     */
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<Target>> targetsByEvent = new ConcurrentHashMap<>();
    private final Set<ScheduleKey> scheduledCalls = ConcurrentHashMap.newKeySet();

    ImglyEventDispatcher(StateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    /**
     * The providers of all registries that are present, by exact target class.
     */
    static synchronized Map<Class<?>, CallProvider> providers() {
        if (providers == null) {
            providers = new ConcurrentHashMap<>();
            for (String name : REGISTRIES) {
                // A missing registry class is skipped; any other reflective failure is rethrown as
                // a RuntimeException.
                try {
                    @SuppressWarnings("unchecked")
                    HashMap<Class<?>, CallProvider> factories = (HashMap<Class<?>, CallProvider>) Class.forName("app.factory." + name).getField("factories").get(null);
                    providers.putAll(factories);
                } catch (ClassNotFoundException ignored) {
                    // This registry is not part of the build.
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return providers;
    }

    /**
     * Loads the registries when an editor configuration starts, so the first registration does not
     * pay for it.
     */
    public static void registerSettingsList(SettingsList settingsList) {
        providers();
    }

    void register(Object object) {
        // A class without a provider of its own takes the one of the class it extends.
        CallProvider provider = null;
        // Lookup is by exact class at each level; interfaces are not searched, and the nearest
        // ancestor with a provider wins.
        for (Class<?> type = object.getClass(); provider == null && type != null; type = type.getSuperclass()) {
            provider = providers().get(type);
        }
        // Registering an object that is already registered does nothing, so its init call runs
        // only once.
        if (provider == null || find(object) != null) {
            return;
        }
        Target target = new Target(object, provider);
        targets.add(target);
        index(target, provider.getSynchronyCalls());
        index(target, provider.getMainThreadCalls());
        index(target, provider.getWorkerThreadCalls());
        // Runs after indexing, on the calling thread, with isInit true.
        if (provider.getInitCall() != null) {
            provider.getInitCall().call(this, object, true);
        }
    }

    /**
     * Takes either the object or its Target, since find matches both; dispatch passes the Target
     * of a collected object. Emptied lists stay in targetsByEvent.
     */
    void unregister(Object object) {
        Target target = find(object);
        if (target != null) {
            targets.remove(target);
            for (CopyOnWriteArrayList<Target> list : targetsByEvent.values()) {
                list.remove(target);
            }
        }
    }

    void dispatch(String event) {
        // Recorded before the lookup, so hasEvent turns true even when no target listens.
        firedEvents.add(event);
        CopyOnWriteArrayList<Target> list = targetsByEvent.get(event);
        if (list == null) {
            return;
        }
        // Iterates a snapshot of the copy-on-write list, so unregistering during the loop or
        // inside a call does not disturb it.
        for (Target target : list) {
            Object object = target.reference.get();
            if (object == null) {
                unregister(target);
                continue;
            }
            CallProvider.CallAction synchrony = target.provider.getSynchronyCalls().get(event);
            if (synchrony != null) {
                synchrony.call(this, object, false);
            }
            CallProvider.CallAction mainThread = target.provider.getMainThreadCalls().get(event);
            if (mainThread != null) {
                // These lambdas capture the strong reference, so a handed-off call keeps its
                // object alive until it runs.
                ThreadUtils.runOnMainThread(() -> mainThread.call(this, object, false));
            }
            CallProvider.CallAction workerThread = target.provider.getWorkerThreadCalls().get(event);
            if (workerThread != null) {
                worker.execute(() -> workerThread.call(this, object, false));
            }
        }
    }

    private void index(Target target, Map<String, CallProvider.CallAction> calls) {
        for (String event : calls.keySet()) {
            CopyOnWriteArrayList<Target> list = targetsByEvent.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>());
            if (!list.contains(target)) {
                list.add(target);
            }
        }
    }

    private Target find(Object object) {
        for (Target target : targets) {
            // Identity comparisons: the first matches a Target passed in, the second a live
            // referent.
            if (target == object || target.reference.get() == object) {
                return target;
            }
        }
        return null;
    }

    @Override
    public boolean hasEvent(String event) {
        return firedEvents.contains(event);
    }

    @Override
    public <T extends StateObservable<?>> T getStateModel(Class<T> stateClass) {
        return stateHandler.getStateModel(stateClass);
    }

    @Override
    public void scheduleCall(int delayInMs, Object target, ScheduledCall call) {
        ScheduleKey key = new ScheduleKey(target, call);
        // A call for a target and call that is already pending is dropped, not rescheduled; the
        // key is removed just before the call runs, so the call can schedule itself again, as a
        // repeating frame does.
        if (scheduledCalls.add(key)) {
            mainHandler.postDelayed(() -> {
                scheduledCalls.remove(key);
                call.call(this, target);
            }, delayInMs);
        }
    }

    private static final class Target {
        final WeakReference<Object> reference;
        final CallProvider provider;

        Target(Object object, CallProvider provider) {
            this.reference = new WeakReference<>(object);
            this.provider = provider;
        }
    }

    private static final class ScheduleKey {
        final Object target;
        final ScheduledCall call;

        ScheduleKey(Object target, ScheduledCall call) {
            this.target = target;
            this.call = call;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ScheduleKey && ((ScheduleKey) other).target == target && ((ScheduleKey) other).call == call;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(target) * 31 + System.identityHashCode(call);
        }
    }
}
