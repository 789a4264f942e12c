/*
 * Builds a scrolling list of promoted apps from the latest content version and lets the user open
 * or obtain each one. onCreateView inflates one row per entry and stores each row's list position
 * as its view id. onClick and updateButtonViews later use that id to look the entry up again in
 * the same content list. Pause and resume attach and detach a toolbar-hiding scroll listener,
 * which is kept in a static field and so is shared by all instances.
 */
package com.calbeza.bet365App.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.navigation.ToolbarScrollHider;
import com.calbeza.bet365App.model.entities.GTMoreApp;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.BaseFragment;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.imageloader.ImageLoader;

import java.util.List;

public class OtherAppsViewController extends BaseFragment implements View.OnClickListener {

    /**
     * Parent passed to onCreateView; it is later recoloured, rather than the fragment's own root
     * view.
     */
    private ViewGroup container;
    private ContentRepository repo;
    private static ToolbarScrollHider toolbarScrollListener;

    public OtherAppsViewController() {

    }

    /**
     * Reads the content repository singleton before building rows, because setupMoreAppsViews and
     * the click handlers use repo.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_other_apps, container, false);
        this.container = container;
        repo = ContentRepository.getSingleton();
        LinearLayout mainLayout = rootView.findViewById(R.id.other_apps);
        List<GTMoreApp> apps = repo.getLatestContentVersion().getGTGamesPage().getMoreApps();
        setupMoreAppsViews(mainLayout, apps);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        removeToolbarListener();

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers the recolouring until after the view is laid out. By then the fragment
        // may have been detached, hence the isAdded check.
        view.post(new Runnable() {
            public void run() {
                if(container != null && isAdded())
                    container.setBackgroundColor(ContextCompat.getColor(view.getContext(),R.color.other_apps_footer_background));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks installed state on each resume, so an app installed or removed while away gets
        // the right button label.
        updateButtonViews();
        addToolbarListener();
    }

    /**
     * Runs only when the hosting window has a menu toolbar. It replaces the static listener, which
     * removeToolbarListener must then be able to find on pause.
     */
    protected void addToolbarListener() {
        RelativeLayout toolbar = getView().getRootView().findViewById(R.id.menu_toolbar);
        if (toolbar != null) {
            ScrollView scrollView = getView().findViewById(R.id.contentScrollView);
            toolbarScrollListener = new ToolbarScrollHider(getActivity(), toolbar, scrollView);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(toolbarScrollListener);
        }
    }

    protected void removeToolbarListener() {
        RelativeLayout toolbar = getView().getRootView().findViewById(R.id.menu_toolbar);
        if (toolbar != null) {
            ScrollView scrollView = getView().getRootView().findViewById(R.id.contentScrollView);
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(toolbarScrollListener);
            toolbarScrollListener = null;
        }
    }

    /**
     * Finds each row by its position id, as assigned in setupMoreAppsViews. The label changes only
     * when it disagrees with the installed state, e.g. "download" shown and the app now installed
     * becomes "play". A row whose id is not found is skipped.
     */
    protected void updateButtonViews() {

        LinearLayout otherAppsLayout = getActivity().findViewById(R.id.other_apps);
        if (otherAppsLayout != null) {
            List<GTMoreApp> apps = repo.getLatestContentVersion().getGTGamesPage().getMoreApps();

            for (GTMoreApp app : apps) {
                View appLayout = otherAppsLayout.findViewById(apps.indexOf(app));
                if (appLayout != null) {
                    View playOtherApp = appLayout.findViewById(R.id.play_other_app);
                    if (playOtherApp != null) {
                        Button button = (Button) playOtherApp;
                        boolean appInstalled = Utils.get().isIntentAvailable(getActivity(), app.getScheme());
                        boolean showDownload = getResources().getString(R.string.download).contentEquals(button.getText());
                        if (appInstalled && showDownload) {
                            button.setText(R.string.play);
                        } else if (!appInstalled && !showDownload) {
                            button.setText(R.string.download);
                        }
                    }
                }
            }
        }
    }

