/*
 * Starts UnlockService when it is not already running, then routes the user based on the account
 * and password saved in the "userInfo" preferences. With no saved credentials it opens
 * ChooseResOrLog, and without a network it opens ContentActivity. Otherwise a worker thread calls
 * IncomeUtil.login, parses the JSON reply into the income fields and userId, and posts
 * LOGIN_SUCCESS or LOGIN_FAILED to MainloginHandler. The handler runs on the main thread and
 * either saves those fields back into the same preferences and opens ContentActivity, or sends the
 * user back to ChooseResOrLog.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.ralredex.unlockformoney.service.UnlockService;
import com.ralredex.unlockformoney.tools.IncomeUtil;
import com.ralredex.unlockformoney.tools.NetHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	protected static final int LOGIN_FAILED = 0;
	protected static final int LOGIN_SUCCESS = 1;
	public static int MSG_LOCK_SUCESS = 1;
	
	private SharedPreferences spUserInfo; 
	private float curIncome;
    private String mpreference;
	private float totalIncome;
	private float todayIncome;
	private int userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		/**
		 * 起动锁屏程序
		 */
		//如果服务没有运行，则启动主服务
		Boolean serviceStopped = !isServiceRunning(MainActivity.this, UnlockService.class.getName());
		// serviceStopped is only logged; the condition below queries the running services a second
		// time.
		Log.i("GRL", "bbb:"+serviceStopped);
		if (!isServiceRunning(MainActivity.this, UnlockService.class.getName())) {
			startService(new Intent(MainActivity.this,UnlockService.class));
		}
		/**
		 * 获取保存用户信息的sp对象
		 */
			spUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
			// Empty-string defaults make a missing key and a blank stored value fall into the same
			// branch below.
			final String strAccount = spUserInfo.getString("USER_ACCOUNT", "");
			final String strPassword = spUserInfo.getString("USER_PASSWORD", "");
			Log.i("CHYS", "strAccount:"+strAccount);
			if ("".equals(strAccount) || strAccount == null || "".equals(strPassword) || strPassword == null) {
/**
 * 如果检测到本地没记住密码，则跳转到登陆界面
 */
			
				Intent intent1 = new Intent(MainActivity.this, ChooseResOrLog.class);
				startActivity(intent1);
			
			} else {
				Log.i("CHYS", "检测到本地保存有账号和密码");
				/**
				 * 如果检测到本地记住密码，并且有网络的情况下，先登陆
				 */
				if (NetHelper.IsHaveInternet(getApplicationContext())) {
					
					/**
					 * 登陆逻辑
					 */
		final Runnable loginRunnable = new Runnable() {
		private String s;
			@Override
			public void run() {
				try {
					String result = IncomeUtil.login(strAccount, strPassword);
					Log.i("GUO", "登陆反回结果:"+result);
					if(result!=null){
						JSONObject obj = new JSONObject(result);
						userId =obj.getInt("id");
						// An id of -1 in the reply marks rejected credentials and leads to
						// LOGIN_FAILED after a half-second pause.
						if(-1!=userId){
							Log.i("CHYS", "进入登陆成功，发送message");
							 s = (String) obj.get("naem");
							 totalIncome= (float) obj.getDouble("CumulativeIncome");
							Log.i("GRL", "有保存密码的总收益："+totalIncome);
							 curIncome =(float)obj.getDouble("AfterBln");
							Log.i("GRL", "有保存密码的当前收益："+curIncome);
							 todayIncome =(float)obj.getDouble("TheDateIncome");
								Log.i("GRL", "有保存密码的今日收益："+todayIncome);
							mpreference = (String) obj.get("Preference");
							// All fields are assigned before the message is sent, so the handler
							// on the main thread reads the parsed values rather than stale ones.
							final  Message message = MainloginHandler.obtainMessage();
 							message.what = MainActivity.LOGIN_SUCCESS;
							message.sendToTarget();
						}else{
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							final  Message message = MainloginHandler.obtainMessage();
							message.what = MainActivity.LOGIN_FAILED;
							message.sendToTarget();
						}
					} else {
						// 连接不上服务器时同无网络，跳转到内容页
						startActivity(new Intent(MainActivity.this, ContentActivity.class));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply or a missing key such as "id" is treated like a rejected
					// login.
					MainloginHandler.obtainMessage(MainActivity.LOGIN_FAILED).sendToTarget();
				} 
			}
			
		};	
			new Thread(loginRunnable).start();
					
				} else {
					/**
					 * 无网络情况下，跳转到内容页
					 */
					Intent intent3 = new Intent(MainActivity.this,
							ContentActivity.class);
					startActivity(intent3);
				}
			}
	}

/**
 * 判断服务是否运行
 */
    private boolean isServiceRunning(MainActivity mainActivity, String string) {
    	boolean isRunning = false;
    	ActivityManager activityManager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	// Only the first 30 running services are inspected, so a matching service beyond that
    	// count yields false.
    	List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
    	if (!(serviceList.size()>0)) {
			return false;
		}
    	for (int i = 0; i < serviceList.size(); i++) {
			// Matches on the fully qualified class name passed in, here
			// UnlockService.class.getName().
			if (serviceList.get(i).service.getClassName().equals(string)==true) {
				isRunning = true;
				break;
			}
		}
    	return isRunning;
	}
    /**
     * Built as a field while the activity is constructed on the main thread, so both cases run on
     * the main Looper and can touch views and start activities.
     */
    private Handler MainloginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_FAILED:
				Toast.makeText(getApplicationContext(), "密码过期请重新输入",
						Toast.LENGTH_SHORT).show();
				final Intent loginIntent = new Intent(MainActivity.this, ChooseResOrLog.class);
				startActivity(loginIntent);
				finish();
				break;
			case LOGIN_SUCCESS:
				Toast.makeText(getApplicationContext(), R.string.login_success,
						Toast.LENGTH_SHORT).show();
				// 实例化SharedPreferences.Editor对象
				Editor editor = spUserInfo.edit();
				// 保存数据
				editor.putFloat("USER_CURINCOME", curIncome);
				editor.putFloat("USER_TOTALINCOME", totalIncome);
				editor.putFloat("USER_TODAYINCOME", todayIncome);
				editor.putString("USER_PREFERENCE", mpreference);
				editor.putInt("USER_ID", userId);
				Log.i("GUO", "curIncome:"+curIncome);
				Log.i("GUO", "totalIncome:"+totalIncome);
				Log.i("GUO", "todayIncome:"+todayIncome);
				// commit writes the values synchronously, before ContentActivity is started on the
				// next line.
				editor.commit();
				Intent intent4 = new Intent(MainActivity.this, ContentActivity.class);
				startActivity(intent4);
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause means going back from ChooseResOrLog or ContentActivity never
		// returns here; a new launch repeats the whole check.
		finish();
	}

}
