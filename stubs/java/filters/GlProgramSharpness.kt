// Stand-in for the GL renderer's sharpness shader: shader effects are not applied, draw copies the input
// texture over the bound frame buffer.
package filters

import ly.img.android.opengl.canvas.GlShapeConstants
import programs.GlProgramShapeDraw
import textures.GlTexture

class GlProgramSharpness {
  var inputTexture: GlTexture? = null
  var sharpness = 0f
  private val shape = GlShapeConstants(true)
  private val program = GlProgramShapeDraw()

  fun begin() {}

  fun setTexelSize(width: Float, height: Float) {}

  fun draw() {
    program.texture = inputTexture
    shape.useProgram(program)
    shape.draw()
    shape.unbind()
  }
}
