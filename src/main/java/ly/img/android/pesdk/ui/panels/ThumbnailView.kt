/*
 * Draws the result of the load operation into a GL view. Each frame clears to opaque black and,
 * when a load result exists, binds its texture to the shape program and draws the rectangle before
 * unbinding it. The view renders continuously and posts another render request whenever
 * shouldRedraw reports one is needed.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.opengl.GLES20
import android.util.AttributeSet
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlShapeConstants
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.views.abstracts.GlView
import programs.GlProgramShapeDraw

open class ThumbnailView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : GlView(context, attrs, defStyle) {

    private val shape by GlView.GlObjectDelegate { GlRect(GlShapeConstants.DEFAULT_SHAPE, true) }
    private val shapeDrawProgram by GlView.GlObjectDelegate { GlProgramShapeDraw() }

    override fun drawFrame() {
        GLES20.glClearColor(0f,0f,0f,1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // With no load result, the frame shows only the black clear.
        RoxLoadOperation.loadResult()?.let {
            shapeDrawProgram.texture = it.texture
            shape.useProgram(shapeDrawProgram)
            shapeDrawProgram.prepare(it)
            shape.draw()
            shape.unbind()
        }


        if(shouldRedraw()) post { requestRender() }
    }

    override fun shouldRenderContinuously(): Boolean {
        return true
    }
}
