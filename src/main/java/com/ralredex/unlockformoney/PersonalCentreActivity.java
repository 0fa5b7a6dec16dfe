/*
 * Runs the personal-centre tab: a five-row icon-and-title menu plus a version check that runs off
 * the main thread. The click listener starts a screen for rows 0 to 3; for row 4 it tests the
 * network and then starts the update check. The check's worker thread parses the server's version
 * JSON into the activity's update fields, then posts NO_NEWVERSION or HAVE_NEWVERSION to
 * checkUpHandler. That handler shows a toast and, for a new version, passes the fields on to
 * UpdateVersionActivity. onResume closes the screen once the stored password is blank.
 */
package com.ralredex.unlockformoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.tools.Download;
import com.ralredex.unlockformoney.tools.IncomeUtil;
import com.ralredex.unlockformoney.tools.NetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
@SuppressLint("NewApi")
public class PersonalCentreActivity extends Activity {

	// 定义返回按钮和title
	private ImageView imgback;
	private TextView txtPersnTitle;
	private ListView lViPersonal;

	// 列表图片
	private int[] mListImage = new int[] { R.drawable.per_set,
			R.drawable.per_collect, R.drawable.per_mydownload,
			R.drawable.per_about_us, R.drawable.per_update };
	// 列表文字
	private String[] srtTitle = new String[] { "个人设置", "我的收藏", "我的下载", "关于我们",
			"检查更新" };
	// 版本更新常量
	protected static final int NO_NEWVERSION = 0;
	// 需要更新
	protected static final int HAVE_NEWVERSION = 1;
	// 下载更新
	protected static final int DOWN_UPDATE = 10;
	private final int MAX_PROGRESS = 100;
	// 显示对话框
	ProgressDialog progressDialog = null;

