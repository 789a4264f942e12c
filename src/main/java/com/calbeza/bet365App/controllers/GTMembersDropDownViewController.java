/*
 * Shows a members drop-down dialog pinned near the top right. It lists bonus, withdrawable and
 * total balances, passcode and fingerprint switches, and six navigation buttons. Each button is
 * forwarded to the host Activity's Listener, then the dialog closes. On every resume, balances
 * come from the shared UserAccount and switch states from AuthenticationManager. A switch's area
 * is hidden when that method is not allowed, and when both are allowed an active one locks the
 * other. Toggling a switch calls AuthenticationManager, and its completion re-reads all switch
 * state through updateSwitches. The Listener is set in onAttach and cleared in onDetach.
 */
package com.calbeza.bet365App.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.error.AfterAppRestartException;

public class GTMembersDropDownViewController extends DialogFragment {

    /**
     * Holds the host Activity; it is non-null only between onAttach and onDetach.
     */
    private Listener listener;

    @BindView(R.id.balance_bonus)
    TextView balanceBonus;

    @BindView(R.id.balance_withdrawable)
    TextView balanceWithdrawable;

    @BindView(R.id.balance_total)
    TextView balanceTotal;

    @BindView(R.id.switchPin)
    Switch pinSwitch;

    @BindView(R.id.switchFingerprint)
    Switch fingerprintSwitch;

    @BindView(R.id.fingerprintSwitchArea)
    RelativeLayout fingerprintSwitchArea;

    @BindView(R.id.pinSwitchArea)
    RelativeLayout pinSwitchArea;

    @BindView(R.id.authSwitchArea)
    LinearLayout authSwitchArea;

    @BindView(R.id.username_dropdown_menu)
    LinearLayout username_dropdown_menu;

    private Unbinder unbinder;

    /**
     * The first two arguments are the allowed flags from setAuthSwitchAreas, and the last two are
     * the current on states. Example: both allowed and passcode on gives pin enabled and
     * fingerprint disabled. Both allowed, passcode off and fingerprint on gives pin disabled and
     * fingerprint enabled. Both allowed with neither on enables both switches.
     */
    private void enableSwitches(boolean isPasscodeEnabled, boolean isFingerprintEnabled, boolean passcode, boolean fingerprint) {

        if (isPasscodeEnabled && isFingerprintEnabled) {
            if (passcode) {
                // passcode on, so disable fingerprint
                fingerprintSwitch.setEnabled(false);
                pinSwitch.setEnabled(true);

            } else {
                // fingerprint on, so disable passcode
                if (fingerprint) {
                    pinSwitch.setEnabled(false);
                } else {
                    pinSwitch.setEnabled(true);
                }
                fingerprintSwitch.setEnabled(true);
            }
        } else if (isPasscodeEnabled && !isFingerprintEnabled) {
            pinSwitch.setEnabled(true);
            fingerprintSwitch.setEnabled(false);

        } else if (!isPasscodeEnabled && isFingerprintEnabled) {
            pinSwitch.setEnabled(false);
            fingerprintSwitch.setEnabled(true);
        } else {
            pinSwitch.setEnabled(false);
            fingerprintSwitch.setEnabled(false);
        }
    }

    /**
     * Fingerprint counts as allowed only when it is both allowed and able to be enabled. For
     * example, allowed but unable to be enabled hides the fingerprint area.
     */
    private void initAuthSwitchAreas() {
        boolean passcodeAllowed = AuthenticationManager.get().passcodeAuthAllowed();
        boolean enablePasscode = AuthenticationManager.get().passcodeIsEnabled();

        boolean fingerprintAllowed = AuthenticationManager.get().fingerprintAuthAllowed();
        boolean fingerprintCanBeEnabled = AuthenticationManager.get().fingerprintCanBeEnabled();

        setAuthSwitchAreas(passcodeAllowed, fingerprintAllowed && fingerprintCanBeEnabled, enablePasscode, AuthenticationManager.get().fingerprintIsEnabled());
    }

    /**
     * A null balance is skipped, so that field keeps its previous text.
     */
    private void initUserDetails() {
        UserAccount u = UserAccount.sharedInstance;

        if (u != null) {

            if (u.bonusBalance != null)
                balanceBonus.setText(Utils.getFormattedBalanceForCurrencyCode(u.bonusBalance.doubleValue(), u.currencyCode));

            if (u.withdrawableBalance != null)
                balanceWithdrawable.setText(Utils.getFormattedBalanceForCurrencyCode(u.withdrawableBalance.doubleValue(), u.currencyCode));

            if (u.totalBalance != null)
                balanceTotal.setText(Utils.getFormattedBalanceForCurrencyCode(u.totalBalance.doubleValue(), u.currencyCode));

        } else {
            // A missing shared account is treated as invalid state and throws instead of drawing
            // empty balances.
            throw new AfterAppRestartException("Invalid variable state, caused potentially by OOM");
        }
    }

