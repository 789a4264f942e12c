/*
 * Shows an upgrade screen whose download button appears only when the Intent's "url" extra forms a
 * valid Url. A click opens the APK download dialog when the URL ends in ".apk"; otherwise it sends
 * an ACTION_VIEW intent for the URL. url is set only in onStart, and both actions do nothing while
 * it is null.
 */
package com.calbeza.bet365App;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calbeza.bet365App.activity.BaseActivity;
import com.calbeza.bet365App.controllers.GTDownloadAPKBet365DialogViewController;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.Url;

/**
 * An activity for handling a link to download an updated version of the app.
 */
public class GTUpgradeVerActivity extends BaseActivity
{
    public static final String URL_KEY = "url";
    /**
     * This stays null until onStart receives a valid url extra; until then the click handlers do
     * nothing.
     */
    private Url url = null;


    private void downloadApkDialog()
    {
        if (url != null)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // The tag check prevents a second download dialog from being stacked on repeated taps.
            if (fm.findFragmentByTag(GTConstants.GT_FRAG_APK_DOWNLOADER) == null)
            {
                ft.addToBackStack(null);

                GTDownloadAPKBet365DialogViewController.newInstance(
                        GTDownloadAPKBet365DialogViewController.createBundle(url.get(),
                                getString(R.string.app_name),
                                null,
                                getString(R.string.app_name)))
                        .show(ft, GTConstants.GT_FRAG_APK_DOWNLOADER);
            }
        }
    }


    private void startGooglePlayAppInfo()
    {
        if (url != null)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW lets the system choose a handler for the URL. If no app can handle it,
            // startActivity throws ActivityNotFoundException.
            intent.setData(Uri.parse(url.get()));
            getActivity().startActivity(intent);
        }
    }


    /**
     * Handle the back-page being pressed by just closing the activity.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_new_ver);
        this.getWindow().setBackgroundDrawable(null);
    }


    /**
     * Handle a user interaction with the URL button, by opening up an intent to download the new version
     *
     * @param aView the view that was interacted with.
     */
    public void onDownloadClicked(View aView)
    {
        if (aView.getId() == R.id.download)
        {
            if (url != null)
            {
                // For example, a URL ending in "/app.apk" opens the download dialog, while a store
                // page URL is handed to the system viewer.
                if (url.endsWith(".apk"))
                {
                    downloadApkDialog();
                }
                else
                {
                    startGooglePlayAppInfo();
                }
            }
        }
    }


    /**
     * Show the download button when a valid URL was passed in.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        Intent i = getIntent();
        Bundle b = i.getExtras();
        // With no extras, url stays null and the download button is not made visible.
        if (b != null)
        {
            Url theUrl = new Url(b.getString(URL_KEY));
            if (theUrl.isValid())
            {
                url = theUrl;

                Button mybtn = (Button) findViewById(R.id.download);
                if (mybtn != null)
                {
                    mybtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
