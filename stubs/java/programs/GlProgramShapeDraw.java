// Stand-in for the GL renderer's shape-drawing program: it only names the texture a shape copies (see GlShapeConstants).
package programs;

import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import textures.GlTexture;

public class GlProgramShapeDraw {
  private GlTexture texture;

  public GlTexture getTexture() {
    return texture;
  }

  public void setTexture(GlTexture texture) {
    this.texture = texture;
  }

  /**
   * Sets the program's input to the loaded image, as a shader program would bind it before a draw.
   */
  public void prepare(RoxLoadOperation.LoadResult result) {
    this.texture = result.getTexture();
  }
}
