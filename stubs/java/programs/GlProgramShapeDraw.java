// Stand-in for the GL renderer's shape-drawing program: it only names the texture a shape copies (see GlShapeConstants).
package programs;

import textures.GlTexture;

public class GlProgramShapeDraw {
  private GlTexture texture;

  public GlTexture getTexture() {
    return texture;
  }

  public void setTexture(GlTexture texture) {
    this.texture = texture;
  }
}
