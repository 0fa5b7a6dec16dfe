/*
 * Lets the user spend current income on a Q币 top-up. initailize binds the views and the back
 * button, and run fills the spinner with three amounts and attaches QbiChargeListener. On a click
 * the listener checks the selection and the QQ number length, disables the button and starts a
 * worker. The worker reads the balance and user id from "userInfo", compares the balance with the
 * chosen amount and calls IncomeUtil.putCredit. The outcome goes as a message to chargeHandler on
 * the main thread, which re-enables the button, shows a toast and, on success, reports the spend
 * through reduce and lowers USER_CURINCOME. currentIncome, mtradeCredit and ftradeCredit pass
 * values from the worker to the handler.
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

public class MarcketGameActivity extends Activity {

	protected static final int CHARGE_FAILED = 0;
	protected static final int CHARGE_SUCCESS = 1;
	protected static final int CURRENT_INCOME_ISTOLITTLE = 2;
	private Button chargeConfirm;
	private float currentIncome;
	private String strQQNumber;
	private EditText edtQQNumber;
	private TextView txtMarketTitle;
	private Spinner QQBchargeSpinner;
	/**
	 * Each entry must start with a number followed by "Q", because the worker takes the amount
	 * from the text before the first "Q".
	 */
	private List<String> list=new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String Qbiforspinner;
	private SharedPreferences spUserInfo;
	private View imgback; 
	/**
	 * 充Q币要减去的数额
	 */
	private int mtradeCredit;
	/**
	 * Float copy of mtradeCredit, used to compare with the float balance and to subtract from it.
	 */
	private float ftradeCredit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_marcket_game);
		initailize();
		run();
	}
	private void run() {
		chargeConfirm.setOnClickListener(new QbiChargeListener());
		addlist();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		QQBchargeSpinner.setAdapter(adapter);
		//绑定 Spinner 的点击事件     
		//数据切换监听器
		QQBchargeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override  
			public void onItemSelected(AdapterView<?> parent, View view,  
					int position, long id) {

				((TextView) view).setTextColor(Color.BLACK);
				// Qbiforspinner stays null until a selection event fires, and the click listener
				// refuses to charge while it is null or empty.
				Qbiforspinner = adapter.getItem(position);
				Log.i("GUO", "需要充值："+Qbiforspinner);
				parent.setVisibility(View.VISIBLE);  
			}
			@Override  
			public void onNothingSelected(AdapterView<?> parent) {  
				parent.setVisibility(View.VISIBLE);  
			}  
		});  

		//触屏监听器
		QQBchargeSpinner.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		//焦点改变监听器
		QQBchargeSpinner.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

			}
		}); 
	}
	private void addlist() {
		list.add("30Q币");
		list.add("50Q币");
		list.add("100Q币");
	}
	private void initailize() {
		imgback = (ImageView)findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				MarcketGameActivity.this.finish();
			}
		});
		txtMarketTitle = (TextView)findViewById(R.id.title_name);
		txtMarketTitle.setText("Q币充值");
		QQBchargeSpinner = (Spinner)findViewById(R.id.spinner_qqbi);
		edtQQNumber = (EditText)findViewById(R.id.please_input_qqnumber);
		chargeConfirm = (Button)findViewById(R.id.btn_qqbi);
		spUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
	}
	public class QbiChargeListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			strQQNumber = edtQQNumber.getText().toString();
			if(Qbiforspinner==null||Qbiforspinner.equals("")){
				Toast.makeText(
						MarcketGameActivity.this.getApplicationContext(), "请选择您要充值的数额",
						1000).show();
			}else{
				// Only the length is checked: numbers of 5 to 10 characters pass, while 4 or fewer
				// and 11 or more are rejected.
				if(strQQNumber==null||strQQNumber.equals("")||strQQNumber.length()>=11||strQQNumber.length()<=4)
				{
					Toast.makeText(MarcketGameActivity.this.getApplicationContext(),
							"您的QQ号码输入有误", 1000).show();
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
								 // Stored in a field so the handler later subtracts from this same
								 // snapshot instead of reading the preference again.
								 currentIncome = spUserInfo.getFloat("USER_CURINCOME",(float) 0.0);
								int userId = spUserInfo.getInt("USER_ID", 0);
									String transactionType = "Q币充值";
									// For "50Q币", indexOf("Q") is 2, so substring(0, 2) gives "50"
									// and parseInt gives 50.
									String tradeCredit = Qbiforspinner.substring(0, Qbiforspinner.indexOf("Q"));
									mtradeCredit = Integer.parseInt(tradeCredit);
									String prepaidAccount = strQQNumber;
									ftradeCredit =(float)mtradeCredit;
									// One message serves every branch below and is sent once at
									// the end, except on a null result, which sends it early and
									// returns.
									Message message = chargeHandler.obtainMessage();
									// With a balance of 40.0 and "50Q币" selected, the result is
									// CURRENT_INCOME_ISTOLITTLE and the server is never contacted.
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
								// Any exception, including a NumberFormatException or a JSON
								// error, still produces a message, so the handler always
								// re-enables the button.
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
 * Created as a field on the main thread, so handleMessage runs there and can update the button and
 * show toasts.
 */
private Handler chargeHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Runs for every outcome and undoes the setEnabled(false) made before the worker
			// started.
			chargeConfirm.setEnabled(true);
			switch (msg.what) {
			case CHARGE_FAILED:
				Toast.makeText(getApplicationContext(), R.string.charge_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case CHARGE_SUCCESS:
				
				Toast.makeText(getApplicationContext(), R.string.charge_success,
						Toast.LENGTH_SHORT).show();
				reduce();
				Editor edit = spUserInfo.edit();
				// New balance is the snapshot minus the amount; for example, 120.0 - 100.0 stores
				// 20.0.
				edit.putFloat("USER_CURINCOME", currentIncome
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
						// The reply is only logged, so the local deduction already committed stays
						// in place whatever the server returns.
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
