/*
 * Extends the crop frame with two vertical touchable lines that share one touch ID. They sit at
 * the frame's left and right sides, centred vertically, and are laid out after the frame's own
 * children.
 */
package ui.edge

class EdgeLinePair : EdgeFrame() {
  private val lines: List<EdgeLine> =
      addAllAndReturn((0 until 2).map {
        EdgeLine(EdgeCorner.color, 2f * lineWidth).apply {
          setWidth(lineThickness * this@EdgeLinePair.density)
          touchable = true
          setVisible(true)

          this@EdgeLinePair.scale[0] = 0.5f
          this@EdgeLinePair.scale[1] = 0.5f

          setRotation(90f)
        }
      }, getChildren())

  init {
    // With density 2, the frame's 76 px minimum plus 56 px gives 132 px.
    setMinHeight(minHeightValue + lineThickness * density)
    lines.take(2).forEach { it.touchId = uniqueId }
  }

  override fun layoutChildren(width: Float, height: Float) {
    super.layoutChildren(width, height)

    lines[0].apply {
      setX(lineWidth.toFloat() / 2)
      // This centres the line vertically: height 200 and length 56 give y = 72.
      setY(height / 2 - clampedWidth / 2)
    }

    lines[1].apply {
      setX(lineWidth.toFloat() / 2 + width)
      setY(height / 2 - clampedWidth / 2)
    }
  }

  companion object {
    @JvmField
    var lineThickness = 28f
    @JvmField
    val uniqueId: Int = EdgeGroup.nextId()
  }
}
