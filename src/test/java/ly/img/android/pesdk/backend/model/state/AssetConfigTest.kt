/*
 * Checks AssetConfig lookups. Built-in crop presets and fonts are found by id, and an asset added
 * later is found as the same instance. Assets added at run time survive writing and reading a
 * SettingsList through a Parcel, next to the built-in ones.
 */
package ly.img.android.pesdk.backend.model.state

import app.ContextProvider
import android.os.Parcel
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.StickerGroupAsset
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetConfigTest {
    /**
     * Starts ContextProvider before each test, as the system would at app start.
     */
    @Before
    fun attachContext() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
    }

    /**
     * Collects every list made in a test, including the copy read from the parcel, so that each
     * one is released after the test.
     */
    private val lists = ArrayList<SettingsList>()

    @After
    fun release() = lists.forEach { it.release() }

    @Test
    fun findsCropPresetAndFontByIdAndAnAssetAddedLater() {
        // getSettingsModel gives the list's AssetConfig through a handler built without a context.
        val assetConfig = StateHandler(null, SettingsList().also { lists.add(it) })
            .getSettingsModel(AssetConfig::class.java)

        val preset = assetConfig.findAsset(CropPreset::class.java, "imgly_crop_16_9")!!
        // Compares the width and height as one pair, so one assertion checks 16:9.
        assertEquals(16 to 9, preset.aspectWidth to preset.aspectHeight)
        assertNotNull(assetConfig.findAsset(FontAsset::class.java, "imgly_font_sans_bold"))
        // The id is not known before it is added, so the lookup gives null.
        assertNull(assetConfig.findAsset(ImageStickerAsset::class.java, "imgly_sticker_wait"))

        val sticker = ImageStickerAsset("imgly_sticker_wait", ImageSource.create(R.drawable.imgly_icon_wait))
        assetConfig.addConfigs(sticker)

        // The lookup gives the exact object that was added, not a copy.
        assertSame(sticker, assetConfig.findAsset(ImageStickerAsset::class.java, "imgly_sticker_wait"))
    }

    @Test
    fun assetsAddedAtRunTimeCrossAParcelWithTheSettingsList() {
        val list = SettingsList().also { lists.add(it) }
        val children = listOf("a", "b").map { ImageStickerAsset("imgly_sticker_$it", ImageSource.create(R.drawable.imgly_icon_wait)) }
        // A group with two children is added to the list before it is written.
        list.getSettings(AssetConfig::class.java).addConfigs(StickerGroupAsset("imgly_sticker_group", children))

        val parcel = Parcel.obtain()
        list.writeToParcel(parcel, 0)
        // Rewinds so that reading starts at the first byte written.
        parcel.setDataPosition(0)
        val copy = SettingsList.CREATOR.createFromParcel(parcel).also { lists.add(it) }
        parcel.recycle()

        val assetConfig = copy.getSettings(AssetConfig::class.java)
        // The group is found by asking for ImageStickerAsset, so a StickerGroupAsset counts as one
        // for lookup. The cast fails if another type comes back.
        val group = assetConfig.findAsset(ImageStickerAsset::class.java, "imgly_sticker_group") as StickerGroupAsset
        assertEquals(2, group.variantCount)
        // The child's parentId holds the group's id after the copy.
        assertEquals("imgly_sticker_group", group.getChild(1).parentId)
        assertEquals(R.drawable.imgly_icon_wait, group.getChild(1).imageSource.resourceId)
        // The built-in presets are still there next to the assets added at run time.
        assertNotNull(assetConfig.findAsset(CropPreset::class.java, "imgly_crop_free"))
    }
}
