package constant;

/**
 * Whether the editor exports its result.
 */
public enum OutputMode {
    EXPORT_ALWAYS
}
