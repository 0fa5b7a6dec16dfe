/*
 * Acts as a process-wide registry of server settings and lock-screen state: a base URL prefix,
 * many relative endpoint paths, a download directory, the current lock-screen picture and a
 * background drawable, all held in static fields. Callers read each value through its static
 * getter and may replace it through the matching setter. A replacement is seen by every later
 * caller in the process, because the only per-instance value is the unlock flag. The class also
 * extends Application, so it can serve as the app's application object.
 */
package com.ralredex.unlockformoney.bean;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Environment;

public class MyApplication extends Application {
	
	//定义服务器的地址
	private static String URL = "http://203.0.113.10:8080";
	/**
	 * Evaluated once when the class loads, from the external storage directory plus a fixed
	 * subfolder ending in a slash; there is no setter, so it keeps that value for the life of the
	 * process.
	 */
	private static String downLoadPath = Environment.getExternalStorageDirectory()+"/kpz/";
	

	//登陆地址
	private static String loginAddress = "/android_server/servlet/LoginServlet";
	//用户注册的地址
	private static String RegisterAddress = "/android_server/servlet/MMemberRegisterSerlvet";
	//验证码的地址
	private static String verCodeAddress = "/android_server/servlet/VerificationCodeServlet";
	//锁屏界面图片的地址
	private static String picInfoAddress = "/android_server/servlet/SendaPictureServlet";

	
	//添加收益的地址
	private static String addIncome = "/android_server/servlet/AddIncomeSerlvlet";
	//获取个人历史收益的地址
	private static String perIncDetail = "/android_server/servlet/GetHistoricalIncomeServlet";
	//获取个人今日收益的地址
	private static String perIncToday = "/android_server/servlet/StatisticalNumberServlet";
	
	
	//用户偏好接口地址
	private static String ChoosePref = "/android_server/servlet/MemPreferenceServlet";
	
	
	//检查升级的接口
	private static String NewestVersion = "/android_server/servlet/UpPackServlet";
	
	//收藏接口
	private static String collect = "/android_server/servlet/AddCollectionServlet";
	
	//收藏列表接口
	private static String collectList = "/android_server/servlet/GetCollectionList";
	
	//修改密码的接口，修改手机号的接口
	private static String changePhoneNum = "/android_server/servlet/UpMemberNo";
	/**
	 * Like the other endpoint fields, this is only a path suffix and carries no host, so it needs
	 * the URL prefix to form a full address.
	 */
	private static String changePassword = "/android_server/servlet/PasswordModifyServlet";
	private static String chargePhoneOrQQ = "/android_server/servlet/addApplicationServlet";

	//获取官网的url接口
	private static String visit = "/android_server/servlet/AppUrlServlet";
	//获取公告的接口
	private static String thegonggao = "/android_server/servlet/NoticeServlet";
	//获取关于我们的接口
	private static String aboutus = "/android_server/servlet/IntroductionServlet";

	//删除单条收藏的记录地址
	private static String deleteCollect = "/android_server/servlet/DeleteCollectionServlet";
	//意见反馈
	private static String suggest = "/android_server/servlet/FeedbackServlet";
	//公告
	private static String notice = "/android_server/servlet//NoticeServlet";
	
	
	/**
	 * Shared across the process and null until setScreenPicture stores one, so readers of
	 * getScreenPicture must handle null.
	 */
	private static PictureBean screenPicture;
	/**
	 * Null until setScreenDewbacground stores one; being static, the stored drawable stays
	 * referenced for the life of the process unless it is set back to null.
	 */
	private static Drawable screenDewbacground;                  //预留锁屏泛白背景蒙板


	/*
	 * 设置和获取公告的url网址
	 */
	public static String getThegonggao() {
		return thegonggao;
	}

	/**
	 * Replaces the path for every later caller; no check is made, so an empty or null value is
	 * stored as given, and the separate notice field is not changed with it.
	 */
	public static void setThegonggao(String thegonggao) {
		MyApplication.thegonggao = thegonggao;
	}

	/*
	 * 设置和获取关于我们的url
	 */
	public static String getAboutus() {
		return aboutus;
	}

	public static void setAboutus(String aboutus) {
		MyApplication.aboutus = aboutus;
	}

	/*
	 * 获取官网网址
	 */
	public static String getVisit() {
		return visit;
	}

	public static void setVisit(String visit) {
		MyApplication.visit = visit;
	}

	/*
	 * 保存屏幕是否解锁的状态
	 */
	private boolean isscreenunlock = false;
	
	
	/**
	 * Backed by an instance field, unlike the rest of this class, so the value is only seen
	 * through this same MyApplication object; it starts false.
	 */
	public boolean isIsscreenunlock() {
		return isscreenunlock;
	}

	/**
	 * Nothing resets the flag automatically; it keeps the last value set here.
	 */
	public void setIsscreenunlock(boolean isscreenunlock) {
		this.isscreenunlock = isscreenunlock;
	}

