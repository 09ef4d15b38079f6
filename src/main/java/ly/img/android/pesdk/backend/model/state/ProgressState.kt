/*
 * Passes export progress straight to a single listener, which may be null and is replaced on each
 * set. start reports 0 and then fires ProgressState.EXPORT_START.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * Reports the progress of a running export, from 0 to 1, to its listener.
 */
class ProgressState : ImglyState() {

    /**
     * Volatile, so a listener set on one thread is seen by the thread that calls
     * setExportProgress.
     */
    @Volatile
    private var progressListener: ProgressListener? = null

    fun setProgressListener(listener: ProgressListener?) {
        progressListener = listener
    }

    fun start() {
        setExportProgress(0f)
        markChanged("ProgressState.EXPORT_START")
    }

    fun setExportProgress(progress: Float) {
        progressListener?.onProgress(progress)
    }

    fun interface ProgressListener {
        fun onProgress(progress: Float)
    }
}
