/*
 * Serializable bonus list response with a timestamp and the BonusBill packages; it has getters
 * only.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;
import java.util.List;

public class BonusResponse implements Serializable{


    private long timestamp;
    private List<BonusBill> bonusPackages;

    public long getTimestamp() {
        return timestamp;
    }

    public List<BonusBill> getBonusPackages() {
        return bonusPackages;
    }


}
