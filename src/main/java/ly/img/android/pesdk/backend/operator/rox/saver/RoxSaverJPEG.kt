/*
 * Opens the output stream when the export starts, and writes the cropped full-resolution render as
 * a JPEG in one chunk that reports progress 1 and done. Finishing closes the stream.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import java.io.OutputStream
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

/**
 * Writes the edited image as a JPEG, in the quality the save settings give.
 */
class RoxSaverJPEG(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {

    private lateinit var output: OutputStream

    override fun startExport() {
        output = openResultStream()
    }

    override fun processChunk(chunkIndex: Int): ChunkResult {
        val texture = requestCroppedTexture()
        // Read from the save settings on each chunk and passed to Bitmap.compress, which takes a
        // quality from 0 to 100.
        val quality = stateHandler[PhotoEditorSaveSettings::class].jpegQuality
        texture.pixels?.compress(Bitmap.CompressFormat.JPEG, quality, output)
        return ChunkResult(texture, 1f, true)
    }

    override fun finishingExport() {
        output.close()
    }
}
