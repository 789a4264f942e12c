/*
 * Mutable in-memory description of a game room, not persisted; it can copy all its fields from
 * another room and turn its id and name into an Android Bundle for passing on.
 */
package com.calbeza.bet365App.model.entities;

import android.os.Bundle;

public final class GameRoom {

    private int id;
    private int lmid;
    private int startsInSeconds;
    private String roomName;
    private int priority;
    private String fpri;
    private String prz;
    private String ty;

    /**
     * Only the id and room name carry data; lines are fixed at 0 and bet per line and both image
     * keys at empty strings. A room with id 12 and name "Lobby" gives gameId 12, gameName "Lobby",
     * gameLines 0 and three empty strings.
     */
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", getId());
        bundle.putString("gameName", getRoomName());
        bundle.putInt("gameLines", 0);
        bundle.putString("gameBetPerLine", "");
        bundle.putString("gameImage", "");
        bundle.putString("gameLaunchImage", "");
        return bundle;
    }

    public final String getFpri() {
        return this.fpri;
    }

    public final int getId() {
        return this.id;
    }

    public final int getLmid() {
        return this.lmid;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getPrz() {
        return this.prz;
    }

    public final String getRoomName() {
        return this.roomName;
    }

    public final int getStartsInSeconds() {
        return this.startsInSeconds;
    }

    public final String getTy() {
        return this.ty;
    }

    public final void setFpri(String fpri) {
        this.fpri = fpri;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setLmid(int lmid) {
        this.lmid = lmid;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setPrz(String prz) {
        this.prz = prz;
    }

    public final void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public final void setStartsInSeconds(int startsInSeconds) {
        this.startsInSeconds = startsInSeconds;
    }

    public final void setTy(String ty) {
        this.ty = ty;
    }

    /**
     * Copies all eight fields, including id, so this instance takes the other room's identity; a
     * null argument throws NullPointerException.
     */
    public final void update(GameRoom gameRoom) {
        setId(gameRoom.getId());
        setLmid(gameRoom.getLmid());
        setStartsInSeconds(gameRoom.getStartsInSeconds());
        setRoomName(gameRoom.getRoomName());
        setPriority(gameRoom.getPriority());
        setFpri(gameRoom.getFpri());
        setPrz(gameRoom.getPrz());
        setTy(gameRoom.getTy());
    }

}
