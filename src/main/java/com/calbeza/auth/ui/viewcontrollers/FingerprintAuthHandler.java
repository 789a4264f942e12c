/*
 * Passes fingerprint results from FingerprintManagerCompat on to a FingerprintAuthCallback. The
 * owner calls onResume to start a scan and onPause to cancel it. Each system callback is forwarded
 * only if a callback was given. Errors are also logged.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.fingerprint.FingerprintAuthenticator;
import com.calbeza.auth.interfaces.Logger;

public class FingerprintAuthHandler extends FingerprintManagerCompat.AuthenticationCallback
{
	private static String TAG = FingerprintAuthHandler.class.getCanonicalName();

	private final FingerprintAuthCallback callback;
	/**
	 * This is non-null only while a scan is running, between startListening and stopListening.
	 */
	private CancellationSignal cancellationSignal;

	FingerprintAuthHandler(FingerprintAuthCallback callback)
	{
		this.callback = callback;
	}

	private void startListening()
	{
		// A new signal is created for every start because cancelling the previous signal ended
		// that scan for good.
		cancellationSignal = new CancellationSignal();
        FingerprintAuthenticator.authenticate(cancellationSignal, this);
	}

	private void stopListening()
	{
        if(cancellationSignal != null)
		{
			cancellationSignal.cancel();
			// Clearing the field makes a repeated onPause a no-op.
			cancellationSignal = null;
		}
	}

	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString)
	{
        AuthLogger.log(Logger.Severity.WARN, TAG + ".onAuthenticationError: " + errorCode + ":" + errString.toString(), null);
		if(callback != null)
		{
			callback.onError(errorCode, errString);
		}
	}

	@Override
	public void onAuthenticationFailed()
	{
		if(callback != null)
		{
			callback.onFailed();
		}
	}

	@Override
	public void onAuthenticationHelp(int helpCode, CharSequence helpString)
	{
		if(callback != null)
		{
			callback.onHelp(helpCode, helpString);
		}
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result)
	{
		if(callback != null)
		{
			callback.onAuthenticated(result);
		}
	}

	public void onPause()
	{
		stopListening();
	}

	public void onResume()
	{
		if (FingerprintAuthenticator.isFingerprintAuthAvailable()) {
			startListening();
		} else {
			// When fingerprint authentication is unavailable, the handler reports it through the
			// normal error path with code 1. It is logged and reaches callback.onError like any
			// system error.
			onAuthenticationError(1, "FingerprintAuthUnavailable");
		}
	}

	public interface FingerprintAuthCallback
	{
		void onAuthenticated(FingerprintManagerCompat.AuthenticationResult result);
		void onError(int errorCode, CharSequence errString);
		void onFailed();
		void onHelp(int helpCode, CharSequence helpString);
	}
}
