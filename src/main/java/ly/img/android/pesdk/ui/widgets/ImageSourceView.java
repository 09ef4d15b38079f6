/*
 * Shows an ImageSource by handing its bitmap to the image view. A null source clears the image.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Shows an {@link ImageSource}.
 */
public class ImageSourceView extends AppCompatImageView {

    public ImageSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSource(ImageSource imageSource) {
        setImageBitmap(imageSource != null ? imageSource.getBitmap() : null);
    }
}
