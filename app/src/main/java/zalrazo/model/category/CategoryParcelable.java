/*
 * Carries the fields of a Category across Android Parcels. The public constructor copies them out
 * of a Category, writeToParcel flattens them, and CREATOR rebuilds an instance through the private
 * Parcel constructor. The parcel has no field tags, so writeToParcel and the private constructor
 * must keep the same field order and types. Each UUID travels as two longs.
 */
package zalrazo.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import zalrazo.pha.model.categories.Category;

public class CategoryParcelable implements Parcelable {

    private final UUID categoryId;
    private final long pinCount;
    private final String iconUrl;
    private final UUID channelId;
    private final String channelName;
    private final String categoryName;
    private final UUID createdByUserId;

    /**
     * Required by the Parcelable contract: Android looks up this static field by name to unmarshal
     * instances.
     */
    public static final Parcelable.Creator<CategoryParcelable> CREATOR
            = new Parcelable.Creator<CategoryParcelable>() {
        public CategoryParcelable createFromParcel(Parcel in) {
            return new CategoryParcelable(in);
        }

        public CategoryParcelable[] newArray(int size) {
            return new CategoryParcelable[size];
        }
    };

    /**
     * Snapshots the Category once. category.getChannel() must return non-null, and later changes
     * to the Category are not seen here.
     */
    public CategoryParcelable(Category category) {
        this.categoryId = category.getId();
        this.pinCount = category.getPinCount();
        this.iconUrl = category.getIconUrl();
        this.channelId = category.getChannel().getId();
        this.channelName = category.getChannel().getName();
        this.categoryName = category.getName();
        this.createdByUserId = category.getCreatedBy();
    }

    public UUID getCategoryId() {
        return categoryId;
    }

    public long getPinCount() {
        return pinCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public UUID getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public UUID getCreatedByUserId() {
        return createdByUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every UUID field must be non-null here because its bits are read directly; a null one throws
     * NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(categoryId.getMostSignificantBits());
        dest.writeLong(categoryId.getLeastSignificantBits());
        dest.writeLong(pinCount);
        dest.writeString(iconUrl);
        dest.writeLong(channelId.getMostSignificantBits());
        dest.writeLong(channelId.getLeastSignificantBits());
        dest.writeString(channelName);
        dest.writeString(categoryName);
        dest.writeLong(createdByUserId.getMostSignificantBits());
        dest.writeLong(createdByUserId.getLeastSignificantBits());
    }

    private CategoryParcelable(Parcel in) {

        // Java evaluates the arguments left to right, so the first readLong is the most
        // significant half, which was written first, and the same UUID is rebuilt.
        this.categoryId = new UUID(in.readLong(), in.readLong());
        this.pinCount = in.readLong();
        this.iconUrl = in.readString();
        this.channelId = new UUID(in.readLong(), in.readLong());
        this.channelName = in.readString();
        this.categoryName = in.readString();
        this.createdByUserId = new UUID(in.readLong(), in.readLong());
    }
}
