/*
 * Client for the app's server endpoints. Each static method builds a JSONObject of request fields
 * and posts it with JsonUtils.postJson to MyApplication.getURL() joined with an endpoint path from
 * MyApplication. It returns the server's reply text unparsed. Nothing is cached or shared between
 * calls, and every request makes a fresh JsonUtils. Callers parse the reply themselves, as
 * CollectUtil does with getConllect, and any JSONException from building the body reaches the
 * caller.
 */
package com.ralredex.unlockformoney.tools;

import android.util.Log;

import com.ralredex.unlockformoney.bean.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeUtil {

	public static String sendIncome(int id, String TransType, Double TransAmt,
			String FundsType) throws JSONException {
		String Url = MyApplication.getURL() + MyApplication.getAddIncome();
		JsonUtils jsonUtils = new JsonUtils();
		JSONObject mlogin = new JSONObject();

		// Key names are case-sensitive and must match what each endpoint reads, so this request
		// sends lower-case id while the member requests below send MemId.
		mlogin.put("id", id);

		mlogin.put("TransType", TransType);

		mlogin.put("TransAmt", TransAmt);
		mlogin.put("FundsType", FundsType);
		String accountFromServer = jsonUtils.postJson(mlogin, Url);
		return accountFromServer;
	}

	/**
	 * The two getPerIncDaital overloads reach different endpoints: with a TransType they post to
	 * the income-detail path, without it to the today path.
	 */
	public static String getPerIncDaital(int memId, String TransType)
			throws JSONException {

		String Url = MyApplication.getURL() + MyApplication.getPerIncDetail();
		JsonUtils jsonUtils = new JsonUtils();
		JSONObject mlogin = new JSONObject();

		mlogin.put("MemId", memId);
		mlogin.put("TransType", TransType);

		String accountFromServer = jsonUtils.postJson(mlogin, Url);
		return accountFromServer;
	}

	public static String getPerIncDaital(int memId) throws JSONException {
		String Url = MyApplication.getURL() + MyApplication.getPerIncToday();
		JsonUtils jsonUtils = new JsonUtils();
		JSONObject mlogin = new JSONObject();

		mlogin.put("MemId", memId);

		String accountFromServer = jsonUtils.postJson(mlogin, Url);
		return accountFromServer;

	}

	public static String SendPref(String MemName, String Pref)
			throws JSONException {
		String Url = MyApplication.getURL() + MyApplication.getChoosePref();
		JsonUtils jsonUtils = new JsonUtils();
		JSONObject mlogin = new JSONObject();

		mlogin.put("MemName", MemName);

		mlogin.put("Preference", Pref);

		String accountFromServer = jsonUtils.postJson(mlogin, Url);
		return accountFromServer;
	}

	/**
	 * The reply is also logged under tag LI before it is returned.
	 */
	public static String getNewestVersion(int state) throws JSONException {

		String Url = MyApplication.getURL() + MyApplication.getNewestVersion();
		JsonUtils jsonUtils = new JsonUtils();
		JSONObject mlogin = new JSONObject();
		mlogin.put("state", state);
		String accountFromServer = jsonUtils.postJson(mlogin, Url);
		Log.i("LI", "accountFromServer--------" + accountFromServer);
		return accountFromServer;

	}

	/**
	 * Keys here are capitalised (ProName, PathUrl), while the list read back by CollectUtil uses
	 * proName and pathUrl.
	 */
	public static String Conllect(int MemId, String CollectionUrl,
			String CollectionType, String ProName, String PathUrl)
			throws JSONException {
		String Url = MyApplication.getURL() + MyApplication.getCollect();
		JsonUtils jsonUtils = new JsonUtils();
		JSONObject mlogin = new JSONObject();
		mlogin.put("MemId", MemId);
		mlogin.put("CollectionUrl", CollectionUrl);
		mlogin.put("CollectionType", CollectionType);
		mlogin.put("ProName", ProName);
		mlogin.put("PathUrl", PathUrl);
		Log.i("RUO", "crowd" + CollectionType);
		String accountFromServer = jsonUtils.postJson(mlogin, Url);
		return accountFromServer;

	}

	/**
	 * Returns the raw JSON array text that CollectUtil.getCollect parses into Collect objects.
	 */
	public static String getConllect(int MemId) throws JSONException {
		String Url = MyApplication.getURL() + MyApplication.getCollectList();
		JsonUtils jsonUtils = new JsonUtils();
		JSONObject mlogin = new JSONObject();
		mlogin.put("MemId", MemId);
		String accountFromServer = jsonUtils.postJson(mlogin, Url);
		return accountFromServer;

	}

	/**
	 * The account goes under name and the password under Pas.
	 */
	public static String login(String Account, String Password)
			throws JSONException {

		String Url = MyApplication.getURL() + MyApplication.getLoginAddress();
		JsonUtils jsonUtils = new JsonUtils();
		JSONObject mlogin = new JSONObject();
		mlogin.put("name", Account);
		mlogin.put("Pas", Password);

		String accountFromServer = jsonUtils.postJson(mlogin, Url);
		return accountFromServer;
	}

	public static String putCredit(int memId, 
			String TransactionType,
			int TradeCredit, String PrepaidAccount,
			float AccumulatedBalancess) throws JSONException {
		String Url = MyApplication.getURL()
				+ MyApplication.getChargePhoneOrQQ();
		JsonUtils jsonUtils = new JsonUtils();
		JSONObject mlogin = new JSONObject();
		mlogin.put("MemId", memId);
		mlogin.put("TransactionType", TransactionType);

		mlogin.put("TradeCredit", TradeCredit);
		mlogin.put("PrepaidAccount", PrepaidAccount);
		// The float is widened to double by JSONObject.put, which throws JSONException for NaN or
		// infinite values.
		mlogin.put("AccumulatedBalancess", AccumulatedBalancess);

		String accountFromServer = jsonUtils.postJson(mlogin, Url);
		return accountFromServer;
	}
}
