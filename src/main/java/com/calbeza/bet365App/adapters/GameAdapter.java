/*
 * Shows a list of games in a RecyclerView, inflating each row from a layout resource chosen by the
 * caller. Each ViewHolder binds its views through Butter Knife. Its bind method fills in the name,
 * loads the game image, wires a click that broadcasts a local "gameClicked" intent, and sets the
 * jackpot label from JackpotManager's shared instance. The image base path is read once from
 * ContentRepository when the adapter is built, so an existing adapter keeps using that path.
 */
package com.calbeza.bet365App.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.controllers.GTJackpotLabel;
import com.calbeza.bet365App.controllers.JackpotManager;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.imageloader.ImageLoader;

import java.util.List;

public final class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    public static final String BUNDLE_KEY = "gamepod";

    /**
     * Key under which getBundle stores the formatted jackpot text, or null when the label is
     * hidden.
     */
    public static final String bundleJackpotAmount = "jackpotAmount";

    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read whatever the
     * caller's list holds at that moment.
     */
    private List<GTGame> gameList;
    private final int podLayout;

    private String imagePath;

    public GameAdapter(List<GTGame> gameList, int podLayout) {
        this.gameList = gameList;
        this.podLayout = podLayout;

        // Captured once here; every bound holder receives this same prefix for images that are not
        // bundled assets.
        imagePath = ContentRepository.getSingleton().currentImagePath();
    }

    @Override
    public final int getItemCount() {
        return gameList.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        final GTGame game = gameList.get(position);
        holder.bind(game, imagePath);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(podLayout, parent, false);

        return new ViewHolder(itemView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.nameLabel)
        TextView nameLabel;

        @BindView(R.id.gameImageButton)
        ImageView imageView;

        @BindView(R.id.jackpotLabel)
        GTJackpotLabel jackpotLabel;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        void bind(final GTGame game, final String imagePath) {
            nameLabel.setText(game.getName());

            imageView.setTag(game.getName());
            imageView.setContentDescription(game.getName());

            final Context context = imageView.getContext();

            String imageUrl =
                    UpgradeNavigator.assetExists(context, game.getImagePath())
                            ? "file:///android_asset" + game.getImagePath()
                            : imagePath + game.getImagePath();

            ImageLoader.get()
                    .with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.image_placeholder)
                    .into(imageView);

            // The listener is replaced on every bind, so a recycled holder broadcasts the game it
            // currently shows; the bundle is built at click time, so it carries whatever jackpot
            // text the label shows then.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    LocalBroadcastManager
                            .getInstance(GTGamingApplication.getContext())
                            .sendBroadcast(new Intent("gameClicked")
                                    .putExtras(getBundle(game))
                            );
                }
            });

            JackpotManager jackpotManager = JackpotManager.getSharedInstance();

            // The id is turned into a string once and used for both the label and the manager
            // lookup, so the two stay keyed the same way.
            String gameIdString = String.valueOf(game.getGameId());
            jackpotLabel.setGameId(gameIdString);

            Double jackpot = jackpotManager.jackpotForGameId(gameIdString);
            jackpotLabel.resetJackpot(jackpot);
        }

        Bundle getBundle(GTGame game) {
            Bundle bundle = new Bundle();
            bundle.putBundle("game", game.getBundle());
            // Jackpot text is included only when the label exists and is visible; otherwise the
            // key is stored with a null value.
            bundle.putString(bundleJackpotAmount, jackpotLabel != null && jackpotLabel.getVisibility() == View.VISIBLE ? jackpotLabel.getFormattedAmount() : null);

            return bundle;
        }
    }
}
