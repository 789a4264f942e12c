/*
 * Shows an error screen filled from Intent extras. A reason and an error message go into two text
 * views. A non-empty url makes a button visible that opens the APK download dialog. A sendLog flag
 * passes the log extra to the application logger as an uncaught exception. The extras are read in
 * onStart, so the views are filled again each time the activity becomes visible. Outside the
 * "Live" flavour, onCreate can pause in a debug wait before building the layout.
 */
package com.calbeza.bet365App;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calbeza.bet365App.controllers.GTDownloadAPKBet365DialogViewController;
import com.calbeza.bet365App.support.AppEnvironment;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365BingoApp.R;

/**
 * An activity for handling exceptions and errors thrown by apps.
 */
public class GTExceptionViewActivity extends FragmentActivity
{
    /**
     * Empty extras are compared against this so that they are treated like missing ones and leave
     * the layout's text alone.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Callers must put their extras under these keys for onStart to find them.
     */
    public static final String LOG_ERROR_KEY = "error";
    public static final String LOG_LOG_KEY = "log";
    public static final String LOG_REASON_KEY = "reason";
    public static final String LOG_SEND_LOG_KEY = "sendLog";
    public static final String LOG_URL_KEY = "url";

    private String flavor;
    /**
     * This stays null unless onStart receives a non-empty url extra; the download dialog is given
     * this value.
     */
    private String url = null;
    /**
     * attachDebugSession keeps waiting while this is true, so clearing it from an attached
     * debugger ends the wait early.
     */
    private boolean loopInDebug = false;



    /**
     * Outside live builds, waits up to a minute while loopInDebug is set, so a debugger can be attached.
     */
    private void attachDebugSession()
    {
        // flavor must be assigned before this runs, as onCreate does.
        if (loopInDebug && !flavor.equals("Live"))
        {
            int i = 0;
            // This sleeps one second per pass for at most 60 passes, which holds the main thread
            // for up to about a minute. An interrupt is swallowed and still counts as one pass.
            while (loopInDebug && i < 60)
            {
                ++i;
                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ie)
                {
                    // do nothing
                }
            }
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


    /**
     * Handle a user interaction with the URL button, by showing the APK download dialog.
     *
     * @param aView    the view that was interacted with.
     */

    public void onBtnUrlClicked(View aView)
    {
        // This handler checks the view id, so only the btnUrl button opens the dialog.
        if (aView.getId() == R.id.btnUrl)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // The tag check stops repeated taps from stacking a second download dialog. Adding to
            // the back stack lets Back dismiss the dialog.
            if (fm.findFragmentByTag(GTConstants.GT_FRAG_APK_DOWNLOADER) == null)
            {
                ft.addToBackStack(null);

                GTDownloadAPKBet365DialogViewController.newInstance(
                        GTDownloadAPKBet365DialogViewController.createBundle(url,
                                getString(R.string.app_name),
                                null,
                                getString(R.string.app_name)))
                        .show(ft, GTConstants.GT_FRAG_APK_DOWNLOADER);
            }
        }
    }


    @Override
    protected void onCreate(Bundle aSavedInstanceState)
    {
        super.onCreate(aSavedInstanceState);

        // flavor is read before attachDebugSession, which depends on it.
        flavor = AppEnvironment.get().getFlavourEnv();
        attachDebugSession();

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if ( flavor.equals("DEV") )
        {
            setContentView(R.layout.error_nice);
        }
        else
        {
            setContentView(R.layout.error_nice);
        }
        // Clearing the window background leaves the layout as the only thing drawn.
        this.getWindow().setBackgroundDrawable(null);
    }


    /**
     * Re-build the text and buttons to reflect what we can and can't do in the current error state.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        AppUrls.editorInit();
        try
        {
            Intent i = getIntent();
            // If the Intent has no extras, b is null and the first getString throws; the catch
            // below logs the error and the layout keeps its default text.
            Bundle b = i.getExtras();

            String reason = b.getString(LOG_REASON_KEY, null);
            String error = b.getString(LOG_ERROR_KEY, null);

            // A missing or empty reason leaves txtErrMsgNice unchanged. The same rule applies to
            // the error and url extras below.
            if (reason != null && !reason.equals(EMPTY_STRING))
            {
                TextView mytv = (TextView) findViewById(R.id.txtErrMsgNice);
                if (mytv != null)
                {
                    mytv.setText(reason);
                }
            }

            if (error != null && !error.equals(EMPTY_STRING))
            {
                TextView mytv = (TextView) findViewById(R.id.txtErrMsg);
                if (mytv != null)
                {
                    mytv.setText(error);
                }
            }

            String link = b.getString(LOG_URL_KEY, null);
            if (link != null && !link.equals(EMPTY_STRING))
            {
                url = link;
                Button mybtn = (Button) findViewById(R.id.btnUrl);
                if (mybtn != null)
                {
                    mybtn.setVisibility(View.VISIBLE);
                }
            }

            // sendLog defaults to false, so the log is only forwarded when a caller sets it
            // explicitly.
            boolean sendLog = b.getBoolean(LOG_SEND_LOG_KEY, false);

            if (sendLog)
            {
                // If the log extra is absent, null is passed to logUncaughtException.
                String log = b.getString(LOG_LOG_KEY, null);
                GTGamingApplication.getLogger().logUncaughtException(log);
            }
        }
        catch (Exception e)
        {
            // Any failure while reading extras or filling views is logged at ERROR level instead
            // of crashing the error screen.
            GTGamingApplication.getLogger().log(Logger.Severity.ERROR, "Error handling error log", e);
        }
    }

}
