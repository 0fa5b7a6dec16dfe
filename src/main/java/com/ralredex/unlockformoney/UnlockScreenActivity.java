/*
 * Runs a lock screen whose background is a picture chosen from a local picture database, or from a
 * picture and drawable cached in MyApplication, with a live clock, the date and weekday, and left
 * and right slide prices. onCreate loads the background and copies the chosen picture's fields,
 * starts UnlockService if it is absent, starts LocateService, and starts the clock runnable. It
 * also passes mHandler to the slider layout. The handler credits the right slide price on a worker
 * thread, or opens the details screen with the picture's fields. Both paths finish this activity
 * and cache a random picture for the next showing, and income results come back as ADD_INCOME to
 * be stored in the "userInfo" preferences.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.bean.PictureBean;
import com.ralredex.unlockformoney.db.PicDatabaseUtil;
import com.ralredex.unlockformoney.service.LocateService;
import com.ralredex.unlockformoney.service.UnlockService;
import com.ralredex.unlockformoney.tools.BitMaptoDrawable;
import com.ralredex.unlockformoney.tools.FileUtils;
import com.ralredex.unlockformoney.tools.GestureUtils;
import com.ralredex.unlockformoney.tools.IncomeUtil;
import com.ralredex.unlockformoney.view.UnlockScreenRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlockScreenActivity extends Activity{
	private UnlockScreenRelativeLayout unlockLayout = null;
	RelativeLayout relativeLayout ;
	// 文字部件
	private TextView txtTime, txtDateWeek;
	private TextView txtLslidePrice, txtRslidePrice;
	private ImageView imgLeftdetail;
	//手势滑动事件
	private GestureDetector gestureDetector;
	/**
	 * Screen size from GestureUtils, set in setgestures and read by onFling.
	 */
	private GestureUtils.Screen screen;

	/**
	 * Message codes for the switch in mHandler, so they must stay distinct. REVIEW_TIME comes from
	 * updateThread and ADD_INCOME from the income thread; the first two are never sent within this
	 * class.
	 */
	private final int MSG_LOCK_SUCESS = 1;
	private final int INTENT_DETAILS = 2;
	private final int REVIEW_TIME = 3;
	private final int ADD_INCOME = 4;

	/**
	 * Shown until the first clock tick overwrites them.
	 */
	private String strTime = "00:00";
	private String strDateWeek = "1月1日星期1";
	/**
	 * These and the int fields below are copied from picture in setdata and forwarded as extras
	 * when INTENT_DETAILS is handled.
	 */
	private String proName;
	private String proType;
	private String location;
	private String logoUrl;
	private String remark;
	private String compileUrl;
	private String crowd;
	private String dtsUrl;
	private String dtsImg;
	private String lslidePrice;
	private String pathUrl;
	private String rslidePrice;
	private String proMode;
	private String reserved2;
	private String reserved3;
	private String valMethod;
	private String appPath;

	/**
	 * Written by the income worker thread and read on the main thread in ADD_INCOME; the message
	 * is sent only after all three are set.
	 */
	private float curIncome;
	private float totalIncome;
	private float todayIncome;
	private int hits;

	private int picId;
	private int picTypeId;
	private int merId;
	private String picName;
	private String creserved1;
	private String creserved2;
	private String creserved3;
	private String creserved4;
	private int reserved4;

	/**
	 * Set only when setBackground decodes a file itself, not on the cached-drawable path; onStop
	 * recycles it.
	 */
	private Bitmap bit;
	/**
	 * Stays null when nothing is cached and the database is empty, in which case setdata and
	 * setprice are skipped.
	 */
	PictureBean picture;
	List<PictureBean> pictures = new ArrayList<PictureBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activityunlockscreen);
		unlockLayout = (UnlockScreenRelativeLayout) findViewById(R.id.slider_layout);
		// Must run before setprice, which writes into these views.
		initViews();
		
		// setBackground also chooses picture, so it has to come before the null check below.
		setBackground();
		if (picture != null) {
			setdata();
			setprice();
		}
		// Avoids a second start when UnlockService is already listed as running; LocateService is
		// started on every creation.
		if(!isServiceRunning(this, UnlockService.class.getName()))
		{
			//启动service解锁服务
			startService(new Intent(UnlockScreenActivity.this, UnlockService.class));
		}
		//开启定位服务
		startService(new Intent(UnlockScreenActivity.this, LocateService.class));

		// 启动线程设定时间
		new Thread(updateThread).start();

		// The slider layout gets the same handler, so its messages reach handleMessage below.
		unlockLayout.setMainHandler(mHandler);
		setgestures();
	}
	private void setgestures(){
		gestureDetector = new GestureDetector(UnlockScreenActivity.this,
				onGestureListener);
		screen = GestureUtils.getScreenPix(UnlockScreenActivity.this);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	/**
	 * 页面开始
	 */
	@Override
	protected void onStart() {
		// onStop clears the background, so after a stop the drawable is null here and the
		// background is loaded again.
		Drawable d = relativeLayout.getBackground();
		if(d == null){
			setBackground();
		}
		super.onStart();
	}
	/**
	 * 页面停止 
	 */
	@Override
	protected void onStop() {
		// The background is detached before the bitmap is recycled, so the view no longer holds
		// it.
		releaseRelaView(relativeLayout);
		if(bit!=null&&!bit.isRecycled()){
			boolean recycled = bit.isRecycled();
			Log.e("CERR", "aaaaaaaa1:="+recycled);
			bit.recycle();
			Log.e("CERR", "aaaaaaaa2:="+bit.isRecycled());
		}
		Log.e("CERR", "---------onStop------------");
		super.onStop();
	}
	
	private void setdata() {
		// Fallback detail address built from the server base plus the picture id, for example id
		// 12 ends in "...InformViewAction.do?id=12".
		compileUrl = MyApplication.getURL()+"/WeMod_Mobile_HT/InformViewAction.do?id=";

		picId = picture.getPicId();
		picTypeId = picture.getPicTypeId();
		proType = picture.getProType();
		merId = picture.getMerId();
		proMode = picture.getProMode();
		pathUrl = picture.getPathUrl();
		logoUrl = picture.getLogoUrl();
		picName = picture.getProName();
		appPath = picture.getAppPath();
		dtsUrl = picture.getDtsUrl();
		if (dtsUrl == null || dtsUrl.equals("")) {
			dtsUrl = compileUrl + picId;
		}
		remark = picture.getRemark();
		hits = picture.getHits();
		location = picture.getLocation();
		lslidePrice = picture.getLslidePrice();
		rslidePrice = picture.getRslidePric();
		valMethod = picture.getValMethod();
		crowd = picture.getCrowd();
		proName = picture.getProName();
		dtsImg = picture.getDtsImg();

		reserved2 = picture.getReserved2();
		reserved3 = picture.getReserved3();
		reserved4 = picture.getReserved4();

		creserved1 = picture.getCreserved1();
		creserved2 = picture.getCreserved2();
		creserved3 = picture.getCreserved3();
		creserved4 = picture.getCreserved4();
		Log.i("", "");
	}

	private void setprice() {
		// The two valuation strings choose the left icon; any other value keeps the layout's
		// default.
		if (valMethod.equals("左键下载计价")) {
			imgLeftdetail.setBackgroundResource(R.drawable.left_download);
		}
		if (valMethod.equals("左键分享计价")) {
			imgLeftdetail.setBackgroundResource(R.drawable.left_share_icon);
		}
		// Prices are compared as text, so only the exact string "0.0" leaves the label unset;
		// "1.5" shows as "￥：1.5".
		if (!lslidePrice.equals(("0.0"))) {
			txtLslidePrice.setText("￥："+lslidePrice);
		}
		if (!rslidePrice.equals(("0.0"))) {
			txtRslidePrice.setText("￥："+rslidePrice);
		}
	}

	private void setBackground() {
		
		
		// Assigns the field that onStart and onStop rely on.
		relativeLayout = (RelativeLayout) findViewById(R.id.unlocks_screenid);
		picture = MyApplication.getScreenPicture();
		Drawable drawable =MyApplication.getScreenDewbacground();
		// Fast path: both values were cached by setcacheBackground after an earlier unlock; if
		// either one is missing, a fresh random row is loaded.
		if (picture != null&&drawable!=null) {
			Log.i("GRL", "--------缓存都在-----");
			relativeLayout
					.setBackgroundDrawable(drawable);
			Log.i("GRL", "-------drawable-缓存都在-----");

		} else {
			
			PicDatabaseUtil picDatabaseutil = new PicDatabaseUtil(
					UnlockScreenActivity.this);
			int m = pictures.size();
			long mm = picDatabaseutil.getCount();

			Log.i("GRL", "间接：" + m + "--"+"直接" + mm);
			if (mm != 0) {
				// Math.random() is below 1, so randNum lies in 0..mm-1; for example, with 5 rows
				// it is 0 to 4. It is passed to find as a string.
				int randNum = (int) (Math.random() * mm);
				String randStr = randNum + "";
				Log.i("GRL", "---------" + randStr);
				picture = picDatabaseutil.find(randStr);
				String picturename = picture.getPicName();
				Log.i("GRL", "-----------" + picturename);
				// The image is looked up under the download directory's "img/" folder; if the file
				// is absent, the background is left unchanged.
				if (picturename != null) {
					String pathsdcard =MyApplication.getDownLoadpath() + "img/";
					String path = pathsdcard + picturename;
					FileUtils fileUtils = new FileUtils();

					if (fileUtils.isFileExist(path)) {
						// Kept in bit so onStop can recycle it.
						bit = BitmapFactory.decodeFile(path);
						Drawable drawable1 = BitMaptoDrawable
								.convertBitmap2Drawable(bit);
						relativeLayout.setBackgroundDrawable(drawable1);
					}
				}

			}
		}

	}

	private class TextViewxi extends TextView{

		public TextViewxi(Context context) {
			super(context);
		}
	}
	/*
	 * view初始化
	 */
	private void initViews() {
		// 设置时间字体 Style
		txtTime = (TextView) findViewById(R.id.txt_time);
		// The font is loaded from assets on every creation.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/fzltxh.ttf");
		txtTime.setTypeface(typeface);
		
		//日期....
		txtDateWeek = (TextView) findViewById(R.id.txt_dateweek);
		txtLslidePrice = (TextView) findViewById(R.id.txt_Lslide_Price);
		txtRslidePrice = (TextView) findViewById(R.id.txt_Rslide_Price);
		imgLeftdetail = (ImageView) findViewById(R.id.left_detail);

	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are swallowed so the lock screen cannot be left that way; every other key
		// gets default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//判断服务是否开启
	public static boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)
				mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList
		= activityManager.getRunningServices(30);
		if (!(serviceList.size()>0)) {
			return false;
		}
		for (int i=0; i<serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)==true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	/**
	 * 内存优化 释放控件
	 * @param relativeLayout
	 */
	private void releaseRelaView(RelativeLayout relativeLayout){
		// Clearing the callback detaches the drawable from the view before the background is
		// removed.
		Drawable d = relativeLayout.getBackground();  
        if (d != null) {  
            d.setCallback(null);  
        }  
        relativeLayout.setBackgroundDrawable(null);  
        Log.e("CERR", "0-----");
	}
	/**
	 * 内存优化 释放控件
	 * @param imageview
	 */
	private void releaseImageView(ImageView imageview){
		Drawable d =imageview.getDrawable();
		if (d != null) {  
            d.setCallback(null);  
        }
		// Both the image and the background are cleared.
		imageview.setImageDrawable(null);
		imageview.setBackgroundDrawable(null);
	}
	
	protected void onResume() {
		Log.e("CERR", "---------onResume------------");
		super.onResume();
	}
	protected void onPause() {
		Log.e("CERR", "---------onPause------------");
		super.onPause();
	}
	
	protected void onDestroy() {
		Log.e("CERR", "---------onDestory------------");
		// 停止每秒更新时间的任务
		mHandler.removeCallbacks(updateThread);
		super.onDestroy();
	}
	protected void onRestart() {
		Log.e("CERR", "---------onRestart------------");
		super.onRestart();
	}
	
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			float x_limit = screen.widthPixels / 3;
			float y_limit = screen.heightPixels / 3;
			float x_abs = Math.abs(x);
			float y_abs = Math.abs(y);

			// Every fling is reported as consumed.
			return true;
		}

	};

	/**
	 * Chooses a random row, stores it in MyApplication, and decodes its file into the cached
	 * drawable; setBackground uses that pair on the next showing.
	 */
	private void setcacheBackground() {
		

		PicDatabaseUtil picDatabaseutil = new PicDatabaseUtil(
				UnlockScreenActivity.this);
		int m = pictures.size();
		long mm = picDatabaseutil.getCount();

		if (mm != 0) {
			int randNum = (int) (Math.random() * mm);
			String randStr = randNum + "";
			Log.i("GRL", "---------" + randStr);
			PictureBean picture = picDatabaseutil.find(randStr);
			// The picture is cached even when its file is missing; the drawable is then not
			// cached, so the fast path is not taken.
			MyApplication.setScreenPicture(picture);
			Drawable drawable = null;
			Log.i("GRL", "drawabledrawable:" + picture.toString());
			String picturename = picture.getPicName();
			if (picturename != null) {
				String pathsdcard =MyApplication.getDownLoadpath() + "img/";
				String path = pathsdcard + picturename;
				FileUtils fileUtils = new FileUtils();

				if (fileUtils.isFileExist(path)) {
					Bitmap bit1 = BitmapFactory.decodeFile(path);
					drawable = BitMaptoDrawable
							.convertBitmap2Drawable(bit1);
					MyApplication.setScreenDewbacground(drawable);
					Log.i("GRL", "drawabledrawable:" + drawable.toString());
				}
			}

		}
	}
