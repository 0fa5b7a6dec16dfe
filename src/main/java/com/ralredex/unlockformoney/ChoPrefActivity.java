/*
 * Lets the user pick interest categories from a paged grid of icons, then sends the choice to the
 * server. On create it reads the saved choice from the userInfo preferences into prefchoosed. It
 * then starts a MyThread, which posts a message that makes MyHandler build the category list and
 * one GridView per page of nine inside the ScrollLayout. Icon and tick clicks in AppAdapter add or
 * remove names in prefchoosed and refresh the grid. The confirm button sends the string on a
 * worker thread, and ChoPreHandler acts on the reply on the UI thread.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.tools.IncomeUtil;
import com.ralredex.unlockformoney.view.PageControlView;
import com.ralredex.unlockformoney.view.ScrollLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类是个人偏好选择类
 * 
 * */
public class ChoPrefActivity extends Activity {

	private View imgback;
	private Button bntConfirm;
	private ScrollLayout mScrollLayout;

	private DataLoading dataLoad;

	private String pref;
	/**
	 * Float so that the page count division in MyHandler is done in floating point and can be
	 * rounded up.
	 */
	private static final float APP_PAGE_SIZE = 9.0f;
	protected static final int CHOOSE_FAILED = 0;
	protected static final int CHOOSE_SUCCESS = 1;
	private PageControlView pageControl;
	private Context mContext;
	TextView txtCentreTitle;
	TextView txtPrefchoosed;

	private SharedPreferences spUserInfo;
	public MyHandler myHandler;
	public int n = 0;

