/*
 * Persists one recently played entry as a game id with a long date value; setters change only the
 * in-memory fields and gtDelete removes the row.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

public class GTRecentlyPlayedGame extends SugarRecord {
    private long date;
    private int gameId;

    public GTRecentlyPlayedGame() {
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return this.date;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return this.gameId;
    }

    public void gtDelete() {
        delete();
    }
}
