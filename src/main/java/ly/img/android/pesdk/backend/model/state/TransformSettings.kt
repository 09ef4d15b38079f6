package ly.img.android.pesdk.backend.model.state

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import geometry.PooledMatrix
import geometry.PooledRectF
import ly.img.android.pesdk.backend.layer.CropLayer
import ly.img.android.pesdk.backend.layer.base.Layer
import ly.img.android.pesdk.backend.model.config.CropPreset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The crop, its aspect, the rotation and the flips of the image.
 *
 * The crop is a rect in crop space: the image turned by [rotation] and mirrored, both about the
 * image's centre. It is kept relative to the image's width and height.
 */
open class TransformSettings : AbsUILayerState {

  private var cropLeft: Double by ImglySettings.SettingsPropertyImpl(
    0.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
  )
  private var cropTop: Double by ImglySettings.SettingsPropertyImpl(
    0.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
  )
  private var cropRight: Double by ImglySettings.SettingsPropertyImpl(
    0.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
  )
  private var cropBottom: Double by ImglySettings.SettingsPropertyImpl(
    0.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
  )

  private var aspectValue: CropPreset by ImglySettings.SettingsPropertyImpl(
    CropPreset.FREE_CROP, CropPreset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.ASPECT"),
    null, null, null, null, null
  )

  val cropAspect: CropPreset
    get() = aspectValue

  /** Quarter turns from flipping vertically, in degrees. */
  private var orientation: Float by ImglySettings.SettingsPropertyImpl(
    0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null
  )

  var fineRotation: Float by ImglySettings.SettingsPropertyImpl(
    0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.ROTATION"),
    null, null, null, null, null
  )

  private var mirrored: Boolean by ImglySettings.SettingsPropertyImpl(
    false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.HORIZONTAL_FLIP"),
    null, null, null, null, null
  )

  /** True while the transform tool is open; the whole image is shown then. */
  var isToolActive = false
    private set

  constructor() : super()

  protected constructor(parcel: Parcel) : super(parcel)

  /** The image's whole turn, in degrees. */
  val rotation: Float
    get() = orientation + fineRotation

  fun isMirrored() = mirrored

  private val imageRect: RectF
    get() = RectF(getStateModel(EditorShowState::class.java).getImageRect())

  /** The matrix from crop space to image coordinates; recycle it. */
  fun obtainCropToNaturalMatrix(): PooledMatrix {
    val image = imageRect
    val matrix = PooledMatrix.obtain()
    matrix.setRotate(rotation, image.centerX(), image.centerY())
    if (mirrored) matrix.postScale(-1f, 1f, image.centerX(), image.centerY())
    matrix.invert(matrix)
    return matrix
  }

  /** The image's bounds in crop space. */
  private fun obtainImageBounds(): PooledRectF {
    val matrix = obtainCropToNaturalMatrix()
    matrix.invert(matrix)
    val bounds = PooledRectF.obtain()
    bounds.set(imageRect)
    matrix.mapRect(bounds)
    matrix.recycle()
    return bounds
  }

  /** The crop in crop space; recycle it. */
  fun obtainCropRect(): PooledRectF {
    val image = imageRect
    val crop = PooledRectF.obtain()
    if (cropRight > cropLeft && cropBottom > cropTop) {
      crop.set(
        (cropLeft * image.width()).toFloat(), (cropTop * image.height()).toFloat(),
        (cropRight * image.width()).toFloat(), (cropBottom * image.height()).toFloat()
      )
    } else {
      val bounds = obtainImageBounds()
      crop.set(bounds)
      bounds.recycle()
      if (hasFixedAspect()) fitCropRect(crop)
    }
    return crop
  }

  /** Writes the crop, mapped by [matrix] from crop space, into [rect]. */
  fun getCropRect(rect: PooledRectF, matrix: Matrix?): PooledRectF {
    val crop = obtainCropRect()
    rect.set(crop)
    crop.recycle()
    matrix?.mapRect(rect)
    return rect
  }

  /**
   * Sets the crop, in crop space. It is made to keep the fixed aspect and to stay on the image.
   */
  fun setCropRect(rect: RectF) {
    val crop = PooledRectF.obtain()
    crop.set(rect)
    fitCropRect(crop)
    val image = imageRect
    if (image.width() > 0 && image.height() > 0) {
      cropLeft = (crop.left / image.width()).toDouble()
      cropTop = (crop.top / image.height()).toDouble()
      cropRight = (crop.right / image.width()).toDouble()
      cropBottom = (crop.bottom / image.height()).toDouble()
      markChanged("TransformSettings.TRANSFORMATION")
    }
    crop.recycle()
  }

