/*
 * Tracks the editor's loaded input. Once the editor show state reports ready, a background thread
 * reads the URI from LoadSettings, probes it as an image and then as a video, and records the
 * resulting source type. The image source is returned only under the PESDK configuration and the
 * video source only under VESDK, so a getter can return null even after a successful load. Results
 * are announced through change events such as IS_READY, SOURCE_INFO and the error events. The
 * loadingStarted flag keeps repeated ready notifications from starting overlapping loads.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import geometry.Size
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils
import config.ConfigType

/**
 * LoadState contains the information about the loaded source as [ImageSource] or [VideoSource].
 */
open class LoadState : ImglyState() {
    /**
     * The stored value is kept, but the getter hides it unless the configuration type is PESDK.
     */
    var imageSource: ImageSource? = null
        get() {
            return field?.takeIf {
                configType == ConfigType.PESDK
            }
        }
        private set
    var videoSource: VideoSource? = null
        get() = field?.takeIf {
            configType == ConfigType.VESDK
        }
        private set
    /**
     * Resolved lazily, so the state model is looked up only on first use in loadSource.
     */
    private val loadSettings: LoadSettings by lazy { getStateModel(LoadSettings::class.java) }
    private var loadingStarted: Boolean = false

    /**
     * Uses the image size first, then the rotated size from the video format info, which is
     * queried on every read, and falls back to Size.EMPTY.
     */
    val sourceSize: Size
        get() {
            return imageSource?.size ?: videoSource?.fetchFormatInfo()?.rotatedSize
            ?: Size.EMPTY
        }
    var sourceType: SourceType = SourceType.UNKNOWN
        private set

    /**
     * trigger errors depending on state
     */
    private fun checkSourceErrors() {
        // The two checks are independent. A BROKEN source under PESDK or VESDK is also
        // unsupported, since BROKEN is neither IMAGE nor VIDEO, so both error events fire.
        if (sourceType == SourceType.BROKEN) markChanged("LoadState.SOURCE_IS_BROKEN")

        if (isSourceUnsupported) {
            markChanged("LoadState.SOURCE_IS_UNSUPPORTED")
        }
    }

    /**
     * Is the source broken.
     *
     * @return `true` if broken
     */
    open fun isBroken(): Boolean {
        return sourceType == SourceType.BROKEN
    }

    /**
     * Is the source type known.
     *
     * @return `true` if type known
     */
    open fun isSourceKnown(): Boolean {
        return sourceType != SourceType.UNKNOWN
    }

    /**
     * Is the source type not the one of the current configuration.
     */
    val isSourceUnsupported: Boolean
        get() {
            // Under any other configuration type both conditions are false; under PESDK a
            // MOTION_PHOTO type still counts as unsupported.
            val unsupportedImage = configType == ConfigType.PESDK && sourceType != SourceType.IMAGE
            val unsupportedVideo = configType == ConfigType.VESDK && sourceType != SourceType.VIDEO
            return unsupportedImage || unsupportedVideo
        }

    /**
     * Loads the source and detects its type.
     *
     */
    open fun loadSource() {
        // With no URI the source is BROKEN: IS_READY and the error events fire, and a later
        // onEditorShown may start a new load.
        val uri: Uri = loadSettings.source ?: run {
            sourceType = SourceType.BROKEN
            loadingStarted = false
            markChanged("LoadState.IS_READY")
            checkSourceErrors()
            return
        }

        val imageSource = ImageSource.create(uri)
        if (imageSource.isSupportedImage) {
            this.imageSource = imageSource

            sourceType = SourceType.IMAGE
        }


        // The imageSource getter returns null outside PESDK, so under VESDK the URI is always
        // probed as video, even after it was classified as IMAGE. If format info is found there,
        // the type becomes VIDEO.
        if (this.imageSource == null) {
            val videoSource = VideoSource.create(uri)

            if (videoSource.fetchFormatInfo() != null) {
                this.videoSource = videoSource
                sourceType = SourceType.VIDEO
            }
            this.videoSource = videoSource
        }
        // Cleared so that a later ready editor state can start a new load.
        loadingStarted = false
        // For example, a URI that is neither a supported image nor a video with format info ends
        // up BROKEN.
        if (sourceType == SourceType.UNKNOWN) {
            sourceType = SourceType.BROKEN
        }

        markChanged("LoadState.IS_READY")
        checkSourceErrors()
    }


    /**
     * loadingStarted is set on the calling thread before the worker starts, so a second ready
     * notification during a load is ignored. SOURCE_INFO is always signalled after loadSource's
     * IS_READY.
     */
    protected open fun onEditorShown(editorShowState: EditorShowState) {
        if (editorShowState.isReady() && !loadingStarted) {
            loadingStarted = true

            val name: String = "ImageSourcePathLoad" + System.identityHashCode(null)
            object : ThreadUtils.NamedThreadTask(name) {
                override fun run() {
                    loadSource()
                    markChanged("LoadState.SOURCE_INFO")
                }
            }.start()
        }
    }

    fun onSourcePreloaded() {
        markChanged("LoadState.SOURCE_PRELOADED")
    }

    /**
     * Signals the error event without changing sourceType, so isBroken() is unaffected.
     */
    fun onSourceBroken() {
        markChanged("LoadState.SOURCE_IS_BROKEN")
    }
    enum class SourceType {
        UNKNOWN, BROKEN, IMAGE, VIDEO, MOTION_PHOTO
    }
}
