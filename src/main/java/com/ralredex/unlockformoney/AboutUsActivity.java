/*
 * Shows the about page with a feedback form: the user picks suggestion or complaint, types text
 * and submits it to the server. The radio listener keeps suggestStatus at 1 or 2, and the commit
 * listener reads the account from the "userInfo" preferences and hands everything to ComitSuggest.
 * ComitSuggest posts JSON on a background thread. That thread never touches views; it sends
 * COMIT_SUGGEST or COMIT_FAILD to SuggestHandler, which shows a toast on the main thread and
 * closes the page on success.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.tools.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们页面
 * 包含建议，投诉的处理
 * 文件名：AboutUsActivity.java
 */
public class AboutUsActivity extends Activity {
    private RadioGroup radioGroup_style;
    private RadioButton mRadio_suggest;
    private RadioButton mRadio_complaint;
    private Button btnSuggesstComit;
    private EditText edtSuggest;
    private ImageView imgback;
    private SharedPreferences spUserInfo;
    /**
     * Message codes the worker thread sends to SuggestHandler. 0 means the server replied with
     * status 1; 1 covers any other status, a null reply and JSON errors.
     */
    protected static final int COMIT_SUGGEST = 0;//提交成功
    protected static final int COMIT_FAILD = 1;
    /**
     * Starts at 1, so feedback submitted without touching the radio group is sent as a suggestion;
     * only radiogpchange changes it.
     */
    private int suggestStatus =1; //建议为1，投诉为2；
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);
        // initialize looks views up, so it has to run after setContentView has inflated the
        // layout.
        initialize();
        TextView txtCentreTitle = (TextView) findViewById(R.id.title_name); 
        txtCentreTitle.setText("关于我们");
    }
    
    private void initialize(){
        imgback = (ImageView)  findViewById(R.id.button_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both keys ComitListener reads from this file fall back to an empty string when absent.
        spUserInfo = this.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        btnSuggesstComit = (Button)findViewById(R.id.btn_suggest_commit);
        btnSuggesstComit.setOnClickListener(new ComitListener());
        edtSuggest = (EditText) findViewById(R.id.edt_suggest);
        radioGroup_style = (RadioGroup) findViewById(R.id.radioGroup_style);
        mRadio_suggest = (RadioButton) findViewById(R.id.radio_suggest);
        mRadio_complaint = (RadioButton) findViewById(R.id.radio_complaint);
        radioGroup_style.setOnCheckedChangeListener(radiogpchange);     
    }
    /**
     * Maps the checked button id to the status code sent to the server; any other id keeps the
     * previous value.
     */
    private RadioGroup.OnCheckedChangeListener radiogpchange =new RadioGroup.OnCheckedChangeListener() {
        @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == mRadio_suggest.getId()){
                    suggestStatus=1;
                }
                else if(checkedId == mRadio_complaint.getId()){
                    suggestStatus=2;
                }
            }
        };
    public class ComitListener implements View.OnClickListener{
        @Override
        public void onClick(View arg0) {
                String lastlocation = spUserInfo.getString("USER_LOCATION", "");
                String strAccount = spUserInfo.getString("USER_ACCOUNT", "");
                // Copies the status at click time, so a radio change after the click cannot alter
                // a request already started.
                int status = suggestStatus;
                String strSuggestOrComplaint = edtSuggest.getText().toString();
                // Only the exact empty string is rejected here, with a toast and no request; text
                // made only of spaces passes and is sent.
                if(strSuggestOrComplaint.equals("")||strSuggestOrComplaint==null){
                    Toast.makeText(AboutUsActivity.this, "还没有输入", 1000).show();
                    return;
                }
                
                ComitSuggest(lastlocation, strAccount, status,strSuggestOrComplaint);
        }
        
    }
    
    /**
     * Created on the main thread, so handleMessage runs there and may show toasts and call finish;
     * the worker thread only posts messages to it.
     */
    private Handler SuggestHandler =new Handler(){
        public void handleMessage(android.os.Message msg){
            switch (msg.what) {
            case COMIT_SUGGEST:
                Toast.makeText(AboutUsActivity.this, "谢谢您对我们的关心和宝贵意见！", 1000).show();
                // The page closes only on success; on failure the typed text stays so the user can
                // submit again.
                finish();
                break;
            case COMIT_FAILD:
                Toast.makeText(AboutUsActivity.this, "提交失败", 1000).show();
                break;

            default:
                break;
            }
        }
    };
    /**
     * Runs the network call on a new thread, because network I/O is not allowed on the main
     * thread. The parameters are final so the anonymous Runnable can capture them.
     */
    private void ComitSuggest(final String lastlocation,final String memName,final int status, final String strSuggestOrComplaint){
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                try {
                    JsonUtils jsonUtils = new JsonUtils();
                    JSONObject mlogin1 = new JSONObject();
                    String deleteUrl = MyApplication.getURL()
                            + MyApplication.getSuggest();
                    
                    // Obtained once up front; whichever branch below runs sets its what field, and
                    // it is sent exactly once.
                    Message message = SuggestHandler.obtainMessage();
                    
                    // Example body: a complaint from account a1 gives status 2, MemName a1, the
                    // fixed Area value and the typed Feedback.
                    mlogin1.put("status",status);
                    mlogin1.put("MemName", memName);
                    mlogin1.put("Area", "深圳");
                    mlogin1.put("Feedback",strSuggestOrComplaint);
                    
                    // Blocks until the server answers; a null result counts as failure.
                    String picInfoFromServer = jsonUtils.postJson(mlogin1,deleteUrl);
                   
                    if(picInfoFromServer!=null){
                        JSONObject deletePicJson= new JSONObject(picInfoFromServer);
                        
                        // This local shadows the status parameter and holds the server's reply
                        // code; only 1 counts as success. A reply without a numeric status throws
                        // JSONException, which is caught below.
                        int status = deletePicJson.getInt("status");

                        if(status ==1){
                            message.what = COMIT_SUGGEST;
                         }else{
                             message.what=COMIT_FAILD;
                         }
                     }else{
                         message.what = COMIT_FAILD;
                     }
                    
                    
                    message.sendToTarget();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Sends a fresh message, because the one obtained above may not have been sent
                    // yet; errors from put and from parsing both end as COMIT_FAILD.
                    SuggestHandler.obtainMessage(COMIT_FAILD).sendToTarget();
                }

            }
        };
        new Thread(runnable1).start();
    }
}
