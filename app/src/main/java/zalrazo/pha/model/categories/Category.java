/*
 * Category entity on the categories table, tied to a Channel and to the user who created it, with
 * a name, instructions and an icon URL. Hibernate deletes it softly by setting status to 2, and
 * only rows with status 1 are loaded. pinCount is computed in SQL on each load. The pins set and
 * the creator object stay out of JSON, and the creator appears only as the UUID from getCreatedBy.
 */
package zalrazo.pha.model.categories;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Set;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Formula;
import org.hibernate.annotations.SQLDelete;
import org.hibernate.annotations.Where;

import zalrazo.pha.model.StatusEntity;
import zalrazo.pha.model.channels.Channel;
import zalrazo.pha.model.pins.Pin;
import zalrazo.pha.model.user.PhaUser;

@Entity
@Table(name = "categories")
@SQLDelete(sql = "UPDATE categories SET status = 2 WHERE id = ?")
@Where(clause = "status = 1")
public class Category extends StatusEntity {

    @JoinColumn(name = "channel_id")
    @ManyToOne(fetch = FetchType.EAGER)
    private Channel channel;

    @Size(min = 1, max = 24)
    private String name;

    @Size(min = 1, max = 120)
    private String instructions;

    private String iconUrl;

    @JsonIgnore
    @JoinColumn(name = "created_by")
    @ManyToOne
    private PhaUser createdByUser;

    /**
     * Counts only active (status 1) pins of this category, and the bare id in the subquery refers
     * to this row's id. As a formula it is read-only, so setPinCount changes only the in-memory
     * value.
     */
    @Formula("(SELECT COUNT(p.id) FROM pins as p WHERE p.category_id = id and p.status = 1)")
    private Long pinCount;

    /**
     * Removing a category cascades removal to these pins. They load lazily, and only those with
     * status 1 are included.
     */
    @JsonIgnore
    @OneToMany(cascade = CascadeType.REMOVE, fetch = FetchType.LAZY, mappedBy = "category")
    @Where(clause = "status = 1")
    private Set<Pin> pins;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public PhaUser getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(PhaUser createdByUser) {
        this.createdByUser = createdByUser;
    }

    /**
     * Derives the creator id from createdByUser, so that user must be set before this is called,
     * for example before JSON serialization.
     */
    public UUID getCreatedBy() {
        return this.createdByUser.getId();
    }

    /**
     * The creator changes only through setCreatedByUser, so a UUID passed here is discarded.
     */
    public void setCreatedBy(UUID userUuid) {
        //Don't do anything here
    }

    public Long getPinCount() {
        return pinCount;
    }

    public void setPinCount(Long pinCount) {
        this.pinCount = pinCount;
    }

    public Set<Pin> getPins() {
        return pins;
    }

    public void setPins(Set<Pin> pins) {
        this.pins = pins;
    }
}
