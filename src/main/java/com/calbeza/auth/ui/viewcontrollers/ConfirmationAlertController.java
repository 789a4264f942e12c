/*
 * Shows a two-button confirm dialog whose title, message and button labels are string resource ids
 * stored in the fragment arguments by newInstance. The static completeListener gets true from the
 * positive button and false from the negative button or any cancel, and is cleared after that one
 * call. While resumed the fragment listens on the internal event bus, where a logout event cancels
 * the dialog and so ends in the same false result.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.AuthResources;
import com.calbeza.auth.SessionEvents.LoggedOutEvent;
import com.calbeza.auth.ui.views.LoadingButton;
import com.calbeza.bet365BingoApp.R;

import org.greenrobot.eventbus.Subscribe;

public class ConfirmationAlertController extends BaseDialogFragment {

	/**
	 * This class only passes autoboxed boolean values, so confirmed is never null from here.
	 */
	public interface ConfirmListener {

		void onConfirm(Boolean confirmed);

	}

	public static ConfirmListener completeListener;

	static Bundle createBundle(int title, int message, int buttonPositive, int buttonNegative) {
		Bundle arguments = new Bundle();
		arguments.putInt("title", title);
		arguments.putInt("message", message);
		arguments.putInt("buttonPositive", buttonPositive);
		arguments.putInt("buttonNegative", buttonNegative);
		return arguments;
	}

	public static ConfirmationAlertController newInstance(int title, int message, int buttonPositive, int buttonNegative) {
		Bundle arguments = createBundle(title, message, buttonPositive, buttonNegative);
		ConfirmationAlertController controller = new ConfirmationAlertController();
		controller.setArguments(arguments);
		return controller;
	}

	private int buttonNegative;

	private int buttonPositive;

	@BindView(R.id.btnNegative) Button negativeButton;

	private int message;

	@BindView(R.id.txtView_txt) TextView messageView;

	@BindView(R.id.btnPositive) LoadingButton positiveButton;

	private int title;

	@BindView(R.id.txtView_header) TextView titleView;

	/**
	 * Clearing after the call means a later cancel or click cannot report a second result.
	 */
	private void onComplete(boolean confirmed) {
		if (completeListener != null) {
			completeListener.onConfirm(confirmed);
			completeListener = null;
		}
	}

	private void register() {
		AuthenticationManager.get().internalEventBusRegister(this);
	}

	private void unregister() {
		AuthenticationManager.get().internalEventBusUnregister(this);
	}

	public int getButtonNegative() {
		return buttonNegative;
	}

	public int getButtonPositive() {
		return buttonPositive;
	}

	@Override
	protected int getLayoutRes() {
		return AuthResources.Layout2.auth_confirmation_alert;
	}

	public int getMessage() {
		return message;
	}

	public int getTitle() {
		return title;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancel counts as a refusal, whether it comes from the user or from
		// onLoggedOutNotification.
		onComplete(false);
	}

	@OnClick({R.id.btnNegative}) public void onClickNegativeButton() {
		dismiss();
		onComplete(false);
	}

	@OnClick({R.id.btnPositive}) public void onClickPositiveButton() {
		dismiss();
		onComplete(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every field below is read from the arguments; a missing key would silently read as 0.
		if (getArguments() == null) throw new IllegalStateException("ConfirmationAlertViewController should be created with newInstance()");

		title = getArguments().getInt("title");
		message = getArguments().getInt("message");
		buttonPositive = getArguments().getInt("buttonPositive");
		buttonNegative = getArguments().getInt("buttonNegative");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		// The views are used right after super returns, so they must already be bound by then.
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		titleView.setText(title);
		messageView.setText(message);
		positiveButton.setText(buttonPositive);
		negativeButton.setText(buttonNegative);
		return view;
	}

	@Subscribe public void onLoggedOutNotification(LoggedOutEvent notification) {
		Dialog dialog = getDialog();
		if (dialog != null) {
			// cancel, unlike dismiss, goes through onCancel, so the listener receives false.
			dialog.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with register in onResume, so logout events arrive only while the dialog is
		// resumed.
		unregister();
	}

	@Override
	public void onResume() {
		super.onResume();
		register();
	}

}
