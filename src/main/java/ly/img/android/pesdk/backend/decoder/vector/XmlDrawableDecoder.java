/*
 * Decodes Android XML drawables, loaded from a resource id or read from a URI, into ARGB_8888
 * bitmaps at a requested size, with an optional crop rectangle and drawable state. getDrawable
 * loads the drawable into one shared field under a fair reentrant lock. It reloads it when the
 * field is empty or when the theme context's night mode differs from the mode recorded at the last
 * resource load. decodeAsBitmap, decodeSize, getStateList and isStateful all go through
 * getDrawable and that lock. For resources, compatGetDrawable can first walk the XML and register
 * each referenced drawable's constant state in the platform's preloaded drawables cache through
 * reflection, then retry the load. recycle drops the cached drawable so the next call reloads it.
 */
package ly.img.android.pesdk.backend.decoder.vector;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.util.Xml;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import drawables.VectorDrawables;

import geometry.Size;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import states.StateSet;

import app.AppContext;
import app.Fallbacks;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.decoder.VectorDecoder;
import ly.img.android.pesdk.utils.DebugLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Can decode XML Drawables into a Bitmap with any given content
 * Caution there is a threadlock for each vector drawable loaded at {@link #getDrawable()} and in {@link #recycle()}.
 */

@Keep
public class XmlDrawableDecoder extends VectorDecoder{

    /**
     * Display density of the app resources, read once when the class is loaded and shared by all
     * instances.
     */
    private static float density = AppContext.getAppResources().getDisplayMetrics().density;
    /**
     * Pixel-count threshold of 128 x 128 dp at this density; for example, density 2 gives
     * ceil(128*128*4) = 65536, so a 256 x 256 render keeps the compat bitmap cache and a 257 x 256
     * render frees it.
     */
    private static int maxCacheSize = (int) Math.ceil(128f * 128f * density * density);
    /**
     * Reflective handles resolved lazily on the first freeUpDrawableCache call and then reused by
     * every instance.
     */
    private static Field stateField = null;
    private static Field bitmapCacheField = null;

    @Keep
    public XmlDrawableDecoder(Resources resources, int resId) {
        super(resources, resId);
    }

    @Keep
    public XmlDrawableDecoder(Resources resource, Uri uri) {
        super(resource, uri);
    }

    /**
     * Acts only on VectorDrawableCompat: it reads the private mVectorState object, then that
     * object's mCachedBitmap, clears the field and then recycles the bitmap, so the state no
     * longer refers to a recycled bitmap. A missing field, denied access or wrong type is printed
     * and otherwise ignored.
     */
    protected static void freeUpDrawableCache(Drawable decodeTarget) {
        // Releases the cached bitmap of a VectorDrawableCompat via reflection.
        if(decodeTarget instanceof VectorDrawableCompat){
            VectorDrawableCompat vectorDrawable = ((VectorDrawableCompat) decodeTarget);
            try {
                if(stateField == null) {
                    stateField = vectorDrawable.getClass().getDeclaredField("mVectorState");
                    stateField.setAccessible(true);
                }
                Object state = stateField.get(decodeTarget);
                if (state != null) {

                    if(bitmapCacheField == null) {
                        bitmapCacheField = state.getClass().getDeclaredField("mCachedBitmap");

                        bitmapCacheField.setAccessible(true);
                    }

                    Bitmap bitmap = (Bitmap) bitmapCacheField.get(state);
                    if(bitmap != null) {
                        bitmapCacheField.set(state, null);
                        bitmap.recycle();
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the constant state of the drawable in the preloaded drawables cache of {@link Resources}.
     */
    @SuppressLint("NewApi")
    private void inflateDrawable(int resID) {
        // Get unique id to the drawable
        TypedValue value = new TypedValue();
        // Resolves the resource with resolveRefs true, so the key below is built from the final
        // value rather than from an intermediate reference.
        this.getResources().getValue(resID, value, true);
        final boolean isColorDrawable = value.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        // Color values are keyed by their data alone; any other value puts the asset cookie in the
        // high 32 bits and value.data in the low ones, e.g. cookie 1 and data 5 give
        // 0x0000000100000005.
        final long key = isColorDrawable ? value.data : (((long) value.assetCookie) << 32) | value.data;

        // Load drawable
        Drawable drawable = compatGetDrawable(resID);

        // The constant state, not the drawable instance, is what gets stored under the key in the
        // platform cache.
        Drawable.ConstantState mConstantState = drawable.getConstantState();
        try {
            Field preloadedDrawablesField = Resources.class.getDeclaredField("sPreloadedDrawables");
            preloadedDrawablesField.setAccessible(true);
            Object resourcesCache = preloadedDrawablesField.get(null);
            // The private field is handled either as an array of caches, where every element
            // receives the entry, or as a single cache; any other type, including null, ends in
            // the catch below and is only logged.
            if (resourcesCache instanceof LongSparseArray[]) {
                LongSparseArray[] preloadedDrawables = (LongSparseArray[]) resourcesCache;
                for (int i = 0; i < preloadedDrawables.length; i++) {
                    preloadedDrawables[i].append(key, mConstantState);
                }
            } else if (resourcesCache instanceof LongSparseArray) {
                LongSparseArray cache = (LongSparseArray) resourcesCache;
                cache.append(key, mConstantState);
            } else {
                throw new Exception("Unknown type of the field: " + (resourcesCache != null ? resourcesCache.getClass() : "null"));
            }
        } catch (Exception e) {
            DebugLog.log("ImageSource", "Unable to intercept VectorDrawable...");
            e.printStackTrace();
        }
    }

    /**
     * Walks every start tag to the end of the document and makes one StateSet per item element.
     * Attributes found in StateSet.stateIdsByName add their id when the value parses as true and
     * the negated id otherwise; an item with no such attribute gets state_empty. For example,
     * state_pressed="true" state_enabled="false" yields [pressed, -enabled]. A null parser gives
     * an empty array, and a parse error returns the sets gathered so far.
     */
    private StateSet[] parseStatesFromXml(XmlPullParser xmlPullParser) {
        List<StateSet> result = new ArrayList<>();
        if (xmlPullParser != null) {
            try {
                int eventType = xmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = xmlPullParser.getName();
                        // A fresh list per start tag keeps each item's states separate.
                        List<Integer> stateNums = new ArrayList<>();
                        if (name.equals("item")) {
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                String attributeName = xmlPullParser.getAttributeName(i);
                                Integer stateNum = StateSet.stateIdsByName.get(attributeName);
                                if (stateNum != null) {
                                    boolean add = Boolean.parseBoolean(xmlPullParser.getAttributeValue(i));
                                    if (add) {
                                        stateNums.add(stateNum);
                                    } else {
                                        stateNums.add(-stateNum);
                                    }
                                }
                            }
                            if (stateNums.size() > 0) {
                                result.add(new StateSet(stateNums.toArray(new Integer[0])));
                            } else {
                                result.add(new StateSet(new int[]{android.R.attr.state_empty}));
                            }
                        }
                    }
                    eventType = xmlPullParser.next();
                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toArray(new StateSet[0]);
    }

    private void tryToFixVectorDrawableResourceLink(XmlPullParser xmlPullParser) {
        if (xmlPullParser != null) {
            try {
                int eventType = xmlPullParser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = xmlPullParser.getName();
                        if (name.equals("item")) {
                            for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                String attributeName = xmlPullParser.getAttributeName(i);

                                if (attributeName.equals("drawable")) {
                                    String attributeValue = xmlPullParser.getAttributeValue(i);
                                    int resourceId = AppContext.getAppResources().getIdentifier(attributeValue.substring(1), null, AppContext.getContext().getPackageName());
                                    if (resourceId == 0) {
                                        resourceId = AppContext.getAppResources().getIdentifier(attributeValue, null, AppContext.getContext().getPackageName());
                                    }

                                    inflateDrawable(resourceId);
                                }
                            }
                        }
                    }
                    eventType = xmlPullParser.next();
                }

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only on API 21 exactly are the referenced drawables registered before the first load. If the
     * load throws, registration runs again, or for the first time on other levels, and the load is
     * retried. A NotFoundException on the retry falls back to Fallbacks.missingDrawableId, while
     * any other exception from the retry propagates. inflateDrawable calls back into this method,
     * so nested references are handled depth first.
     */
    protected Drawable compatGetDrawable(int resourceId) {
        Drawable drawable;
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                // try-with-resources closes the parser even if the walk throws.
                try (XmlResourceParser parser = getResources().getXml(resourceId)) {
                    tryToFixVectorDrawableResourceLink(parser);
                }
            }
            drawable = ContextCompat.getDrawable(ImageSource.defaultThemeContext, resourceId);
        } catch (Exception e) {
            try (XmlResourceParser parser = getResources().getXml(resourceId)) {
                tryToFixVectorDrawableResourceLink(parser);
            }
            try {
                drawable = ContextCompat.getDrawable(ImageSource.defaultThemeContext, resourceId);
            } catch (Resources.NotFoundException e2) {
                e2.printStackTrace();
                drawable = ContextCompat.getDrawable(ImageSource.defaultThemeContext, Fallbacks.missingDrawableId);
            }
        }
        return drawable;
    }

    /**
     * Night mode in effect when a resource drawable was last loaded; it starts false and is
     * compared in getDrawable to decide on a reload.
     */
    private boolean isDrawableDarkMode;

    /**
     * With padding, the bitmap covers only the padding rectangle rounded up, and the canvas is
     * shifted by its top-left corner. The drawable is still laid out over 0..width by 0..height,
     * so only that region lands in the bitmap. For example, width 100, height 100 and padding (10,
     * 10, 60, 40) give a 50 x 30 bitmap showing drawable pixels 10..60 by 10..40.
     */
    @Override
    protected Bitmap decodeAsBitmap(int width, int height, RectF padding, StateSet state) {
        // getDrawable takes the lock itself; the bitmap allocation below happens before this
        // method locks.
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap b;
            Canvas c;
            if (padding != null) {
                b = Bitmap.createBitmap((int) Math.ceil(padding.width()), (int) Math.ceil(padding.height()), Bitmap.Config.ARGB_8888);
                c = new Canvas(b);
                c.translate(-padding.left, -padding.top);
            } else {
                b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                c = new Canvas(b);
            }

            // The drawable instance is shared, so its state, bounds and the draw must happen under
            // the lock to keep other threads from changing them mid-render.
            lock.lock();
            if (state != null) {
                try {
                    // A NullPointerException from setState is logged as malformed XML and drawing
                    // continues with the previous state.
                    drawable.setState(state.getStates());
                } catch (NullPointerException e) {
                    Log.e("PESDK", "Vector drawable xml is not well formed", e);
                }
            }
            drawable.setBounds(0, 0, width, height);
            drawable.setFilterBitmap(true);
            drawable.draw(c);

            // Large renders free the compat cached bitmap so a big bitmap is not kept alive;
            // smaller ones leave it in place.
            if (width * height > maxCacheSize) {
                freeUpDrawableCache(drawable);
            }
            lock.unlock();
            // Detaches the bitmap from the canvas before handing it out.
            c.setBitmap(null);
            return b;
        }
        return null;
    }

    /**
     * Reports the intrinsic size after setting state_enabled. For the empty placeholder from
     * getDrawable this is -1 x -1, Drawable's default.
     */
    @Override
    protected Size decodeSize() {
        lock.lock();
        try {
            final Drawable drawable = getDrawable();
            if (drawable == null) return Size.EMPTY;
            // TODO: Check if state_enabled si fits to all vector drawable resource.
            drawable.setState(new int[]{android.R.attr.state_enabled});
            return new Size(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Loads the drawable if it is missing or if the night mode has changed since it was loaded.
     */
    @Override
    public Drawable getDrawable() {
        // The field is read before locking; that instance is returned unless the checks under the
        // lock decide to reload.
        Drawable dr = drawable;
        lock.lock();
        try {
            // Night mode is read from the shared theme context's current configuration, not from
            // this decoder's Resources.
            boolean isDarkMode = (ImageSource.defaultThemeContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (dr == null || isDarkMode != isDrawableDarkMode) {
                switch (sourceType) {
                    case RESOURCE:
                        isDrawableDarkMode = isDarkMode;
                        // Resource drawables are loaded through VectorDrawables with the shared
                        // theme context.
                        dr = VectorDrawables.getDrawable(ImageSource.defaultThemeContext, resourceId);
                        break;
                    case URI:
                        try {
                            // URI sources are parsed with a namespace-aware pull parser over
                            // getInputStream and inflated with this decoder's Resources. The
                            // stream is closed in finally, and any exception leaves dr null so the
                            // placeholder below is used.
                            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                            factory.setNamespaceAware(true);
                            XmlPullParser xpp = factory.newPullParser();
                            InputStream inputStream = getInputStream();
                            try {
                                xpp.setInput(inputStream, null);
                                dr = Drawable.createFromXmlInner(getResources(), xpp, Xml.asAttributeSet(xpp));
                            } finally {
                                inputStream.close();
                            }
                        } catch (FileNotFoundException e) {
                            // Was not found, continue
                            e.printStackTrace();
                        } catch (XmlPullParserException e) {
                            // Was not a valid Xml, continue
                            e.printStackTrace();
                        } catch (IOException e) {
                            // Could not be read, continue
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

                // Placeholder that draws nothing and reports TRANSPARENT, so this method never
                // returns null.
                if(dr == null) {
                    dr = new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {

                        }

                        @Override
                        public void setAlpha(int alpha) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {

                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.TRANSPARENT;
                        }
                    };
                }

                // Stored so later calls reuse the instance until recycle or a night-mode change.
                drawable = dr;
            }
        } finally {
            lock.unlock();
        }
        return dr;
    }

    /**
     * Lazily computed state sets; null means not computed yet.
     */
    private StateSet[] stateList = null;

    @Override
    public StateSet[] getStateList() {
        // Checked once without the lock and again under it, so only one thread parses the XML
        // while later callers skip locking.
        StateSet[] sl = stateList;
        if (sl == null) {
            lock.lock();
            try {

                sl = stateList;
                if (sl == null) {
                    // Stateful drawables get their sets parsed from the resource XML by
                    // resourceId; otherwise an empty array is cached so the check is not repeated.
                    if (getDrawable().isStateful()) {
                        try (XmlResourceParser parser = getResources().getXml(resourceId)) {
                            sl = parseStatesFromXml(parser);
                        }
                        stateList = sl;
                    } else {
                        stateList = sl = new StateSet[0];
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        return sl;
    }

    /**
     * The nested getDrawable call locks again, which works because the lock is reentrant.
     */
    @Override
    public boolean isStateful() {
        lock.lock();
        try {
            final Drawable drawable = getDrawable();
            if (drawable == null) return false;
            return drawable.isStateful();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Fair, so waiting threads acquire it in arrival order; reentrant, because decodeSize,
     * getStateList and isStateful hold it while calling getDrawable.
     */
    private Lock lock = new ReentrantLock(true);
    private Drawable drawable;

    /**
     * Only clears the cached reference under the lock; the next getDrawable call loads a fresh
     * instance.
     */
    @Override
    public void recycle() {
        lock.lock();
        try {
            drawable = null;
        } finally {
            lock.unlock();
        }
    }
}
