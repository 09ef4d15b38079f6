package ly.img.android.pesdk.backend.model.constant

import constant.ExportFormat

/**
 * The export formats of the photo editor.
 */
enum class ImageExportFormat(private val exportFormat: ExportFormat) {
    AUTO(ExportFormat.AUTO),
    JPEG(ExportFormat.IMAGE_JPEG),
    PNG(ExportFormat.IMAGE_PNG);

    fun toExportFormat(): ExportFormat = exportFormat
}
