/*
 * Shows a blurred dialog with one game's details, built from the "gamepod" argument bundle: name,
 * launch image, jackpot, lines, bet per line, reels and minimum bet. Each optional row is hidden
 * when its value is empty or zero. Tapping play or the image launches the game through the launch
 * coordinator, and a progress state disables play until the launch completes or two seconds pass.
 * Between onResume and onPause the dialog listens for a CLOSE_GAMELAUNCH local broadcast, which
 * dismisses it, and for tap gestures on the event bus, which re-blur the background. Each resume
 * also posts a GameSelected event.
 */
package com.calbeza.bet365App.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbeza.bet365App.GTConstants;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.coordinators.GameLaunchCompletion;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.events.GameEvents.Gestures;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.useragent.UserAgentMgrPlugin;
import com.calbeza.bet365App.utils.ScreenUtils;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.eventbus.Subscriber;
import com.calbeza.sharedresources.imageloader.ImageLoader;
import com.calbeza.sharedresources.widgets.BlurredDialogFragment;

import org.greenrobot.eventbus.Subscribe;

public final class GameLaunchDialogFragment extends BlurredDialogFragment implements View.OnClickListener, Subscriber {
	public static final String CLOSE_GAMELAUNCH = "CloseGameLaunch";
	/**
	 * Built in onCreate from the nested "game" bundle; the init methods read it after that.
	 */
	private GTGame basicGame;
	/**
	 * Null when the gamepod holds no jackpot, which hides the jackpot row.
	 */
	private String jackpotAmount;

	/**
	 * Prefix for the launch image URL when the image is not bundled as an asset.
	 */
	private String imagePath;
	public static final String bundleImagePath = "imagePath";

	/**
	 * Both back views are optional in the layout and get a listener only when present.
	 */
	private void initBackButton(View mainView) {
		View view = mainView.findViewById(R.id.back);
		View backButton = mainView.findViewById(R.id.back_icon);

		if (view != null) { view.setOnClickListener(this); }
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
	}

	private void initBetPerLine(View mainView) {
		RelativeLayout bpl = (RelativeLayout) mainView.findViewById(R.id.betperline_group);
		if (bpl != null) {
			// An empty bet-per-line string hides the whole group.
			if (basicGame == null || basicGame.getBetPerLine().equals("")) {
				bpl.setVisibility(View.GONE);
			} else {
				TextView betPerLine = (TextView) mainView.findViewById(R.id.betperline);
				betPerLine.setText(basicGame.getBetPerLine());
			}
		}
	}

