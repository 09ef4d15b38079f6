/*
 * Draws a text bubble with a pointed thumb on its bottom edge and places it above a point of an
 * anchor view. The companion's create adds a new instance to the anchor's root content view and
 * records the anchor, and positionAt or showTextAt must then be called to place it. positionAt
 * reads the screen locations of the anchor and the tooltip, clamps the bubble horizontally to the
 * display width, and moves the thumb by the clamped amount so the tip still points at the
 * requested x. The path is rebuilt whenever the size or thumb offset changes, and onDraw fills it
 * beneath the text.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.utils.ClassArrayLoader
import ly.img.android.pesdk.utils.MathHelper
import app.ColorRes as ColorIds
import kotlin.math.roundToInt

/**
 * A floating tooltip bubble that hangs above anchor views.
 * Displays text in a rectangular speech-bubble shape with a downward-pointing arrow/thumb.
 * Can be attached to a ViewGroup and dynamically positioned above any anchor View.
 */
class BubbleTooltipView(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), StateHandlerBindable {

  override var stateHandler: StateHandler

  private var parentView: ViewGroup? = null
  private var anchorView: View? = null
  /**
   * Shift of the thumb tip from the bubble's horizontal center, in pixels; it is changed only
   * through setOffsetThumbX so that the path gets rebuilt.
   */
  private var thumbOffsetX: Float = 0f
  /**
   * Requested x after clamping, measured from the anchor's left edge on screen.
   */
  private var clampedX: Float = 0f
  private var pointerY: Float = 0f
  /**
   * Converts the dp sizes of the padding, body band and thumb into pixels.
   */
  private var density: Float = 0f

  private val bubblePath = Path()
  private var bubblePaint = Paint().also { paint ->
    paint.isAntiAlias = true
    // The companion's backgroundColor is read once here, so changing it later affects only
    // tooltips created afterwards.
    paint.color = ClassArrayLoader.getColor(context, backgroundColor, null)
  }

  // Reusable position arrays to avoid allocations
  private val anchorLocation = intArrayOf(0, 0)
  private val viewLocation = intArrayOf(0, 0)
  /**
   * getScreenMaxPos fills and returns this same array, so every caller shares it.
   */
  private val screenSize = intArrayOf(0, 0)

  init {
    density = context.resources.displayMetrics.density
    // In the layout editor preview no context handler exists, so a fresh StateHandler is made
    // instead.
    stateHandler = if (!isInEditMode) StateHandler.findInViewContext(context) else StateHandler(context)
    setWillNotDraw(false)
    // The bottom padding is larger so the text clears the band reserved for the thumb; at density
    // 2 the padding is 20, 10, 20, 30 px.
    setPadding(
      (10.0f * density).roundToInt(),
      (5.0f * density).roundToInt(),
      (10.0f * density).roundToInt(),
      (15.0f * density).roundToInt()
    )
    setTextColor(ClassArrayLoader.getColor(context, textColor, null))
  }

  @Synchronized
  private fun rebuildPath() {
    // The corners are drawn square; this value only sets how far above the bottom the body ends
    // and the thumb begins.
    val cornerRadius = 10.0f * density
    val thumbWidth = 20.0f * density
    // Example: width 200 and thumbOffsetX -30 put the tip at x 70, with the thumb's base running
    // from 60 to 80.
    val centerX = (width / 2.0f) + thumbOffsetX

    bubblePath.also { path ->
      path.reset()
      path.moveTo(0.0f, 0.0f)
      path.lineTo(width.toFloat(), 0.0f)
      path.lineTo(width.toFloat(), height - cornerRadius)
      val halfThumb = thumbWidth / 2.0f
      // Only the two base points are clamped to 0..width; the tip at centerX is not clamped.
      path.lineTo(MathHelper.clampFloat(centerX + halfThumb, 0.0f, width.toFloat()), height - cornerRadius)
      path.lineTo(centerX, height.toFloat())
      path.lineTo(MathHelper.clampFloat(centerX - halfThumb, 0.0f, width.toFloat()), height - cornerRadius)
      path.lineTo(0.0f, height - cornerRadius)
      path.lineTo(0.0f, 0.0f)
      path.close()
    }
  }

  private fun getScreenMaxPos(): IntArray {
    val out = screenSize
    val metrics = context.resources.displayMetrics
    out[0] = metrics.widthPixels
    out[1] = metrics.heightPixels
    return out
  }

  /** Remove this tooltip from its parent and clear references. */
  fun detach() {
    setHangIn(null)
    anchorView = null
  }

  /** Show text at the given position relative to the anchor view. */
  fun showTextAt(text: String, x: Float, y: Float) {
    setText(text)
    positionAt(x, y)
  }

  /** Position this tooltip at the given coordinates relative to the anchor. */
  fun positionAt(x: Float, y: Float) {
    // With no anchor, anchorLocation keeps its previous values, which start at 0,0.
    anchorView?.getLocationOnScreen(anchorLocation)
    getLocationOnScreen(viewLocation)

    val screenSize = getScreenMaxPos()
    // Keeps the bubble's center at least half its width from both screen edges. Example: anchor at
    // screen x 50, width 100, screen 1080 gives bounds 0..980, so x -20 becomes 0.
    clampedX = MathHelper.clampFloat(
      x,
      0.0f - anchorLocation[0] + width / 2.0f,
      screenSize[0] - width / 2.0f - anchorLocation[0]
    )
    pointerY = y
    // The clamped amount goes to the thumb, so the tip stays at the requested x.
    setOffsetThumbX(x - clampedX)

    // Both this.x and the screen location include the current translation, so it cancels out and
    // leaves the anchor's position in the parent's coordinates.
    val baseX = this.x - viewLocation[0] + anchorLocation[0]
    val baseY = this.y - viewLocation[1] + anchorLocation[1]
    translationX = clampedX + baseX - width / 2.0f
    // Puts the bubble's bottom edge, where the thumb tip is, at y below the anchor's top.
    translationY = y + baseY - height
  }

  private fun setHangIn(parent: ViewGroup?) {
    // The tooltip leaves its previous parent before it is added to the new one; -2 is
    // WRAP_CONTENT.
    parentView?.removeView(this)
    parentView = parent
    parent?.addView(this, ViewGroup.LayoutParams(-2, -2))
  }

  private fun setOffsetThumbX(offset: Float) {
    if (offset == thumbOffsetX)
      return
    thumbOffsetX = offset
    rebuildPath()
  }

  override fun onDraw(canvas: Canvas) {
    // The bubble is drawn before super so the text is painted on top of it.
    canvas.drawPath(bubblePath, bubblePaint)
    super.onDraw(canvas)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    rebuildPath()
  }

  companion object {
    @JvmField var backgroundColor: Int = ColorIds.tooltipBackground
    @JvmField var textColor: Int = ColorIds.tooltipText

    @JvmStatic
    fun obtain(anchor: View): BubbleTooltipView = create(anchor)

    /**
     * Creates a new tooltip view anchored to the given view.
     * @param anchor the view to anchor this tooltip above
     * @param text optional initial text content
     */
    fun create(anchor: View, text: String? = null): BubbleTooltipView {
      // If the root has no content view, the tooltip is created but stays unattached.
      val parent = anchor.rootView.findViewById<ViewGroup>(android.R.id.content)
      return BubbleTooltipView(anchor.context).also {
        it.setText(text ?: "")
        it.setHangIn(parent)
        // positionAt needs this anchor to compute screen offsets.
        it.anchorView = anchor
      }
    }
  }
}
