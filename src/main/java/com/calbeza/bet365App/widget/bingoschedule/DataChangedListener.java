package com.calbeza.bet365App.widget.bingoschedule;

/**
 * Callback a BingoScheduleManager invokes after its game list is replaced.
 */
public interface DataChangedListener {
    void onDataChanged();
}
