/*
 * Holds one nearby point from a location reply: its name, coordinates and distance from the
 * located position. The setters are protected, so only this package or a subclass fills it in, as
 * JHLocation does while parsing.
 */
package cn.norretia.locate;

public class JHPoiInfo {
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 经度
	 */
	private double lng;
	/**
	 * 纬度
	 */
	private double lat;
	/**
	 * 距离当前所在地址距离
	 */
	private int distance;

	public int getDistance() {
		return distance;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getName() {
		return name;
	}

	protected void setDistance(int distance) {
		this.distance = distance;
	}

	protected void setLat(double lat) {
		this.lat = lat;
	}

	protected void setLng(double lng) {
		this.lng = lng;
	}

	protected void setName(String name) {
		this.name = name;
	}

}
