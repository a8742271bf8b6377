/*
 * Mutable event posted on the application EventBus: a string naming what happened and an optional
 * payload, both null until set.
 */
package cn.com.calvelor.www.features.broadcast_event;

public class BroadcastEvent
{

    private String actionType;
    private Object actionData;

    public String getActionType()
    {
        return actionType;
    }

    public void setActionType(String actionType)
    {
        this.actionType = actionType;
    }

    public Object getActionData()
    {
        return actionData;
    }

    public void setActionData(Object actionData)
    {
        this.actionData = actionData;
    }



}
