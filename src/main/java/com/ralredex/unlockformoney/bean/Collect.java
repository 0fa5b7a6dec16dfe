/*
 * Holds one saved-product record as public mutable fields, filled either through the all-argument
 * constructor or field by field after the empty constructor; nothing validates or copies the
 * values.
 */
package com.ralredex.unlockformoney.bean;

/**
 * 收藏bean
 */
public class Collect {
	public int memId;           //收藏人ID
	public int id; //收藏ID
	public String collectionPicUrl;  //收藏产品的logo路径
	public String collectionName;    //收藏产品的名字
	public String collectionUrl;     //收藏产品的网址
	public String collectionType;    //收藏产品的类别
	public String collectionTime;    //收藏时间
	
	
	/**
	 * Leaves both ints at zero and every string null until assigned.
	 */
	public Collect(){
		
	}
	
	public Collect(int memId, int id, String collectionPicUrl,
			String collectionName, String collectionUrl, String collectionType,
			String collectionTime) {
		super();
		this.memId = memId;
		this.id = id;
		this.collectionPicUrl = collectionPicUrl;
		this.collectionName = collectionName;
		this.collectionUrl = collectionUrl;
		this.collectionType = collectionType;
		this.collectionTime = collectionTime;
	}

}
