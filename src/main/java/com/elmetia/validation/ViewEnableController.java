package com.elmetia.validation;

import android.view.View;
import android.view.ViewGroup;

/**
 * profile: ViewEnableController is a kind of enable controller which is able to enable or disable a view<br>
 * when all targets is valid, it enables the view
 */
public class ViewEnableController extends EnableController
{

    /**
     * represent the target view which is set to enable or disable
     */
    private View view;

    /**
     * the constructor of view enable controller
     *
     * @param view the target view, which will be enable or disable when a view enable controller is valid or invalid
     */
    public ViewEnableController(View view)
    {
        super();
        this.view = view;
    }

    @Override
    protected void onDispose()
    {
        // After dispose, applyEnabled must not be called, because view is null.
        view = null;
        super.onDispose();
    }

    /**
     * The view is clickable only while enabled. Children of a ViewGroup get setEnabled, but only
     * direct children, not deeper descendants.
     */
    @Override
    protected void applyEnabled(boolean enabled)
    {
        view.setEnabled(enabled);
        view.setClickable(enabled);

        if(view instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for(int i=0; i<count; i++)
            {
                View child = vg.getChildAt(i);
                child.setEnabled(enabled);
            }
        }
    }
}
