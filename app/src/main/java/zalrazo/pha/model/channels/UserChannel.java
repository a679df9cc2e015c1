/*
 * Bundles one channel with how the user relates to it and its category list. categories is never
 * null: it starts empty, and setCategories(null) resets it to a new empty list, so callers can
 * iterate without checks. channelId is kept apart from the Channel object and may be set
 * independently of it.
 */
package zalrazo.pha.model.channels;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import zalrazo.pha.model.categories.Category;

/**
 * A channel as one user sees it (own, subscribed or the application's), with its categories.
 */
public class UserChannel {

    private UUID channelId;

    private ChannelType channelType;

    private Channel channel;

    private List<Category> categories = new ArrayList<>();

    public UUID getChannelId() {
        return channelId;
    }

    public void setChannelId(UUID channelId) {
        this.channelId = channelId;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories == null ? new ArrayList<>() : categories;
    }
}