  /** Sets the crop from [rect], given in the coordinates [matrix] maps crop space to. */
  fun setScreenCropRect(matrix: Matrix, rect: RectF) {
    val inverse = PooledMatrix.obtain()
    matrix.invert(inverse)
    val crop = PooledRectF.obtain()
    crop.set(rect)
    inverse.mapRect(crop)
    setCropRect(crop)
    crop.recycle()
    inverse.recycle()
  }

  /** Fits the crop again to the aspect and the image. */
  fun refreshCropRect() {
    val crop = obtainCropRect()
    setCropRect(crop)
    crop.recycle()
  }

  private fun fitCropRect(crop: RectF) {
    val bounds = obtainImageBounds()
    val centerX = crop.centerX()
    val centerY = crop.centerY()
    var width = crop.width()
    var height = crop.height()
    if (hasFixedAspect()) {
      val aspect = aspectRatio.toFloat()
      if (width / height > aspect) width = height * aspect else height = width / aspect
      val scale = minOf(1f, bounds.width() / width, bounds.height() / height)
      width *= scale
      height *= scale
    } else {
      width = width.coerceAtMost(bounds.width())
      height = height.coerceAtMost(bounds.height())
    }
    val left = (centerX - width / 2).coerceIn(bounds.left, bounds.right - width)
    val top = (centerY - height / 2).coerceIn(bounds.top, bounds.bottom - height)
    crop.set(left, top, left + width, top + height)
    bounds.recycle()
  }

  fun hasFixedAspect() = !cropAspect.isFreeCrop

  /** Width to height of the fixed aspect, or of the crop while the aspect is free. */
  val aspectRatio: Double
    get() = if (hasFixedAspect()) {
      cropAspect.aspectWidth.toDouble() / cropAspect.aspectHeight
    } else {
      val crop = obtainCropRect()
      (crop.width() / crop.height()).toDouble().also { crop.recycle() }
    }

  /** Sets the aspect; a fixed one makes the crop the largest rect of it, centred on the image. */
  fun setCropAspect(preset: CropPreset) {
    aspectValue = preset
    if (hasFixedAspect()) {
      val bounds = obtainImageBounds()
      setCropRect(bounds)
      bounds.recycle()
    } else {
      refreshCropRect()
    }
  }

  /** Back to the whole image, unturned and unflipped, with a free aspect. */
  fun resetCrop() {
    aspectValue = CropPreset.FREE_CROP
    orientation = 0f
    fineRotation = 0f
    mirrored = false
    cropLeft = 0.0
    cropTop = 0.0
    cropRight = 0.0
    cropBottom = 0.0
    markChanged("TransformSettings.TRANSFORMATION")
  }

  fun flipHorizontal() {
    val left = cropLeft
    cropLeft = 1 - cropRight
    cropRight = 1 - left
    mirrored = !mirrored
    markChanged("TransformSettings.TRANSFORMATION")
  }

  fun flipVertical() {
    val top = cropTop
    cropTop = 1 - cropBottom
    cropBottom = 1 - top
    orientation = (orientation + 180) % 360
    mirrored = !mirrored
    markChanged("TransformSettings.ROTATION")
    markChanged("TransformSettings.TRANSFORMATION")
  }

  fun setToolActive(active: Boolean) {
    isToolActive = active
    setActivated(active)
    markChanged("TransformSettings.TRANSFORMATION")
  }

  /**
   * The part of [rect], in image coordinates, that the crop shows; all of it while the tool is
   * open. Recycle it.
   */
  fun toRenderRect(rect: RectF): PooledRectF {
    val renderRect = PooledRectF.obtain()
    renderRect.set(rect)
    if (!isToolActive) {
      val crop = obtainCropRect()
      val cropToNatural = obtainCropToNaturalMatrix()
      cropToNatural.mapRect(crop)
      if (!renderRect.intersect(crop)) renderRect.setEmpty()
      cropToNatural.recycle()
      crop.recycle()
    }
    return renderRect
  }

  override fun createLayer(): Layer = CropLayer(stateHandler!!)

  override fun hasPreview() = true

  override fun getLayerName(): String? = null

  public override fun clone(): Any = super.clone()

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TransformSettings> = object : Parcelable.Creator<TransformSettings> {
      override fun createFromParcel(source: Parcel) = TransformSettings(source)
      override fun newArray(size: Int) = arrayOfNulls<TransformSettings>(size)
    }
  }
}
