package ly.img.android.pesdk.backend.operator.preview;

/**
 * An operation of the editor's small previews, drawn again once it is flagged dirty.
 */
public abstract class GlOperation {

    private volatile boolean dirty = true;

    public void flagAsDirty() {
        dirty = true;
    }
}
