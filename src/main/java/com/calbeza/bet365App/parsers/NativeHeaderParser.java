/*
 * Builds a GTNativeHeader from the PL array, parsing each element into a GTPromotionsPagePod. The
 * pods are collected first. The header is saved only after every pod has parsed, and then the pods
 * are added in bulk.
 */
package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTNativeHeader;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365App.support.EntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeHeaderParser {
    final JSONObject _json;
    private final EntityFactory entityFactory;

    public NativeHeaderParser(JSONObject json, EntityFactory entityFactory) {
        this._json = json;
        this.entityFactory = entityFactory;
    }

    public final GTNativeHeader parse() throws GTContentParserException {
        GTNativeHeader header = this.entityFactory.getNativeHeaderEntity();
        List<GTPromotionsPagePod> pods = new ArrayList<>();
        try {
            JSONArray jsonModules = this._json.getJSONArray("PL");
            int count = jsonModules.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = jsonModules.getJSONObject(i);
                PromotionsPagePodParser promotionsPagePodParser = new PromotionsPagePodParser(obj, entityFactory);
                GTPromotionsPagePod pod = promotionsPagePodParser.parse();
                pods.add(pod);
            }
        } catch (JSONException e) {
            // On failure the header obtained from EntityFactory is not saved here, and the pods
            // parsed before the bad one are not attached.
            throw new GTContentParserException(3, e.getMessage());
        }

        // Saved before bulkAddPods is called. An empty PL array still yields a saved header with
        // no pods.
        header.save();
        header.bulkAddPods(pods);
        return header;
    }
}
