/*
 * Main-thread task that calls redraw on a CropLayer, posted for the rotation event during init.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

class TransformRotationRunnable extends ThreadUtils.ThreadTask {
    final CropLayer cropLayer;

    TransformRotationRunnable(CropLayer cropLayer) {
        this.cropLayer = cropLayer;
    }

    @Override
    public void run() {
        cropLayer.redraw();
    }
}
