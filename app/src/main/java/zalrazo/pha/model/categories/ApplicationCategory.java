/*
 * Category entity on the same categories table as Category, but linked to an ApplicationChannel
 * instead of a Channel. It has a name of 1 to 24 characters, instructions of 1 to 120 characters
 * and an icon URL. The Hibernate @Where clause loads only rows with status 1, and the channel is
 * fetched eagerly through channel_id whenever a category loads.
 */
package zalrazo.pha.model.categories;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Where;

import zalrazo.pha.model.StatusEntity;
import zalrazo.pha.model.channels.ApplicationChannel;

@Entity
@Table(name = "categories")
@Where(clause = "status = 1")
public class ApplicationCategory extends StatusEntity {

    @JoinColumn(name = "channel_id")
    @ManyToOne(fetch = FetchType.EAGER)
    private ApplicationChannel channel;

    @Size(min = 1, max = 24)
    private String name;

    @Size(min = 1, max = 120)
    private String instructions;

    private String iconUrl;

    public ApplicationChannel getChannel() {
        return channel;
    }

    public void setChannel(ApplicationChannel channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }
}
