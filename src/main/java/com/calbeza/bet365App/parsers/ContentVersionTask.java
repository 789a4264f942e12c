/*
 * Runs ContentVersionParser off the main thread through AsyncTask and reports the outcome to every
 * registered ContentParseListener. buildContentVersion passes the stored JSON to execute.
 * doInBackground keeps either the parsed entity or the parse exception in fields. onPostExecute
 * runs on the main thread and reads those fields to choose which callback each listener gets.
 */
package com.calbeza.bet365App.parsers;

import android.os.AsyncTask;

import com.calbeza.bet365App.model.entities.GTContentVersion;
import com.calbeza.bet365App.support.EntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs Content Version parsing on a background thread
 */
public final class ContentVersionTask extends AsyncTask<JSONObject, Integer, String> {
    private final JSONObject _json;
    private final EntityFactory entityFactory;
    private final List<ContentParseListener> listeners = new ArrayList<>();
    private GTContentVersion contentVersion;
    private GTContentParserException exceptionToThrow;

    public ContentVersionTask(JSONObject json, EntityFactory entityFactory) {
        _json = json;
        this.entityFactory = entityFactory;
    }

    /**
     * Listeners must be added before the task finishes, because onPostExecute walks the list only
     * once.
     */
    public final void addListener(ContentParseListener listener) {
        listeners.add(listener);
    }

    /**
     * An AsyncTask instance can be executed only once, so a second call on the same task throws.
     */
    public final void buildContentVersion() {
        execute(_json);
    }

    @Override
    protected final String doInBackground(JSONObject... params) {
        // With several inputs the last successful parse is kept, and a single failure is enough
        // for every listener to get the error callback.
        for (JSONObject json : params) {
            ContentVersionParser parser = new ContentVersionParser(json, entityFactory);
            try {
                contentVersion = parser.parse();
            } catch (GTContentParserException exception) {
                exceptionToThrow = exception;
            }
        }
        return null;
    }

    /**
     * Null until doInBackground has parsed successfully.
     */
    public final GTContentVersion getContentVersion() {
        return contentVersion;
    }

    @Override
    protected final void onPostExecute(String result) {
        for (ContentParseListener listener : listeners) {
            if (exceptionToThrow != null) {
                listener.contentParseError(exceptionToThrow);
            } else {
                listener.parsedContent();
            }
        }
    }
}
