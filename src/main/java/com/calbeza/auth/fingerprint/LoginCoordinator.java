/*
 * Runs the keep-me-logged-in re-authentication. It shows a loading modal, asks the LoginManager to
 * run the request with itself as delegate, and turns the result into analytics plus a call on the
 * app-wide login delegate. The three-argument init must run first, since the request method uses
 * the manager, presenter and factory that init stores.
 */
package com.calbeza.auth.fingerprint;

import com.calbeza.auth.AuthLogger;
import com.calbeza.auth.AuthResources;
import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.factory.ViewControllerFactory;
import com.calbeza.auth.interfaces.Logger;
import com.calbeza.auth.session.AnalyticsTracker;
import com.calbeza.auth.session.LoginManager;
import com.calbeza.auth.ui.viewcontrollers.ModalViewControllerManager;
import com.calbeza.auth.ui.viewcontrollers.login.LoginListener;
import com.calbeza.auth.user.UserAccount;

import java.util.HashMap;
import java.util.Map;

public class LoginCoordinator implements LoginManager.LoginManagerDelegate {
	private static final String TAG = LoginCoordinator.class.getSimpleName();

	private LoginManager loginManager;
	private ModalViewControllerManager presentationCoordinator;
	private ViewControllerFactory viewControllerFactory;

	/**
	 * Required by LoginManagerDelegate but ignores its listener; configuration happens only
	 * through the three-argument init.
	 */
	@Override
	public void init(LoginManagerListener listener) {
	}

	public LoginCoordinator init(LoginManager loginManager, ModalViewControllerManager presentationCoordinator, ViewControllerFactory viewControllerFactory) {
		this.loginManager = loginManager;
		this.presentationCoordinator = presentationCoordinator;
		this.viewControllerFactory = viewControllerFactory;

		return this;
	}

	/**
	 * Presents the loading modal first, then starts the request with this object as the delegate
	 * that receives success or failure.
	 */
	public void executeKeepMeLoggedInReAuthenticationRequest() {
		presentationCoordinator.presentModalViewController(viewControllerFactory.loadingViewController(AuthResources.StringIds.auth_auto_login));
		loginManager.executeKeepMeLoggedInReAuthenticationRequest(this);
	}

	@Override
	public void loginManager(LoginManager loginManager, UserAccount account) {
		Map<String, String> params = new HashMap<>();
		params.put("Auth Type", "KML");
		AnalyticsTracker.get().tagEvent("Login", params);
		getLoginDelegate().loginDidAuthenticateUser();
	}

	@Override
	public void loginManagerDidFail(LoginManager loginManager, AuthError error) {
		AuthLogger.log(Logger.Severity.WARN, TAG + ".loginManagerDidFail code=" + error.getErrorCode() + ", desc=" + error.getErrorDescription(), null);
		getLoginDelegate().loginDidFail(error);
	}

	/**
	 * Looked up on every call rather than cached, so the delegate registered with
	 * AuthenticationManager when the callback runs is the one notified.
	 */
	LoginListener getLoginDelegate() {
		return AuthenticationManager.get().getLoginDelegate();
	}

	LoginManager getLoginManager() {
		return loginManager;
	}

	ModalViewControllerManager getPresentationCoordinator() {
		return presentationCoordinator;
	}

	ViewControllerFactory getViewControllerFactory() {
		return viewControllerFactory;
	}

}
