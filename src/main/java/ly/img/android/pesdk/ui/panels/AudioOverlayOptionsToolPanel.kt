/*
 * Lets the user choose an audio file to play over the video, remove it, and set its mix level. All
 * changes go straight into AudioOverlaySettings. Because that class is the panel's history
 * setting, leaving with revert restores the state from when the panel opened. Choosing a file
 * starts a system content picker and stores the result only when it returns a uri.
 */
package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.Keep
import config.Feature
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.ImgLyContext
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.ImageItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * The audio overlay: a sound chosen from the device plays over the video. The level slider mixes it with the
 * video's own sound, from the video's sound alone (-1) through both at full volume (0) to the overlay alone (1).
 */
@Keep
open class AudioOverlayOptionsToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
  /**
   * Both the slider and the option list write to this object.
   */
  private val audioOverlaySettings: AudioOverlaySettings = stateHandler[AudioOverlaySettings::class]

  override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_audio_overlay

  /**
   * Makes attach snapshot the overlay and level, so a cancel restores them.
   */
  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(AudioOverlaySettings::class.java)

  /**
   * Reports AUDIO as the feature this panel needs.
   */
  override fun feature(): Feature = Feature.AUDIO

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)
    panelView.findViewById<AdjustSlider>(R.id.imgly_audio_level_slider).apply {
      setMin(-1f)
      // The range matches the mix the class comment describes, from -1 to 1.
      setMax(1f)
      value = audioOverlaySettings.audioLevel
      // Every change is written at once and adds no history step. It is kept or reverted only as
      // part of the panel's end state.
      setChangeListener { _, value, _ -> audioOverlaySettings.audioLevel = value }
    }
    val optionAdapter = ItemAdapter()
    optionAdapter.setData(listOf(
      ImageItem(OPTION_CHOOSE, R.string.imgly_audio_overlay_choose, ImageSource.create(R.drawable.imgly_icon_tool_audio)),
      ImageItem(OPTION_REMOVE, R.string.imgly_audio_overlay_remove, ImageSource.create(R.drawable.imgly_icon_delete))
    ))
    optionAdapter.setOnItemClickListener {
      // A clicked item that is not an OptionItem, or that has any other id, does nothing.
      when ((it as? OptionItem)?.id) {
        // The activity is the EditorActivity returned by getActivity, passed here as an
        // ImgLyContext.
        OPTION_CHOOSE -> chooseAudio(activity)
        OPTION_REMOVE -> audioOverlaySettings.audioOverlay = null
      }
    }
    panelView.findViewById<HorizontalListView>(R.id.imgly_option_list).adapter = optionAdapter
  }

  private fun chooseAudio(imgLyContext: ImgLyContext) {
    // Asks the system for any content with an audio MIME type.
    imgLyContext.launchForResult(Intent(Intent.ACTION_GET_CONTENT).setType("audio/*")) { resultCode, data ->
      val uri = data?.data
      // A cancelled pick, or a result without a uri, leaves the current overlay unchanged.
      if (resultCode == Activity.RESULT_OK && uri != null) {
        // Wraps the chosen uri in a temporary asset and sets it as the overlay.
        audioOverlaySettings.audioOverlay = AudioTrackAsset.createTemporaryAsset(null, AudioSource(uri), null, null, -1, null)
      }
    }
  }

  companion object {
    /**
     * These ids tie the two ImageItems above to the branches of the click handler.
     */
    private const val OPTION_CHOOSE = 0
    private const val OPTION_REMOVE = 1
  }
}
