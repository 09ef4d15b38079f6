/*
 * Keeps one geometric vector, made of a position, a width and height radius and a rotation, in two
 * coordinate spaces at once: a source space and a destination space, linked by a matrix and its
 * inverse. Each quantity is stored twice, once per space. A setter writes one side, clears its
 * dirty flag and, through its onSet callback, marks the twin dirty. A getter on a dirty side
 * rebuilds it from the twin's stored value through the matrix or its inverse. Changing the matrix
 * keeps whichever side was written last as the authority, while normalized methods scale source
 * values by the context size. When pooled is true, updates run under a reentrant lock.
 */
package ly.img.android.pesdk.utils

import geometry.PooledMatrix
import pool.ObjectPool
import pool.PooledParent
import pool.Poolable
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.min

/**
 * pooled is fixed at construction and decides whether the lock below is taken at all; parent is
 * only stored and returned for the pool library.
 */
open class TransformedVector(private var pooled: Boolean = false) : PooledParent, Poolable {

  private var parent: PooledParent? = null
  override fun getParent() = parent
  override fun setParent(parent: PooledParent?) {
    this.parent = parent
  }

  /**
   * Reentrant because locked setters such as setSourceFull call getters and other setters that
   * take the same lock again on the same thread.
   */
  private val lock = ReentrantLock()

  /**
   * Lazily cached value; updateFromRaw rebuilds it from the twin and onSet is the hook every
   * setter calls after writing, here used to mark the twin dirty. It starts dirty.
   */
  protected inner class DirtyValue<T>(var value: T, val updateFromRaw: (T) -> T, val onSet: () -> Unit) {
    var isDirty = true

    fun updateValue(): T {
      // For pooled instances the dirty check and the rebuild happen under one lock, so two threads
      // cannot both rebuild; the value is read after the lock is released.
      if (this@TransformedVector.isPooled()) {
        this@TransformedVector.lock.withLock {
          if (isDirty) {
            isDirty = false
            value = updateFromRaw(value)
          }
        }
      } else if (isDirty) {
        isDirty = false
        value = updateFromRaw(value)
      }
      return value
    }
  }

  /**
   * Float form of DirtyValue; in this class every updateFloat ignores its argument and maps the
   * twin's stored value instead.
   */
  protected abstract inner class DirtyFloat(var value: Float, val onSet: () -> Unit) {
    var isDirty = true
    fun updateValue(): Float {
      if (this@TransformedVector.isPooled()) {
        this@TransformedVector.lock.withLock {
          if (isDirty) {
            isDirty = false
            value = this.updateFloat(value)
          }
          return value
        }
      } else run {
        if (isDirty) {
          isDirty = false
          value = this.updateFloat(value)
        }
        return value
      }
    }

    abstract fun updateFloat(value: Float): Float
  }

  /**
   * Used only by the normalized methods; at 1.0, normalized and raw values are equal until a
   * transformation sets the size.
   */
  private var sourceContextWidth = 1.0
  private var sourceContextHeight = 1.0
  /**
   * Maps source to destination; applyTransformation recomputes inverseTransformation from it every
   * time, so the two stay a pair.
   */
  private val transformation = PooledMatrix.permanent()

  private val inverseTransformation = PooledMatrix.permanent()

  /**
   * Each pair points at each other. Setting one side marks the other dirty, and a dirty side is
   * rebuilt from the other side's stored value without updating it, so that side is assumed to be
   * current.
   */
  private val sourceRotationValue: DirtyFloat = object : DirtyFloat(0f, { destinationRotationValue.isDirty = true }) {
    override fun updateFloat(value: Float): Float = inverseTransformation.mapRotation(destinationRotationValue.value)
  }
  private val destinationRotationValue: DirtyFloat = object : DirtyFloat(0f, {sourceRotationValue.isDirty = true}) {
    override fun updateFloat(value: Float): Float = transformation.mapRotation(sourceRotationValue.value)
  }

  private val sourceRadiusWidthValue: DirtyFloat = object : DirtyFloat(0f, { destinationRadiusWidthValue.isDirty = true}) {
    override fun updateFloat(value: Float): Float = inverseTransformation.mapRadius(destinationRadiusWidthValue.value)
  }
  private val destinationRadiusWidthValue: DirtyFloat = object : DirtyFloat(0f, { sourceRadiusWidthValue.isDirty = true}) {
    override fun updateFloat(value: Float): Float = transformation.mapRadius(sourceRadiusWidthValue.value)
  }

