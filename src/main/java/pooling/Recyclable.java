package pooling;

/**
 * A pooled object that goes back to its pool on {@link #recycle()}.
 */
public interface Recyclable {
  void recycle();

  /**
   * Called when the object's content is no longer valid.
   */
  void invalidate();

  Recyclable getParent();

  void setParent(Recyclable parent);
}