	/*
	 * 保存充值手机号或qq号的接口
	 */
	public static String getChargePhoneOrQQ() {
		return chargePhoneOrQQ;
	}

	public static void setChargePhoneOrQQ(String chargePhoneOrQQ) {
		MyApplication.chargePhoneOrQQ = chargePhoneOrQQ;
	}
	
	/*
	 * 保存修改手机号和密码的接口
	 */
	public static String getChangePassword() {
		return changePassword;
	}

	public static void setChangePassword(String changePassword) {
		MyApplication.changePassword = changePassword;
	}
	

	public static String getChangePhoneNum() {
		return changePhoneNum;
	}

	public static void setChangePhoneNum(String changePhoneNum) {
		MyApplication.changePhoneNum = changePhoneNum;
	}

	/*
	 * 
	 * 保存获取收藏列表的接口
	 */
	public static String getCollectList() {
		return collectList;
	}

	public static void setCollectList(String collectList) {
		MyApplication.collectList = collectList;
	}

	/*
	 * 
	 * 保存最新版本接口的地址
	 */
	public static String getNewestVersion() {
		return NewestVersion;
	}

	/**
	 * The parameter differs from NewestVersion only in letter case, so the static field can be
	 * assigned without a class qualifier.
	 */
	public static void setNewestVersion(String newestVersion) {
		NewestVersion = newestVersion;
	}

	/*
	 * 保存个人偏好设置接口的地址
	 */
	public static String getChoosePref() {
		return ChoosePref;
	}

	public static void setChoosePref(String choosePref) {
		ChoosePref = choosePref;
	}

	/*
	 * 保存和获取服务器存储的今日收益地址
	 */
	public static String getPerIncToday() {
		return perIncToday;
	}

	public static void setPerIncToday(String perIncToday) {
		MyApplication.perIncToday = perIncToday;
	}

	/*
	 * 保存和获取获取每日收益的接口地址
	 * 
	 */
	public static String getPerIncDetail() {
		return perIncDetail;
	}

	public static void setPerIncDetail(String perIncDetail) {
		MyApplication.perIncDetail = perIncDetail;
	}

	/*
	 * 设置和获取添加收益的地址
	 */
	public static String getAddIncome() {
		return addIncome;
	}

	public static void setAddIncome(String addIncome) {
		MyApplication.addIncome = addIncome;
	}

	/*
	 * 设置和获取各种地址的前缀
	 */
	public static String getURL() {
		return URL;
	}

	public static void setURL(String uRL) {
		URL = uRL;
	}

	/*
	 * 设置和获取登陆的地址
	 */
	public static String getLoginAddress() {
		return loginAddress;
	}

	public static void setLoginAddress(String loginAddress) {
		MyApplication.loginAddress = loginAddress;
	}

	/*
	 * 设置和获取图片信息地址的url
	 */
	public static String getPicInfoAddress() {
		return picInfoAddress;
	}

	public static void setPicInfoAddress(String picInfoAddress) {
		MyApplication.picInfoAddress = picInfoAddress;
	}

	/*
	 * 设置和获取验证码的地址
	 */
	public static String getVerCodeAddress() {
		return verCodeAddress;
	}

	public static void setVerCodeAddress(String verCodeAddress) {
		MyApplication.verCodeAddress = verCodeAddress;
	}

	/*
	 * 设置和获取注册地址
	 */
	public static String getRegisterAddress() {
		return RegisterAddress;
	}

	public static void setRegisterAddress(String registerAddress) {
		RegisterAddress = registerAddress;
	}

	public static String getCollect() {
		return collect;
	}

	public static void setCollect(String collect) {
		MyApplication.collect = collect;
	}

	public static String getDownLoadpath() {
		return downLoadPath;
	}
	
	public static String getDeleteCollect() {
		return deleteCollect;
	}

	public static void setDeleteCollect(String deleteCollect) {
		MyApplication.deleteCollect = deleteCollect;
	}

	public static String getSuggest() {
		return suggest;
	}

	public static void setSuggest(String suggest) {
		MyApplication.suggest = suggest;
	}

	/*
	 * 设置和获取当前锁屏图片
	 */
	public static PictureBean getScreenPicture() {
		return screenPicture;
	}

	public static void setScreenPicture(PictureBean screenPicture) {
		MyApplication.screenPicture = screenPicture;
	}

	/*
	 * 获取和设置全局变量的相关信息
	 */
	public static Drawable getScreenDewbacground() {
		return screenDewbacground;
	}

	public static void setScreenDewbacground(Drawable screenDewbacground) {
		MyApplication.screenDewbacground = screenDewbacground;
	}

	public static String getNotice() {
		return notice;
	}

	/**
	 * This path and the one behind getThegonggao are separate fields, so updating either one
	 * leaves the other unchanged.
	 */
	public static void setNotice(String notice) {
		MyApplication.notice = notice;
	}
	
	
	
	
}
