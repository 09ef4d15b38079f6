// Stand-in for the GL renderer's colour adjustment shader (see GlFilterProgram).
package filters

class GlProgramAdjustments : GlFilterProgram() {
  var gamma = 1f
  var blacks = 0f
  var whites = 0f
  var shadow = 0f
  var highlight = 0f
  var exposure = 0f
  var contrast = 0f
  var saturation = 0f
  var brightness = 0f
  var temperature = 0f
}
