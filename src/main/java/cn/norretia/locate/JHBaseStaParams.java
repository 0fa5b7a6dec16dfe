/*
 * Reads the serving cell from the telephony service and nearby Wi-Fi access points, and turns them
 * into a query-string fragment for a location request. hasChanged is the entry point: it refreshes
 * the operator codes, picks a cell reader by network type, rebuilds the fragment and compares it
 * with the one kept in params. Because the last fragment is kept between calls, only a differing
 * scan reports true. setParams(null) clears that memory, so the next call always reports a change.
 */
package cn.norretia.locate;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

/**
 * 从手机获取基站信息，并封装为可发送的参数
 */
public class JHBaseStaParams {
    private Context context;
    private int cellType;// 基站类型，0：GSM，1：CDMA
    private int mcc;// 移动国家码
    private int mnc;// 移动网络码
    private int lac;// 位置区域码（当前在用的基站）
    private int cid;// 基站编号
    private int cdmaBaseStationId;// 基站编号
    private int cdmaNetworkId;// 网络编号
    private int cdmaSystemId;// 系统标识码
    private WifiManager wifiManager;
    private TelephonyManager telephonyManager;
    private String params;// 获得的基站参数字符串
    private CellLocation cellLocation;// 基站信息类
    private List scanResults;// wifi列表

    public JHBaseStaParams(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
    }

    private void readCdmaCell() {
        cellType = 1;
        cellLocation = telephonyManager.getCellLocation();
        // With no known cell, the type is still set but the ids from the earlier reading are kept.
        if (cellLocation == null) return;
        cdmaBaseStationId = ((CdmaCellLocation) cellLocation)
                .getBaseStationId();
        cdmaSystemId = ((CdmaCellLocation) cellLocation).getSystemId();
        cdmaNetworkId = ((CdmaCellLocation) cellLocation).getNetworkId();
    }

    private void readGsmCell() {
        cellType = 0;
        cellLocation = telephonyManager.getCellLocation();
        if (cellLocation == null) return;
        cid = ((GsmCellLocation) cellLocation).getCid();
        lac = ((GsmCellLocation) cellLocation).getLac();
    }

    /**
     * Parses the text form of the cell location instead of casting it. For a text such as
     * [10,20,...], lac is 10 (the first field without its opening bracket) and cid is 20. A text
     * with no comma or a non-numeric field throws.
     */
    private void readCellFromString() {
        cellType = 0;
        cellLocation = telephonyManager.getCellLocation();
        if (this.cellLocation == null) return;
        String cellLocation = this.cellLocation.toString();

        // 字符串形如 "[lac,cid,...]"
        lac = Integer.parseInt(cellLocation.split(",")[0].substring(1));
        cid = Integer.parseInt(cellLocation.split(",")[1]);

    }

    public String getParams() {

        return params;
    }


    public boolean hasChanged() {
        // mcc、mnc 取自运营商代码
        String oper = telephonyManager.getNetworkOperator();
        // 无SIM卡或未注册运营商时代码为空
        if (oper.length() >= 5) {
            // The first three characters of the operator code give mcc and the next two give mnc,
            // so "12345" yields mcc 123 and mnc 45. A code shorter than five characters leaves the
            // previous values in place.
            mcc = Integer.parseInt(oper.substring(0, 3));
            mnc = Integer.parseInt(oper.substring(3, 5));
        }
        // Only the listed network types are read. Any other type leaves cellType and all ids
        // exactly as the previous call left them.
        int netType = telephonyManager.getNetworkType();

        // CDMA 基站信息
        if (netType == TelephonyManager.NETWORK_TYPE_EVDO_A
                || netType == TelephonyManager.NETWORK_TYPE_CDMA
                || netType == TelephonyManager.NETWORK_TYPE_1xRTT) {
            readCdmaCell();
        }

        // GSM 基站信息
        else if (netType == TelephonyManager.NETWORK_TYPE_EDGE) {
            readGsmCell();

        }
        // 从基站信息字符串中解析
        else if (netType == TelephonyManager.NETWORK_TYPE_GPRS
                || netType == TelephonyManager.NETWORK_TYPE_HSPA
                || netType == TelephonyManager.NETWORK_TYPE_HSDPA) {
            readCellFromString();

        }

        StringBuffer sb = new StringBuffer();

        // Type 0 sends the GSM-style fields and type 1 sends the CDMA ids. mnc appears only in the
        // GSM form.
        if (cellType == 0) {
            sb.append("&mcc=" + mcc + "&mnc=" + mnc + "&lac=" + lac + "&cell="
                    + cid);
        } else if (cellType == 1) {
            sb.append("&mcc=" + mcc + "&bid=" + cdmaBaseStationId + "&sid="
                    + cdmaSystemId + "&nid=" + cdmaNetworkId);
        }
        if (JHLocateUtil.checkWifi(context)) {
            // startScan only asks for a new scan, and getScanResults returns whatever results the
            // system already holds.
            wifiManager.startScan();
            scanResults = wifiManager.getScanResults();
            // Zero or one scan result adds no Wi-Fi part. Otherwise, up to five BSSIDs whose SSID
            // contains one of three fixed substrings are joined with '|'. The macs key is appended
            // even when none of them match.
            if (scanResults == null || scanResults.size() <= 1) {

            } else {
                int r = scanResults.size();
                int i = 0;
                sb.append("&macs=");
                for (int k = 0; k < r && i < 5; k++) {
                    String ssid = ((ScanResult) scanResults.get(k)).SSID;
                    if (ssid.contains("CMCC") || ssid.contains("ChinaNet")
                            || ssid.contains("ChinaUnicom")) {
                        if (i > 0) {
                            sb.append("|");
                        }
                        sb.append(((ScanResult) scanResults.get(k)).BSSID);
                        i++;
                    }

                }
            }

        }
        // An identical fragment returns false and leaves params unchanged. Otherwise the new
        // fragment is stored and the method returns true.
        if (sb.toString() != null && sb.toString().equals(params)) {
            return false;
        }
        params=sb.toString();
        return true;
    }

    protected void setParams(String params) {
        this.params = params;
    }

}
