/*
 * Supplies the resources for a message saying the game can't be played in the chosen currency;
 * MessageDialog does the layout and OK handling.
 */
package com.calbeza.bet365App.controllers;

import com.calbeza.bet365BingoApp.R;

public final class GameUnavailableDialog extends MessageDialog {

    public static GameUnavailableDialog getNewInstance() {
        return new GameUnavailableDialog();
    }

    @Override
    final int getContent() {
        return R.string.Please_select_a_different_game;
    }

    @Override
    final int getTitleRes() {
        return R.string.The_game_is_unavailable_to_play_with_your_chosen_currency;
    }
}
