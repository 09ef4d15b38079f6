// Stand-in for the GL renderer's image filter shaders (GPU rendering is not rebuilt): shader effects are not
// applied, draw copies the input texture over the bound frame buffer. The subclasses hold their shader's inputs.
package filters

import ly.img.android.opengl.canvas.GlShapeConstants
import programs.GlProgramShapeDraw
import textures.GlTexture

open class GlFilterProgram {
  var inputTexture: GlTexture? = null
  private val shape = GlShapeConstants(true)
  private val program = GlProgramShapeDraw()

  fun draw() {
    program.texture = inputTexture
    shape.useProgram(program)
    shape.draw()
    shape.unbind()
  }
}
