/*
 * Fetches a location from the server URL and stores it in the client's shared static lastLocation.
 * It then hands the location to the listener by posting to the client's handler, so the callbacks
 * run on that handler's thread rather than on the caller's.
 */
package cn.norretia.locate;

import android.util.Log;

/**
 * 请求定位服务器，把结果保存为客户端的最新位置，并在客户端的handler上交给监听器
 */
public class LocateRequestRunnable implements Runnable {
    private JHLocateClient client;
    private String url;

    public LocateRequestRunnable(JHLocateClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            final JHLocation location = new JHLocation(HttpRequester.httpRequester(url));
            // lastLocation is updated even when no listener is set, so later readers still see the
            // newest result.
            JHLocateClient.lastLocation = location;
            final JHLocateListener listener = client.listener;
            if (listener != null) {
                client.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceiveLocation(location);
                        if (location.isHasPoi()) {
                            listener.onReceivePoi(location);
                        }
                    }
                });
            }
        } catch (JuheException e) {
            Log.i("JuheLocate", e.getMessage() + " " + e.getStatusCode());
        }
    }
}
