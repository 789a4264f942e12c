/*
 * Shows a post-login modal with the shared account's username and total balance formatted for its
 * currency, plus continue and deposit buttons. onCreate takes the Delegate from the application's
 * modal coordinator. customiseLayout binds the views and fills in the text. Each button tells the
 * delegate what was tapped and then closes the dialog. The Unbinder from customiseLayout is
 * released in onDestroyView, so customiseLayout must have run before the view is destroyed.
 */
package com.calbeza.bet365App.controllers;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.BaseDialogFragment;
import com.calbeza.sharedresources.Utils;

public class GTLoggedInModalController extends BaseDialogFragment {

    @BindView(R.id.continue_button)
    Button continueButton;

    @BindView(R.id.deposit_button)
    Button depositButton;

    @BindView(R.id.username)
    TextView username;

    @BindView(R.id.balance)
    TextView balance;

    private Delegate delegate;

    private Unbinder unbinder;

    @Override
    protected void customiseLayout(View layout) {

        layout.setId(R.id.TAG_LOGGED_IN_VIEW_DIALOG);

        // Binding must come first: username and balance stay null until ButterKnife assigns them,
        // so the setText calls below need it.
        unbinder = ButterKnife.bind(this, layout);

        UserAccount u = UserAccount.sharedInstance;
        username.setText(u.username);
        // The balance is passed as a double together with the account's currency code, which
        // decides the formatting.
        balance.setText(Utils.get().getFormattedBalanceForCurrencyCode(u.totalBalance.doubleValue(), u.currencyCode));
    }

    @Override
    protected int getLayout() {
        return R.layout.logged_in_dialog;
    }

    @Override
    public String getTAG() {
        // Every instance returns the same tag, the class's canonical name.
        return this.getClass().getCanonicalName();
    }

    @OnClick(R.id.continue_button)
    public void onClickContinue() {
        // The delegate is told before dismiss, so it acts while the dialog is still showing.
        delegate.loggedInControllerDidTapContinue();
        dismiss();
    }

    @OnClick(R.id.deposit_button)
    public void onClickDeposit() {
        delegate.loggedInControllerDidTapDeposit();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate is set here, so clicks only work after onCreate.
        delegate = GTGamingApplication.modalViewCoordinator;

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.b365dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public interface Delegate {
        void loggedInControllerDidTapContinue();
        void loggedInControllerDidTapDeposit();
    }
}
