package com.calbeza.bet365App.parsers;

import com.calbeza.bet365App.model.entities.GTPromotionsPage;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365App.support.EntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link GTPromotionsPage} promotion page parser.
 * <br/>
 * <p>
 * The structure of the promotional page JSON is:
 * <code>
 * "PL":[{ ...pod... }]
 * </code>
 * </p>
 */
public final class PromotionsPageParser {

	final JSONObject _json;
	private final EntityFactory entityFactory;

	/**
	 * Instantiates a new GT promotion page parser.
	 *
	 * @param json          the json
	 * @param entityFactory
	 * @category initialising
	 */
	public PromotionsPageParser(final JSONObject json, EntityFactory entityFactory) {
		this._json = json;
		this.entityFactory = entityFactory;
	}

	/**
	 * Throws if PL is missing or any pod fails to parse. An empty PL gives null rather than an
	 * empty page.
	 */
	public final GTPromotionsPage parse() throws GTContentParserException {
		GTPromotionsPage promotionsPage = entityFactory.getPromotionsPageEntity();
		List<GTPromotionsPagePod> pods = new ArrayList<GTPromotionsPagePod>();

		try {

			JSONArray podArray = _json.getJSONArray("PL");
			int numberOfPods = podArray.length();

			// With no pods, the page entity is never saved.
			if (numberOfPods == 0) {
				promotionsPage = null;
			} else {

				for (int i = 0; i < numberOfPods; i++) {
					JSONObject currentPod = podArray.getJSONObject(i);

					PromotionsPagePodParser podParser = new PromotionsPagePodParser(currentPod, entityFactory);
					final GTPromotionsPagePod pod = podParser.parse();
					pods.add(pod);
				}

				// The page is saved only after every pod has parsed, and before bulkAddPods. A pod
				// that throws leaves this page unsaved.
				promotionsPage.save();
				promotionsPage.bulkAddPods(pods);
			}

		} catch (final JSONException e) {
			// Code 3 is the same error code PromotionsPagePodParser throws.
			throw new GTContentParserException(3, e.getMessage());
		}

		return promotionsPage;
	}
}
