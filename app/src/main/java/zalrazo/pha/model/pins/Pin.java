/*
 * The JPA entity for the pins table, read-only through getters. It inherits id, creation time and
 * soft-delete status. The owning user and the category are many-to-one joins through user_id and
 * category_id. The media and thumbnail are kept as file names, which callers turn into URLs
 * themselves. mediaType tells photo from video.
 */
package zalrazo.pha.model.pins;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import zalrazo.pha.model.StatusEntity;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.user.PhaUser;

/**
 * A storm pin: a photo or video with a description, dropped at a point in a category.
 */
@Entity
@Table(name = "pins")
public class Pin extends StatusEntity {

    @JoinColumn(name = "user_id")
    @ManyToOne
    private PhaUser user;

    @JoinColumn(name = "category_id")
    @ManyToOne
    private Category category;

    /**
     * Boxed Double, so a pin without a position has null coordinates instead of 0.0.
     */
    private Double latitude;

    private Double longitude;

    private String description;

    private String city;

    private String administrativeArea;

    private String mediaFileName;

    private String thumbnailFileName;

    private MediaType mediaType;

    /**
     * viewCount and commentCount are long, while likeCount is an int. All three default to 0 when
     * absent.
     */
    private long viewCount;

    private long commentCount;

    private int likeCount;

    public PhaUser getUser() {
        return user;
    }

    public Category getCategory() {
        return category;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getDescription() {
        return description;
    }

    public String getCity() {
        return city;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getMediaFileName() {
        return mediaFileName;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public long getViewCount() {
        return viewCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
