package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import constant.ExportFormat
import constant.OutputMode
import constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * This settings holds everything that is needed to store a created/rendered Image/Video/File.
 */
abstract class SaveSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * The folder where the editor gives the output to.
     */
    var outputFolder: String? by property<String?>(null, revertStrategy = RevertStrategy.NONE, persistentState = true)
        private set
    /**
     * The name of the output file.
     */
    var outputName: String? by property<String?>(null, revertStrategy = RevertStrategy.NONE, persistentState = true)
        private set
    /**
     * The URI for the output.
     */
    var outputUri: Uri? by property<Uri?>(null, revertStrategy = RevertStrategy.NONE, persistentState = true, identifiers = arrayOf("AbstractSaveSettings.OUTPUT_URI"))
        private set
    /**
     * This defines the export output location behavior.
     */
    var outputMode: OutputMode by property(OutputMode.EXPORT_ALWAYS, revertStrategy = RevertStrategy.NONE, persistentState = true)
    /**
     * The export format of the output.
     */
    var exportFormat: ExportFormat by property(ExportFormat.AUTO, revertStrategy = RevertStrategy.NONE, persistentState = true)
        protected set
    /**
     * The output type.
     */
    private var outputTypeValue: OutputType by property(OutputType.TEMP, revertStrategy = RevertStrategy.NONE, persistentState = true)

    /**
     * Defines the type of the output handling.
     *
     * @return output state
     */
    val outputType: OutputType
        get() = outputTypeValue

    override fun isPersistable(): Boolean = false

    /**
     * Resets the output to a temporary output without URI.
     */
    fun resetOutput() {
        // The type and URI are cleared together so a TEMP output never keeps a URI from an earlier
        // export.
        outputTypeValue = OutputType.TEMP
        outputUri = null
    }

    /**
     * Writes the output to [uri].
     */
    fun setOutputToUri(uri: Uri?) {
        outputTypeValue = OutputType.USER_URI
        outputUri = uri
    }

    /**
     * Adds the output to the gallery, in [folder] under [name]; `<pattern>`s in the name become
     * the date.
     */
    fun setOutputToGallery(folder: String?, name: String?) {
        outputTypeValue = OutputType.GALLERY_URI
        outputFolder = folder
        outputName = name
    }

    /**
     * Called when the saver has written the output.
     */
    var outputCallback: OutputCallback? = null

    fun interface OutputCallback {
        fun onSaveFinished()
    }

    companion object {
        /**
         * A fixed locale keeps digits and month names in file names the same on every device.
         */
        private var defaultLocale: Locale = Locale.US
        /**
         * Replaces every `<pattern>` in a name with the current date formatted by that pattern.
         */
        private var placeholderResolver: (originName: String) -> String = { name ->
            "[<]([^<]*)[>]".toRegex().replace(name) { match ->
                if (match.groupValues.size > 1) {
                    // Each `<pattern>` is formatted with the current time in the fixed locale, so
                    // "clip_<yyyy>" becomes "clip_" plus the four-digit year. A pattern
                    // SimpleDateFormat rejects throws IllegalArgumentException. The regex allows
                    // no '<' inside a placeholder, so placeholders don't nest.
                    SimpleDateFormat(match.groupValues[1], getDefaultLocale()).format(Date())
                } else {
                    ""
                }
            }
        }
        fun getDefaultLocale() = defaultLocale
        fun getPlaceholderResolver(): (originName: String) -> String = placeholderResolver
    }

}
