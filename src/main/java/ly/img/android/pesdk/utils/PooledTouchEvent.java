package ly.img.android.pesdk.utils;

import android.graphics.Matrix;
import android.view.MotionEvent;

import geometry.PooledMatrix;
import geometry.PooledRectF;
import pooling.Recyclable;

/**
 *💡always need a recycle(). Helps to get a better references to {@link android.view.MotionEvent}
 */
public class PooledTouchEvent implements Recyclable {
  /**
   * Holds at most six instances. When the pool is full, further recycled instances are simply
   * dropped.
   */
  private static final PooledTouchEvent[] pool = new PooledTouchEvent[6];
  private static final Matrix identityMatrix = new Matrix();
  private static long lastTapTime = 0;
  private static final DiffHistory eventHistory = new DiffHistory();
  private static final DiffHistory rootHistory = new DiffHistory();
  private static boolean tapDetected = false;
  private static boolean previousTapDetected = false;
  private static boolean pendingTapDetected = false;

  private boolean recycled;

  private PooledTouchEvent root;
  private boolean consumed;
  private MotionEvent event;
  private PooledMatrix matrix;
  private float[] point;
  private boolean isRoot = false;
  private Recyclable linked = null;

  private PooledTouchEvent(MotionEvent event, Matrix matrix, boolean isRoot) {
    init(event, matrix, isRoot);
  }

  /**
   * Get a new {@link PooledTouchEvent}. A {@link PooledTouchEvent} allows to manipulates a
   * {@link MotionEvent} by a {@link Matrix}.
   *
   * @param event the initial event
   * @see #obtainWithMatrix(MotionEvent, Matrix)
   */
  public static PooledTouchEvent obtain(MotionEvent event) {
    return obtainInternal(event, identityMatrix, false);
  }

  /**
   * Get a new {@link PooledTouchEvent}. A {@link PooledTouchEvent} allows to manipulates a
   * {@link MotionEvent} by a {@link Matrix}.
   * <p>
   * The given {@link Matrix} will be copied into a {@link PooledMatrix}.
   * <p>
   * 💡always need a recycle()
   *
   * @param event     the initial event
   * @param newMatrix the manipulation matrix
   * @see #obtain(MotionEvent)
   */
  public static PooledTouchEvent obtainWithMatrix(MotionEvent event, Matrix newMatrix) {
    return obtainInternal(event, newMatrix, false);
  }

  private static PooledTouchEvent obtainInternal(MotionEvent event, Matrix newMatrix, boolean isRoot) {
    synchronized (pool) {
      for (int i = 0; i < pool.length; i++) {
        PooledTouchEvent touchEvent = pool[i];
        if (touchEvent != null) {
          // Each slot that is looked at is emptied, even when its instance is not reusable, so
          // such instances leave the pool.
          pool[i] = null;
          if (touchEvent.recycled) {
            touchEvent.init(event, newMatrix, isRoot);
            return touchEvent;
          }
        }
      }
    }
    return new PooledTouchEvent(event, newMatrix, isRoot);
  }

  /**
   * Events obtained from outside get a root with the
   * identity matrix, created first. The root is its own root and stops the recycle chain.
   */
  private void init(MotionEvent event, Matrix touchMatrix, boolean isRoot) {
    this.recycled = false;
    this.consumed = false;
    this.point = null;
    this.isRoot = isRoot;
    if (isRoot) {
      root = this;
    } else {
      root = PooledTouchEvent.obtainInternal(event, identityMatrix, true);
    }

    this.event = event;

    if (matrix == null) {
      matrix = PooledMatrix.obtain();
    }

    matrix.set(touchMatrix);

    TransformDiff diff = getDiff();

    long currentTime = System.currentTimeMillis();
    long timeDiff = currentTime - lastTapTime;
    switch (getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (isRoot) {
          // A down counts as a follow-up tap only if the previous gesture was a tap and not itself
          // a follow-up. It must also come within 200 ms and with a distance change under 15.
          pendingTapDetected = tapDetected && !previousTapDetected && timeDiff < 200 && diff.distanceDiff < 15;
        }
        tapDetected = false;
        previousTapDetected = false;
        recordHistory();
        // lastTapTime is taken at every down, so an up counts as a tap only within 200 ms of its
        // down.
        lastTapTime = System.currentTimeMillis();
        break;
      case MotionEvent.ACTION_UP:
        if (isRoot && timeDiff < 200 && diff.distanceDiff < 15) {
          previousTapDetected = pendingTapDetected;
          tapDetected = true;
        }
        break;
    }
    diff.recycle();

    // Any multi-pointer event resets the time to 0, so no tap can be detected until the next down.
    if (getPointerCount() != 1) {
      lastTapTime = 0;
    }

    // Root events use rootHistory and other events use eventHistory. The history is
    // re-recorded when the pointer count changes, but not on the final up.
    DiffHistory history = isRoot ? rootHistory : eventHistory;
    if ((history.getPointerCount() != getPointerCount()) && !isPointerUp()) {
      recordHistory();
    }
  }

