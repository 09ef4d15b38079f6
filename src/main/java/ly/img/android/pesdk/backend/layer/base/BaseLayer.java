package ly.img.android.pesdk.backend.layer.base;

import android.graphics.Rect;

import geometry.PooledMatrix;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.utils.PooledTouchEvent;

/**
 * A layer that draws its user interface on the screen's canvas over the image and takes touches.
 */
public abstract class BaseLayer extends RenderLayerBase {

  /**
   * From crop space to the screen.
   */
  protected final PooledMatrix layerMatrix = PooledMatrix.permanent();

  /**
   * From image coordinates to the screen.
   */
  protected final PooledMatrix displayMatrix = PooledMatrix.permanent();

  /**
   * The size of the view the layer is shown in.
   */
  protected final Rect stageRect = new Rect();

  /**
   * Which bounds the layer keeps its handles in.
   */
  protected final EditorShowState.Bounds boundsKey = EditorShowState.Bounds.VISIBLE_IMAGE;

  public BaseLayer(StateHandler stateHandler) {
    super(stateHandler);
    setWillDrawUi(true);
    updateMatrices(getShowState());
  }

  @Override
  public boolean glSetup() {
    return true;
  }

  /**
   * The source image, in image coordinates.
   */
  protected Rect getImageRect() {
    return getShowState().getImageRect();
  }

  protected void onShowStateChanged(EditorShowState showState) {
    updateMatrices(showState);
    invalidateUi();
  }

  private void updateMatrices(EditorShowState showState) {
    PooledMatrix matrix = showState.obtainCropToScreenTransformation();
    layerMatrix.set(matrix);
    matrix.recycle();
    matrix = showState.getImageToScreenUITransformation();
    displayMatrix.set(matrix);
    matrix.recycle();
  }

  @Override
  public void onSizeChanged(int width, int height) {
    stageRect.set(0, 0, width, height);
  }

  @Override
  public void onMotionEvent(PooledTouchEvent event) {
    updateMatrices(getShowState());
  }

  /**
   * Draws the user interface again.
   */
  public void invalidateUi() {
    postInvalidateUi();
  }
}
