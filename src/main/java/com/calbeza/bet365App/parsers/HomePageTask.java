/*
 * Runs HomePageParser on a background thread through AsyncTask and reports to a single
 * HomePageListener. doInBackground stores either the parsed page or the caught exception.
 * onPostExecute runs on the main thread and picks the error or success callback from that stored
 * state.
 */
package com.calbeza.bet365App.parsers;

import android.os.AsyncTask;

import com.calbeza.bet365App.model.entities.GTHomePage;
import com.calbeza.bet365App.support.EntityFactory;

import org.json.JSONObject;

/**
 * Runs home page parsing on a background thread
 */
public final class HomePageTask extends AsyncTask<JSONObject, Integer, String> {
    private final JSONObject _json;
    private final EntityFactory entityFactory;
    private GTHomePage homePage;
    private GTContentParserException exceptionToThrow;
    /**
     * Must be set through setListener before the task completes, since onPostExecute calls it
     * without a null check.
     */
    private HomePageListener listener;

    public HomePageTask(JSONObject json, EntityFactory entityFactory) {
        _json = json;
        this.entityFactory = entityFactory;
    }

    /**
     * execute may be called only once per task instance.
     */
    public final void buildHomePage() {
        execute(_json);
    }

    @Override
    protected final String doInBackground(JSONObject... params) {
        for (JSONObject json : params) {
            HomePageParser parser = new HomePageParser(json, entityFactory);
            try {
                homePage = parser.parse();
            } catch (GTContentParserException exception) {
                exceptionToThrow = exception;
            }
        }
        return null;
    }

    /**
     * Null until a parse completes successfully, and it stays null after a failure.
     */
    public final GTHomePage getHomePage() {
        return homePage;
    }

    @Override
    protected final void onPostExecute(String result) {
        if (exceptionToThrow != null) {
            listener.contentParseError(exceptionToThrow);
        } else {
            listener.parsedHomePage();
        }
    }

    public final void setListener(HomePageListener listener) {
        this.listener = listener;
    }
}
