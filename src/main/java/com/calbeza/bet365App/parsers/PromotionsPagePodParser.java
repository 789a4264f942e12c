package com.calbeza.bet365App.parsers;

import android.text.TextUtils;

import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365App.support.EntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the PODs from the promotions page into {@link GTPromotionsPagePod} objects. The POD structure is:
 * </p>
 * <code>
 * {
 * 		"ID": "<id>", (Optional)
 * 		"T": "Welcome Bonus",
 * 		"T2": "<subTitle>",
 * 		"ST": "<subTitlePrefix>",
 * 		"IM": "<imagePath>",
 * 		"MIL": "<imageLocation>",
 * 		"MIT": "<imageType>",
 * 		"P": [
 * 			"<paragraph>"
 * 		],
 * 		"TC": [
 * 			"<disclaimer>",
 *          "<term>",
 * 			"<term>"
 *      ],
 * 		"CTA": {(Optional)...}
 * }
 * </code>
 */
public final class PromotionsPagePodParser {

	private final EntityFactory entityFactory;
	final JSONObject _json;


	/**
	 * Instantiates a new GT promotion page POD parser.
	 *
	 * @param json          the json
	 * @param entityFactory
	 * @category initialising
	 */
	public PromotionsPagePodParser(final JSONObject json, EntityFactory entityFactory) {
		this._json = json;
		this.entityFactory = entityFactory;
	}

	/**
	 * ID and CTA are optional. Every other field is required, and a missing one throws
	 * GTContentParserException.
	 */
	public final GTPromotionsPagePod parse() throws GTContentParserException {
		String id = null;
		String title = null;
		String subTitle = null;
		String subTitlePrefix = null;
		String imagePath = null;
		String imageType = null;
		String imageLocation = null;
		String firstFullParagraph = "";
		String termsAndConditions = null;

		GTPromotionsPagePod pod = null;

		GTPromotionButton promotionButton = null;

		try {
			if (_json.has("ID")) {
				id = _json.getString("ID");
			}

			title = _json.getString("T");
			subTitle = _json.getString("T2");
			subTitlePrefix = _json.getString("ST");

			imagePath = _json.getString("IM");

			imageType = _json.getString("MIT");
			imageLocation = _json.getString("MIL");

			JSONArray paragraphJSONArray = _json.getJSONArray("P");

			final List<String> paragraphs = new ArrayList<String>();

			for (int i = 0; i < paragraphJSONArray.length(); i++) {
				paragraphs.add(paragraphJSONArray.getString(i));
			}

			// Paragraphs are separated by a blank line, e.g. ["A","B"] gives "A\n\nB". An empty P
			// array gives "".
			firstFullParagraph = TextUtils.join("\n\n", paragraphs);

			JSONArray termsAndConditionsJSONArray = _json.getJSONArray("TC");

			final List<String> termsAndConditionsParagraphs = new ArrayList<String>();

			for (int i = 0; i < termsAndConditionsJSONArray.length(); i++) {
				String tandC = termsAndConditionsJSONArray.getString(i);

				//first terms and conditions field does not have the line number prepended.
				if (i != 0) {
					// Numbering counts from the second entry, e.g. ["D","X","Y"] gives "D\n\n1.
					// X\n\n2. Y".
					tandC = i + ". " + tandC;
				}

				termsAndConditionsParagraphs.add(tandC);
			}

			termsAndConditions = TextUtils.join("\n\n", termsAndConditionsParagraphs);

			if (_json.has("CTA")) {
				final JSONObject ctaJSON = _json.getJSONObject("CTA");

				final PromotionButtonParser parser = new PromotionButtonParser(ctaJSON, entityFactory);

				// A CTA that fails to parse comes back null. The pod is still returned, just
				// without a button.
				promotionButton = parser.parse();
				if (promotionButton != null) {
					// The button is saved before it is attached to the pod.
					promotionButton.save();
				}
			}
		} catch (final JSONException e) {
			// Code 3 matches the code PromotionsPageParser throws.
			throw new GTContentParserException(3, e.getMessage());
		} finally {
			// The pod is created from whatever was parsed, even when parsing fails part way.
			pod = entityFactory.getPromotionsPagePodEntity(id, title, subTitle, subTitlePrefix, imagePath, imageType, imageLocation, firstFullParagraph, termsAndConditions);
			if (promotionButton != null) {
				pod.setActionButton(promotionButton);
			}
		}

		return pod;
	}
}
