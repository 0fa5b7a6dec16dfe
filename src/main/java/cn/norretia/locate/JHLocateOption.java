/*
 * Holds the client's settings: coordinate type, lookup interval in ms and priority. The defaults
 * are type 0, interval 1000 and NETWORK_FIRST, and the client treats intervals over 1000 as
 * repeated lookups.
 */
package cn.norretia.locate;

public class JHLocateOption {
    /**
     * Google 坐标
     */
    public static final int COOR_GOOGLE = 0;
    /**
     * 百度坐标 适用于百度地图
     */
    public static final int COOR_BAIDU = 1;
    /**
     * GPS 坐标
     */
    public static final int COOR_GPS = 2;
    /**
     * 坐标系类型
     */
    private int coorType;

    /**
     * Fixed values sent as mactype and version in every request's common parameters.
     */
    public static String getMacType() {
        return "android";
    }

    public static String getSdkVersion() {
        return "2.0";
    }

    public static final int GPS_FIRST = 0;
    public static final int NETWORK_FIRST = 1;
    private int priority;

    public int getCoorType() {
        return coorType;
    }

    public int getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }

    public void setCoorType(int coorType) {
        this.coorType = coorType;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private int interval;

    public JHLocateOption() {
        coorType = 0;
        interval = 1000;
        priority = NETWORK_FIRST;
    }
}
