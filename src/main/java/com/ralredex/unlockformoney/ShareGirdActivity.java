/*
 * Shows six share targets in a grid and shares a link, text and image that arrive through the
 * starting Intent. onCreate builds one map per target from the parallel icon and label arrays and
 * binds them with a SimpleAdapter. A click reads the label back and picks the target by exact text
 * match, either through the Share helper or by building ShareSDK parameters directly. ShareSDK
 * reports the outcome to this activity's listener methods, which wrap it in a Message and send it
 * through UIHandler to handleMessage, which shows a toast.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralredex.unlockformoney.tools.Share;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareGirdActivity extends Activity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	// 回调中的信息
	private static final int MSG_ACTION_CCALLBACK = 0;
	// 宽度值
	private int windowsWidth;
	private int screenWidth;
	private int screenHeight;
	private int windowsHeight;
	/**
	 * initailize sets toRight and toUp to the screen width and height, and onCreate writes them
	 * into the window attributes as x and y.
	 */
	private int toRight;
	private int toUp;
	private String dtsUrl;// 获取详情的url
	private String pathUrl; // 图片的地址
	private String proName;

	private ShareGirdActivity parent;
	GridView gridview;

	/* 设置分享的六个图标资源 */
	int[] visitImage = new int[] { R.drawable.visit_weibo,
			R.drawable.visit_moment, R.drawable.visit_weixing,
			R.drawable.visit_qone, R.drawable.visit_qq,
			R.drawable.visit_shortmessage };
	/* 设置分享的六个图标名称 */
	String[] visitString = new String[] { "新浪微博", "微信朋友圈", "微信", "QQ空间", "QQ",
			"短信" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_gird);
		initailize();

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// The icon and label arrays are read in parallel by index, so both must hold at least six
		// entries in matching order. The label texts are also the exact strings the click handler
		// compares against, so renaming one breaks its branch.
		for (int i = 0; i < 6; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", visitImage[i]);// 添加图像资源的ID
			map.put("ItemText", visitString[i]);// 按序号做ItemText
			lstImageItem.add(map);
		}
		// The keys map in order onto the view ids: ItemImage goes to R.id.ItemImage and ItemText
		// to R.id.ItemText.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.item_visit,// 显示布局
				new String[] { "ItemImage", "ItemText" },// 数据源的属性字段
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(saImageItems);
		/* 点击不同的列表项分享到对应平台 */

		gridview.setOnItemClickListener(new ItemClickListener());

		WindowManager.LayoutParams layoutParams = this.getWindow()
				.getAttributes();
		layoutParams.width = windowsWidth;
		layoutParams.x = toRight;
		layoutParams.y = toUp;

	}

	/**
	 * 初始化数据
	 */
	private void initailize() {

		// Requires the extras thurl (the link shared), ProName (the text) and PathUrl (the image
		// address); a missing key leaves its field null.
		Bundle bundle = this.getIntent().getExtras();
		dtsUrl = bundle.getString("thurl");
		Log.i("GRL", "---" + dtsUrl);
		// 获取商品描述
		proName = bundle.getString("ProName");
		pathUrl = bundle.getString("PathUrl");
		Log.i("GRL", "大图地址------------：" + pathUrl);
		Log.i("LI", "分享时的Url：" + dtsUrl);
		gridview = (GridView) findViewById(R.id.sharegridView);
		/* 去除gridView点击后的背景点 */
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;
		windowsWidth = screenWidth;
		toRight = screenWidth;
		toUp = screenHeight;
	}

	/* 点击不同的列表项分享到对应平台 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * position indexes the list built in onCreate, so the item is the map put there and its
		 * ItemText picks the branch; a label that no branch matches does nothing.
		 */
		public void onItemClick(AdapterView<?> adapterView,// The AdapterView where the
													// click happened
				View view,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long id// The row id of the item that was clicked
		) {
			// 在本例中position=id
			HashMap<String, Object> item = (HashMap<String, Object>) adapterView
					.getItemAtPosition(position);
			String sharePlatform = (String) item.get("ItemText");
			setTitle(sharePlatform);
			String platform = "";
			Share s = new Share(ShareGirdActivity.this);

			// Builds a web-page share with a fixed title, dtsUrl as both title link and target
			// link, proName as text and pathUrl as image. It registers this activity as the
			// listener so the outcome reaches handleMessage.
			if (sharePlatform.equals("微信")) {
				s.sharetoWechat(platform, false, dtsUrl, proName, pathUrl);
				ShareParams sp = new ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle("开屏赚|让你开心又赚钱");
				sp.setTitleUrl(dtsUrl); // 标题的超链接
				sp.setText(proName);
				sp.setUrl(dtsUrl); // 连接地址
				sp.setImageUrl(pathUrl);
				Platform WeChat = ShareSDK.getPlatform(ShareGirdActivity.this,
						Wechat.NAME);

				WeChat.setPlatformActionListener(ShareGirdActivity.this); // 设置分享事件回调
				// 执行图文分享
				WeChat.share(sp);
			} else if (sharePlatform.equals("QQ")) {
				platform = "QQ";
				s.sharetoQQ(platform, false, dtsUrl, proName, pathUrl);
			}
			else if (sharePlatform.equals("微信朋友圈")) {
				// Uses the same fields as the chat branch, except that the title here is proName
				// instead of the fixed text.
				ShareParams sp = new ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(proName);
				sp.setTitleUrl(dtsUrl); // 标题的超链接
				sp.setText(proName);
				sp.setImageUrl(pathUrl);
				sp.setUrl(dtsUrl); // 连接地址
				Platform WechatMoment = ShareSDK.getPlatform(
						ShareGirdActivity.this, WechatMoments.NAME);

				WechatMoment.setPlatformActionListener(ShareGirdActivity.this); // 设置分享事件回调
				// 执行图文分享
				WechatMoment.share(sp);
			} else if (sharePlatform.equals("QQ空间")) {
				// The QZone, Weibo and SMS branches go only through the Share helper with the
				// literal string "platform"; Weibo and SMS receive no image address.
				s.sharetoQZone("platform", false, dtsUrl, proName, pathUrl);
				Log.i("GRL", "大图地址：" + pathUrl);
			} else if (sharePlatform.equals("新浪微博")) {
				s.sharetoSinaWeibo("platform", false, dtsUrl, proName);
			} else if (sharePlatform.equals("短信")) {
				s.sharetoShortMessage("platform", false, dtsUrl, proName);
			}	
		}
	}

	public void setParent(ShareGirdActivity parent) {
		this.parent = parent;
	}

	/**
	 * Each callback sets arg1 to 1 for complete, 2 for error or 3 for cancel, and arg2 to the
	 * action. UIHandler then delivers the message to handleMessage through the Handler.Callback
	 * this activity implements.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * res is ignored; only the platform and action are packed, and handleMessage reads neither of
	 * them.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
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

	/**
	 * Only arg1 is read, and a value other than 1 to 3 shows nothing; false is returned for every
	 * message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1: {
			Toast.makeText(ShareGirdActivity.this, "分享成功", Toast.LENGTH_LONG).show();
			System.out.println("分享回调成功------------");
			// 成功
		}
			break;
		case 2: {
			Toast.makeText(ShareGirdActivity.this, "分享失败", Toast.LENGTH_LONG).show();
			// 失败
		}
			break;
		case 3: {
			Toast.makeText(ShareGirdActivity.this, "分享取消", Toast.LENGTH_LONG).show();
			// 取消
		}
			break;
		}
		return false;
	}

}
