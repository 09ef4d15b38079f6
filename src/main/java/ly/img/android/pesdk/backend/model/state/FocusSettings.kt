package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.layer.FocusLayer
import ly.img.android.pesdk.backend.layer.base.Layer
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import config.Feature

/**
 * Settings of the focus effect.
 */
open class FocusSettings : AbsLayerSettings {
    /**
     * Only setFocus and reset change this, together with focusX and focusY.
     */
    var focusAngle: Float by ImglySettings.SettingsPropertyImpl(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
    )
        private set
    var focusX: Double by ImglySettings.SettingsPropertyImpl(
        .5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
    )
        private set
    var focusY: Double by ImglySettings.SettingsPropertyImpl(
        .5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
    )
        private set
    /**
     * Raw stored value. Read it through focusInnerRadius, which clamps it to 0.01..1.5 without
     * rewriting the stored number.
     */
    private var focusInnerRadiusValue: Double by ImglySettings.SettingsPropertyImpl(
        .25, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
    )
    /**
     * Raw stored value. Read it through focusOuterRadius, which clamps it against the current
     * inner radius and intensity.
     */
    private var focusOuterRadiusValue: Double by ImglySettings.SettingsPropertyImpl(
        .5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
    )

    /**
     * The focus intensity.
     */
    var intensity: Float by ImglySettings.SettingsPropertyImpl(
        0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.INTENSITY"),
        null, null, null, null, null
    )

    /**
     * The active focus mode, ex: linear, radial or mirrored
     */
    var focusMode: MODE by ImglySettings.SettingsPropertyImpl(
        MODE.NO_FOCUS, MODE::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.MODE"),
        null, null, null, null, null
    )

    /**
     * Get the focus inner radius.
     * This value is in the range between [EPSILON] and [MAX_FOCUS_INNER_RADIUS]
     *
     * @return focus radius
     */
    val focusInnerRadius: Double
        get() = focusInnerRadiusValue.coerceIn(EPSILON, MAX_FOCUS_INNER_RADIUS)

    /**
     * Get the focus outer radius. This value is at least the inner radius plus
     * [intensity] / [MIN_INTENSITY_BETWEEN_INNER_OUTER_RADIUS_RELATION]
     * and at most [MAX_FOCUS_OUTER_RADIUS].
     *
     * @return focus radius
     */
    val focusOuterRadius: Double
        get() {
            val value: Double = focusOuterRadiusValue

            // Example: inner 0.25 and intensity 0.5 give min = 0.25 + 0.5 / 20 = 0.275, so a
            // stored 0.26 reads as 0.275. coerceIn throws if min exceeds 2.5, which with the inner
            // cap of 1.5 needs an intensity above 20.
            val min = focusInnerRadius + intensity / MIN_INTENSITY_BETWEEN_INNER_OUTER_RADIUS_RELATION
            val max = MAX_FOCUS_OUTER_RADIUS
            return value.coerceIn(min, max)
        }

    /**
     * The types of focus mask
     */
    enum class MODE {
        NO_FOCUS,
        RADIAL,
        MIRRORED,
        LINEAR,
        GAUSSIAN
    }

    /**
     * Empty Settings Constructor
     *
     */
    constructor() {}

    protected constructor(parcel: Parcel) : super(parcel)

    protected final override val isAvailable: Boolean
        get() {
            return hasFeature(Feature.FOCUS)
        }

    override fun createLayer(): Layer {
        // Throws if no settings handler is attached yet.
        return FocusLayer(stateHandler!!)
    }

    /**
     * Always 0 for focus, unlike overlays, which take their index from EditorShowState.
     */
    override fun getStateIndex(): Int? = 0

    override fun hasPreview(): Boolean {
        return true
    }

    override fun getLayerName(): String? {
        return null
    }

    /**
     * Use this method to set the focus settings
     *
     * @param focusX                  The focus center x
     * @param focusY                  The focus center y
     * @param angle                   Optional angle, only required for linear
     * @param focusInnerRadiusValue   The focus radius
     * @param relativeFocusBorderSize The relative focus border size
     * @return the settings object for chaining
     */
    fun setFocus(
        focusX: Double, focusY: Double, angle: Float,
        focusInnerRadiusValue: Double, relativeFocusBorderSize: Double
    ): FocusSettings {
        this.focusX = focusX
        this.focusY = focusY
        this.focusAngle = angle
        this.focusInnerRadiusValue = focusInnerRadiusValue
        // The border size itself is stored as the raw outer radius.
        this.focusOuterRadiusValue = relativeFocusBorderSize
        // These position and radius properties register no event names of their own. These two
        // calls are the only change notification for them.
        markChanged("FocusSettings.POSITION")
        markChanged("FocusSettings.GRADIENT_RADIUS")
        return this
    }

    override fun reset() {
        super.reset()
        // When the focus feature is unavailable, the values keep whatever they held before.
        if (isAvailable) {
            focusX = 0.5
            focusY = 0.5
            focusMode = MODE.NO_FOCUS
            intensity = 0.5f
            focusAngle = FOCUS_DEFAULT_ANGLE_F
            focusInnerRadiusValue = FOCUS_DEFAULT_RADIUS
            // Evaluates to 0.5, the same as the property default.
            focusOuterRadiusValue = FOCUS_DEFAULT_RADIUS * (FOCUS_DEFAULT_RELATIVE_SIZE / FOCUS_DEFAULT_RADIUS)
        }
    }

    /**
     * @inheritDoc
     */
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        /**
         * The bottom limit of the focus Radius
         */
        private val EPSILON = .01
        /**
         * The upper limit of the inner focus Radius
         */
        private const val MAX_FOCUS_INNER_RADIUS = 1.5
        /**
         * The upper limit of the outer focus Radius
         */
        private const val MAX_FOCUS_OUTER_RADIUS = 2.5

        /**
         * See [focusOuterRadius]
         * The intensity divided by this value is the minimal distance between the inner and the outer radius.
         */
        private const val MIN_INTENSITY_BETWEEN_INNER_OUTER_RADIUS_RELATION = 20

        /**
         * Used to regenerate the instance
         */
        @JvmField val CREATOR: Parcelable.Creator<FocusSettings> = object : Parcelable.Creator<FocusSettings> {
            override fun createFromParcel(source: Parcel): FocusSettings {
                return FocusSettings(source)
            }

            override fun newArray(size: Int): Array<FocusSettings?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Default focus angle
         */
        private const val FOCUS_DEFAULT_ANGLE_F = 0F
        /**
         * Default inner focus radius
         */
        private const val FOCUS_DEFAULT_RADIUS = 0.25
        /**
         * Default relative size of the smooth area of a focus fx
         */
        private const val FOCUS_DEFAULT_RELATIVE_SIZE = 0.5
    }
}
