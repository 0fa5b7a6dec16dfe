/*
 * Lists the stored browsing history and opens the detail screen for a tapped entry. initialize
 * loads every entry through ScanHistoryDbUtil.findAll into scanHistorypictures. run then hands
 * that list to a ScanHistoryAdapter and attaches ScanHisListItemListener, which indexes the same
 * list by the tapped position.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredex.unlockformoney.adapter.ScanHistoryAdapter;
import com.ralredex.unlockformoney.bean.PictureBean;
import com.ralredex.unlockformoney.db.ScanHistoryDbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多->浏览历史
 */
public class MoreScanHistoryActivity extends Activity {
	private TextView txtMarketTitle;
	private ImageView imgback;
	private ListView listScanHistory;
	private ScanHistoryDbUtil scanHistoryDbUtil;
	/**
	 * findAll replaces this initial empty list. run must therefore come after initialize, so that
	 * the adapter receives the loaded list and not this one.
	 */
	private List<PictureBean> scanHistorypictures = new ArrayList<PictureBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_scan_history);
		this.initialize();
		this.run();
	}

	
	private void run() {
		ScanHistoryAdapter adapter = new ScanHistoryAdapter(this,
				scanHistorypictures, R.layout.item_scanhistory);
		listScanHistory.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listScanHistory.setOnItemClickListener(new ScanHisListItemListener());
	}


	private void initialize() {
		txtMarketTitle = (TextView) this.findViewById(R.id.title_name);
		txtMarketTitle.setText("浏览历史");
		imgback = (ImageView) this.findViewById(R.id.button_back);
		listScanHistory = (ListView) this.findViewById(R.id.list_scan_history1);
		
		// The database is read on the UI thread during onCreate, before the list is shown.
		scanHistoryDbUtil = new ScanHistoryDbUtil(this);
		scanHistorypictures = scanHistoryDbUtil.findAll();
		Log.i("GGG", "scanHistorypictures.SIZE::::::" + scanHistorypictures.size());
	}
	
	

	public class ScanHisListItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position maps straight into scanHistorypictures because the adapter was built on
			// that same list.
			String dtsUrl = scanHistorypictures.get(position).getDtsUrl(); // 获取图片的详情页地址

			// 向DetailsActivtiy传递图片的详情页URL
			Intent intent = new Intent(MoreScanHistoryActivity.this,
					DetailsActivtiy.class);
			// Only DtsUrl carries a value; every other extra is sent as an empty string.
			intent.putExtra("LslidePrice", "");
			intent.putExtra("LogoUrl", "");
			intent.putExtra("DtsUrl", dtsUrl);
			intent.putExtra("AppPath", "");
			intent.putExtra("ValMethod", "");
			intent.putExtra("Crowd", "");
			intent.putExtra("ProName", "");
			intent.putExtra("DtsImg", "");
			intent.putExtra("PathUrl", "");
			intent.putExtra("PicId", "");

			// This screen finishes right after starting the detail screen, so going back from
			// details does not return here.
			startActivityForResult(intent, 1);
			MoreScanHistoryActivity.this.finish();
		}

	}

}
