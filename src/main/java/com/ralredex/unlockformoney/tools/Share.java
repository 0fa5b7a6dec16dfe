/*
 * Posts app content to social platforms through ShareSDK, which the constructor initialises with
 * the given Context before any share call. The visitto methods use a fixed title and the app icon
 * at imageUrl. The shareto methods take the picture from their pathUrl argument. Each method fills
 * a fresh Platform.ShareParams, looks the platform up by its NAME and calls share; SinaWeibo and
 * ShortMessage get plain text only. Where a listener is registered, a Context is cast to
 * PlatformActionListener, so that Context must implement it or a ClassCastException is thrown.
 */
package com.ralredex.unlockformoney.tools;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralredex.unlockformoney.VisitActivity;

public class Share {

	String imageUrl = "http://203.0.113.1:8080/app/upload/ic_launcher.png";
	String siteUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.ralredex.unlockformoney";
	Context context;
	VisitActivity visitActivity = new VisitActivity();

	public Share(Context context) {

		this.context = context;
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");

	}

	public void visittoWechat(String platform, boolean str2, String detailurl,
			String proName) {

		Platform.ShareParams sp = new Platform.ShareParams();

		// SHARE_WEBPAGE makes WeChat show a link card whose target is the setUrl value, with the
		// fixed title and icon.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("开屏赚|让你开心又赚钱");
		sp.setTitleUrl(detailurl);
		sp.setText(proName);
		sp.setUrl(detailurl);
		sp.setImageUrl(imageUrl);

		Platform WeChat = ShareSDK.getPlatform(Wechat.NAME);
		WeChat.share(sp);

	}

	/**
	 * Unlike sharetoQQ, this takes the platform and listener from the context argument rather than
	 * the field, so the argument is what must implement PlatformActionListener.
	 */
	public void visittoQQ(Context context, String platform, boolean str2,
			String detailurl, String proName) {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("开屏赚|让你开心又赚钱");
		sp.setTitleUrl(detailurl);
		sp.setText(proName);
		sp.setSite("开屏赚");
		// The site link points at the app's store page from siteUrl, not at detailurl.
		sp.setSiteUrl(siteUrl);
		sp.setImageUrl(imageUrl);
		Platform Qq = ShareSDK.getPlatform(context, QQ.NAME);
		Qq.setPlatformActionListener((PlatformActionListener) context);
		Qq.share(sp);
	}

	public void visittoWechatMoments(String platform, boolean str2,
			String detailurl, String proName) {

		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setShareType(Platform.SHARE_WEBPAGE);
		// For Moments the product name goes into the title itself, after the fixed prefix.
		sp.setTitle("开屏赚|" + proName);
		sp.setTitleUrl(detailurl);
		sp.setText(proName);
		sp.setImageUrl(imageUrl);
		sp.setUrl(detailurl);
		Platform WechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
		WechatMoment.share(sp);
	}

	public void visittoQZone(Context context, String platform, boolean str2,
			String detailurl, String proName) {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("开屏赚|让你开心又赚钱");
		sp.setTitleUrl(detailurl);
		sp.setText(proName);
		sp.setSite("开屏赚");
		// QZone uses detailurl as the site link, where the QQ methods use siteUrl.
		sp.setSiteUrl(detailurl);
		sp.setImageUrl(imageUrl);
		Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
		qzone.setPlatformActionListener((PlatformActionListener) context); // 设置分享事件回调
		qzone.share(sp);
	}

	public void visittoSinaWeibo(String platform, boolean str2, String detailurl,
			String proName) {

		Platform.ShareParams sp = new Platform.ShareParams();
		// Weibo gets one text string with detailurl appended straight after the slogan, with no
		// separator.
		sp.setText("开屏赚|让你开心又赚钱" + detailurl);

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.share(sp);

	}

	public void visittoShortMessage(String platform, boolean str2,
			String detailurl, String proName) {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText("开屏赚|让你开心又赚" + detailurl);
		Platform Shortmsg = ShareSDK.getPlatform(ShortMessage.NAME);
		Shortmsg.share(sp);
	}

	public void sharetoWechat(String platform, boolean str2, String detailurl,
			String proName, String pathUrl) {

		Log.i("GRL", "____proName" + proName);

		Platform.ShareParams sp = new Platform.ShareParams();

		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("开屏赚:");
		sp.setTitleUrl(detailurl);
		sp.setText(proName);
		// The image comes from pathUrl, so each shared item can show its own picture.
		sp.setImageUrl(pathUrl);
		sp.setUrl(detailurl);
		Platform WeChat = ShareSDK.getPlatform(Wechat.NAME);
		WeChat.share(sp);

	}

	public void sharetoQQ(String platform, boolean str2, String detailurl,
			String proName, String pathUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("开屏赚");
		sp.setTitleUrl(detailurl);
		// The text is proName followed directly by detailurl, for example Phone and /p/1 give
		// Phone/p/1.
		sp.setText(proName + detailurl);
		sp.setSite("开屏赚");
		sp.setImageUrl(pathUrl);
		sp.setSiteUrl(siteUrl);
		Platform Qq = ShareSDK.getPlatform(QQ.NAME);
		Qq.setPlatformActionListener((PlatformActionListener) context);
		Qq.share(sp);

	}

	public void sharetoWechatMoments(String platform, boolean str2,
			String detailurl, String proName, String pathUrl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("开屏赚:" + proName);
		sp.setTitleUrl(detailurl);
		sp.setText(proName);
		sp.setUrl(detailurl);
		sp.setImageUrl(pathUrl);
		Platform WechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
		WechatMoment.share(sp);

	}

	public void sharetoQZone(String platform, boolean str2, String detailurl,
			String proName, String pathUrl) {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("开屏赚");
		sp.setTitleUrl(detailurl);
		sp.setText(proName);
		sp.setImageUrl(pathUrl);
		sp.setSite("开屏赚");
		sp.setSiteUrl(detailurl);
		// No listener is set here, unlike visittoQZone, so no callback reports the result.
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.share(sp);
	}

	public void sharetoSinaWeibo(String platform, boolean str2, String detailurl,
			String proName) {

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(proName + detailurl);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.share(sp);

	}

	public void sharetoShortMessage(String platform, boolean str2,
			String detailurl, String proName) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(proName + detailurl);
		Platform Shortmsg = ShareSDK.getPlatform(ShortMessage.NAME);
		Shortmsg.share(sp);
	}

}
