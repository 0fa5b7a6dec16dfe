/*
 * Builds the main screen as four tabs (income, market, task, personal), each an embedded activity
 * run through the ActivityGroup's local activity manager, and keeps every tab's icon and title
 * color in step with the selected tab. On create it reads the installed version name and, when a
 * network is present and a password is stored, fetches the newest version on a worker thread. If
 * the two names differ, the worker posts SHOW_DIALOG to Contenthandler so the prompt runs on the
 * main thread. Confirming the prompt hands the fetched update fields to UpdateVersionActivity.
 */
package com.ralredex.unlockformoney;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralredex.unlockformoney.tools.DensityUtil;
import com.ralredex.unlockformoney.tools.IncomeUtil;
import com.ralredex.unlockformoney.tools.NetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends ActivityGroup implements OnTabChangeListener
{
	TabHost tabHost;
	TabWidget tabWidget;
	Intent intentMarket;
	Intent intentIncome;
	Intent intentTask;
	Intent intentPersonal;
	/**
	 * These update fields are written by the worker thread in getNewestVision and read later by
	 * Contenthandler and dialog() on the main thread.
	 */
	private String newVersion;
	private String CurrentVision;
	private String downUrl;
	private String appName;
	private String upDesc;
	private String minAndroidVersion;
	private String upTime;
	private String isMust;
	private SharedPreferences spUserInfo;
	/**
	 * Only SHOW_DIALOG is ever sent or handled.
	 */
	protected static final int SHOW_DIALOG=0;
	protected static final int GET_UNDATAINFO_ERROR = 1;
	protected static final int DOWN_ERROR=2;
    private int mCurSelectTabIndex = 0;
    private final int INIT_SELECT	=	0;
    private final int DELAY_TIME	=	500;
	public List<ImageView> imageList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_content);
		try
		{
			// If the lookup throws, CurrentVision stays null, and any fetched version then
			// compares as different.
			CurrentVision =getVersionName();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	    Log.i("LI", "当前版本号:"+CurrentVision);
	    
	    if(NetHelper.IsHaveInternet(getApplicationContext()))
	    {
	    	getNewestVision();
	    }
		
		// Must run before the tabs are built, because setContent uses these intents and
		// Contenthandler reads spUserInfo.
		intentInitialize();
		tabHost = (TabHost) findViewById(R.id.tabhost);

		tabHost.setup();

		// This overload, with the local activity manager, is what lets intents serve as tab
		// content inside an ActivityGroup.
		tabHost.setup(getLocalActivityManager());
		tabWidget = tabHost.getTabWidget();
		tabWidget.setStripEnabled(false);
		TabSpec tabSpec = tabHost.newTabSpec("income");
		tabSpec.setIndicator("收益详情", null);
		tabSpec.setContent(intentIncome);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("market");
		tabSpec.setIndicator("虚拟商城", null);
		tabSpec.setContent(intentMarket);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("task");
		tabSpec.setIndicator("赚钱任务", null);
		tabSpec.setContent(intentTask);
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("personal");
		tabSpec.setIndicator("个人中心", null);
		tabSpec.setContent(intentPersonal);
		tabHost.addTab(tabSpec);
		tabWidget.getChildAt(0).setBackgroundResource(R.drawable.wedgewrith);
		tabHost.setCurrentTab(0);
		// Child indexes follow the addTab order (0 income, 1 market, 2 task, 3 personal), and
		// getbackdraw relies on that order.
		for (int tabIndex = 0; tabIndex < tabWidget
				.getChildCount(); tabIndex++)
		{
			tabWidget.getChildAt(tabIndex).setBackgroundResource(
					R.drawable.wedgewrith);// 选项卡背景色
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(tabIndex)
					.findViewById(android.R.id.title);
			// Tab 0 is current at this point, so it alone gets the highlight color and the rest
			// get grey.
			if (tabIndex == 0)
			{
				tv.setTextColor(0xFF4EBBDC);

			} else
			{
				tv.setTextColor(0xFF808080);

			}

			ImageView Iv = (ImageView) tabHost.getTabWidget().getChildAt(tabIndex)
					.findViewById(android.R.id.icon);
			// Passing false selects the "after" drawable, which marks the selected tab; true gives
			// the "before" drawable for the others.
			if (tabIndex == 0)
			{
				Iv.setBackgroundResource(getbackdraw(tabIndex, false));
			} else
			{
				Iv.setBackgroundResource(getbackdraw(tabIndex, true));
			}
			// Converts 30dp to pixels so the icons are the same physical size on every screen
			// density.
			Iv.getLayoutParams().height=DensityUtil.dip2px(getApplicationContext(), 30);
			Iv.getLayoutParams().width=DensityUtil.dip2px(getApplicationContext(), 30);
		}
		
		 updateTab(tabHost);
		
	
		// This anonymous listener is the one that runs; the activity's own onTabChanged is never
		// registered.
		tabHost.setOnTabChangedListener(new OnTabChangeListener()
		{
			
			@Override
			public void onTabChanged(String tabId)
			{
				for (int tabIndex = 0; tabIndex < tabWidget
						.getChildCount(); tabIndex++)
				{
					tabWidget.getChildAt(tabIndex);
					TextView tv = (TextView) tabHost.getTabWidget()
							.getChildAt(tabIndex).findViewById(android.R.id.title);
					ImageView Iv = (ImageView) tabHost.getTabWidget()
							.getChildAt(tabIndex).findViewById(android.R.id.icon);
					// Every tab is restyled on each change, so the old selection is cleared
					// without tracking which tab it was.
					if (tabHost.getCurrentTab() == tabIndex)
					{
						Iv.setBackgroundResource(getbackdraw(tabIndex, false));
						tv.setTextColor(0xFF4EBBDC);

					} else
					{
						Iv.setBackgroundResource(getbackdraw(tabIndex, true));
						tv.setTextColor(0xFF808080);

					}
				}
			}
		});
	}

	/**
	 * Maps a tab index to its icon; any index other than 0 to 2 falls through to the personal
	 * icons, e.g. getbackdraw(2, true) gives tabhost_icon_taskbefore.
	 */
	private int getbackdraw(int i, boolean isbefore)
	{
		int drawable = 0;
		if (i == 0)
		{
			if (isbefore)
			{
				drawable = R.drawable.tabhost_icon_incomebefore;
			} else
			{
				drawable = R.drawable.tabhost_icon_incomeafter;
			}
		} else if (1 == i)
		{
			if (isbefore)
			{
				drawable = R.drawable.tabhost_icon__marketbefore;
			} else
			{
				drawable = R.drawable.tabhost_icon_marketafter;
			}
		} else if (2 == i)
		{
			if (isbefore)
			{
				drawable = R.drawable.tabhost_icon_taskbefore;
			} else
			{
				drawable = R.drawable.tabhost_icon_taskafter;
			}
		} else
		{
			if(isbefore)
			{
				drawable = R.drawable.tabhost_icon_personbefore;
			}else
			{
				drawable = R.drawable.tabhost_icon_personafter;
			}
		}
		return drawable;
	}

	private void updateTab(final TabHost tabHost)
	{

	}


	/**
	 * Always returns null. The check starts only when a password is stored, which
	 * CreatePasswordActivity saves after a successful registration.
	 */
	private String getNewestVision()
	{
		SharedPreferences spUserInfo=getSharedPreferences("userInfo", MODE_PRIVATE);
		 spUserInfo.getString("USER_ACCOUNT", null);
		 String strPassword=spUserInfo.getString("USER_PASSWORD", null);
		 if(strPassword!=null)
		 {
     	Thread newThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The reply is expected to be JSON with a "Version" object; any fetch or parse
					// failure is caught and only printed, so no dialog appears.
					String newestVisions = IncomeUtil.getNewestVersion(1);
			        Log.i("Li","newestVision-----------"+newestVisions);
		
					JSONObject jo = new JSONObject(newestVisions);
					 JSONObject js = (JSONObject) jo.get("Version");
						newVersion=js.optString("VerName");
						downUrl = js.optString("DownUrl");
						appName = js.optString("AppName");
						upDesc = js.optString("UpDesc");
						minAndroidVersion = js.optString("oSVer");
						upTime = js.optString("UpDTime");
						isMust = js.optString("MustUP");
				Log.i("isMust", "isMust" + isMust);
						
				// This is plain string inequality, not an ordering: "1.2" against "1.10" differs,
				// and so does a server version older than the installed one.
				if(!newVersion.equals(CurrentVision)) 
				{
					// The fields above are assigned before this send, so the handler sees them
					// once the message is dispatched.
					sendMsg(SHOW_DIALOG);
				}
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
		});
     	newThread.start();
		 }
		return null;
	}
	
	/**
	 * Reads versionName for this package from the PackageManager; a failed lookup throws to the
	 * caller.
	 */
	private String getVersionName() throws Exception
	{
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	private void intentInitialize()
	{	
		intentIncome = new Intent(this, IncomeActivity.class);
		intentMarket = new Intent(this, MarketVirtualActivity.class);
		intentTask = new Intent(this, ProfitableTaskActivity.class);
		intentPersonal = new Intent(this, PersonalCentreActivity.class);
		spUserInfo=getSharedPreferences("userInfo", MODE_PRIVATE);
	}

	@Override
	public void onTabChanged(String tabId)
	{

	}

	/**
	 * Hands the file to the system package installer through a VIEW intent with the APK MIME type.
	 */
	protected void installApk(File file)
	{		
		Intent intent = new Intent();
		 intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		
	}

	
	/**
	 * mkdir creates only the last path segment and its result is ignored, so the returned File may
	 * not exist.
	 */
	public File creatSDDir(String dirName)
	{
		File dir = new File(dirName);
		dir.mkdir();// 创建文件夹
		return dir;
	}
	
	/**
	 * Created on the main thread during field initialization, so its messages run on the UI thread
	 * even when sent from the worker.
	 */
	Handler Contenthandler = new Handler()
    { //创建消息处理器对象
        public void handleMessage(Message msg)
        { //在此方法中处理消息
            super.handleMessage(msg);
            switch (msg.what)
			{ 
			case SHOW_DIALOG:
				// 页面已关闭则不再提示
				if (isFinishing()) break;
				// The counter defaults to 1 and cycles through 1 to 4: 1 shows and stores 2; 2 and
				// 3 stay silent; 4 becomes 5, which resets to 1. The prompt therefore appears on
				// every fourth check, unless MustUP is "1", which shows it every time while the
				// counter still advances.
				int updatenumber=spUserInfo.getInt("UPDATE_NUMBER", 1);
				if(isMust.equals("1")||updatenumber==1)
				{
					dialog();
				}
				updatenumber++;
				if(updatenumber==5)
				{
					updatenumber=1;
				}
				SharedPreferences.Editor editor=spUserInfo.edit();
				editor.putInt("UPDATE_NUMBER", updatenumber);
				editor.commit();
				break;

			}
        }
    };
	
	protected void dialog()
	{  
		  AlertDialog.Builder builder = new AlertDialog.Builder(ContentActivity.this);  
		  builder.setMessage("检测到有新的版本，是否现在更新？");  
		  builder.setTitle("提示");  
		  // Not cancelable, so the back key cannot dismiss it and one of the two buttons must be
		  // chosen.
		  builder.setCancelable(false);
		  builder.setPositiveButton("确认",  
		    new android.content.DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int which) {  
		    	 dialog.dismiss();    

		        
		    	 Intent intent=new Intent(ContentActivity.this,UpdateVersionActivity.class);
			     intent.putExtra("DownUrl", downUrl);
		    	 intent.putExtra("AppName", appName);
		    	 intent.putExtra("UpDesc", upDesc);
		    	 intent.putExtra("MinAndroidVersion", minAndroidVersion);
		    	 intent.putExtra("UpTime", upTime);
		    	 intent.putExtra("IsMust", isMust);
		    	 intent.putExtra("NewVersion", newVersion);
		    	 startActivity(intent);
		    	 // For a required update this activity finishes, so the tabs are not left behind
		    	 // the update screen.
		    	 if(isMust.endsWith("1"))
		    	 {
		    		 ContentActivity.this.finish();
		    	 }

		     }  
		    });  
		  builder.setNegativeButton("取消",  
		    new android.content.DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int which) {  
		      dialog.dismiss();  
		      // Declining a required update closes this activity.
		      if(isMust.equals("1"))
		      {
		    	  ContentActivity.this.finish();
		      }
		     }  
		    });  
		  builder.create().show();  
		 } 
	
	/**
	 * Can be called from the worker thread, because Contenthandler dispatches on the main thread
	 * where it was created.
	 */
	private void sendMsg(int flag)
	{
		Message msg = new Message();
		msg.what = flag;
		Contenthandler.sendMessage(msg);
		
	}

}
