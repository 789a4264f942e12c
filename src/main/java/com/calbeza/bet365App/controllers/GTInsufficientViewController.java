/*
 * Shows a modal dialog with cancel, deposit and transfer buttons, and each button reports the tap
 * to a delegate and then dismisses. The delegate is read in onCreate from
 * GTGamingApplication.modalViewCoordinator, so it must be set there before the dialog is created.
 * Views are bound in customiseLayout and released in onDestroyView.
 */
package com.calbeza.bet365App.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.BaseDialogFragment;

public class GTInsufficientViewController extends BaseDialogFragment {

    /**
     * One callback for each button, each called before the dialog dismisses.
     */
    public interface InsufficientDelegate {
        void insufficientControllerDidTapCancel();

        void insufficientControllerDidTapDeposit();

        void insufficientControllerDidTapTransfer();
    }

    @BindView(R.id.cancel_button)
    Button cancelButton;

    @BindView(R.id.deposit_button)
    Button depositButton;

    @BindView(R.id.transfer_button)
    Button transferButton;

    @BindView(R.id.insufficiant_text)
    TextView insufficientTextView;

    private Unbinder unbinder;

    private InsufficientDelegate delegate;

    @Override
    protected void customiseLayout(View view) {
        // Gives the root view a fixed id so that it can be found by that id.
        view.setId(R.id.TAG_INSUFFICIENT_VIEW_DIALOG);
        unbinder = ButterKnife.bind(this, view);
        insufficientTextView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // On each layout pass the minimum line count is set to the number of lines just
                // laid out, which holds the text view at that height in later passes.
                int lines = insufficientTextView.getLineCount();
                insufficientTextView.setMinLines(lines);
            }
        });
    }


    @Override
    protected int getLayout() {
        return R.layout.insufficiant_dialog;
    }

    @Override
    public String getTAG() {
        return getClass().getCanonicalName();
    }

    @OnClick(R.id.cancel_button)
    public void onClickCancel() {
        delegate.insufficientControllerDidTapCancel();
        dismiss();
    }

    @OnClick(R.id.deposit_button)
    public void onClickDeposit() {
        delegate.insufficientControllerDidTapDeposit();
        dismiss();
    }

    @OnClick(R.id.transfer_button)
    public void onClickTransfer() {
        delegate.insufficientControllerDidTapTransfer();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = GTGamingApplication.modalViewCoordinator;
        setStyle(STYLE_NO_TITLE, R.style.b365dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
