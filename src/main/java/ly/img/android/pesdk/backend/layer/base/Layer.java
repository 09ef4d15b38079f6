package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import ly.img.android.pesdk.utils.PooledTouchEvent;

/**
 * A layer over the image: it lives in the editor while attached, takes touches while it is the
 * selected layer and is told about the image's size and place.
 */
public interface Layer {

  /**
   * @return false if it was attached already
   */
  boolean onAttached();

  /**
   * @return false if it was not attached
   */
  boolean onDetached();

  /**
   * @return true if the layer is placed relative to the crop rather than to the whole image
   */
  boolean isRelativeToCrop();

  void onSizeChanged(int width, int height);

  void setImageRect(Rect rect);

  /**
   * @return true if a tap on the event's position hits this layer
   */
  boolean doRespondOnClick(PooledTouchEvent event);

  void onMotionEvent(PooledTouchEvent event);

  boolean isSelectable();

  void onActivated();

  void onDeactivated();
}
