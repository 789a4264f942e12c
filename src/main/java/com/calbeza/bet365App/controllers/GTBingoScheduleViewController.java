/*
 * Shows a list of bingo game rooms that a timer-driven request keeps refreshing. The
 * BingoScheduleTimer is built with this view as its delegate, so fresh lists arrive through
 * updateScheduleData, and setupBingoScheduleTimer and stopRequests start and stop that cycle. The
 * adapter is created on the first update and later updates only hand it new data.
 */
package com.calbeza.bet365App.controllers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calbeza.bet365App.config.BingoScheduleAdapter;
import com.calbeza.bet365App.managers.BingoScheduleTimer;
import com.calbeza.bet365App.managers.GTBingoScheduleLayoutManager;
import com.calbeza.bet365App.model.entities.GameRoom;
import com.calbeza.bet365App.requests.GTBingoScheduleRequest;
import com.calbeza.bet365BingoApp.R;

import java.util.List;

public class GTBingoScheduleViewController extends LinearLayout implements GTBingoScheduleRequest.BingoScheduleRequestDelegate {

    BingoScheduleAdapter adapter;
    private final BingoScheduleTimer bingoScheduleManager = new BingoScheduleTimer(this);

    public GTBingoScheduleViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BingoScheduleAdapter getAdapter() {
        return adapter;
    }

    public void setupBingoScheduleTimer() {
        bingoScheduleManager.setupBingoScheduleTimer();
    }

    public void stopRequests() {
        bingoScheduleManager.stopRequests();
    }

    @Override
    public void updateScheduleData(List<GameRoom> gameList) {
        // If the RecyclerView is not found, the adapter stays null and the next update tries the
        // setup again.
        if (adapter == null) {
            // Create the adapter and attach it to the list on the first update
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bingoScheduleContent);
            if (recyclerView != null) {
                adapter = new BingoScheduleAdapter(gameList);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new GTBingoScheduleLayoutManager(getContext()));
                recyclerView.setHasFixedSize(true);
            }
        } else {
            adapter.updateGameList(gameList);
        }
        // The view is only ever made visible here, so an empty list leaves its current visibility
        // unchanged.
        if (gameList.size() > 0) {
            setVisibility(View.VISIBLE);
        }
    }


}
