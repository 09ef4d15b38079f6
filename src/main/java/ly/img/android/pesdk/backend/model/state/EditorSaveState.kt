/*
 * Resolves the export format and output destination for an editor export, then drives the export
 * itself, either through an attached editor view or by rendering on the GL thread. A caller first
 * runs startExportToOutput to pick resultUri, then exportBackground, or exportInBackground, which
 * wraps a lambda in CallbackAdapter, to start rendering. isExporting is the shared flag:
 * exportBackground sets it, notifyExportDone clears it, and the headless GL loop keeps rendering
 * frames until that happens. The export callback reaches the caller on a background thread,
 * through notifyExportDone when a view exists and through FinishExportTask otherwise.
 */
package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.content.Context
import android.net.Uri
import config.OperatorConfig
import config.ConfigType
import java.io.File
import java.io.IOException
import ly.img.android.opengl.canvas.GlThreadUtils
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.RoxRenderer
import ly.img.android.pesdk.backend.operator.rox.saver.Saver
import ly.img.android.pesdk.utils.ClassArrayLoader
import ly.img.android.pesdk.utils.DebugLog
import ly.img.android.pesdk.utils.ExportUtils
import ly.img.android.pesdk.utils.ThreadUtils
import constant.ExportFormat
import constant.OutputType

class EditorSaveState : ImglyState() {

    /**
     * Volatile because notifyExportDone may clear it on another thread while the headless render
     * loop in exportBackground polls it; without that the loop might not see the change.
     */
    @Volatile
    var isExporting = false
        private set

    var saver: Saver? = null

    var resultUri: Uri? = null

    /**
     * Set only when an editor view handles the export; the background task in notifyExportDone
     * delivers it and then sets it to null.
     */
    private var callback: ExportCallback? = null

    /**
     * Caches the resolved format. It starts as AUTO so the first exportFormat call resolves it,
     * and clearExportState sets it to null so the next call rereads SaveSettings.
     */
    private var formatValue: ExportFormat? = ExportFormat.AUTO

    fun exportFormat(): ExportFormat {
        var format = formatValue ?:
                getStateFromProvider(SaveSettings::class).exportFormat
        // AUTO follows the loaded source: a PNG image gives PNG, JPEG gives JPEG, GIF gives PNG,
        // and any other format or a missing image source gives JPEG; a non-image source gives MP4.
        if (format == ExportFormat.AUTO) {
            val loadState = getStateModel(LoadState::class.java)
            format = if (loadState.sourceType == LoadState.SourceType.IMAGE) {
                when (loadState.imageSource?.imageFormat ?: ImageFileFormat.UNSUPPORTED) {
                    ImageFileFormat.PNG -> ExportFormat.IMAGE_PNG
                    ImageFileFormat.JPEG -> ExportFormat.IMAGE_JPEG
                    ImageFileFormat.GIF -> ExportFormat.IMAGE_PNG
                    else -> ExportFormat.IMAGE_JPEG
                }
            } else {
                ExportFormat.VIDEO_MP4
            }

            // A preview-only editor exports PNG, overriding the choice above even for a video
            // source.
            val previewOnly = getStateFromProvider(EditorShowState::class).isPreviewOnly
            if (previewOnly) {
                format = ExportFormat.IMAGE_PNG
            }
        }
        // The resolved format is cached, including one that was not AUTO, so later calls skip the
        // lookup until clearExportState.
        formatValue = format
        return format
    }

    /**
     * Every operation class listed by OperatorConfig, loaded recursively as RoxOperation
     * subclasses, for the headless renderer.
     */
    fun operationClasses(): Array<Class<out RoxOperation>> =
            ClassArrayLoader.recursiveClassArrayLoad(OperatorConfig.operatorClasses, RoxOperation::class.java)

    /**
     * Uses the non-short-circuit or, so every check runs. The result is true when any listed state
     * is present; for example, a FilterSettings state alone gives true. VideoCompositionSettings
     * only counts under ConfigType.VESDK, and TrimSettings is ignored when skipTrim is set.
     */
    fun needsRendering(skipTrim: Boolean): Boolean {
        val forVideoEditor = configType == ConfigType.VESDK

        return hasStateNamed("ly.img.android.pesdk.backend.model.state.TransformSettings") or
                hasStateNamed("ly.img.android.pesdk.backend.model.state.FilterSettings") or
                hasStateNamed("ly.img.android.pesdk.backend.model.state.FocusSettings") or
                hasStateNamed("ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings") or
                hasStateNamed("ly.img.android.pesdk.backend.model.state.AudioOverlaySettings") or
                hasStateNamed("ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings") or
                (forVideoEditor && hasStateNamed("ly.img.android.pesdk.backend.model.state.VideoCompositionSettings")) or
                (!skipTrim && hasStateNamed("ly.img.android.pesdk.backend.model.state.TrimSettings")) or
                containsSettings(LayerListSettings::class.java)
    }

