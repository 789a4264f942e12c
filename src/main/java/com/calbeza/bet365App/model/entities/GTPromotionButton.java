/*
 * Persists a promotion button as an int type code, text and a JSON string of extra data. The
 * nested enum maps stored codes to button kinds and display names, getType converts the code back
 * on each call, and the extra data is parsed again from its string each time it is read.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class GTPromotionButton extends SugarRecord{
    public static final String ID_KEY = "ID";

    public enum GTPromotionButtonType {

        Join(0, "Join"),
        Deposit(1, "Deposit"),
        OptIn(2, "OptIn"),
        LaunchGame(3, "Launch Game"),
        LaunchApp(4, "Launch App"),
        OpenLink(5, "Launch Link"),
        LaunchLobby(6, "Launch Lobby"),
        LaunchGameWithToken(7, "Launch Game With Token"),
        LaunchExternalLink(8, "Launch External Link"),
        LaunchLinkInApp(9, "Launch Link In App"),
        None(99, "None");

        private final int value;
        private final String name;

        private GTPromotionButtonType(int val, String n) {
            value = val;
            name = n;
        }

        public final int getValue() {
            return value;
        }

        @Override
        public final String toString() {
            return name;
        }

        /**
         * Linear search over all constants; an unmatched code falls back to None, so getByValue(4)
         * gives LaunchApp while getByValue(42) gives None.
         */
        public static GTPromotionButtonType getByValue(int val) {
            for (GTPromotionButtonType t : values()) {
                if (t.getValue() == val) {
                    return t;
                }
            }

            return None;
        }
    }

    private int type;
    private String text;
    private String extraData;

    public GTPromotionButton() {
    }

    public GTPromotionButton(int type, String text, String extraData) {
        this.type = type;
        this.text = text;
        this.extraData = extraData;
    }

    public void setText(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType(GTPromotionButtonType type) {
        this.type = type.getValue();
    }

    /**
     * A null argument leaves the stored string unchanged rather than clearing it.
     */
    public void setExtraData(JSONObject extraData) {
        if(extraData != null){
            this.extraData = extraData.toString();
        }
    }

    public GTPromotionButtonType getType() {
        return GTPromotionButtonType.getByValue(type);
    }

    /**
     * Returns null when nothing is stored or when the string fails to parse, so callers only need
     * a null check.
     */
    public JSONObject getExtraData() {
        try {

            if(extraData != null){
                return new JSONObject(extraData);
            }

        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Yields null when there is no extra data or when the key lookup throws a JSONException.
     */
    public String getExtraDataString(String key) {
        JSONObject extraData = getExtraData();

        if(extraData != null) {
            try{
                return extraData.getString(key);
            }catch (JSONException e){

            }
        }

        return null;
    }

    public void gtDelete() {
        delete();
    }
}
