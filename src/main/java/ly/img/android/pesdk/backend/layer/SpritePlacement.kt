package ly.img.android.pesdk.backend.layer

import android.graphics.Matrix
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.canvas.GlShapeConstants
import ly.img.android.pesdk.utils.PooledTouchEvent
import programs.GlProgramShapeDraw
import render.RenderRequest
import textures.GlTexture

/**
 * Where a sprite sits on the image, in image coordinates: its centre, turn, size and mirroring;
 * the gesture that moves, turns and scales it; and its drawing.
 */
internal class SpritePlacement {
  var centerX = 0f
  var centerY = 0f
  var rotation = 0f
  var width = 0f
  var height = 0f
  var isMirrored = false

  private var startX = 0f
  private var startY = 0f
  private var startRotation = 0f

  private val matrix = Matrix()
  private val corners = FloatArray(8)
  private val shape = GlShape(GlShapeConstants.DEFAULT_SHAPE, false)
  private val program = GlProgramShapeDraw()

  /** The corners in triangle strip order: top left, bottom left, top right, bottom right. */
  private fun mapCorners(): FloatArray {
    corners[0] = -width / 2; corners[1] = -height / 2
    corners[2] = -width / 2; corners[3] = height / 2
    corners[4] = width / 2; corners[5] = -height / 2
    corners[6] = width / 2; corners[7] = height / 2
    matrix.setRotate(rotation)
    matrix.postTranslate(centerX, centerY)
    matrix.mapPoints(corners)
    return corners
  }

  /** True if the first pointer of [event], in image coordinates, is on the sprite. */
  fun contains(event: PooledTouchEvent): Boolean {
    val point = event.getPointerPosition(0)
    matrix.setRotate(-rotation, centerX, centerY)
    matrix.mapPoints(point)
    return Math.abs(point[0] - centerX) <= width / 2 && Math.abs(point[1] - centerY) <= height / 2
  }

  fun startGesture() {
    startX = centerX
    startY = centerY
    startRotation = rotation
  }

  /**
   * Moves and turns the sprite from where the gesture started.
   * @return how much the gesture scaled it since it started
   */
  fun applyGesture(diff: PooledTouchEvent.TransformDiff): Float {
    centerX = startX + diff.xDiff
    centerY = startY + diff.yDiff
    rotation = startRotation + diff.angleDiff
    return diff.scale
  }

  /** Draws [texture] on the sprite, into the bound frame buffer that [requested] describes. */
  fun draw(texture: GlTexture, requested: RenderRequest) {
    val vertices = mapCorners().copyOf()
    GlShapeConstants.fitToCorners(vertices, requested.outputRect)
    val uv = if (isMirrored) MIRRORED_UV else UV
    shape.update(vertices, uv, vertices)
    program.texture = texture
    shape.useProgram(program)
    shape.draw()
    shape.unbind()
  }

  companion object {
    private val UV = floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)
    private val MIRRORED_UV = floatArrayOf(1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f)
  }
}
