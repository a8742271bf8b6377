/*
 * Jackson-mapped server config: a config version, a shuttle switch, a patch URL and a list of
 * complaint items. Mapping follows the JsonProperty names, and the patch property keeps its own
 * name.
 */
package cn.com.calvelor.www.features.config;

import cn.com.calvelor.www.model.ComplainItem;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ConfigVersion
{

    @JsonProperty("config_version")
    private int configVersion;


    /**
     * Stays 1 when the JSON has no shuttle_switch key, while a missing config_version leaves
     * configVersion at 0.
     */
    @JsonProperty("shuttle_switch")
    private int shuttleSwitch = 1;


    private String patch;
    @JsonProperty("complain_items")
    private List<ComplainItem> complainItems;


    public int getConfigVersion()
    {
        return configVersion;
    }

    public void setConfigVersion(int configVersion)
    {
        this.configVersion = configVersion;
    }

    public int getShuttleSwitch()
    {
        return shuttleSwitch;
    }

    public void setShuttleSwitch(int shuttleSwitch)
    {
        this.shuttleSwitch = shuttleSwitch;
    }

    public String getPatch()
    {
        return patch;
    }

    public void setPatch(String patch)
    {
        this.patch = patch;
    }

    public List<ComplainItem> getComplainItems()
    {
        return complainItems;
    }

    public void setComplainItems(List<ComplainItem> complainItems)
    {
        this.complainItems = complainItems;
    }



}
