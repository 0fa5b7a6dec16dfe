/*
 * Runs periodically on the timer's thread and cancels its own timer once the client has stopped.
 * Otherwise it requests a location synchronously, and only when the base station has changed.
 */
package cn.norretia.locate;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时检查基站信息，有变化时请求定位；客户端停止后取消定时器
 */
public class LocateTimerTask extends TimerTask {
    private JHLocateClient client;
    private Timer timer;

    public LocateTimerTask(JHLocateClient client, Timer timer) {
        this.client = client;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (!client.started) {
            timer.cancel();
            return;
        }
        if (client.hasBaseStationChanged()) {
            String url = client.buildLocateUrl(client.getCommonParam());
            new LocateRequestRunnable(client, url).run();
        }
    }
}
