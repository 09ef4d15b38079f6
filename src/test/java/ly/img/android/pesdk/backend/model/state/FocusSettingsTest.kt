/*
 * Checks how FocusSettings.setFocus stores the radii when the inner radius is given as zero: the
 * outer radius stays as given and the inner one is read back as 0.01.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FocusSettingsTest {
    /**
     * A new list is made for each test and released after it.
     */
    private val list = @Suppress("DEPRECATION") SettingsList()
    private val handler = StateHandler(null, list)

    @After
    fun release() = list.release()

    @Test
    fun theOuterRadiusIsTheBorderSizeEvenForAnInnerRadiusOfZero() {
        val focus = handler.getSettingsModel(FocusSettings::class.java)
        // The inner radius passed is 0.0 and the outer 0.3.
        focus.setFocus(0.5, 0.5, 0f, 0.0, 0.3)
        assertEquals(0.3, focus.focusOuterRadius, 1e-9)
        assertEquals(0.01, focus.focusInnerRadius, 1e-9)
    }
}
