/*
 * Handles the widget's update and click broadcasts. onUpdate starts WidgetService with the widget
 * ids so it can set up the list adapters. onReceive takes PLAY_ACTION broadcasts carrying a game
 * or lobby id and passes them to onClick, which opens MainPanelActivity with a deep-link URI.
 * Every intent is also passed to super.onReceive so the standard widget callbacks still run.
 */
package com.calbeza.bet365App.widget.bingoschedule;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calbeza.bet365App.MainPanelActivity;
import com.calbeza.sharedresources.analytics.DefaultEventContext;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Must equal WidgetService's PLAY_ACTION, the action of the click template intent.
     */
    private static final String PLAY_ACTION = "com.calbeza.bingo.PLAY_ACTION";

    public WidgetProvider() {
        super();
    }

    // opens the main activity with a deep link to the given scheduled game
    public void onClick(Context context, int gameId) {
        String uri = "bet365bingoapp://home/game?gameid=" + gameId + "&scheduled=true";

        Intent intent =  new Intent(context, MainPanelActivity.class);
        // NEW_TASK is needed to start an activity from a receiver context, which has no task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        intent.putExtra(DefaultEventContext.EXTRA_APP_LAUNCH, "Bingo Widget");
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    // creates a bundle holding the game id
    private Bundle getBundle(int gameId) {
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        return bundle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(PLAY_ACTION)) {

            // When both extras are present, the game id wins.
            if(intent.hasExtra(BingoWidgetViewsFactory.GAME_ID_KEY)) {
                int gameId = intent.getIntExtra(BingoWidgetViewsFactory.GAME_ID_KEY, -1);
                onClick(context, gameId);
            } else if(intent.hasExtra(BingoWidgetViewsFactory.LOBBY_ID_KEY)) {
                String lobbyId = intent.getStringExtra(BingoWidgetViewsFactory.LOBBY_ID_KEY);
                // The lobby id arrives as a string and is parsed into the same integer game id
                // used in the deep link.
                onClick(context, Integer.parseInt(lobbyId));
            }
        }
        // The superclass turns standard widget actions into calls such as onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {
        // Kick off widget service.  It will in turn kick off widget factory
        Intent pocketServIntent = new Intent(context, WidgetService.class);
        pocketServIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Intent comparison ignores extras, so putting the intent's own URI in its data makes
        // intents with different id sets distinct. The service then treats them as separate
        // adapters.
        pocketServIntent.setData(Uri.parse(pocketServIntent.toUri(Intent.URI_INTENT_SCHEME)));
        context.startService(pocketServIntent);
        super.onUpdate(context, widgetManager, appWidgetIds);
    }
}
