/*
 * Holds one rating: an id, an integer score, a list of TagBean tags and a note. It has setters, so
 * it can be filled locally as well as from JSON.
 */
package cn.com.calvelor.www.data.model;

import java.io.Serializable;
import java.util.List;

public class RateInfoBean implements Serializable
{
    /**
     * score :      评分分值
     * tags :       标签
     * id :         评价 id
     * note :       评价备注
     */

    private String id;

    private int score;

    /**
     * The setter stores the list reference it is given and the getter returns that same reference,
     * so changes made through either side show in the bean; tags is null when absent.
     */
    private List<TagBean> tags;

    private String note;

    public String getId()
    {
        return id;
    }

    public int getScore()
    {
        return score;
    }

    public List<TagBean> getTags()
    {
        return tags;
    }

    /**
     * Only the note getter turns null into an empty string; id and tags can still come back null.
     */
    public String getNote()
    {
        return note == null ? "" : note;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public void setTags(List<TagBean> tags)
    {
        this.tags = tags;
    }

    public void setNote(String note)
    {
        this.note = note;
    }
}
