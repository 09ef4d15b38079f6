/*
 * Main-thread task that calls onGestureStart on a FocusLayer, posted during init for radius or
 * position events.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

class FocusPositionRunnable extends ThreadUtils.ThreadTask {
    final FocusLayer focusLayer;

    FocusPositionRunnable(FocusLayer focusLayer) {
        this.focusLayer = focusLayer;
    }

    @Override
    public void run() {
        focusLayer.onGestureStart();
    }
}
