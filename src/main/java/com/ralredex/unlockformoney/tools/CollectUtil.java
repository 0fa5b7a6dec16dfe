/*
 * Turns a member's saved collection list from the server into Collect objects. It asks
 * IncomeUtil.getConllect for the raw JSON text, parses it as an array, and copies each element's
 * fields into a new Collect, keeping array order.
 */
package com.ralredex.unlockformoney.tools;

import com.ralredex.unlockformoney.bean.Collect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectUtil {
	public static List<Collect> getCollect(int MemId) {

		List<Collect> Collects = new ArrayList<Collect>();
		try {
			String collectList = IncomeUtil.getConllect(MemId);
			JSONArray myJsonArray = new JSONArray(collectList);
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				int memId = myjObject.getInt("memId");
				int id = myjObject.getInt("id");
				// JSON keys and constructor slots do not line up by name: collectionUrl holds the
				// picture address, proName the name, and pathUrl becomes the collection's link.
				String collectionPicUrl = myjObject.getString("collectionUrl");
				String collectionName = myjObject.getString("proName");
				String collectionUrl = myjObject.getString("pathUrl");
				String collectionType = myjObject.getString("collectionType");
				String collectionTime = myjObject.getString("collectionTime");
				Collect collect = new Collect(memId, id, collectionPicUrl,
						collectionName, collectionUrl, collectionType,
						collectionTime);
				Collects.add(collect);
			}

			// An empty server array yields an empty list, not null.
			return Collects;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any JSONException ends here, whether it came from building the request or from parsing
		// the reply, so callers must tell null (failure) apart from an empty list (no items).
		return null;

	}

}
