/*
 * Holds the state of one image sticker layer: the chosen asset, its size, the selected variant and
 * the background-removal flag, stored through ImglySettings delegates and rebuilt from a Parcel
 * through CREATOR. A new asset is applied by loadStickerAsync, which runs StickerSourceTask on its
 * own thread. Under settingsLock, the task swaps a grouped child for its group and stores the
 * result, taking stateLock only when the source switches between GIF and non-GIF, then fires the
 * CONFIG event. createLayer resolves the active asset the same way before it builds an animated
 * layer or an ImageStickerLayer. The size getters derive effective, serialized and clamped sizes
 * from stickerSizeValue and serializeAspect.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import config.ConfigType
import config.Feature

import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.AnimatedStickerGlLayer
import ly.img.android.pesdk.backend.layer.ImageStickerLayer
import ly.img.android.pesdk.backend.layer.base.Layer
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.StickerGroupAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.MathUtils

import segmentation.SegmentationState

/**
 * Settings of a single image sticker layer.
 */
open class ImageStickerLayerSettings @Keep constructor(parcel: Parcel? = null) :
    SpriteLayerSettings(parcel) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageStickerLayerSettings> =
            object : Parcelable.Creator<ImageStickerLayerSettings> {
                override fun createFromParcel(source: Parcel) =
                    ImageStickerLayerSettings(source)

                override fun newArray(size: Int) = arrayOfNulls<ImageStickerLayerSettings>(size)
            }

        /** Lower bound used by [clampedStickerSize]. */
        @JvmField
        var minStickerSize = 0.05

        /** Upper bound used by [clampedStickerSize]. */
        @JvmField
        var maxStickerSize = 2.5

        private val notLoadedSticker: ImageStickerAsset =
            ImageStickerAsset("sticker_not_loaded", ImageSource.create(ly.img.android.R.drawable.imgly_icon_wait))
    }

    enum class ColorMode(val label: String) {
        NONE("none"),
        SOLID("solid"),
        COLORIZED("colorized")
    }

    private inner class StickerSourceTask(
        taskName: String,
        private val settings: ImageStickerLayerSettings,
        private val rawValue: ImageStickerAsset
    ) :
        ThreadUtils.NamedThreadTask(taskName) {
        override fun run() {
            // Holding settingsLock keeps two loads from interleaving, because resolveSticker
            // writes variantIndex and the later lines read it back.
            settings.settingsLock.withLock {
                val newValue = settings.resolveSticker(rawValue)
                // The source lock is only needed when switching between GIF and non-GIF sources.
                val withSourceLock = settings.stickerConfigValue != null &&
                        (newValue.imageSource.imageFormat == ImageFileFormat.GIF) !=
                        (settings.stickerConfigValue?.imageSource?.imageFormat == ImageFileFormat.GIF)

                // onBeforeSourceChange runs before stateLock is taken and onSourceChangeLocked
                // runs while it is held, so listeners see the swap bracketed in that order.
                if (withSourceLock) {
                    settings.onBeforeSourceChange()
                    settings.stateLock.lock()
                    settings.onSourceChangeLocked()
                }
                settings.stickerConfigValue = newValue
                // Keeping variantCount in step with the new asset makes hasVariants and
                // cycleVariant use the new group size.
                settings.variantCount = newValue.variantCount
                // This pulls an old index into the new range, so index 3 with a new count of 2
                // becomes 1. An index that resolveSticker just set is already below the count and
                // stays as it is.
                settings.variantIndex = settings.variantIndex % newValue.variantCount

                // The unlock and onSourceChanged happen only when the lock was taken above, so
                // lock and unlock stay paired.
                if (withSourceLock) {
                    settings.stateLock.unlock()
                    settings.onSourceChanged()
                }
                settings.notifyChanged("ImageStickerLayerSettings.CONFIG")
            }
        }
    }

    // region Serialized values

    private var stickerSizeValue: Double by ImglySettings.SettingValue(
        0.75, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(),
        null, null, null, null, null
    )
    /**
     * A StickerGroupAsset here means the real image is the child picked by variantIndex, as read
     * by activeStickerConfig.
     */
    open var stickerConfigValue: ImageStickerAsset? by ImglySettings.SettingValue(
        null, ImageStickerAsset::class.java, RevertStrategy.CLONE_REVERT, true, arrayOf(),
        null, null, null, null, null
    )
    /**
     * Both effectiveStickerSize and serializedStickerSize switch on whether this value is below
     * 1.0.
     */
    var serializeAspect: Double by ImglySettings.SettingValue(
        1.0, Double::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(),
        null, null, null, null, null
    )
    /**
     * This is read and written only through variantIndex, which keeps it at zero or above.
     */
    private var variantValue: Int by ImglySettings.SettingValue(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(),
        null, null, null, null, null
    )
    var removeBackground: Boolean by ImglySettings.SettingValue(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.REMOVE_BACKGROUND"),
        null, null, null, null, null
    )
    // endregion

    private var variantCount = 1

    /**
     * True only when the stored asset has more than one variant, as counted on the last load or
     * layer creation.
     */
    val hasVariants: Boolean get() = variantCount > 1

    // region Constructors
    @Keep
    constructor() : this(null)
    // endregion

    fun toggleRemoveBackground() {
        removeBackground = !removeBackground
    }

    fun isStickerType() = hasFeature(Feature.STICKER)

    override fun getStateIndex(): Int? = 4

    /**
     * For example, "CONFIG" becomes "ImageStickerLayerSettings.CONFIG".
     */
    override fun prefixKey(event: String): String {
        return "ImageStickerLayerSettings." + event
    }

    var bgRemovalSupport: SegmentationState = SegmentationState.UNKNOWN
        set(value) {
            field = value
            // Only YES and NO fire an event, so setting UNKNOWN again stays silent.
            when (value) {
                SegmentationState.YES -> notifyChanged("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED")
                SegmentationState.NO -> notifyChanged("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED")
                else -> {}
            }
        }

    private val settingsLock = ReentrantLock()

    fun cycleVariant() {
        // This wraps around, so with 3 variants the index 2 becomes 0.
        variantIndex = (variantIndex + 1) % variantCount
        notifyChanged("ImageStickerLayerSettings.CONFIG")
    }
    /**
     * With a stored size of 0.75 and an aspect of 2.0 the result is 0.375. With an aspect of 0.5
     * the size stays 0.75.
     */
    val effectiveStickerSize: Double get() =
        if (serializeAspect < 1.0) stickerSizeValue
        else stickerSizeValue / serializeAspect
    /**
     * This is the reverse scaling: a size of 0.75 with an aspect of 0.5 gives 0.375, and with an
     * aspect of 2.0 it stays 0.75.
     */
    val serializedStickerSize: Double get() =
        if (serializeAspect < 1.0) stickerSizeValue * serializeAspect
        else stickerSizeValue

    /**
     * For example, a stored size of 3.0 reads as 2.5 and 0.01 reads as 0.05. The stored value
     * itself is left unchanged.
     */
    val clampedStickerSize: Double get() =
        MathUtils.clamp(stickerSizeValue, minStickerSize, maxStickerSize)

    /**
     * A solid color wins when both colors are set, and 0 counts as no color.
     */
    val colorMode: ColorMode get() =
        if (getSolidColor() != 0) ColorMode.SOLID
        else if (getColorizeColor() != 0) ColorMode.COLORIZED
        else ColorMode.NONE

    /**
     * If the stored asset is null, the !! throws a NullPointerException.
     */
    open val activeStickerConfig: ImageStickerAsset get() =
        (stickerConfigValue as? StickerGroupAsset)?.getChild(variantIndex) ?: stickerConfigValue!!

    var variantIndex: Int
        get() = variantValue
        set(value) {
            // Negative values become 0. The upper end is kept in range by the modulo in
            // cycleVariant and StickerSourceTask.
            variantValue = value.coerceAtLeast(0)
        }

    @Keep
    constructor(stickerConfig: ImageStickerAsset) : this() {
        this.stickerConfigValue = stickerConfig
        variantCount = stickerConfig.variantCount
    }

    /**
     * Replaces a sticker that belongs to a group by its group and selects the matching variant.
     */
    private fun resolveSticker(sticker: ImageStickerAsset): ImageStickerAsset {
        // Besides returning the group, this sets variantIndex to the child's position. A missing
        // parent, a parent that is not a group, or an id that no child has makes it return the
        // sticker unchanged.
        val parentId = sticker.parentId
        if (parentId != null) {
            val parent = stateHandler!!.getStateModel(AssetConfig::class)
                .findAsset(ImageStickerAsset::class.java, parentId)
            if (parent is StickerGroupAsset) {
                for (i in 0 until parent.variantCount) {
                    if (parent.getChild(i).id == sticker.id) {
                        variantIndex = i
                        return parent
                    }
                }
            }
        }
        return sticker
    }

    override fun createLayer(): Layer {
        // If the active asset is a child of a group, the group is loaded in the background.
        // Otherwise only variantCount is refreshed from what is stored.
        val resolved = resolveSticker(activeStickerConfig)
        if (resolved != activeStickerConfig) {
            loadStickerAsync(resolved)
        } else {
            variantCount = stickerConfigValue!!.variantCount
        }
        // A sticker that shows the weather keeps the weather readings coming.
        if (activeStickerConfig.displayImageSpec.hasProvider("WeatherProvider")) {
            stateHandler!!.getStateModel(SmartStickerConfig::class.java).startWeatherUpdates()
        }
        // Under VESDK the animated layer is built by reflection, and ImageStickerLayer is used
        // when that class is missing or cannot be built.
        return if (configType == ConfigType.VESDK) {
            try {
                // Reading this static field loads the class, so a missing class shows up as a
                // LinkageError that the catch blocks below handle.
                AnimatedStickerGlLayer.DEFAULT_VALUE
                val constructor = AnimatedStickerGlLayer::class.java.getConstructor(
                    StateHandler::class.java, ImageStickerLayerSettings::class.java
                )
                constructor.newInstance(stateHandler!!, this) as Layer
            } catch (ex: ReflectiveOperationException) {
                ImageStickerLayer(stateHandler!!, this)
            } catch (ex: LinkageError) {
                ImageStickerLayer(stateHandler!!, this)
            }
        } else {
            ImageStickerLayer(stateHandler!!, this)
        }
    }

    /**
     * This widens clone to public while still returning what the superclass makes.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    override fun hasPreview(): Boolean {
        return false
    }

    override fun isDirectlyEditable(): Boolean {
        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This returns at once. The stored asset and the CONFIG event come later from the task's
     * thread.
     */
    open fun loadStickerAsync(rawValue: ImageStickerAsset) {
        StickerSourceTask("Set_Sticker_Source${System.identityHashCode(null)}", this, rawValue).start()
    }

    /**
     * Draws the sticker anew, as when the readings its image shows have changed.
     */
    fun refreshSticker() {
        (getCurrentLayer() as? ImageStickerLayer)?.refresh()
    }

    fun notifyConfigChanged() {
        notifyChanged("ImageStickerLayerSettings.CONFIG")
    }

    /**
     * The size is stored as given and is not clamped. hasInitialPosition marks the placement as
     * set, and the method returns this so calls can be chained.
     */
    open fun configurePosition(nx: Double, ny: Double, rotation: Float, stickerSize: Double): ImageStickerLayerSettings {
        normalizedXValue = nx
        normalizedYValue = ny
        stickerSizeValue = stickerSize
        rotationValue = rotation
        hasInitialPosition = true
        // The POSITION and PLACEMENT_INVALID events fire after every field is written, so
        // listeners read a complete placement.
        notifyChanged("ImageStickerLayerSettings.SpriteLayer.POSITION")
        notifyChanged("ImageStickerLayerSettings.SpriteLayer.PLACEMENT_INVALID")
        return this
    }

    override fun getLayerName() = "imgly_tool_sticker_options"

    override fun getDefaultScale() =
        1f

}