	/**
	 * Overwritten by initialize. From then on it holds the selection as "|" followed by each
	 * chosen name and its trailing "|", e.g. "|A|B|".
	 */
	String prefchoosed = "已选择:";
	List<Map> listPrefchoosed = new ArrayList<Map>();
	Map mapPrefchoosed = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cho_pref);
		initialize();
		mContext = this;
		dataLoad = new DataLoading();
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		// Created here on the UI thread, so messages posted from MyThread are handled on that
		// thread and may touch views.
		myHandler = new MyHandler(this, 1);
		MyThread thread = new MyThread();
		// The grid is built through myHandler rather than inline, so myHandler must be assigned
		// before this thread starts because run uses it.
		new Thread(thread).start();
		bntConfirm.setOnClickListener(new ConfirmListener());

	}

	private void initialize() {
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtCentreTitle = (TextView) findViewById(R.id.title_name);
		txtCentreTitle.setText(R.string.person_pref);
		txtPrefchoosed = (TextView) findViewById(R.id.txtPrefchoosed);
		txtPrefchoosed.setText("请点击下面图标选择您的偏好：");
		bntConfirm = (Button) findViewById(R.id.btn_confirm);
		spUserInfo = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);

		prefchoosed = spUserInfo.getString("USER_PREFERENCE", ""); // 如果没有则显示上次选择的
		// The leading "|" gives the form the click handlers keep: a stored "A|B|" becomes "|A|B|",
		// and nothing stored gives "|".
		prefchoosed = "|" + prefchoosed;
		Log.i("GRL", "从sharep里面获取的偏好：" + prefchoosed);

	}

	/**
	 * Shows one page of the category list. Each row's icon and tick both edit the activity-wide
	 * prefchoosed, so every page sees the same selection.
	 */
	public class AppAdapter extends BaseAdapter {

		ImageView view;
		private Context mContext;
		private PackageManager pm;
		private List<Map> mList;

		public static final int APP_PAGE_SIZE = 9;

		public AppAdapter(Context context, List<Map> list, int page) {
			mContext = context;
			pm = context.getPackageManager();
			mList = new ArrayList<Map>();

			// Copies only the slice for this page: page 1 takes indices 9 to 17, and a short last
			// page stops at list.size().
			int i = page * APP_PAGE_SIZE;
			int iEnd = i + APP_PAGE_SIZE;
			while (i < list.size() && i < iEnd) {
				mList.add(list.get(i));
				i++;
			}
		}

		public AppAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class AppItem {
			ImageView PrefIcon;
			public ImageView prefIconGou;
			TextView PrefName;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured as final so the click listeners below can look up this row's entry.
			final int posit = position;
			Map appInfo = mList.get(position);
			AppItem appItem = null;

			// Inflates the row and caches its views in the tag only when no recycled view is
			// given. The tick starts hidden and is then set from prefchoosed below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.app_item, null);
				appItem = new AppItem();

				appItem.PrefIcon = (ImageView) convertView
						.findViewById(R.id.imgdetail);
				appItem.prefIconGou = (ImageView) convertView
						.findViewById(R.id.imgdetail_gou);
				appItem.PrefName = (TextView) convertView
						.findViewById(R.id.tuaninfo);

				appItem.prefIconGou.setVisibility(View.GONE);
				convertView.setTag(appItem);
			} else {
				appItem = (AppItem) convertView.getTag();
			}
			appItem.PrefIcon.setImageResource(R.drawable.perf_gaoxiaoqipa);
			appItem.PrefIcon.setImageResource((Integer) (appInfo.get("image")));
			appItem.PrefName.setText(appInfo.get("name").toString());
			String prefName = appItem.PrefName.getText().toString();
			// 如果没有选择偏好就不显示对号，如果有选择偏好的话，就显示对号。
			if (prefchoosed.contains(appItem.PrefName.getText().toString())) {
				appItem.prefIconGou.setVisibility(View.VISIBLE);
			} else {
				appItem.prefIconGou.setVisibility(View.GONE);
			}
			final AppItem item = appItem;
			// Toggles this row's name: it removes the name with its "|" if present, otherwise
			// appends it, then derives pref from the new string.
			appItem.PrefIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String s = mList.get(posit).get("name").toString();

					if (prefchoosed.equals("")) { // 偏好为空
						prefchoosed = s + "|";
					} else if (prefchoosed.contains(s + "|")) { // 偏好中已有，如果选择，取消选择
						prefchoosed = prefchoosed.replace(s + "|", "");
					} else {
						// 用户偏好中没有该偏好，则增加该偏好。load
						prefchoosed = prefchoosed + s + "|";
					}
					// Drops the trailing "|", then the leading one, for the pref field. Example:
					// "|A|B|" gives "|A|B" and then "A|B"; "|" (nothing chosen) gives "".
					String sendprefchoosed = prefchoosed.substring(0,
							prefchoosed.length() - 1);

					Log.i("GRL", "sendprefchoosed:" + sendprefchoosed);
					pref = sendprefchoosed.isEmpty() ? "" : sendprefchoosed.substring(1,
							sendprefchoosed.length());
					item.prefIconGou.setVisibility(View.VISIBLE);
					// Rebinds every row from prefchoosed, so after a name is removed, the tick
					// shown just above is hidden again on redraw.
					notifyDataSetChanged();
				}
			});

			// The tick can only remove a name. Tapping it when the name is absent leaves
			// prefchoosed unchanged.
			appItem.prefIconGou.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String s = mList.get(posit).get("name").toString();

					if (prefchoosed.contains(s + "|")) {
						// 用户偏好中有按钮的偏好，则去除按钮上的偏好。load
						prefchoosed = prefchoosed.replace(s + "|", "");
					}

					String sendprefchoosed = prefchoosed.substring(0,
							prefchoosed.length() - 1);
					pref = sendprefchoosed.isEmpty() ? "" : sendprefchoosed.substring(1,
							sendprefchoosed.length());

					item.prefIconGou.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Receives MyThread's message on the UI thread and builds the grid pages. Only an rmsg of "1"
	 * has any effect.
	 */
	class MyHandler extends Handler {
		private ChoPrefActivity mContext;

		public MyHandler(Context conn, int flag) {
			mContext = (ChoPrefActivity) conn;
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bf = msg.getData();
			String rmsg = bf.getString("rmsg");
			if ("1".equals(rmsg)) {
				List<Map> list = new ArrayList<Map>();

				Map map0 = new HashMap();
				map0.put("image", R.drawable.perf_xinwenredian);
				map0.put("name", "热点新闻");
				list.add(map0);

				Map map1 = new HashMap();
				map1.put("image", R.drawable.perf_yuleitoutiao);
				map1.put("name", "娱乐头条");
				list.add(map1);

				Map map2 = new HashMap();
				map2.put("image", R.drawable.perf_shishangredian);
				map2.put("name", "时尚热点");
				list.add(map2);

				Map map3 = new HashMap();
				map3.put("image", R.drawable.perf_gaoxiaoqipa);
				map3.put("name", "搞笑奇葩");
				list.add(map3);

				Map map4 = new HashMap();
				map4.put("image", R.drawable.perf_chuangyiyishu);
				map4.put("name", "创意艺术");
				list.add(map4);

				Map map5 = new HashMap();
				map5.put("image", R.drawable.perf_dongmancaoliu);
				map5.put("name", "动漫潮流");
				list.add(map5);

				Map map6 = new HashMap();
				map6.put("image", R.drawable.perf_shechipinglei);
				map6.put("name", "奢侈品类");
				list.add(map6);

				Map map7 = new HashMap();
				map7.put("image", R.drawable.perf_tiyuzixun);
				map7.put("name", "体育资讯");
				list.add(map7);

				Map map8 = new HashMap();
				map8.put("image", R.drawable.perf_jiankangmeishi);
				map8.put("name", "健康资讯");
				list.add(map8);

				Map map9 = new HashMap();
				map9.put("image", R.drawable.perf_caijingzixun);
				map9.put("name", "财经资讯");
				list.add(map9);

				Map map10 = new HashMap();
				map10.put("image", R.drawable.perf_kejizixun);
				map10.put("name", "科技资讯");
				list.add(map10);

				Map map11 = new HashMap();
				map11.put("image", R.drawable.perf_wenhuazixun);
				map11.put("name", "文化资讯");
				list.add(map11);

				Map map12 = new HashMap();
				map12.put("image", R.drawable.perf_qichezixun);
				map12.put("name", "汽车资讯");
				list.add(map12);

				Map map13 = new HashMap();
				map13.put("image", R.drawable.perf_jiajushenghuo);
				map13.put("name", "家居生活");
				list.add(map13);

				Map map14 = new HashMap();
				map14.put("image", R.drawable.perf_jiaoyuzixun);
				map14.put("name", "教育资讯");
				list.add(map14);

				Map map15 = new HashMap();
				map15.put("image", R.drawable.perf_lvyouzixun);
				map15.put("name", "旅游资讯");
				list.add(map15);

				Map map16 = new HashMap();
				map16.put("image", R.drawable.perf_yidonghulianwang);
				map16.put("name", "移动互联网");
				list.add(map16);

				Map map17 = new HashMap();
				map17.put("image", R.drawable.perf_hangyeztbg);
				map17.put("name", "行业专题报告");
				list.add(map17);

				// Eighteen entries over 9.0f per page give 2.0, so two pages. Nineteen would give
				// 2.11, rounded up to 3.
				int pageNo = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
				for (int i = 0; i < pageNo; i++) {
					GridView appPage = new GridView(mContext);
					appPage.setAdapter(new AppAdapter(mContext, list, i));
					appPage.setNumColumns(3);
					// Each page becomes one child of the ScrollLayout, so its child count equals
					// the page count.
					mScrollLayout.addView(appPage);
				}
				pageControl = (PageControlView) findViewById(R.id.pageControl);
				pageControl.bindScrollViewGroup(mScrollLayout);
				// Bound after all pages are added, because DataLoading reads the child count when
				// it is bound.
				dataLoad.bindScrollViewGroup(mScrollLayout);

			}
		}
	}

	/**
	 * Remembers how many pages the ScrollLayout holds, so generatePageControl can tell when the
	 * last page is showing.
	 */
	class DataLoading {
		private int count;

		public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
			count = scrollViewGroup.getChildCount();
			scrollViewGroup
					.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {
						public void onScreenChange(int currentIndex) {
						}
					});
		}

		/**
		 * Starts another MyThread only for the last page: with count 2, currentIndex 1 triggers it
		 * and 0 does not.
		 */
		private void generatePageControl(int currentIndex) {
			if (count == currentIndex + 1) {
				MyThread thread = new MyThread();
				new Thread(thread).start();
			}
		}
	}

	/**
	 * Hands control back to the UI thread by posting a message with rmsg "1", which MyHandler
	 * checks before building the grid.
	 */
	class MyThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(00);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String msglist = "1";
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("rmsg", msglist);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		}

	}

	public class ConfirmListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			Log.i("GRL", "prefchoosed:" + prefchoosed);
			// Drops only the leading "|", so "|A|B|" is sent as "A|B|" and an empty choice "|" as
			// "".
			sendpref(prefchoosed.substring(1, prefchoosed.length()));

		}

		private void sendpref(final String pref) {
			// Runs the request off the UI thread. Results come back to ChoPreHandler as
			// CHOOSE_SUCCESS or CHOOSE_FAILED messages.
			Thread newThread = new Thread(new Runnable() {

				@Override
				public void run() {
					String returnMessage = null;
					try {
						Log.i("GUO", "11111111111111111111");
						String userAccount = spUserInfo.getString(
								"USER_ACCOUNT", null);
						String userpass = spUserInfo.getString("USER_PASSWORD",
								null);
						returnMessage = IncomeUtil.SendPref(userAccount, pref);
						Log.i("GRL", "PREF:" + pref);

						// A null reply posts no message, so the screen stays open with no toast.
						if (returnMessage != null) {
							JSONObject rMsg = new JSONObject(returnMessage);
							// Status 1 means success. Any other value, or a reply that does not
							// parse, counts as failure.
							int status = rMsg.getInt("status");
							Message message = ChoPreHandler.obtainMessage();
							switch (status) {
							case 1:
								Log.i("GUO", "设置偏好成功");
								message.what = CHOOSE_SUCCESS;
								SharedPreferences.Editor edit = spUserInfo
										.edit();
								// Saves the string in the form it was sent, with its trailing "|",
								// which initialize reads back next time.
								edit.putString("USER_PREFERENCE", pref);
								edit.commit();

								break;
							default:
								Log.i("GUO", "设置偏好失败");
								message.what = CHOOSE_FAILED;
								break;

							}
							message.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not JSON, or that lacks status, is reported as a
						// failure.
						ChoPreHandler.obtainMessage(CHOOSE_FAILED).sendToTarget();
					}

				}
			});
			newThread.start();

		}
	}

	/**
	 * Created with the activity on the UI thread, so its toasts and navigation run there.
	 */
	private Handler ChoPreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHOOSE_SUCCESS:
				Toast.makeText(getApplicationContext(),
						R.string.set_pref_success, Toast.LENGTH_SHORT).show();
				SharedPreferences spUserInfo = ChoPrefActivity.this
						.getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = spUserInfo.edit();
				// Stores the field pref, last set by an icon or tick click, under USER_PREF, a key
				// separate from the USER_PREFERENCE written by the worker thread.
				editor.putString("USER_PREF", pref);
				editor.commit();
				finish();
				break;
			case CHOOSE_FAILED:
				Toast.makeText(getApplicationContext(),
						R.string.set_pref_failed, Toast.LENGTH_SHORT).show();
				// On failure the user is sent on to ContentActivity instead of staying on this
				// screen.
				startActivity(new Intent(ChoPrefActivity.this,
						ContentActivity.class));
				finish();

				break;

			}
		}
	};

}
