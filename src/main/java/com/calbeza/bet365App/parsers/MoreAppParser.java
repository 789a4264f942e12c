/*
 * Reads a more-apps entry with the required strings T, ST, IM, IC, D and S, and saves it as a
 * GTMoreApp. If a read fails, a partial entity with the fields read so far and a null URL is saved
 * before the error is rethrown. JSON errors are wrapped as GTContentParserException with code 3.
 */
package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTMoreApp;
import com.calbeza.bet365App.support.EntityFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class MoreAppParser {
    final JSONObject _json;
    private final EntityFactory entityFactory;

    public MoreAppParser(JSONObject json, EntityFactory entityFactory) {
        this._json = json;
        this.entityFactory = entityFactory;
    }

    public final GTMoreApp parse() throws GTContentParserException {
        try {
            String name = null;
            String subtitle = null;
            String image = null;
            String icon = null;
            String description = null;
            String url = null;

            try {
                name = this._json.getString("T");
                subtitle = this._json.getString("ST");
                image = this._json.getString("IM");
                icon = this._json.getString("IC");
                description = this._json.getString("D");
                url = this._json.getString("S");
            } catch (JSONException e) {
                GTContentParserException parseError = new GTContentParserException(3, e.getMessage());
                // S is read last, so url has not been set when a read fails, and passing null here
                // matches that state.
                this.entityFactory.getMoreApp(name, subtitle, image, icon, description, null).save();
                throw parseError;
            } catch (Throwable t) {
                this.entityFactory.getMoreApp(name, subtitle, image, icon, description, null).save();
                // Non-JSON throwables also save the partial app, then propagate unchanged.
                throw t;
            }
            GTMoreApp moreApp = this.entityFactory.getMoreApp(name, subtitle, image, icon, description, url);
            moreApp.save();
            return moreApp;
        } catch (Throwable undeclared) {
            // rethrow passes the Throwable on without wrapping it.
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
