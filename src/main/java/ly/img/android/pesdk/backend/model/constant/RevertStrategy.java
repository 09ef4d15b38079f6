package ly.img.android.pesdk.backend.model.constant;

/**
 * How a settings property takes part in snapshots (undo/redo and revert).
 */
public enum RevertStrategy {
    /** Not saved in snapshots. */
    NONE,
    /** The value (or reference) is copied as it is. */
    PRIMITIVE,
    /** The value is copied through its clone(). */
    CLONE_REVERT,
    /** The value saves and restores itself ({@link ly.img.android.pesdk.backend.model.state.manager.Settings.RevertibleValue}). */
    REVERTIBLE_INTERFACE
}
