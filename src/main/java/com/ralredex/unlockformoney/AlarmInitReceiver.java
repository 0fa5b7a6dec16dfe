/*
 * Starts UnlockService when the device finishes booting or when a minute-tick broadcast arrives;
 * any other action is only logged.
 */
package com.ralredex.unlockformoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralredex.unlockformoney.service.UnlockService;

public class AlarmInitReceiver extends BroadcastReceiver { 
    public void onReceive(Context context, Intent intent) { 
     String action = intent.getAction(); 
     
     Log.i("GRL","------------------" +action);
     System.out.println("起来了");
     // Both service starts are skipped when the context returns no content resolver.
     if(context.getContentResolver()!=null){
     //能收到启动完成的广播，自动启动自启动服务。
     if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
         context.startService(new Intent(context, UnlockService.class));
     }
     //预留接口，能收到一分钟后的广播，也启动状态监听服务。
     if(action.equals(Intent.ACTION_TIME_TICK)){
         context.startService(new Intent(context, UnlockService.class));
         Log.i("GRL","-------------ACTION_TIME_TICK");
  }
}
 } 
}
