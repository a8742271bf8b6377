package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A review of a contract: the comment and one score per review item, in the order added.
 */
public class ReviewContractRequest {

    @SerializedName("contract_id")
    private String contractId;
    private String comment;
    private List<ScoreItem> scores = new ArrayList<>();

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void addScoreItem(String key, int score) {
        scores.add(new ScoreItem(key, score));
    }

    public List<ScoreItem> getScores() {
        return scores;
    }

    public static class ScoreItem {
        private String key;
        private int score;

        ScoreItem(String key, int score) {
            this.key = key;
            this.score = score;
        }

        public String getKey() {
            return key;
        }

        public int getScore() {
            return score;
        }
    }
}
