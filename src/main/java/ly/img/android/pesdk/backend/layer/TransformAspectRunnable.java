/*
 * Main-thread task that calls updateCropState on a CropLayer, posted for the aspect event during
 * init.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

class TransformAspectRunnable extends ThreadUtils.ThreadTask {
    final CropLayer cropLayer;

    TransformAspectRunnable(CropLayer cropLayer) {
        this.cropLayer = cropLayer;
    }

    @Override
    public void run() {
        cropLayer.updateCropState();
    }
}
