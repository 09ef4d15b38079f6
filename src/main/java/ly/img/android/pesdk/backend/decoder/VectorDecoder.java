package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import geometry.Size;
import states.StateSet;

/**
 * Base of the decoders that draw a drawable source, given as a resource or as an Uri, at any size.
 */
public abstract class VectorDecoder {

    public enum SourceType {
        RESOURCE, URI
    }

    protected final SourceType sourceType;
    protected final int resourceId;
    protected final Uri uri;
    private final Resources resources;

    public VectorDecoder(Resources resources, int resourceId) {
        this.resources = resources;
        this.sourceType = SourceType.RESOURCE;
        this.resourceId = resourceId;
        this.uri = null;
    }

    public VectorDecoder(Resources resources, Uri uri) {
        this.resources = resources;
        this.sourceType = SourceType.URI;
        this.resourceId = 0;
        this.uri = uri;
    }

    public Resources getResources() {
        return resources;
    }

    protected InputStream getInputStream() throws FileNotFoundException {
        return ImageSource.defaultThemeContext.getContentResolver().openInputStream(uri);
    }

    /**
     * Draws the source at width x height, in the given state. A padding rect selects the part of
     * that drawing the bitmap holds.
     */
    protected abstract Bitmap decodeAsBitmap(int width, int height, RectF padding, StateSet state);

    protected abstract Size decodeSize();

    public abstract Drawable getDrawable();

    public abstract StateSet[] getStateList();

    public abstract boolean isStateful();

    public abstract void recycle();
}
