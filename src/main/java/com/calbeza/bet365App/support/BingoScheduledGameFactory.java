/*
 * Builds a GameRoom for a scheduled bingo game by copying each argument onto a new entity through
 * its setters, with no validation or conversion, so null strings and any int values are stored as
 * given.
 */
package com.calbeza.bet365App.support;

import com.calbeza.bet365App.model.entities.GameRoom;

public final class BingoScheduledGameFactory {
    // region Class Functions
    public final GameRoom getBingoScheduledGameEntity(int id, int lmid, int startsInSeconds,
                                                                 String roomName, int priority, String fpri, String prz,
                                                                 String ty) {

        GameRoom entity = new GameRoom();
        entity.setId(id);
        entity.setLmid(lmid);
        entity.setStartsInSeconds(startsInSeconds);
        entity.setRoomName(roomName);
        entity.setPriority(priority);
        entity.setFpri(fpri);
        entity.setPrz(prz);
        entity.setTy(ty);

        return entity;
    }
    // endregion
}
