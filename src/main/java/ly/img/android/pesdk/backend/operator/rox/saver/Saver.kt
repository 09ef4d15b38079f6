package ly.img.android.pesdk.backend.operator.rox.saver

import textures.GlTexture

/**
 * Writes the export, one chunk of work per render pass.
 */
interface Saver {
    /** Set while the editor shows no preview and background encoding is wanted: work in smaller chunks. */
    var isLowPriority: Boolean

    val isFinished: Boolean

    /**
     * @return the texture this chunk made, to show in the preview, or null
     */
    fun doAChunkOfWork(): GlTexture?

    /**
     * Called when the GL context was made anew, and the GL objects made before are gone.
     */
    fun onGlContextCreated()
}
