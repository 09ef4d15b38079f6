/*
 * Checks image and text stickers on the fixture's editor. A one-finger drag moves them, and a
 * two-finger spread-and-turn scales and rotates them. A locked sticker does not move, and a tap
 * selects an unselected sticker without moving it.
 */
package ly.img.android.pesdk.backend.layer

import android.os.SystemClock
import android.view.MotionEvent
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.TextStickerConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpriteLayerTest {
  private val editor = EditorFixture()

  @After
  fun release() = editor.release()

  /**
   * Reads the view first so the editor is laid out before the layer is added and selected.
   */
  private fun select(settings: SpriteLayerSettings) {
    editor.view
    editor.handler[LayerListSettings::class.java].addLayerAndSelect(settings)
  }

  /** Two fingers at 400, 250 and 600, 250 that spread to twice their distance and turn a quarter. */
  private fun pinchAndTurn() {
    val downTime = SystemClock.uptimeMillis()
    // Builds one event with a pointer for each x, y pair, with ids 0, 1, … and finger tool type.
    fun event(time: Long, action: Int, vararg points: Float): MotionEvent {
      val ids = Array(points.size / 2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
      val coords = Array(points.size / 2) { MotionEvent.PointerCoords().apply { x = points[it * 2]; y = points[it * 2 + 1] } }
      // The trailing arguments are meta state, button state, x/y precision 1, device id, edge
      // flags, source and flags, all neutral.
      return MotionEvent.obtain(downTime, downTime + time, action, ids.size, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }
    editor.touch(event(0, MotionEvent.ACTION_DOWN, 400f, 250f))
    // The pointer index 1 is shifted into the action bits, so the second finger goes down at 600,
    // 250 while the first stays at 400, 250.
    editor.touch(event(100, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400f, 250f, 600f, 250f))
    // Every move puts the fingers at 500, 50 and 500, 450. That is 400 px apart instead of 200,
    // and on a vertical line instead of a horizontal one, so the spread is twice and the turn is a
    // quarter. No UP follows.
    for (step in 1..30) editor.touch(event(100L + step * 20, MotionEvent.ACTION_MOVE, 500f, 50f, 500f, 450f))
  }

  @Test
  fun anImageStickerMovesScalesAndTurnsByTouch() {
    val asset = ImageStickerAsset("imgly_sticker_test", ImageSource.create(R.drawable.imgly_icon_focus_rotate))
    val sticker = editor.handler.createSettingsModel(ImageStickerLayerSettings::class.java, asset)
    select(sticker)
    // The size before any gesture, to compare after the pinch.
    val size = sticker.clampedStickerSize

    // The sticker starts centred and the drag moves it by 100, 50. That gives 0.5 + 100/1000 = 0.6
    // and 0.5 + 50/500 = 0.6.
    editor.drag(500f, 250f, 550f, 250f, 600f, 300f)
    assertEquals(0.6, sticker.getNormalizedX(), 1e-4)
    assertEquals(0.6, sticker.getNormalizedY(), 1e-4)

    pinchAndTurn()
    assertEquals(90f, sticker.getRotation(), 0.01f)
    // Twice the finger distance is expected to grow the size by more than half.
    assertTrue(sticker.clampedStickerSize > size * 1.5)
  }

  @Test
  fun aLockedStickerStaysWhereItIs() {
    val sticker = editor.handler.createSettingsModel(ImageStickerLayerSettings::class.java, ImageStickerAsset("imgly_sticker_test", ImageSource.create(R.drawable.imgly_icon_focus_rotate)))
    select(sticker)
    // The lock is set after selection, so the sticker is selected but must not follow the drag.
    sticker.setLocked(true)

    editor.drag(500f, 250f, 550f, 250f, 600f, 300f)
    assertEquals(0.5, sticker.getNormalizedX(), 1e-4)
    assertEquals(0.5, sticker.getNormalizedY(), 1e-4)
  }

  @Test
  fun aTapSelectsAStickerWithoutMovingIt() {
    val sticker = editor.handler.createSettingsModel(ImageStickerLayerSettings::class.java, ImageStickerAsset("imgly_sticker_test", ImageSource.create(R.drawable.imgly_icon_focus_rotate)))
    editor.view
    // The sticker is added without being selected, so only the tap can select it.
    val layers = editor.handler[LayerListSettings::class.java].apply { addLayer(sticker) }
    // Four values give DOWN then UP at the same point.
    editor.drag(500f, 250f, 500f, 250f)
    assertSame(sticker, layers.selected)
    assertEquals(0.5, sticker.getNormalizedX(), 1e-4)
  }

  @Test
  fun aTextMovesScalesAndTurnsByTouch() {
    val text = editor.handler.createSettingsModel(TextLayerSettings::class.java, TextStickerConfig.NO_CONFIG.clone().apply { this.text = "Hello" })
    select(text)
    val size = text.getStickerTextSize()

    // A move of −100, −50 gives 0.5 − 0.1 = 0.4 and 0.5 − 0.1 = 0.4.
    editor.drag(500f, 250f, 450f, 250f, 400f, 200f)
    assertEquals(0.4, text.getNormalizedX(), 1e-4)
    assertEquals(0.4, text.getNormalizedY(), 1e-4)

    pinchAndTurn()
    assertEquals(90f, text.getRotation(), 0.01f)
    assertTrue(text.getStickerTextSize() > size * 1.5)
  }
}