  private val sourceRadiusHeightValue: DirtyFloat = object : DirtyFloat(0f, { destinationRadiusHeightValue.isDirty = true}) {
    override fun updateFloat(value: Float): Float = inverseTransformation.mapRadius(destinationRadiusHeightValue.value)
  }
  private val destinationRadiusHeightValue: DirtyFloat = object : DirtyFloat(0f, { sourceRadiusHeightValue.isDirty = true}) {
    override fun updateFloat(value: Float): Float = transformation.mapRadius(sourceRadiusHeightValue.value)
  }

  /**
   * The rebuild copies the twin's stored point into this side's own array and maps it in place, so
   * a read allocates nothing and returns the same stored array.
   */
  private val sourcePosition: DirtyValue<FloatArray> = DirtyValue(floatArrayOf(0f, 0f), {
    this.destinationPosition.value.copyInto(it)
    inverseTransformation.mapPoints(it)
    it
  }, {
    destinationPosition.isDirty = true
  })
  private val destinationPosition: DirtyValue<FloatArray> = DirtyValue(floatArrayOf(0f, 0f), {
    sourcePosition.value.copyInto(it)
    transformation.mapPoints(it)
    it
  }, {
    sourcePosition.isDirty = true
  })

  /**
   * A null matrix resets the stored matrix instead of copying one in; the context size is replaced
   * in either case.
   */
  private fun applyTransformation(transformation: PooledMatrix?, width: Double, height: Double) {
    sourceContextWidth = width
    sourceContextHeight = height
    if (transformation == null) {
      this.transformation.reset()
    } else {
      this.transformation.set(transformation)
    }
    this.transformation.invert(inverseTransformation)

    // In each pair the side that is not dirty stays the authority. If source is current,
    // destination is marked dirty and rebuilt through the new matrix; if source is dirty,
    // destination stays current and source is rebuilt through the new inverse. After reset both
    // are dirty, so destination is then treated as current.
    destinationRadiusWidthValue.isDirty = !sourceRadiusWidthValue.isDirty
    destinationRadiusHeightValue.isDirty = !sourceRadiusHeightValue.isDirty
    destinationPosition.isDirty = !sourcePosition.isDirty
    destinationRotationValue.isDirty = !sourceRotationValue.isDirty
  }

  /**
   * The smaller of the source context width and height
   */
  private val minSourceContextScale: Double
    get() = min(sourceContextWidth, sourceContextHeight)

  /**
   * Getters go through updateValue, so reading a dirty side rebuilds and caches it as a side
   * effect.
   */
  fun sourcePositionX(): Float =
    sourcePosition.updateValue()[0]
  fun sourcePositionY(): Float =
    sourcePosition.updateValue()[1]

  private val destinationPositionRaw: FloatArray
    get() = destinationPosition.updateValue()
  fun destinationPositionX(): Float =
    destinationPositionRaw[0]
  fun destinationPositionY(): Float =
    destinationPositionRaw[1]
  /**
   * Larger of the two radii, falling back to whichever one is finite: width NaN and height 3 gives
   * 3, while width 4 and height 3 gives 4.
   */
  fun destinationRadius(): Float {
      if (!destinationRadiusWidth().isFinite()) {
        return destinationRadiusHeight()
      }
      if (!destinationRadiusHeight().isFinite()) {
        return destinationRadiusWidth()
      }
      return maxOf(destinationRadiusWidth(), destinationRadiusHeight())
    }
  private val sourcePositionRaw: FloatArray
    get() = sourcePosition.updateValue()
  /**
   * Same rule as destinationRadius, applied in source space.
   */
  fun sourceRadius(): Float {
      if (!sourceRadiusWidth().isFinite()) {
        return sourceRadiusHeight()
      }
      if (!sourceRadiusHeight().isFinite()) {
        return sourceRadiusWidth()
      }
      return maxOf(sourceRadiusWidth(), sourceRadiusHeight())
    }
  /**
   * Example: a source x of 50 in a context 200 wide gives 0.25.
   */
  fun sourcePositionXNormalized(): Double =
    (sourcePositionRaw[0]) / sourceContextWidth
  fun sourcePositionYNormalized(): Double =
    (sourcePositionRaw[1]) / sourceContextHeight
  /**
   * Radii are divided by the smaller context side, so a radius of 50 in a 200 by 100 context gives
   * 0.5.
   */
  fun sourceRadiusNormalized(): Double =
    sourceRadius() / minSourceContextScale