  /**
   * Returns the pointer position of a pointer position in the current transformed matrix.
   */
  public float[] getPointerPosition(int pointerIndex) {
    float[] pos = new float[2];
    fillPointerPosition(pointerIndex, pos);
    return pos;
  }


  /**
   * @see #fillPointerPosition(int, float[])
   * @see #getPointerPosition(int)
   */
  public float[] fillPointerPosition(int pointerIndex, float[] pos) {
    pos[0] = event.getX(pointerIndex);
    pos[1] = event.getY(pointerIndex);

    matrix.mapPoints(pos);

    return pos;
  }

  public PooledTouchEvent getRoot() {
    return root;
  }


  @Override
  public Recyclable getParent() {
    return linked;
  }

  @Override
  public void setParent(Recyclable parent) {
    this.linked = parent;
  }


  public int getActionMasked() {
    return event.getAction() & MotionEvent.ACTION_MASK;
  }


  @Override
  public void recycle() {
    if (!recycled) {
      recycled = true;
      // For a root event the root is the event itself, already marked recycled, so recursion
      // stops there.
      if (root != null) {
        root.recycle();
      }

      synchronized (pool) {
        for (int i = 0; i < pool.length; i++) {
          if (pool[i] == null) {
            pool[i] = this;
            return;
          }
        }
      }
    }
  }

  private void recordHistory() {
    if (isRoot) {
      // Clearing the smoothed values makes the next diff start unsmoothed from the new baseline.
      DiffHistory.smoothedDiffGesture = null;
      rootHistory.recordPoints(this);
      consumed = true;
    } else {
      DiffHistory.smoothedDiff = null;
      eventHistory.recordPoints(this);
      consumed = true;
    }
  }

  /**
   * Exponential smoothing that moves each old value a tenth of the way toward the new one, in
   * place. Old 10 and new 20 give 11. With no old values, or a length mismatch, the new array is
   * returned as is.
   */
  private static float[] smooth(float[] values, float[] oldValues) {
    if (oldValues == null || oldValues.length != values.length) {
      return values;
    }
    final float smoothFactor = 0.1f;
    for (int i = 0; i < values.length; i++) {
      oldValues[i] += (values[i] - oldValues[i]) * smoothFactor;
    }
    return oldValues;
  }

  /**
   * See {@link Recyclable#invalidate()}
   */
  @Override
  public void invalidate() {
  }

  /**
   * @param pointerIndex the index of the pointer
   * @param target       the area to compare
   * @param matrix       the matrix to transform between the area to touch coordinates
   * @return true if the point is in the given area
   */
  public boolean containsPointer(int pointerIndex, PooledRectF target, PooledMatrix matrix) {
    TransformedVector touchPoint = TransformedVector.obtain();
    try {
      touchPoint.setTransformationInts(matrix, 1, 1);
      touchPoint.setDestination(event.getX(pointerIndex), event.getY(pointerIndex), 0, 0);

      return target.contains(touchPoint.sourcePositionX(), touchPoint.sourcePositionY());
    } finally {
      touchPoint.recycle();
    }
  }

  /**
   * @param area the area to compare
   * @return true if the first pointer is above this area
   */
  public boolean isInside(PooledRectF area) {
    return containsPointer(0, area, null);
  }

  /**
   * @return true if the event action is {@link MotionEvent#ACTION_UP}
   */
  public boolean isPointerUp() {
    return getActionMasked() == MotionEvent.ACTION_UP;
  }

  public int getPointerCount() {
    return event.getPointerCount();
  }

  /**
   * This method computes a {@link TransformDiff} from the "last known point" compared
   * to the current point.
   * <p>
   * IMPORTANT:
   * This method will delay saving of the new point until
   * {@link PooledTouchEvent#setPoint(float, float)} is called.
   * <p>
   * This method will smooth the distance difference value to get a smooth ui
   *
   * @return compare the last point with the current point
   */
  public TransformDiff getDiff() {
    // Every call returns a pooled TransformDiff that the caller must recycle.
    if (isRoot) {
      return rootHistory.computeDiff(this);
    } else {
      return eventHistory.computeDiff(this);
    }
  }

  public float[] getDiffPoint(float[] cur) {
    final TransformDiff diff = getDiff();
    diff.writeCurrentPoint(cur);
    diff.recycle();
    return cur;
  }

