/*
 * Builds the promotions page: it inflates an empty layout and, after the first layout pass, sets
 * the parent's background and fills a GridLayout with one PromotionPodView per pod from
 * ContentRepository. The first pod is a featured tile spanning every column, sized from the
 * container width and the featured aspect ratio. The rest are placed in equal-width columns whose
 * margins come from dimension resources.
 */
package com.calbeza.bet365App.controllers;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.BaseFragment;

import java.util.List;

public class PromotionsPageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promotions_page, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View container = (View)view.getParent();

        // Posted so the work runs after layout, when the parent has a real width; before layout
        // getWidth returns 0 and every tile would get zero size.
        view.post(new Runnable() {
            @Override
            public void run() {

                if (container != null){
                    // The fragment may have been detached before the posted task runs, and
                    // getContext and getResources need it attached.
                    if ((getActivity() != null) && (isAdded())) {
                        int promoPageColour = ((ContextCompat.getColor(getContext(), R.color.promotions_page_background)));
                        container.setBackgroundColor(promoPageColour);
                        setUpPromotionsView(view);
                    }
                }
            }
        });

    }

    /**
     * Reads the container width, so it must run after layout, as the posted runnable in
     * onViewCreated ensures.
     */
    void setUpPromotionsView(View view) {
        View container = (View)view.getParent();
        ContentRepository repo = ContentRepository.getSingleton();
        List<GTPromotionsPagePod> pods = repo.getPromotionPagePods();

        int columns = getResources().getInteger(R.integer.promotions_page_columns);
        int space_on_sides = getResources().getDimensionPixelSize(R.dimen.promopod_side_space);

        int space_between = getResources().getDimensionPixelSize(R.dimen.promopod_divider_space);
        int space_on_top = getResources().getDimensionPixelSize(R.dimen.promopod_top_space);

        float featuredAspectRatio = getFeaturedImageAspectRatio();
        float aspectRatio = getImageAspectRatio();

        // Calculate width
        float containerWidth = (float) container.getWidth();
        // Width per tile is the container minus both side spaces and the dividers between columns,
        // divided by the column count, plus one pixel. For example, 1080 wide with side 16,
        // divider 8 and 2 columns gives (1080 - 32 - 8) / 2 + 1 = 521.
        float width = (containerWidth - (space_on_sides * 2) - (((columns - 1) * space_between))) / columns + 1.0F;

        GridLayout mainGrid = (GridLayout)view.findViewById(R.id.promo_grid);
        mainGrid.setColumnCount(columns);

        for(GTPromotionsPagePod pod : pods){

            View podUI = null;

            // indexOf gives the list position of the pod; position 0 becomes the featured tile.
            int index = pods.indexOf(pod);

            if (index == 0) {
                podUI = new PromotionPodView(getActivity(), mainGrid, pod, true);

                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                // The featured tile spans all columns at full container width, and its height is
                // that width times the featured ratio, so 1080 wide at 0.5 gives 540.
                param.columnSpec = GridLayout.spec(0, columns);
                param.width = (int)containerWidth;
                param.height = (int)(containerWidth * featuredAspectRatio);

                mainGrid.addView(podUI, param);
            } else {

                podUI = new PromotionPodView(getActivity(), mainGrid, pod, false);

                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.width = (int)width;
                param.height = (int)(width * aspectRatio);

                // Column positions start after the featured tile, so with 2 columns positions 1, 2
                // and 3 land in columns 0, 1 and 0.
                int column = (index - 1) % columns;

                // Outer edges get the full side space and inner edges half a divider, so two
                // neighbouring tiles are one full divider apart.
                if (column == 0) {
                    param.leftMargin = space_on_sides;
                    param.rightMargin = space_between / 2;
                } else if (column == columns - 1) {
                    param.leftMargin = space_between / 2;
                    param.rightMargin = space_on_sides;
                } else {
                    param.leftMargin = space_between / 2;
                    param.rightMargin = space_between / 2;
                }

                param.topMargin = space_on_top;

                mainGrid.addView(podUI, param);
            }
        }
    }

    /**
     * Reads the dimension resource as a raw float through TypedValue, not as scaled pixels, so the
     * resource must be declared as a float value.
     */
    private float getImageAspectRatio() {
        TypedValue v = new TypedValue();
        getResources().getValue(R.dimen.promopod_aspect, v, true);
        return v.getFloat();
    }

    private float getFeaturedImageAspectRatio() {
        TypedValue v = new TypedValue();
        getResources().getValue(R.dimen.promofeaturedpod_aspect, v, true);
        return v.getFloat();
    }
}
