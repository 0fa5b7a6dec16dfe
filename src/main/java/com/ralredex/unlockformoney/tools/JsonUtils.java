/*
 * Posts a JSON object as a UTF-8 string body using a fresh Apache HttpClient. Only a 200 response
 * returns its body; any other status or any exception returns null.
 */
package com.ralredex.unlockformoney.tools;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 以post方式向服务器发送json数据
 */
public class JsonUtils {

	/**
	 * @return 服务器返回的内容，请求失败时返回null
	 */
	public String postJson(JSONObject json, String url) {
		HttpClient hc = new DefaultHttpClient();
		try {
			HttpPost hp = new HttpPost(url);
			hp.setEntity(new StringEntity(json.toString(), "UTF-8"));
			HttpResponse hr = hc.execute(hp);
			if (hr.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(hr.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			Log.i("CHYS", "postJson失败：" + e.toString());
		} finally {
			// The connection manager is shut down on every path, including a successful return,
			// because finally runs after the body has been read.
			hc.getConnectionManager().shutdown();
		}
		return null;
	}
}
