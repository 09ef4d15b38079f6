/*
 * Opens the output at the export's start, writes the cropped render as a PNG in one chunk that
 * reports done, and closes the stream when finishing.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import java.io.OutputStream
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

/**
 * Writes the edited image as a PNG.
 */
class RoxSaverPNG(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {

    private lateinit var output: OutputStream

    override fun startExport() {
        output = openResultStream()
    }

    override fun processChunk(chunkIndex: Int): ChunkResult {
        val texture = requestCroppedTexture()
        // PNG is lossless, so Bitmap.compress ignores the quality of 100 here.
        texture.pixels?.compress(Bitmap.CompressFormat.PNG, 100, output)
        return ChunkResult(texture, 1f, true)
    }

    override fun finishingExport() {
        output.close()
    }
}
