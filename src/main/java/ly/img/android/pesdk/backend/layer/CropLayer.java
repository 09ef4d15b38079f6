package ly.img.android.pesdk.backend.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import edges.Edge;

import geometry.PooledMatrix;
import geometry.PooledRectF;

import ly.img.android.pesdk.backend.layer.base.BaseLayer;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.utils.LinearInterpolation;
import ly.img.android.pesdk.utils.PooledTouchEvent;

/**
 * A layer that provides a interactive crop view
 */
public class CropLayer extends BaseLayer {
  //region Resources

  /**
   * The color that will be used to dim the not cropped areas
   */
  public static int dimColor = 0xaa000000;

  /**
   * The stroke color that will be used to draw the grid and the border lines
   */
  public static int guideColor = 0x99ffffff;

  /**
   * The stroke color that will be used to draw the corners
   */
  public static int cornerColor = 0xffffffff;

  /**
   * The color that will be used for the border surrounding the image rect
   */
  public static int borderColor = 0x66ffffff;

  /**
   * The length of each corner marker arm.
   */
  public static float cornerWidth = 14;

  /**
   * The stroke width of the corner markers
   */
  public static float cornerStrokeWidth = 2;

  /**
   * The horizontal inset of the border lines from the corners
   */
  public static float cornerInsetX = 14f + cornerStrokeWidth;

  /**
   * The vertical inset of the border lines from the corners
   */
  public static float cornerInsetY = 14f + cornerStrokeWidth;

  /**
   * The stroke width the border
   */
  public static float borderStrokeWidth = 2;

  /**
   * The stroke width of the grid
   */
  public static float gridStrokeWidth = 1;

  /**
   * The height of each corner marker arm
   */
  public static float cornerHeight = 14;
  /**
   * The distance the touch event has to the corner marker to trigger an edge editing
   */
  public static float touchRadius = 40;
  /**
   * The distance the crop markers has to the screen edge
   */
  public static float cropMargin = 8;
  //endregion

  private PooledMatrix cropMatrix = PooledMatrix.obtain();
  /**
   * Field initializers run after super(stateHandler) returns, so getStateHandler() already yields
   * the handler passed to the constructor.
   */
  private final TransformSettings transformSettings = getStateHandler().getStateModel(TransformSettings.class);
  private float startScale = 1;
  private float scale = 1;
  private float[] offset = new float[]{0, 0};
  private PooledRectF startRect = PooledRectF.obtain();
  private Edge touchedEdge = null;
  private Rect imageRect;
  /**
   * Starts true so the first updateCropState call zooms without committing; that call then clears
   * it.
   */
  private boolean isFirstUpdate = true;
  private float touchX;
  private float touchY;
  private PooledRectF tmpRect = PooledRectF.obtain();
  private Path path = new Path();
  private Paint paint = new Paint();
  private Paint borderPaint;
  private Paint clearPaint;


