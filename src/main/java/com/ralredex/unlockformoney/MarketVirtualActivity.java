/*
 * Shows a grid of market entries with the user's stored balance, and opens a screen or a web page
 * for the tapped entry. onCreate calls initialize first to find the views and show the balance. It
 * then calls run, which builds one map per entry from the two parallel arrays and binds them to
 * the grid through a SimpleAdapter. ItemClickListener turns a grid position into that entry's
 * action, so its cases must follow the order of the arrays.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 虚拟商城GridView展示
 * 
 */

public class MarketVirtualActivity extends Activity {

	/**
	 * Parallel to marcketString: index i of both arrays describes the same grid cell, and both
	 * must keep the order ItemClickListener switches on.
	 */
	int[] marcketImage = { R.drawable.market_phone_charge,
			R.drawable.market_game, R.drawable.market_plane_ticket,
			R.drawable.market_hotal, R.drawable.market_dzdp,
			R.drawable.market_just_wait };
	String[] marcketString = { "话费充值", "Q币充值", "机票", "酒店", "吃喝玩乐", "请期待" };

	TextView txtMarketTitle, txtcurrentIncome;
	ImageView imgback;
	GridView marcketGridView;
	Calendar calendar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_virtual_market);
		this.initialize();
		this.run();
	}

	private void run() {
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// The loop runs over marcketString's length, so marcketImage must have at least as many
		// entries or the indexing throws.
		for (int i = 0; i < marcketString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", marcketImage[i]);
			map.put("ItemText", marcketString[i]);
			lstImageItem.add(map);
		}
		// The from-keys and to-ids pair up by index: "ItemImage" puts the drawable id into
		// R.id.ItemImage and "ItemText" puts the label into R.id.ItemText.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.item_visit, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });

		marcketGridView.setAdapter(saImageItems);
		marcketGridView.setOnItemClickListener(new ItemClickListener());
	}

	private void initialize() {
		txtMarketTitle = (TextView) this.findViewById(R.id.title_name);
		txtMarketTitle.setText("虚拟商城");
		imgback = (ImageView) this.findViewById(R.id.button_back);
		imgback.setVisibility(View.GONE);
		txtcurrentIncome = (TextView) this.findViewById(R.id.txt_balance);
		// The balance comes from the private "userInfo" preferences and defaults to 0 when none is
		// stored. Float concatenation shows that default as "0.0", and a stored 12.5 as "12.5"
		// between the currency sign plus tab and the unit.
		float curIncome = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getFloat("USER_CURINCOME", 0.00F);
		txtcurrentIncome.setText("￥\t" + curIncome + "元");
		marcketGridView = (GridView) this.findViewById(R.id.marcket_gridView);
		// A selector of color 0 is fully transparent, so pressed cells show no highlight.
		marcketGridView.setSelector(new ColorDrawable(0));
	}

	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 0 and 1 open screens in this app. Positions 2 to 4 hand a web address to
			// whichever app handles ACTION_VIEW; startActivity throws ActivityNotFoundException if
			// none can. Position 5, the last cell, falls to default and does nothing.
			switch (position) {
			case 0: // 话费充值
				startActivity(new Intent(MarketVirtualActivity.this,
						MarcketPhoneChargeActivity.class));
				break;
			case 1: // Q币充值
				startActivity(new Intent(MarketVirtualActivity.this,
						MarcketGameActivity.class));
				break;
			case 2: // 机票
				String flightUrl = "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://m.ctrip.com/webapp/flight/";
				Intent intent = new Intent();
				intent.setData(Uri.parse(flightUrl));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
				break;
			case 3: // 酒店
				String hotelUrl = "http://u.ctrip.com/union/CtripRedirect.aspx?TypeID=2&Allianceid=YOUR_ALLIANCE_ID&sid=YOUR_SID&OUID=&jumpUrl=http://m.ctrip.com/webapp/hotel/";
				Intent hotelIntent = new Intent();
				hotelIntent.setData(Uri.parse(hotelUrl));
				hotelIntent.setAction(Intent.ACTION_VIEW);
				startActivity(hotelIntent);
				break;
			case 4: // 吃喝玩乐
				String dianpingUrl = "http://lite.m.dianping.com/LLVjrnKVJO";
				Intent dianpingIntent = new Intent();
				dianpingIntent.setData(Uri.parse(dianpingUrl));
				dianpingIntent.setAction(Intent.ACTION_VIEW);
				startActivity(dianpingIntent);
				break;

			default:
				break;
			}

		}

	}

}
