/*
 * Supplies the title and body string resources for a generic request-failure message, shown with
 * the shared MessageDialog layout and OK button.
 */
package com.calbeza.bet365App.controllers;

import com.calbeza.bet365BingoApp.R;

public final class ApiErrorDialog extends MessageDialog {

    public static ApiErrorDialog getNewInstance() {
        return new ApiErrorDialog();
    }

    @Override
    final int getContent() {
        return R.string.there_has_been_a_problem_with_this_request_please_try_later;
    }

    @Override
    final int getTitleRes() {
        return R.string.kAPIErrorTitle;
    }
}
