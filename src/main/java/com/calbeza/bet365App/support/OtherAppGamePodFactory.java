/*
 * Builds the controller and view for one pod showing a game from another app: the controller
 * inflates the pod layout and receives the game entity, and this factory fills in the title and
 * starts loading the image.
 */
package com.calbeza.bet365App.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.controllers.OtherAppGamePodController;
import com.calbeza.bet365App.model.entities.GTOtherAppGame;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.imageloader.ImageLoader;

public final class OtherAppGamePodFactory {
    // region Class Functions

    public final OtherAppGamePodController getOtherAppGamePodViewController(Context context, GTOtherAppGame otherAppGame, String host) {

        OtherAppGamePodController otherAppGamePodController = new OtherAppGamePodController();

        View view = otherAppGamePodController.initWithLayout(context, R.layout.game_pod_other_app);

        otherAppGamePodController.setGame(otherAppGame);

        TextView gameNameLabel = (TextView) view.findViewById(R.id.nameLabel);
        gameNameLabel.setText(otherAppGame.getTitle());

        // Load the game image.
        ImageView gameImage = (ImageView) view.findViewById(R.id.gameImageButton);
        // The title doubles as the image's tag and its accessibility description.
        gameImage.setTag(otherAppGame.getTitle());
        gameImage.setContentDescription(otherAppGame.getTitle());

        String url;
        // Bundled assets take priority over the network. The path is appended with no separator,
        // so an image path such as /pods/a.png gives an asset URL ending in
        // android_asset/pods/a.png; otherwise the host is prefixed the same way.
        if(UpgradeNavigator.assetExists(context, otherAppGame.getImage())) url = "file:///android_asset" + otherAppGame.getImage();
        else url = host + otherAppGame.getImage();

        // Load the image into the view, showing a placeholder until it is available
        ImageLoader.get().with(context).load(url).placeholder(R.drawable.image_placeholder).into(gameImage);

        return otherAppGamePodController;
    }
    // endregion
}
