/*
 * Shows a web page in one of several modes, chosen by the Forwhat extra of the starting intent.
 * onCreate calls initialize before run, because run reads forwhat and extras and uses the header
 * views that initialize finds. In the about-us mode a background thread posts to a server address
 * and takes the page address from the URL field of the JSON reply. It then hands off to
 * webHandler, which loads that page on the main thread. The notice and collect modes load an
 * address from the extras at once, and in collect mode the header buttons copy, share or delete
 * the saved item.
 */
package com.ralredex.unlockformoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.tools.CopyUtil;
import com.ralredex.unlockformoney.tools.JsonUtils;
import com.ralredex.unlockformoney.view.TestWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

    WebView web;
    private Bundle extras;
    private String forwhat;
    private TextView centreTitle;
    private RelativeLayout relatNormalWeb;
    private RelativeLayout relatCollect;
    private View imgback;
    private Button btnShare;
    private Button btnCopy;
    private Button btnDelete;

    /**
     * Set from the DtsUrl extra in collect mode, or from the server reply in about-us mode. The
     * copy and share buttons read it.
     */
    private String dtsUrl;// 网页详情地址
    private String proName;
    private String pahtUrl;
    /**
     * Sent as Id by deleteCollect. Bundle.getInt yields 0 when the extra is absent.
     */
    private int collectId;// 收藏详情id
    /**
     * Request body for runa, which puts status 1 into it before posting.
     */
    private JSONObject mlogin = new JSONObject(); // 异步任务公用体
    /**
     * Written by both runa and the delete thread, each of which parses it right after its own
     * request.
     */
    private String picInfoFromServer; // 服务器返回的数据
    /**
     * Server address built in run for the about-us mode and read by runa on its worker thread.
     */
    private String url;
    JsonUtils jsonUtils = new JsonUtils();

    /**
     * Message codes for webHandler. START_GET_DAGA means dtsUrl now holds the address from the
     * server and can be loaded.
     */
    protected static final int START_GET_DAGA = 0;
    protected static final int DELETE_COLLECT_SUC = 1;
    protected static final int DELETE_COLLECT_FAILD = 2;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web_view);
        initialize();
        run();
    }

    /**
     * Each mode is a separate if on forwhat. A value that matches none of them, including
     * historyweb, loads no page.
     */
    private void run() {

        if (forwhat.equals("aboutus")) {
            imgback = (ImageView) findViewById(R.id.button_back_web);
            imgback.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    WebViewActivity.this.finish();
                }
            });
            relatNormalWeb.setVisibility(View.VISIBLE);
            centreTitle.setText("关于我们");
            // Only the address is built here. The network request runs on a worker thread via
            // runthread, and the page loads later from webHandler.
            url = MyApplication.getURL() + MyApplication.getAboutus();
            runthread();

        }

        if (forwhat.equals("thenewestgonggao")) {
            imgback = (ImageView) findViewById(R.id.button_back_web);
            imgback.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    WebViewActivity.this.finish();
                }
            });
            centreTitle.setText("最新公告");
            relatNormalWeb.setVisibility(View.VISIBLE);
            String noticeTime = extras.getString("NoticeTime");
            String noticeTitle = extras.getString("NoticeTitle");
            String noticeTitleImageUrl = extras.getString("NoticeTitleImageUrl");
            String noticeUrl = extras.getString("NoticeUrl");
            // The notice page loads straight from the NoticeUrl extra, with no server round trip.
            initailizeweb(noticeUrl);

        }

        if (forwhat.equals("collectweb")) {

            // Collect mode shows the button header. It keeps the extras that the copy, share and
            // delete listeners read later.
            relatCollect.setVisibility(View.VISIBLE);
            dtsUrl = extras.getString("DtsUrl");
            pahtUrl = extras.getString("PathUrl");
            proName = extras.getString("ProName");
            collectId = extras.getInt("CollectId");

            initailizeweb(dtsUrl);

        }

        if (forwhat.equals("historyweb")) {

        }

    }

    /**
     * Must run before run, since it fills extras, forwhat and the header views that run uses.
     */
    private void initialize() {
        centreTitle = (TextView) findViewById(R.id.title_name_web);
        extras = getIntent().getExtras();
        forwhat = extras.getString("Forwhat");

        relatNormalWeb = (RelativeLayout) findViewById(R.id.relat_head_web);
        relatCollect = (RelativeLayout) findViewById(R.id.relat_head_collect);
        btnShare = (Button) findViewById(R.id.btn_share_web);
        btnCopy = (Button) findViewById(R.id.btn_copy);
        btnDelete = (Button) findViewById(R.id.btn_delete);

        btnShare.setOnClickListener(new SharewebListener());
        btnCopy.setOnClickListener(new CopyurlListener());
        btnDelete.setOnClickListener(new DeleteListener());

    }

    /**
     * Deletes the item whose id came from the CollectId extra. The activity closes only if
     * webHandler later gets DELETE_COLLECT_SUC.
     */
    public class DeleteListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {

            deleteCollect(collectId);
        }

    }

    public class CopyurlListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Copies dtsUrl, the detail address of the saved item, not whatever page the WebView
            // has since navigated to.
            CopyUtil.copy(dtsUrl, WebViewActivity.this);
            Toast.makeText(WebViewActivity.this, "链接已复制到剪切板", 1000).show();
        }

    }

    public class SharewebListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(WebViewActivity.this, ShareGirdActivity.class);
            // Appends &mid=1 to the detail address, so a DtsUrl of a?id=5 is shared as
            // a?id=5&mid=1. The name and PathUrl pass through unchanged.
            String thurl = dtsUrl + "&mid=1";
            intent.putExtra("thurl", thurl);
            intent.putExtra("ProName", proName);
            intent.putExtra("PathUrl", pahtUrl);
            startActivity(intent);
        }

    }

    /**
     * Starts runa on a new thread so its network request stays off the main thread.
     */
    private void runthread() {
        new Thread(runa).start();
    }

    /**
     * Configures the WebView and loads its argument, which shadows the url field. It is called
     * from run, or from webHandler once the server reply has set dtsUrl.
     */
    private void initailizeweb(String url) {
        Log.i("GRL", "WEBWEB------------");
        web = (WebView) findViewById(R.id.web_sth);

        web.setVerticalScrollBarEnabled(true);
        web.setHorizontalScrollBarEnabled(false);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setPluginsEnabled(true);
        web.requestFocus();
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setLoadWithOverviewMode(true);
        // Every load goes to the network rather than the cache.
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        web.setWebViewClient(new TestWebViewClient());

        web.setScrollBarStyle(1);
        web.setWebViewClient(new WebViewClient() {
            // Returning true keeps clicked links inside this WebView. The new address is loaded
            // through view.post, so the load starts after this callback returns.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadurl(view, url);
                return true;
            }

            public void loadurl(final WebView view, final String url) {
                view.post(new Runnable() {
                    public void run() {
                        view.loadUrl(url);
                    }
                });
            }
        });

        web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });

        // 装载相关的URL
        web.loadUrl(url);

    }

    /**
     * Failures such as a null reply or a missing URL key are only printed. In that case no
     * START_GET_DAGA message is sent and no page loads.
     */
    Runnable runa = new Runnable() {

        @Override
        public void run() {
            try {
                mlogin.put("status", 1);
                Log.i("GRL", "dtsUrl:" + url);
                picInfoFromServer = jsonUtils.postJson(mlogin, url);
                Log.i("GRL", "picInfoFromServer:" + picInfoFromServer);
                JSONObject obj = new JSONObject(picInfoFromServer);
                String dtsUrltemp = obj.getString("URL");
                dtsUrl = dtsUrltemp;
                Log.i("GRL", "urlurlurl" + dtsUrl);

                // The message is obtained after dtsUrl is assigned, so the handler loads the
                // address just parsed.
                Message message = webHandler.obtainMessage();
                message.what = START_GET_DAGA;
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Built during field setup on the main thread, so handleMessage runs on the UI thread, where
     * WebView and Toast calls belong.
     */
    private Handler webHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_GET_DAGA:
                    Log.i("GRL", "-------------0000----------");
                    initailizeweb(dtsUrl);
                    break;
                case DELETE_COLLECT_SUC:
                    Toast.makeText(WebViewActivity.this, "删除成功", 1000).show();
                    // After a successful delete the activity closes, leaving the detail view of
                    // the removed item.
                    finish();
                    break;
                case DELETE_COLLECT_FAILD:
                    Toast.makeText(WebViewActivity.this, "删除失败", 1000).show();
                    break;

            }
        }

    };

    /**
     * Posts the id to the delete address on a new thread. A reply status of 1 counts as success;
     * any other status, or a null reply, counts as failure. A JSONException ends the thread
     * without sending a message, so neither toast shows.
     */
    private void deleteCollect(final int collectId) {

        Runnable runnaDelete = new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject mlogin1 = new JSONObject();
                    String deleteUrl = MyApplication.getURL() + MyApplication.getDeleteCollect();
                    // The message is obtained before the request so that every branch below only
                    // sets what before the single sendToTarget.
                    Message message = webHandler.obtainMessage();
                    mlogin1.put("Id", collectId);
                    picInfoFromServer = jsonUtils.postJson(mlogin1, deleteUrl);
                    if (picInfoFromServer != null) {
                        JSONObject json = new JSONObject(picInfoFromServer);
                        int status = json.getInt("status");
                        if (1 == status) {
                            message.what = DELETE_COLLECT_SUC;
                        } else {
                            message.what = DELETE_COLLECT_FAILD;
                        }
                    } else {
                        message.what = DELETE_COLLECT_FAILD;
                    }

                    message.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        new Thread(runnaDelete).start();
    }
}
