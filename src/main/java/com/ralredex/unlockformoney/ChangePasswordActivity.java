/*
 * Lets a user either change a password, proving the old one, or set a new one during recovery, and
 * sends the change to a server. The "Status" extra sets the mode: 1 means change, and any other
 * value means recovery. The click listener checks the fields on the UI thread and then calls
 * changePassword. changePassword shows a progress dialog, posts a JSON body from a worker thread,
 * and turns the server's numeric "id" into a Message. The Handler receives that Message back on
 * the UI thread, dismisses the dialog, shows a toast and closes the screen on success.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.tools.NetHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity {
	Button btnConfirm;

	/**
	 * These codes are both the server's "id" values and Message.what values, so changePassword
	 * copies a matching id straight into what.
	 */
	protected static final int CHANGE_FAILED = -1;
	protected static final int CHANGE_SUCCESS = 0;
	
	protected static final int CHANGE_OLDPASSWORD_ERROR = 1;
	protected static final int CHANGE_USER_INEXIST = 2;
	

	private ImageView imgback;
	private TextView centreTitle;
	
	private int function;
	private String strAccount;

	// 声明editText对象
	EditText edtOldPassword;
	EditText edtNewPassword;
	EditText edtConfirmPassword;
	SharedPreferences spUserInfo;

	/**
	 * changePassword assigns this before starting the worker, so the handler's cancel call always
	 * has a dialog to dismiss.
	 */
	private ProgressDialog dialog2;

	/**
	 * The Handler is built during field initialisation on the main thread, so messages sent from
	 * the worker run on the UI thread. An unknown code only dismisses the dialog.
	 */
	private Handler changePasswordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog2.cancel();  
			switch (msg.what) {
			case CHANGE_FAILED:
				Toast.makeText(getApplicationContext(), "更改密码失败",
						Toast.LENGTH_SHORT).show();
				break;
			case CHANGE_SUCCESS:
				Toast.makeText(getApplicationContext(), "更改密码成功",
						Toast.LENGTH_SHORT).show();
				// Only success closes the screen; every other outcome keeps the typed fields so
				// the user can retry.
				finish();
				break;
				
			case CHANGE_OLDPASSWORD_ERROR:
				Toast.makeText(getApplicationContext(), "原密码输入错误",
						Toast.LENGTH_SHORT).show();
				break;
				
			case CHANGE_USER_INEXIST:
				Toast.makeText(getApplicationContext(), "用户不存在",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);

		initailize();
		run();
	}

	private void run() {
		btnConfirm.setOnClickListener(new changePassListener());

	}

	/**
	 * Reads the mode and, for recovery, the account from the launching Intent's extras.
	 * "StrAccount" is only used when function is not 1.
	 */
	private void initailize() {
		Bundle extras = getIntent().getExtras();  
		function = extras.getInt("Status");  
		strAccount=extras.getString("StrAccount");
		Log.i("GRL", "strAccount" + strAccount);
		
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ChangePasswordActivity.this.finish();
			}
		});
		
		centreTitle = (TextView) findViewById(R.id.title_name);
		edtOldPassword = (EditText) findViewById(R.id.change_old_passwords);
		edtNewPassword = (EditText) findViewById(R.id.change_new__passwords);
		edtConfirmPassword = (EditText) findViewById(R.id.change_confirm_passwords);
		btnConfirm = (Button) findViewById(R.id.change_pass_confirm);
		spUserInfo = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		
		if (function==1) {
			//修改密码
			centreTitle.setText("修改密码");
		}else
		{
			//找回密码
			centreTitle.setText("找回密码");
			// In recovery no old password is asked for, so the field is hidden rather than left
			// empty for the user.
			edtOldPassword.setVisibility(View.GONE);
		}
	}

	public class changePassListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 获取editText中的内容
			if (!NetHelper
					.IsHaveInternet(ChangePasswordActivity.this.getApplicationContext())) {
				Toast.makeText(ChangePasswordActivity.this.getApplicationContext(),
						"您的网络好像有点问题", 1000).show();
			} else {
				// This stays empty in recovery mode and is sent to the server as "Pas" unchanged.
				String strOldPassword="";
				if (function==1) {
					strOldPassword = edtOldPassword.getText().toString();
				}
				String strNewPassword = edtNewPassword.getText().toString();
				String strConfirmPassword = edtConfirmPassword.getText()
						.toString();
				String thespPassword = spUserInfo.getString("USER_PASSWORD", "");
				// Because && binds tighter than ||, this passes when the old password is non-empty
				// or the mode is not 1. For example, function 2 with an empty old password still
				// passes.
				if (strOldPassword != null && !strOldPassword.equals("") || function!=1) {// 判断是否为空
					if (strNewPassword != null && !strNewPassword.equals("")) {
						if (strConfirmPassword != null
								&& !strConfirmPassword.equals("")) {
							if (!strNewPassword.equals(strConfirmPassword)) {
								Toast.makeText(
										ChangePasswordActivity.this.getApplicationContext(),
										"两次密码输入不一致", 1000).show();
							} else {
								// The local comparison uses the saved password. An empty saved
								// value lets any old password through, leaving the check to the
								// server. Example: saved "abc" and typed "abd" in mode 1 gives the
								// error toast and sends no request.
								if (thespPassword.equals("") || thespPassword.equals(strOldPassword) || function!=1) {// 判断输入的旧密码与保存的旧密码是否一致
									changePassword(strOldPassword, strNewPassword);
								}else {//旧密码输入错误
									Toast.makeText(
											ChangePasswordActivity.this.getApplicationContext(),
											"很抱歉原密码输入错误", 1000).show();
								}
							}
						} else {// 请确认新密码
							Toast.makeText(ChangePasswordActivity.this.getApplicationContext(),
									"请确认新密码", 1000).show();
						}
					} else {// 请填写新密码
						Toast.makeText(ChangePasswordActivity.this.getApplicationContext(),
								"请输入新密码", 1000).show();
					}
				} else {// 请填写原密码
					Toast.makeText(ChangePasswordActivity.this.getApplicationContext(),
							"请输入原来的密码", 1000).show();
				}
			}

		}
	}

	/**
	 * 更改密码
	 * 
	 * @param oldpassw
	 * @param newpassw
	 */
	public void changePassword(final String oldpassw,
			final String newpassw) {
		dialog2 = ProgressDialog.show(ChangePasswordActivity.this, "提示",
				"正在修改");
		// The HTTP call runs off the main thread. Its results reach the UI only through
		// changePasswordHandler.
		Runnable ru = new Runnable() {
			@Override
			public void run() {
				HttpClient hc = new DefaultHttpClient();
				try {
					Log.i("GRL", "oldpassw:***------newpassw:***");
					Log.i("CHYS", "进入生成验证码的方法");
					String url = MyApplication.getURL()
							+ MyApplication.getChangePassword();

					HttpPost hp = new HttpPost(url);

					JSONObject jo = new JSONObject();
					// In mode 1 the account comes from the saved USER_ACCOUNT; otherwise it comes
					// from the extra read in initailize.
					String strPhoneNumber="";
					if (function==1) {
						strPhoneNumber = spUserInfo.getString("USER_ACCOUNT", "");
					}else
					{
						strPhoneNumber=strAccount;
					}
					Log.i("GUO", "strPhoneNumber:"+strPhoneNumber);
					if (strPhoneNumber.equals("")) {
						Toast.makeText(
								ChangePasswordActivity.this.getApplicationContext(),
								"未填写手机号码", 1).show();
					} else {
						jo.put("name", strPhoneNumber);
						jo.put("Pas", oldpassw);
						jo.put("newpasw", newpassw);

					}
					Log.d("JSON", "params : " + jo.names());
					hp.setEntity(new StringEntity(jo.toString()));

					HttpResponse hr = hc.execute(hp);
					// Any status other than 200 is reported as CHANGE_FAILED without reading the
					// body.
					if (hr.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(hr.getEntity());
						Log.d("CHYS", "-------result : " + result);
						Message message = changePasswordHandler.obtainMessage();
						
						JSONObject jsonObject = new JSONObject(result);
						// getInt throws if "id" is missing or not numeric, which lands in the
						// catch and reports CHANGE_FAILED.
						int id =jsonObject.getInt("id");
						Log.i("RUO", "id:" + id);
						switch (id) {
						case CHANGE_FAILED:
							message.what = CHANGE_FAILED;
							break;
						case CHANGE_SUCCESS:
							message.what = CHANGE_SUCCESS;
							// 保存新密码
							SharedPreferences.Editor editor = spUserInfo.edit();
							editor.putString("USER_PASSWORD", newpassw);
							editor.commit();
							break;
							
						case CHANGE_OLDPASSWORD_ERROR:
							
							message.what = CHANGE_OLDPASSWORD_ERROR;
							
							break;
							
							
						case CHANGE_USER_INEXIST:
							message.what = CHANGE_USER_INEXIST;
							break;
						default:
							break;
						}
						message.sendToTarget();

					} else {
						changePasswordHandler.obtainMessage(CHANGE_FAILED).sendToTarget();
					}
					// Releases the client's connections on the normal path; the catch block does
					// the same on failure.
					if (hc != null) {
						hc.getConnectionManager().shutdown();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hc.getConnectionManager().shutdown();
					changePasswordHandler.obtainMessage(CHANGE_FAILED).sendToTarget();
				}
			}
		};
		new Thread(ru).start();

	}

}
