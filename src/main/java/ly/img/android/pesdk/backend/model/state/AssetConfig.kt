/*
 * Holds the editor's asset registries: a map from each asset class to a ConfigAccessor, seeded
 * with crop presets, a default font, three LUT filters and three overlays, plus a map from
 * identifiers to AssetSource factories. Callers add or merge assets through updateConfigs or
 * addConfigs. They then look assets up by class and ID with findAsset or requireAsset, or fetch a
 * whole registry. getAssetRegistry creates an empty registry for an unknown class on first access.
 * Both maps use RevertStrategy.NONE, and instances are rebuilt from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import assets.AssetSource
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.BaseAsset
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.backend.model.config.FilterAsset
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import assetconfig.ConfigAccessor
import kotlin.reflect.KClass

open class AssetConfig(parcel: Parcel? = null) : ImglySettings(parcel) {
  @Suppress("unused", "UNCHECKED_CAST")
  private val assetMaps by SettingsPropertyBuilder(hashMapOf<Class<out BaseAsset>, ConfigAccessor<out BaseAsset>>(
    CropPreset::class.java to ConfigAccessor<CropPreset>(CropPreset::class.java).apply {
      // FREE_CROP goes in first, ahead of the fixed ratios; each ratio is a width:height pair,
      // e.g. 16, 9 for landscape and 9, 16 for its portrait twin, with false as the last argument
      // for every one.
      CropPreset.FREE_CROP.also { add(it) }
      add(CropPreset("imgly_crop_1_1", 1, 1, false))
      add(CropPreset("imgly_crop_16_9", 16, 9, false))
      add(CropPreset("imgly_crop_9_16", 9, 16, false))
      add(CropPreset("imgly_crop_4_3", 4, 3, false))
      add(CropPreset("imgly_crop_3_4", 3, 4, false))
      add(CropPreset("imgly_crop_3_2", 3, 2, false))
      add(CropPreset("imgly_crop_2_3", 2, 3, false))
    },
    FontAsset::class.java to ConfigAccessor(FontAsset::class.java).add(FontAsset.DEFAULT),
    FilterAsset::class.java to ConfigAccessor(FilterAsset::class.java).add(FilterAsset.NONE)
      .add(FilterAsset("imgly_lut_1", ImageSource.create(R.drawable.imgly_lut_1)))
      .add(FilterAsset("imgly_lut_2", ImageSource.create(R.drawable.imgly_lut_2)))
      .add(FilterAsset("imgly_lut_3", ImageSource.create(R.drawable.imgly_lut_3))),
    OverlayAsset::class.java to ConfigAccessor(OverlayAsset::class.java).add(OverlayAsset.NONE)
      .add(OverlayAsset("imgly_overlay_1", ImageSource.create(R.drawable.imgly_overlay_1), BlendMode.NORMAL))
      .add(OverlayAsset("imgly_overlay_2", ImageSource.create(R.drawable.imgly_overlay_2), BlendMode.MULTIPLY))
      .add(OverlayAsset("imgly_overlay_3", ImageSource.create(R.drawable.imgly_overlay_3), BlendMode.SCREEN))
  ), revertStrategy = RevertStrategy.NONE)

  /**
   * Maps an identifier to the AssetSource that createAsset asks to build an asset; it starts
   * empty.
   */
  private val resolver by SettingsPropertyBuilder(hashMapOf<String, AssetSource<*>>(),
    revertStrategy = RevertStrategy.NONE)

  /**
   * Inserts an empty ConfigAccessor when the type has none yet, so the result is never null; the
   * cast is unchecked because the map holds wildcard accessors.
   */
  private fun <T : BaseAsset> getOrCreateConfigRegistry(type: Class<T>): ConfigAccessor<T> {
    return assetMaps.getOrPut(type) { ConfigAccessor(type) } as ConfigAccessor<T>
  }

  /**
   * Returns false whatever the registries hold.
   */
  override fun isModified(): Boolean {
    return false
  }

  @Throws(CloneNotSupportedException::class)
  override fun clone(): Any {
    return super.clone()
  }

  /**
   * Adds the configs to the registry of their config type, or updates the existing entries if [merge] is set.
   */
  fun updateConfigs(merge: Boolean, vararg configs: BaseAsset) {
    // Keeps the last registry so a run of configs of one type looks it up once; e.g. (fontA,
    // fontB, filterC) does two lookups, one for FontAsset and one for FilterAsset.
    var registry: ConfigAccessor<BaseAsset>? = null
    configs.forEach { config ->
      val type = config.configType
      if (registry === null || type != registry?.configType) {
        @Suppress("UNCHECKED_CAST")
        registry = getOrCreateConfigRegistry(type) as ConfigAccessor<BaseAsset>
      }

      // With merge set the registry's update is called, otherwise add; how a duplicate ID is
      // handled is up to ConfigAccessor.
      if (merge) {
        registry?.update(config)
      } else {
        registry?.add(config)
      }
    }
  }

  fun addConfigs(vararg configs: BaseAsset) {
    updateConfigs(false, *configs)
  }

  /**
   * Reads assetMaps directly, so an unregistered class gives null rather than creating a registry
   * as getAssetRegistry does.
   */
  fun <T : BaseAsset> findAsset(clazz: Class<T>, key: String?): T? {
    @Suppress("UNCHECKED_CAST")
    return assetMaps[clazz]?.findById(key) as T?
  }

  fun <T : BaseAsset> findAssetOfKClass(clazz: KClass<T>, key: String?): T? {
    return findAsset(clazz.java, key)
  }

  /**
   * The empty registry made for an unseen class is stored, so later addConfigs calls for that
   * class land in the same instance.
   */
  fun <T : BaseAsset> getAssetRegistry(clazz: Class<T>): ConfigAccessor<T> {
    @Suppress("UNCHECKED_CAST")
    return assetMaps.getOrPut(clazz) { ConfigAccessor(clazz) } as ConfigAccessor<T>
  }

  fun <T : BaseAsset> getAssetRegistryOfKClass(clazz: KClass<T>): ConfigAccessor<T> {
    return getAssetRegistry(clazz.java)
  }

  /**
   * Returns null when no source is registered under identifier; otherwise that source builds the
   * asset from config.
   */
  fun createAsset(identifier: String, config: Map<String, String>): AssetSource<*>? {
    return resolver[identifier]?.create(config)
  }

  /**
   * Non-null form of findAsset: a missing class or ID throws a RuntimeException naming both.
   */
  fun <T : BaseAsset> requireAsset(clazz: Class<T>, key: String): T {
    return findAsset(clazz, key)
      ?: throw RuntimeException("No asset found with ID \"${key}\" and type \"${clazz}\"")
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @Suppress("unused")
    @JvmField
    val CREATOR: Parcelable.Creator<AssetConfig> = object : Parcelable.Creator<AssetConfig> {
      override fun createFromParcel(source: Parcel) = AssetConfig(source)
      override fun newArray(size: Int): Array<AssetConfig?> = arrayOfNulls(size)
    }
  }
}
