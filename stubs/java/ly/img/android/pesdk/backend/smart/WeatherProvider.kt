// Stand-in for the weather service a weather sticker reads (a server that can't be had): it
// reports the readings kept in the app's local setting "imgly_weather" and no network is used.
package ly.img.android.pesdk.backend.smart

import android.content.Context
import android.content.SharedPreferences
import app.AppContext
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Tells the editor, with "WeatherProvider.WEATHER_UPDATED", each time a weather reading changes.
 */
open class WeatherProvider {
  private var stateHandler: StateHandler? = null
  private var listener: SharedPreferences.OnSharedPreferenceChangeListener? = null

  private val preferences: SharedPreferences
    get() = AppContext.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE)

  fun setStateHandler(stateHandler: StateHandler?) {
    this.stateHandler = stateHandler
  }

  fun startUpdates() {
    if (listener == null) {
      listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        stateHandler?.notifyStateChanged("WeatherProvider.WEATHER_UPDATED", false)
      }.also { preferences.registerOnSharedPreferenceChangeListener(it) }
    }
  }

  fun stopUpdates() {
    listener?.let { preferences.unregisterOnSharedPreferenceChangeListener(it) }
    listener = null
  }

  companion object {
    /** The local setting that holds the weather readings. */
    const val SETTING = "imgly_weather"
  }
}
