/*
 * Channel entity on the channels table, soft-deleted by setting status to 2 and loaded only when
 * status is 1. It eagerly loads the applications it belongs to through application_channels, its
 * active categories and its creating user. subscribersCount and applicationIds are transient, so
 * they are never stored and callers must fill them in. JSON includes the subscriber count and a
 * categoryCount, but neither applicationIds nor the categories list.
 */
package zalrazo.pha.model.channels;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import org.hibernate.annotations.SQLDelete;
import org.hibernate.annotations.Where;

import zalrazo.pha.model.StatusEntity;
import zalrazo.pha.model.application.Application;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.user.PhaUser;

@Entity
@Table(name = "channels")
@SQLDelete(sql = "UPDATE channels SET status = 2 WHERE id = ?")
@Where(clause = "status = 1")
public class Channel extends StatusEntity {
    @Size(min = 3, max = 64)
    private String name;

    @Size(min = 1, max = 120)
    private String description;

    @JsonProperty
    @Transient
    private long subscribersCount;

    @JoinTable(name = "application_channels", joinColumns = {@JoinColumn(name = "channel_id")},
            inverseJoinColumns = @JoinColumn(name = "application_id"))
    @ManyToMany(fetch = FetchType.EAGER)
    private List<Application> applications;

    /**
     * Not stored and hidden from JSON. getApplicationIds creates an empty list on first access, so
     * the getter never returns null.
     */
    @JsonIgnore
    @Transient
    private List<UUID> applicationIds;

    @OneToMany(cascade = CascadeType.REMOVE, fetch = FetchType.EAGER, mappedBy = "channel")
    @JsonIgnore
    @Where(clause = "status = 1")
    private List<Category> categories;

    @JoinColumn(name = "created_by")
    @ManyToOne(fetch = FetchType.EAGER)
    private PhaUser createdBy;

    /**
     * New channels default to INVITE_ONLY access and OPEN status until set otherwise; rows loaded
     * from the database take whatever their columns hold.
     */
    private ChannelAccessType accessType = ChannelAccessType.INVITE_ONLY;

    private OpenChannelStatus openChannelStatus = OpenChannelStatus.OPEN;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Application> getApplications() {
        // Replaces a null list with an empty one and keeps it, so applications a caller adds to
        // the returned list become part of this entity.
        if (this.applications == null) {
            this.applications = new ArrayList<>();
        }
        return applications;
    }

    public void setApplications(List<Application> applications) {
        this.applications = applications;
    }

    public List<UUID> getApplicationIds() {
        if (this.applicationIds == null) {
            this.applicationIds = new ArrayList<>();
        }
        return applicationIds;
    }

    public void setApplicationIds(List<UUID> applicationIds) {
        this.applicationIds = applicationIds;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @JsonProperty
    public int getCategoryCount() {
        // Counts the loaded categories, which are fetched eagerly and filtered to status 1; for
        // example, three active and one deleted category give 3.
        return this.categories.size();
    }

    public PhaUser getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(PhaUser createdBy) {
        this.createdBy = createdBy;
    }

    public long getSubscribersCount() {
        return subscribersCount;
    }

    public void setSubscribersCount(long count) {
        this.subscribersCount = count;
    }

    public ChannelAccessType getAccessType() {
        return accessType;
    }

    public void setAccessType(ChannelAccessType accessType) {
        this.accessType = accessType;
    }

    public OpenChannelStatus getOpenChannelStatus() {
        return openChannelStatus;
    }

    public void setOpenChannelStatus(OpenChannelStatus openChannelStatus) {
        this.openChannelStatus = openChannelStatus;
    }
}
