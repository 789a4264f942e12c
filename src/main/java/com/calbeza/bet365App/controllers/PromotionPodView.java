/*
 * Builds one promotion tile for the promotions grid. The four-argument constructor inflates the
 * featured or normal layout into the tile and fills the titles, button label, subtitle and image
 * from the pod. A click posts a promotion-viewed event and then opens PromotionDetailFragment for
 * that pod's id.
 */
package com.calbeza.bet365App.controllers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.eventbus.EventBusProvider;
import com.calbeza.sharedresources.imageloader.ImageLoader;

public final class PromotionPodView extends RelativeLayout implements View.OnClickListener {

    private GTPromotionsPagePod pod;

    /**
     * This layout constructor leaves pod null, and onClick reads pod, so tiles that should open
     * details are built with the other constructor.
     */
    public PromotionPodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionPodView(Context context, ViewGroup parent, GTPromotionsPagePod p, Boolean isFeatured) {
        super(context);

        this.pod = p;

        ContentRepository repo = ContentRepository.getSingleton();

        LayoutInflater inflater = LayoutInflater.from( context );
        View view = null;

        if (isFeatured) {
            // With this view as the root, inflate attaches the layout to the tile and returns the
            // tile, so the lookups below search the tile itself.
            view = inflater.inflate(R.layout.promotion_pod_featured, this);
        } else {
            view = inflater.inflate(R.layout.promotion_pod, this);
        }

        // The featured and normal layouts need not contain the same views, so each view is checked
        // for null before it is filled.
        TextView titleLine1 = (TextView)view.findViewById(R.id.title_line1);

        if(titleLine1 != null){
            titleLine1.setText(p.getTitle());
        }

        TextView titleLine2 = (TextView)view.findViewById(R.id.title_line2);

        if(titleLine2 != null){
            titleLine2.setText(p.getTitleLine2());
        }

        TextView buttonText = (TextView)view.findViewById(R.id.action_button);

        if(buttonText != null){
            GTPromotionButton button = p.getActionButton();

            if(button != null){
                buttonText.setText(button.getText());
            }
        }

        TextView subTitle = (TextView)view.findViewById(R.id.sub_title);

        if(subTitle != null){
            subTitle.setText(p.getSubTitle());
        }

        ImageView promoImage = (ImageView)view.findViewById(R.id.promotion);

        String path = repo.currentImagePath() + p.getImage();

        // The title doubles as the content description, so screen readers announce the tile by its
        // promotion title.
        view.setContentDescription(p.getTitle());

        ImageLoader.get()
                .with(getContext())
                .load(path)
                .placeholder(R.drawable.image_placeholder)
                .into(promoImage);

        // The whole tile is the click target, not just the button text inside it.
        setOnClickListener(this);
    }

    /**
     * The context must be a FragmentActivity. Any existing detail dialog is removed in the same
     * transaction, so only one is ever showing, and the back stack entry lets Back close the new
     * one.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = ((FragmentActivity)getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment prev = fragmentManager.findFragmentByTag("promotion_detail");

        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        notifyPromotionPodClicked();

        PromotionDetailFragment newFragment = PromotionDetailFragment.newInstance(this.pod.getId());
        newFragment.show(ft, "promotion_detail");
    }

    private void notifyPromotionPodClicked() {

        String ID = this.pod.getPromotionId();

        // When the pod has no action button, the event reports the type string from
        // getByValue(99).
        GTPromotionButton.GTPromotionButtonType unknown = GTPromotionButton.GTPromotionButtonType.getByValue(99);
        String actionType = unknown.toString();

        if(this.pod.getActionButton() != null) {
            actionType = this.pod.getActionButton().getType().toString();
        }

        EventBusProvider.get().post(new GameEvents.Promotions.PromoViewed(ID, actionType));
    }
}
