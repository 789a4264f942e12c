/*
 * A ViewPager that pairs its adapter with a dot panel: setting an adapter together with a dot
 * container creates a fresh DotPanel, then either hides the dots or builds them.
 */
package com.calbeza.bet365App.controllers.banner_section;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GTDotViewPager extends ViewPager
{
    private DotPanel dotPanel;

    public GTDotViewPager(Context context)
    {
        super(context);
    }

    public GTDotViewPager(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public DotPanel getDotPanel()
    {
        return dotPanel;
    }

    public void setAdapter(PagerAdapter adapter, LinearLayout dotsLayout)
    {
        super.setAdapter(adapter);
        dotPanel = new DotPanel(this, dotsLayout);
        // With no adapter, or fewer than two pages, no indicator is needed, so the dot layout is
        // hidden instead of initialised.
        if (adapter == null || adapter.getCount() < 2)
        {
            dotPanel.hideLayout();
        }
        else
        {
            dotPanel.init();
        }
    }
}
