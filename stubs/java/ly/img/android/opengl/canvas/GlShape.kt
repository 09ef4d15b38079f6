// Stand-in for the GL renderer's free quad: corners and texture coordinates set by update (see GlShapeConstants).
package ly.img.android.opengl.canvas

open class GlShape(vertices: FloatArray, isStatic: Boolean) : GlShapeConstants(vertices, isStatic) {
  /**
   * [coords] are the corners relative to the frame buffer (0..1), [textureCoords] the texture's uv
   * and [vertices] the same corners as vertices (-1..1); the stand-in draws with the last two.
   */
  fun update(coords: FloatArray, textureCoords: FloatArray, vertices: FloatArray) {
    textureCoords.copyInto(uv)
    vertices.copyInto(this.vertices)
  }
}
