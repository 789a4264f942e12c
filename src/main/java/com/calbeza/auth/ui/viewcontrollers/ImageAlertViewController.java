/*
 * Shows a non-cancelable alert with an optional header image, a title and a button label. All
 * three are resource ids passed to newInstance and read back from the arguments in onCreate.
 * Tapping the button dismisses the dialog and fires the static completeListener, then clears it so
 * a later alert does not reuse it.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.ui.views.LoadingButton;
import com.calbeza.bet365BingoApp.R;

public class ImageAlertViewController extends BaseDialogFragment
{
    /**
     * Static and shared by every instance, so the host sets it before showing the alert.
     */
    public static Completion completeListener;

    @BindView(R.id.imageView_header)
    ImageView titleImageView;
    @BindView(R.id.txtView_header)
    TextView titleView;
    @BindView(R.id.btnOK)
    LoadingButton closeButton;

    private int titleDrawable;
    private int title;
    private int button;

    /**
     * These keys must match the ones read in onCreate.
     */
    static Bundle createBundle(int titleDrawable, int title, int button)
    {
        Bundle args = new Bundle();

        args.putInt("titleDrawable", titleDrawable);
        args.putInt("title", title);
        args.putInt("button", button);

        return args;
    }

    public static ImageAlertViewController newInstance(int titleDrawable, int title, int button)
    {
        Bundle args = createBundle(titleDrawable, title, button);

        ImageAlertViewController instance = new ImageAlertViewController();
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected int getLayoutRes()
    {
        return AuthResources.layout.auth_image_alert;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The arguments are the only source of the three ids, so an instance made with the
        // constructor alone is rejected.
        if (getArguments() == null)
            throw new IllegalStateException("ImageAlertViewController should be created with newInstance()");

        titleDrawable = getArguments().getInt("titleDrawable");
        title = getArguments().getInt("title");
        button = getArguments().getInt("button");

        // Back presses and outside taps cannot close it; only the button does.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Zero means no image, so the header image view keeps its layout default.
        if (titleDrawable != 0)
            titleImageView.setImageDrawable(getResources().getDrawable(titleDrawable));

        // Passing an int to setText treats it as a string resource id.
        titleView.setText(title);
        closeButton.setText(button);

        return v;
    }

    public int getTitleDrawable()
    {
        return titleDrawable;
    }

    public int getTitle()
    {
        return title;
    }

    public int getButton()
    {
        return button;
    }

    @OnClick(R.id.btnOK)
    public void onClickOK()
    {
        // The dialog is dismissed first and the listener cleared after its call, so the callback
        // fires at most once per assignment.
        dismiss();

        if (completeListener != null)
        {
            completeListener.onComplete();

            completeListener = null;
        }
    }
}