  /**
   * Set the current found point. This method should be used to copy the current
   * point to the last point. This enable to recompute the distance.
   * <p>
   * 💡The point must be in the coordinates of the matrix, not on the matrix touch space.
   *
   * @param x the point position
   * @param y the point position
   */
  public void setPoint(float x, float y) {
    // The point is stored in raw touch space by mapping it through the inverse matrix. It replaces
    // the recorded baseline only after a history has been recorded for this event.
    point = new float[]{x, y};
    PooledMatrix inverseMatrix = matrix.obtainInverted();
    inverseMatrix.mapPoints(point);
    inverseMatrix.recycle();
    if (isConsumed()) {
      recordHistory();
    }
  }

  public boolean hasPoint() {
    return point != null;
  }

  public boolean isConsumed() {
    return consumed;
  }

  /**
   * Return true if a tap is detected
   */
  public boolean isTapDetected() {
    // Non-root events report the root's tap state.
    return isRoot ? tapDetected : root.isTapDetected();
  }

  /**
   * Returns true if the previous instance was a tap
   */
  public boolean wasPreviousTap() {
    return previousTapDetected;
  }

  /**
   * Returns the transformation diff from last point to the current point.
   *
   * @see PooledTouchEvent#getDiff()
   */
  public static class TransformDiff implements Recyclable {
    /**
     * The pool holds up to twenty diffs; obtain empties every slot it inspects.
     */
    private static final TransformDiff[] pool = new TransformDiff[20];

    private volatile boolean recycled = false;
    private Recyclable parent = null;

    public float distanceDiff;
    public float angleDiff;
    public float distance;
    public float xDiff;
    public float yDiff;
    public float scale;
    public float currentX;
    public float currentY;
    public float startX;
    public float startY;
    public float previousX;
    public float previousY;

    private void writeCurrentPoint(float[] cur) {
      cur[0] = currentX;
      cur[1] = currentY;
    }

    private static TransformDiff obtain(float distance, float distanceDiff, float angleDiff, float xDiff, float yDiff,
                                        float scale, float currentX, float currentY, float startX, float startY,
                                        float previousX, float previousY) {
      synchronized (pool) {
        for (int i = 0; i < pool.length; i++) {
          TransformDiff diff = pool[i];
          if (diff != null) {
            pool[i] = null;
            if (diff.recycled) {
              diff.recycled = false;
              return diff.init(distance, distanceDiff, angleDiff, xDiff, yDiff, scale, currentX, currentY, startX, startY,
                previousX, previousY);
            }
          }
        }
      }
      return new TransformDiff().init(distance, distanceDiff, angleDiff, xDiff, yDiff, scale, currentX, currentY, startX,
        startY, previousX, previousY);
    }

    private TransformDiff init(float distance, float distanceDiff, float angleDiff, float xDiff,
                               float yDiff, float scale, float currentX, float currentY,
                               float startX, float startY, float previousX, float previousY) {
      this.distance = distance;
      this.distanceDiff = distanceDiff;
      this.angleDiff = angleDiff;
      this.xDiff = xDiff;
      this.yDiff = yDiff;
      this.scale = scale;
      this.currentX = currentX;
      this.currentY = currentY;
      this.startX = startX;
      this.startY = startY;
      this.previousX = previousX;
      this.previousY = previousY;
      return this;
    }

    @Override
    public void invalidate() {
      // do nothing
    }

    @Override
    public Recyclable getParent() {
      return parent;
    }

    @Override
    public void setParent(Recyclable parent) {
      this.parent = parent;
    }

    @Override
    public void recycle() {
      if (!recycled) {
        recycled = true;
        synchronized (pool) {
          for (int i = 0; i < pool.length; i++) {
            if (pool[i] == null) {
              pool[i] = this;
              return;
            }
          }
        }
      }
    }

    @Override
    public String toString() {
      return "TransformDiff{" +
        "isRecycled=" + recycled +
        ", distanceDiff=" + distanceDiff +
        ", angleDiff=" + angleDiff +
        ", xDiff=" + xDiff +
        ", yDiff=" + yDiff +
        ", scale=" + scale +
        ", currentX=" + currentX +
        ", currentY=" + currentY +
        ", startX=" + startX +
        ", startY=" + startY +
        '}';
    }
  }

  private static class DiffHistory {

    static float[] smoothedDiffGesture;
    static float[] smoothedDiff;
    private boolean hasFixedPoint = false;
    private float[][] points = new float[1][2];
    private PooledMatrix matrix = PooledMatrix.obtain();
    private DiffHistory next;

    DiffHistory() {
    }

