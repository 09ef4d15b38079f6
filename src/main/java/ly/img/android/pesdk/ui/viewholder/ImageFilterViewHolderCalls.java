package ly.img.android.pesdk.ui.viewholder;

/**
 * Provider of the {@link ImageFilterViewHolder}: its thumbnail is a fixed image and follows no editor event.
 */
public class ImageFilterViewHolderCalls extends ColorViewHolderCalls {
}
