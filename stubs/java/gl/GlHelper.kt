// Stand-in for the GL renderer's state helper: the Canvas stand-in keeps no blend or texture state to reset.
package gl

object GlHelper {
  @JvmStatic
  fun resetState() {
  }
}
