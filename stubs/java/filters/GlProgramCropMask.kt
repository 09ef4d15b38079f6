// Stand-in for the GL renderer's crop mask shader, which clears the outside of the ellipse the frame buffer
// holds (see GlFilterProgram).
package filters

class GlProgramCropMask : GlFilterProgram()
