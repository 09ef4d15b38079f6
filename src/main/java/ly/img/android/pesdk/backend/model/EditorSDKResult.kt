package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import config.ConfigType
import utils.IntentExtras

/**
 * Result of the editor, stored in the extras of an [Intent].
 */
class EditorSDKResult(val intent: Intent) {
    enum class ExportStatus {
        /**
         * When the user has canceled the editor
         */
        CANCELED,

        /**
         * When the editor has been canceled by the system.
         */
        CANCELED_BY_SYSTEM,

        /**
         * When the editor is closed without the export action
         */
        DONE_WITHOUT_EXPORT,

        /**
         * When the editor has started the export.
         */
        EXPORT_STARTED,

        /**
         * When the editor has ended a successful export.
         */
        EXPORT_DONE
    }

    /**
     * The [android.net.Uri] of the image
     */
    var resultUri: Uri?
        @JvmName("getResultUri")
        get() = IntentExtras.get(intent, resultUriKey.key, Uri::class) as Uri?
        set(value) {
            IntentExtras.set(intent, resultUriKey.key, Uri::class, value)
        }

    /**
     * An Uri which has been used initialisation of the editor.
     */
    var sourceUri: Uri?
        @JvmName("getSourceUri")
        get() = IntentExtras.get(intent, sourceUriKey.key, Uri::class) as Uri?
        set(value) {
            IntentExtras.set(intent, sourceUriKey.key, Uri::class, value)
        }

    companion object

    /**
     * Fixed names of the result keys in the intent extras.
     */
    object Keys {
        /**
         * These equal the extra keys only because no ResultKey entry overrides its key.
         */
        @JvmField
        val settingsListName: String = ResultKey.SETTINGS_LIST.name
        @JvmField
        val sourceUriName: String = ResultKey.SOURCE_URI.name
        @JvmField
        val resultUriName: String = ResultKey.RESULT_URI.name
    }

    private val productKey = ResultKey.PRODUCT
    private val sourceUriKey = ResultKey.SOURCE_URI
    private val resultUriKey = ResultKey.RESULT_URI
    private val resultStatusKey = ResultKey.RESULT_STATUS

    private var releaseOnFinalize = true
    private val settingsListKey = ResultKey.SETTINGS_LIST
    /**
     * The settings list is read from the intent at most once per instance. Later writes to the
     * intent are not seen through this value.
     */
    private val settingsListLazy = lazy { fetchSettingsList() }

    private fun readSettingsList(): SettingsList =
        IntentExtras.get(intent, settingsListKey.key, SettingsList::class) as SettingsList
    private fun writeSettingsList(settingsList: SettingsList) =
        IntentExtras.set(intent, settingsListKey.key, SettingsList::class, settingsList)

    private fun getSettingsList(): SettingsList = settingsListLazy.value

    private val resultDiffersFromSource = lazy { resultUri != sourceUri }

    init {
        // Construction fails with NotAnImglyResultException unless the intent carries the
        // "IS_IMGLY_RESULT" extra set to true; a missing extra reads as false.
        if (!intent.getBooleanExtra("IS_IMGLY_RESULT", false))
            throw NotAnImglyResultException()
    }

    protected fun finalize() {
        // This reads the settings list through settingsListLazy, so a list already fetched by this
        // instance is the one released.
        if (releaseOnFinalize) getSettingsList().release()
    }

    /**
     * No entry passes s, so every extra key equals the entry name. Renaming an entry changes the
     * key and breaks reading intents written under the old name.
     */
    private enum class ResultKey(s: String? = null) {
        RESULT_STATUS,
        SETTINGS_LIST,
        SOURCE_URI,
        RESULT_URI,
        PRODUCT;

        val key = s ?: name
    }

    /**
     * Thrown if the intent does not contain an editor result.
     */
    class NotAnImglyResultException
        : RuntimeException("This intent is not an EditorSDKResult.")

    /**
     * Class to create a valid editor result.
     *
     * @param status A [ExportStatus]
     */
    class ResultBuilder(val status: ExportStatus, val intent: Intent = Intent()) {
        // This must stay above the result property, because initializers run in declaration order.
        // If the flag is put after it, the EditorSDKResult constructor throws.
        init {
            intent.putExtra("IS_IMGLY_RESULT", true)
        }

        val result: EditorSDKResult = EditorSDKResult(intent).apply {
            // The builder's result does not release the settings list when it is finalized. Only
            // results that wrap a received intent do.
            releaseOnFinalize = false
            setStatus(status)
        }

        // A null argument is ignored, so any value set earlier stays in the intent.
        fun setSourceUri(sourceUri: Uri?) {
            sourceUri?.let {
                result.sourceUri = it
            }
        }

        fun setResultUri(resultUri: Uri?) {
            resultUri?.let {
                result.resultUri = it
            }
        }

        fun setProduct(product: ConfigType) {
            result.setProduct(product)
        }

        fun setSettingsList(settingsList: SettingsList) {
            result.writeSettingsList(settingsList)
        }
    }

    fun setProduct(product: ConfigType) {
        IntentExtras.set(intent, productKey.key, ConfigType::class, product)
    }

    fun setStatus(status: ExportStatus) {
        IntentExtras.set(intent, resultStatusKey.key, ExportStatus::class, status)
    }

    private fun fetchSettingsList(): SettingsList {
        return readSettingsList()
    }
}
