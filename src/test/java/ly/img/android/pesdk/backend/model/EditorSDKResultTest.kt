/*
 * Checks that an EditorSDKResult built with ResultBuilder still gives back its source and result
 * URIs after its intent goes through a Parcel. It also checks that a plain intent is refused.
 */
package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditorSDKResultTest {

    @Test
    fun resultBuiltWithResultBuilderReadsBackItsUris() {
        val source = Uri.parse("content://media/external/images/1")
        val output = Uri.parse("file:///data/export/1.jpg")
        val builder = EditorSDKResult.ResultBuilder(EditorSDKResult.ExportStatus.EXPORT_DONE)
        builder.setSourceUri(source)
        builder.setResultUri(output)

        // The intent crosses to the caller's process as a parcel.
        val parcel = Parcel.obtain()
        builder.intent.writeToParcel(parcel, 0)
        // Rewinds to the start, because reading begins at the current position, which is at the
        // end after writing.
        parcel.setDataPosition(0)
        // Intent.CREATOR builds a new intent from the bytes, as the receiving side does.
        val result = EditorSDKResult(Intent.CREATOR.createFromParcel(parcel))
        parcel.recycle()

        assertEquals(source, result.sourceUri)
        assertEquals(output, result.resultUri)
    }

    @Test(expected = EditorSDKResult.NotAnImglyResultException::class)
    fun intentWithoutEditorResultIsRefused() {
        // The intent carries a RESULT_URI extra but is still expected to make the constructor
        // throw.
        EditorSDKResult(Intent().putExtra("RESULT_URI", Uri.EMPTY))
    }
}
