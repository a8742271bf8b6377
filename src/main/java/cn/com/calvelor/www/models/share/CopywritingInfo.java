/*
 * Read-only share content that Gson fills from JSON; every getter returns the stored value, null
 * when the key was absent.
 */
package cn.com.calvelor.www.models.share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The text, link and picture the share screen sends.
 */
public class CopywritingInfo implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("link")
    private String link;
    /**
     * Maps the snake_case key "image_url" onto imageUrl; the other keys match their field names.
     */
    @SerializedName("image_url")
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
