package com.calbeza.bet365App.config;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.model.entities.GameRoom;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.eventbus.EventBusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the schedule RecyclerView
 */
public final class BingoScheduleAdapter extends RecyclerView.Adapter<BingoScheduleAdapter.GameViewHolder> {

    /**
     * List of {@link GameRoom} objects from the search result
     */
    private List<GameRoom> gameList;

    /**
     * Constructor
     * @param items list of {@link GameRoom} objects
     */
    public BingoScheduleAdapter(List<GameRoom> items) {

        // The list is kept by reference, not copied, so tickScheduleData also removes games from
        // the caller's list.
        gameList = items;
    }

    /**
     * Format a time value in seconds into MM:SS
     * @param seconds seconds time
     * @return String formatted time
     */
    protected final String formatTime(int seconds) {

        // Minutes are not capped at 59, so 125 gives "02:05" and 3700 gives "61:40".
        final int mins = seconds / 60;
        final int secs = seconds % 60;

        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d", mins, secs);
    }

    @Override
    public final int getItemCount() {

        return gameList.size();
    }

    /**
     * Returns the list of {@link GameRoom} objects from the search result
     * @return List<GameRoom> the search result items
     */
    public final List<GameRoom> getItems() {

        return gameList;
    }

    /**
     * Binds data for each pod in the recycler view
     * @param holder game pod view holder
     * @param position which adapter position to process
     */
    @Override
    public final void onBindViewHolder(GameViewHolder holder, int position) {

        GameRoom game = gameList.get(position);

        holder.gameId = game.getId();
        holder.name.setText(game.getRoomName());

        holder.price.setText(game.getFpri());

        String type = game.getTy();
        // The type label is hidden when the value is null, empty or the literal text "null".
        if(type != null && type.equals("") == false && type.equals("null") == false) {

            holder.type.setText(type);
            holder.type.setVisibility(View.VISIBLE);

        } else {

            // Visibility is set on both branches because holders are recycled and may still be
            // visible from an earlier bind. INVISIBLE keeps the label's space, so the row layout
            // does not shift.
            holder.type.setVisibility(View.INVISIBLE);
        }

        holder.prize.setText(game.getPrz());
        holder.time.setText(formatTime(game.getStartsInSeconds()));
    }

    /**
     * View creator for the recyclerview
     * @param parent contains the recycler view
     * @param viewType to inflate
     * @return {@link GameViewHolder} view
     */
    @Override
    public final GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bingo_schedule_pod, parent, false);

        return new GameViewHolder(itemView);
    }

    /**
     * Decrements 1 second from all items in the datasource and removes games with less than 30 secs
     */
    public final void tickScheduleData(){

        // Removals are collected first, because removing from gameList inside the for-each would
        // throw ConcurrentModificationException.
        List<GameRoom> games2Remove = new ArrayList<>();

        for(GameRoom room : gameList){

            room.setStartsInSeconds(room.getStartsInSeconds() - 1);

            // A game is dropped once it goes under 30 seconds, so a game at 30 is removed on this
            // tick, at 29.
            if(room.getStartsInSeconds() < 30) {

                games2Remove.add(room);
            }
        }

        if(games2Remove.size() > 0) {
            for (GameRoom game : games2Remove) {

                // Remove from recycler view & data
                int index = gameList.indexOf(game);
                gameList.remove(index);
                notifyItemRemoved(index);
            }

            // Every remaining row is rebound so that its time label shows the decremented value.
            int i = 0;
            for(GameRoom gameItem : gameList){
                notifyItemChanged(i);
                i++;
            }

        }else{

            // Refresh the list of games with no animation
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the data source with new items
     * @param results new {@link GameRoom} list
     */
    public final void updateGameList(List<GameRoom> results) {

        // Nothing is notified here; the caller has to refresh the view after swapping the list.
        gameList = results;
    }

    /**
     * View Holder is the container for each invidual game pod
     */
    public static final class GameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name, price, type, prize, time;

        public RelativeLayout button;

        public int gameId;

        public GameViewHolder(View v) {

            super(v);

            name = (TextView)v.findViewById(R.id.nameLabel);
            price = (TextView)v.findViewById(R.id.priceLabel);
            type = (TextView)v.findViewById(R.id.typeLabel);
            prize = (TextView)v.findViewById(R.id.prizeLabel);
            time = (TextView)v.findViewById(R.id.timeLabel);
            button = (RelativeLayout)v.findViewById(R.id.play_button);
            // The whole pod and the play button share one onClick, so tapping either joins the
            // room.
            v.setOnClickListener(this);

            // Set up the play button touch listeners
            button.setOnClickListener(this);
        }

        /**
         * Triggers the progress bar animation in the play button
         * @param playButton game button
         */
        private void triggerProgressBar(final View playButton) {

            showProgressBar(playButton, true);

            // Disable progress bar after 2 seconds
            Handler handler = new Handler();
            // The Handler is bound to the looper of the calling thread, which is the main thread
            // for clicks. After 2000 ms the view is re-enabled and the bar is hidden.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        showProgressBar(playButton, false);
                    } catch (Exception e){ }
                }
            }, 2000);
        }

        /**
         * Returns the bundle with the game id for the shared intent intent
         * @return Bundle
         */
        protected final Bundle getBundle() {

            // The game id sits under "game" inside a nested bundle, so receivers must read that
            // inner bundle to get "gameId".
            Bundle b1 = new Bundle();
            b1.putInt("gameId", gameId);

            Bundle temp = new Bundle();
            temp.putBundle("game", b1);

            return temp;
        }

        @Override
        public final void onClick(View v) {

            // The broadcast carries the id, and the event bus post carries the room name shown on
            // the pod.
            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("bingoGameClicked").putExtras(getBundle()));

            triggerProgressBar(v);

            EventBusManager.get().post(
                    new GameEvents.Games.RoomJoin(name.getText().toString()));
        }

        /**
         * Initiates the progress bar animation
         * @param button game button
         * @param show progress bar visibility state
         */
        final void showProgressBar(View button, boolean show) {

            // The view stays disabled while the bar shows, so repeat taps are ignored until the 2
            // second timer runs. findViewById searches descendants, so either the pod or the
            // button works as long as it contains R.id.progressBar.
            button.setEnabled(!show);

            ProgressBar bar = (ProgressBar) button.findViewById(R.id.progressBar);

            if(show == true) {

                bar.setVisibility(View.VISIBLE);

            } else{

                bar.setVisibility(View.GONE);
            }
        }
    }
}
