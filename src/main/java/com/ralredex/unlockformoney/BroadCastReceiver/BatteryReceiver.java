/*
 * Turns system broadcasts into log lines or toasts. The time-set and time-tick actions are only
 * logged. Battery low and battery okay each show a long fixed toast. A battery change shows the
 * charge as a whole percentage.
 */
package com.ralredex.unlockformoney.BroadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class BatteryReceiver extends BroadcastReceiver {

    // 主要是接收的广播的处理，接收到广播后自己要干什么？
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("GRL", "广播中" + intent.getAction());

        // Each action has its own if rather than an else-if chain. An intent carries a single
        // action, so at most one branch runs.
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            Log.i("GRL", "---------4时间设置变化 -----------");
        }
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            Log.i("GRL", "---------5时间变化 -----------");
        }

        if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
            Toast.makeText(context, "电量已恢复，可以使用!", Toast.LENGTH_LONG).show();
        }

        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            Toast.makeText(context, "电量过低，请尽快充电！", Toast.LENGTH_LONG).show();
        }

        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // The charge is level times 100 divided by scale, in integer math. For example, level
            // 37 of scale 50 gives 3700 / 50 = 74, and any fraction is dropped.
            int level = bundle.getInt("level");
            int total = bundle.getInt("scale");
            StringBuffer buffer = new StringBuffer();
            buffer.append("当前电量为：" + (level * 100) / total + "%  ");
            Log.i("GRL", "------------------3电量变化----");
            Toast.makeText(context, buffer.toString(), Toast.LENGTH_LONG).show();
        }

    }

}
