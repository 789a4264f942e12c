/*
 * Shows a centered, non-cancelable loading dialog whose title is a string resource id. The id
 * travels in the arguments bundle from newInstance to onCreate and is set on the header in
 * onCreateView.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.calbeza.auth.AuthResources;
import com.calbeza.bet365BingoApp.R;

public class LoadingViewController extends BaseDialogFragment
{
    /**
     * Key shared by newInstance, which writes the title id, and onCreate, which reads it.
     */
    private static final String TITLE_RES_KEY = "TITLE_RES";

    @BindView(R.id.txtView_header)
    TextView titleTextView;

    private int title;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A translucent, title-less theme, so only the layout's content shows over the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);

        // Back presses and outside taps do not close this dialog.
        setCancelable(false);

        // Without arguments the title id is unknown, so an instance made with the constructor
        // alone is rejected.
        if (getArguments() == null)
            throw new IllegalStateException("LoadingViewController should be created with newInstance()");

        title = getArguments().getInt(TITLE_RES_KEY);
    }

    public static LoadingViewController newInstance(int title)
    {
        Bundle args = new Bundle();
        args.putInt(TITLE_RES_KEY, title);

        LoadingViewController instance = new LoadingViewController();
        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Centers the dialog window and turns on hardware acceleration before the title is set.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        titleTextView.setText(title);

        return v;
    }

    @Override
    protected int getLayoutRes()
    {
        return AuthResources.layout.auth_loading;
    }
}
