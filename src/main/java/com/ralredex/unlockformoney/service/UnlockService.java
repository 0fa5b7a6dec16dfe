/*
 * Keeps a lock-screen activity in front and refreshes picture records from a server in the
 * background. When the screen turns off, a receiver disables the system keyguard and launches
 * UnlockScreenActivity. A worker thread, started in onCreate and stopped through the volatile
 * destroyed flag and an interrupt, trims the image folder, posts the user id to the server, parses
 * the JSON array into PictureBean objects, downloads and square-crops each image, then replaces
 * the database rows with the downloaded set. onDestroy asks for the service to start again, and
 * START_STICKY asks the system to recreate it.
 */
package com.ralredex.unlockformoney.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import com.ralredex.unlockformoney.BroadCastReceiver.BatteryReceiver;
import com.ralredex.unlockformoney.UnlockScreenActivity;
import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.bean.PictureBean;
import com.ralredex.unlockformoney.db.PicDatabaseUtil;
import com.ralredex.unlockformoney.tools.BitmapUtil;
import com.ralredex.unlockformoney.tools.Download;
import com.ralredex.unlockformoney.tools.FileSize;
import com.ralredex.unlockformoney.tools.JsonUtils;
import com.ralredex.unlockformoney.tools.NetHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnlockService extends Service {
	private Context mContext;
	/**
	 * Built in onCreate with FLAG_ACTIVITY_NEW_TASK, which an activity start from a service
	 * context requires.
	 */
	private Intent unlockIntent = null;
	private SharedPreferences spUserInfo;
	private PicDatabaseUtil picDatabaseutil;
	private String picInfoFromServer;
	/**
	 * One request body reused every round; put overwrites the same two keys each time.
	 */
	private JSONObject mlogin = new JSONObject();
	/**
	 * Shared between the worker loop and savaPicsInfoToSql, which clears it after each save.
	 */
	List<PictureBean> pictures = new ArrayList<PictureBean>();
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	private MyThread myThread;
	/**
	 * Volatile so the worker thread sees the write made in onDestroy on the main thread.
	 */
	private volatile boolean destroyed = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Matches the screen-on action but takes no action on it.
	 */
	private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
			}
		}
	};

	/**
	 * Registered in onCreate with a screen-off filter only.
	 */
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("CHYS","BroadcastReceiver-----------------");
			if (action.equals(Intent.ACTION_SCREEN_OFF)
					|| action.equals(Intent.ACTION_SCREEN_ON)) {
				// 获取keyguard service
				mKeyguardManager = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				// 获取keyguard lock
				mKeyguardLock = mKeyguardManager.newKeyguardLock("ralredex");
				// 解锁
				mKeyguardLock.disableKeyguard();
				// unlockIntent is set in onCreate before this receiver is registered, so it is
				// never null here.
				startActivity(unlockIntent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		Log.i("CHYS","service is starting --------");
		unlockIntent = new Intent(this, UnlockScreenActivity.class);
		unlockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		spUserInfo = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		picDatabaseutil = new PicDatabaseUtil(this);
		// 启动屏幕熄灭广播监听
		IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenOffReceiver, mScreenOffFilter);
		registerReceiver(mScreenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		myThread = new MyThread();
		myThread.start();
		// The time tick is delivered only to receivers registered at runtime, so it is registered
		// here and not in a manifest.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		BatteryReceiver receiver = new BatteryReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScreenOnReceiver);
		unregisterReceiver(mScreenOffReceiver);
		// 停止取图线程，重新创建的服务会另起一个
		destroyed = true;
		myThread.interrupt();
		// Requests a fresh instance of this service, which starts its own worker thread.
		Intent intent = new Intent(this, UnlockService.class);
		startService(intent);
		Intent intent1 = new Intent(this, UnlockScreenActivity.class);
		startService(intent1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it; the passed intent
		// is not used.
		return START_STICKY;
	}

	/**
	 * Worker loop that runs until the service is destroyed.
	 */
	public class MyThread extends Thread {
		@Override
		public void run() {
			while (!destroyed) {
				String imgfilepath = MyApplication.getDownLoadpath() + "img/";
				File f = new File(imgfilepath);
				try {
					long fsize = FileSize.getFolderSize(f);
					// When the size FileSize reports reaches 15, the whole image folder is cleared
					// before new downloads.
					if (fsize >= 15) {
						FileSize.deleteFolderFile(imgfilepath, true);
						Log.i("GGG", "文件夹大于10M了");
					}
					Log.i("GGG", "文件夹大小cccccc:" + fsize);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The inner loop polls about every 200 seconds while there is a network, and checks
				// it again after each round. Without one, the outer loop waits as long.
				Boolean isHavaInternet = NetHelper.IsHaveInternet(getApplicationContext());
				Log.i("CHYS","有网络吗："+isHavaInternet);
				while(isHavaInternet && !destroyed){
					Log.i("CHYS","-----------------有网---------------");
					// 获取服务器最新的图片信息
					String url;
					try {
						url = MyApplication.getURL() + MyApplication.getPicInfoAddress();
						JsonUtils jsonUtils = new JsonUtils();
						// With no USER_ID stored, the request is sent with MemId 0.
						int userId = spUserInfo.getInt("USER_ID", 0);
						Log.i("GRL", "userId:" + userId);
						
						spUserInfo.getString("USER_LOCATION", "");
						mlogin.put("Location", "12333");
						mlogin.put("MemId", userId);
						// 向服务器发送请求，并获取Json格式数据
						picInfoFromServer = jsonUtils.postJson(mlogin, url);
						Log.i("LI", "-----" + picInfoFromServer);
						try {
							// 解析json数据
							pictures = getPictures(picInfoFromServer);
							List<PictureBean> pics = savepics(pictures);
							savaPicsInfoToSql(pics);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Waits 200000 ms (200 s) after every round, whether it succeeded or not.
						Thread.sleep(200000);
					} catch (Exception e1) {

						e1.printStackTrace();
					}
					isHavaInternet = NetHelper.IsHaveInternet(getApplicationContext());
				}
				if (!isHavaInternet) {
					try {
						// An interrupt here is ignored; the outer while then checks destroyed.
						Thread.sleep(200000);
					} catch (InterruptedException e) {
					}
				}
			}
		}

		/**
		 * 解析服务器返回的图片信息
		 */
		private List<PictureBean> getPictures(String picInfoFromServer)
				throws JSONException {
			// Any missing key or wrong type in any element throws JSONException, so one bad
			// element drops the whole batch. The location field is filled from proType, and
			// creserved1 holds the element's index as text, for example "2" for the third element.
			List<PictureBean> pics = new ArrayList<PictureBean>();
			JSONArray myJsonArray = new JSONArray(picInfoFromServer);
			int jsonarrcount = myJsonArray.length();
			Log.i("RRR", "服务器获取到的图片数：" + myJsonArray.length());
			for (int i = 0; i < myJsonArray.length(); i++) {
				// 创建一个JSONObject对象
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				int Picid = myjObject.getInt("picid");
				int picTypeId = myjObject.getInt("picTypeId");
				String proType = myjObject.getString("proType");
				int merId = myjObject.getInt("merId");
				String proMode = myjObject.getString("proMode");
				String pathUrl = myjObject.getString("pathUrl");
				String logoUrl = myjObject.getString("logoUrl");
				String picName = myjObject.getString("picName");
				String appPath = myjObject.getString("appPath");
				String dtsUrl = myjObject.getString("dtsUrl");
				String remark = myjObject.getString("remark");
				int hits = myjObject.getInt("hits");
				String ValMethod = myjObject.getString("valMethod");
				String location = myjObject.getString("proType");
				String lslidePrice = String.valueOf(myjObject
						.getDouble("lslidePrice"));
				String rslidePrice = String.valueOf(myjObject
						.getDouble("rslidePrice"));
				String crowd = myjObject.getString("crowd");
				String proName = myjObject.getString("proName");
				String dtsImg = myjObject.getString("dtsImg");
				String reserved2 = myjObject.getString("reserved2");
				String reserved3 = null;
				int reserved4 = -1;
				String creserved1 = i + "";
				String creserved2 = null;
				String creserved3 = null;
				String creserved4 = null;
				PictureBean picture = new PictureBean(Picid, picTypeId,
						proType, merId, proMode, pathUrl, logoUrl, picName,
						appPath, dtsUrl, remark, hits, location, lslidePrice,
						rslidePrice, ValMethod, crowd, proName, dtsImg,
						reserved2, reserved3, reserved4, creserved1,
						creserved2, creserved3, creserved4);
				pics.add(picture);
			}
			return pics;
		}

		/**
		 * 下载图片
		 */
		private List<PictureBean> savepics(List<PictureBean> pictures) {
			// Keeps only items with a non-null path URL, a file name that stays inside the img
			// folder, and a download result other than -1; the rest are left out of the returned
			// list.
			List<PictureBean> pics = new ArrayList<PictureBean>();
			for (int i = 0; i < pictures.size(); i++) {
				Log.i("RUO", "正下载第" + i + "张图");
				PictureBean picture = pictures.get(i);
				if (picture != null) {
					String picurl = picture.getPathUrl();
					if (picurl != null) {
						String path = MyApplication.getDownLoadpath() + "img/";
						String picName = picture.getPicName();
						// Skips names that would resolve outside the image folder, such as one
						// starting with "../".
						if (!isInsideFolder(path, picName)) {
							continue;
						}
						Download picDownLoad = new Download();
						Log.i("GUO", "保存路径：" + path + picName);
						int downresult = picDownLoad
								.donwFile(picurl, path, picName);
						Log.i("GUO", "下载结果" + downresult + "保存路径：" + path
								+ picName);
						if (downresult != -1) {

							pics.add(pictures.get(i));
							// The downloaded file is decoded again, cropped to a centered square
							// with 180 as the size, and written back under the same name.
							Bitmap temp = BitmapUtil.centerSquareScaleBitmap(
									BitmapFactory
											.decodeFile(path + picName), 180);
							try {
								BitmapUtil.saveMyBitmap(path, picName, temp);
								Log.i("GGG", "11111111111");
							} catch (Exception eeeeeeeeeeeeeee) {
								Log.i("GGG",
										"Eeeeeeeeeeeeeee:"
												+ eeeeeeeeeeeeeee.toString());
								eeeeeeeeeeeeeee.printStackTrace();
							}
							Log.i("","");
						}
					}
				}
			}
			return pics;
		}

		/**
		 * Canonical paths resolve ".." and symbolic links before comparing. The separator is
		 * appended so a sibling with the same prefix does not pass: base "/data/img" with name
		 * "../img2/a" gives "/data/img2/a", which does not start with "/data/img/". A null, empty
		 * or "." name also returns false.
		 */
		private boolean isInsideFolder(String folder, String name) {
			if (name == null || name.length() == 0) {
				return false;
			}
			try {
				String base = new File(folder).getCanonicalPath();
				String target = new File(folder, name).getCanonicalPath();
				return target.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * 将图片信息保存到数据库
		 */
		private void savaPicsInfoToSql(List<PictureBean> pics) {
			// Old rows are deleted before the new ones are saved, so the table ends up holding
			// exactly the downloaded set, or nothing if that set is empty.
			picDatabaseutil.deleteAll();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e3) {
				e3.printStackTrace();
			}
			long dbCount = picDatabaseutil.getCount();
			Log.i("GRL", "bbbbbbbbbbbbbbb" + dbCount);
			// This logs the size of the full parsed list in the shared field, not the downloaded
			// subset.
			Log.i("CHYS", "需要保存的信息图片数量----------------：" + pictures.size());
			picDatabaseutil.saveAll(pics);
			int picsCount = pics.size();
			Log.i("GRL", "CCCCCCCCC" + picsCount);
			// Clears the shared list so the next round starts from an empty field.
			pictures.clear();
			dbCount = picDatabaseutil.getCount();
		}
	}
}