    private void setAuthSwitchAreas(boolean allowPasscode, boolean allowFingerprint, boolean enablePasscode, boolean enableFingerprint) {

        // With neither method allowed, the whole container is hidden and the switches are left
        // untouched.
        if (!allowPasscode && !allowFingerprint) {
            authSwitchArea.setVisibility(View.GONE);
        } else {
            authSwitchArea.setVisibility(View.VISIBLE);
            setPin(allowPasscode, enablePasscode);
            setFingerprint(allowFingerprint, enableFingerprint);
            enableSwitches(allowPasscode, allowFingerprint, enablePasscode, enableFingerprint);
        }
    }

    private void setFingerprint(boolean allowFingerprint, boolean enableFingerprint) {

        if (allowFingerprint) {
            fingerprintSwitchArea.setVisibility(View.VISIBLE);
            // The listener is removed before setChecked, so syncing the switch to stored state
            // does not trigger enableFingerprintAuthentication.
            fingerprintSwitch.setOnCheckedChangeListener(null);
            fingerprintSwitch.setChecked(enableFingerprint);
            fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    AuthenticationManager.get().enableFingerprintAuthentication(checked, new AuthenticationManager.BooleanCompletion() {
                        @Override
                        public void onComplete(boolean isComplete) {
                            // The switches are refreshed whatever isComplete is, so they end up
                            // showing whatever the manager now reports.
                            updateSwitches();
                        }
                    });
                }
            });
        } else {
            fingerprintSwitchArea.setVisibility(View.GONE);
        }
    }

    private void setPin(boolean allowPasscode, boolean enablePasscode) {

        if (allowPasscode) {
            pinSwitchArea.setVisibility(View.VISIBLE);
            pinSwitch.setOnCheckedChangeListener(null);
            pinSwitch.setChecked(enablePasscode);
            pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Turning the passcode on closes the drop-down before the request is made;
                    // turning it off keeps it open.
                    if (checked) {
                        dismiss();
                    }

                    AuthenticationManager.get().enablePasscodeAuthentication(checked, new AuthenticationManager.BooleanCompletion() {
                        @Override
                        public void onComplete(boolean isComplete) {
                            updateSwitches();
                        }
                    });
                }
            });
        } else {
            pinSwitchArea.setVisibility(View.GONE);
        }
    }

    private void updateSwitches() {

        // The completion can arrive after the view is destroyed and the fields are unbound;
        // without a view, nothing is refreshed.
        if (getView() != null) {

            // Both listeners are cleared before re-initialising; setPin and setFingerprint
            // reattach them after setting the checked state.
            pinSwitch.setOnCheckedChangeListener(null);
            fingerprintSwitch.setOnCheckedChangeListener(null);

            initAuthSwitchAreas();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host Activity must implement Listener; otherwise attaching fails with a
            // ClassCastException that names the interface.
            listener = (Listener) context;

        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GTMembersDropDownViewController.Listener");
        }
    }

    @OnClick(R.id.deposit_button)
    public void onClickDeposit() {
        // Every button handler calls the listener first and then dismisses.
        listener.onDepositButtonClicked();
        dismiss();
    }

    @OnClick(R.id.help_button)
    public void onClickHelp() {
        listener.onHelpButtonClicked();
        dismiss();
    }

    @OnClick(R.id.logout_button)
    public void onClickLogout() {
        listener.onLogoutButtonClicked();
        dismiss();
    }

    @OnClick(R.id.members_button)
    public void onClickMembers() {
        listener.onMembersButtonClicked();
        dismiss();
    }

    @OnClick(R.id.responsible_gambling_button)
    public void onClickResponsibleGambling() {
        listener.onResponsibleButtonClicked();
        dismiss();
    }

    @OnClick(R.id.withdraw_button)
    public void onClickWithdraw() {
        listener.onWithdrawButtonClicked();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside the dialog closes it, through this style together with
        // setCancelable(true).
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.b365dialog_touchOutCloses);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.members_dropdown, container, false);

        unbinder = ButterKnife.bind(this, layout);

        Window window = getDialog().getWindow();

        // With RIGHT gravity, params.x is measured from the right edge of the screen.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);

        WindowManager.LayoutParams params = window.getAttributes();

        Resources r = getResources();
        int w = r.getDimensionPixelSize(R.dimen.dropdown_popup_x);
        int h = r.getDimensionPixelSize(R.dimen.dropdown_popup_y);

        params.x = w;
        window.setAttributes(params);

        // The vertical offset is applied as top padding on the menu, not as a window y position.
        username_dropdown_menu.setPadding(0, h, 0, 0);

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The window gets the drop-down width and wraps its content height.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dropdown_width), WindowManager.LayoutParams.WRAP_CONTENT);

        // Balances and switches are re-read on every resume, so changes made while the dialog was
        // hidden show up.
        initUserDetails();
        initAuthSwitchAreas();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Implemented by the host Activity; each method matches one button.
     */
    public interface Listener {
        void onDepositButtonClicked ();
        void onMembersButtonClicked();
        void onHelpButtonClicked ();
        void onResponsibleButtonClicked();
        void onWithdrawButtonClicked();
        void onLogoutButtonClicked();
    }
}
