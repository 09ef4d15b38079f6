/*
 * Starts `EditorActivity` under Robolectric from an edit intent, on a 40×30 PNG written to a temp
 * file. It then gives tests access to the state handler, the menu state and the active panel's
 * views, plus helpers to click list items and accept. The constructor writes the image and builds
 * a `SettingsList` whose `LoadSettings` source is that file. The caller's `configure` runs before
 * the intent is built, then the activity is set up and the looper idled. The image is deleted only
 * when `release` is called.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ContextProvider
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.EditorActivity
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * The editor as the gallery starts it, on a 40×30 image.
 */
class EditorRun(configure: (SettingsList) -> Unit = {}) {
  // Lives until `release` deletes it.
  private val image: File = File.createTempFile("editor", ".png")
  private val controller: ActivityController<EditorActivity>

  init {
    Robolectric.setupContentProvider(ContextProvider::class.java)
    // The bitmap's pixels are never set, so the image is all transparent.
    image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val settingsList = SettingsList()
    settingsList.getSettings(LoadSettings::class.java).source = Uri.fromFile(image)
    // Runs after the source is set and before the list goes into the intent, so the caller can
    // change or override any setting the editor receives.
    configure(settingsList)
    val intent = Intent(Intent.ACTION_EDIT).setClass(RuntimeEnvironment.getApplication(), EditorActivity::class.java)
      .putExtra(EditorActivity.EXTRA_SETTINGS_LIST, settingsList)
    // `setup()` takes the activity through create, start and resume and makes it visible.
    controller = Robolectric.buildActivity(EditorActivity::class.java, intent).setup()
    // Lets the work posted during startup, such as the image load, run before the image rect is
    // set.
    idle()
    // Here the editor view gets no size, so the loaded image's size is not passed on to the stage.
    stateHandler[EditorShowState::class].setImageRect(Rect(0, 0, 40, 30))
  }

  // These getters read through the controller on every call, so they always give the current
  // activity and its state.
  val activity: EditorActivity get() = controller.get()
  val stateHandler: StateHandler get() = activity.stateHandler
  val menuState: UiStateMenu get() = stateHandler[UiStateMenu::class]

  // Advances the main looper by one second and runs every task that falls due in that time.
  fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

  // Throws if no panel is active; the cast to `T` is unchecked, so a wrong type fails only where
  // the view is used.
  fun <T : View> view(id: Int): T = menuState.activePanel!!.toolView.findViewById(id)

  /**
   * Clicks the first item of the active panel's list that matches.
   */
  fun clickItem(listId: Int, matches: (AdapterItem) -> Boolean) {
    val list = view<RecyclerView>(listId)
    // An unmeasured RecyclerView binds no view holders; laying it out at 4000×100 binds them, so
    // `findViewHolderForAdapterPosition` can find the item.
    list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 4000, 100)
    val adapter = list.adapter as ItemAdapter
    // Throws `NoSuchElementException` when no item matches.
    val position = (0 until adapter.itemCount).first { matches(adapter.getItem(it)) }
    // Throws if the matching item was not bound within the laid-out area.
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
  }

  fun accept() {
    activity.onAcceptClicked()
    idle()
  }

  fun release() {
    image.delete()
  }
}