  fun sourceRadiusHeight(): Float =
    sourceRadiusHeightValue.updateValue()
  fun sourceRadiusHeightNormalized(): Double =
    sourceRadiusHeight() / minSourceContextScale

  fun sourceRadiusWidth(): Float =
    sourceRadiusWidthValue.updateValue()
  fun sourceRadiusWidthNormalized(): Double =
    sourceRadiusWidth() / minSourceContextScale

  fun destinationRadiusWidth(): Float =
    destinationRadiusWidthValue.updateValue()

  fun destinationRadiusHeight(): Float =
    destinationRadiusHeightValue.updateValue()

  fun sourceRotation(): Float =
    sourceRotationValue.updateValue()

  fun destinationRotation(): Float =
    destinationRotationValue.updateValue()

  private val scratchSource: FloatArray = FloatArray(8)
  private val scratchDestination: FloatArray = FloatArray(8)

  /**
   * Omitted arguments default to the current source values; both radii go in as NaN, so the radius
   * is left unchanged.
   */
  open fun setSource(
    x: Float = this.sourcePositionX(),
    y: Float = this.sourcePositionY(),
    rotation: Float = this.sourceRotation()
  ) {
    setSourceFull(x, y, Float.NaN, Float.NaN, rotation)
  }

  /**
   * One finite radius keeps the current width to height ratio, two finite radii set both, and none
   * leaves the radius as it is.
   */
  open fun setSourceFull(
    x: Float,
    y: Float,
    radiusWidth: Float,
    radiusHeight: Float,
    rotation: Float
  ) {
    if (isPooled()) {
      lock.withLock {
        if (radiusWidth.isFinite() && !radiusHeight.isFinite()) {
          setSourceRadiusKeepRatio(radiusWidth)
        } else if (!radiusWidth.isFinite() && radiusHeight.isFinite()) {
          setSourceRadiusKeepRatio(radiusHeight)
        } else if (radiusWidth.isFinite() && radiusHeight.isFinite()) {
          setSourceRadiusWidth(radiusWidth)
          setSourceRadiusHeight(radiusHeight)
        }
        // Rotation and both coordinates are written unconditionally in this overload, so a NaN for
        // any of them is stored as given.
        setSourceRotation(rotation)
        // Writes the stored array directly because both coordinates are replaced, then onSet marks
        // destination dirty.
        val sourcePositionRaw = this.sourcePosition.value
        sourcePositionRaw[0] = x
        sourcePositionRaw[1] = y
        sourcePosition.isDirty = false
        sourcePosition.onSet()
      }
    } else {
      if (radiusWidth.isFinite() && !radiusHeight.isFinite()) {
        setSourceRadiusKeepRatio(radiusWidth)
      } else if (!radiusWidth.isFinite() && radiusHeight.isFinite()) {
        setSourceRadiusKeepRatio(radiusHeight)
      } else if (radiusWidth.isFinite() && radiusHeight.isFinite()) {
        setSourceRadiusWidth(radiusWidth)
        setSourceRadiusHeight(radiusHeight)
      }
      setSourceRotation(rotation)
      val sourcePositionRaw = this.sourcePosition.value
      sourcePositionRaw[0] = x
      sourcePositionRaw[1] = y
      sourcePosition.isDirty = false
      sourcePosition.onSet()
    }
  }

