/*
 * Final registration step. It takes the phone number and invite code from the launching intent,
 * checks a password typed twice, and then posts a JSON registration to the server on a worker
 * thread. The worker parses the reply and signals registerHandler with REGISTER_SUCCESS or
 * REGISTER_FAILED. On success the handler stores the account, password, incomes and user id in the
 * "userInfo" preferences, opens ContentActivity and finishes. ContentActivity later reads
 * USER_PASSWORD from those same preferences to decide whether to check for updates.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralredex.unlockformoney.bean.MyApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CreatePasswordActivity extends Activity
{
	private EditText edtPassword;
	private EditText edtConfirePassword;
	private Button btnConfire;
	private String strPhoneNumber;
	private String strPassword;
	private String strMachineCode;
	private String preference;
	private String strVisitCode;
	/**
	 * Sent as AreaLaLo; nothing here changes it from "0.0".
	 */
	private String mAreaLaLo="0.0";
	/**
	 * Set by the worker from the server reply and persisted by the handler on success.
	 */
	private float curIncome;
	private float totalIncome;
	private float todayIncome;
	private int userId;
	private ImageView imgback;
	private SharedPreferences spUserInfo;
	

	protected static final int REGISTER_FAILED = 0;
	protected static final int REGISTER_SUCCESS = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_password);
		initialize();
		
		// Must follow initialize(), which is where btnConfire is assigned.
		this.btnConfire.setOnClickListener(new ConfireListener());
		
	}

	private void initialize()
	{
		imgback=(ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				
			}
		});
		// Expects the launching intent to carry extras; with none, getExtras returns null and the
		// next reads throw.
		Bundle extras=getIntent().getExtras();
		spUserInfo=getSharedPreferences("userInfo", MODE_PRIVATE);
		strPhoneNumber=extras.getString("strPhoneNumber");
		strVisitCode=extras.getString("strVisitCode");
		edtPassword = (EditText) findViewById(R.id.input_password);
		edtConfirePassword = (EditText) findViewById(R.id.confirm_password);
		btnConfire = (Button) findViewById(R.id.confore);

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The device identifier is sent to the server as MacNo.
		strMachineCode = tm.getDeviceId();
		this.preference = "";
	}


	
	public class ConfireListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0)
		{
			String mstrPassword = edtPassword.getText().toString();
			String strConfirePassword = edtConfirePassword.getText().toString();
			// Checks run in order: empty, too short, too long, mismatch. Only lengths 6 to 16
			// pass, so "abc12" (5 characters) is rejected and a 16-character password is accepted.
			if (mstrPassword.equals(""))
			{
				Toast.makeText(CreatePasswordActivity.this.getApplicationContext(), "密码为空", Toast.LENGTH_SHORT).show();
				
			} else if (mstrPassword.length() <= 5)
			{
				Toast.makeText(CreatePasswordActivity.this.getApplicationContext(), "密码不足6位",
						1000).show();
				
			} else if (mstrPassword.length() >= 17)
			{
				Toast.makeText(CreatePasswordActivity.this.getApplicationContext(), "您的密码太长了",
						1000).show();
				
			}
			else if(!strConfirePassword.equals(mstrPassword))
			{
				Toast.makeText(getApplicationContext(), " 两次密码不一致", Toast.LENGTH_SHORT).show();
				// On a mismatch both fields are cleared, so the user retypes both.
				edtPassword.setText("");
				edtConfirePassword.setText("");
			}
			
			
			else
			{
				// strPassword is assigned only after validation, and the worker's register() reads
				// it.
				strPassword = mstrPassword;
		Thread thread=new Thread(runnable);					
		thread.start();
			}
			
		}
		
		
		/**
		 * 功能 : 获取一个Runnable接口，用于注册
		 */
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				register();
			}

	
		};
		/**
		 * Runs on the worker, since Android forbids network calls on the main thread. It posts the
		 * user data as JSON with a fixed Balance of 0.2, and maps the reply to a handler message.
		 */
		private void register()
		{
			HttpClient hc=new DefaultHttpClient();
			try
			{
				Log.i("CHYS", "进入生成验证码的方法");
				//post请求
				String url=MyApplication.getURL()+MyApplication.getRegisterAddress();
				HttpPost hp=new HttpPost(url);
				JSONObject jo=new JSONObject();
				jo.put("name",strPhoneNumber);
				jo.put("Pas",strPassword);
				jo.put("Balance",0.2);
				jo.put("MacNo",strMachineCode);
				jo.put("AreaLaLo",mAreaLaLo);
				jo.put("InviteId",strVisitCode);
				jo.put("Preference",preference);
				Log.i("CHYS", "strPhoneNumber:"+strPhoneNumber);
				Log.i("CHYS", "strMachineCode:"+strMachineCode);
				Log.i("CHYS", "mAreaLaLo"+mAreaLaLo);
				Log.i("CHYS", "strVisitCode"+strVisitCode);
				StringEntity se=new StringEntity(jo.toString());
				hp.setEntity(se);
				HttpResponse hr=hc.execute(hp);
		         String result = null;
		         int statusCode = hr.getStatusLine().getStatusCode();
		         Log.i("CHYS", "aaaaa"+statusCode);
		         // Only a 200 status reads the body; any other status leaves result null and takes
		         // the failure branch.
		         if (statusCode == 200)
		         {
		             result = EntityUtils.toString(hr.getEntity());
		             Log.d("CHYS", "result : " + result);
		         }
		         if (null != result)
		         {
		         	// 这里对result字符串的操作
					try
					{
						JSONObject obj=new JSONObject(result);
						// A missing "id" throws and is reported as failure; an id of 0 also means
						// the server refused the registration.
						userId=obj.getInt("id");
						if(userId!=0)
						{
							totalIncome=(float) obj.getDouble("CumulativeIncome");
							curIncome=(float) obj.getDouble("AfterBln");
							todayIncome=(float) obj.getDouble("TheDateIncome");
							// obtainMessage binds the message to registerHandler, so sendToTarget
							// delivers it on the main thread.
							Message message = registerHandler.obtainMessage();
							message.what = REGISTER_SUCCESS;
							message.sendToTarget();
						}else
						{
							Message message = registerHandler.obtainMessage();
							message.what = REGISTER_FAILED;
							message.sendToTarget();
						}
						
					} catch (Exception e)
					{
						Message message = registerHandler.obtainMessage();
						message.what = REGISTER_FAILED;
						message.sendToTarget();
						e.printStackTrace();
					}
		  
		        
		        	// The connection manager is shut down on every path: here, in the else branch,
		        	// and in the outer catch.
		        	if(hc!=null)
		        	{
		    			hc.getConnectionManager().shutdown();
		        	}
		         } else
		         {
		        	 hc.getConnectionManager().shutdown();
		        	 registerHandler.obtainMessage(REGISTER_FAILED).sendToTarget();
		         }
			}
			catch (Exception e)
			{	 
				e.printStackTrace();
				hc.getConnectionManager().shutdown();
				registerHandler.obtainMessage(REGISTER_FAILED).sendToTarget();
			}

		}

	}
	private Handler registerHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case REGISTER_FAILED:
				Toast.makeText(getApplicationContext(),R.string.register_failed,Toast.LENGTH_SHORT).show();
				break;
			case REGISTER_SUCCESS:
				Toast.makeText(getApplicationContext(), R.string.register_succeed, Toast.LENGTH_SHORT).show();
				// ContentActivity's onCreate runs later on this same thread, so the synchronous
				// commit below finishes first, and its update check finds the saved password.
				Intent intent = new Intent(CreatePasswordActivity.this, ContentActivity.class);
				startActivity(intent);
				SharedPreferences.Editor editor = spUserInfo.edit();
				editor.putString("USER_ACCOUNT", strPhoneNumber);
				editor.putString("USER_PASSWORD", strPassword);
				editor.putFloat("USER_CURINCOME", curIncome);
				editor.putFloat("USER_TOTALINCOME", totalIncome);
				editor.putFloat("USER_TODAYINCOME", todayIncome);
				editor.putInt("USER_ID", userId);
				editor.commit();
				// Removes this screen from the back stack once registration has succeeded.
				finish();
				break;

			}
		}

	};
	
}
