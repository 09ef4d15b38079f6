package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.AdapterItem;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;
import app.AppContext;

/**
 * Parent object for Items in panels. An item has a name, a thumbnail and a dirty flag for state
 * dependent changes.
 */
public abstract class PanelItem implements AdapterItem {
    /**
     * This is the FLAVOR property for {@link PanelItem} that has a OptionList in it.
     */
    public static final String FLAVOR_OPTION_LIST = "FLAVOR_OPTION_LIST";
    /**
     * This is the FLAVOR property of all {@link PanelItem}s that are sub items.
     */
    public static final String FLAVOR_OPTION_LIST_FOLDER_SUBITEM = "FLAVOR_OPTION_LIST_FOLDER_SUBITEM";

    public static final String FLAVOR_QUICK_OPTION_LIST = "FLAVOR_QUICK_OPTION_LIST";

    public static final String FLAVOR_QUICK_OPTION_LIST_FOLDER_SUBITEM = "FLAVOR_QUICK_OPTION_LIST_FOLDER_SUBITEM";

    private String name;

    /**
     * Box size that getThumbnailBitmap() passes to ask for the source's own size. Overrides of
     * getThumbnailBitmap(int) decide how they treat it.
     */
    protected static final int ORIGINAL_THUMBNAIL_SIZE = -1;

    private ImageSource thumbnailSource;

    /**
     * If true the content of this item may have changed.
     */
    protected boolean isDirty = true;

    /**
     * Leaves name and thumbnail source null.
     */
    protected PanelItem() {
    }

    /**
     * Create a new Item
     *
     * @param name the item name
     */
    protected PanelItem(String name) {
        this(name, null);
    }

    /**
     * Create a new Item
     *
     * @param name the item name
     */
    protected PanelItem(String name, ImageSource thumbnailSource) {
        this.name = name;
        this.thumbnailSource = thumbnailSource;

    }

    /**
     * Create a new Item
     *
     * @param nameResId the item name
     */
    protected PanelItem(int nameResId) {
        // The resource is resolved to a string once, at construction.
        this(AppContext.getContext().getString(nameResId), null);
    }

    /**
     * Create a new Item
     *
     * @param nameResId the item name
     */
    protected PanelItem(int nameResId, ImageSource thumbnailSource) {
        this(AppContext.getContext().getString(nameResId), thumbnailSource);
    }

    /**
     * Checks if this Item is clickable by other instances.
     * @return true if the item can be clicked
     */
    public boolean isClickable() {
        return true;
    }

    protected PanelItem(Parcel in) {
        // Read order must mirror writeToParcel: the name, then the thumbnail source.
        name = in.readString();
        thumbnailSource = in.readParcelable(ImageSource.class.getClassLoader());
    }

    /**
     * The content description is for {@link android.os.Parcelable}
     *
     * @return {@link android.os.Parcelable#describeContents()}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the layout id used to show this item.
     *
     * @return return the custom layout id
     */
    public abstract int getLayout();

    @Override
    public int getLayout(String dataSource) {
        // The data source is ignored; every source uses the same layout.
        return getLayout();
    }

    /**
     * Redeclared abstract so every concrete item has to define its own equality.
     */
    @Override
    public abstract boolean equals(Object o);

    /**
     * Instance getter for
     *
     * @return ViewHolderClass
     */
    @Override
    public Class<? extends ItemAdapter.BaseViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
    }

    /**
     * Returns true if a thumbnail source is set.
     *
     * @return True if this {@link PanelItem} has a thumbnail source
     */
    public boolean hasStaticThumbnail() {
        // Same check as hasThumbnail(); subclasses override this one to report whether they draw
        // their own icon.
        return thumbnailSource != null;
    }

    /**
     * Check if there is a thumbnail providen.
     *
     * @return True if there is a {@link Bitmap} providen.
     */
    public boolean hasThumbnail() {
        return thumbnailSource != null;
    }

    /**
     * Does nothing by default.
     */
    @Override
    public void onBind(View view) {
    }

    /**
     * This method checks if this Item need a rebind call.
     *
     * @return Return the state of {@link #isDirty}
     */
    @Override
    public boolean isDirty() {
        return isDirty;
    }

    /**
     * Sets the item to dirty or not dirty.
     */
    @Override
    public void setDirtyFlag(boolean dirty) {
        this.isDirty = dirty;
    }

    /**
     * return the name
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of this Item
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the thumbnail bitmap in its original size, or null if there is no thumbnail.
     *
     * @return the Bitmap Icon or null
     */
    public Bitmap getThumbnailBitmap() {
        // Passes the original-size sentinel (-1) as the box size.
        return getThumbnailBitmap(ORIGINAL_THUMBNAIL_SIZE);
    }

    /**
     * Returns the IconSource. If there is no ICON source, then it try to create an ICON source from an ResId
     *
     * @return The IconSource or null if there is no
     * @see #getThumbnailResId()
     * @see #setThumbnailSource(ImageSource)
     */
    public ImageSource getThumbnailSource() {
        // The base getThumbnailResId() returns 0 when no source is set. So this branch only runs
        // for a subclass that overrides it, and the created source is cached in the field.
        if (thumbnailSource == null && getThumbnailResId() != 0) {
            thumbnailSource = ImageSource.create(getThumbnailResId());
        }
        return thumbnailSource;
    }

    /**
     * Return the ResId of the icon. If there is none return 0
     *
     * @return The icon resource id or 0 if no icon exists
     * @see #setThumbnailSource(ImageSource)
     */
    public int getThumbnailResId() {
        // 0 stands for "no resource".
        return thumbnailSource != null ? thumbnailSource.getResourceId() : 0;
    }

    /**
     * Creates the thumbnail bitmap fitting within a box of the given size, or null if there is no
     * thumbnail source.
     *
     * @param boxSize The size of the box to fit in
     * @return A scaled down version of the Icon.
     */
    private Bitmap createThumbnailBitmap(int boxSize) {
        // The box is square, so width and height bound are both boxSize.
        if (thumbnailSource == null) {
            return null;
        }
        return boxSize == ORIGINAL_THUMBNAIL_SIZE ? thumbnailSource.getBitmap() : thumbnailSource.getBitmap(boxSize, boxSize, false);
    }

    /**
     * Returns the icon as {@link Bitmap} fitting within a box of the given size.
     *
     * @see #getThumbnailBitmap() to get the Icon directly.
     * @see #setThumbnailSource(ImageSource)
     */
    public Bitmap getThumbnailBitmap(int boxSize) {
        return createThumbnailBitmap(boxSize);
    }

    /**
     * Sets the IconSource of this item
     *
     * @param thumbnailSource The ImageSource that represents the Icon
     * @see #getThumbnailSource()
     * @see ImageSource#create(int)
     */
    public void setThumbnailSource(ImageSource thumbnailSource) {
        this.thumbnailSource = thumbnailSource;
    }

    /**
     * Write the Data to a Parcelable
     *
     * @param dest  The Parcelable to write
     * @param flags Flags for the parcle if the ImageSource can be parsled to another process
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Written after the name; the flags pass through to the ImageSource.
        dest.writeParcelable(thumbnailSource, flags);
    }
}
