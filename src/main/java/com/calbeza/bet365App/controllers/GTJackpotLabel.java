/*
 * Shows a live jackpot amount as currency text and stays registered with the shared JackpotManager
 * while attached to a window. resetJackpot sets or reloads the value, which also decides
 * visibility, and incrementJackpot adds to it between resets.
 */
package com.calbeza.bet365App.controllers;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import java.text.NumberFormat;
import java.util.Locale;

public class GTJackpotLabel extends AppCompatTextView implements JackpotManager.JackpotListener {

    private String gameId;

    Locale deviceLocale = Locale.getDefault();
    /**
     * Currency formatter for the device locale captured at construction, so in a UK locale 1234.5
     * prints as "£1,234.50".
     */
    NumberFormat format = NumberFormat.getCurrencyInstance(deviceLocale);

    private Double jackpotNumber = null;

    public GTJackpotLabel(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public String getFormattedAmount() {
        if (jackpotNumber != null) {
            return format.format(jackpotNumber);
        }
        return null;
    }

    public Double getJackpotNumber() {
        return jackpotNumber;
    }

    @Override
    public void incrementJackpot(Double value) {
        // Increments are ignored until a reset has supplied a value, and while the label is hidden
        // the total still grows but its text is not refreshed.
        if (jackpotNumber != null) {
            jackpotNumber += value;
            if (this.getVisibility() == View.VISIBLE) {
                this.setText(getFormattedAmount());
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        JackpotManager jackpotManager = JackpotManager.getSharedInstance();
        // Keeps the label from being registered twice when it is attached again.
        if (!jackpotManager.isListening(this)) {
            jackpotManager.addJackpotListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JackpotManager jackpotManager = JackpotManager.getSharedInstance();
        jackpotManager.removeJackpotListener(this);
    }

    @Override
    public void resetJackpot() {
        // Without a game id there is nothing to look up, so the current value stays.
        if (gameId != null) {
            Double value = JackpotManager.getSharedInstance().jackpotForGameId(gameId);
            resetJackpot(value);
        }
    }

    @Override
    public void resetJackpot(Double newValue) {
        jackpotNumber = newValue;
        if (jackpotNumber != null) {
            if (this.getVisibility() != View.VISIBLE) {
                this.setVisibility(View.VISIBLE);
            }
            this.setText(getFormattedAmount());
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            this.setVisibility(View.INVISIBLE);
        }
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
