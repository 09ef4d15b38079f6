package brush

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The strokes painted with the brush. A stroke is one [PaintChunk]; it is in the list from
 * [startStroke] on, so it shows while it is painted. Undo and redo go back to the strokes a
 * revert state names.
 */
class Painting() : ImglySettings.Revertible, Parcelable {

  interface Listener {
    fun onPaintChanged(painting: Painting)
    fun onChunkListChanged(painting: Painting)
    fun onChunkAdded(painting: Painting, newChunk: PaintChunk)
    fun onChunkRemoved(painting: Painting, removedChunk: PaintChunk)
  }

  /**
   * The chunk list; readers and writers hold its lock.
   */
  class ChunkList : ArrayList<PaintChunk>() {
    private val listLock = ReentrantLock()

    fun lock(): ChunkList {
      listLock.lock()
      return this
    }

    fun unlock() = listLock.unlock()
  }

  val paintChunks = ChunkList()

  private val listeners = CopyOnWriteArrayList<Listener>()

  @Volatile
  private var currentChunk: PaintChunk? = null

  fun addListener(listener: Listener) {
    listeners.addIfAbsent(listener)
  }

  fun removeListener(listener: Listener) {
    listeners.remove(listener)
  }

  /**
   * Drops a stroke that was started and never ended.
   * @return true if the chunk list changed
   */
  fun prepareStroke(): Boolean {
    val chunk = currentChunk ?: return false
    currentChunk = null
    removeChunk(chunk)
    return true
  }

  fun startStroke(brush: BrushParams) {
    val chunk = PaintChunk(brush)
    currentChunk = chunk
    paintChunks.lock()
    try {
      paintChunks.add(chunk)
    } finally {
      paintChunks.unlock()
    }
    listeners.forEach { it.onChunkAdded(this, chunk) }
  }

  /**
   * Adds the points, x and y pairs, to the current stroke.
   */
  fun addStrokePoint(points: FloatArray) {
    val chunk = currentChunk ?: return
    for (i in 0 until points.size - 1 step 2) chunk.addPoint(points[i], points[i + 1])
    listeners.forEach { it.onPaintChanged(this) }
  }

  /**
   * Ends the current stroke; a stroke without points is dropped.
   * @return true if a stroke was added
   */
  fun endStroke(): Boolean {
    val chunk = currentChunk ?: return false
    currentChunk = null
    if (chunk.pointCount == 0) {
      removeChunk(chunk)
      return false
    }
    return true
  }

  fun clear() {
    currentChunk = null
    paintChunks.lock()
    try {
      paintChunks.clear()
    } finally {
      paintChunks.unlock()
    }
    listeners.forEach { it.onChunkListChanged(this) }
  }

  override fun createRevertState(): Any? {
    paintChunks.lock()
    try {
      return ArrayList(paintChunks)
    } finally {
      paintChunks.unlock()
    }
  }

  override fun revertTo(state: Any?) {
    currentChunk = null
    paintChunks.lock()
    try {
      paintChunks.clear()
      @Suppress("UNCHECKED_CAST")
      (state as List<PaintChunk>?)?.let { paintChunks.addAll(it) }
    } finally {
      paintChunks.unlock()
    }
    listeners.forEach { it.onChunkListChanged(this) }
  }

  private constructor(parcel: Parcel) : this() {
    parcel.createTypedArrayList(PaintChunk.CREATOR)?.let { paintChunks.addAll(it) }
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    paintChunks.lock()
    try {
      dest.writeTypedList(paintChunks)
    } finally {
      paintChunks.unlock()
    }
  }

  override fun describeContents() = 0

  private fun removeChunk(chunk: PaintChunk) {
    paintChunks.lock()
    try {
      paintChunks.remove(chunk)
    } finally {
      paintChunks.unlock()
    }
    listeners.forEach { it.onChunkRemoved(this, chunk) }
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<Painting> {
      override fun createFromParcel(source: Parcel) = Painting(source)
      override fun newArray(size: Int) = arrayOfNulls<Painting>(size)
    }
  }
}
