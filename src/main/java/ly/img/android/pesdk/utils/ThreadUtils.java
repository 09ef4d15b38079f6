package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on the main thread or in the background.
 */
public final class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    private static final ThreadLocal<Integer> savePriority = new ThreadLocal<>();

    private ThreadUtils() {
    }

    public static boolean thisIsUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Runs the task at once when called on the main thread, else posts it to the main looper.
     */
    public static void runOnMainThread(Runnable task) {
        if (thisIsUiThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Runs the task on the main thread once its message queue has run dry.
     */
    public static void postIdle(Runnable task) {
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            task.run();
            return false;
        });
    }

    public static void runInBackground(Runnable task) {
        backgroundExecutor.execute(task);
    }

    /**
     * Throws when called on the GL thread, where waiting for rendering would never end.
     */
    public static void assertNotGlThread() {
        if (Thread.currentThread().getName().startsWith("GLThread")) {
            throw new IllegalStateException("This must not run on the GL thread");
        }
    }

    /**
     * Marks the current thread as the one that saves the export in the background: it runs at
     * background priority until {@link #markSaveThreadFinished()}.
     */
    public static void markSaveThreadStarted() {
        savePriority.set(Process.getThreadPriority(Process.myTid()));
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static void markSaveThreadFinished() {
        Integer priority = savePriority.get();
        if (priority != null) {
            Process.setThreadPriority(priority);
            savePriority.remove();
        }
    }

    /**
     * Hands the current thread back at the default priority, after it did a task for an export.
     */
    public static void releaseThread() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
    }

    public static abstract class ThreadTask implements Runnable {
    }

    /**
     * A task that runs on its own thread, named for debugging.
     */
    public static abstract class NamedThreadTask extends ThreadTask {
        private final String name;

        public NamedThreadTask(String name) {
            this.name = name;
        }

        public void start() {
            new Thread(this, name).start();
        }
    }
}
