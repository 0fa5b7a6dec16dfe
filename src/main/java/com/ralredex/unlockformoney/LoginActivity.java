/*
 * Signs a user in with phone number and password. ConfirmListener checks connectivity and that
 * both fields are filled, puts them into the shared mlogin JSON and calls login. login runs ru on
 * a new thread, which posts that JSON to the login address and parses the reply into fields. ru
 * reports only by sending messages to loginHandler. On LOGIN_SUCCESS the handler, on the UI
 * thread, saves the account, password, incomes, preference and id into the "userInfo" preferences
 * that other screens read, opens ContentActivity and finishes. The checkbox toggles password
 * masking, and the underlined link opens ChangePhoneActivity.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.tools.JsonUtils;
import com.ralredex.unlockformoney.tools.NetHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.这个登陆界面实现手机号和密码登陆。
 * 2.实现明文和密文密码状态的转换
 * 3.实现手机号的自动填写功能
 * 4.通过JSon与服务器连接登陆
 * 5.登陆成功后保存用户的userid
 */

public class LoginActivity extends Activity {
	private EditText edtAccount;
	private EditText edtPassword;
	private CheckBox cb;
	private TextView findBackPassword;
	private Button btnConfirm;
	private Button btnCancel;
	private ProgressBar progressBarLogin;
	private View imgback;
	private String hintStrAccount;
	private String strAccount;
	private String strPassword;
	private SharedPreferences spUserInfo;
	/**
	 * Reused across taps. Each confirm overwrites the name and Pas keys, so every request carries
	 * the latest typed values.
	 */
	private JSONObject mlogin=new JSONObject();
	/**
	 * The reply fields are written on the login thread and read by loginHandler only after ru
	 * sends its message, and the message queue hands them over in that order.
	 */
	private String accountFromServer;
	private int userId;
	private float curIncome;
	private float totalIncome;
	private float todayIncome;
	private String mpreference;
	// 说明登陆成功的静态变量
	private static final int LOGIN_SUCCESS = 0x1;
	// 说明登陆失败的静态变量
	protected static final int LOGIN_FAILED = 0x0;	

