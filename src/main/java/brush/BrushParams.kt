package brush

/**
 * How a stroke is painted: its size relative to the image, its hardness (0 soft to 1 hard) and
 * its colour.
 */
class BrushParams(val size: Float, val hardness: Float, val color: Int)
