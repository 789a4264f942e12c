/*
 * A pod for one game from another app. It inflates the pod layout, listens for taps on its image
 * and, on a tap, opens the other app, opens a link or offers a download. setGame must be called
 * before the first tap, because the click handler reads the game's scheme and URL.
 */
package com.calbeza.bet365App.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.model.entities.GTMoreApp;
import com.calbeza.bet365App.model.entities.GTOtherAppGame;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.Utils;

public final class OtherAppGamePodController implements View.OnClickListener
{
    private GTOtherAppGame game;

    private View view;
    private ImageView gameImageButton;

    public final GTOtherAppGame getGame() {
        return game;
    }
    public final ImageView getGameImageButton() {
        return gameImageButton;
    }
    public final View getView() {
        return view;
    }

    public final View initWithLayout(Context context, int gamePodLayout) {
        // Inflated without a parent, so the caller adds the returned view to a container itself;
        // the layout must contain gameImageButton.
        view = LayoutInflater.from(context).inflate(gamePodLayout, null);

        gameImageButton = (ImageView) view.findViewById(R.id.gameImageButton);
        // Only the image gets this listener here, although onClick also accepts the pod and name
        // label ids.
        gameImageButton.setOnClickListener(this);

        return view;
    }

    @Override
    public final void onClick(View view) {
        if ((view.getId()==R.id.gamePodOtherApp) || (view.getId()==R.id.gameImageButton) || (view.getId()==R.id.nameLabel)) {
            String scheme = game.getScheme();

            if (Utils.get().isIntentAvailable(view.getContext(), scheme)) {
                Intent intent = new Intent(scheme);
                Intent nextIntent = Utils.get().prepareNewTaskIntent(intent, "com.calbeza.bet365BingoApp");

                // Started from the application context, not from the tapped view's activity.
                GTGamingApplication.getContext().startActivity(nextIntent);
            } else {
                if (scheme.contains("://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Intent nextIntent = Utils.get().prepareNewTaskIntent(intent, "com.calbeza.bet365BingoApp");

                    nextIntent.setData(Uri.parse(scheme));

                    GTGamingApplication.getContext().startActivity(nextIntent);
                } else {
                    if ((game.getUrl() != null) && (!game.getUrl().equals(""))) {
                        // This cast needs the pod to have been inflated with a FragmentActivity
                        // context.
                        FragmentActivity activity = (FragmentActivity) view.getContext();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();

                        // The tag check stops a second tap from stacking another download dialog
                        // while one is showing.
                        if (fragmentManager.findFragmentByTag("apk_downloader") == null) {
                            // Added to the back stack so that dismissing the dialog pops this
                            // transaction.
                            ft.addToBackStack(null);

                            // Stays empty when UpgradeNavigator finds no app for the scheme.
                            String appTitle = "";

                            GTMoreApp moreApp = UpgradeNavigator.findAppToInstall(scheme);
                            if (moreApp != null) {
                                appTitle = moreApp.getTitle();
                            }

                            GTDownloadAPKBet365DialogViewController dialogFragment;
                            dialogFragment = GTDownloadAPKBet365DialogViewController.newInstance(GTDownloadAPKBet365DialogViewController
                                            .createBundle(game.getUrl(), game.getTitle(), null, appTitle));

                            dialogFragment.show(ft, "apk_downloader");
                        }
                    }
                }
            }
        }
    }

    public final void setGame(GTOtherAppGame otherAppGame) {
        game = otherAppGame;
    }
}
