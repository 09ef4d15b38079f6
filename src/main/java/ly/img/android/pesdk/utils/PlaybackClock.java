package ly.img.android.pesdk.utils;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

import math.LongMath;

/**
 * A thread-safe clock that emits timestamps, optionally within loop bounds.
 */
public final class PlaybackClock {
  /**
   * Wall-clock time, from System.nanoTime, at which anchorValue was last set; the clock advances
   * from this pair.
   */
  private long anchorNanos;
  private long anchorValue;
  private long base;
  private long offset;
  private long loopLength;
  private volatile boolean running;
  /**
   * Fair lock, so a writer waiting in setBase, setLoop, seek or anchor is not starved by a stream
   * of getElapsed readers.
   */
  private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

  public final boolean isRunning() {
    return this.running;
  }

  /**
   * Returns the current clock value, wrapped or clamped to the loop window when one is set.
   */
  public final long getElapsed() {
    ReadLock rl = this.lock.readLock();
    rl.lock();
    long result;

    try {
      // While running is set, the value advances with System.nanoTime from the anchor. For example,
      // anchorValue 1000, 500 ns since the anchor and loopLength 1200 give (1500 % 1200) + offset
      // = 300 + offset. A value below the loop start wraps into the window as one past its end
      // does: anchorValue -200 gives 1000 + offset.
      if (this.running) {
        result = (this.loopLength > 0L
          ? Math.floorMod(System.nanoTime() - this.anchorNanos + this.anchorValue, this.loopLength)
          : System.nanoTime() - this.anchorNanos + this.anchorValue) + this.offset;
      } else {
        // While running is clear, the value stays at base; with a loop it is clamped into [offset,
        // offset + loopLength].
        result = this.loopLength > 0L
          ? MathHelper.clampLong(this.base, this.offset, this.offset + this.loopLength)
          : LongMath.clampMin(this.base, this.offset);
      }
    } finally {
      rl.unlock();
    }

    return result;
  }

  /**
   * Sets the clock position and stops it from advancing.
   */
  public final void setBase(long base) {
    ReadLock rl = this.lock.readLock();
    WriteLock wl = this.lock.writeLock();
    // A read lock cannot be upgraded to the write lock, so read holds of this thread are released
    // first. If this thread already holds the write lock, it re-enters it and no read holds need
    // releasing.
    int readHoldCount = this.lock.getWriteHoldCount() == 0 ? this.lock.getReadHoldCount() : 0;

    int index;
    for (index = 0; index < readHoldCount; ++index) {
      rl.unlock();
    }

    wl.lock();

    try {
      this.base = base;
      this.running = false;
    } finally {
      // Read holds are taken back before the write lock is released. This downgrade is allowed, so
      // the caller leaves with the holds it came in with. Another writer may still run between the
      // read unlock and the write lock.
      index = 0;

      while (index < readHoldCount) {
        ++index;
        rl.lock();
      }

      wl.unlock();
    }
  }

  /**
   * Sets the loop window used by {@link #getElapsed()}.
   */
  public final void setLoop(long loopStart, long loopEnd) {
    ReadLock rl = this.lock.readLock();
    WriteLock wl = this.lock.writeLock();
    int readHoldCount = this.lock.getWriteHoldCount() == 0 ? this.lock.getReadHoldCount() : 0;

    int index;
    for (index = 0; index < readHoldCount; ++index) {
      rl.unlock();
    }

    wl.lock();

    try {
      this.offset = loopStart;
      // If loopEnd is not greater than loopStart, loopLength is zero or negative and getElapsed
      // treats the clock as unlooped. For example, setLoop(2000, 5000) gives offset 2000 and
      // length 3000.
      this.loopLength = loopEnd - loopStart;
    } finally {
      index = 0;

      while (index < readHoldCount) {
        ++index;
        rl.lock();
      }

      wl.unlock();
    }
  }

  public final void start() {
    if (!this.running) {
      long base;
      long offset;

      // Reads base and offset under the read lock, then releases it before startAt, which takes
      // the write lock in anchor.
      ReadLock rl = this.lock.readLock();
      rl.lock();

      try {
        base = this.base;
        offset = this.offset;
      } finally {
        rl.unlock();
      }
      this.startAt(base - offset);
    }
  }

  /**
   * Re-anchors the clock to the given value and lets it advance from there.
   */
  public final void startAt(long whenRelative) {
    anchor(whenRelative);
    running = true;
  }

  /**
   * Commits a hard position and re-anchors the clock to it.
   */
  public final void seek(long position) {
    ReadLock rl = this.lock.readLock();
    WriteLock wl = this.lock.writeLock();
    int readHoldCount = this.lock.getWriteHoldCount() == 0 ? this.lock.getReadHoldCount() : 0;

    int index;
    for (index = 0; index < readHoldCount; ++index) {
      rl.unlock();
    }

    wl.lock();

    try {
      this.base = position;
      // Runs while the write lock is held, so anchor re-enters the write lock and releases no read
      // holds. The anchor is relative to the loop start, as in start().
      anchor(position - this.offset);
    } finally {
      index = 0;

      while (index < readHoldCount) {
        ++index;
        rl.lock();
      }

      wl.unlock();
    }
  }

  private final void anchor(long newValue) {
    // The time is sampled before waiting for the lock, so time spent blocked counts as elapsed.
    long now = System.nanoTime();
    ReadLock rl = this.lock.readLock();
    WriteLock wl = this.lock.writeLock();
    int readHoldCount = this.lock.getWriteHoldCount() == 0 ? this.lock.getReadHoldCount() : 0;

    int index;
    for (index = 0; index < readHoldCount; ++index) {
      rl.unlock();
    }

    wl.lock();

    try {
      this.anchorNanos = now;
      this.anchorValue = newValue;
    } finally {
      index = 0;

      while (index < readHoldCount) {
        ++index;
        rl.lock();
      }

      wl.unlock();
    }
  }
}
