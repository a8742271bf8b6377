/*
 * Holds the values of one popup menu entry. After construction only checked can change, and it
 * starts false. getCustomView returns null here, which makes NormenexPopupMenu build its standard
 * row; a subclass can override it to return its own view.
 */
package cn.com.calvelor.www.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Data for one popup menu entry. groupId also selects special styling in NormenexPopupMenu: a notice
 * marker or a highlighted title.
 */
public class NormenexMenuItem
{

    private int groupId;
    private int id;
    private String title;
    private Drawable icon;
    /**
     * When false, no check mark is shown at all, whatever the value of checked.
     */
    private boolean checkable;
    private boolean checked;

    public NormenexMenuItem(int groupId, int id, String title, Drawable icon, boolean checkable){
        this.groupId = groupId;
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.checkable = checkable;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public boolean isCheckable()
    {
        return checkable;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    /**
     * A non-null result replaces the standard row, so title, icon, check and groupId styling are
     * skipped. The click handler is still attached.
     */
    public View getCustomView(Context context, ViewGroup parent){
        return null;
    }

}
