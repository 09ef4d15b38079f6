package trim

import ly.img.android.R

/**
 * States of the trim slider (TrimSlider.themeReader), which the colours of its range follow.
 */
object ThemeKeys {
  @JvmField val compositionTrimSlider = R.attr.imgly_state_composition_trim
  @JvmField val trimSliderInPanel = R.attr.imgly_state_in_panel
  @JvmField val spriteSliderEnabledOption = R.attr.imgly_state_sprite_enabled_option
  @JvmField val spriteSliderDisabledOption = R.attr.imgly_state_sprite_disabled_option
  @JvmField val spriteSliderExtraEnabledOption = R.attr.imgly_state_sprite_extra_enabled_option
  @JvmField val spriteSliderExtraDisabledOption = R.attr.imgly_state_sprite_extra_disabled_option
}
