/*
 * Turns a server reply in JSON into a location with coordinates, radius, address, administrative
 * areas and an optional list of nearby points. All the work happens in the constructor, which
 * either fills the fields or throws JuheException. The class has no setters, so the values never
 * change after construction.
 */
package cn.norretia.locate;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JHLocation {

    /**
     * 纬度
     */
    private double lat;
    /**
     * 经度
     */
    private double lng;
    /**
     * 精度
     */
    private int radius;
    /**
     * 地址
     */
    private String address;

    /**
     * 数据响应码
     */
    private int responseCode;
    /**
     * 数据响应内容
     */
    private String response;
    /**
     * 是否有POI信息
     */
    private boolean hasPoi = false;
    /**
     * POI 信息
     */
    private List pois;

    /**
     * 省/直辖市
     */
    private String province;
    /**
     * 城市
     */
    private String city;
    /**
     * 区县
     */
    private String district;

    public JHLocation(String response) throws JuheException {
        // A null or empty reply is treated as a failed connection, and code 3001 is thrown before
        // any parsing.
        if (response == null || response.equals("")) {
            lat = 0;
            lng = 0;
            radius = 0;
            address = null;
            this.response = "3001: 连接不上服务器！";
            responseCode = 3001;
            hasPoi = false;
            pois = null;
            throw new JuheException(
                    this.response, responseCode);
        }

        try {
            JSONObject json = new JSONObject(response);
            // resultcode is read as a string and then parsed, so a non-numeric value throws
            // NumberFormatException, which the JSONException handler below does not catch.
            responseCode = Integer.parseInt(json.getString("resultcode"));
            this.response = json.getString("reason");
            // The result fields are read only for code 2000. A code below 2000 throws with the
            // server's reason. Any other code is logged, and the object keeps only its code and
            // reason.
            if (responseCode == 2000) {
                JSONObject result = json.getJSONObject("result");
                lat = Double.parseDouble(result.getString("lat"));
                lng = Double.parseDouble(result.getString("lon"));
                // Radius must be an integer string; a value such as "35.5" throws
                // NumberFormatException.
                radius = Integer.parseInt(result.getString("radius"));
                address = result.getString("address");
                province = result.getString("province");
                city = result.getString("city");
                district = result.getString("district");
                JSONArray rawPois = result.getJSONArray("poi");
                int count = rawPois.length();
                JSONObject jsonObject = null;
                // An empty poi array leaves pois null rather than an empty list, so callers should
                // check hasPoi first.
                if (count > 0) {
                    hasPoi = true;
                    pois = new ArrayList();
                    for (int i = 0; i < count; i++) {
                        jsonObject = rawPois.optJSONObject(i);

                        JHPoiInfo p = new JHPoiInfo();
                        // Each entry must have title, lon, lat and distance; distance is read as
                        // an int.
                        p.setName(jsonObject.getString("title"));
                        p.setLng(Double.parseDouble(jsonObject.getString("lon")));
                        p.setLat(Double.parseDouble(jsonObject.getString("lat")));
                        p.setDistance(jsonObject.getInt("distance"));

                        pois.add(p);

                    }
                } else {
                    hasPoi = false;
                    pois = null;
                }
            } else if (responseCode < 2000) {
                throw new JuheException(
                        this.response, responseCode);
            }
            else if (responseCode > 2000 || responseCode < 3000) {
                Log.i("JHLocation", this.response);
            }
        } catch (JSONException e) {

            // A missing key or malformed JSON resets every field and throws code 3002.
            e.printStackTrace();
            lat = 0;
            lng = 0;
            radius = 0;
            address = null;
            hasPoi = false;
            pois = null;
            this.response = "3002: 远程服务器错误!";
            responseCode = 3002;
            throw new JuheException(
                    this.response, responseCode);
        }
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List getPois() {
        return pois;
    }

    public String getProvince() {
        return province;
    }

    public int getRadius() {
        return radius;
    }

    public String getResponse() {
        return response;
    }


    public int getResponseCode() {
        return responseCode;
    }

    public boolean isHasPoi() {
        return hasPoi;
    }

}
