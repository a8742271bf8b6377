/*
 * Base class for Baidu map fragments that caches the fragment's Resources for subclasses;
 * onViewCreated only defers to the parent.
 */
package cn.normenex.www.baidumap;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.SupportMapFragment;

public abstract class AbstractSupportMapFragment extends SupportMapFragment
{

    protected Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Subclasses can rely on this field only from onCreate onward; before that it is null.
        resources = getResources();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

}
