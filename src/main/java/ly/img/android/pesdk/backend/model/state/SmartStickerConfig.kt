/*
 * Keeps a persistent, revertible choice of weather provider class and lazily builds a provider
 * from it, attached to this config's state handler. The start and stop methods pass straight
 * through to that provider and do nothing when no provider exists. refreshWeatherLayers walks the
 * layer list under its read lock and asks each image sticker whose display image uses a weather
 * provider to refresh on the main thread.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.smart.WeatherProvider
import ly.img.android.pesdk.utils.ResettableLazy
import ly.img.android.pesdk.utils.ThreadUtils

open class SmartStickerConfig @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

  private var weatherProviderClassValue: Class<out WeatherProvider>? by property<Class<out WeatherProvider>?>(
      WeatherProvider::class.java,
      revertStrategy = RevertStrategy.PRIMITIVE,
      persistentState = true
  )

  private val weatherProviderLazy = ResettableLazy {
    // newInstance needs a public no-argument constructor; a null class gives a null provider.
    weatherProviderClassValue?.newInstance()?.apply {
      setStateHandler(this@SmartStickerConfig.stateHandler)
    }
  }
  val weatherProvider: WeatherProvider? by weatherProviderLazy

  protected fun refreshWeatherLayers() {
    val layerList = getStateModel(LayerListSettings::class.java)
    layerList.acquireReadLock()
    try {
      for (layer in layerList.layerSettingsList) {
        if (layer is ImageStickerLayerSettings
            && layer.activeStickerConfig.displayImageSpec.hasProvider("WeatherProvider")) {
          ThreadUtils.runOnMainThread { layer.refreshSticker() }
        }
      }
    } finally {
      // Runs in finally so the read lock is released even if iterating the layers throws.
      layerList.releaseReadLock()
    }
  }

  fun startWeatherUpdates() {
    weatherProvider?.startUpdates()
  }

  fun stopWeatherUpdates() {
    weatherProvider?.stopUpdates()
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<SmartStickerConfig> {
      override fun createFromParcel(parcel: Parcel) = SmartStickerConfig(parcel)
      override fun newArray(size: Int) = Array<SmartStickerConfig?>(size) { null }
    }
  }
}
