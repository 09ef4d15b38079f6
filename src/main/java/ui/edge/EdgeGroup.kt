/*
 * Groups child elements under one transform: each setX, setY, setMatrix or setSize call re-runs
 * layoutChildren with the group's bounded size. Drawing applies each child's own matrix in turn.
 * Touch lookup picks the child nearest a point and accepts it only if that child is within its hit
 * radius.
 */
package ui.edge

import android.graphics.Canvas
import ly.img.android.pesdk.utils.TransformedVector
import kotlin.math.min

abstract class EdgeGroup : EdgeElement() {
  private val children: ArrayList<EdgeElement> = ArrayList()

  override fun onTransformChanged() {
    super.onTransformChanged()

    layoutChildren(boundedWidth,
        boundedHeight)
  }

  init {
    scale[0] = 0.5f
    scale[1] = 0.5f
  }

  /**
   * Manually layout the child elements of this Edge-UI Element group.
   */
  protected abstract fun layoutChildren(width: Float, height: Float)

  /**
   * Draw the children with transformations applied.
   */
  override fun draw(canvas: Canvas) {
    // Children draw in insertion order, so later ones paint over earlier ones.
    children.forEach { it.drawWithMatrix(canvas) }
  }

  override fun setSize(width: Float, height: Float) {
    super.setSize(width, height)
    layoutChildren(boundedWidth,
        boundedHeight)
  }

  override fun measureDistance(vectorPos: TransformedVector): Float {
    getDistance(vectorPos)

    // Only the first child is taken into account.
    children.forEach { child ->
      return min(Float.MAX_VALUE, child.getDistance(vectorPos))
    }
    return Float.MAX_VALUE
  }

  override fun isWithinHitRadius(vectorPos: TransformedVector): Boolean {
    return children.firstOrNull { it.isTouchedAt(vectorPos) } != null
  }

  /**
   * Returning the item lets a property initializer register and keep a child in one expression.
   */
  fun <A, B : MutableCollection<in A>> addAndReturn(item: A, collection: B): A =
      item.also { collection.add(it) }

  fun <A : Collection<C>, B : MutableCollection<in C>, C : Any> addAllAndReturn(items: A,
      collection: B): A =
      items.also { collection.addAll(it) }

  fun getChildren(): ArrayList<EdgeElement> {
    return children
  }

  companion object {
    private var idCounter = 0

    /**
     * This is a post-increment, so the first ID handed out is 0 and each call returns a new value
     * across all groups.
     */
    fun nextId() = idCounter++
  }

  /**
   * Find the child that is the closest to the given position.
   */
  fun findElementAt(x: Float, y: Float): EdgeElement? {
    return localTouchPoint.apply {
      setDestinationPosition(x, y)
    }.let { vector ->
      findNearestElement(vector).also {
        vector.recycle()
      }
    }
  }

  /**
   * An empty group, or a nearest child outside its radius, gives null.
   */
  fun findNearestElement(vectorPos: TransformedVector): EdgeElement? =
      children.minByOrNull { it.getDistance(vectorPos) }?.takeIf { it.isWithinHitRadius(vectorPos) }

  fun findElementAtScreen(screenPos: FloatArray): EdgeElement? =
      findElementAt(screenPos[0], screenPos[1])
}
