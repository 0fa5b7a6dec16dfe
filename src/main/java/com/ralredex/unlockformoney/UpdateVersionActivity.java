/*
 * Shows details of a newer app release passed in as intent extras and, on a button press,
 * downloads the package file on a background thread and hands it to the system installer. The
 * worker thread runs down_file, which reports start, progress and completion through sendMsg to
 * refreshhandler; failures reach the same handler as code -1 from the listener's catch. The
 * handler runs on the main thread, where it updates the progress bar and percentage, restores the
 * button and calls installApk once the file is written. The isdowninging flag keeps a second click
 * from starting a parallel download.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class UpdateVersionActivity extends Activity{

	private String downUrl;
	private String appName;
	private String upDesc;
	private String minAndroidVersion;
	private String upTime;
	private boolean isMust;
	private String newVersion;
	private TextView txtShuiming;
	private Button btnUpdate;
	private TextView txtMinAndrodisdk;
	private TextView txtPublishTime;
	private TextView centreTitle;
	private View imgback;
	private ProgressBar progressUpdate;
	private TextView tvUpdate;

	/**
	 * Content length reported by the server; the handler uses it as the progress maximum and as
	 * the percentage divisor.
	 */
	int fileSize;//文件大小
	private int downLoadFileSize;
	/**
	 * Set on the main thread when a download starts and cleared by the handler on failure or
	 * completion, so clicks in between are ignored.
	 */
	private  boolean isdowninging=false;
	private String fileNa;
	private String fileEx;
	private  String path=Environment.getExternalStorageDirectory()+"/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_version);
		initailize();
		run();
	}
	
	private void run() {
		txtShuiming.setText(upDesc);
		txtMinAndrodisdk.setText("开屏赚V"+newVersion);
		// Shows only the first 16 characters, so the UpTime extra must be at least that long or
		// substring throws.
		txtPublishTime.setText(upTime.substring(0, 16));
		btnUpdate.setOnClickListener(new DownLoadListener());
	}
	
	private void initailize() {
		// Every extra is read without a default, so the launching intent must supply them.
		Bundle extras = getIntent().getExtras();
		downUrl=extras.getString("DownUrl");
		appName=extras.getString("AppName");
		upDesc=extras.getString("UpDesc");
		minAndroidVersion=extras.getString("MinAndroidVersion");
		upTime=extras.getString("UpTime");
		isMust=extras.getBoolean("IsMust");
		newVersion=extras.getString("NewVersion");
		
		txtShuiming=(TextView)findViewById(R.id.txt_shuoming);
		btnUpdate=(Button)findViewById(R.id.btn_update_download);
		progressUpdate=(ProgressBar) findViewById(R.id.pro_download);
		tvUpdate=(TextView)findViewById(R.id.tv_update_baifenbi);
		txtMinAndrodisdk=(TextView)findViewById(R.id.txt_min_androidsdk);
		txtPublishTime=(TextView)findViewById(R.id.txt_publish_time);
		
		centreTitle = (TextView) findViewById(R.id.title_name);
		centreTitle.setText("版本更新");
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	

	/**
	 * @desc :更新apk的点击事件的监听器
	 * @Class:DownLoadListener
	 */
	 public class DownLoadListener implements OnClickListener{

		 @Override
		 public void onClick(View arg0) {
			 if(isdowninging==false){
				 isdowninging=true;
				 btnUpdate.setVisibility(View.GONE);
				 progressUpdate.setVisibility(View.VISIBLE);
				 new Thread(){
					 @Override
					 public void run() {
						try {
							// Any exception other than ClientProtocolException becomes a -1
							// message carrying its text, which the handler shows before
							// re-enabling the button.
							down_file(downUrl,path);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = refreshhandler.obtainMessage(-1);
							msg.getData().putString("error", e.getMessage());
							msg.sendToTarget();
						} 
					 }
				 }.start();
			 } else{
				 Log.i("", "");
			 }
		}
	
	}
	 
	/**
	 * @desc :下载文件到指定目录，并通过refreshhandler报告进度
	 * @throws IOException
	 */
	private void down_file(String urlPath,String path) throws IOException {
		// The saved file takes the name after the last slash, so a URL ending in /files/app.apk is
		// stored as path plus app.apk; the handler reads this field again to locate the file.
		appName=urlPath.substring(urlPath.lastIndexOf("/")+1);
		URL myURL = new URL(urlPath);  
        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        fileSize = conn.getContentLength();
        // A missing or zero length aborts before any file is created, since the handler divides by
        // fileSize.
        if (fileSize <= 0)  throw new RuntimeException("无法获知文件大小 ");  
        if (is == null) throw new RuntimeException("stream is null");  
        FileOutputStream fos = new FileOutputStream(path+appName);
        byte[] buf = new byte[1024]; 
        int numread;
        downLoadFileSize=0;
  	    // Message 0 sets the progress maximum, 1 follows each chunk of up to 1024 bytes, and 2
  	    // signals the file is complete.
  	    sendMsg(0);
        while ((numread = is.read(buf)) != -1) {
            fos.write(buf, 0, numread);
            
            downLoadFileSize+=numread; 
            sendMsg(1);
        }
        fos.close();
        sendMsg(2);
        try {
          is.close();
          
        } catch (Exception ex) { 
        	Log.e("tag", "error: "+ex.getMessage(), ex);
        }
	}
	
	
	private Handler refreshhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted()){
					switch (msg.what) {
					case -1:
						String error=msg.getData().getString("error");
						Toast.makeText(UpdateVersionActivity.this, error, Toast.LENGTH_LONG).show();
						progressUpdate.setVisibility(View.GONE);
						btnUpdate.setVisibility(View.VISIBLE);
						btnUpdate.setText("下载失败，请重新下载");
						isdowninging=false;
						break;
					case 0:
						// Case 0 falls through to case 1, so the first message also draws zero
						// progress.
						progressUpdate.setMax(fileSize);
					case 1:
						progressUpdate.setProgress(downLoadFileSize);
						 // The product is taken in long because bytes times 100 can pass int
						 // range; 25,000,000 of 50,000,000 bytes gives 2,500,000,000 / 50,000,000
						 // = 50 percent.
						 int result=(int)((long)downLoadFileSize*100/fileSize);
				         tvUpdate.setText(result+"%");
						break;
					case 2:
						Toast.makeText(UpdateVersionActivity.this, "文件下载完成", Toast.LENGTH_LONG).show();
						progressUpdate.setVisibility(View.GONE);
						btnUpdate.setVisibility(View.VISIBLE);
						btnUpdate.setText("下载完成");
						isdowninging=false;
						
						File mfile=creatSDDir(path+appName);
						installApk(mfile);
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		/**
		 * Called from the download thread; the handler was created with the activity on the main
		 * thread, so its handleMessage runs there.
		 */
		private void sendMsg(int flag) {
			 Message msg = new Message();
		     msg.what = flag;
		     refreshhandler.sendMessage(msg);
		}
		
		public File creatSDDir(String dirName) {
	           File dir = new File(dirName);
	           dir.mkdir();
	           return dir;
	    }
	    
	    protected void installApk(File file) {
	           Intent intent = new Intent();
	           //执行动作
	           intent.setAction(Intent.ACTION_VIEW);
	           //执行的数据类型
	           intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	           startActivity(intent);
	    }
}
