package ly.img.android.pesdk.backend.model.state;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.layer.ColorPipetteLayer;
import ly.img.android.pesdk.backend.layer.base.Layer;
import ly.img.android.pesdk.utils.ThrottledTimer;

public class ColorPipetteState extends AbsUILayerState  implements ThrottledTimer.ThrottleListener<Enum<?>>{
  private static final int smoothFactor = 10;
  /**
   * Starts true, so the first consumeReset() returns true.
   */
  private final AtomicBoolean resetPending = new AtomicBoolean(true);
  /**
   * -1 means no position. setPosition clamps to 0, and hasPosition needs both values strictly
   * positive, so a point on the left or top edge counts as no position.
   */
  private float posX = -1;
  private float posY = -1;
  private int targetColor = 0;
  private int smoothColor = 0;
  private int centerColor = 0;
  /**
   * bitmapLock serialises updateBitmap calls; readLock keeps the swap from happening while a
   * reader holds the bitmap.
   */
  private final Lock bitmapLock = new ReentrantLock();
  private final Lock readLock = new ReentrantLock();
  private final ThrottledTimer<Enum<?>> smoothTimer = new ThrottledTimer<Enum<?>>(null).setListener(this);


  private Bitmap pipetteBitmap = null;
  private Bitmap previousBitmap = null;

  public ColorPipetteState() {
  }

  @Override
  public Integer getStateIndex() {
    // Pushed to EditorShowState when this layer is activated.
    return 2;
  }

  @Override
  public boolean hasPreview() {
    return true;
  }

  @Override
  protected Layer createLayer() {
    return new ColorPipetteLayer(getHandler());
  }

  @Override
  public String getLayerName() {
    return null;
  }

  @Override
  public boolean isPersistable() {
    return false;
  }

  /**
   * This method will return true, if the reset is need and this method returns true for the first
   * call, until {@link #requestReset()} was called again.
   *
   * @return true if a reset is requested.
   */
  public boolean consumeReset() {
    return resetPending.compareAndSet(true, false);
  }

  /**
   * Get the current color. {@link Color#TRANSPARENT} if nothing was saved.
   *
   * @return get the current color
   */
  public int getTargetColor() {
    return targetColor;
  }

  /**
   * Current color position. -1 if no position was set.
   *
   * @return the current x position.
   */
  public float getPosX() {
    return posX;
  }

  /**
   * Current color position. -1 if no position was set.
   *
   * @return the current y position.
   */
  public float getPosY() {
    return posY;
  }

  public int getSmoothColor() {
    return smoothColor;
  }

  public boolean hasPosition() {
    return posX > 0 && posY > 0;
  }

  /**
   * Returns with readLock still held. The same thread must call releaseBitmap(), or updateBitmap
   * blocks at the swap. Do not use the bitmap after releasing it, since the next update may write
   * into it.
   */
  public Bitmap getBitmap() {
    readLock.lock();
    return pipetteBitmap;
  }

  protected void smoothColorTo(int toColor) {
    // Alpha is forced to opaque, so the target is always fully opaque.
    int mColor = (toColor | 0xFF000000);
    // alpha of the current and the target color
    final int a = Color.alpha(smoothColor);
    final int a1 = Color.alpha(mColor);
    // red of the current and the target color
    final int r = Color.red(smoothColor);
    final int r1 = Color.red(mColor);
    // green of the current and the target color
    final int g = Color.green(smoothColor);
    final int g1 = Color.green(mColor);
    // blue of the current and the target color
    final int b = Color.blue(smoothColor);
    final int b1 = Color.blue(mColor);

    // Each call moves smoothColor a tenth of the way to the target, e.g. red 0 toward 200 gives
    // 20, then 38. Rounding can leave a channel a few units short; onTimeout then snaps it.
    float f = 1f / smoothFactor;
    float f2 = 1 - f;
    smoothColor = Color.argb(
      Math.round(a * f2 + a1 * f + 0.001f),
      Math.round(r * f2 + r1 * f),
      Math.round(g * f2 + g1 * f),
      Math.round(b * f2 + b1 * f)
    );
    // COLOR is marked only when the target changes; SMOOTH_COLOR is marked on every call until the
    // smoothed color equals the target.
    if (targetColor != mColor) {
      targetColor = mColor;
      markChanged("ColorPipetteState.COLOR");
    }

    if (mColor != smoothColor) {
      markChanged("ColorPipetteState.SMOOTH_COLOR");
    }

    // Delay is 166, since 1000 * 10 / 60 uses integer division.
    smoothTimer.schedule(1000 * smoothFactor / 60);
  }

  public void requestReset() {
    resetPending.set(true);
  }

  public void setPosition(float posX, float posY) {
    // Negative coordinates clamp to 0.
    this.posX = Math.max(posX, 0);
    this.posY = Math.max(posY, 0);
    markChanged("ColorPipetteState.POSITION");
  }

  /**
   * Reuses the bitmap from two updates back when the size matches, so two bitmaps alternate. data
   * must hold at least width * height pixels.
   */
  public void updateBitmap(int[] data, int width, int height) {
    bitmapLock.lock();
    Bitmap newBitmap = null;
    if (previousBitmap == null || previousBitmap.getWidth() != width || previousBitmap.getHeight
      () != height) {
      newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } else {
      newBitmap = previousBitmap;
    }
    // Middle element, e.g. index 4 of 9 pixels for a 3x3 sample.
    centerColor = data[(data.length - 1) / 2];
    newBitmap.setPixels(data, 0, width, 0, 0, width, height);
    readLock.lock();
    previousBitmap = pipetteBitmap;
    pipetteBitmap = newBitmap;
    readLock.unlock();
    bitmapLock.unlock();
  }

  /**
   * Before any updateBitmap, centerColor is 0, which becomes opaque black.
   */
  public void applyCenterColor() {
    smoothColorTo(centerColor);
  }

  public void releaseBitmap() {
    readLock.unlock();
  }

  public void snapToTarget() {
    smoothColor = targetColor;
    markChanged("ColorPipetteState.SMOOTH_COLOR");
  }

  @Override
  public void onTimeout(Enum anEnum) {
    // Snaps only while this is still the selected layer.
    if (isTopLayer()) {
      smoothColor = targetColor;
      markChanged("ColorPipetteState.SMOOTH_COLOR");
      markChanged("ColorPipetteState.COLOR");
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  protected ColorPipetteState(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator<ColorPipetteState> CREATOR = new Parcelable
    .Creator<ColorPipetteState>() {
    @Override
    public ColorPipetteState createFromParcel(Parcel source) {
      return new ColorPipetteState(source);
    }

    @Override
    public ColorPipetteState[] newArray(int size) {
      return new ColorPipetteState[size];
    }
  };
}
