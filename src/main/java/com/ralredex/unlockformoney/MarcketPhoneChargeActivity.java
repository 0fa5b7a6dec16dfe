/*
 * Lets the user spend current income on a phone top-up. initailize binds the views and the back
 * button, and run fills the spinner with five amounts and attaches phoneChargeListener. On a click
 * the listener checks the selection and the phone number, disables the button and starts a worker.
 * The worker compares the saved balance with the chosen amount and calls IncomeUtil.putCredit. The
 * outcome goes as a message to chargeHandler on the main thread, which re-enables the button,
 * shows a toast and, on success, starts reduce to report the spend and writes the lowered
 * USER_CURINCOME. currentIncome, mtradeCredit and ftradeCredit carry values from the worker to the
 * handler.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.tools.IncomeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarcketPhoneChargeActivity extends Activity{
	
	protected static final int CHARGE_FAILED = 0;
	protected static final int CHARGE_SUCCESS = 1;
	protected static final int CURRENT_INCOME_ISTOLITTLE = 2;
	private Spinner phoChaSpinner;
	private String strPhoneNumber;
	private Button chargeConfirm;
	private EditText edtphonenumber;
	private TextView txtMarketTitle;
	private float currentIncome;
	/**
	 * Each entry must end its number with "元", because the worker parses the text before that
	 * character.
	 */
	private List<String> list=new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String strhuafei;
	private SharedPreferences spUserInfo;
	/**
	 * 充话费要减去的数额
	 */
	private int mtradeCredit;
	/**
	 * Float copy of mtradeCredit, used to compare with the float balance and to subtract from it.
	 */
	private float ftradeCredit;
	private View imgback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phone_charge);
		initailize();
		run();
	}
	private void run() {
		chargeConfirm.setOnClickListener(new phoneChargeListener());
		list.add("30元");
		list.add("50元");
		list.add("100元");
		list.add("200元");
		list.add("300元");
		adapter = new ArrayAdapter <String> (this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		phoChaSpinner.setAdapter(adapter);
		//绑定 Spinner 的点击事件     
		//数据切换监听器
		phoChaSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override  
			public void onItemSelected(AdapterView<?> parent, View view,  
					int position, long id) {  
				
				((TextView) view).setTextColor(Color.BLACK);
				// strhuafei stays null until a selection event fires, which keeps the click
				// listener from charging.
				strhuafei = adapter.getItem(position);
				Log.i("GUO", "需要充值："+strhuafei);
				parent.setVisibility(View.VISIBLE);  
			}  
			@Override  
			public void onNothingSelected(AdapterView<?> parent) {  
				parent.setVisibility(View.VISIBLE);  
			}  
		});  
		//触屏监听器
		phoChaSpinner.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		//焦点改变监听器
		phoChaSpinner.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

			}
		}); 
	}
	private void initailize() {
		imgback = (ImageView)findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				MarcketPhoneChargeActivity.this.finish();
			}
		});
		txtMarketTitle = (TextView)findViewById(R.id.title_name);
		txtMarketTitle.setText("话费充值");
		phoChaSpinner = (Spinner)findViewById(R.id.spinner_edu);
		edtphonenumber = (EditText)findViewById(R.id.please_input_phonenumber);
		chargeConfirm = (Button)findViewById(R.id.phone_charge_confirm);
		spUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
	}
	public class phoneChargeListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			strPhoneNumber = edtphonenumber.getText().toString();
			if(strhuafei==null||strhuafei.equals("")){
				Toast.makeText(
						MarcketPhoneChargeActivity.this.getApplicationContext(), "请选择您要充值的数额",
						1000).show();
			}else{
				// The number must be exactly 11 characters long; its content is not inspected.
				if(strPhoneNumber==null||strPhoneNumber.equals("")||strPhoneNumber.length()!=11){
					Toast.makeText(MarcketPhoneChargeActivity.this.getApplicationContext(),
							"您的电话号码输入有误", 1000).show();
				}else{
					Thread newThread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								String strUsername = spUserInfo.getString("USER_ACCOUNT", null);
								String strUserPassword = spUserInfo
										.getString("USER_PASSWORD", null);
								float accumulatedBalancess = spUserInfo
										.getFloat("USER_TOTALINCOME", (float) 0.0);
								 // Stored in a field so the handler subtracts from this snapshot
								 // rather than from a fresh read of the preference.
								 currentIncome = spUserInfo.getFloat("USER_CURINCOME",(float) 0.0);
								int userId = spUserInfo.getInt("USER_ID", 0);
									String transactionType = "手机充值";
									// For "200元", indexOf("元") is 3, so substring(0, 3) gives
									// "200" and parseInt gives 200.
									String tradeCredit = strhuafei.substring(0, strhuafei.indexOf("元"));
									mtradeCredit = Integer.parseInt(tradeCredit);
									String prepaidAccount = strPhoneNumber;
									ftradeCredit =(float)mtradeCredit;
									// One message serves every branch below and is sent once at
									// the end, except on a null result, which sends it early and
									// returns.
									Message message = chargeHandler.obtainMessage();
									// With a balance of 25.0 and "30元" selected, the result is
									// CURRENT_INCOME_ISTOLITTLE with no server call.
									if(currentIncome>=ftradeCredit){
										String result = IncomeUtil.putCredit(userId, transactionType, mtradeCredit, prepaidAccount, accumulatedBalancess);
										Log.i("GRL", "result:"+result);
										if(result==null){
											message.what = CHARGE_FAILED;
											message.sendToTarget();
											return;
										}
										JSONObject jasonObject = new JSONObject(result);
										int s = jasonObject.getInt("status");
										// Only status 1 counts as success; any other value gives
										// CHARGE_FAILED, and a missing key throws and is caught
										// below.
										if(s==1){
											message.what = CHARGE_SUCCESS;
										}else {
											message.what = CHARGE_FAILED;
										}
									}else{
										message.what = CURRENT_INCOME_ISTOLITTLE;
									}
								message.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
								// Every exception path still posts a message, so the button
								// disabled before the worker started is always re-enabled.
								chargeHandler.obtainMessage(CHARGE_FAILED).sendToTarget();
							}
						
						}
					});
					// 等待结果期间不能再次充值
					chargeConfirm.setEnabled(false);
					newThread.start();
				}
			}
		}
	}
	/**
	 * Created as a field on the main thread, so handleMessage runs there and can touch the button
	 * and show toasts.
	 */
	private Handler chargeHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			chargeConfirm.setEnabled(true);
			switch (msg.what) {
			case CHARGE_FAILED:
				Toast.makeText(getApplicationContext(), R.string.charge_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case CHARGE_SUCCESS:
				
				Toast.makeText(getApplicationContext(), R.string.charge_success,
						Toast.LENGTH_SHORT).show();
				Editor edit = spUserInfo.edit();
				// Holds the new balance for logging only; for example, 350.0 - 300.0 gives 50.0,
				// the same value stored below.
				float s = currentIncome
						-ftradeCredit;
				Log.i("GRL", "余额"+s);
				// reduce starts its own thread and reads only USER_ID, so calling it before commit
				// does not affect the balance it reports.
				reduce();
				edit.putFloat("USER_CURINCOME",currentIncome
								-ftradeCredit);
				edit.commit();
				break;
			case CURRENT_INCOME_ISTOLITTLE:
				
				Toast.makeText(getApplicationContext(), R.string.current_income_istolittle,
						Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
		/**
		 * 向服务器发送扣除收益记录
		 */
		private void reduce() {
			Thread newThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						int userId = spUserInfo.getInt("USER_ID", 0);
						 String transType="话费充值";
						 double TransAmt=mtradeCredit;
						 String fundsType ="支出";
						// The reply is only logged, so the local deduction stays in place whatever
						// the server answers.
						String result = IncomeUtil.sendIncome(userId, transType, TransAmt, fundsType);
						Log.i("LI", "result:"+result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			newThread.start();
		}

	};
	
}
