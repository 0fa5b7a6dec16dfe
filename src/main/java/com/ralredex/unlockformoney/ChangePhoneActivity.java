/*
 * Drives a screen that checks a phone number by SMS code and then either changes the logged-in
 * user's phone number or passes the number on to password recovery. The mode comes from the
 * "Status" intent extra. The code-request button starts a worker thread that posts the number to
 * the server. The server's reply is routed through getVarCodeHandler, and on success a one-second
 * countdown is started on that same handler. The confirm button compares the entered code and
 * number with what was stored on success. It then either posts a change request, whose result goes
 * to changePhoNumHandler, or starts ChangePasswordActivity.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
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

public class ChangePhoneActivity extends Activity {

	private View imgback;
	private Button btnChaPhoGetVerCode;// 获取验证码
	private Button btnChaPhoGetVcSuc;// 验证码失效时间
	private Button btnConfirm;// 确定
	private EditText edtTxtPhoneNumber;// 手机号码
	private EditText edtTxtVerificationCode;// 验证码
	private TextView centreTitle;// 标题栏
	/**
	 * Set only when the server answers with SEND_SUCCEED; ConfirmListener compares the user's
	 * typed code against it locally.
	 */
	private String verCodeFormServer;// 服务器验证码
	private String strPhoneNumber;// 用户手机号
	/**
	 * Snapshot of the number that successfully received a code; it stays null until the first
	 * success, which makes confirm refuse, and confirm also refuses if the number field was edited
	 * afterwards.
	 */
	private String PnumUseredForVerCode;// 获得验证码的手机号
	private String editVerCode;// 用户填写的验证码
	/**
	 * Read from the "Status" extra; 1 selects phone change and any other value selects password
	 * recovery, and the code tests it against USER_EXIST because that constant also equals 1.
	 */
	private int function;// 起修改手机作用（1）还是找回密码（0）作用
	private SharedPreferences spUserInfo;// 保存用户数据
	private int userId;// 获取用户id
	/**
	 * Sent as "Status" to ChangePasswordActivity so that screen runs in recovery mode.
	 */
	private int FINDBACKPASSWORD = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_phone);
		initailize();
		run();
	}

	/**
	 * 调用方法
	 */
	private void run() {
		// 调用获取验证码监听事件
		btnChaPhoGetVerCode.setOnClickListener(new GetVerCodeListener());
		// 调用确定监听事件
		btnConfirm.setOnClickListener(new ConfirmListener());
	}

	/**
	 * 初始化
	 */
	private void initailize() {
		// 接受上一个页面传来的值
		function = getIntent().getExtras().getInt("Status");
		// 返回按钮
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 标题栏
		centreTitle = (TextView) findViewById(R.id.title_name);
		// 获取验证码按钮
		btnChaPhoGetVerCode = (Button) findViewById(R.id.chaphe_get_ver_code);
		// 失效时间
		btnChaPhoGetVcSuc = (Button) findViewById(R.id.chaphe_get_ver_code_success);
		// 确定按钮
		btnConfirm = (Button) findViewById(R.id.chaphoconfirm);
		// 手机号输入文本框
		edtTxtPhoneNumber = (EditText) findViewById(R.id.change_input_phonenumber);
		// 输入验证码文本框
		edtTxtVerificationCode = (EditText) findViewById(R.id.verification_code);
		// 保存用户数据
		spUserInfo = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		// Falls back to 0 when no "USER_ID" is stored; this value is sent as "id" in the change
		// request.
		userId = spUserInfo.getInt("USER_ID", 0);

		// 如果找回密码，提示字符串改变
		if (function != 1) {
			centreTitle.setText("找回密码");
			edtTxtPhoneNumber.setHint("请输入您的手机号码");
		}

	}

	/*********************************************************************************
	 * 以下为方法的内部类
	 *********************************************************************************/
	/**
	 * 获得验证码Handler
	 */
	protected static final int USER_INEXIST = 0;// 验证码返回用户不存在
	protected static final int USER_EXIST = 1;// 验证码返回用户存在
	protected static final int SEND_FAILED = 2;// 验证码发送失败
	protected static final int SEND_SUCCEED = 3;// 验证码发送成功
	protected static final int AGAIN_SEND_TIME = 120;// 初始发送时间
	protected static final int SEND_AGAIN = 4;// 再次发送验证码

	/**
	 * Created with the activity on the UI thread, so the worker threads can post results here and
	 * the toasts and button changes run on the UI thread; the countdown Runnable is also scheduled
	 * on this handler.
	 */
	private Handler getVarCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 用户不存在
			case USER_INEXIST:
				Toast.makeText(getApplicationContext(), R.string.user_inexist,
						Toast.LENGTH_SHORT).show();

				break;

			// 用户存在
			case USER_EXIST:
				Toast.makeText(getApplicationContext(), R.string.user_exist,
						Toast.LENGTH_SHORT).show();

				break;

			// 验证码发送失败
			case SEND_FAILED:
				Toast.makeText(getApplicationContext(), R.string.get_failed,
						Toast.LENGTH_SHORT).show();
				break;

			// 验证码发送成功
			case SEND_SUCCEED:
				// 去除获取验证码按钮
				btnChaPhoGetVerCode.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.get_success,
						Toast.LENGTH_SHORT).show();

				// 启动计时线程
				startTimer();
				break;

			// 再次发送验证码
			case SEND_AGAIN:
				// Reached when the countdown hits zero, bringing back the button that SEND_SUCCEED
				// hid.
				btnChaPhoGetVerCode.setVisibility(View.VISIBLE);
				btnChaPhoGetVerCode.setText(R.string.get_again);
				break;
			}
		}
	};

	/*********************************************************************************
	 * 以下为方法的内部类
	 *********************************************************************************/

	/**
	 * 修改手机id 返回参考表
	 */
	protected static final int CHANGE_FAILED = -1;// 修改失败
	protected static final int CHANGE_SUCCEED = 1;// 修改成功
	protected static final int CHANGE_USER_EXIST = 2;// 用户已经存在
	protected static final int PHONE_ALREAD_BANGDINGS = 3;// 手机已经绑订过

	/**
	 * Receives the outcome of changePhoneNumber on the UI thread; only the success case changes
	 * state.
	 */
	private Handler changePhoNumHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 修改失败
			case CHANGE_FAILED:

				Toast.makeText(getApplicationContext(), "修改失败",
						Toast.LENGTH_SHORT).show();
				break;

			// 修改成功
			case CHANGE_SUCCEED:
				Toast.makeText(getApplicationContext(), "修改成功",
						Toast.LENGTH_SHORT).show();
				// 保存手机号
				SharedPreferences.Editor ed = spUserInfo.edit();
				// strPhoneNumber was last written by the worker thread just before the request, so
				// the saved account is the number that was sent.
				ed.putString("USER_ACCOUNT", strPhoneNumber);
				ed.commit();
				finish();

				break;

			// 用户已经存在
			case CHANGE_USER_EXIST:
				Toast.makeText(getApplicationContext(), "该手机号已存在",
						Toast.LENGTH_SHORT).show();
				break;

			case PHONE_ALREAD_BANGDINGS:
				Toast.makeText(getApplicationContext(), "手机号码已绑定",
						Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};

	/*********************************************************************************
	 * 以下为获取修改手机的网络接口
	 *********************************************************************************/

	private void changePhoneNumber() {
		// Network I/O runs on a new thread; results return only through changePhoNumHandler.
		Runnable ru = new Runnable() {

			public void run() {
				HttpClient hc = new DefaultHttpClient();
				try {
					String url = MyApplication.getURL()
							+ MyApplication.getChangePhoneNum();
					HttpPost hp = new HttpPost(url);

					JSONObject jo = new JSONObject();
					strPhoneNumber = edtTxtPhoneNumber.getText().toString();// 输入的电话号码
					jo.put("id", userId);
					jo.put("name", strPhoneNumber);
					// 测试数据
					Log.i("RUO",userId+"");
					Log.i("RUO", strPhoneNumber+"");

					hp.setEntity(new StringEntity(jo.toString()));

					HttpResponse hr = hc.execute(hp);

					// A non-200 reply sends no message, so the screen shows no result for it.
					if (hr.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(hr.getEntity());
						Log.d("CHYS", "-------result : " + result);
						Message message = changePhoNumHandler.obtainMessage();
						JSONObject obj = new JSONObject(result);
						// Server status values -1, 1, 2 and 3 map one-to-one; any other value
						// leaves message.what at its default 0, which no case handles, so nothing
						// is shown.
						int id = obj.getInt("status");
						// test code
						Log.i("RUO", "修改手机号返回的status:"+id);
						switch (id) {
						case -1:
							message.what = CHANGE_FAILED;
							break;
						case 1:
							message.what = CHANGE_SUCCEED;
							break;
						case 2:
							message.what = CHANGE_USER_EXIST;
							break;
						case 3:
							message.what = PHONE_ALREAD_BANGDINGS;
							break;
						}
						message.sendToTarget();
					}
					if (hc != null) {
						hc.getConnectionManager().shutdown();
					}

				} catch (Exception e) {
					e.printStackTrace();
					hc.getConnectionManager().shutdown();
					changePhoNumHandler.obtainMessage(CHANGE_FAILED).sendToTarget();
				}

			}
		};

		new Thread(ru).start();
	}

	/*********************************************************************************
	 * 以下为获取从服务器验证码
	 *********************************************************************************/
	private void getVerCodeFormServer() {
		Runnable ru = new Runnable() {

			public void run() {
				getVercaCode();
			}

			private void getVercaCode() {
				HttpClient hc = new DefaultHttpClient();
				try {
					Log.i("CHYS", "进入生成验证码的方法");
					String url = MyApplication.getURL()
							+ MyApplication.getVerCodeAddress();
					HttpPost hp = new HttpPost(url);

					JSONObject jo = new JSONObject();
					strPhoneNumber = edtTxtPhoneNumber.getText().toString();// 输入的电话号码
					Log.i("GUO", "strPhoneNumber:" + strPhoneNumber);
					if (strPhoneNumber.equals("")) {
						Toast.makeText(getApplicationContext(), "未填写手机号码",
								Toast.LENGTH_LONG).show();
					} else {
						jo.put("name", strPhoneNumber);
						// Sends status 0 in phone-change mode (function 1) and status 1 in
						// recovery mode.
						if (function == USER_EXIST) {
							jo.put("status", 0);
						} else {
							jo.put("status", 1);
						}
					}

					Log.d("JSON", "params : " + jo.toString());
					hp.setEntity(new StringEntity(jo.toString()));

					HttpResponse hr = hc.execute(hp);

					// As with the change request, a non-200 reply produces no message.
					if (hr.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(hr.getEntity());
						Log.d("CHYS", "-------result : " + result);
						Message message = getVarCodeHandler.obtainMessage();
						JSONObject obj = new JSONObject(result);
						// The server's "id" uses the same numbering as the local constants 0–3; an
						// unknown id leaves what at 0, so it shows the USER_INEXIST toast.
						int id = obj.getInt("id");
						// test code
						Log.i("RUO", "获取验证码返回的id:"+id);

						switch (id) {
						case USER_INEXIST:
							message.what = USER_INEXIST;
							break;
						case USER_EXIST:
							message.what = USER_EXIST;
							break;
						case SEND_FAILED:
							message.what = SEND_FAILED;
							break;
						case SEND_SUCCEED:
							message.what = SEND_SUCCEED;
							// Both the code and the number it was sent to are kept for the local
							// check in ConfirmListener; they are written on the worker thread
							// before the message is sent.
							verCodeFormServer = obj.getString("AuthCode");
							PnumUseredForVerCode = strPhoneNumber;// 获得验证码的手机号码
							break;
						}
						message.sendToTarget();
					}
					if (hc != null) {
						hc.getConnectionManager().shutdown();
					}

				} catch (Exception e) {
					e.printStackTrace();
					hc.getConnectionManager().shutdown();
					getVarCodeHandler.obtainMessage(SEND_FAILED).sendToTarget();
				}

			}
		};

		new Thread(ru).start();
	}

	/**
	 * 重送验证码计时方法
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			String time = btnChaPhoGetVcSuc.getText().toString();
			int time2 = Integer.parseInt(time);
			int time3 = time2 - 1;
			btnChaPhoGetVcSuc.setText(String.valueOf(time3));
			if (time3 > 0) {
				getVarCodeHandler.postDelayed(run, 1000);
			} else {
				// 启动handler
				Message message = getVarCodeHandler.obtainMessage();
				message.what = SEND_AGAIN;
				message.sendToTarget();

				btnChaPhoGetVcSuc.setText("120");
				// Clears any tick still queued so the finished countdown stops.
				getVarCodeHandler.removeCallbacks(run);
			}
		}

	};

	/*********************************************************************************
	 * 以下为验证码计时方法
	 *********************************************************************************/
	public void startTimer() {
		// 获取剩余时间
		String time = btnChaPhoGetVcSuc.getText().toString();
		int time2 = Integer.parseInt(time);
		// Removing pending ticks before posting keeps exactly one tick queued, so a second
		// successful request restarts the chain instead of running two chains at double speed.
		if (time2 > 0) {
			getVarCodeHandler.removeCallbacks(run);
			getVarCodeHandler.postDelayed(run, 1000);
		}

	}

	/*********************************************************************************
	 * 以下为获取验证码监听事件
	 *********************************************************************************/

	public class GetVerCodeListener implements View.OnClickListener {

		/**
		 * Connectivity is checked first, then an empty number; only if both checks pass is the
		 * request thread started.
		 */
		public void onClick(View v) {
			strPhoneNumber = edtTxtPhoneNumber.getText().toString();
			if (!NetHelper.IsHaveInternet(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "您的网络好像有点问题",
						1000).show();
			} else if (strPhoneNumber.equals("")) {
				Toast.makeText(getApplicationContext(), "未填写手机号码",
						Toast.LENGTH_LONG).show();
			} else {
				getVerCodeFormServer();

			}
		}
	}

	/*********************************************************************************
	 * 以下为确定按钮监听事件
	 *********************************************************************************/

	public class ConfirmListener implements View.OnClickListener {

		/**
		 * The checks run in a fixed order: a code was requested, a code was typed, the number
		 * field still matches the one the code went to, and the typed code equals the server's
		 * code. Only the first failing check shows its message.
		 */
		public void onClick(View v) {
			if (!NetHelper.IsHaveInternet(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "您的网络好像有点问题",
						1000).show();
			} else {
				// 输入的验证码
				editVerCode = edtTxtVerificationCode.getText().toString();

				// 验证验证码正确性
				if (null == PnumUseredForVerCode
						|| PnumUseredForVerCode.equals("")) {
					Toast.makeText(getApplicationContext(), "还未获取验证码",
							1000).show();
					return;
				} else if (editVerCode == null || editVerCode.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入您通过手机短信获取到的验证码",
							1000).show();
				} else if (!PnumUseredForVerCode.equals(edtTxtPhoneNumber
						.getText().toString())) {
					Toast.makeText(getApplicationContext(), "该手机号与获取验证码的手机号不一致",
							1000).show();
				} else if (!editVerCode.equals(verCodeFormServer)) {
					Toast.makeText(getApplicationContext(), "您输入的验证码有误",
							1000).show();
				} else {// 若都不是则表示验证码正确
					// Phone-change mode sends the change request; recovery mode hands the verified
					// number on as "StrAccount" without calling the server again.
					if (function == USER_EXIST) {
						// 调用修改手机网络接口
						changePhoneNumber();
					} else {
						Intent intent = new Intent(ChangePhoneActivity.this,
								ChangePasswordActivity.class);
						intent.putExtra("Status", FINDBACKPASSWORD);

						intent.putExtra("StrAccount", strPhoneNumber);
						startActivity(intent);
					}

				}
			}
		}
	}
}
