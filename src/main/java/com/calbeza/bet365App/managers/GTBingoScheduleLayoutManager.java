package com.calbeza.bet365App.managers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays out the bingo schedule rows as a list.
 */
public class GTBingoScheduleLayoutManager extends LinearLayoutManager {

    public GTBingoScheduleLayoutManager(Context context) {
        super(context);
    }
}
