/*
 * Fetches the notice list from the server and shows it, opening WebViewActivity for the notice
 * tapped. onCreate builds the progress dialog and list in initailise, posts START_GET_DAGA so the
 * dialog appears, starts the worker thread in run(), and then prepares the cache directory. The
 * worker posts a JSON request, parses "NoticeList" into appnotices and reports success or failure
 * to the handler. On success the handler installs a new NoticeAdapter over appnotices and the
 * cache directory.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.adapter.NoticeAdapter;
import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.bean.Notice;
import com.ralredex.unlockformoney.tools.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncNoticeActivity extends Activity {

	protected static final int START_GET_DAGA = 0;
	protected static final int GET_DATA_FAILED = 2;
	protected static final int GET_DATA_SUCCESS = 1;
	private ImageView imgback;// 返回按钮
	private ListView listNotices;// 公告列表
	private ProgressDialog progressDialog = null;
	/**
	 * Replaced as a whole by the worker thread; the click listener reads it by row position.
	 */
	private List<Notice> appnotices = new ArrayList<Notice>();
	private NoticeAdapter adapter;
	/**
	 * Directory handed to NoticeAdapter.
	 */
	private File cache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inc_notice);
		initailise();
		// The message is queued rather than handled at once, so the dialog shows only after
		// onCreate returns.
		Message message = IncNoticeHandler.obtainMessage();
		message.what = START_GET_DAGA;
		message.sendToTarget();
		run();
		// Both onCreate and the handler run on the main thread, so cache is assigned before any
		// handler message, including GET_DATA_SUCCESS, can be processed.
		cache=new File(MyApplication.getDownLoadpath()+"cache/","cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
	}

	/**
	 * An ordinary method despite its name; it only starts the fetch on a new thread and returns.
	 */
	private void run() {
		/**
		 * 网络中获取公告列表
		 */
		Runnable runNotice = new Runnable() {
			@Override
			public void run() {
				try {
					String url = MyApplication.getURL() + MyApplication.getNotice();
					JSONObject mlogin = new JSONObject();
					JsonUtils jsonUtils = new JsonUtils();
					// The request body is {"status": 1}.
					mlogin.put("status", 1);
					Log.i("GRL", "dtsUrl:" + url);
					String noticesFromServer = jsonUtils.postJson(mlogin, url);
					// A null or empty reply reports failure. Both outcomes cancel the progress
					// dialog.
					if (!((noticesFromServer == null) || noticesFromServer.equals(""))) {
						// getAppNotices catches its own parse errors and returns whatever it read,
						// so an unreadable reply still ends here as success with an empty or
						// partial list.
						appnotices = getAppNotices(noticesFromServer);
						Message message = IncNoticeHandler.obtainMessage();
						message.what = GET_DATA_SUCCESS;
						message.sendToTarget();
					} else {
						Message message = IncNoticeHandler.obtainMessage();
						message.what = GET_DATA_FAILED;
						message.sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message message = IncNoticeHandler.obtainMessage();
					message.what = GET_DATA_FAILED;
					message.sendToTarget();
				}
			}
		};
		new Thread(runNotice).start();
	}

	private List<Notice> getAppNotices(String noticeFromServer) {
		Log.i("GRL", "noticeFromServer:" + noticeFromServer);
		List<Notice> notices = new ArrayList<Notice>();
		try {
			Log.i("GRL", "-0-0-0-0-0-0-0-0-");
			JSONObject myjsonObject = new JSONObject(noticeFromServer);
			// The cast requires "NoticeList" to be a JSON array.
			JSONArray myJsonArray  = (JSONArray) myjsonObject.get("NoticeList");
			int count=myJsonArray.length();
			// Each entry needs all four string keys; the first missing key throws and ends the
			// loop, keeping the notices already added.
			for (int i = 0; i < count; i++) {
				JSONObject myjObject=myJsonArray.getJSONObject(i);
				String noticeTitle = myjObject.getString("noticeTitle");
				String noticeUrl = myjObject.getString("noticeUrl");
				String noticeTitleimagUrl = myjObject.getString("noticeTitleimagUrl");
				String noticeTime = myjObject.getString("noticeTime");
				Notice notice = new Notice(noticeTitle, noticeUrl, noticeTitleimagUrl, noticeTime);
				notices.add(notice);
			}
			return notices;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, returning the notices parsed before it.
		return notices;
	}

	/**
	 * 消息处理器
	 */
	private Handler IncNoticeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_GET_DAGA:
				// The dialog exists by now because initailise runs before the message is posted.
				progressDialog.show();
				break;
			case GET_DATA_SUCCESS:
				// Both outcomes cancel the dialog shown by START_GET_DAGA.
				progressDialog.cancel();
				refreshNoticeList();
				break;
			case GET_DATA_FAILED:
				progressDialog.cancel();
				Toast.makeText(IncNoticeActivity.this, "获取数据失败", 1000).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 初始化
	 */
	private void initailise() {
		// 结束当前页
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txtCentreTitle = (TextView) findViewById(R.id.title_name);
		txtCentreTitle.setText("公告列表");
		// 进度条
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载数据");

		// 设置ListView的分隔符
		listNotices = (ListView) findViewById(R.id.list_notice);
		// A null divider removes the separator lines between rows.
		listNotices.setDivider(null);

		// 为ListNotice设置点击监听器
		listNotices.setOnItemClickListener(new ListNoticeClickListener());

		// adapter is still null here, so the list stays empty until refreshNoticeList installs a
		// real adapter.
		listNotices.setAdapter(adapter);

	}

	/**
	 * 设置显示公告列表
	 */
	private void refreshNoticeList() {
		// A fresh adapter is built on every success, using the current appnotices and cache.
		adapter = new NoticeAdapter(IncNoticeActivity.this, appnotices, R.layout.item_notices,cache);
		listNotices.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		Log.i("GRL", "--------------------------------11111111111111111");
	}

	/**
	 * 公告列表项点击事件
	 * 
	 */
	public class ListNoticeClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Log.i("GGG", "position"+(position-1));
			// Position indexes appnotices directly, in the order getAppNotices read from
			// "NoticeList".
			String noticeTime=appnotices.get(position).getNoticeTime();
			String noticeTitle=appnotices.get(position).getNoticeTitle();
			String noticeTitleImageUrl=appnotices.get(position).getNoticeTitleimagUrl();
			String noticeUrl=appnotices.get(position).getNoticeUrl();
			Intent intent=new Intent(IncNoticeActivity.this,WebViewActivity.class);
			intent.putExtra("NoticeTime", noticeTime);
			intent.putExtra("NoticeTitle", noticeTitle);
			intent.putExtra("NoticeTitleImageUrl", noticeTitleImageUrl);
			intent.putExtra("NoticeUrl", noticeUrl);
			// Passes the four notice fields plus a fixed "Forwhat" value to WebViewActivity.
			intent.putExtra("Forwhat", "thenewestgonggao");
			startActivity(intent);
		}
	}

	


}
