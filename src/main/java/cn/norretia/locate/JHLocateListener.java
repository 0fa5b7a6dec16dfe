/*
 * Callbacks that LocateRequestRunnable posts through the client's handler for each located result.
 */
package cn.norretia.locate;

/**
 * 定位结果的回调
 */
public interface JHLocateListener {

    void onReceiveLocation(JHLocation location);

    void onReceivePoi(JHLocation location);
}
