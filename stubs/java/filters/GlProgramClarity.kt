// Stand-in for the GL renderer's clarity shader (see GlFilterProgram).
package filters

class GlProgramClarity : GlFilterProgram() {
  var clarity = 0f
}