  /**
   * Any non-finite argument leaves that quantity unchanged; the radius follows the same one-or-two
   * finite rule as setSourceFull.
   */
  open fun setDestinationFull(
    x: Float,
    y: Float,
    radiusWidth: Float,
    radiusHeight: Float,
    rotation: Float
  ) {
    if (isPooled()) {
      lock.withLock {
        if (radiusWidth.isFinite() && !radiusHeight.isFinite()) {
          setDestinationRadius(radiusWidth)
        } else if (!radiusWidth.isFinite() && radiusHeight.isFinite()) {
          setDestinationRadius(radiusHeight)
        } else if (radiusWidth.isFinite() && radiusHeight.isFinite()) {
          setDestinationRadiusWidth(radiusWidth)
          setDestinationRadiusHeight(radiusHeight)
        }
        if (rotation.isFinite()) {
          setDestinationRotation(rotation)
        }
        // The stored array is brought up to date first, so a coordinate not given is not stale.
        if (x.isFinite()) {
          destinationPositionRaw[0] = x
        }
        if (y.isFinite()) {
          destinationPositionRaw[1] = y
        }
        // Source position is invalidated only when at least one coordinate was given.
        if (x.isFinite() || y.isFinite()) {
          destinationPosition.isDirty = false
          destinationPosition.onSet()
        }
      }
    } else {
      if (radiusWidth.isFinite() && !radiusHeight.isFinite()) {
        setDestinationRadius(radiusWidth)
      } else if (!radiusWidth.isFinite() && radiusHeight.isFinite()) {
        setDestinationRadius(radiusHeight)
      } else if (radiusWidth.isFinite() && radiusHeight.isFinite()) {
        setDestinationRadiusWidth(radiusWidth)
        setDestinationRadiusHeight(radiusHeight)
      }
      if (rotation.isFinite()) {
        setDestinationRotation(rotation)
      }
      if (x.isFinite()) {
        destinationPositionRaw[0] = x
      }
      if (y.isFinite()) {
        destinationPositionRaw[1] = y
      }
      if (x.isFinite() || y.isFinite()) {
        destinationPosition.isDirty = false
        destinationPosition.onSet()
      }
    }
  }

  /**
   * A single radius goes in as radiusWidth with radiusHeight as NaN, which keeps the current width to height
   * ratio.
   */
  open fun setDestination(
    x: Float = Float.NaN,
    y: Float = Float.NaN,
    radius: Float = Float.NaN,
    rotation: Float = Float.NaN
  ) {
    // With every argument left at its NaN default, nothing changes.
    setDestinationFull(x, y, radius, Float.NaN, rotation)
  }

  /**
   * Both coordinates are replaced, so the stored array is written without bringing it up to date
   * first.
   */
  open fun setDestinationPosition(x: Float, y: Float) {
    if (isPooled()) {
      lock.withLock {
        destinationPosition.value[0] = x
        destinationPosition.value[1] = y
        destinationPosition.isDirty = false
        destinationPosition.onSet()
      }
    } else {
      destinationPosition.value[0] = x
      destinationPosition.value[1] = y
      destinationPosition.isDirty = false
      destinationPosition.onSet()
    }
  }

  /**
   * Reads the current destination, rebuilding it from source if dirty, before taking the lock,
   * then stores the sums: (10, 20) moved by (5, -5) becomes (15, 15).
   */
  open fun translateDestination(x: Float, y: Float) {
    val destinationX = destinationPositionX()
    val destinationY = destinationPositionY()

    if (isPooled()) {
      lock.withLock {
        destinationPosition.value[0] = destinationX + x
        destinationPosition.value[1] = destinationY + y
        destinationPosition.isDirty = false
        destinationPosition.onSet()
      }
    } else {
      destinationPosition.value[0] = destinationX + x
      destinationPosition.value[1] = destinationY + y
      destinationPosition.isDirty = false
      destinationPosition.onSet()
    }
  }

  open fun setTransformationInts(matrix: PooledMatrix?, width: Int, height: Int) {
    updateTransformation(matrix, width.toDouble(), height.toDouble())
  }

  open fun setTransformation(matrix: PooledMatrix?, width: Float, height: Float) {
    updateTransformation(matrix, width.toDouble(), height.toDouble())
  }

  /**
   * The defaults give a null matrix and a 1 by 1 context.
   */
  open fun updateTransformation(matrix: PooledMatrix? = null, width: Double = 1.0, height: Double = 1.0) {
    if (isPooled()) {
      lock.withLock {
        applyTransformation(matrix, width, height)
      }
    } else {
      applyTransformation(matrix, width, height)
    }
  }

  fun isPooled() = pooled

  protected fun finalize() {
    onFinalize(this)
  }

  override fun recycle() {
    release(this)
  }

