/*
 * Shows a non-cancelable alert with a title, an optional message and one button, all given as
 * string resource ids that newInstance packs into the fragment arguments. onCreate reads them back
 * into fields, onCreateView writes them into the bound views, and a tap on the button dismisses
 * the dialog and runs the static completeListener once.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.callbacks.Completion;
import com.calbeza.auth.ui.views.LoadingButton;
import com.calbeza.bet365BingoApp.R;

public class AlertViewController extends BaseDialogFragment {

	/**
	 * Static, so one listener is shared by every alert; onClickOK clears it after the call so it
	 * runs at most once.
	 */
	public static Completion completeListener;

	private int button;
	@BindView(R.id.btnOK) LoadingButton closeButton;
	private int message;
	private String[] messageParams;
	@BindView(R.id.txtView_txt) TextView messageView;
	private int title;
	@BindView(R.id.txtView_header) TextView titleView;

	static Bundle createBundle(int title, int message, int button, String... messageParams) {
		Bundle arguments = new Bundle();
		arguments.putInt("title", title);
		arguments.putInt("message", message);
		arguments.putInt("button", button);
		// With no params no key is written, so onCreate reads null and the message resource is
		// shown as it is.
		if (messageParams != null) {
			arguments.putStringArray("message_params", messageParams);
		}

		return arguments;
	}

	public static AlertViewController newInstance(int title, int message, int button) {
		// Typed as String[] so the null reaches the varargs overload as a null array, not as an
		// array holding one null element.
		String[] messageParams = null;
		return newInstance(title, message, button, messageParams);
	}

	public static AlertViewController newInstance(int title, int message, int button, String... messageParams) {
		Bundle arguments = createBundle(title, message, button, messageParams);
		AlertViewController controller = new AlertViewController();
		controller.setArguments(arguments);
		return controller;
	}

	public int getButton() {
		return button;
	}

	@Override
	protected int getLayoutRes() {
		return AuthResources.Layout2.auth_alert;
	}

	public int getMessage() {
		return message;
	}

	public String[] getMessageParams() {
		return messageParams;
	}

	public int getTitle() {
		return title;
	}

	@OnClick({R.id.btnOK}) public void onClickOK() {
		dismiss();

		if (completeListener != null) {
			completeListener.onComplete();
			completeListener = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every field below comes from the arguments, and getInt would silently give 0 for a
		// missing key.
		if (getArguments() == null) throw new IllegalStateException("AlertViewController should be created with newInstance()");

		title = getArguments().getInt("title");
		message = getArguments().getInt("message");
		button = getArguments().getInt("button");
		messageParams = getArguments().getStringArray("message_params");

		// Back presses and outside taps do not close this alert; only the button does.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		titleView.setText(title);

		// A message id of -1 hides the message view instead of setting any text.
		if(message != -1) {
			if (messageParams != null) {
				// Params fill the placeholders of the message string, e.g. "%1$s tries left" with
				// {"3"} gives "3 tries left".
				String messageText = String.format(getString(message), (Object[]) messageParams);
				messageView.setText(messageText);
			} else {
				messageView.setText(message);
			}
		}

		messageView.setVisibility(message == -1 ? View.GONE : View.VISIBLE);
		closeButton.setText(button);

		return view;
	}



}
