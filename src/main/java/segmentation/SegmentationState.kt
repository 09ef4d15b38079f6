package segmentation

/**
 * Whether the background of an image can be removed: not known yet, yes or no.
 */
enum class SegmentationState {
  UNKNOWN,
  YES,
  NO
}
