package ly.img.android.pesdk.backend.operator.preview;

import render.RenderBuffer;

/**
 * Operation to calculate the GlFilter on GPU
 */
public class GlFilterOperation extends GlOperation {

    private RenderBuffer sourceBuffer = null;

    /**
     * FilterPreviewCalls calls this when the filter or its intensity changes.
     */
    @Override
    public void flagAsDirty() {
        super.flagAsDirty();
    }

}