	private void initGameImageButton(View mainView) {
		final ImageView image = (ImageView) mainView.findViewById(R.id.game_image);

		// Only narrow portrait screens (smallest width under 600) get a fixed height. For example,
		// a 720-pixel-wide window gives round(720 × 0.55) = 396.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (ScreenUtils.getSW(getDialog().getContext()) < 600) {
				//on narrow portrait screens the image height is 55% of the window width
				double exact = 0.55;
				double wrong = ScreenUtils.getWidth(getDialog().getWindow()) * exact;
				int right = (int)Math.round(wrong);

				image.getLayoutParams().height = right;
			}
		}


		image.setOnClickListener(this);

		image.setContentDescription(basicGame.getName());

		// Prefers a bundled asset with the same path and otherwise prefixes the remote image path;
		// both are joined by plain concatenation.
		String path = UpgradeNavigator.assetExists(getActivity(), basicGame.getLaunchImagePath()) ? "file:///android_asset" + basicGame.getLaunchImagePath() : imagePath + basicGame.getLaunchImagePath();

		ImageLoader.get().with(getContext())
				.load(path)
				.placeholder(R.drawable.image_placeholder)
				.into(image);
	}

	private void initLines(View mainView) {
		RelativeLayout lines = (RelativeLayout) mainView.findViewById(R.id.lines_group);
		if (lines != null) {
			// Zero lines hides the row.
			if (basicGame.getLines() == 0) {
				lines.setVisibility(View.GONE);
			} else {
				TextView lineValue = (TextView) mainView.findViewById(R.id.lines);
				lineValue.setText(String.valueOf(basicGame.getLines()));
			}
		}
	}

	private void initMinBet(View mainView) {
		RelativeLayout minBet = (RelativeLayout) mainView.findViewById(R.id.minbet_group);
		if (minBet != null) {
			// The row is hidden when the minimum bet is null or empty, or when its text view is
			// missing.
			if (basicGame.getMinBet() == null || basicGame.getMinBet().isEmpty()) {
				minBet.setVisibility(View.GONE);
			} else {
				TextView textView = (TextView) mainView.findViewById(R.id.minbet);
				if (textView != null) {
					textView.setText(basicGame.getMinBet());
				}
				else{
					minBet.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initReels(View mainView) {
		RelativeLayout reels = (RelativeLayout) mainView.findViewById(R.id.reels_group);
		if (reels != null) {
			// A reel count of zero or less hides the row.
			if (basicGame.getReels() <= 0) {
				reels.setVisibility(View.GONE);
			} else {
				TextView reelsValue = (TextView) mainView.findViewById(R.id.reels);
				if (reelsValue != null) {
					reelsValue.setText(String.valueOf(basicGame.getReels()));
				}

			}
		}
	}

	/**
	 * args must hold a "gamepod" bundle containing a "game" bundle, and may add an image path
	 * under bundleImagePath, since onCreate reads all three.
	 */
	public static GameLaunchDialogFragment newInstance(Bundle args) {
		GameLaunchDialogFragment gameLaunchDialogFragment = new GameLaunchDialogFragment();
		gameLaunchDialogFragment.setArguments(args);
		return gameLaunchDialogFragment;
	}

	/**
	 * Paired with unregisterNotifications in onPause, so the receiver and the event bus
	 * subscription are active only while the dialog is resumed.
	 */
	private void registerNotifications() {
		IntentFilter f;

		f = new IntentFilter();
		f.addAction(CLOSE_GAMELAUNCH);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, f);

		register();
	}

	private void unregisterNotifications() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);

		unregister();
	}

	@Override
	protected final void customiseLayout(View mainView) {
		initBackButton(mainView);

		Button play = (Button) mainView.findViewById(R.id.play);
		play.setOnClickListener(this);
		ProgressBar progressBar = (ProgressBar) mainView.findViewById(R.id.progressBar);
		// The bar starts hidden and appears only through showProgressBar.
		progressBar.setVisibility(View.INVISIBLE);

		// The accent colour is used when the bingo product's string form equals "Bingo", and the
		// primary colour otherwise.
		int myColour = "Bingo".equals(GTConstants.GTProducts.bingo.toString()) ? R.color.bet365colorAccent : R.color.bet365colorPrimary;

		Utils.get().recolor(progressBar, myColour);

		TextView gameName = (TextView) mainView.findViewById(R.id.game_name);
		gameName.setText(basicGame.getName());

		initGameImageButton(mainView);

		RelativeLayout jackpotContainer = (RelativeLayout) mainView.findViewById(R.id.jackpot_group);

		if (jackpotAmount == null) {
			jackpotContainer.setVisibility(View.GONE);
		} else {
			TextView jackpot = (TextView) mainView.findViewById(R.id.jackpot);
			jackpot.setText(jackpotAmount);
		}

		initLines(mainView);
		initBetPerLine(mainView);
		initReels(mainView);

		initMinBet(mainView);
	}

	@Override
	protected final int getBlurRadius() {
		return 32;
	}

	@Override
	protected final int getLayout() {
		return R.layout.game_launch;
	}

	@Override
	public final String getTAG() {
		return getClass().getCanonicalName();
	}

	/**
	 * Guarded by isAdded because it runs from a delayed runnable and from the launch callback,
	 * either of which can fire after the dialog is gone.
	 */
	final void hideProgressBar() {
		if (isAdded()) {
			Button play = (Button) getView().findViewById(R.id.play);
			if (play != null) {
				// Restores the text colour that showProgressBar made transparent and re-enables
				// the button.
				play.setTextColor(ContextCompat.getColor(play.getContext(), R.color.play_button_text));
				play.setEnabled(true);
			}

			ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
			if (progressBar != null) { progressBar.setVisibility(View.INVISIBLE); }
		}
	}

	final
	void launchGame() {
		// Shows the progress state first, so play is disabled before the launch request goes out.
		showProgressBar();

		// For example, game ID 42 gives "/LaunchGame/Real/42" before AppUrls completes it.
		String endpoint = ("/LaunchGame/Real/" + basicGame.getGameId());
		endpoint = AppUrls.getCompletedUrl(endpoint);

		final String gameId = String.valueOf(basicGame.getGameId());
		final int providerId = basicGame.getProviderImplementationId();
		UserAgentMgrPlugin.get().setLastGameInfo(basicGame.getName());

		GTGamingApplication.gameLaunchCoordinator.launchGame(endpoint, gameId, providerId, new GameLaunchCompletion() {
			@Override
			public void completion(boolean success, boolean launchedFromNative, AppError error) {
				// The progress state is cleared whether or not the launch succeeded.
				hideProgressBar();
			}
		});
	}

	protected final void notifyOnGameLaunchResumed() {
		String gameID = String.valueOf(basicGame.getGameId());
		// The category name is null when the game has no category.
		String gameCategory = basicGame.getGamesCategory() == null ? null : basicGame.getGamesCategory().getName();
		String gameName = basicGame.getDebugName();
		
		EventBusManager.get().post(new GameEvents.Games.GameSelected(gameID, gameName, gameCategory));
	}

	@Override
	public final void onClick(View v) {
		// The back views dismiss the dialog; play and the game image both launch; other views are
		// ignored.
		if (v.getId() == R.id.back || v.getId() == R.id.back_icon) {
			dismiss();
		} else if (v.getId() == R.id.play || v.getId() == R.id.game_image) {
			launchGame();
		}
	}

	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Any action other than CLOSE_GAMELAUNCH is ignored.
			switch (action) {
				case CLOSE_GAMELAUNCH:
					dismiss();
					break;
			}
		}
	};

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.GameLaunch);

		// Throws if the arguments lack the nested "gamepod" and "game" bundles.
		Bundle pod = getArguments().getBundle("gamepod");
		Bundle args = pod.getBundle("game");
		basicGame = new GTGame(args);

		jackpotAmount = getArguments().getBundle("gamepod").getString("jackpotAmount");

		// Read from the top-level arguments, not from inside the gamepod.
		imagePath = getArguments().getString(bundleImagePath);
	}

	@Subscribe
	public final void onLoginDidFinishWithContentRequest(Gestures.Tap event) {
		forceReBlur();
	}

	@Override
	public final void onPause() {
		super.onPause();

		// Stops listening for broadcasts and bus events while paused.
		unregisterNotifications();
	}

	@Override
	public final void onResume() {
		super.onResume();

		registerNotifications();
		// Posts GameSelected on every resume, not only the first.
		notifyOnGameLaunchResumed();
	}

	final void showProgressBar() {
		Button play = (Button) getView().findViewById(R.id.play);
		if (play != null) {
			// The text is made transparent so the progress bar shows in its place, and the button
			// is disabled.
			play.setTextColor(ContextCompat.getColor(play.getContext(), android.R.color.transparent));
			play.setEnabled(false);
		}

		ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
		if (progressBar != null) { progressBar.setVisibility(View.VISIBLE); }

		// Whichever comes first, this timer or the launch callback, restores the button; the other
		// call finds it already restored.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
			@Override
			public void run() {
				try {
					hideProgressBar();
				} catch (Exception ignored) { }
			}
		}, 2000); //hide the progress bar again after 2 seconds
	}
}
