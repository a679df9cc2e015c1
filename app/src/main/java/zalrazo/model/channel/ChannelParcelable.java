/*
 * Carries a summary of a Channel across Android Parcels. The public constructor reduces a Channel
 * to a total pin count, ids, a subscriber count, a name and an app-channel flag. writeToParcel
 * flattens them, and CREATOR rebuilds them through the private Parcel constructor. Write order and
 * read order must match field for field.
 */
package zalrazo.model.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.channels.Channel;

public class ChannelParcelable implements Parcelable {

    private final int pinCount;
    private final UUID channelId;
    private final long subscriberCount;
    private final String channelName;
    private final UUID createdByUserId;
    private final Boolean isAppChannel;

    public static final Parcelable.Creator<ChannelParcelable> CREATOR
            = new Parcelable.Creator<ChannelParcelable>() {
        public ChannelParcelable createFromParcel(Parcel in) {
            return new ChannelParcelable(in);
        }

        public ChannelParcelable[] newArray(int size) {
            return new ChannelParcelable[size];
        }
    };

    public ChannelParcelable(Channel channel) {

        // Sums the category pin counts, and getCategories() must not return null. Each step adds
        // in long and then casts to int, so categories with 2, 5 and 0 pins give 7, totals past
        // Integer.MAX_VALUE wrap, and an empty list gives 0.
        int pinCount = 0;

        for(Category category : channel.getCategories()) {

            pinCount = (int) (pinCount + category.getPinCount());
        }

         // True only when the applications list exists and has at least one entry; a null list
         // counts as false.
         this.isAppChannel = channel.getApplications() != null && !channel.getApplications().isEmpty();
         this.pinCount = pinCount;
         this.channelId = channel.getId();
         this.subscriberCount = channel.getSubscribersCount();
         this.channelName = channel.getName();
         // getCreatedBy() must be non-null, and only its id is kept.
         this.createdByUserId = channel.getCreatedBy().getId();
    }

    public int getPinCount() {
        return pinCount;
    }

    public UUID getChannelId() {
        return channelId;
    }

    public long getSubscriberCount() {
        return subscriberCount;
    }

    public String getChannelName() {
        return channelName;
    }

    public UUID getCreatedByUserId() {
        return createdByUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pinCount);
        dest.writeLong(channelId.getMostSignificantBits());
        dest.writeLong(channelId.getLeastSignificantBits());
        dest.writeLong(subscriberCount);
        dest.writeString(channelName);
        dest.writeLong(createdByUserId.getMostSignificantBits());
        dest.writeLong(createdByUserId.getLeastSignificantBits());
        // The flag goes through Java serialization as a boxed Boolean and comes back last, through
        // readSerializable.
        dest.writeSerializable(isAppChannel);
    }

    private ChannelParcelable(Parcel in) {

        this.pinCount = in.readInt();
        this.channelId = new UUID(in.readLong(), in.readLong());
        this.subscriberCount = in.readLong();
        this.channelName = in.readString();
        this.createdByUserId = new UUID(in.readLong(), in.readLong());
        this.isAppChannel = (Boolean) in.readSerializable();
    }

    public Boolean isAppChannel() {

        return isAppChannel;
    }
}
