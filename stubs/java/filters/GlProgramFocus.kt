// Stand-in for the GL renderer's focus blur shader (see GlFilterProgram).
package filters

class GlProgramFocus : GlFilterProgram() {
  var mode = 0
  /** Centre, angle and radii in pixels of the frame buffer. */
  var centerX = 0f
  var centerY = 0f
  var angle = 0f
  var innerRadius = 0f
  var outerRadius = 0f
  var intensity = 0f
}
