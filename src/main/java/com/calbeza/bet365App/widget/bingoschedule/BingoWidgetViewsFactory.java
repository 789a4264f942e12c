/*
 * Supplies the rows of the bingo widget's list from a BingoScheduleManager that it creates in
 * onCreate and releases in onDestroy. The row count is the manager's game count, plus one header
 * row when showLobbyButton is set. getViewAt fills in either the header or a game row. Each row
 * gets a fill-in intent carrying GAME_ID_KEY or LOBBY_ID_KEY, which merges with the template
 * PendingIntent set by WidgetService so the click reaches WidgetProvider. Lobby button text and ID
 * are cached from the content repository into static fields that all instances share.
 */
package com.calbeza.bet365App.widget.bingoschedule;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.model.entities.GameRoom;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365BingoApp.R;

import java.util.Locale;

public final class BingoWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory, DataChangedListener {

    private Context mContext;
    private int mAppWidgetId;
    /**
     * WidgetProvider.onReceive reads these keys and checks GAME_ID_KEY first.
     */
    public static final String GAME_ID_KEY = "GameId";
    public static final String LOBBY_ID_KEY = "LobbyId";
    /**
     * Static and package-visible, so one value decides for every factory whether a header row
     * takes position 0.
     */
    static boolean showLobbyButton = false;
    /**
     * These two stay null until cacheLobbyButtonData finds a button, and the header shows the
     * button only when both are set.
     */
    public static String lobbyButtonText = null;
    public static String lobbyButtonGameID = null;

    BingoScheduleManager manager;

    public BingoWidgetViewsFactory(Context context, Intent intent) {
        mContext = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id extra.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    // creates a bundle holding the game id, nested under "game"
    private Bundle getBundle(GameRoom room) {
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", room.getId());

        Bundle intentData = new Bundle();
        intentData.putBundle("game", bundle);
        return intentData;
    }

    public void onClick(GameRoom room) {
        // Local broadcast whose extras nest the id as "game" then "gameId", matching getBundle.
        Intent chatIntent = new Intent("bingoGameClicked").putExtras(getBundle(room));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(chatIntent);
    }

    /**
     * Example: 125 becomes 2 and 5, giving "02:05"; minutes are not capped, so 3600 gives "60:00".
     * Locale.US keeps the digits ASCII.
     */
    protected String formatTime(int seconds) {
        int minutes = seconds / 60;
        int secondsComponent = seconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, secondsComponent);
    }

    final void cacheLobbyButtonData() {
        // Any exception is swallowed and the fields change only when a button is found, so earlier
        // cached values remain.
        try {
            final GTPromotionButton lobbyActionButton= ContentRepository.getSingleton().getHomePage().getActionButton();
            if(lobbyActionButton != null){
                lobbyButtonGameID = lobbyActionButton.getExtraDataString("ID");
                lobbyButtonText = lobbyActionButton.getText();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        // Each factory owns one manager, and with it one screen-state receiver and one tick loop.
        manager = new BingoScheduleManager(this.mContext);
        manager.setupBingoScheduleTimer();
        manager.setNotifierDelegate(this);
        this.cacheLobbyButtonData();
    }

    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDestroy() {
        manager.onDestroy();
    }

    @Override
    public int getCount() {
        int countSize = manager.getGamesList().size();

        // if the lobby action button is supposed to be shown, increase the count
        if(showLobbyButton) {
            countSize++;
        }

        return countSize;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteView = null;

        if(position <= this.getCount()) {
            Bundle extras = new Bundle();
            Intent fillInIntent = new Intent();

            // if we should show the lobby action button and this is the position to show it, show it
            if(position == 0 && showLobbyButton) {
                remoteView = new RemoteViews(mContext.getPackageName(), R.layout.widget_bingo_schedule_header);
                if(lobbyButtonGameID != null && lobbyButtonText != null){
                    remoteView.setTextViewText(R.id.bingo_lobby_action_text, lobbyButtonText);
                    extras.putString(LOBBY_ID_KEY, lobbyButtonGameID);
                    fillInIntent.putExtras(extras);
                    remoteView.setOnClickFillInIntent(R.id.bingo_lobby_action, fillInIntent);
                } else{
                    // The button is hidden when either the cached ID or the cached text is
                    // missing.
                    remoteView.setViewVisibility(R.id.bingo_lobby_action, View.GONE);
                }

            } else {
                remoteView = new RemoteViews(mContext.getPackageName(), R.layout.widget_bingo_shcedule_pod);
                // if we are shwoing the lobby action button, get the data for the online bingo from position - 1
                int dataPosition = showLobbyButton ? position -1 : position;
                final GameRoom game = manager.getGamesList().get(dataPosition);

                // fill in the item.  This is completely a presentation thing
                remoteView.setTextViewText(R.id.nameLabel, game.getRoomName());
                remoteView.setTextViewText(R.id.priceLabel, game.getFpri());

                // game type label
                String type = game.getTy();

                // The literal text "null" is treated the same as a missing type.
                if (type == null || type.equals("") || type.equals("null")) {
                    remoteView.setViewVisibility(R.id.typeLabel, View.INVISIBLE);
                } else {
                    remoteView.setTextViewText(R.id.typeLabel, type);
                    remoteView.setViewVisibility(R.id.typeLabel, View.VISIBLE);
                }
                remoteView.setTextViewText(R.id.prizeLabel, game.getPrz());
                remoteView.setTextViewText(R.id.timeLabel, formatTime(game.getStartsInSeconds()));

                //Needed for the filled intent to direct to the right game
                extras.putInt(GAME_ID_KEY, game.getId());
                fillInIntent.putExtras(extras);
                remoteView.setOnClickFillInIntent(R.id.play_button, fillInIntent);
            }

        }

        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // One header layout and one game-row layout.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which is why hasStableIds returns false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataChanged() {

    }
}