  /**
   * This is a simple implementation of a crop layer.
   *
   * <p>
   * The Layer has to be in a {@link ly.img.android.pesdk.backend.model.state.manager.StateHandler} and his
   * {@link #setImageRect(Rect) image rect} has to be set.
   *
   * @param stateHandler The {@link StateHandler} to get and receive crop data
   */
  public CropLayer(StateHandler stateHandler) {
    super(stateHandler);
    paint.setAntiAlias(true);

    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(borderColor);
    borderPaint.setStyle(Paint.Style.STROKE);
    // The border is one density unit wide; borderStrokeWidth is not applied to this paint.
    borderPaint.setStrokeWidth(uiDensity);

    clearPaint = new Paint();
    clearPaint.setAntiAlias(true);
    // CLEAR writes transparent pixels, which cuts the circular hole out of the color
    // drawCircleMask fills first.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  /**
   * Checks if the given value is inside the float range.
   *
   * @param value The value to check for float.
   * @return true    if the given value is a finite float.
   */
  public static boolean isFinite(float value) {
    //noinspection PointlessBooleanExpression
    return value == value && (value >= -Float.MAX_VALUE && value <= Float.MAX_VALUE);
  }

  /**
   * This function converts the image coordinates of the actual crop rect into the given matrix space
   *
   * @param cloneTo The matrix to convert the coordinates to
   * @return The converted crop rect
   */
  private PooledRectF toScreenRect(PooledMatrix cloneTo) {
    // Returns a newly obtained pooled rect in the space of cloneTo; the caller owns it and must
    // recycle it.
    PooledRectF cropRect = transformSettings.getCropRect(PooledRectF.obtain(), cloneTo);
    // With a fixed aspect, min and max aspect are set to the same ratio.
    if (transformSettings.hasFixedAspect()) {
      cropRect.setMinAspect(transformSettings.getAspectRatio());
      cropRect.setMaxAspect(transformSettings.getAspectRatio());
    }

    // Keep the user trigger area inside the viewport.
    cropRect.addMargin(cropMargin * uiDensity);

    // Callers recycle this rect: onDrawUI at the end of drawing, onMotionEvent after each branch.
    return cropRect;
  }

  @Override
  public boolean equals(Object o) {
    // Every CropLayer equals every other CropLayer, whatever its state.
    return o != null && getClass() == o.getClass();
  }

  @Override
  protected void onShowStateChanged(EditorShowState showState) {
    super.onShowStateChanged(showState);
  }

  @Override
  public void onActivated() {
    super.onActivated();
    updateImageCrop(true, true);
    invalidateUi();
  }

  @Override
  protected void onAttachedToUI(StateHandler stateHandler) {
    super.onAttachedToUI(stateHandler);
  }

  @Override
  public void onDeactivated() {
    super.onDeactivated();
    // The crop rect is refreshed before the final committed zoom, and updateImageCrop refreshes it
    // again afterwards.
    transformSettings.refreshCropRect();
    updateImageCrop(false, true);
    invalidateUi();
  }

  @Override
  protected void onDetachedFromUI(StateHandler stateHandler) {
    super.onDetachedFromUI(stateHandler);
  }

  @Override
  public void onDrawUI(Canvas canvas) {
    // A disabled layer draws nothing, not even the image border.
    if (!isEnabled) {
      return;
    }

    if (getShowState().isImageBorderVisible()) {
      // The border is drawn in image space through layerMatrix; save/restore keeps that matrix off
      // the screen-space drawing below.
      canvas.save();

      canvas.concat(layerMatrix);
      canvas.drawRect(imageRect, borderPaint);

      canvas.restore();
    }


    // Screen coordinates of the crop rect, including the cropMargin.
    PooledRectF cropRect = toScreenRect(layerMatrix);

    // Draw order matters: the mask and dim go first, so handles, grid and brackets stay on top of
    // them.
    if (transformSettings.getCropAspect().isCircle()) {
      drawCircleMask(canvas, cropRect);
    }

    drawDimOverlay(canvas, cropRect);

    drawEdgeHandle(canvas, cropRect, Edge.TOP_LEFT);
    drawEdgeHandle(canvas, cropRect, Edge.TOP_RIGHT);

    drawEdgeHandle(canvas, cropRect, Edge.BOTTOM_RIGHT);
    drawEdgeHandle(canvas, cropRect, Edge.BOTTOM_LEFT);

    drawGrid(canvas, cropRect);
    drawCornerBrackets(canvas, cropRect);

    cropRect.recycle();
  }

  @Override
  public void onMotionEvent(PooledTouchEvent event) {
    super.onMotionEvent(event);

    PooledTouchEvent parentEvent = event.getRoot();

    if (!isEnabled) {
      return;
    }

    // Obtained on every event that reaches this point and recycled at the end; a new early return
    // below would leak it.
    PooledRectF cropRect = transformSettings.obtainCropRect();

    // Lifting a pointer commits a zoom to the current crop rect.
    if (event.isPointerUp()) {
      PooledRectF rect = transformSettings.obtainCropRect();
      applyRectToShowState(rect, true, true);
      rect.recycle();
    } else if (event.isConsumed()) {
      // Snapshot of layerMatrix; later move events map with this frozen copy, not the live
      // layerMatrix.
      cropMatrix.set(layerMatrix);
      PooledRectF screenRect = toScreenRect(cropMatrix);

      Edge touchedEdge = null;
      // Corner dragging needs exactly one pointer; with more pointers the gesture always pans and
      // scales.
      if (event.getPointerCount() == 1) {
        float[] pos = parentEvent.getPointerPosition(0);
        touchedEdge = findNearestEdge(screenRect, pos);
      }

      this.touchedEdge = touchedEdge;

      if (touchedEdge != null) {
        // The anchor is the corner itself, not the finger, so the finger's offset from the corner
        // is not added to the drag.
        float[] fingerPos = screenRect.getEdgePoint(touchedEdge);
        touchX = fingerPos[0];
        touchY = fingerPos[1];
        startScale = getShowState().getScale();
        cropMatrix.set(layerMatrix);
        startRect.copyFrom(cropRect);
      } else {
        // Without a corner, the anchor is the crop center in crop-rect coordinates; startScale is
        // left unchanged.
        touchX = cropRect.centerX();
        touchY = cropRect.centerY();
        startRect.copyFrom(cropRect);
      }
      screenRect.recycle();
    } else {
      PooledRectF screenRect = toScreenRect(cropMatrix);

      Edge touchedEdge = this.touchedEdge;

      if (touchedEdge != null) {
        ly.img.android.pesdk.utils.PooledTouchEvent.TransformDiff diff = parentEvent.getDiff();
        // Corner start plus total finger movement, e.g. corner (100, 200) and diff (15, -5) give
        // (115, 195).
        float[] fingerPos = new float[]{
          touchX + diff.xDiff,
          touchY + diff.yDiff};
        diff.recycle();

        // A fixed aspect uses the resize-only clamp, which keeps the corner on its line to the
        // opposite corner.
        boolean imageRectWasModified = clampCropRect(cropMatrix, screenRect, fingerPos, transformSettings.hasFixedAspect());

        applyCropRect(cropMatrix, screenRect);
        // The show state is moved only for a free aspect, or when clamping hit the image bounds.
        if (!transformSettings.hasFixedAspect() || imageRectWasModified) {
          // The touched corner goes from screen space back through the gesture-start matrix, then
          // into natural image coordinates.
          float[] touchedEdgePoint = screenRect.getEdgePoint(touchedEdge);
          PooledMatrix invert = cropMatrix.obtainInverted();
          invert.mapPoints(touchedEdgePoint);
          invert.recycle();

          PooledMatrix cropToNatural = transformSettings.obtainCropToNaturalMatrix();
          cropToNatural.mapPoints(touchedEdgePoint);
          cropToNatural.recycle();

          getShowState().setTransformation(startScale, touchedEdgePoint, fingerPos);
        }
      } else {
        // Update view
        ly.img.android.pesdk.utils.PooledTouchEvent.TransformDiff diff = event.getDiff();

        cropRect.copyFrom(startRect);
        // Pinching out shrinks the crop rect: diff.scale 2 halves its width and height.
        cropRect.scaleCentered(1 / diff.scale);
        // The center moves against the finger: a drag of 10 to the right shifts the crop center 10
        // to the left.
        cropRect.centerAt(touchX - diff.xDiff, touchY - diff.yDiff);
        diff.recycle();

        storeCropRect(cropRect);

        PooledRectF rect = transformSettings.obtainCropRect();
        // Committed only when the pointer goes up.
        applyRectToShowState(rect, true, false);
        rect.recycle();
      }
      screenRect.recycle();
    }

    cropRect.recycle();
    invalidateUi();
  }

  //region update state

  /**
   * Will update the current crop state
   */
  private void updateImageCrop(boolean animator, boolean commit) {
    // Nothing happens until the image and stage rects both have positive width and height.
    if (imageRect == null || imageRect.width() <= 0 || imageRect.height() <= 0 || stageRect.width() <= 0 || stageRect.height() <= 0) {
      return;
    }

    scale = 1;
    offset[0] = 0;
    offset[1] = 0;

    PooledRectF cropRect = transformSettings.obtainCropRect();
    applyRectToShowState(cropRect, animator, commit);
    cropRect.recycle();
    transformSettings.refreshCropRect();
  }
  //endregion

  //region UI Helper

  private float distance(float[] p1, float[] p2) {
    float deltaX = p1[0] - p2[0];
    float deltaY = p1[1] - p2[1];
    return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
  }
  //endregion

  //region Draw functions

  /**
   * This function draws a circle mask for a given rect.
   *
   * @param canvas   The canvas to draw on
   * @param drawRect The rect the canvas has to have a mask with a hole
   */
  private void drawCircleMask(Canvas canvas, RectF drawRect) {
    // Only the width is used. Example: width 300, uiDensity 2 gives floor((300 - 4) / 2) = 148, so
    // the hole stays inside the border stroke.
    float radius = (float) (Math.floor((drawRect.width() - uiDensity * borderStrokeWidth) / 2f));
    // Fills the whole canvas; the circle drawn next with clearPaint makes the hole.
    canvas.drawColor(Color.parseColor("#99000000"));
    canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), radius, clearPaint);
  }

  /**
   * This function dims all areas which are not part of the given drawRect
   *
   * @param canvas   The canvas to draw on
   * @param drawRect The rect the canvas has to have a transparent hole
   */
  private void drawDimOverlay(Canvas canvas, RectF drawRect) {
    paint.setColor(dimColor);
    paint.setStyle(Paint.Style.FILL);

    int viewWidth = canvas.getWidth();
    int viewHeight = canvas.getHeight();

    // Top and bottom bands span the full width, and the side bands cover only top to bottom, so no
    // pixel is dimmed twice.
    canvas.drawRect(0
      , 0, viewWidth, drawRect.top, paint);
    canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, paint);
    canvas.drawRect(drawRect.right, drawRect.top, viewWidth, drawRect.bottom, paint);
    canvas.drawRect(0, drawRect.bottom, viewWidth, viewHeight, paint);
  }

  /**
   * This function draws a L shape which represent a crop handle
   *
   * @param canvas   The canvas to draw on
   * @param drawRect The crop rect
   * @param edge     The edge it represent
   */
  private void drawEdgeHandle(Canvas canvas, PooledRectF drawRect, Edge edge) {
    paint.setColor(cornerColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(uiDensity * cornerStrokeWidth);
    path.reset();

    // Each arm is capped at half the rect size so handles at opposite corners never cross.
    // Example: uiDensity 3 gives 42, but a rect 60 wide gives 30.
    final float width = Math.min(uiDensity * cornerWidth, drawRect.getWidth() / 2f);
    final float height = Math.min(uiDensity * cornerHeight, drawRect.getHeight() / 2f);

    // The path is built at the origin with arms pointing into the rect, then offset to the corner.
    // Screen y grows downward, so bottom corners use -height.
    switch (edge) {
      case BOTTOM_LEFT:
        path.moveTo(0, -height);
        path.lineTo(0, 0);
        path.lineTo(width, 0);
        break;
      case BOTTOM_RIGHT:
        path.moveTo(0, -height);
        path.lineTo(0, 0);
        path.lineTo(-width, 0);
        break;
      case TOP_LEFT:
        path.moveTo(0, height);
        path.lineTo(0, 0);
        path.lineTo(width, 0);
        break;
      case TOP_RIGHT:
        path.moveTo(0, height);
        path.lineTo(0, 0);
        path.lineTo(-width, 0);
        break;
      // Only the four corners are drawn; any other Edge value throws.
      default:
        throw new RuntimeException("EDGE unknown");
    }
    float[] pos = drawRect.getEdgePoint(edge);
    path.offset(pos[0], pos[1]);

    canvas.drawPath(path, paint);
  }


  /**
   * This function will draw the grid
   *
   * @param canvas   The canvas
   * @param drawRect the position of the crop rect
   */
  private void drawGrid(Canvas canvas, RectF drawRect) {
    paint.setColor(guideColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(uiDensity * gridStrokeWidth);

    // Two lines at one third and two thirds of each side; e.g. top 0 and height 300 put the
    // horizontal lines at 100 and 200.
    canvas.drawLines(new float[]{
      // Horizontal
      drawRect.left, drawRect.top + (drawRect.height() * 1f / 3f),
      drawRect.right, drawRect.top + (drawRect.height() * 1f / 3f),

      drawRect.left, drawRect.top + (drawRect.height() * 2f / 3f),
      drawRect.right, drawRect.top + (drawRect.height() * 2f / 3f),

      // Vertical
      drawRect.left + (drawRect.width() * 1f / 3f), drawRect.top,
      drawRect.left + (drawRect.width() * 1f / 3f), drawRect.bottom,

      drawRect.left + (drawRect.width() * 2f / 3f), drawRect.top,
      drawRect.left + (drawRect.width() * 2f / 3f), drawRect.bottom
    }, paint);
  }

  /**
   * This function draws the border lines of the crop rect between the corners.
   *
   * @param canvas   The canvas to draw on
   * @param drawRect The position of the crop rect
   */
  private void drawCornerBrackets(Canvas canvas, RectF drawRect) {
    paint.setColor(guideColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(uiDensity * borderStrokeWidth);

    // cornerInsetX and cornerInsetY were computed once, from cornerStrokeWidth at class init;
    // changing cornerStrokeWidth later does not move them.
    float insetX = cornerInsetX * uiDensity;
    float insetY = uiDensity * cornerInsetY;
    float left = drawRect.left;
    float right = drawRect.right;
    float top = drawRect.top;
    float bottom = drawRect.bottom;

    // Math.max stops each line from running backwards. When the rect is narrower than two insets,
    // the line shrinks to zero length.
    canvas.drawLines(new float[]{
      // Top and left
      left + insetX, top, Math.max(right - insetX, left + insetX), top,
      left, top + insetY, left, Math.max(bottom - insetY, top + insetY),

      // Right and bottom
      right, top + insetY, right, Math.max(bottom - insetY, top + insetY),
      left + insetX, bottom, Math.max(right - insetX, left + insetX), bottom
    }, paint);
  }
  //endregion

  /**
   * This function will find the nearest edge to the given point.
   * If no crop edge is near it will return null
   *
   * @param cropRect The screen coordinates of the crop rect
   * @param point    The point that should be near to the edge
   * @return The nearest edge to the point or null if no edge is the vicinity
   */
  public Edge findNearestEdge(PooledRectF cropRect, float[] point) {
    // The radius is in density units, e.g. 40 at uiDensity 2 allows 80 pixels. The comparison is
    // strict, so a point exactly at that distance does not match.
    float minDistance = touchRadius * uiDensity;
    Edge foundEdge = null;

    // Pick the closest edge within the touch radius
    for (Edge edge : Edge.EDGES) {
      float distance = distance(point, cropRect.getEdgePoint(edge));

      // On a tie the earlier edge in Edge.EDGES wins.
      if (distance < minDistance) {
        minDistance = distance;
        foundEdge = edge;
      }
    }

    return foundEdge;
  }

  /**
   * The crop layer does not respond on clicks.
   *
   * @param event The touched motion event
   * @return always false
   */
  @Override
  public boolean doRespondOnClick(PooledTouchEvent event) {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isRelativeToCrop() {
    return false;
  }

  /**
   * Sets the image rect at the bottom of the stage.
   *
   * @param rect The image rect at the bottom of the UI stage
   */
  @Override
  public void setImageRect(Rect rect) {
    // The caller's Rect instance is kept, so later changes to it apply here too.
    imageRect = rect;
  }

  /**
   * Updates the state (and animates the view transformations)
   */
  protected void updateCropState() {
    // The first call, or any call while disabled, zooms without committing. Animation follows
    // isEnabled.
    if (isFirstUpdate || !isEnabled) {
      isFirstUpdate = false;
      updateImageCrop(isEnabled, false);
    } else {
      updateImageCrop(isEnabled, true);
    }
    invalidateUi();
  }

  /**
   * Redraws the view
   */
  protected void redraw() {
    invalidateUi();
  }

  /**
   * Stores the given crop rect in the {@link TransformSettings}
   *
   * @param cropRect The current crop rect
   */
  protected void storeCropRect(PooledRectF cropRect) {
    transformSettings.setCropRect(cropRect);
  }

  /**
   * Enum that represent all rect sides
   */
  private enum Side {
    TOP {
      @Override
      boolean isOutside(float[] p, Rect rect) {
        // Only the first point in p is tested.
        return (p[1] < rect.top);
      }

      @Override
      void clampToRect(float[] p, Rect r) {
        // x is computed before p[1] is overwritten, because the mapping reads the original point.
        // p holds the point to move followed by a second point, and only the first pair is
        // written.
        p[0] = LinearInterpolation.mapYToX(p, r.top);
        p[1] = r.top;
      }
    },
    BOTTOM {
      @Override
      boolean isOutside(float[] p, Rect rect) {
        return (p[1] > rect.bottom);
      }

      @Override
      void clampToRect(float[] p, Rect r) {
        p[0] = LinearInterpolation.mapYToX(p, r.bottom);
        p[1] = r.bottom;
      }
    },
    LEFT {
      @Override
      boolean isOutside(float[] p, Rect rect) {
        return (p[0] < rect.left);
      }

      @Override
      void clampToRect(float[] p, Rect r) {
        // y is computed before p[0] is overwritten, for the same reason as TOP.
        p[1] = LinearInterpolation.mapXToY(p, r.left);
        p[0] = r.left;
      }
    },
    RIGHT {
      @Override
      boolean isOutside(float[] p, Rect rect) {
        return (p[0] > rect.right);
      }

      @Override
      void clampToRect(float[] p, Rect r) {
        p[1] = LinearInterpolation.mapXToY(p, r.right);
        p[0] = r.right;
      }
    };

    /**
     * Checks if the given point is outside the rect.
     *
     * @param p    The point to test
     * @param rect The rect to test
     * @return True if the given points are outside
     */
    abstract boolean isOutside(float[] p, Rect rect);

    /**
     * This function clamp the point to the edge of the rect
     *
     * @param p    The point to adjust.
     * @param rect The rect to clamp
     */
    abstract void clampToRect(float[] p, Rect rect);

  }

  /**
   * This clamps a rect point by point to ensure it is within the image
   *
   * @param transformationMatrix The matrix that should be used to transform the rect to test
   * @param rect                 The rect to test and clamp
   * @param touchPoint           The touched point that has caused the change
   * @param justResize           True to clamp the touched edge along the line to its opposite edge, otherwise all sides are checked
   * @return True if the rect was modified
   */
  private boolean clampCropRect(PooledMatrix transformationMatrix, PooledRectF rect, float[] touchPoint, boolean justResize) {
    boolean imageRectWasModified = false;
    // All work happens on tmpRect; rect is changed only at the end, and only with a finite point.
    tmpRect.copyFrom(rect);

    if (justResize) {
      float[] edge = new float[4];
      // The inverse maps screen points into the space of imageRect.
      PooledMatrix clone = transformationMatrix.obtainInverted();
      for (Side side : Side.values()) {
        // The touch point is reloaded for each side because the previous mapping overwrote edge.
        edge[0] = touchPoint[0];
        edge[1] = touchPoint[1];

        clone.mapPoints(edge);

        if (side.isOutside(edge, imageRect)) {
          // tmpRect may already hold a corner clamped by an earlier side.
          float[] A = tmpRect.getEdgePoint(touchedEdge);
          float[] B = tmpRect.getEdgePoint(touchedEdge.opposite());

          edge[0] = A[0];
          edge[1] = A[1];

          edge[2] = B[0];
          edge[3] = B[1];

          clone.mapPoints(edge);

          side.clampToRect(edge, imageRect);

          // Non-finite results are dropped, leaving tmpRect unchanged for this side.
          if (isFinite(edge[0]) && isFinite(edge[1])) {
            transformationMatrix.mapPoints(edge);

            tmpRect.setEdgePoint(touchedEdge, edge[0], edge[1]);
            imageRectWasModified = true;
          }

        }
      }
      if (!imageRectWasModified) { // No side was clamped, so the edge follows the touch point
        tmpRect.moveEdgePoint(touchedEdge, touchPoint);
      }
      clone.recycle();
    } else { // check all sides
      // Free-aspect mode moves the corner first, then clamps the corners around it and the corner
      // itself.
      tmpRect.moveEdgePoint(touchedEdge, touchPoint);

      imageRectWasModified |= clampSegment(transformationMatrix, touchedEdge.horizontalNeighbor(), touchedEdge.horizontalNeighbor().verticalNeighbor(), tmpRect);
      imageRectWasModified |= clampSegment(transformationMatrix, touchedEdge.verticalNeighbor(), touchedEdge.verticalNeighbor().horizontalNeighbor(), tmpRect);
      imageRectWasModified |= clampSegment(transformationMatrix, touchedEdge, touchedEdge.opposite(), tmpRect);
    }

    float[] touchedPoint = tmpRect.getEdgePoint(touchedEdge);
    // A non-finite corner leaves rect untouched and reports no modification, so the caller skips
    // the re-zoom.
    if (isFinite(touchedPoint[0]) && isFinite(touchedPoint[1])) {
      rect.moveEdgePoint(touchedEdge, touchedPoint);
    } else {
      imageRectWasModified = false;
    }

    return imageRectWasModified;
  }

  /**
   * This will clamp two edges of the rect
   *
   * @param transformationMatrix The transformation matrix
   * @param edgeA                The first edge
   * @param edgeB                The second edge
   * @param rect                 The rect
   * @return True if the rect was changed
   */
  public boolean clampSegment(PooledMatrix transformationMatrix, Edge edgeA, Edge edgeB, PooledRectF rect) {
    float[] edge = new float[4];
    boolean imageRectWasModified = false;

    PooledMatrix clone = transformationMatrix.obtainInverted();
    for (Side side : Side.values()) {
      // Re-read for every side, because an earlier side may have moved edgeA.
      float[] A = rect.getEdgePoint(edgeA);
      float[] B = rect.getEdgePoint(edgeB);

      edge[0] = A[0];
      edge[1] = A[1];

      edge[2] = B[0];
      edge[3] = B[1];

      clone.mapPoints(edge);

      if (side.isOutside(edge, imageRect)) {
        side.clampToRect(edge, imageRect);

        if (isFinite(edge[0]) && isFinite(edge[1])) {
          transformationMatrix.mapPoints(edge);

          // Only edgeA is written; edgeB only fixes the line the point moves along.
          rect.setEdgePoint(edgeA, edge[0], edge[1]);
          imageRectWasModified = true;
        }
      }
    }

    clone.recycle();

    return imageRectWasModified;
  }

  /**
   * Apply the given rect in image coordinates to the crop settings.
   *
   * @param transformationMatrix The matrix to transform the screen represented crop rect into image coordinates
   * @param rect                 The crop rect to transform and apply
   */
  protected void applyCropRect(PooledMatrix transformationMatrix, PooledRectF rect) {
    transformSettings.setScreenCropRect(transformationMatrix, rect);
  }

  /**
   * Apply a given rect to the show state.
   *
   * @param rect     The rect to apply
   * @param animate  Not used here
   * @param commited Passed on to the show state
   */
  private void applyRectToShowState(PooledRectF rect, boolean animate, boolean commited) {
    try {
      // The zoom is skipped when the state is not bound.
      getShowState().zoomToRect(rect, getShowState().getVisibleStage(), commited);
    } catch (StateObservable.StateUnboundedException ex) {
    }
  }
}
