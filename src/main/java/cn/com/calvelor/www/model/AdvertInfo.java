/*
 * Serializable advert entry with a display duration and an image URL bound from the JSON key
 * image_url.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AdvertInfo implements Serializable{


    private float duration;

    @JsonProperty("image_url")
    private String imageUrl;


    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the text after the last slash, e.g. a/b/c.png gives c.png; with no slash,
     * lastIndexOf gives -1 and the whole URL comes back, and a null or empty URL gives an empty
     * string.
     */
    public String getShortName(){
        String name = "";
        if(imageUrl != null && !"".equals(imageUrl)) {
            int begin = imageUrl.lastIndexOf('/');
            name = imageUrl.substring(begin + 1);
        }
        return name;
    }
}
