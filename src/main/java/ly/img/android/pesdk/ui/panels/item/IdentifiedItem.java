package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import app.AppContext;
import assetconfig.ConfigAccessor;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.BaseAsset;

/**
 * This class extends the {@link PanelItem} to get items that have an identifier.
 */
public abstract class IdentifiedItem extends PanelItem {
    /**
     * This is the equality and hash key. It must not be null, or equals and hashCode throw
     * NullPointerException.
     */
    protected final String identifier;

    /**
     * Create a new Item without a title
     *
     * @param identifier UUID of the item
     */
    protected IdentifiedItem(String identifier) {
        // The cast selects the String-title constructor.
        this(identifier, (String) null);
    }

    /**
     * Creats a new Item
     *
     * @param identifier UUID of the item
     * @param title      Title of the item
     */
    protected IdentifiedItem(String identifier, String title) {
        this(identifier, title, null);
    }

    /**
     * Creats a new Item
     *
     * @param identifier UUID of the item
     * @param title      Title of the item
     */
    protected IdentifiedItem(String identifier, String title, ImageSource imageSource) {
        super(title, imageSource);
        this.identifier = identifier;
    }

    /**
     * Creates a new Item
     *
     * @param identifier    UUID of the item
     * @param titleResource Title ResourceId of the item
     */
    protected IdentifiedItem(String identifier, int titleResource) {
        // The resource is resolved to a string once, here, and the item keeps that text.
        this(identifier, AppContext.getContext().getString(titleResource), null);
    }

    /**
     * Creates a new Item
     *
     * @param identifier    UUID of the item
     * @param titleResource Title ResourceId of the item
     */
    protected IdentifiedItem(String identifier, int titleResource, ImageSource imageSource) {
        this(identifier, AppContext.getContext().getString(titleResource), imageSource);
    }

    /**
     * The parcel constructor.
     *
     * @param in The parcel input
     */
    protected IdentifiedItem(Parcel in) {
        // Read order must mirror writeToParcel: PanelItem fields first, then the identifier.
        super(in);
        identifier = in.readString();
    }

    /**
     * Get the config item related to this identifier.
     *
     * @param config The config slot to ask
     * @param <T>    The asset of the config slot
     * @return the asset for the identifier of this item
     */
    public <T extends BaseAsset> T getConfig(ConfigAccessor<T> config) {
        return config.findById(getId());
    }

    /**
     * This is the identifier of this item.
     *
     * @return the identifier
     */
    public String getId() {
        return identifier;
    }

    /**
     * Override the equals from {@link Object#equals(Object)} by compare the {@link #identifier}
     * from all IdentifiedItem's.
     *
     * @param o compare the input with {@link #identifier}
     * @return true if they equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes keeps items of different subclasses with the same identifier unequal,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        IdentifiedItem that = (IdentifiedItem) o;
        return getId().equals(that.getId());
    }

    /**
     * Returns the hash code of the {@link #identifier}.
     *
     * @return the hash code of the {@link #identifier}
     */
    @Override
    public int hashCode() {
        // Matches equals: equal identifiers give equal hashes.
        return getId().hashCode();
    }

    /**
     * Add {@link #identifier} to the {@link Parcel}.
     *
     * @param dest  The Parcel in which the item should be written
     * @param flags Additional input flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the PanelItem fields, the order the parcel constructor reads them in.
        dest.writeString(identifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
