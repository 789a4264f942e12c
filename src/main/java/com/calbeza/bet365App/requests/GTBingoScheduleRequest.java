/*
 * Fetches the bingo schedule with a GET. Each entry of the response's Schedule array becomes a
 * GameRoom through BingoScheduledGameFactory, and the whole list goes to the delegate in a single
 * call. The delegate is given at construction and is called only for a successful, parseable,
 * non-empty response. A failed status, an empty schedule or bad JSON produces no callback at all.
 */
package com.calbeza.bet365App.requests;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.config.BingoScheduleAdapter;
import com.calbeza.bet365App.model.entities.GameRoom;
import com.calbeza.bet365App.support.BingoScheduledGameFactory;
import com.calbeza.net.api.ICommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GTBingoScheduleRequest extends CmdGetRequest {
    BingoScheduleRequestDelegate bingoScheduleRequestDelegate;

    /**
     * Receiver of the parsed list; getAdapter is part of this contract but is not called by this
     * request.
     */
    public interface BingoScheduleRequestDelegate {
        void updateScheduleData(List<GameRoom> gameRooms);
        BingoScheduleAdapter getAdapter();
    }

    public GTBingoScheduleRequest(BingoScheduleRequestDelegate bingoScheduleRequestDelegate) {
        this.bingoScheduleRequestDelegate = bingoScheduleRequestDelegate;
    }

    @Override
    public String getUrl() {
        return AppUrls.getCompletedUrl("/Bingo/BingoSchedule/Poll?providerImplementationId=75");
    }

    @Override
    public void onFinished(ICommand command) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            String result = command.getResult();
            try {
                JSONObject responseBody = new JSONObject(result);

                JSONArray schedule = responseBody.getJSONArray("Schedule");

                final int numGames = schedule.length();
                // An empty array returns before the delegate runs, so the delegate is never told
                // about an empty schedule.
                if (numGames == 0) {
                    return;
                }

                List<GameRoom> allGamesScheduleList = new ArrayList<>();

                //parse and initialise the bingo games
                BingoScheduledGameFactory scheduledGameFactory = new BingoScheduledGameFactory();

                GameRoom game = null;
                for (int iter = 0; iter < numGames; iter++) {
                    final JSONObject scheduledGame = schedule.getJSONObject(iter);

                    // Each field is read with getInt or getString, which throw on a missing key or
                    // wrong type, so one bad entry aborts the whole list and the catch swallows
                    // it.
                    game = scheduledGameFactory.getBingoScheduledGameEntity(scheduledGame.getInt("Id"),
                            scheduledGame.getInt("LMId"),
                            scheduledGame.getInt("Strt"),
                            scheduledGame.getString("Rnm"),
                            scheduledGame.getInt("Pri"),
                            scheduledGame.getString("FPri"),
                            scheduledGame.getString("Prz"),
                            scheduledGame.getString("Ty"));

                    allGamesScheduleList.add(game);
                }

                // Called once with the complete list, after every entry has parsed.
                bingoScheduleRequestDelegate.updateScheduleData(allGamesScheduleList);
            } catch (JSONException e) {
                //do nothing
            }
        }
    }
}