  /**
   * Returns both matrices and the context size to their starting state and marks all eight values
   * dirty. The stored numbers, pooled and parent are left as they are.
   */
  override fun reset() {
    inverseTransformation.reset()
    transformation.reset()
    sourceContextWidth = 1.0
    sourceContextHeight = 1.0
    sourceRadiusWidthValue.isDirty = true
    sourceRadiusHeightValue.isDirty = true
    sourcePosition.isDirty = true
    sourceRotationValue.isDirty = true
    destinationRadiusWidthValue.isDirty = true
    destinationRadiusHeightValue.isDirty = true
    destinationPosition.isDirty = true
    destinationRotationValue.isDirty = true
  }

  /**
   * Normalized form of setSource: x and y are fractions of the context width and height, and
   * radius is a fraction of its smaller side, applied with the current ratio.
   */
  open fun setSourceScaled(
    x: Double,
    y: Double,
    radius: Double,
    rotation: Float
  ) {
    setSourceFull(x, y, radius, Double.NaN, rotation)
  }

  /**
   * Example: 0.1 in a 1000 by 500 context sets the larger source radius to 50.
   */
  fun setSourceRadiusNormalized(radius: Double) = setSourceRadiusKeepRatio((radius * minSourceContextScale).toFloat())

  /**
   * Non-finite arguments, rotation included, leave that quantity unchanged; finite ones are scaled
   * from normalized to context units before storing.
   */
  open fun setSourceFull(
    x: Double,
    y: Double,
    radiusWidth: Double,
    radiusHeight: Double,
    rotation: Float
  ) {
    if (isPooled()) {
      lock.withLock {
        // Resize
        if (radiusWidth.isFinite() && !radiusHeight.isFinite()) {
          setSourceRadiusKeepRatio((radiusWidth * minSourceContextScale).toFloat())
        } else if (!radiusWidth.isFinite() && radiusHeight.isFinite()) {
          setSourceRadiusKeepRatio((radiusHeight * minSourceContextScale).toFloat())
        } else if (radiusWidth.isFinite() && radiusHeight.isFinite()) {
          setSourceRadiusWidth((radiusWidth * minSourceContextScale).toFloat())
          setSourceRadiusHeight((radiusHeight * minSourceContextScale).toFloat())
        }
        if (rotation.isFinite()) {
          setSourceRotation(rotation)
        }

        // Update position
        if (x.isFinite()) {
          // sourcePositionRaw brings the array up to date first, so setting only x keeps the
          // current y. Example: x 0.5 in a context 1000 wide gives 500.
          sourcePositionRaw[0] = (x * sourceContextWidth).toFloat()
          sourcePosition.isDirty = false
          sourcePosition.onSet()
        }
        if (y.isFinite()) {
          sourcePositionRaw[1] = (y * sourceContextHeight).toFloat()
          sourcePosition.isDirty = false
          sourcePosition.onSet()
        }
      }
    } else {
      // Resize
      if (radiusWidth.isFinite() && !radiusHeight.isFinite()) {
        setSourceRadiusKeepRatio((radiusWidth * minSourceContextScale).toFloat())
      } else if (!radiusWidth.isFinite() && radiusHeight.isFinite()) {
        setSourceRadiusKeepRatio((radiusHeight * minSourceContextScale).toFloat())
      } else if (radiusWidth.isFinite() && radiusHeight.isFinite()) {
        setSourceRadiusWidth((radiusWidth * minSourceContextScale).toFloat())
        setSourceRadiusHeight((radiusHeight * minSourceContextScale).toFloat())
      }
      if (rotation.isFinite()) {
        setSourceRotation(rotation)
      }

      // Update position
      if (x.isFinite()) {
        sourcePositionRaw[0] = (x * sourceContextWidth).toFloat()
        sourcePosition.isDirty = false
        sourcePosition.onSet()
      }
      if (y.isFinite()) {
        sourcePositionRaw[1] = (y * sourceContextHeight).toFloat()
        sourcePosition.isDirty = false
        sourcePosition.onSet()
      }
    }
  }