    // Hands the result to a pending export callback and finishes the export.
    fun notifyExportDone() {
        if (callback != null) {
            // Source, result and handler are copied into locals here, so the background task
            // reports the values of this moment.
            val sourceUri = getStateModel(LoadSettings::class.java).source
            val resultUri = resultUri
            val finalStateHandler = handler
            ThreadUtils.runInBackground(object : ThreadUtils.ThreadTask() {
                override fun run() {
                    callback?.onExportFinished(finalStateHandler, sourceUri, resultUri)
                    callback = null
                }
            })
        }
        // Clearing the flag is what ends the render loop in the headless branch of
        // exportBackground.
        isExporting = false
        val resultUri = resultUri
        // A gallery export is finished only once a result URI exists.
        if (getStateFromProvider(SaveSettings::class).outputType == OutputType.GALLERY_URI && resultUri != null) {
            ExportUtils.finishGalleryExport(resultUri)
        }
        markChanged("EditorSaveState.EXPORT_DONE")
    }

    fun startExportToOutput(activity: Activity, onError: () -> Unit, onSuccess: () -> Unit) {
        // Clears the previous result and cached format first, so the format below is resolved
        // afresh from the current settings.
        clearExportState()

        val settingState = getStateFromProvider(SaveSettings::class)
        when (settingState.outputType) {
            OutputType.TEMP -> {
                val exportType = exportFormat().fileExtension()
                try {
                    // The format's file extension becomes the temp file's suffix, giving a name
                    // that starts with imgly_ and ends with that extension; if creation fails,
                    // onError is called instead.
                    resultUri = Uri.fromFile(File.createTempFile("imgly_", exportType))
                    onSuccess()
                } catch (e: IOException) {
                    e.printStackTrace()
                    onError()
                }
            }
            OutputType.USER_URI -> {
                // The configured URI is used as is, and onSuccess runs even if it is null.
                resultUri = settingState.outputUri
                onSuccess()
            }
            OutputType.GALLERY_URI -> {
                // Completes asynchronously in the callback. The folder defaults to an empty
                // string, and the name defaults to the current time in milliseconds before
                // placeholders are resolved; a null URI counts as failure.
                ExportUtils.exportToGallery(activity, exportFormat(), settingState.outputFolder
                        ?: "", SaveSettings.getPlaceholderResolver().invoke(settingState.outputName ?: System.currentTimeMillis().toString())) { uri ->
                    resultUri = uri
                    if (resultUri == null) onError() else onSuccess()
                }
            }
            else -> {
            }
        }
    }

    fun clearExportState() {
        resultUri = null
        formatValue = null
    }

    fun exportBackground(context: Context?, callback: ExportCallback, progressListener: ProgressState.ProgressListener?) {
        val editorView = getStateModel(EditorShowState::class.java).editorView
        // The callback is in place before the export starts, since a frame the view is drawing
        // already may finish it.
        this.callback = if (editorView != null) callback else null
        isExporting = true
        markChanged("EditorSaveState.EXPORT_START")

        if (editorView != null) {
            progressListener?.let { getStateModel(ProgressState::class.java).setProgressListener(it) }
            editorView.requestRender()
        } else {
            // No view will call notifyExportDone() with this callback, so FinishExportTask
            // delivers it instead.
            // The loop below blocks the GL thread until isExporting is cleared, so it must not be
            // entered from that thread.
            ThreadUtils.assertNotGlThread()
            GlThreadUtils.runOnGlThread(Runnable {
                // Reuses the attached state handler, or else builds a new one from the attached
                // parent, which must be a SettingsList.
                val handler = handler ?: StateHandler(context, attachedParent as SettingsList)

                handler[LoadState::class].loadSource()
                // With no view in this branch, a fixed 1000 by 1000 crop rect is set before
                // rendering.
                handler[EditorShowState::class].setCropRect(0, 0, 1000, 1000)

                val renderer = RoxRenderer(handler, true)
                val operationArray = operationClasses()
                renderer.setOperations(*operationArray)

                progressListener?.let { handler[ProgressState::class].setProgressListener(it) }

                handler[ProgressState::class].start()
                DebugLog.log("Renderer", "start rendering")
                // Render frames until the export has been marked as done.
                do {
                    // The do-while renders at least one frame even if isExporting was already
                    // cleared.
                    DebugLog.log("Renderer", "render frame")
                    renderer.render(false)
                    DebugLog.log("Renderer", "after render frame")
                } while (isExporting)
                DebugLog.log("Renderer", "render done")

                val sourceUri = handler[LoadSettings::class].source
                // Read after the loop, so it reflects any result URI set while rendering.
                val resultUri = resultUri
                ThreadUtils.runInBackground(FinishExportTask(callback, handler, sourceUri, resultUri))
            })
        }

    }

    /**
     * Wraps the lambda in CallbackAdapter and exports without a progress listener.
     */
    fun exportInBackground(context: Context?, callback: (StateHandler, Uri?, Uri?) -> Unit) {
        exportBackground(context, CallbackAdapter(callback), null)
    }

    /**
     * Delivers the headless export result, then calls ThreadUtils.releaseThread once the callback
     * has returned.
     */
    internal class FinishExportTask(
        private val callback: ExportCallback,
        private val handler: StateHandler,
        private val sourceUri: Uri?,
        private val resultUri: Uri?
    ) : ThreadUtils.ThreadTask() {
        override fun run() {
            callback.onExportFinished(handler, sourceUri, resultUri)

            ThreadUtils.releaseThread()
        }
    }

    /**
     * Receives the state handler, the loaded source URI and the export result URI; either URI may
     * be null.
     */
    interface ExportCallback {
        fun onExportFinished(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?)
    }
}
