package ly.img.android.pesdk.ui.model.state

import android.content.pm.ActivityInfo
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Config for editor screen orientation.
 */
class UIConfigScreenOrientation(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * All possible screen orientation
     */
    enum class Mode(val value: Int) {
        /** Override any other setting and set Portrait mode always */
        PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),

        /** Override any other setting and set Landscape mode always */
        LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),

        /** Uses sensor to check if device is Landscape or Portrait */
        SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR),

        /** Forces the screen to not change orientation */
        LOCKED(ActivityInfo.SCREEN_ORIENTATION_LOCKED),

        /** Uses settings from the manifest.xml */
        MANIFEST(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
    }

    /**
     * Sets the screen orientation mode.
     */
    private val modeSetting = SettingsPropertyBuilder( // The ui elements depends on this setting
            Mode.MANIFEST, Mode::class.java, RevertStrategy.NONE, true,
            dependencyFlags = arrayOf("UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE"))

    /**
     * If the screen orientation mode is not Mode.MANIFEST you can set a manual value to it
     *
     * @see ActivityInfo.SCREEN_ORIENTATION_USER
     * @see ActivityInfo.SCREEN_ORIENTATION_SENSOR
     * @see ActivityInfo.SCREEN_ORIENTATION_SENSOR
     * @see ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
     * @see ActivityInfo.SCREEN_ORIENTATION_LOCKED
     * @see ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
     * @see ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
     * @see ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
     * @see ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
     * @see ActivityInfo.SCREEN_ORIENTATION_FULL_USER
     * @see ActivityInfo.SCREEN_ORIENTATION_LOCKED
     *
     * @see Mode.MANIFEST
     */
    private val manifestValueSetting = SettingsPropertyBuilder<Int?>(null, Int::class.javaObjectType, RevertStrategy.NONE)

    /**
     * The Mode which are applied to the editor screen.
     */
    var mode: Mode by modeSetting

    /**
     * If the screen orientation mode is not Mode.MANIFEST you can set a manual value to it
     *
     * @see ActivityInfo.SCREEN_ORIENTATION_USER
     * @see ActivityInfo.SCREEN_ORIENTATION_SENSOR
     * @see ActivityInfo.SCREEN_ORIENTATION_SENSOR
     * @see ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
     * @see ActivityInfo.SCREEN_ORIENTATION_LOCKED
     * @see ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
     * @see ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
     * @see ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
     * @see ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
     * @see ActivityInfo.SCREEN_ORIENTATION_FULL_USER
     * @see ActivityInfo.SCREEN_ORIENTATION_LOCKED
     *
     * @see Mode.MANIFEST
     */
    internal var manifestValue: Int? by manifestValueSetting

    companion object {
        /**
         * Android reaches CREATOR by reflection, so the IDE sees no caller. Removing the field
         * would break restoring this state from a Parcel.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<UIConfigScreenOrientation> = ImglySettings.CREATOR(::UIConfigScreenOrientation)
    }
}
