/*
 * Lays out a promotion pod whose button either opens a bingo lobby or opens a promotions link. A
 * LaunchLobby click sends the kLaunchLobby local broadcast that BingoHomeFragment handles,
 * carrying a lobby ID parsed from the button's JSON extras. Link clicks replace the main content
 * with PromotionsWebViewFragment and select the promotions menu item. Every click ends by passing
 * to the superclass handler.
 */
package com.calbeza.bet365App.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.navigation.MenuDelegateOwner;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.eventbus.EventBusManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromotionButtonFragment extends PromotionFragment {
	public static final String LOBBY_GAME_ID = "LOBBY_GAME";

	/**
	 * Leaves the bundle empty when there is no ID, so BingoHomeFragment falls back to the home
	 * page lobby ID; a non-numeric ID throws NumberFormatException.
	 */
	private Bundle getBundle(String lobbyID) {
        Bundle game = new Bundle();

        if (lobbyID != null) {
            game.putInt(LOBBY_GAME_ID, Integer.parseInt(lobbyID));
        }

        return game;
    }

    public static PromotionButtonFragment newInstance(GTPromotionsPagePod promotionsPagePod) {
		PromotionButtonFragment fragment = new PromotionButtonFragment();
		// Uses an empty extras string.
		Bundle args = createBundle(promotionsPagePod, "");
		fragment.setArguments(args);
		return fragment;
	}

	public static PromotionButtonFragment newInstance(GTPromotionsPagePod promotionsPagePod, String extras) {
		PromotionButtonFragment fragment = new PromotionButtonFragment();
		Bundle args = createBundle(promotionsPagePod, extras);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected final void handleStandardOpenLinkClicked() {
		launchPromotionTabLinkUrl();
	}

	protected final void launchLobby() {
        String lobbyID = null;

        try {
        	// A missing "ID" key or malformed JSON leaves lobbyID null.
        	lobbyID = new JSONObject(buttonExtras).getString("ID");
        }
        catch (JSONException ignored) { }

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent(BingoHomeFragment.kLaunchLobby).putExtras(getBundle(lobbyID)));

        // PromoClosed is posted when no lobby ID was found, and PromoOpened otherwise.
        if(lobbyID == null) {
	        EventBusManager.get().post(new GameEvents.Promotions.PromoClosed());
        }else{
	        EventBusManager.get().post(new GameEvents.Promotions.PromoOpened());
        }
		
    }

	@Override
	protected final void launchMoreInfoLinkUrl() {
		if(moreInfoButtonUrl != null && !moreInfoButtonUrl.equals("")) {
			// A path starting with "/" is resolved against the base mobile URL and stored back in
			// the field, so later calls use the absolute URL.
			if(moreInfoButtonUrl.startsWith("/")) {
				moreInfoButtonUrl = AppUrls.getCompletedUrl(AppUrls.base_mobile_url, moreInfoButtonUrl).toString();
			}
			switchToPromotionsWithUrl(moreInfoButtonUrl);
		}
	}

	protected final void launchPromotionTabLinkUrl() {
		String fullLink = extractLinkUrlFromButtonExtras();
		// Null or empty links are ignored.
		if(fullLink != null && !fullLink.equals("")) {
			switchToPromotionsWithUrl(fullLink);
		}
	}

	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.promotion) {
			// OpenLink only resets the web view's last URL here; opening the link is left to the
			// superclass handler.
			switch (GTPromotionButton.GTPromotionButtonType.getByValue(type)) {
				case LaunchLobby:
					launchLobby();
					break;
				case OpenLink:
					PromotionsWebViewFragment.resetLastUrl();
					break;
				default:
					break;
			}
		} else {
			PromotionsWebViewFragment.resetLastUrl();
		}
		super.onClick(v);
	}

	protected final void switchToPromotionsWithUrl(String url) {
		FragmentTransaction transaction;

		transaction = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment fragment = new PromotionsWebViewFragment();
		Bundle args = new Bundle();
		args.putString("URL", url);
		fragment.setArguments(args);
		// Replaces the content view under the tag "PROMOTIONS" without adding to the back stack.
		transaction.replace(R.id.content, fragment, "PROMOTIONS");
		transaction.disallowAddToBackStack();

		transaction.commit();

		// The transaction is already committed, so an activity without MenuDelegateOwner still
		// switches content before the ClassCastException.
		if (getActivity() instanceof MenuDelegateOwner) {
			((MenuDelegateOwner) getActivity()).getMenuDelegate().setSelectedMenuItem(R.id.menuItemPromotions);
		} else {
			throw new ClassCastException(getActivity().toString() + " must implement IGTMenuDelegateProvider");
		}
	}
}
