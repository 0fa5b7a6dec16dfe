/*
 * Registers a phone number in two steps. A click on the code button checks the number and posts it
 * to the server on a worker thread. The JSON reply comes back to registerHandler on the UI thread
 * as a Message. A click on confirm then checks the typed code and number against what that reply
 * stored, and opens CreatePasswordActivity. VerCodeGet and PnumUseredForVerCode are the state
 * shared between the two steps, so confirm can only pass after a successful request. After
 * success, the btnVerCodeSuc label doubles as a 120-second countdown before another code can be
 * requested.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.tools.NetHelper;
import com.ralredex.unlockformoney.tools.PhoNumUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private EditText edtTxtVerificationCode;
	private EditText edtTxtPhoneNumber;
	private Button btnVerificationCode;
	private Button btnVerCodeSuc;
	private EditText edtTxtVisitCode;
	private Button confirm;
	private ImageView btnBack;
	
	private String strVerificationCode; 
	private String strPhoneNumber;
	
	/**保存获取的验证码	 */
	private String VerCodeGet = null;
		
	
    private String verCodeFormServer;    //验证码
	
	/**与获取验证码的手机号相同	 */
	private String PnumUseredForVerCode;
	

	/**
	 * Message codes: the first four equal the id values the server returns, so getVercaCode maps
	 * ids 0 to 3 straight onto them, while SEND_AGAIN is sent only by the countdown.
	 */
	protected static final int USER_INEXIST = 0;
	protected static final int USER_EXIST = 1;
	protected static final int SEND_FAILED = 2;
	protected static final int SEND_SUCCEED = 3;
	protected static final int SEND_AGAIN = 4;
	
	/*   再次发送时间  */
	protected static final int AGAIN_SEND_TIME = 120;

	
	//1表示从联系人选择 0表示从文本框输入
	private int SEND_TYPE = 0;

	/**
	 * Last phone number read from a picked contact; it is set together with SEND_TYPE = 1 in
	 * onActivityResult.
	 */
	private String sendAddress;
	
	
	private Button choosePhoneNumber;
	
	public final int SEND_SMS_TYPE = 1;
	
	/**
	 * Number of digits in a phone number here: initialize trims the device number to this many
	 * trailing characters, and the code button rejects any other length.
	 */
	public final  int PHONE_NUMBER_LENGTH = 11;
	
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		
		initialize();
		// The label text is the countdown state: startTimer and run parse it as an integer, so it
		// must hold a number before the first SEND_SUCCEED arrives.
		btnVerCodeSuc.setText("120");   //让发送成功按钮显示文字
		
		btnBack.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		btnVerificationCode.setOnClickListener(//监听获取验证码按钮
				new getVercaCodeListener());
		confirm.setOnClickListener(new RegisterListener());
		
		choosePhoneNumber.setOnClickListener(new ChoPhoNumListener());
	}

	/**
	 * Binds the views and pre-fills the phone field with the device's own number when one can be
	 * read and comes out at exactly 11 characters.
	 */
	private void initialize() {

		btnBack = (ImageView) findViewById(R.id.button_back);
		edtTxtVerificationCode = (EditText) findViewById(R.id.verification_code);
		edtTxtPhoneNumber = (EditText) findViewById(R.id.please_input_phonenumber);
		btnVerificationCode = (Button) findViewById(R.id.get_verification_code);
		btnVerCodeSuc = (Button) findViewById(R.id.get_ver_code_success);
		edtTxtVisitCode = (EditText) findViewById(R.id.invite_code);		
		confirm = (Button) findViewById(R.id.confirm);
		
		choosePhoneNumber = (Button) findViewById(R.id.form_address_book);
		
		PhoNumUtils phoNumUtils = new PhoNumUtils(this);
		String hintStrAccount = phoNumUtils.getNativePhoneNumber();
		// A longer number keeps only its last 11 characters, so a 14-character number with a
		// 3-character prefix becomes 11 digits; a shorter one is not trimmed and then fails the
		// length test below, leaving the field empty.
		if (hintStrAccount != null && !hintStrAccount.equals("")
				&& hintStrAccount.length() >= PHONE_NUMBER_LENGTH) {
			hintStrAccount = hintStrAccount.substring(
					hintStrAccount.length() - PHONE_NUMBER_LENGTH,
					hintStrAccount.length());
		}
		if (hintStrAccount != null && !hintStrAccount.equals("")
				&& hintStrAccount.length() == PHONE_NUMBER_LENGTH) {
			edtTxtPhoneNumber.setText(hintStrAccount);
		}
		Log.i("GRL", "hintStrAccount--" + hintStrAccount);	
	}
	
	
	public class RegisterListener implements OnClickListener {

		/**
		 * The checks run in order and stop at the first failure: empty number, empty code, code
		 * different from VerCodeGet, and finally a number different from the one the code was
		 * requested for. Changing the number after requesting a code therefore blocks registration
		 * until a new code is fetched.
		 */
		@Override
		public void onClick(View v) {

			String strPhoneNumber = edtTxtPhoneNumber.getText().toString();
		
			String strVisitCode = edtTxtVisitCode.getText().toString().replace(" ", "");
			String VerificationCode = edtTxtVerificationCode.getText().toString();
			/*--------如果输入框都没有内容，或者没有输入手机号或者验证码的情况*/
					
			if (strPhoneNumber.equals("") || strPhoneNumber == null) {
				Toast.makeText(getApplicationContext(), R.string.no_phone_number,
						Toast.LENGTH_SHORT).show();
				Log.i("CHYS", "手机号都没填");
				
			} else if (VerificationCode.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.no_VerificationCode,
						Toast.LENGTH_SHORT).show();
				
			} else if (!isVerificationCode(VerificationCode, VerCodeGet)) {
				Toast.makeText(getApplicationContext(), R.string.VerificationCode_error,
						Toast.LENGTH_SHORT).show();
				
			} else if(!strPhoneNumber.equals(PnumUseredForVerCode)){
				Toast.makeText(getApplicationContext(), R.string.the_other_phone,
						Toast.LENGTH_SHORT).show();
				Log.i("CHYS", "与获取验证码的手机号不一致哈哥");
				Log.i("CHYS", "要注册的手机号"+strPhoneNumber+
						"获取验证码的手机号"+PnumUseredForVerCode);
			}else {

				Log.i("CHYS", "---strVisitCode:" + strVisitCode);
				Log.i("CHYS", "---strPhoneNumber:" + strPhoneNumber);
				// The number and the invite code with all spaces removed are handed to
				// CreatePasswordActivity, and this activity then finishes itself.
				Intent intent = new Intent(RegisterActivity.this, CreatePasswordActivity.class);
				intent.putExtra("strPhoneNumber", strPhoneNumber);
				intent.putExtra("strVisitCode", strVisitCode);
				startActivityForResult(intent, 0);
				finish();
			}
		}

		/**
		 * 判断输入的验证码与发送过来的验证码是否一致
		 * 
		 * @param verCode
		 *            - 输入的验证码
		 * @param verCodeGet
		 *            -发送过来的验证码
		 * @return 一致时返回true
		 */
		private boolean isVerificationCode(String verCode, String verCodeGet) {

			// The null check comes first because VerCodeGet stays null until a SEND_SUCCEED reply,
			// so confirm always fails before any code has arrived; the comparison is exact and
			// case-sensitive.
			if (verCodeGet != null && verCode.equals(verCodeGet)) {
				return true;
			} else {
				return false;
			}

		}

	}							
	
	//创建弹出框来选择手机号码
	public class ChoPhoNumListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Opens the system contact picker; request code 1 is the only one from which
			// onActivityResult reads a number.
			Intent intent=new Intent(Intent.ACTION_PICK);
			//获取联系人数据
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1);
			
		}
		
	}
	
	@Override
	/**手机联系人选择后  从系统资源中读取电话号码*/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result for request code 1 that carries a contact URI is read; every
		// other result goes straight on to super.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				if(data!=null)
				{
				String phoneNo = null;
				Uri conUri=data.getData();
				if(conUri!=null)
				{		    
					  // The picked contact row supplies HAS_PHONE_NUMBER and _ID, and only a
					  // contact flagged "1" leads to a query of its phone rows by that id.
					  Cursor c = managedQuery(conUri, null, null, null, null);
		              if (c.moveToFirst()) { 
		                //取得联系人ID
		                String Id, HasPhone;
		                
		                HasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));  
		                Id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID)); 
		                   
		                //判断是否有电话号码
		                if (HasPhone.equalsIgnoreCase("1")){  
		                  HasPhone = "true";  
		                }  
		                else{  
		                  HasPhone = "false" ;  
		                }          
		                 
		                if  (Boolean.parseBoolean(HasPhone)){  
		                   Cursor phones = getContentResolver().query(  
		                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,   
		                                               null,   
		                                               ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + Id,   
		                                                null,   
		                                               null);   
		                 // Each phone row overwrites phoneNo and the title, so with several
		                 // numbers the last row returned wins; with no rows, phoneNo stays null.
		                 while (phones.moveToNext()) {   
		                   phoneNo = phones.getString(phones.getColumnIndex(   
		                  ContactsContract.CommonDataKinds.Phone.NUMBER)); 
		                   setTitle(phoneNo);                                    
		                  }   
		               phones.close();   
		                }                
		          }                  
				// The chosen number is written into edtTxtVisitCode, and SEND_TYPE = 1 marks it as
				// taken from the contacts rather than typed.
				sendAddress = phoneNo;
				edtTxtVisitCode.setText(sendAddress);
				SEND_TYPE = 1;
				super.onActivityResult(requestCode, resultCode, data);
				}
				}
				return;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}				
	

	/**
	 * GetVercaCodeListener类 <br>
	 * 通过post方式从服务器获取验证码
	 */
	public class getVercaCodeListener implements OnClickListener {
		/**
		 * Runs the network request off the UI thread; results come back only as registerHandler
		 * messages.
		 */
		Runnable ru = new Runnable() {
			public void run() {
				getVercaCode();
			}
		};

		@Override
		public void onClick(View v) {
			// The in-progress label set below acts as a guard: clicks are ignored until the
			// handler replaces it, so only one request runs at a time.
			if (!(btnVerificationCode.getText().toString()).equals("正在获取")) {

				/** 判断是否有网络，如果没有提示网络不给力 */
				if (NetHelper.IsHaveInternet(RegisterActivity.this
						.getApplicationContext())) {
					strPhoneNumber = edtTxtPhoneNumber.getText().toString();

					if (strPhoneNumber.equals("") || strPhoneNumber == null) {
						Toast.makeText(RegisterActivity.this.getApplicationContext(),
								R.string.phe_num_error, Toast.LENGTH_SHORT).show();
						
					} else if (strPhoneNumber.length() != 11) {
						Toast.makeText(RegisterActivity.this.getApplicationContext(),
								R.string.phe_num_error, Toast.LENGTH_SHORT).show();
						
					} else {

						// The label is set before the thread starts so that a quick second click
						// already sees it.
						btnVerificationCode.setText("正在获取");
						new Thread(ru).start();
						
						Log.i("CHYS", "已请求验证码");				
					}
				} else {
					Toast.makeText(RegisterActivity.this.getApplicationContext(),
							R.string.no_net, Toast.LENGTH_SHORT).show();
				}
			}

		}

		/**
		 * 生成验证码
		 */
		private void getVercaCode() {
			// Posts a JSON body with name set to the number and status 0 to MyApplication.getURL()
			// plus getVerCodeAddress(). A 200 reply must be a JSON object with an integer id, and
			// id 3 also needs an AuthCode string. Any other status, or any thrown exception such
			// as a missing id, ends as SEND_FAILED.
			HttpClient hc = new DefaultHttpClient();
			try {

				Log.i("CHYS", "进入生成验证码的方法");
				String url = MyApplication.getURL()
						+ MyApplication.getVerCodeAddress();
				HttpPost hp = new HttpPost(url);
				JSONObject jo = new JSONObject();

				/**
				 * 获取输入的手机号码
				 */
				Log.i("CHYS", "strPhoneNumber:" + strPhoneNumber);
				if (strPhoneNumber.equals("")) {
					Toast.makeText(RegisterActivity.this.getApplicationContext(),
							"未填写手机号码", Toast.LENGTH_LONG).show();
				} else {
					jo.put("name", strPhoneNumber);
					jo.put("status", 0);
				}

				Log.d("JSON", "params : " + jo.toString());
				hp.setEntity(new StringEntity((jo.toString())));

				HttpResponse hr = hc.execute(hp);

				if (hr.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(hr.getEntity());
					Log.d("CHYS", "-------result : " + result);

					// 通过handler把结果交给主线程处理
					Message message = registerHandler.obtainMessage();

					JSONObject obj = new JSONObject(result);

					int id = obj.getInt("id");
					Log.i("RUO", "id:" + id);
					// An id outside 0 to 3 leaves what at its default of 0, which the handler
					// shows as USER_INEXIST.
					switch (id) {
					case 0:
						message.what = USER_INEXIST;
						break;
					case 1:
						message.what = USER_EXIST;
						break;
					case 2:
						message.what = SEND_FAILED;
						break;
					case 3:
						message.what = SEND_SUCCEED;
						String authCode = obj.getString("AuthCode");
						// Both values are written here on the worker thread and read later by
						// RegisterListener on the UI thread; saving the number ties the code to
						// the number it was sent to.
						VerCodeGet = authCode;// 将服务器生成的验证码保存起来
						PnumUseredForVerCode = strPhoneNumber;// 保存获取验证码的用户手机号
						Log.i("CHYS", "获取验证码成功，并且验证码的手机为："+PnumUseredForVerCode);
						break;						
					}

					message.sendToTarget();	

				} else {
					registerHandler.obtainMessage(SEND_FAILED).sendToTarget();
				}
				if (hc != null) {
					// Releases the client's connections on the normal path; the catch block does
					// the same after an error.
					hc.getConnectionManager().shutdown();
				}

			} catch (Exception e) {
				e.printStackTrace();
				hc.getConnectionManager().shutdown();
				registerHandler.obtainMessage(SEND_FAILED).sendToTarget();
			}
		}
	}
	
	
	/**
	 * Schedules the first countdown tick one second ahead, removing any pending tick first so two
	 * chains never run at once; a label of 0 or less starts nothing.
	 */
	public void startTimer(){
		//将发送按钮上的时间提出来
		String time = btnVerCodeSuc.getText().toString();
		//将时间改变成数字
		int j = Integer.parseInt(time);
		if(j>0){
			registerHandler.removeCallbacks(run);
			registerHandler.postDelayed(run, 1000);
		}
	}
	private Runnable run = new Runnable() {
		
		// Each tick lowers the label by one and schedules itself again. Starting from 120,
		// SEND_AGAIN goes out about 120 seconds after startTimer, on the tick that brings the
		// label to 0, and the label is then reset to 120 for the next round.
		public void run() {
			//先将发送按钮上的时间提出来
			String time = btnVerCodeSuc.getText().toString();
			
			//将时间改变成数字型
			int j = Integer.parseInt(time);
			
			//对该值进行减1
			--j;
			
			//改变发送按钮上的时间
			btnVerCodeSuc.setText(String.valueOf(j));
			
			//判断该值是否大于0
			if(j>0){
				//如果大于0继续发送延迟加载 并且改变btnVerCodeSuc按钮上的时间
				
				registerHandler.postDelayed(run, 1000);		
				
			}else{
				//时间到了，让获取验证码按钮重新显示
				//向handler 发送一个消息
				Message message = registerHandler.obtainMessage();
				message.what = SEND_AGAIN;
				message.sendToTarget();
				
				//将时间重置为120
				btnVerCodeSuc.setText("120");
				// Clears any tick still queued so the reset label is not counted down.
				registerHandler.removeCallbacks(run);
			}
		}
	};

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may update views
	 * with results from the worker thread.
	 */
	private Handler registerHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case USER_INEXIST:
				Toast.makeText(getApplicationContext(), R.string.user_inexist,
						Toast.LENGTH_SHORT).show();
				// Each failure outcome resets the button label, which also lifts the in-progress
				// guard in getVercaCodeListener so another request can be made.
				btnVerificationCode.setText(R.string.get_again);
				
				break;
			case USER_EXIST:
				Toast.makeText(getApplicationContext(), R.string.user_exist,
						Toast.LENGTH_SHORT).show();
				btnVerificationCode.setText(R.string.get_again);
				
				break;
			case SEND_FAILED:
				Toast.makeText(getApplicationContext(), R.string.get_failed,
						Toast.LENGTH_SHORT).show();
				btnVerificationCode.setText(R.string.get_again);
				break;
			case SEND_SUCCEED:
				// On success the request button is hidden and the countdown starts; SEND_AGAIN
				// shows the button again when the countdown ends.
				btnVerificationCode.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.get_success,
						Toast.LENGTH_SHORT).show();
				startTimer();		
				
				break;
			case SEND_AGAIN:
				btnVerificationCode.setVisibility(View.VISIBLE);
				btnVerificationCode.setText(R.string.get_again);
				 
				break;

			default:
				break;
			}
		}
	};
	


}