  /**
   * The value goes to the larger radius and the other follows the current ratio. Width 4 and
   * height 2 with value 10 give 10 and 5; width 2 and height 4 give 5 and 10.
   */
  fun setSourceRadiusKeepRatio(value: Float) {
    val ratio = sourceRadiusWidth() / sourceRadiusHeight()
    // A zero or NaN height makes the ratio non-finite, so 1 is used and both radii get the same
    // value.
    val ratioFixed = if (ratio.isFinite()) ratio else 1f
    if (sourceRadiusWidth() >= sourceRadiusHeight()) {
      setSourceRadiusWidth(value)
      setSourceRadiusHeight(value / ratioFixed)
    } else {
      setSourceRadiusWidth(value * ratioFixed)
      setSourceRadiusHeight(value)
    }
  }

  /**
   * Like every radius and rotation setter below: store the value, mark it clean, and let onSet
   * mark the twin in the other space dirty.
   */
  fun setSourceRadiusHeight(value: Float) {
    val ref = sourceRadiusHeightValue
    if (isPooled()) {
      lock.withLock {
        ref.value = value
        ref.isDirty = false
        ref.onSet()
      }
    } else {
      ref.value = value
      ref.isDirty = false
      ref.onSet()
    }
  }

  fun setSourceRadiusWidth(value: Float) {
    val ref = sourceRadiusWidthValue
    if (isPooled()) {
      lock.withLock {
        ref.value = value
        ref.isDirty = false
        ref.onSet()
      }
    } else {
      ref.value = value
      ref.isDirty = false
      ref.onSet()
    }
  }

  fun setDestinationRadiusHeight(value: Float) {
    val ref = destinationRadiusHeightValue
    if (isPooled()) {
      lock.withLock {
        ref.value = value
        ref.isDirty = false
        ref.onSet()
      }
    } else {
      ref.value = value
      ref.isDirty = false
      ref.onSet()
    }
  }

  fun setDestinationRadiusWidth(value: Float) {
    val ref = destinationRadiusWidthValue
    if (isPooled()) {
      lock.withLock {
        ref.value = value
        ref.isDirty = false
        ref.onSet()
      }
    } else {
      ref.value = value
      ref.isDirty = false
      ref.onSet()
    }
  }

  /**
   * Same ratio-keeping rule as setSourceRadiusKeepRatio, applied to the destination radii.
   */
  fun setDestinationRadius(value: Float) {
    val ratio = destinationRadiusWidth() / destinationRadiusHeight()
    val ratioFixed = if (ratio.isFinite()) ratio else 1f
    if (destinationRadiusWidth() >= destinationRadiusHeight()) {
      setDestinationRadiusWidth(value)
      setDestinationRadiusHeight(value / ratioFixed)
    } else {
      setDestinationRadiusWidth(value * ratioFixed)
      setDestinationRadiusHeight(value)
    }
  }

  fun setSourceRotation(value: Float) {
    val ref = sourceRotationValue
    if (isPooled()) {
      lock.withLock {
        ref.value = value
        ref.isDirty = false
        ref.onSet()
      }
    } else {
      ref.value = value
      ref.isDirty = false
      ref.onSet()
    }
  }

  fun setDestinationRotation(value: Float) {
    val ref = destinationRotationValue
    if (isPooled()) {
      lock.withLock {
        ref.value = value
        ref.isDirty = false
        ref.onSet()
      }
    } else {
      ref.value = value
      ref.isDirty = false
      ref.onSet()
    }
  }

  /**
   * Calls the getters, so printing a vector rebuilds and caches any dirty values.
   */
  override fun toString(): String {
    return "TransformedVector(sourceContextWidth=$sourceContextWidth, sourceContextHeight=$sourceContextHeight, transformation=$transformation, sourceRotationRaw=${sourceRotation()}, destinationRotationRaw=${destinationRotation()}, sourceRadiusRaw=${sourceRadius()}, destinationRadiusRaw=${destinationRadius()}, sourcePositionRaw=$sourcePositionRaw, destinationPositionRaw=$destinationPositionRaw)"
  }

  /**
   * The companion is itself the pool; its factory makes vectors with pooled left at false.
   */
  companion object : ObjectPool<TransformedVector>(1000, { TransformedVector() }) {
    @JvmStatic
    override fun obtain(): TransformedVector {
      return super.obtain()
    }

    /**
     * A vector of its own, outside the pool.
     */
    @JvmStatic
    fun create() = TransformedVector()
  }
}
