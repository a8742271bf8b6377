package cn.com.calvelor.www.model;

/**
 * A reward mission. status is an index into the list's status labels; 2 means finished with the
 * reward not yet taken, and tapping it asks for the reward.
 */
public class Mission {

    private String id;
    private String title;
    private String description;
    private String rewards;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRewards() {
        return rewards;
    }

    public void setRewards(String rewards) {
        this.rewards = rewards;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
