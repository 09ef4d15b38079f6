/*
 * Builds a rectangular crop frame from four corner handles and four connecting lines, all
 * registered as group children at construction. Each relayout pins the corners to the frame's box.
 * It then stretches every line between the world bounds of two neighbouring corners, inset at both
 * ends so the lines stop short of the corner legs.
 */
package ui.edge

open class EdgeFrame : EdgeGroup() {
  private val topLeft: EdgeElement = addAndReturn(EdgeCorner(EdgeCorner.Corner.TOP_LEFT).apply {
    touchId = Companion.topLeftId
  }, getChildren())
  private val topRight: EdgeElement = addAndReturn(EdgeCorner(EdgeCorner.Corner.TOP_RIGHT).apply {
    touchId = Companion.topRightId
  }, getChildren())
  private val bottomLeft: EdgeElement = addAndReturn(EdgeCorner(EdgeCorner.Corner.BOTTOM_LEFT).apply {
    touchId = Companion.bottomLeftId
  }, getChildren())
  private val bottomRight: EdgeElement = addAndReturn(EdgeCorner(EdgeCorner.Corner.BOTTOM_RIGHT).apply {
    touchId = Companion.bottomRightId
  }, getChildren())
  /**
   * layoutChildren relies on this order: 0 is top, 1 is bottom, 2 is left, 3 is right.
   */
  private val edges: List<EdgeLine> = addAllAndReturn(List(4) {
    EdgeLine(width = lineWidth)
  }, getChildren())

  init {
    // The width and height never drop below these. With density 2: 2 * (14 + 5) * 2 = 76 px each
    // way.
    setMinWidth((2 * (EdgeCorner.lengthDp + inset) * density))
    setMinHeight((2 * (EdgeCorner.thicknessDp + inset) * density))

    // Half scale anchors the frame at its centre.
    scale[0] = 0.5f
    scale[1] = 0.5f
  }

  /**
   * topLeft is not repositioned here; it keeps its own position, which starts at the box origin.
   */
  override fun layoutChildren(width: Float, height: Float) {
    topRight.apply {
      setX(width)
      setY(0f)
    }
    bottomRight.apply {
      setX(width)
      setY(height)
    }
    bottomLeft.apply {
      setX(0f)
      setY(height)
    }

    // Top
    val topLeftBounds = topLeft.worldBounds
    val topRightBounds = topRight.worldBounds
    // Each pooled rect from worldBounds is recycled right after use. The inset, 10 px at density
    // 2, trims both ends of the line.
    edges[0].layoutBetween(
        topLeftBounds.getLeft() + inset * density, topLeftBounds.getTop(),
        topRightBounds.getRight() - inset * density, topRightBounds.getTop(),
        EdgeLine.Alignment.TOP)
    topLeftBounds.recycle()
    topRightBounds.recycle()

    // Bottom
    val bottomLeftBounds = bottomLeft.worldBounds
    val bottomRightBounds = bottomRight.worldBounds
    edges[1].layoutBetween(
        bottomLeftBounds.getLeft() + inset * density, bottomLeftBounds.getBottom(),
        bottomRightBounds.getRight() - inset * density, bottomRightBounds.getBottom(),
        EdgeLine.Alignment.TOP)
    bottomLeftBounds.recycle()
    bottomRightBounds.recycle()

    // Left
    val leftTopBounds = topLeft.worldBounds
    val leftBottomBounds = bottomLeft.worldBounds
    edges[2].layoutBetween(
        leftTopBounds.getRight(), leftTopBounds.getBottom() + inset * density,
        leftBottomBounds.getRight(), leftBottomBounds.getTop() - inset * density,
        EdgeLine.Alignment.TOP)
    leftTopBounds.recycle()
    leftBottomBounds.recycle()

    // Right
    val rightTopBounds = topRight.worldBounds
    val rightBottomBounds = bottomRight.worldBounds
    edges[3].layoutBetween(
        rightBottomBounds.getLeft(), rightBottomBounds.getTop() - inset * density,
        rightTopBounds.getLeft(), rightTopBounds.getBottom() + inset * density,
        EdgeLine.Alignment.TOP)
    rightTopBounds.recycle()
    rightBottomBounds.recycle()
  }

  /**
   * Both bounds grow by two corner lengths; at density 2 that is 2 * 8 * 2 = 32 px on each axis.
   */
  override val boundedHeight: Float
    get() = super.boundedHeight + 2 * cornerLength * density

  override val boundedWidth: Float
    get() = super.boundedWidth + 2 * cornerLength * density

  companion object {
    private val cornerLength = 8f
    private val inset = 5f
    val lineWidth = 2f
    /**
     * These IDs come from the counter shared by all groups and are taken in this order when the
     * companion is first initialized.
     */
    private val topLeftId: Int = EdgeGroup.nextId()
    private val topRightId: Int = EdgeGroup.nextId()
    private val bottomLeftId: Int = EdgeGroup.nextId()
    private val bottomRightId: Int = EdgeGroup.nextId()
  }
}