	private Handler handler = null;
	//更新信息
	// 新版本
	private String newVersion;
	// 更新描述
	private String upDesc;
	// 下载路径
	private String downUrl;
	// 名字
	private String appName;
	// 最小sdk
	private String minAndroidVersion;
	// 更新时间
	private String upTime;
	// 是否为必须更新
	private boolean isMust;
	// 定义checkUpdateHandler
	@SuppressLint("HandlerLeak")
	private Handler checkUpHandler = new Handler() {
		// Built during activity construction with no looper argument, so it runs on the main
		// thread and may show toasts and start activities; its messages come from the worker
		// thread in getNewestVision.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_NEWVERSION:
				// 输出提示信息，表示已经是最新版本
				Toast.makeText(getApplicationContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
				break;
			case HAVE_NEWVERSION:
				// 输出提示信息，表示检测到新的版本
				Toast.makeText(getApplicationContext(), "检测到新的版本", Toast.LENGTH_SHORT).show();
				// 跳转界面到更新界面
				Intent intentUpdate = new Intent(PersonalCentreActivity.this,
						UpdateVersionActivity.class);
				// The worker thread wrote these fields before it sent this message. Keys missing
				// from the JSON arrive as empty strings, and IsMust arrives as false.
				intentUpdate.putExtra("DownUrl", downUrl);
				intentUpdate.putExtra("AppName", appName);
				intentUpdate.putExtra("UpDesc", upDesc);
				intentUpdate.putExtra("MinAndroidVersion", minAndroidVersion);
				intentUpdate.putExtra("UpTime", upTime);
				intentUpdate.putExtra("IsMust", isMust);
				intentUpdate.putExtra("NewVersion", newVersion);
				startActivity(intentUpdate);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_centre);
		// 初始化
		initialize();
		// 标题
		txtPersnTitle = (TextView) findViewById(R.id.title_name);
		txtPersnTitle.setText(R.string.person_center);
		// 列表
		lViPersonal = (ListView) findViewById(R.id.listview_per);
		// 添加集合
		ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		// 循环，以图片和标题装入Map
		int lengh = mListImage.length;
		// srtTitle is indexed by mListImage's length, so both arrays must keep the same number of
		// entries (five here) or the loop throws.
		for (int i = 0; i < lengh; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", mListImage[i]);
			item.put("title", srtTitle[i]);
			mData.add(item);
		}
		// 设置适配器，添加数据到列表
		SimpleAdapter adapter = new SimpleAdapter(this, mData,
				R.layout.item_personal, new String[] { "image", "title" },
				new int[] { R.id.per_head_pic, R.id.txt_pertitle });
		Log.i("CHYS", "DFJ SLJFDSKJF--------------");
		lViPersonal.setAdapter(adapter);
		lViPersonal.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent;
				@SuppressWarnings("rawtypes")
				Class TargetClass = null;
				// Rows 0 to 3 only choose a target class; row 4 leaves TargetClass null, so no
				// screen is started for it below.
				switch (position) {
				case 0:
					TargetClass = PerSetActivity.class;
					break;
				case 1:
					TargetClass = AllCollectActivity.class;
					break;
				case 2:
					TargetClass = MyDownLoadActivity.class;
					break;
				case 3:
					TargetClass = AboutUsActivity.class;
					break;
				case 4:
					// With no connection the listener returns after the toast and no check starts;
					// exceptions from checkUp are printed and swallowed.
					if (!NetHelper.IsHaveInternet(getApplicationContext())) {
						Toast.makeText(getApplicationContext(),
								"您的网络好像有点问题", 1000).show();
						return;
					} else {
						try {
							checkUp();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				if (TargetClass != null) {
					// A WebViewActivity target would receive the "Forwhat" extra "aboutus"; the
					// classes chosen above start with no extras.
					if (TargetClass == WebViewActivity.class) {
						intent = new Intent(PersonalCentreActivity.this,
								TargetClass);
						intent.putExtra("Forwhat", "aboutus");
						startActivity(intent);
					} else {
						intent = new Intent(PersonalCentreActivity.this,
								TargetClass);
						startActivity(intent);
					}
				}
			}

			// 检测更新
			private void checkUp() throws Exception {

				// 联网取出版本号
				String newVision = getNewestVision();
				Log.i("GUO", "newVision:" + newVision);
			}

			private void refresh() {
			}

			/**
			 * 获取版本名称
			 */
			private String getVersionName() throws Exception {
				// Flag 0 asks for basic package info; versionName is the manifest's version name,
				// compared as a plain string with the server's VerName.
				PackageManager packageManager = getPackageManager();
				// getPackageName()是你当前类的包名，0代表是获取版本信息
				PackageInfo packInfo = packageManager.getPackageInfo(
						getPackageName(), 0);
				return packInfo.versionName;
			}

			/**
			 * 新版本
			 */
			private String getNewestVision() {
				
				SharedPreferences spUserInfo = getSharedPreferences("userInfo",
						MODE_PRIVATE);
				// The check runs only when a password is stored. An empty string also passes this
				// null test, while a missing key skips the check silently.
				String password = spUserInfo.getString("USER_PASSWORD", null);
				if (password!=null) {
					Thread newThread = new Thread(new Runnable() {// 开启子线程
								public void run() {
									try {
										// 调用方法取得版本内信息
												String newestVision = IncomeUtil
														.getNewestVersion(1);
								Log.i("Li","newestVision-----------" +newestVision);
							
							// If the response has no "Version" object or is not valid JSON, the
							// exception is caught below and no message is sent, so the user sees
							// nothing.
							JSONObject js = new JSONObject(newestVision);
							JSONObject version=(JSONObject) js.get("Version");
							
							newVersion =version.optString("VerName");
							downUrl = version.optString("DownUrl");
							appName = version.optString("AppName");
							upDesc = version.optString("UpDesc");
							minAndroidVersion = version.optString("oSVer");
							upTime = version.optString("UpDTime");
							isMust = version.optBoolean("MustUP");
							Log.i("GGG", "DownUrl:" + downUrl + "------appName"
									+ appName);
							String currentVision = getVersionName();
							Log.i("GUO", "currentVision:" + currentVision);
							// This is an exact string match. For example, installed "1.0" against
							// server "1.0.1" posts HAVE_NEWVERSION, and any difference, even an
							// empty server name, counts as new.
							if (currentVision.equals(newVersion)) {
								Message message = checkUpHandler
										.obtainMessage();
								message.what = NO_NEWVERSION;
								// 发送消息
								message.sendToTarget();
							} else {
								Log.i("GUO", "---------------------------");
								Message message = checkUpHandler
										.obtainMessage();
								message.what = HAVE_NEWVERSION;
								// 发送消息
								message.sendToTarget();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				newThread.start();// 启动子线程
								}
				// Returns at once, before the worker thread sets newVersion, so the caller gets
				// the value left by an earlier check, or null the first time.
				return newVersion;
			}

		});
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		// 返回按钮
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setVisibility(View.GONE);
	}

	// 显示窗口，提示用户更新
	protected void dialog() {
		// The dialog cannot be dismissed by back or by an outside touch. Confirming calls
		// Download.downloadapp with the downUrl and appName from the last version check.
		AlertDialog.Builder builder = new Builder(this);
		builder.setMessage("检测到有新的版本，是否现在更新？");
		builder.setTitle("提示");
		// 点击返回其他地方不取消
		builder.setCancelable(false);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String path = MyApplication.getDownLoadpath() + "kpzapp";
				Download picDownLoad = new Download();
				// 开启下载
				picDownLoad.downloadapp(downUrl, appName,PersonalCentreActivity.this);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 当在后台时被退回登录页
	protected void onResume() {
		// If log-out blanked USER_PASSWORD while this screen was in the background, the screen
		// finishes on return; with the "" default, a missing key also counts as logged out.
		SharedPreferences spToken = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String token = spToken.getString("USER_PASSWORD", "");
		if (token == null || token.equals("")) {
			finish();
		}
		super.onResume();
	}

}
