/*
 * Main-thread task that calls onGestureUpdate on a FocusLayer; FocusLayerCalls posts it for the
 * intensity event during init.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

class FocusIntensityRunnable extends ThreadUtils.ThreadTask {
    final FocusLayer focusLayer;

    FocusIntensityRunnable(FocusLayer focusLayer) {
        this.focusLayer = focusLayer;
    }

    @Override
    public void run() {
        focusLayer.onGestureUpdate();
    }
}
