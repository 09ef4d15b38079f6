/*
 * Edits and draws a video trim range. Every read and write of the start, end and current times
 * goes through replaceable lambdas. By default these act on the selected composition part when one
 * is set, and otherwise on the editor's TrimSettings and VideoState. A touch down picks the thumb
 * nearest the touch, and later moves map x to time and apply it through moveTo. onDraw reads the
 * same getters, so the view shows whatever the setters stored. The StateHandler is resolved
 * lazily, and the view is registered with it only while attached.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToLong
import ly.img.android.R
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.MathHelper

/**
 * A timeline from the min to the max visible time across the width inside the padding. A start and an end thumb bound
 * the trimmed range and a line marks the current time. Dragging a thumb moves its bound, dragging inside the range moves
 * the range, a tap or a touch elsewhere seeks. It edits the TrimSettings, or the times of the clip given by [setSelectedVideo];
 * the set*InNanoseconds hooks give it other values to edit.
 */
open class TrimSlider @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

  /**
   * START and END move one bound, RANGE shifts both bounds and keeps the length, and CURRENT
   * seeks.
   */
  enum class DragThumb {
    START, RANGE, CURRENT, END
  }

  /**
   * The states the slider's colours follow, by their attribute (trim.ThemeKeys).
   */
  inner class ThemeReader {
    /**
     * Entries set to false stay in the map but are not reported as active.
     */
    private val states = LinkedHashMap<Int, Boolean>()

    fun set(key: Int, value: Boolean) {
      states[key] = value
      // refreshDrawableState makes onCreateDrawableState run again, so the range colour follows
      // the new state. invalidate then redraws with it.
      refreshDrawableState()
      invalidate()
    }

    fun setValue(key: Int, value: Boolean) = set(key, value)

    fun setValues(vararg values: Pair<Int, Boolean>) = values.forEach { set(it.first, it.second) }

    internal fun activeStates() = states.filterValues { it }.keys.toIntArray()
  }

  val themeReader = ThemeReader()

  /**
   * Lazy, so the lookup runs on first use and not in the constructor. trimSettings and videoState
   * resolve through it on their own first use.
   */
  private val handlerValue by lazy { StateHandler.findInViewContext(context) }
  private val trimSettings by lazy { handlerValue[TrimSettings::class.java] }
  private val videoState by lazy { handlerValue[VideoState::class.java] }

  private var selectedVideo: CompositionPart? = null
  private var checkLimits = true
  private var minVisibleTime: Long? = null
  private var maxVisibleTime: Long? = null

  /**
   * With a clip selected, its own start is used. Otherwise the trim settings' clamped start time
   * is used.
   */
  private var startTimeGetter: () -> Long = { selectedVideo?.startTime ?: trimSettings.clampedStartTime }
  private var startTimeSetter: (Long) -> Unit = { time -> selectedVideo?.let { it.startTime = time } ?: trimSettings.setStartTime(time) }
  private var endTimeGetter: () -> Long = { selectedVideo?.endTime ?: trimSettings.endTime }
  private var endTimeSetter: (Long) -> Unit = { time -> selectedVideo?.let { it.endTime = time } ?: trimSettings.setEndTime(time) }
  /**
   * With a clip selected, the global preview time is converted to a time relative to the clip. The
   * setter maps the time back with mapTime before seeking, and returns its input unchanged.
   */
  private var currentTimeGetter: () -> Long = { selectedVideo?.getRelativeTime(videoState.previewTime) ?: videoState.previewTime }
  private var currentTimeSetter: (Long) -> Long = { time ->
    videoState.seekTo(selectedVideo?.mapTime(time) ?: time)
    time
  }
  /**
   * A clip gets its start and then its end, computed as start plus duration. Without a clip, a
   * single setTrimRange call in nanoseconds is made.
   */
  private var startAndDurationSetter: (Long, Long) -> Unit = { start, duration ->
    selectedVideo?.let {
      it.startTime = start
      it.endTime = start + duration
    } ?: trimSettings.setTrimRange(start, duration, TimeUnit.NANOSECONDS)
  }
  private var seekDoneListener: (DragThumb) -> Unit = {}

  private var dragThumb: DragThumb? = null
  /**
   * Distance from the range start to the touch at ACTION_DOWN, so a range drag keeps the touch
   * point in place. Example: start at 2 s and touch at 3 s give an offset of 1 s, and a move to 5
   * s sets the start to 4 s.
   */
  private var dragOffset = 0L
  private var downX = 0f
  /**
   * Once the touch has travelled past the slop, this stays true until the next ACTION_DOWN.
   */
  private var dragMoved = false

  private val density = resources.displayMetrics.density
  private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10 * density }
  private val rangeColors: ColorStateList? = ContextCompat.getColorStateList(context, R.color.imgly_trim_slider_range)

  fun getStateHandler(): StateHandler = handlerValue

  fun getSelectedVideo(): CompositionPart? = selectedVideo

  /**
   * Trims [video], a clip of the composition, instead of the whole video; its source's full length is shown.
   */
  fun setSelectedVideo(video: CompositionPart?) {
    selectedVideo = video
    invalidate()
  }

  /**
   * With limits checked, a drag keeps the range within the minimal and maximal trim length.
   */
  fun setCheckLimits(checkLimits: Boolean) {
    this.checkLimits = checkLimits
  }

  fun setMinVisibleTimeInNano(time: Long) {
    minVisibleTime = time
    invalidate()
  }

  fun setMaxVisibleTimeInNano(time: Long) {
    maxVisibleTime = time
    invalidate()
  }

  fun setGetStartTimeInNanoseconds(getter: () -> Long) {
    startTimeGetter = getter
  }

  fun setSetStartTimeInNanoseconds(setter: (Long) -> Unit) {
    startTimeSetter = setter
  }

  fun setGetEndTimeInNanoseconds(getter: () -> Long) {
    endTimeGetter = getter
  }

  fun setSetEndTimeInNanoseconds(setter: (Long) -> Unit) {
    endTimeSetter = setter
  }

  fun setGetCurrentTimeInNanoseconds(getter: () -> Long) {
    currentTimeGetter = getter
  }

  /**
   * @param setter seeks to the time and returns the time it shows
   */
  fun setSetCurrentTimeInNanoseconds(setter: (Long) -> Long) {
    currentTimeSetter = setter
  }

  fun setSetStartAndDuration(setter: (Long, Long) -> Unit) {
    startAndDurationSetter = setter
  }

  /**
   * [listener] gets the thumb whose drag ended.
   */
  fun setOnSeekDone(listener: (DragThumb) -> Unit) {
    seekDoneListener = listener
  }

  fun getStartTimeInNanoseconds(): Long = startTimeGetter()

  fun getEndTimeInNanoseconds(): Long = endTimeGetter()

  /**
   * The length of a frame of the preview, which plays at [FRAME_RATE].
   */
  fun getSingleFrameDuration(): Long = TimeUnit.SECONDS.toNanos(1) / FRAME_RATE

  /**
   * While disabled, as during playback, the slider takes no touches.
   */
  fun setControlsEnabled(enabled: Boolean) {
    isEnabled = enabled
    invalidate()
  }

  /**
   * Shows the range and times anew, as after a new source was loaded.
   */
  fun reset() {
    dragThumb = null
    invalidate()
  }

  open fun formatTime(timeInNano: Long): String {
    // Negative times show as 0:00. Minutes are not wrapped into hours, so 3725 s shows as 62:05.
    val seconds = TimeUnit.NANOSECONDS.toSeconds(timeInNano.coerceAtLeast(0))
    return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
  }

  private val minVisible: Long get() = minVisibleTime ?: 0L

  /**
   * An explicit maximum wins. Otherwise the selected clip's source duration is used, and otherwise
   * the total video duration.
   */
  private val maxVisible: Long
    get() = maxVisibleTime ?: selectedVideo?.videoSource?.fetchFormatInfo()?.durationInNanoseconds ?: videoState.totalDuration

  private val contentWidth: Int get() = width - paddingLeft - paddingRight

  private fun timeToX(time: Long): Float {
    // The span is at least 1 ns, so equal minimum and maximum do not divide by zero.
    val span = (maxVisible - minVisible).coerceAtLeast(1)
    // Example: width 220 and padding 10 on each side give a content width of 200. With a visible
    // span of 0 to 10 s, a time of 2.5 s maps to 10 + 0.25 * 200 = 60.
    return paddingLeft + ((time - minVisible).toDouble() / span * contentWidth).toFloat()
  }

  /**
   * Inverse of timeToX, rounded to the nearest nanosecond. x = 60 gives back 2.5 s. An x outside
   * the content area gives a time outside the visible span.
   */
  private fun xToTime(x: Float): Long =
    minVisible + ((x - paddingLeft).toDouble() / contentWidth.coerceAtLeast(1) * (maxVisible - minVisible)).roundToLong()

  private fun thumbAt(x: Float): DragThumb {
    // The touch radius is 24 dp in pixels. For example, a density of 2 gives 48 px.
    val touchSize = THUMB_TOUCH_SIZE * density
    val startX = timeToX(getStartTimeInNanoseconds())
    val endX = timeToX(getEndTimeInNanoseconds())
    // Checks run in order. START wins when the touch is within reach and no farther from it than
    // from END, then END, then the current-time line, then anywhere between the bounds as RANGE.
    // Everything else seeks.
    return when {
      abs(x - startX) <= touchSize && abs(x - startX) <= abs(x - endX) -> DragThumb.START
      abs(x - endX) <= touchSize -> DragThumb.END
      abs(x - timeToX(currentTimeGetter())) <= touchSize -> DragThumb.CURRENT
      x > startX && x < endX -> DragThumb.RANGE
      else -> DragThumb.CURRENT
    }
  }

  private fun moveTo(thumb: DragThumb, touchTime: Long) {
    // The touch is clamped into the visible span. RANGE instead works on the raw touch time minus
    // the drag offset.
    val time = MathHelper.clampLong(touchTime, minVisible, maxVisible)
    val start = getStartTimeInNanoseconds()
    val end = getEndTimeInNanoseconds()
    // The preview follows a dragged bound, so it shows the frame there.
    when (thumb) {
      DragThumb.START -> {
        // With limits checked, the start stays between end minus the maximal length and end minus
        // the minimal length. For an end at 10 s and lengths from 1 s to 5 s, that is from 5 s to
        // 9 s.
        startTimeSetter(
          if (checkLimits) MathHelper.clampLong(time, end - trimSettings.maximumTrimLength, end - trimSettings.minimalTrimLength) else time
        )
        // The start is read back through the getter, so the seek goes to the value the getter
        // reports after the setter ran, not to the raw touch time.
        currentTimeSetter(getStartTimeInNanoseconds())
      }
      DragThumb.END -> {
        endTimeSetter(
          if (checkLimits) MathHelper.clampLong(time, start + trimSettings.minimalTrimLength, start + trimSettings.maximumTrimLength) else time
        )
        currentTimeSetter(getEndTimeInNanoseconds())
      }
      DragThumb.RANGE -> {
        val duration = end - start
        // The start is clamped so that the whole range stays visible. Example: start 2 s, end 4 s,
        // offset 1 s and a touch at 9.5 s with a maximum of 10 s give a start of 8 s.
        startAndDurationSetter(MathHelper.clampLong(touchTime - dragOffset, minVisible, maxVisible - duration), duration)
        currentTimeSetter(getStartTimeInNanoseconds())
      }
      DragThumb.CURRENT -> currentTimeSetter(time)
    }
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // While disabled the event is not consumed, so touches pass on to other views.
    if (!isEnabled) return false
    val time = xToTime(event.x)
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        val thumb = thumbAt(event.x)
        dragThumb = thumb
        // Recorded for every thumb, but only RANGE uses it.
        dragOffset = time - getStartTimeInNanoseconds()
        downX = event.x
        dragMoved = false
        // Stops the parent from taking over the gesture, for example by scrolling, while a thumb
        // is dragged.
        parent?.requestDisallowInterceptTouchEvent(true)
        // A seek takes effect on the down itself. The other thumbs wait for a move.
        if (thumb == DragThumb.CURRENT) moveTo(thumb, time)
      }
      MotionEvent.ACTION_MOVE -> {
        // A move with no drag started, such as one after an ignored down, is not consumed.
        val thumb = dragThumb ?: return false
        dragMoved = dragMoved || abs(event.x - downX) > touchSlop
        // RANGE moves only after passing the touch slop, so a small jitter on a tap does not shift
        // the range. The bounds and the seek follow from the first move.
        if (dragMoved || thumb != DragThumb.RANGE) moveTo(thumb, time)
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        // Cancel is handled like up: the last position is applied, the drag is cleared and the
        // listener is told which thumb ended.
        var thumb = dragThumb ?: return false
        // A tap inside the range seeks instead of moving the range.
        if (thumb == DragThumb.RANGE && !dragMoved) thumb = DragThumb.CURRENT
        moveTo(thumb, time)
        dragThumb = null
        seekDoneListener(thumb)
      }
    }
    // Every consumed event redraws the slider.
    invalidate()
    return true
  }

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // The View constructor asks for its states before this class is initialised.
    @Suppress("USELESS_CAST")
    val themeStates = (themeReader as ThemeReader?)?.activeStates() ?: IntArray(0)
    // Extra space is reserved for the theme states before they are merged into the base states.
    return mergeDrawableStates(super.onCreateDrawableState(extraSpace + themeStates.size), themeStates)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val centerY = height / 2f
    // The bar fills the middle half of the height.
    val barHalfHeight = height / 4f
    val startX = timeToX(getStartTimeInNanoseconds())
    val endX = timeToX(getEndTimeInNanoseconds())

    paint.color = Color.DKGRAY
    canvas.drawRect(paddingLeft.toFloat(), centerY - barHalfHeight, (width - paddingRight).toFloat(), centerY + barHalfHeight, paint)

    // The range colour comes from the colour state list, picked by the current drawable state, so
    // the states set through themeReader can change it. White is used when the list or the colour
    // is missing.
    paint.color = rangeColors?.getColorForState(drawableState, Color.WHITE) ?: Color.WHITE
    canvas.drawRect(startX, centerY - barHalfHeight, endX, centerY + barHalfHeight, paint)
    val thumbWidth = THUMB_WIDTH * density
    // The thumbs sit outside the range, the start thumb to the left of its bound and the end thumb
    // to the right of its bound, so they do not hide the range.
    canvas.drawRect(startX - thumbWidth, 0f, startX, height.toFloat(), paint)
    canvas.drawRect(endX, 0f, endX + thumbWidth, height.toFloat(), paint)

    paint.color = Color.WHITE
    val currentX = timeToX(currentTimeGetter())
    // The current-time line is 2 dp wide, centred on its time.
    canvas.drawRect(currentX - density, 0f, currentX + density, height.toFloat(), paint)
    // The start label begins at the start bound, and the end label is measured so that it ends at
    // the end bound. Both sit on a baseline just above the bottom edge.
    canvas.drawText(formatTime(getStartTimeInNanoseconds()), startX, height - paint.descent(), paint)
    val endLabel = formatTime(getEndTimeInNanoseconds())
    canvas.drawText(endLabel, endX - paint.measureText(endLabel), height - paint.descent(), paint)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Registers on each attach and unregisters on detach, so the handler holds this view only
    // while it is in a window.
    handlerValue.register(this)
  }

  override fun onDetachedFromWindow() {
    handlerValue.unregister(this)
    super.onDetachedFromWindow()
  }

  companion object {
    const val FRAME_RATE = 30
    /**
     * Thumb width and touch radius are in dp and are multiplied by the density before use.
     */
    private const val THUMB_WIDTH = 6
    private const val THUMB_TOUCH_SIZE = 24
  }
}
