/*
 * Main-thread task that calls onGestureEnd on a FocusLayer, posted for the mode event during init.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

class FocusModeRunnable extends ThreadUtils.ThreadTask {
    final FocusLayer focusLayer;

    FocusModeRunnable(FocusLayer focusLayer) {
        this.focusLayer = focusLayer;
    }

    @Override
    public void run() {
        focusLayer.onGestureEnd();
    }
}
