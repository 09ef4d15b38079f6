package ly.img.android.pesdk.utils;

/**
 * Readable stack traces for debug output.
 */
public final class StackTraceUtils {
    private StackTraceUtils() {
    }

    /**
     * @return the stack of the calling thread, one frame per line, without this method's own frames
     */
    public static String getStackTrace() {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // 0 is Thread.getStackTrace, 1 is this method.
        for (int i = 2; i < elements.length; i++) {
            builder.append("\tat ").append(elements[i]).append('\n');
        }
        return builder.toString();
    }
}
