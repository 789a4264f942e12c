/*
 * Each time a fragment subclass resumes, posts a ResumeEvent carrying that fragment on the
 * EventBusManager bus, after the framework's own resume handling.
 */
package com.calbeza.sharedresources;

import android.support.v4.app.Fragment;

import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.EventBusProvider.ActivityEvents.ResumeEvent;
import com.calbeza.sharedresources.ui.ResumeListener;

public class BaseFragment extends Fragment implements ResumeListener
{
    @Override
    public void onResume()
    {
        super.onResume();

        EventBusManager.get().post(new ResumeEvent(this));
    }
}
