/*
 * Shows a fixed layout with an optional title, a message and a close button that dismisses the
 * dialog. Content arrives only through fragment arguments built by createBundle, either as string
 * resource IDs stored as decimal text with IS_INT_KEYS true, or as literal strings with it false.
 * onCreate reads the arguments into fields, and onCreateView applies the non-null ones to the
 * views, parsing them back to resource IDs when the flag is set.
 */
package com.calbeza.sharedresources;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public final class SimpleCloseDialog extends DialogFragment
{
    /**
     * Argument keys shared by createBundle and initArgs; both sides must use the same names for a
     * bundle to be read back.
     */
    final static String BUTTON_KEY = "button";

    final static String IS_INT_KEYS = "IS_INT_KEYS";

    final static String MESSAGE_KEY = "message";

    final static String TITLE_KEY = "title";

    private String buttonStr;

    private boolean isIntKeys;

    private String messageStr;

    private String titleStr;

    /**
     * Throws NumberFormatException for non-numeric text, which happens if IS_INT_KEYS is true for
     * a bundle holding literal strings.
     */
    private int asInt(String value)
    {
        return Integer.parseInt(value);
    }

    public static Bundle createBundle(int titleRes, int messageRes, int closeButRes)
    {
        Bundle bundle = new Bundle();

        bundle.putBoolean(IS_INT_KEYS, true);
        // Resource IDs are stored as strings, for example 42 becomes "42", so each key holds a
        // String whichever overload built the bundle.
        bundle.putString(TITLE_KEY, "" + titleRes);
        bundle.putString(MESSAGE_KEY, "" + messageRes);
        bundle.putString(BUTTON_KEY, "" + closeButRes);

        return bundle;
    }

    public static Bundle createBundle(String message)
    {
        Bundle bundle = new Bundle();

        // No title or button text is stored, so the title view keeps its layout visibility and the
        // button keeps its layout label.
        bundle.putBoolean(IS_INT_KEYS, false);
        bundle.putString(MESSAGE_KEY, message);

        return bundle;
    }

    public static Bundle createBundle(String title, String message, String closeButTitle)
    {
        Bundle bundle = new Bundle();

        bundle.putBoolean(IS_INT_KEYS, false);
        bundle.putString(TITLE_KEY, title);
        bundle.putString(MESSAGE_KEY, message);
        bundle.putString(BUTTON_KEY, closeButTitle);

        return bundle;
    }

    private void initArgs()
    {
        final Bundle args = getArguments();

        if (args == null)
        {
            // Arguments are mandatory; a dialog built with the plain constructor and no
            // setArguments fails here.
            throw new IllegalStateException("SimpleCloseDialog should be created with newInstance()");
        }

        // A missing flag defaults to true, so a hand-built bundle without IS_INT_KEYS is read as
        // resource IDs.
        isIntKeys = args.getBoolean(IS_INT_KEYS, true);
        titleStr = args.getString(TITLE_KEY);
        messageStr = args.getString(MESSAGE_KEY);
        buttonStr = args.getString(BUTTON_KEY);
    }

    public static SimpleCloseDialog newInstance(int titleRes, int messageRes, int closeButRes)
    {
        return newInstance(createBundle(titleRes, messageRes, closeButRes));
    }

    public static SimpleCloseDialog newInstance(Bundle args)
    {
        SimpleCloseDialog simpleDialog = new SimpleCloseDialog();

        // Content travels as arguments, which the framework keeps when it recreates the fragment,
        // rather than as fields set after construction.
        simpleDialog.setArguments(args);

        return simpleDialog;
    }

    public static SimpleCloseDialog newInstance(String message)
    {
        return newInstance(createBundle(message));
    }

    public static SimpleCloseDialog newInstance(String title, String message, String closeButTitle)
    {
        return newInstance(createBundle(title, message, closeButTitle));
    }

    private void setText(TextView textView, String text)
    {
        // For example, with isIntKeys true the text "42" is parsed and passed to setText(int) as
        // resource ID 42; otherwise it is shown as is.
        if (isIntKeys)
            textView.setText(asInt(text));
        else
            textView.setText(text);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Uses the same untitled style as BaseDialogFragment.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.b365dialog);

        // Must run in onCreate, before onCreateView reads the fields.
        initArgs();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.simple_dialog_v7, container, false);

        Button closeButtonBut = root.findViewById(R.id.close_button);

        closeButtonBut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                dismiss();
            }
        });

        TextView messageTextView = root.findViewById(R.id.message_text);

        // The title view is made visible only when title text was supplied; otherwise it keeps the
        // visibility set in the layout.
        if (titleStr != null)
        {
            TextView titleTextView = root.findViewById(R.id.title_text);

            setText(titleTextView, titleStr);
            titleTextView.setVisibility(View.VISIBLE);
        }
        if (buttonStr != null)
        {
            // Button is a TextView, so the same setText helper sets its label.
            setText(closeButtonBut, buttonStr);
        }
        if (messageStr != null)
        {
            setText(messageTextView, messageStr);
        }
        return root;
    }
}