private Runnable AnimationDrawableTask = new Runnable() {
	public void run() {
	}
};
private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		// Read for every message; it is final so the income thread can use it.
		final SharedPreferences spUserInfo = getSharedPreferences(
				"userInfo", Activity.MODE_PRIVATE);
		switch (msg.what) {
		case MSG_LOCK_SUCESS:
			try {
				// The income request runs off the main thread.
				Thread newThread = new Thread(new Runnable() {
					public void run() {
						try {
							// USER_ID defaults to 0; the password is only checked for being
							// non-null.
							int userId = spUserInfo.getInt("USER_ID", 0);
							String userPassword = spUserInfo.getString("USER_PASSWORD", null);
							String transType = getResources().getString(R.string.onclick_income);
							Log.i("GUO", "relidePrice:"+rslidePrice);
							// A missing or "0.0" right price sends no request and shows no toast.
							if(rslidePrice==null||rslidePrice.equals("0.0"))
							{
								return;
							}
							Double TransAmt = Double.valueOf(rslidePrice);
							String fundsType = "收入";
							String result = IncomeUtil.sendIncome(userId, transType, TransAmt, fundsType);
							if (result != null && userPassword != null) {
								//处理流信息
								try {
									JSONObject obj = new JSONObject(result);
									int status = obj.getInt("status");
									// Only status 1 updates the three totals, read from the JSON
									// keys below.
									if (1==status) {
										Log.i("CHYS","进入登陆成功，发送message");
										totalIncome = (float)obj.getDouble("CumulativeIncome");
				                    	curIncome = (float)obj.getDouble("AfterBln");
				                    	todayIncome = (float)obj.getDouble("TheDateIncome");
				                    	// The totals are handed back to the main thread, where the
				                    	// preferences are written and the toast is shown.
				                    	Message message = mHandler.obtainMessage();
				    					message.what = ADD_INCOME;
				    					message.sendToTarget();
									}
									} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				newThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// finish does not wait for the income thread; ADD_INCOME is still delivered to this
			// handler later.
			UnlockScreenActivity.this.finish();
			System.gc();
			// Prepares the background for the next time the lock screen appears.
			setcacheBackground();
			
			System.gc();
			
			break;
		case INTENT_DETAILS:
			Intent intent = new Intent(UnlockScreenActivity.this,
					DetailsActivtiy.class);
			intent.putExtra("PicId", picId);
			intent.putExtra("PicTypeId", picTypeId);
			intent.putExtra("ProType", proType);
			intent.putExtra("MerId", merId);
			intent.putExtra("ProMode", proMode);
			intent.putExtra("PathUrl", pathUrl);
			intent.putExtra("LogoUrl", logoUrl);
			intent.putExtra("PicName", picName);
			intent.putExtra("AppPath", appPath);
			intent.putExtra("DtsUrl", dtsUrl);
			intent.putExtra("Remark", remark);
			intent.putExtra("Hits", hits);
			intent.putExtra("Location", location);
			intent.putExtra("LslidePrice", lslidePrice);
			intent.putExtra("RslidePrice", rslidePrice);
			intent.putExtra("ValMethod", valMethod);
			intent.putExtra("Crowd", crowd);
			intent.putExtra("ProName", proName);
			intent.putExtra("DtsImg", dtsImg);
			intent.putExtra("Reserved2", reserved2);
			intent.putExtra("Reserved3", reserved3);
			intent.putExtra("Reserved4", reserved4);
			// IsFirstOpen is always true from this path.
			intent.putExtra("IsFirstOpen", true);
			// This activity finishes right after, and no onActivityResult is defined here.
			startActivityForResult(intent, 1);
		
			UnlockScreenActivity.this.finish();
			setcacheBackground();
			
			System.gc();
			break;
		case REVIEW_TIME:
			// Runs on the main thread, so the views are only touched there.
			txtTime.setText(strTime);
			txtDateWeek.setText(strDateWeek);
			break;
		case ADD_INCOME:
			SharedPreferences.Editor editor = spUserInfo.edit();
			editor.putFloat("USER_CURINCOME", curIncome);
			editor.putFloat("USER_TOTALINCOME", totalIncome);
			editor.putFloat("USER_TODAYINCOME", todayIncome);
			// commit writes the three values synchronously before the toast.
			editor.commit();
			// The toast shows the rslidePrice text, such as "获得收益1.5元".
			Toast.makeText(getApplicationContext(), "获得收益"+rslidePrice+"元", Toast.LENGTH_SHORT).show();
			break;
		}
	}
};

// 线程 更新系统时间

Runnable updateThread = new Runnable() {
	@Override
	public void run() {
		// Re-posts itself first; from the second run on it executes on the main thread through
		// mHandler.
		mHandler.postDelayed(updateThread, 1000);
		Date date = new Date();

		// A 24-hour time such as "09:05", and a date such as "03月07日".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM月dd日");
	
		String sys_time = dateFormat.format(date);
		String sys_date = dateFormat2.format(date);
	

		// Calendar numbers days from 1 for Sunday to 7 for Saturday, mapped here to the Chinese
		// weekday characters.
		String sys_week = String.valueOf(Calendar.getInstance().get(
				Calendar.DAY_OF_WEEK));

		if ("1".equals(sys_week)) {
			sys_week = "天";
		} else if ("2".equals(sys_week)) {
			sys_week = "一";
		} else if ("3".equals(sys_week)) {
			sys_week = "二";
		} else if ("4".equals(sys_week)) {
			sys_week = "三";
		} else if ("5".equals(sys_week)) {
			sys_week = "四";
		} else if ("6".equals(sys_week)) {
			sys_week = "五";
		} else if ("7".equals(sys_week)) {
			sys_week = "六";
		}
		sys_week = "星期" + sys_week;

		strTime = sys_time;
		// For example "03月07日" plus "星期四" gives "03月07日星期四".
		strDateWeek = sys_date + sys_week;

		// The REVIEW_TIME case copies both strings into the views.
		Message message = mHandler.obtainMessage();
		message.what = REVIEW_TIME;
		message.sendToTarget();
	}
};
}
