/*
 * Presents an invite screen whose grid of six share targets sends an invitation link through
 * social platforms. While the layout is built, initalize starts the ru thread, which posts a
 * request to the server and stores the raw reply plus the link and title it contains. Tapping a
 * cell checks that a reply has arrived, then builds share parameters for the chosen platform,
 * either through ShareSDK directly or through the Share helper. ShareSDK reports the outcome to
 * this activity as its PlatformActionListener; each callback wraps a result code in a Message that
 * UIHandler routes to handleMessage, which shows a toast.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.tools.JsonUtils;
import com.ralredex.unlockformoney.tools.Share;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitActivity extends Activity implements OnClickListener,PlatformActionListener,Handler.Callback {

	Button btnVisit;
	GridView gridview;
	private VisitActivity parent;
	private View imgback;
	TextView txtMarketTitle;
	/**
	 * Icons and labels are parallel arrays read by the same index; the labels also serve as keys
	 * for picking the platform in ItemClickListener, so renaming one means changing its equals
	 * check too.
	 */
	int[] visitImage = { R.drawable.visit_weibo, R.drawable.visit_moment,
			R.drawable.visit_weixing, R.drawable.visit_qone,
			R.drawable.visit_qq, R.drawable.visit_shortmessage };
	String[] visitString = { "新浪微博", "微信朋友圈", "微信", "QQ空间", "QQ","短信" };
	private String accountFromServer;
	private String visitUrl;
	private String visitTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_visit);
		initalize();
		//组件
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // The bound of 6 matches the length of both arrays.
        for(int i=0;i<6;i++)
        {
        	HashMap<String, Object> map = new HashMap<String, Object>();
        	map.put("ItemImage", visitImage[i]);
            map.put("ItemText", visitString[i]);
            lstImageItem.add(map);
        }
        //生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                                                  lstImageItem,//数据来源
                                                  R.layout.item_visit,//item_visit的XML实现
                                                  //动态数组与ImageItem对应的子项       
                                             new String[] {"ItemImage","ItemText"}, 
                                                  //ImageItem的XML文件里面的一个ImageView,一个TextView的ID
                                                   new int[] {R.id.ItemImage,R.id.ItemText});
                                      //添加并且显示
       gridview.setAdapter(saImageItems);
                                      
     //添加消息处理
     gridview.setOnItemClickListener(new ItemClickListener());
    
	}
	
	
	
	private void initalize() {
		
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		txtMarketTitle = (TextView) findViewById(R.id.title_name);
		txtMarketTitle.setText("邀请好友");
		gridview = (GridView) findViewById(R.id.visitgridView);
		// The invite link is fetched once, in the background, so onCreate does not block; until
		// the reply arrives, cell clicks only show a no-network toast.
		new Thread(ru).start();	
	
	}

	Runnable ru = new Runnable() {

		@Override
		public void run() {
			Log.i("CHYS", "产生线程进行登陆");
			String url = MyApplication.getURL() + MyApplication.getVisit();
			JsonUtils jsonUtils = new JsonUtils();

			JSONObject mlogin = new JSONObject();

			try {
				mlogin.put("status", 1);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The request body is just a status of 1; the reply lands in the field the click
			// listener tests for null.
			accountFromServer = jsonUtils.postJson(mlogin, url);

			if (accountFromServer != null) {
				try {
					JSONObject obj = new JSONObject(accountFromServer);

					// Both keys are required; a missing key throws, which is caught and logged.
					visitUrl = obj.getString("URL");
					visitTitle = obj.getString("TITLE");
					Log.i("GRL", "visitUrl:"+visitUrl+"-------visitTitle:"+visitTitle);
				} catch (Exception e) { 
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Used as the message what value, though handleMessage switches only on arg1.
	 */
	private static final int MSG_ACTION_CCALLBACK = 0x02;

	public void setParent(VisitActivity parent) {
		this.parent = parent;
	}
//判定分享状态
	@Override
	public void onCancel(Platform platform, int action) {
		// Result codes in arg1 are 1 for complete, 2 for error and 3 for cancel; arg2 carries the
		// ShareSDK action and obj the platform, or the throwable on error.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		// UIHandler hands the message to this activity, which is passed as the Handler.Callback.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onClick(View v) {
		
	}



	@Override
	public boolean handleMessage(Message msg) {
		// Any other arg1 value shows nothing.
		switch (msg.arg1) {
		case 1:
			Toast.makeText(this, "分享成功-", Toast.LENGTH_LONG).show();
			System.out.println("分享回调成功------------");
			break;

		case 2:
			Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();

			break;

		case 3:
			Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();

			break;
		}
		return false;
	}

	class ItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, //The AdapterView where the click happened
	    		View view,//The view within the AdapterView that was clicked
	    		int position,//The position of the view in the adapter
	    		long id) //The row id of the item that was clicked
		{
			 
			// The fetch is never retried, so if the reply never arrives every later click ends
			// here as well.
			if (accountFromServer == null) { // 邀请链接还未取得
				Toast.makeText(VisitActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
				return;
			}
			HashMap<String, Object> item=(HashMap<String, Object>) parent.getItemAtPosition(position);
	    	//获取被选中的分享的平台名称
	    	String sharePlatform=(String)item.get("ItemText");
			setTitle(sharePlatform);
			Share share = new Share(VisitActivity.this);
			// WeChat shares go out as web-page cards with a fixed title, a remote icon image and
			// the invite link as both title URL and target URL.
			if (sharePlatform.equals("微信")) {	
				
				
				String imageUrl = "http://203.0.113.1:8080/WeMod_Mobile_HT/upload/ic_launcher.png";
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle("开屏赚|让你开心又赚钱");
				sp.setTitleUrl(visitUrl);
				sp.setText(visitTitle);
				sp.setUrl(visitUrl);
				sp.setImageUrl(imageUrl);
				Platform WeChat = ShareSDK.getPlatform(VisitActivity.this, Wechat.NAME);
				WeChat.setPlatformActionListener(VisitActivity.this);
				WeChat.share(sp);
				

			}else if (sharePlatform.equals("QQ")) {

				String platform = "QQ";
				// QQ and QQ Zone go through the Share helper with the link and title; the QZone
				// call passes the literal string platform as its platform name.
				share.visittoQQ(VisitActivity.this,platform, false, visitUrl, visitTitle);
				
			}else if (sharePlatform.equals("微信朋友圈")) {
					String imageUrl = "http://203.0.113.1:8080/WeMod_Mobile_HT/upload/ic_launcher.png";
            			 Platform.ShareParams sp = new Platform.ShareParams();
            			 sp.setShareType(Platform.SHARE_WEBPAGE);
            			 // Unlike the chat share, the Moments card puts the server's title after
            			 // the app name.
            			 sp.setTitle("开屏赚|"+visitTitle);
            			 sp.setTitleUrl(visitUrl);
            			 sp.setText(visitTitle);
            			 sp.setImageUrl(imageUrl);
            			 sp.setUrl(visitUrl);
           		    Platform WechatMoment = ShareSDK.getPlatform(VisitActivity.this, WechatMoments.NAME);
           		    WechatMoment.setPlatformActionListener(VisitActivity.this);
           		    WechatMoment.share(sp);
				
			} else if (sharePlatform.equals("QQ空间")) {
				
				share.visittoQZone(VisitActivity.this, "platform", false, visitUrl, visitTitle);
				
			} else if (sharePlatform.equals("新浪微博")) {

				Platform.ShareParams sp = new Platform.ShareParams();
				// Weibo and SMS send plain text with the link appended, with no title or image.
				sp.setText("开屏赚|让你开心又赚钱"+visitUrl);
				Platform weibo = ShareSDK.getPlatform(VisitActivity.this, SinaWeibo.NAME);
				weibo.setPlatformActionListener(VisitActivity.this); // 设置分享事件回调
				// 执行分享
				weibo.share(sp);				
			}else if (sharePlatform.equals("短信")) {
				//ShortMessage
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setText("开屏赚|让你开心又赚"+visitUrl);
				Platform Shortmsg = ShareSDK.getPlatform(VisitActivity.this, ShortMessage.NAME);
				Shortmsg.setPlatformActionListener(VisitActivity.this);
				Shortmsg.share(sp);
			}

		}
	}

}
