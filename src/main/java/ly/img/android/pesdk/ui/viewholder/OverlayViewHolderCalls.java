package ly.img.android.pesdk.ui.viewholder;

/**
 * Provider of the {@link OverlayViewHolder}: its thumbnail is a fixed image and follows no editor event.
 */
public class OverlayViewHolderCalls extends ColorViewHolderCalls {
}
