package edges;

/**
 * The corners of a rect.
 */
public enum Edge {
  TOP_LEFT,
  TOP_RIGHT,
  BOTTOM_RIGHT,
  BOTTOM_LEFT;

  /**
   * All corners, clockwise from the top left.
   */
  public static final Edge[] EDGES = values();

  /**
   * @return the corner diagonally across the rect
   */
  public Edge opposite() {
    return EDGES[(ordinal() + 2) % 4];
  }

  /**
   * @return the other corner on the same top or bottom side
   */
  public Edge horizontalNeighbor() {
    return EDGES[ordinal() ^ 1];
  }

  /**
   * @return the other corner on the same left or right side
   */
  public Edge verticalNeighbor() {
    return EDGES[3 - ordinal()];
  }
}