        /**
         * Each row's id is its list index, found with indexOf. Duplicate equal entries therefore
         * share the first index. Image and icon URLs are the repository's current image path
         * joined to each entry's relative path.
         */
        void setupMoreAppsViews(ViewGroup parent, List<GTMoreApp> apps)
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            for(GTMoreApp app: apps) {
                int index = apps.indexOf(app);

                View appview = inflater.inflate(R.layout.other_app, parent, false);

                TextView app_title = appview.findViewById(R.id.app_title);
                app_title.setText(app.getTitle());

                TextView sub_title = appview.findViewById(R.id.sub_title);
                sub_title.setText(app.getSubtitle());

                ImageView play_other_app_image = appview.findViewById(R.id.play_other_app_image);
                ImageView play_other_app_icon = appview.findViewById(R.id.play_other_app_icon);
                String image_url = repo.currentImagePath() + app.getImageUrl();
                String icon_url = repo.currentImagePath() + app.getIconUrl();
                ImageLoader.get().loadImage(image_url, play_other_app_image);
                ImageLoader.get().loadImage(icon_url, play_other_app_icon);

                play_other_app_image.setContentDescription(app.getTitle());
                // The image, the icon and the button share one listener. onClick reads the row id
                // from their parent, so all three must be direct children of the row.
                play_other_app_image.setOnClickListener(this);
                play_other_app_icon.setContentDescription(app.getTitle());
                play_other_app_icon.setOnClickListener(this);

                Button playButton = appview.findViewById(R.id.play_other_app);
                playButton.setOnClickListener(this);
                if (Utils.get().isIntentAvailable(getActivity(), app.getScheme())) {
                    playButton.setText(R.string.play);
                } else {
                    playButton.setText(R.string.download);
                }
                appview.setId(index);
                appview.setTag(R.id.TAG_OTHER_APP_SCHEME_ID, app.getScheme());
                parent.addView(appview);
                // With one entry, index 0 takes the first branch only, so that row gets the larger
                // top gap but keeps its divider and normal bottom padding. With three entries, row
                // 0 gets the top gap and row 2 loses its divider.
                if (index == 0) {
                    setFirstAppIncreasedPaddingTop(appview);
                } else if (index == apps.size() - 1) {
                    setLastAppIncreasedPaddingBottom(appview);
                    hideDivider(appview);
                }
            }
        }

        /*
         * Altering Views
         */

        private void hideDivider(View view){
            View divider = view.findViewById(R.id.other_app_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }

        /**
         * Sets the top padding to the icon gap plus the extra gap, replacing any top padding from
         * the layout rather than adding to it.
         */
        public void setFirstAppIncreasedPaddingTop(View appview) {
            int originalPadding = getResources().getDimensionPixelSize(R.dimen.other_apps_icon_top_gap);
            int increase = getResources().getDimensionPixelSize(R.dimen.other_apps_first_item_top_gap_increase);
            int increasedPadding = originalPadding + increase;
            appview.setPadding(appview.getPaddingLeft(), increasedPadding, appview.getPaddingRight(), appview.getPaddingBottom());
        }

        /**
         * Replaces the bottom padding with a fixed dimension and keeps the other three sides.
         */
        private void setLastAppIncreasedPaddingBottom(View appview) {
            int adjustedBottom = getResources().getDimensionPixelSize(R.dimen.other_apps_last_item_bottom_gap);
            appview.setPadding(appview.getPaddingLeft(), appview.getPaddingTop(), appview.getPaddingRight(), adjustedBottom);
        }

        /*
         * Interaction
         */

        @Override
        public void onClick(View v) {
            // Only clicks from the three row controls are handled; others are ignored.
            if (v.getId() == R.id.play_other_app
                    || v.getId() == R.id.play_other_app_image
                    || v.getId() == R.id.play_other_app_icon) {
                ViewGroup parent = (ViewGroup) v.getParent();
                int id = parent.getId();
                List<GTMoreApp> apps = repo.getLatestContentVersion().getGTGamesPage().getMoreApps();
                try {
                    // The row id is used as a list index. If the current content list is shorter
                    // than when the rows were built, the lookup throws and the click does nothing.
                    GTMoreApp app = apps.get(id);
                    handleClickOnApp(app);
                }catch(IndexOutOfBoundsException e){}
            }
        }

        private void handleClickOnApp(GTMoreApp app) {
            // The app's scheme decides the action: launch it when an activity can handle it,
            // otherwise start the download flow.
            boolean appInstalled = Utils.get().isIntentAvailable(getActivity(), app.getScheme());
            if (appInstalled) {
                handleAppLaunch(app);
            } else {
                handleAppDownload(app);
            }
        }

        private void handleAppDownload(GTMoreApp app) {
            // URLs ending in "apk" open an in-app download dialog. The "apk_downloader" tag lookup
            // stops a second dialog while one is showing. Any other non-empty URL opens in a
            // viewer such as the browser, and a null or empty URL does nothing.
            if (app.getDownloadUrl() != null && !app.getDownloadUrl().equals("") && app.getDownloadUrl().endsWith("apk")) {
                FragmentManager fm = getFragmentManager();
               final FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("apk_downloader");
                if (prev == null) {

                    ft.addToBackStack(null);
                    // The title is passed twice, in the second and fourth positions, with the
                    // subtitle between them.
                    GTDownloadAPKBet365DialogViewController fragment = GTDownloadAPKBet365DialogViewController.newInstance(
                            GTDownloadAPKBet365DialogViewController.createBundle(
                                    app.getDownloadUrl(),
                                    app.getTitle(),
                                    app.getSubtitle(),
                                    app.getTitle()
                            ));

                    fragment.show(ft, "apk_downloader");
                }
            } else if (app.getDownloadUrl() != null && !app.getDownloadUrl().equals("")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDownloadUrl()));
                startActivity(browserIntent);
            }
        }

    private void handleAppLaunch(final GTMoreApp app) {
        Intent intent;
        // The scheme string is used as the Intent action. The same value is what isIntentAvailable
        // checks.
        intent = new Intent(app.getScheme());
        intent = Utils.get().prepareNewTaskIntent(intent, "com.calbeza.bet365BingoApp");
        startActivity(intent);
    }

    /**
     * Returns the text between the last slash and the last dot. For example, "img/apps/promo.png"
     * gives "promo". Null, empty, or input lacking either character gives "".
     */
    private static String extractTagBasedOnImgUrl(String tag){
        String tagTrackID = "";
        if(tag != null && !tag.isEmpty() && (tag.contains(".") && tag.contains("/"))){
            try {
                int lastIndexSlash = tag.lastIndexOf("/") + 1;
                int lastIndexDot = tag.lastIndexOf(".");
                // If the last dot comes before the last slash, as in "a.b/c", substring throws.
                // The exception is swallowed and "" is returned.
                tagTrackID = tag.substring(lastIndexSlash, lastIndexDot);
            } catch (Exception e){
            }
        }
        return tagTrackID;
    }
}
