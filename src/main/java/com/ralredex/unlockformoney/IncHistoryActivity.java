/*
 * Lists the three income categories and opens IncHisIncDataActivity for the one tapped, passing
 * its title as the "IncomeStyle" extra. onCreate first wires the back button through initialize,
 * then sets the title and fills the list from srtTitle with a SimpleAdapter.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收益历史页面
 * 收益历史包括：分享收益，邀请收益，任务收益
 */

public class IncHistoryActivity extends Activity {
	/**
	 * Typed as View because only a click listener is attached; the cast from findViewById still
	 * requires an ImageView in the layout.
	 */
	private View imgback;
	ListView lViIncHistory;
	TextView txtCentreTitle;
	/**
	 * The click handler indexes this array by row position, so it must match the adapter rows one
	 * to one.
	 */
	private String srtTitle[] = new String[]{"分享收益","邀请收益","任务收益"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inc_history);
		initialize();
		//中间标题
		txtCentreTitle=(TextView) findViewById(R.id.title_name);
		txtCentreTitle.setText(R.string.inc_history);
		lViIncHistory=(ListView) findViewById(R.id.income_history_list);
		// One single-key map per title; the adapter binds "title" into R.id.income_style.
		ArrayList<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
		int lengh=srtTitle.length;
		for (int i = 0; i < lengh; i++) {
			Map<String,Object> item=new HashMap<String,Object>();
			item.put("title", srtTitle[i]);
			mData.add(item);
		}
		SimpleAdapter adapter = new SimpleAdapter(this,mData,R.layout.item_one_string,  
				new String[] {"title"},  
				new int[] {R.id.income_style});  
		
		
		Log.i("CHYS", "DFJ SLJFDSKJF--------------");
		lViIncHistory.setAdapter(adapter);
		
		lViIncHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Position maps straight to srtTitle; position 2 sends "任务收益", which the next
				// screen shows as its title and sends as the category.
				String incomeStyle=srtTitle[position].toString();
				Log.i("LI", "incomeStyle"+incomeStyle);
				Intent intent=new Intent(IncHistoryActivity.this,IncHisIncDataActivity.class);
				intent.putExtra("IncomeStyle", incomeStyle);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		// Back only finishes this screen.
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
