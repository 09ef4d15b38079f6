// Stand-in for the GL renderer's colour look-up shader (see GlFilterProgram).
package filters

import textures.GlTexture

class GlProgramLut : GlFilterProgram() {
  var lutTexture: GlTexture? = null
  var intensity = 1f
}
