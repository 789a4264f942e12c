/*
 * Base for dialog fragments that inflate a layout chosen by the subclass, customise it, and show
 * themselves through the fragment manager of the activity registered in ActivityProviderHolder. A
 * subclass that also implements Subscriber is registered on the EventBusManager bus in onResume
 * and unregistered in onPause, and each resume posts a ResumeEvent. Dismissal first notifies an
 * optional DismissListener and then posts a DialogDismissEvent. Several framework calls are
 * wrapped so that their IllegalStateException, and in dismiss and window setup also
 * NullPointerException, is swallowed.
 */
package com.calbeza.sharedresources;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.EventBusProvider.ActivityEvents.DialogDismissEvent;
import com.calbeza.sharedresources.eventbus.EventBusProvider.ActivityEvents.ResumeEvent;
import com.calbeza.sharedresources.eventbus.Subscriber;
import com.calbeza.sharedresources.permissions.Permission;
import com.calbeza.sharedresources.permissions.PermissionCallback;
import com.calbeza.sharedresources.permissions.PermissionChecker;
import com.calbeza.sharedresources.permissions.PermissionManager;
import com.calbeza.sharedresources.ui.UiLifecycleListener;

import java.lang.ref.WeakReference;

public abstract class BaseDialogFragment extends DialogFragment implements UiLifecycleListener, PermissionChecker
{
    /**
     * One second in milliseconds, a ready-made delay for showAfter.
     */
    public static final long ONE_SEC_DELAY = 1000L;

    /**
     * Optional; onDismiss calls it when non-null, after the framework's own dismissal handling.
     */
    protected DismissListener dismissListener;

    /**
     * Weak reference to the inflated root view, set in onCreateView and read through getMainView.
     */
    protected WeakReference<View> viewWR;

    private PermissionManager getPermissionApi()
    {
        return PermissionManager.get();
    }

    @Override
    public boolean checkPermission(Permission permission, PermissionCallback callback)
    {
        return getPermissionApi().checkPermission(permission, callback);
    }

    /**
     * Customise the inflated layout here, e.g. set listeners on the buttons.
     * @param view the inflated root view
     */
    abstract protected void customiseLayout(View view);

    @Override
    public void dismiss()
    {
        try
        {
            // IllegalStateException and NullPointerException from the framework are swallowed, so
            // dismissing a dialog that cannot be dismissed is a silent no-op.
            super.dismiss();
        }
        catch (IllegalStateException | NullPointerException ignored) { }
    }

    /**
     * @return ID of the layout file for this dialog
     */
    protected abstract int getLayout();

    protected View getMainView()
    {
        // Precondition: onCreateView must have run first; a call before the layout is inflated
        // throws.
        if(viewWR == null)
            throw new IllegalStateException("Main View should be initialised first");

        // If the root view was collected, the reference is rebuilt from getView(), which may
        // itself be null once the view is destroyed.
        if(viewWR.get() == null)
            viewWR = new WeakReference<>(getView());

        return viewWR.get();
    }

    protected ActivityProvider getParent()
    {
        // The parent is whichever provider was last registered globally, not necessarily the
        // activity this fragment is attached to.
        return ActivityProviderHolder.get().getActivityProvider();
    }

    /*
     * The tag used when showing the Dialog from the parent Activity
     */
    public abstract String getTAG();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because a DialogFragment's style must be chosen before its
        // dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.b365dialog);
    }

    /**
     * @return Fills the dialog with the layout from {@link #getLayout()} and customises it
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(getLayout(), container, false);

        // Stored before customiseLayout, so getMainView already works inside the subclass hook.
        viewWR = new WeakReference<>(rootView);

        customiseLayout(rootView);

        try
        {
            // Resize mode lets the layout shrink for the soft keyboard; getDialog() is null when
            // the fragment is not shown as a dialog, and the resulting NullPointerException is
            // ignored.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        catch (NullPointerException ignored) { }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        if (dismissListener != null)
            dismissListener.onDismiss();

        EventBusManager.get().post(new DialogDismissEvent(this));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregistering on pause stops bus events from reaching a dialog that is not in the
        // foreground; it mirrors the register call in onResume.
        unregister();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        register();

        // Posted after registration, with this dialog as the event's source.
        EventBusManager.get().post(new ResumeEvent(this));
    }

    public void register()
    {
        // The instanceof check makes bus subscription opt-in: only subclasses that implement
        // Subscriber are registered.
        if (this instanceof Subscriber)
        {
            EventBusManager.get().register((Subscriber) this);
        }
    }

    /**
     * Shows the dialog with the parent activity's fragment manager.
     */
    public void show()
    {
        ActivityProvider parent = getParent();

        // Showing is skipped silently when no provider is registered or its activity has been
        // destroyed.
        if (parent == null || parent.getActivity().isDestroyed())
            return;

        try
        {

            // An IllegalStateException from show, such as one raised after the activity saved its
            // state, is ignored, and the dialog simply does not appear.
            super.show(parent.getActivity().getSupportFragmentManager(), getTAG());
        }
        catch (IllegalStateException ignored) { }
    }

    /**
     * Shows the dialog on the main thread after the given delay in milliseconds.
     */
    public void showAfter(long millis)
    {
        // Posting to the main looper runs the delayed show on the UI thread even when showAfter is
        // called from another thread.
        final Handler uiHandler = new Handler(Looper.getMainLooper());

        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                show();
            }
        }, millis);
    }

    public void unregister()
    {
        // Uses the same Subscriber check as register, so the two calls stay paired.
        if (this instanceof Subscriber)
        {
            EventBusManager.get().unregister((Subscriber) this);
        }
    }
}
