/*
 * Adds touch hit testing to transformable elements: the distance from a point is tested against a
 * shared hit radius given in dp.
 */
package ui.edge

import ly.img.android.pesdk.utils.TransformedVector

abstract class EdgeElement : TransformableElement() {

  open fun isTouchedAt(vectorPos: TransformedVector) =
      touchable && isWithinHitRadius(vectorPos)

  var touchId = -1

  abstract fun measureDistance(vectorPos: TransformedVector): Float

  /**
   * Untouchable elements report Float.MAX_VALUE, so they never pass the radius test.
   */
  open fun getDistance(vectorPos: TransformedVector) =
      if (touchable) inverseMatrix.mapRadius(measureDistance(vectorPos)) else
        Float.MAX_VALUE

  open fun isWithinHitRadius(vectorPos: TransformedVector) =
      hitRadiusDp * density >= getDistance(vectorPos)

  var touchable = false

  companion object {
    @JvmField
    var hitRadiusDp = 20f
  }
}
