/*
 * Checks whether a BDLocation fix is usable. WfHttpThread looks up a position from the BSSID of
 * the connected Wi-Fi network through an HTTP JSON service and shows the result as a toast.
 * locationIsValid rejects null results, a band of location type codes, and fixes whose latitude or
 * longitude is zero. WfHttpThread is a non-static inner class, so it needs a LocationUtils
 * instance to be created, and it reads the Wi-Fi state through Wl01AppContext's context.
 */
package com.brimerio.ghy.vhc.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.brimerio.ghy.vhc.Wl01AppContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationUtils {
    public static boolean locationIsValid(BDLocation location) {
        if (location != null) { //首先判断定位结果是否有效

            // Location types 162 to 167 inclusive are rejected, whatever the coordinates hold.
            if ((location.getLocType() >= 162 && location.getLocType() <= 167)) {
                return false;
            }

            double lat = Math.abs(location.getLatitude());
            double lont = Math.abs(location.getLongitude());
            // Each axis is tested on its own, so a fix of exactly 0 on either one is treated as
            // invalid, for example a point on the equator with latitude 0.
            if (lat < 0.00000000000000000001 || lont < 0.00000000000000000001) {
                return false;
            }
            return true;
        }
        return false;
    }

    class WfHttpThread extends Thread{
        @Override
        public void run() {
            String macAddress;

            WifiManager wifiManager = (WifiManager) Wl01AppContext.getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // The BSSID identifies the connected access point. It can be null or blank when there
            // is none, and then an empty wifi_towers array is sent.
            macAddress = info.getBSSID();

            // Construct an HTTP client
            DefaultHttpClient client = new DefaultHttpClient();
            // Construct an HTTP post
            HttpPost request = new HttpPost("http://www.google.com/loc/json");
            // Construct a json containing wifi information to post, json syntax access mac_address and signal_strength
            JSONObject holder = new JSONObject();
            // Any exception from the network call or the JSON parsing lands in the empty catch at
            // the end, so the thread ends without a toast.
            try {
                holder.put("version", "1.1.0");
                holder.put("host", "maps.google.com");
                JSONArray array = new JSONArray();
                if (macAddress != null && macAddress.trim().length() != 0) {
                    JSONObject data = new JSONObject();
                    data.put("mac_address", macAddress);
                    data.put("signal_strength", 8);
                    data.put("age", 0);
                    array.put(data);
                }


                holder.put("wifi_towers", array);
                request.setEntity(new StringEntity(holder.toString()));
                HttpResponse response = client.execute(request);
                // Only a 200 response is read; any other status ends the thread quietly.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity = response.getEntity();
                    if (httpEntity != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
                        StringBuffer stringBuffer = new StringBuffer();
                        String result = null;
                        // Lines are joined without separators, which does not affect JSON parsing.
                        while ((result = reader.readLine()) != null) {
                            stringBuffer.append(result);
                        }
                        reader.close();

                        // Handle response
                        JSONObject object = new JSONObject(stringBuffer.toString());
                        // Latitude and longitude are cast directly to Double, so the response must
                        // carry them as decimal numbers. Accuracy goes through toString and
                        // parseFloat, so it may be an integer or a decimal.
                        JSONObject location = (JSONObject) object.get("location");
                        Location loc = new Location(LocationManager.NETWORK_PROVIDER);
                        loc.setLatitude((Double) location.get("latitude"));
                        loc.setLongitude((Double) location.get("longitude"));
                        loc.setAccuracy(Float.parseFloat(location.get("accuracy").toString()));
                        loc.setTime(System.currentTimeMillis());
                        final String locations ="Latitude:"+loc.getLatitude()+","+"Longitude:"+loc.getLongitude();
                        // This runs on a background thread, so the Toast is shown from the main
                        // thread's Looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Wl01AppContext.getContext(),locations,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