	/**
	 * Sent as the "Status" extra to ChangePhoneActivity, which decides what the value means.
	 */
	private int FINDBACKPASSWORD=0;
	/**
	 * 登陆显示
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initialize();
		// Listeners are attached only after initialize, because the buttons are looked up there.
		// Attaching them first would dereference null.
		btnConfirm.setOnClickListener(new ConfirmListener());
		btnCancel.setOnClickListener(new CancelListener());
	}
	
	/**
	 * 初始化函数,实例化控件和获取相关数据
	 */
	private void initialize () {
		edtAccount = (EditText) findViewById(R.id.account_number);
		edtPassword = (EditText) findViewById(R.id.password);
		cb = (CheckBox)findViewById(R.id.xianshifou);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the password shows as plain text; when unchecked, it is masked
				// again.
				if (cb.isChecked()) { 
					edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
                } else { 
                	edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
                } 
			}
		});
		//对忘记密码进行处理
		findBackPassword=(TextView)findViewById(R.id.find_back_password);
		//设置下划线
		findBackPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findBackPassword.setOnClickListener(new FindBacPasListener());
		btnConfirm = (Button) findViewById(R.id.confirm);
		btnCancel = (Button) findViewById(R.id.cancel);
		// 尝试获取信息
		spUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		String userAccount = spUserInfo.getString("USER_ACCOUNT", null);
		// Pre-fills the last saved account. If nobody has logged in, the lookup returns null and
		// the field is left empty.
		edtAccount.setText(userAccount);
		progressBarLogin = (ProgressBar) findViewById(R.id.progressBar_login);
		Log.i("GRL", "hintStrAccount---" + hintStrAccount);
	}
	
	/**
	 * 登陆验证函数实现耗时任务
	 */
    public void login () {
    	Log.i("CHYS", "进入登陆函数--------------");
    	// Each call starts a fresh thread that runs the shared ru, keeping the network request off
    	// the UI thread.
    	new Thread(ru).start();
    }
    
    /**
     * 执行登陆任务
     */
    Runnable ru=new Runnable() {
	
		@Override
		public void run() {
			Log.i("CHYS", "产生线程进行登陆");
			String LOGINADDRESS=MyApplication.getURL()+MyApplication.getLoginAddress();//获取url头
			JsonUtils jsonUtils=new JsonUtils();
			// A null reply counts as no answer and is reported as LOGIN_FAILED.
			accountFromServer = jsonUtils.postJson(mlogin, LOGINADDRESS);
			if (accountFromServer!=null) {
				try {
					JSONObject obj=new JSONObject(accountFromServer);
					userId=obj.getInt("id");
					// An id of -1 means the server rejected the credentials, and any other id
					// counts as success. The keys id, naem, CumulativeIncome, AfterBln,
					// TheDateIncome and Preference must all be present, or a JSONException lands
					// in the catch and is reported as a failure. Doubles are narrowed to float, so
					// 12.345678901 is stored as about 12.345679.
					if(-1 != userId){
						Log.i("CHYS", "进入登陆成功，发送message");
						String s=(String)obj.get("naem");
						totalIncome=(float)obj.getDouble("CumulativeIncome");
						Log.i("GRL", "累计收益："+totalIncome);
						curIncome=(float)obj.getDouble("AfterBln");
						Log.i("GRL", "当前收益"+curIncome);
						todayIncome=(float)obj.getDouble("TheDateIncome");
						mpreference=obj.getString("Preference");
						Log.i("GRL", "今日收益:"+todayIncome);
						Message message = loginHandler.obtainMessage();
						message.what = LOGIN_SUCCESS;
						message.sendToTarget();
					}else {
						Message message = loginHandler.obtainMessage();
						message.what = LOGIN_FAILED;
						message.sendToTarget();
					}
				} catch (Exception e) {
					Message message = loginHandler.obtainMessage();
					message.what = LOGIN_FAILED;
					message.sendToTarget();
					e.printStackTrace();
				}
				Log.i("CHYS", "登陆结果accountFromServer："+accountFromServer);
			} else {
				Message message = loginHandler.obtainMessage();
				message.what = LOGIN_FAILED;
				message.sendToTarget();
			}
		}
    	
	}
    ;
    
    /**
     * 登陆函数后的操作
     */
    private Handler loginHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case LOGIN_SUCCESS:
				Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
				// 进度条不能显示在子的线程中
				progressBarLogin.setVisibility(View.GONE);
                Intent intent = new Intent(LoginActivity.this, ContentActivity.class);
        		startActivity(intent);       	
				// These keys are what IncomeActivity shows and what IncTodayActivity checks
				// (USER_PASSWORD, USER_ID) before fetching. commit writes synchronously, so the
				// values are stored before finish runs.
				SharedPreferences.Editor editor=spUserInfo.edit();
				editor.putString("USER_ACCOUNT", strAccount);
				editor.putString("USER_PASSWORD", strPassword);
				editor.putFloat("USER_CURINCOME", curIncome);
				editor.putFloat("USER_TOTALINCOME", totalIncome);
				editor.putFloat("USER_TODAYINCOME", todayIncome);
				editor.putString("USER_PREFERENCE",mpreference );
				editor.putInt("USER_ID", userId);
				editor.putInt("UPDATE_NUMBER", 1);//设置升级数值为1
				editor.commit();
				Log.i("CHYS", "进入hnadler case LOGIN_SUCCESS");
				String account = spUserInfo.getString("USER_ACCOUNT", "");
		        Log.i("CHYS", "-------a:"+account);
                finish();
				break;
			case LOGIN_FAILED:
				progressBarLogin.setVisibility(View.GONE);
				Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.login_failed, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};	
	/** 
	 * 确定按钮的内部监听函数
	 *
	 */
    public class ConfirmListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Without a connection only a toast appears and no login thread is started.
			if (NetHelper.IsHaveInternet(getApplicationContext())) {// 判断连接是否成功
				strAccount = edtAccount.getText().toString();
				strPassword = edtPassword.getText().toString();
				if (strAccount.equals("")) {
					Toast.makeText(LoginActivity.this.getApplicationContext(), "未填写手机号码", Toast.LENGTH_LONG).show();
				} else if(strPassword.equals("")) {
					Toast.makeText(LoginActivity.this.getApplicationContext(), "未填写密码", Toast.LENGTH_LONG).show();
				} else {
					// Both handler cases hide the bar again, so it stays visible only while a
					// request is running.
					progressBarLogin.setVisibility(View.VISIBLE);// 弹出进度条
					/**
					 * 连接服务器...
					 */
					try {
						Log.i("CHYS", "进入合成账号密码json数据--------------");
						mlogin.put("name", strAccount);
						mlogin.put("Pas", strPassword);
						login();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else { 
				Toast.makeText(LoginActivity.this.getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
    /**
     * 取消按钮的内部监听函数
     *
     */
	public class CancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();	
		}
	}
	
	/**
	 * 忘记密码按钮的内部监听函数
	 *
	 */
	public class FindBacPasListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(LoginActivity.this,ChangePhoneActivity.class);
			intent.putExtra("Status", FINDBACKPASSWORD );
			startActivity(intent);

		}
		
	}
}