    /**
     * This history holds the baseline and next holds the current points. Next is refreshed only
     * while the pointer count matches, so a count change freezes the current points until the
     * history is re-recorded.
     */
    TransformDiff computeDiff(PooledTouchEvent touchEvent) {
      if (next == null) {
        next = new DiffHistory();
        next.recordPoints(touchEvent);
      } else if (touchEvent.getPointerCount() == next.getPointerCount()) {
        next.recordPoints(touchEvent);
      }

      matrix.set(touchEvent.matrix);

      float[] last = getCenter();
      float[] cur = next.getCenter();

      float distanceDiff = next.getDistance() - getDistance();

      float a1 = measureAngle(matrix);
      float a2 = next.measureAngle(matrix);

      // Both angles lie in [0, 360), so a rotation across 0 degrees shows up as a jump of about
      // 360.
      float angleDiff = a2 - a1;

      matrix.mapPoints(cur);
      matrix.mapPoints(last);
      // mapRadius gives a length, so the sign of a pinch-in is kept apart.
      distanceDiff = Math.copySign(matrix.mapRadius(distanceDiff), distanceDiff);

      float[] output = new float[]{
        next.getDistance(),
        distanceDiff,
        next.getDistance() / this.getDistance(),
      };

      // Only gestures without a fixed point are smoothed.
      if (!hasFixedPoint) {
        if (touchEvent.isRoot) {
          output = smooth(output, smoothedDiffGesture);
          smoothedDiffGesture = output;
        } else {
          output = smooth(output, smoothedDiff);
          smoothedDiff = output;
        }
      }


      float previousX;
      float previousY;

      // get the last known point
      if (next.points.length > 1) {
        // With a fixed point, slot 0 holds the real touch and slot 1 holds the fixed point;
        // otherwise slot 1 holds the second pointer. A single pointer yields NaN.
        previousX = next.hasFixedPoint ? next.points[0][0] : next.points[1][0];
        previousY = next.hasFixedPoint ? next.points[0][1] : next.points[1][1];
      } else {
        previousX = Float.NaN;
        previousY = Float.NaN;
      }

      return TransformDiff.obtain(
        output[0],
        output[1],
        angleDiff,
        cur[0] - last[0],
        cur[1] - last[1],
        output[2],
        cur[0],
        cur[1],
        last[0],
        last[1],
        previousX,
        previousY
      );
    }

    float measureAngle(Matrix matrix) {
      float result = 0;
      // Only exactly two points give an angle; anything else gives 0.
      if (points.length == 2) {
        float[] a = points[0];
        float[] b = points[1];
        float[] end = new float[]{a[0], a[1], b[0], b[1]};
        matrix.mapPoints(end);
        float dx = end[0] - end[2];
        float dy = end[1] - end[3];
        result = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (result < 0) {
          result += 360;
        }
      }
      return result;
    }

    float[] getCenter() {
      float[] center;
      // With a fixed point, the center is the fixed point itself, not a midpoint.
      if (hasFixedPoint) {
        center = new float[]{points[1][0], points[1][1]};
      } else if (points.length == 2) {
        center = new float[]{
          (points[0][0] + points[1][0]) * 0.5f,
          (points[0][1] + points[1][1]) * 0.5f
        };
      } else {
        center = new float[]{points[0][0], points[0][1]};
      }
      return center;
    }

    public float getDistance() {
      float distance = 1f;

      if (points.length == 2) {
        float[] a = points[0];
        float[] b = points[1];

        distance = (float) Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]));
        // The floor of 1 keeps the scale ratio in computeDiff finite. With fewer or more than two
        // points the distance is 1, so scale stays 1.
        distance = Math.max(distance, 1);
      }

      return distance;
    }

    int getPointerCount() {
      return hasFixedPoint ? 1 : points.length;
    }

    public void recordPoints(PooledTouchEvent touchEvent) {
      if (next != null) {
        // The chain is updated first, so every linked history records the same event.
        next.recordPoints(touchEvent);
      }

      hasFixedPoint = touchEvent.hasPoint();
      points = new float[hasFixedPoint ? 2 : touchEvent.getPointerCount()][];

      int pointers = touchEvent.getPointerCount();

      for (int i = 0, l = Math.min(pointers, points.length); i < l; i++) {
        float[] pointer = points[i];
        if (pointer == null) {
          pointer = new float[2];
          points[i] = pointer;
        }

        pointer[0] = touchEvent.event.getX(i);
        pointer[1] = touchEvent.event.getY(i);
      }

      if (hasFixedPoint) {
        float[] fixedP = {
          touchEvent.point[0],
          touchEvent.point[1]
        };
        // Overwrites any second pointer copied by the loop above.
        points[1] = fixedP;
      }
    }
  }
}
