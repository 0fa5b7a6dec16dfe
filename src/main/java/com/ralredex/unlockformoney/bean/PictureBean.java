/*
 * Carries one lock-screen picture record as private fields, with a no-argument constructor, an
 * all-argument constructor and a getter and setter for each field. Values are stored as given with
 * no checks or copies, so any field may be null except the primitive Reserved4. Two setters,
 * setPicId and setId, write the same PicId field. MyApplication keeps one shared instance of this
 * class as its screen picture.
 */
package com.ralredex.unlockformoney.bean;

/**
 * 图片对象
 */
public class PictureBean {

	/**
	 * Boxed Integer fields such as this one can hold null, and a caller that unboxes such a null
	 * to int gets a NullPointerException.
	 */
	private Integer PicId;
	private Integer PicTypeId;
	private String ProType;
	private Integer MerId;
	private String ProMode;
	private String PathUrl;
	private String LogoUrl;
	private String PicName;
	private String AppPath;
	private String DtsUrl;
	private String Remark;
	private Integer Hits;
	private String Location;
	private String LslidePrice;
	private String RslidePric;
	private String ValMethod;
	private String Crowd;
	private String ProName;
	private String DtsImg;
	private String Reserved2;
	private String Reserved3;
	/**
	 * Primitive, unlike the other numeric fields, so it defaults to 0 and can never hold null.
	 */
	private int Reserved4;
	private String Creserved1;
	private String Creserved2;
	private String Creserved3;
	private String Creserved4;
	
	/**
	 * Leaves every object field null and Reserved4 at 0 until a setter runs.
	 */
	public PictureBean() {

	}

	/**
	 * Arguments follow the order of the field declarations, so a call must line up all 26
	 * positions; swapping two of the many String arguments still compiles but stores the values in
	 * the wrong fields.
	 */
	public PictureBean(Integer picid, Integer picTypeId, String proType,
			Integer merId, String proMode, String pathUrl, String logoUrl,
			String picName, String appPath, String dtsUrl, String remark,
			Integer hits, String location, String lslidePrice,
			String rslidePric, String ValMethod, String Crowd, String ProName,
			String DtsImg, String Reserved2, String Reserved3,
			Integer Reserved4, String Creserved1, String Creserved2,
			String Creserved3, String Creserved4) {
		super();
		PicId = picid;
		PicTypeId = picTypeId;
		ProType = proType;
		MerId = merId;
		ProMode = proMode;
		PathUrl = pathUrl;
		LogoUrl = logoUrl;
		PicName = picName;
		AppPath = appPath;
		DtsUrl = dtsUrl;
		Remark = remark;
		Hits = hits;
		Location = location;
		LslidePrice = lslidePrice;
		RslidePric = rslidePric;
		// From here on each parameter has the same name as its field, so this is required; without
		// it the line would assign the parameter to itself and leave the field null.
		this.ValMethod = ValMethod;
		this.Crowd = Crowd;
		this.ProName = ProName;
		this.DtsImg = DtsImg;
		this.Reserved2 = Reserved2;
		this.Reserved3 = Reserved3;
		// The Integer argument is unboxed into the int field here, so passing null throws a
		// NullPointerException and construction fails after the earlier fields are set.
		this.Reserved4 = Reserved4;
		this.Creserved1 = Creserved1;
		this.Creserved2 = Creserved2;
		this.Creserved3 = Creserved3;
		this.Creserved4 = Creserved4;
	}

	public String getCrowd() {
		return Crowd;
	}

	public void setCrowd(String crowd) {
		Crowd = crowd;
	}

	public String getProName() {
		return ProName;
	}

	public void setProName(String proName) {
		ProName = proName;
	}

	public String getDtsImg() {
		return DtsImg;
	}

	public void setDtsImg(String dtsImg) {
		DtsImg = dtsImg;
	}

	public void setPicId(Integer picId) {
		PicId = picId;
	}

	public Integer getPicId() {
		return PicId;
	}

	/**
	 * Writes the same PicId field as setPicId, so whichever of the two runs last decides the
	 * value; there is no separate id field.
	 */
	public void setId(Integer id) {
		this.PicId = id;
	}

	public String getValMethod() {
		return ValMethod;
	}

	public void setValMethod(String valMethod) {
		ValMethod = valMethod;
	}

	public Integer getPicTypeId() {
		return PicTypeId;
	}

	public void setPicTypeId(Integer picTypeId) {
		this.PicTypeId = picTypeId;
	}

	public String getProType() {
		return ProType;
	}

	public void setProType(String proType) {
		this.ProType = proType;
	}

	public Integer getMerId() {
		return MerId;
	}

	public void setMerId(Integer merId) {
		this.MerId = merId;
	}

	public String getProMode() {
		return ProMode;
	}

	public void setProMode(String proMode) {
		this.ProMode = proMode;
	}

	public String getPathUrl() {
		return PathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.PathUrl = pathUrl;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.LogoUrl = logoUrl;
	}

	public String getPicName() {
		return PicName;
	}

	public void setPicName(String picName) {
		this.PicName = picName;
	}

	public String getAppPath() {
		return AppPath;
	}

	public void setAppPath(String appPath) {
		this.AppPath = appPath;
	}

	public String getDtsUrl() {
		return DtsUrl;
	}

	public void setDtsUrl(String dtsUrl) {
		this.DtsUrl = dtsUrl;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		this.Remark = remark;
	}

	/**
	 * Returns null when hits was never set or was given as null.
	 */
	public Integer getHits() {
		return Hits;
	}

	public void setHits(Integer hits) {
		this.Hits = hits;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		this.Location = location;
	}

	public String getLslidePrice() {
		return LslidePrice;
	}

	public void setLslidePrice(String lslidePrice) {
		this.LslidePrice = lslidePrice;
	}

	public String getRslidePric() {
		return RslidePric;
	}

	public void setRslidePric(String rslidePric) {
		this.RslidePric = rslidePric;
	}

	public String getReserved2() {
		return Reserved2;
	}

	public void setReserved2(String reserved2) {
		Reserved2 = reserved2;
	}

	public String getReserved3() {
		return Reserved3;
	}

	public void setReserved3(String reserved3) {
		Reserved3 = reserved3;
	}

	/**
	 * Returns a primitive, so unlike getHits it never yields null.
	 */
	public int getReserved4() {
		return Reserved4;
	}

	public void setReserved4(int reserved4) {
		Reserved4 = reserved4;
	}

	public String getCreserved1() {
		return Creserved1;
	}

	public void setCreserved1(String creserved1) {
		Creserved1 = creserved1;
	}

	public String getCreserved2() {
		return Creserved2;
	}

	public void setCreserved2(String creserved2) {
		Creserved2 = creserved2;
	}

	public String getCreserved3() {
		return Creserved3;
	}

	public void setCreserved3(String creserved3) {
		Creserved3 = creserved3;
	}

	public String getCreserved4() {
		return Creserved4;
	}

	public void setCreserved4(String creserved4) {
		Creserved4 = creserved4;
	}

}
