// Stand-in for the EGL context a view draws with (GPU rendering is not rebuilt): the view's surface is
// the frame buffer it binds, and the context is never lost.
package ly.img.android.opengl.egl

import ly.img.android.pesdk.backend.views.abstracts.GlView

class GlContext(val view: GlView)
