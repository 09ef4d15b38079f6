package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import config.ConfigType
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UIConfigScreenOrientation
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.pesdk.ui.widgets.EditorRootView

/**
 * The editor. Its Intent carries the [SettingsList] under [EXTRA_SETTINGS_LIST]; the editor
 * loads the source its LoadSettings name, shows the main menu, and on accept exports and finishes
 * with a result that [EditorSDKResult] reads. Cancel finishes with RESULT_CANCELED.
 */
open class EditorActivity : AppCompatActivity(), ImgLyContext {

  override lateinit var stateHandler: StateHandler
  private lateinit var settingsList: SettingsList

  /** The video editor's sound: the composition's at the preview time, while the video plays. */
  private var audioPlayer: AudioSourcePlayer? = null

  private var resultCallback: ImgLyContext.ResultCallback? = null
  private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    val callback = resultCallback
    resultCallback = null
    callback?.onResult(result.resultCode, result.data)
  }

  val editorRootView: EditorRootView
    get() = findViewById(R.id.imgly_root)

  override fun onCreate(savedInstanceState: Bundle?) {
    @Suppress("DEPRECATION")
    settingsList = intent.getParcelableExtra(EXTRA_SETTINGS_LIST)!!
    stateHandler = StateHandler(this, settingsList)
    val theme = stateHandler[UiConfigTheme::class].theme
    setTheme(if (theme != 0) theme else R.style.Theme_Imgly)
    super.onCreate(savedInstanceState)

    // Made before the views, so its title is set before the title bar reads it.
    stateHandler[UiState::class]
    setContentView(R.layout.imgly_activity_editor)
    stateHandler.register(this)
    if (stateHandler.configType == ConfigType.VESDK) {
      audioPlayer = AudioSourcePlayer(stateHandler, AudioCompositionPCMData(stateHandler), usePreviewTime = true, listenToGlobalMuteState = true)
    }
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() = onCancelClicked()
    })

    stateHandler[LoadState::class].loadSource()
    stateHandler[UiStateMenu::class].openMainMenu()
  }

  override fun onResume() {
    super.onResume()
    audioPlayer?.onAppResume()
  }

  override fun onPause() {
    audioPlayer?.onAppPause()
    super.onPause()
  }

  override fun onDestroy() {
    audioPlayer?.release()
    stateHandler.unregister(this)
    super.onDestroy()
  }

  override fun launchForResult(intent: Intent, callback: ImgLyContext.ResultCallback) {
    resultCallback = callback
    resultLauncher.launch(intent)
  }

  /**
   * Applies the active tool, or exports from the editor's base.
   */
  open fun onAcceptClicked() {
    val menuState = stateHandler[UiStateMenu::class]
    if (menuState.panels.size > 1) {
      menuState.leaveCurrentTool(false)
    } else {
      export()
    }
  }

  /**
   * Drops the active tool's changes, or closes the editor without a result from its base: with
   * edits, once the user confirms it if UiConfigMainMenu asks for that.
   */
  open fun onCancelClicked() {
    val menuState = stateHandler[UiStateMenu::class]
    if (menuState.panels.size > 1) {
      menuState.goBack()
    } else if (stateHandler[UiConfigMainMenu::class].showConfirmCloseDialog &&
        stateHandler[HistoryState::class].canUndo(AbstractToolPanel.GLOBAL_HISTORY_LEVEL)) {
      // A cancel while the question shows answers it as its cancel: the editor stays.
      if (!ConfirmPopupView.dismissExisting(editorRootView)) {
        ConfirmPopupView(this).setCallback { if (it) close() }.show(editorRootView, getString(R.string.imgly_confirm_close))
      }
    } else {
      close()
    }
  }

  private fun close() {
    setResult(Activity.RESULT_CANCELED)
    finish()
  }

  private fun export() {
    val saveState = stateHandler[EditorSaveState::class]
    saveState.startExportToOutput(this, onError = {}, onSuccess = {
      saveState.exportBackground(this, object : EditorSaveState.ExportCallback {
        override fun onExportFinished(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?) {
          runOnUiThread { finishWithResult(sourceUri, resultUri) }
        }
      }, null)
    })
  }

  private fun finishWithResult(sourceUri: Uri?, resultUri: Uri?) {
    val result = EditorSDKResult.ResultBuilder(EditorSDKResult.ExportStatus.EXPORT_DONE)
    result.setProduct(stateHandler.configType)
    result.setSourceUri(sourceUri)
    result.setResultUri(resultUri)
    result.setSettingsList(settingsList)
    setResult(Activity.RESULT_OK, result.intent)
    finish()
  }

  /**
   * Applies the orientation that UIConfigScreenOrientation asks for.
   */
  open fun applyScreenOrientation() {
    val config = stateHandler[UIConfigScreenOrientation::class]
    requestedOrientation = if (config.mode == UIConfigScreenOrientation.Mode.MANIFEST) {
      config.manifestValue ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    } else {
      config.mode.value
    }
  }

  companion object {
    const val EXTRA_SETTINGS_LIST = "SETTINGS_LIST"
  }
}
