/*
 * Shows the detail page for one item whose fields arrive as Intent extras: the page at dtsUrl is
 * loaded into a web view, the item is added to a scan history table, and buttons offer an APK
 * download, sharing, collecting and a "more" screen. onCreate goes on only when PicId is non-zero,
 * then runs initialize (views, extras, history write), initiawebattri (web view setup), setNetWord
 * (offline prompt) and run (listeners and download item), in that order. onResume loads the page,
 * or waits on a thread for the network first. Download, collect and income work runs on plain
 * threads that post codes to three Handlers, which update the views on the main thread. The
 * history panel is filled from the history rows read in initialize, and it appears only when the
 * web view is scrolled to its exact bottom.
 */
package com.ralredex.unlockformoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ralredex.unlockformoney.adapter.ScanHistoryAdapter;
import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.bean.PictureBean;
import com.ralredex.unlockformoney.db.PicDatabaseUtil;
import com.ralredex.unlockformoney.db.ScanHistoryDbUtil;
import com.ralredex.unlockformoney.tools.DensityUtil;
import com.ralredex.unlockformoney.tools.DownLoadItem;
import com.ralredex.unlockformoney.tools.DownloadFileListener;
import com.ralredex.unlockformoney.tools.DownloadUtil;
import com.ralredex.unlockformoney.tools.IncomeUtil;
import com.ralredex.unlockformoney.tools.NetHelper;
import com.ralredex.unlockformoney.view.PullListView;
import com.ralredex.unlockformoney.view.TestWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull-list listener so that the history panel's pull-to-refresh and load-more
 * gestures come back to onRefresh and onLoadMore.
 */
public class DetailsActivtiy extends Activity implements PullListView.IXListViewListener {
	/**
	 * Message codes handled only by myHandler. They share numbers with the constants below, but
	 * each Handler reads only its own codes, so the overlap causes no clash.
	 */
	private static final int DOWN_LOADING = 1;
	private static final int DOWN_FAILD = 2;
	private static final int DOWN_SUCCESS = 3;
	private DownLoadItem downLoadFileItem;
	private ProgressBar proDownload;
	private String fileName;
	private static int refreshCnt = 0;
    /**
     * Codes read by Contenthandler: the collect request succeeded or failed, or the collect button
     * was just pressed.
     */
    private final int ADD_CONLLECT_SUCCESS = 5;
    private final int ADD_CONLLECT_FAILED = 6;
    private final int ADD_BEGAN = 7;
    /**
     * Codes for incomeHandler, whose switch acts on ADD_INCOME alone.
     */
    private final int DOWNLOAD_INCOME = 0;
    private final int SHARE_INCOME = 1;
    private final int ONCLICK_INCOME = 2;
    private final int DOWNLOAD_FAILED = 3;
    private final int ADD_INCOME = 4;
	private Button btnDloadManaget;
	private Button btnDownload, btnCollect, btnShare, btnMore;
	private ImageView imgSanJiao;
	/**
	 * picId comes from the "PicId" extra and gates everything: zero means the views are never
	 * wired, and initWebView loads nothing.
	 */
	private int picId, picTypeId, merId, hits, userId, reserved4, status,
			start;
	private String proType, proName, proMode, pathUrl, logoUrl, picName,
			appPath, dtsUrl, remark, location, lslidePrice, rslidePrice,
			valMethod, crowd, dtsImg, reserved2;
	/**
	 * Filled on a worker thread by sendIncome from the server reply when its status is 1.
	 */
	private float curIncome, todayIncome, totalIncome;
	private PullListView listScanHistory;
	private ArrayAdapter<PictureBean> mAdapter;
	private TestWebView webDetail;
	private Handler mHandler;
	private LinearLayout liscanHistory;
	/**
	 * btnDrawColl is the collected look, btnDrawCol the not-collected look. Contenthandler swaps
	 * between them.
	 */
	private Drawable btnDrawColl, btnDrawCol;
	private SharedPreferences spUserInfo;
	private Bundle extras;
	PicDatabaseUtil picDatabaseutil;
	MyApplication myApp = new MyApplication();
	PictureBean picture;
	ScanHistoryDbUtil scanHistoryDbUtil;
	/**
	 * Backs the history list. getAllItems rebuilds it each time the web view reaches the bottom,
	 * and a new ScanHistoryAdapter wraps it then.
	 */
	private List<PictureBean> items = new ArrayList<PictureBean>();
	/**
	 * A snapshot read once in initialize, before the current item is saved. On the first visit to
	 * an item, that item is therefore not in this list.
	 */
	private List<PictureBean> scanHistorypictures = new ArrayList<PictureBean>();
	/**
	 * The button text doubles as state: FileDownloadListener compares the label to this string to
	 * choose between installing and downloading.
	 */
	private String downcompleteandinstall = "下载完成，点击安装";

    @SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView. A window feature requested after the content is set
		// raises an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details_activtiy);
		// The activity must be started with extras. A null bundle would fail on the next line.
		extras = getIntent().getExtras();
		picId = extras.getInt("PicId");
		Log.i("GRL", "picId:" + picId);
		if (picId != 0) {
			ShareSDK.initSDK(this);
			// initialize must come first because it assigns webDetail and the buttons that the
			// next three calls use.
			initialize();
			initiawebattri();
			setNetWord();
			run();
		}
	}

    /**
     * Sets up the detail web view: zoom, JavaScript, DOM storage, wide viewport, no cache, plus
     * scroll, navigation and download hooks.
     */
    private void initiawebattri() {
        webDetail.setVerticalScrollBarEnabled(true);
        webDetail.setHorizontalScrollBarEnabled(false);
        // 支持缩放
        webDetail.getSettings().setSupportZoom(true);
        webDetail.getSettings().setBuiltInZoomControls(true);
        webDetail.getSettings().setJavaScriptEnabled(true);
        webDetail.getSettings().setDomStorageEnabled(true);
        webDetail.getSettings().setPluginsEnabled(true);
        webDetail.requestFocus();
        webDetail.getSettings().setUseWideViewPort(true);
        webDetail.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load fetch from the network and never use cached copies.
        webDetail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Attaches the scroll hook that shows or hides the history panel.
        webViewScroolChangeListener();
        webDetail.setScrollBarStyle(1);
        // 页面内的链接在当前WebView中打开
        webDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("GRL", "FFFFFFFFFFFF");
                // Loading the link here and returning true keeps navigation inside this view, so
                // no external browser is used.
                webDetail.loadUrl(url);
                return true;
            }
        });
        webDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
        // File downloads started from inside the page are not fetched here.
        // MyWebViewDownLoadListener passes their URL to another app.
        webDetail.setDownloadListener(new MyWebViewDownLoadListener());
    }

    /**
     * mHandler must exist before onRefresh or onLoadMore can post to it. init_data builds the
     * download item before the download button can start a thread.
     */
    private void run() {
        listScanHistory.setPullLoadEnable(true);
        // This plain adapter holds the list only until the first scroll to the bottom, when
        // webViewScroolChangeListener replaces it with a ScanHistoryAdapter.
        mAdapter = new ArrayAdapter<PictureBean>(this, R.layout.item_scanhistory, items);
        listScanHistory.setAdapter(mAdapter);
        listScanHistory.setXListViewListener(this);
        mHandler = new Handler();
        listScanHistory.setOnItemClickListener(new ListScanItemListener());
        init_data();
        btnDownload.setOnClickListener(new FileDownloadListener());
        btnShare.setOnClickListener(new ShareListener());
        btnMore.setOnClickListener(new MoreListener());
        btnCollect.setOnClickListener(new CollectListener());

    }

    /**
     * Only when there is no connection, asks whether to turn mobile data on. "Yes" tries to do so
     * and then starts runweb to wait for the network. "No" only closes the dialog.
     */
    private void setNetWord() {
        if (!NetHelper.IsHaveInternet(DetailsActivtiy.this)) {
            AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("没有可用的网络").setMessage("是否开启数据连接？");
            b.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    setMobileNetEnable();
                    runweb();
                }

                // 通过反射读取并开启移动数据
                private void setMobileNetEnable() {
                    // This is the only place the mConnectivityManager field is assigned.
                    mConnectivityManager = (ConnectivityManager) DetailsActivtiy.this
                            .getSystemService(CONNECTIVITY_SERVICE);
                    // A null argument array makes invokeMethod look up a method with no
                    // parameters.
                    Object[] arg = null;
                    try {
                        // Any reflection failure, for example the method not existing, lands in
                        // the catch below. onClick still goes on to runweb.
                        boolean isMobileDataEnable = invokeMethod("getMobileDataEnabled", arg);
                        if (!isMobileDataEnable) {
                            invokeBooleanArgMethod("setMobileDataEnabled", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @SuppressWarnings({"unchecked"})
                public boolean invokeMethod(String methodName, Object[] arg) throws Exception {
                    // Looks up the named public method on the manager's runtime class, calls it
                    // and unboxes the result as a boolean. With arg null, argsClass stays null,
                    // which getMethod treats as no parameters.
                    ConnectivityManager mConnectivityManager =
                            (ConnectivityManager) DetailsActivtiy.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Class ownerClass = mConnectivityManager.getClass();
                    Class[] argsClass = null;
                    if (arg != null) {
                        argsClass = new Class[1];
                        argsClass[0] = arg.getClass();
                    }
                    Method method = ownerClass.getMethod(methodName, argsClass);
                    Boolean isOpen = (Boolean) method.invoke(mConnectivityManager, arg);
                    return isOpen;
                }

                @SuppressWarnings({"unchecked"})
                public Object invokeBooleanArgMethod(String methodName, boolean value) throws Exception {
                    ConnectivityManager mConnectivityManager =
                            (ConnectivityManager) DetailsActivtiy.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Class ownerClass = mConnectivityManager.getClass();
                    // The parameter type is the primitive boolean.class, so only a setter declared
                    // with a primitive boolean parameter matches.
                    Class[] argsClass = new Class[1];
                    argsClass[0] = boolean.class;
                    Method method = ownerClass.getMethod(methodName, argsClass);
                    return method.invoke(mConnectivityManager, value);
                }
            }).setNeutralButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            }).show();
        }
    }

    /**
     * Binds views, copies the extras into fields, records the item in scan history, and picks the
     * button layout and the income action from valMethod.
     */
    private void initialize() {
        listScanHistory = (PullListView) findViewById(R.id.list_scanhistory);
        listScanHistory.setDividerHeight(0);
        liscanHistory = (LinearLayout) findViewById(R.id.scan_history);
        liscanHistory.setVisibility(View.GONE);
        btnDownload = (Button) findViewById(R.id.btn_download);
        proDownload = (ProgressBar) findViewById(R.id.download_main_progressBarlist);
        btnDloadManaget = (Button) findViewById(R.id.download_manage);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relat_download);
        btnShare = (Button) findViewById(R.id.btn_share);
        btnMore = (Button) findViewById(R.id.btn_more);
        imgSanJiao = (ImageView) findViewById(R.id.img_san_jiao);
        imgSanJiao.setOnClickListener(new SanJiaoListener());
        btnCollect = (Button) findViewById(R.id.btn_collect);
        webDetail = (TestWebView) findViewById(R.id.web_detail);
        Resources resources = getBaseContext().getResources();
        btnDrawColl = resources.getDrawable(R.drawable.collect_after);
        btnDrawCol = resources.getDrawable(R.drawable.collect);
        spUserInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
        picDatabaseutil = new PicDatabaseUtil(this);
        picTypeId = extras.getInt("PicTypeId");
        proType = extras.getString("ProType");
        merId = extras.getInt("MerId");
        proMode = extras.getString("ProMode");
        pathUrl = extras.getString("PathUrl");
        logoUrl = extras.getString("LogoUrl");
        picName = extras.getString("PicName");
        appPath = extras.getString("AppPath");
        dtsUrl = extras.getString("DtsUrl");
        remark = extras.getString("Remark");
        hits = extras.getInt("Hits");
        location = extras.getString("Location");
        lslidePrice = extras.getString("LslidePrice");
        rslidePrice = extras.getString("RslidePrice");
        valMethod = extras.getString("ValMethod");
        // Without a ValMethod extra the default literal is used. The default keeps the download
        // row hidden, and it does not match the click-pricing literal tested below.
        if (valMethod == null) valMethod = "左键下载计价";
        crowd = extras.getString("Crowd");
        proName = extras.getString("ProName");
        dtsImg = extras.getString("DtsImg");
        // 0 when no user id is stored. CollectListener then refuses to send a collect request.
        userId = spUserInfo.getInt("USER_ID", 0);
        reserved2 = extras.getString("Reserved2");
        Log.i("GRL", "reserved2------" + reserved2);
        String reserved3 = extras.getString("Reserved3");
        reserved4 = extras.getInt("Reserved4");
        String creserved1 = null, creserved2 = null, creserved3 = null, creserved4 = null;
        Log.i("GGG", "dtsUrl:" + dtsUrl);
        // This local PictureBean is the one saved to history. The field named picture is not
        // assigned here.
        PictureBean picture = new PictureBean(picId, picTypeId, proType, merId, proMode,
                pathUrl, logoUrl, picName, appPath, dtsUrl, remark, hits,
                location, lslidePrice, rslidePrice, valMethod, crowd, proName,
                dtsImg, reserved2, reserved3, reserved4, creserved1,
                creserved2, creserved3, creserved4);
        scanHistoryDbUtil = new ScanHistoryDbUtil(this);
        // 从数据库读取所有内容
        scanHistorypictures = scanHistoryDbUtil.findAll();
        // 如果数据库内容条数达到20，删除第一条记录
        if (scanHistorypictures.size() >= 20) {
            scanHistoryDbUtil.delete(1);
            Log.i("GGG", "删除一个数据^^^^scanHistorypictures.size():" + scanHistorypictures.size());
        }
        // Compares picId against every history row without stopping early. Example: with rows
        // having picIds 4, 7 and 9, item 7 is not saved again, while item 12 is saved.
        Boolean isdouble = false;
        for (int mn = 0; mn < scanHistorypictures.size(); mn++) {
            int al = scanHistorypictures.get(mn).getPicId();
            int bl = picture.getPicId();
            if (al == bl) {
                isdouble = true;
            }
        }
        if (!isdouble) {
            scanHistoryDbUtil.save(picture);
        }
        Log.i("GRL", "scanHistorypictures.size()=" + scanHistorypictures.size());
        if (!pathUrl.equals("")) {
            Log.i("", "");
            picName = pathUrl.substring(pathUrl.lastIndexOf("/") + 1, pathUrl.length());
        }
        // Any pricing mode other than the default shows the download row and hides the
        // download-manager button.
        if (!valMethod.equals("左键下载计价")) {
            btnDownload.setVisibility(View.VISIBLE);
            btnDloadManaget.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
        // Under click pricing with a connection, posts ONCLICK_INCOME to incomeHandler as soon as
        // the page opens.
        if (valMethod.equals("左键点击计价") && NetHelper.IsHaveInternet(getApplicationContext())) {
            Message message = incomeHandler.obtainMessage();
            message.what = ONCLICK_INCOME;
            message.sendToTarget();
        }
    }

    /**
     * Sends the collect request on a new thread. Any reply containing the character "1" anywhere
     * counts as success and sets isCollected. The result reaches the UI only through
     * Contenthandler.
     */
    private void Collect(final int memid, final String dtsUrl, final String crowd, final String proName,
                         final String pathUrl) throws JSONException {
        Runnable Conllect = new Runnable() {

            @Override
            public void run() {
                try {
                    if (IncomeUtil.Conllect(memid, dtsUrl, crowd, proName, pathUrl).contains("1")) {
                        isCollected = true;
                        Message message = Contenthandler.obtainMessage();
                        message.what = ADD_CONLLECT_SUCCESS;
                        message.sendToTarget();
                    } else {
                        Message message = Contenthandler.obtainMessage();
                        message.what = ADD_CONLLECT_FAILED;
                        message.sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
        new Thread(Conllect).start();
    }

    /**
     * The outer thread only starts an inner thread, which does the work. The income request is
     * always sent, but its reply is read only when both the reply and the stored password are
     * non-null. Status 1 copies the three totals into fields and posts ADD_INCOME.
     */
    private void sendIncome() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread newThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String userPassword = spUserInfo.getString("USER_PASSWORD",null);
                                String transType = getResources().getString(R.string.onclick_income);
                                // The amount is the left-slide price extra parsed as a Double, so
                                // it must be numeric text.
                                Double TransAmt = Double.valueOf(lslidePrice);
                                String fundsType = "收入";
                                String result = IncomeUtil.sendIncome(userId,transType,TransAmt,fundsType);
                                if (result != null && userPassword != null)
                                {
                                    try
                                    {
                                        JSONObject obj = new JSONObject(result);
                                        int status = obj.getInt("status");
                                        if (1 == status)
                                        {
                                            Log.i("CHYS","进入登陆成功，发送message");
                                            totalIncome = (float)obj.getDouble("CumulativeIncome");
                                            curIncome = (float) obj.getDouble("AfterBln");
                                            todayIncome = (float) obj.getDouble("TheDateIncome");
                                            Message message = incomeHandler.obtainMessage();
                                            message.what = ADD_INCOME;
                                            message.sendToTarget();
                                        }
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                Log.i("LI","result:"+result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    newThread.start();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Hides the download button while the download runs, so it cannot be clicked again. The long
     * maximum and progress are cast to int for the bar.
     */
    private void downLoading(DownLoadItem downLoadItem) {
        btnDownload.setVisibility(View.GONE);
        proDownload.setVisibility(View.VISIBLE);
        proDownload.setMax((int) downLoadItem.getTemp_downMaxValues());
        proDownload.setProgress((int) downLoadItem.getTemp_downProgress());
    }

    /**
     * Relabels the button with the install marker. Income is claimed at most once per picId: the
     * income-log row is written before sendIncome runs, so a later download of the same item never
     * sends again, even if this send got no reply.
     */
    private void downLoadSuccess() {
        btnDownload.setVisibility(View.VISIBLE);
        btnDownload.setText(downcompleteandinstall);
        proDownload.setVisibility(View.GONE);
        boolean isexist = isexist(picId);
        if (isexist) {
            Log.i("GRL", "isexist:" + isexist);
        } else {
            picDatabaseutil.savetoincomelog(picId);
            sendIncome();
            Log.i("GRL", "isexist:" + isexist);
        }
    }

    /**
     * True only when findforincomelog returns exactly 1. Any other value counts as not yet logged.
     */
    private boolean isexist(int picId) {
        boolean isexist;
        if (1 == picDatabaseutil.findforincomelog(picId)) {
            isexist = true;
        } else {
            isexist = false;
        }
        return isexist;
    }

    /**
     * Leaves the button text unchanged, so the next click starts a fresh DownLoadThread.
     */
    private void downLoadFailed() {
        btnDownload.setVisibility(View.VISIBLE);
        proDownload.setVisibility(View.GONE);
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there. The toast
     * shows the left-slide price extra, not the amounts from the server reply.
     */
    private Handler incomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_INCOME:
                    Toast.makeText(getApplicationContext(),"获得收益----"+lslidePrice+"元",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * appPath must be non-null. The target file is filePathPhoto plus the last path segment of
     * appPath. filePathPhoto is a field initializer, so it is set at construction, before onCreate
     * calls this.
     */
    private void init_data() {
        downLoadFileItem = new DownLoadItem();
        downLoadFileItem.setDownFileUrl(appPath);
        fileName = appPath.substring(appPath.lastIndexOf("/") + 1, appPath.length());
        downLoadFileItem.setDownFileName("开屏赚");
        downLoadFileItem.setFileSdPath(filePathPhoto + fileName);
        // downLoading copies this fixed value into the progress bar maximum. UpdateProgress
        // changes only the current count.
        downLoadFileItem.setTemp_downMaxValues(5138022);
    }

    /**
     * Creates every missing directory along dirName. The result of mkdirs is ignored, and a File
     * for the path is returned either way.
     */
    public File creatSDDir(String dirName) {
        File dir = new File(dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * ADD_BEGAN switches to the collected look at once, before the request finishes. A failure
     * switches back.
     */
    Handler Contenthandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_CONLLECT_SUCCESS:
                    btnCollect.setBackgroundDrawable(btnDrawColl);
                    Toast.makeText(getApplicationContext(), "该资讯已收藏到收藏夹", Toast.LENGTH_LONG).show();
                    break;
                case ADD_CONLLECT_FAILED:
                    btnCollect.setBackgroundDrawable(btnDrawCol);
                    Toast.makeText(getApplicationContext(), "收藏的结果失败", Toast.LENGTH_LONG).show();
                    break;
                case ADD_BEGAN:
                    btnCollect.setBackgroundDrawable(btnDrawColl);
                    break;
            }
        };
    };

	/**
	 * The picId check repeats onCreate's guard, because onResume and runweb call this even when
	 * setup was skipped.
	 */
	private void initWebView() {
		if (picId != 0) {
			webDetail.loadUrl(dtsUrl);
			Log.i("LL", "dtsUrl----------:" + dtsUrl);
		}
	}

    /**
     * Required by the list listener interface. Row clicks are handled by ListScanItemListener,
     * which run sets.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Moves the download views through their states. The progress message carries the shared
     * DownLoadItem, whose counters are read when the message is handled.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_LOADING: {
                    DownLoadItem downLoadItem = (DownLoadItem) msg.obj;
                    downLoading(downLoadItem);
                }
                break;
                case DOWN_SUCCESS: {
                    downLoadSuccess();
                }
                break;
                case DOWN_FAILD: {
                    downLoadFailed();
                }
                break;
            }
        }
    };

	/**
	 * Each start runs one blocking download of downLoadFileItem. It posts DOWN_LOADING first,
	 * passes progress through UpdateProgress, and then posts DOWN_SUCCESS or DOWN_FAILD based on
	 * the boolean from DownloadUtil.download.
	 */
	class DownLoadThread extends Thread {

		@Override
		public void run() {
			// 下载开始
			downLoadFileItem.setTemp_downLoading(true);
			Message message = myHandler.obtainMessage();
			message.what = DOWN_LOADING;
			message.obj = downLoadFileItem;
			message.sendToTarget();

			// 以上是下载开始所做的工作
			UpdateProgress updateProgress = new UpdateProgress(downLoadFileItem);
			boolean is_success = DownloadUtil.download(downLoadFileItem.getDownFileUrl(),
				downLoadFileItem.getFileSdPath(), updateProgress);

			// The item's flags are updated on this worker thread before the result message is
			// posted.
			if (is_success) {
				downLoadFileItem.setTemp_downLoading(false);
				downLoadFileItem.setTemp_downSuccess(true);
				Message message2 = myHandler.obtainMessage();
				message2.what = DOWN_SUCCESS;
				message2.sendToTarget();
			} else {
				downLoadFileItem.setTemp_downLoading(false);
				downLoadFileItem.setTemp_downSuccess(false);
				Message message2 = myHandler.obtainMessage();
				message2.what = DOWN_FAILD;
				message2.sendToTarget();
				// 文件下载出错
			}
		}
	}

    /**
     * Receives byte counts from the download and forwards them to myHandler. Every message carries
     * the same item object, so a late message shows the latest count, not the count at the time it
     * was posted.
     */
    class UpdateProgress extends DownloadFileListener {
        DownLoadItem downLoadItem;

        public UpdateProgress(DownLoadItem downLoadItem) {
            this.downLoadItem = downLoadItem;
        }

        @Override
        public void downLoadNotify(long currentNumber) {
            super.downLoadNotify(currentNumber);
            downLoadItem.setTemp_downProgress(currentNumber);
            Message message = myHandler.obtainMessage();
            message.what = DOWN_LOADING;
            message.obj = this.downLoadItem;
            message.sendToTarget();
        }
    }

    /**
     * Shows the history panel only at the exact bottom of the page. The page height is
     * getContentHeight times the scale; the visible bottom is the view height plus scrollY.
     * Example: content 1000 at scale 2 gives 2000, and a view 800 tall scrolled by 1200 also
     * reaches 2000, so the panel opens. Any other offset hides it.
     */
    private void webViewScroolChangeListener() {
        Log.i("GRL", "---------++++++++++++");
        webDetail.setOnCustomScroolChangeListener(new TestWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                float webViewContentHeight = webDetail.getContentHeight()
                        * webDetail.getScale();// webview的高度
                float webViewCurrentHeight = (webDetail.getHeight() + webDetail.getScrollY());// 当前webview的高度
                Log.i("GRL", "webViewContentHeight" + webViewContentHeight);
                Log.i("GRL", "webViewContentHeight" + webViewCurrentHeight);
                if ((webViewContentHeight - webViewCurrentHeight) == 0) {
                    Log.i("GGG", "WEB到底了");
                    liscanHistory.setVisibility(View.VISIBLE);
                    if (0 != items.size()) {
                        items.clear();
                    }
                    // Rebuilds items from the history snapshot on each bottom hit, then wraps them
                    // in a new adapter.
                    getAllItems();
                    ScanHistoryAdapter adapter = new ScanHistoryAdapter(
                            DetailsActivtiy.this, items, R.layout.item_scanhistory);
                    listScanHistory.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    liscanHistory.setVisibility(View.GONE);
                }
            }
        });
    }

	/**
	 * Ends both pull animations and stamps the header with the current time.
	 */
	private void onLoad() {
		// 停止刷新
		listScanHistory.stopRefresh();
		// 停止加载更多
		listScanHistory.stopLoadMore();
		listScanHistory.setRefreshTime(getCurrentDate());
	}

	/**
	 * A pull-to-refresh hides the history panel. Posting with a delay of 0 runs the work after the
	 * current event has finished.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liscanHistory
						.getLayoutParams();
				liscanHistory.setVisibility(View.GONE);
				onLoad();
			}

		}, 0);
	}

	/**
	 * Load-more enlarges the panel to 450 dp, converted to pixels for this screen's density.
	 */
	@Override
	public void onLoadMore() {
		Log.i("RRR", "----------------------------------------1");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) liscanHistory
						.getLayoutParams();
				linearParams.height = DensityUtil.dip2px(
						getApplicationContext(), 450);
				liscanHistory.setLayoutParams(linearParams);
				onLoad();
			}
		}, 0);
	}

	// 点击浏览记录，打开对应的详情页
	public class ListScanItemListener implements AdapterView.OnItemClickListener {

		/**
		 * List positions are shifted by one relative to items, so position 1 opens items[0].
		 * Reopens this activity for that row, passing empty strings for most extras; the empty
		 * ValMethod is not null, so initialize's default does not apply, and init_data gets an
		 * empty AppPath.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("GGG", "position" + (position - 1));
			String dtsUrl = items.get(position - 1).getDtsUrl();
			String pathUrl = items.get(position - 1).getPathUrl();
			int picId = items.get(position - 1).getPicId();
			String proName = items.get(position - 1).getProName();

			Intent intent = new Intent(DetailsActivtiy.this,
					DetailsActivtiy.class);
			intent.putExtra("LslidePrice", "");
			intent.putExtra("LogoUrl", "");
			intent.putExtra("DtsUrl", dtsUrl);
			intent.putExtra("AppPath", "");
			intent.putExtra("ValMethod", "");
			intent.putExtra("Crowd", "");
			intent.putExtra("ProName", proName);
			intent.putExtra("DtsImg", "");
			intent.putExtra("PathUrl", pathUrl);
			intent.putExtra("PicId", picId);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Copies up to the first three history rows, in stored order, into items.
	 */
	private void getThreeItems() {
		for (int i = 0; i < scanHistorypictures.size() && i < 3; i++) {
			items.add(scanHistorypictures.get(i));
		}
	}

	/**
	 * Walks the snapshot from the newest row back, over at most 100 rows (150 rows gives indices
	 * 149 down to 50). Rows whose picId is already in items, or whose picId is 0, are skipped, but
	 * the first row is always added. Example: picIds 3, 5, 3, 0 yield 0, 3, 5.
	 */
	private void getAllItems() {
		if (0 != items.size()) {
			// 清空items
			items.clear();
		}
		for (int i = scanHistorypictures.size() - 1; i >= 0 && i >= scanHistorypictures.size() - 100; i--) {
			if (0 != items.size()) {
				int single = 0;
				for (int m = items.size() - 1; m >= 0; m--) {
					int uu = items.get(m).getPicId();
					int mm = scanHistorypictures.get(i).getPicId();
					Log.i("GRL", "uu---" + uu + "mm----" + mm);
					if ((uu == mm) || (mm == 0)) {
						single = 1;
						Log.i("GRL", "single" + single);
					}
				}
				if (0 == single) {
					items.add(scanHistorypictures.get(i));
				}
			} else {
				items.add(scanHistorypictures.get(i));
				Log.i("GRL", "------items长度为零");
			}
		}
	}

    /**
     * Used only for the refresh-time label in onLoad.
     */
    @SuppressLint("SimpleDateFormat") private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = sdf.format(new Date());

        return str;
    }

	/**
	 * Set only by the dialog's setMobileNetEnable.
	 */
	private ConnectivityManager mConnectivityManager;

	/**
	 * Reads the manager's private mService field and calls setMobileDataEnabled(boolean) on the
	 * object it holds. Each listed reflection failure is logged by exception name only and
	 * otherwise ignored.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled) {
		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Field iConnectivityManagerField = Class.forName(conman.getClass().getName())
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField
					.get(conman);
			Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (ClassNotFoundException e) {
			Log.d("setMobileDataEnabled", "ClassNotFoundException");
		} catch (NoSuchFieldException e) {
			Log.d("setMobileDataEnabled", "NoSuchFieldException");
		} catch (IllegalArgumentException e) {
			Log.d("setMobileDataEnabled", "IllegalArgumentException");
		} catch (IllegalAccessException e) {
			Log.d("setMobileDataEnabled", "IllegalAccessException");
		} catch (NoSuchMethodException e) {
			Log.d("setMobileDataEnabled", "NoSuchMethodException");
		} catch (InvocationTargetException e) {
			Log.d("setMobileDataEnabled", "InvocationTargetException");
		}
	}

	/**
	 * Tapping the triangle image closes the history panel.
	 */
	public class SanJiaoListener implements View.OnClickListener {
        public void onClick(View arg0) {
                liscanHistory.setVisibility(View.GONE);
		}
	}

	/**
	 * Three cases: offline shows a toast; a button labelled with the install marker opens the
	 * installer for the downloaded file; anything else starts a download.
	 */
	public class FileDownloadListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!NetHelper.IsHaveInternet(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), R.string.no_net, 1000)
						.show();
			}else if(btnDownload.getText().toString().equals(downcompleteandinstall)){
                // Relies on fileName from init_data, so the path matches where DownLoadThread
                // saved the file.
                File mfile = creatSDDir(filePathPhoto+ fileName);
                installApk(mfile);
	        } else {
				new DownLoadThread().start();
			}
		}

		/* -------开启系统安装程序----- */
		protected void installApk(File file) {
			Intent intent = new Intent();
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**
	 * Builds the share link from the app's base URL and picId. Example: picId 42 gives a link
	 * ending in "InformViewAction.do?id=42&mid=1".
	 */
	public class ShareListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DetailsActivtiy.this,
					ShareGirdActivity.class);
			String compileUrl = MyApplication.getURL()
					+ "/WeMod_Mobile_HT/InformViewAction.do?id=";
			String dtsUrl1 = compileUrl + picId + "&mid=" + 1;
			intent.putExtra("thurl", dtsUrl1);
			intent.putExtra("ProName", proName);
			intent.putExtra("PathUrl", pathUrl);
			startActivity(intent);
		}
	}

	public class MoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(DetailsActivtiy.this, MoreActivity.class));
		}
	}

	/**
	 * isCollected is held only in memory for this activity instance, so reopening the page allows
	 * another collect request. A missing user id (0) shows a toast and sends nothing.
	 */
	public class CollectListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!isCollected) {
				Message message = Contenthandler.obtainMessage();
				message.what = ADD_BEGAN;
				message.sendToTarget();
				try {
					if (userId != 0) {
						Collect(userId, dtsUrl, crowd, proName,
								pathUrl);
					} else {
						Toast.makeText(
								getApplicationContext(),
								"1收藏失败"
										+ "userId="
										+ userId
										+ "对应链接" + dtsUrl + "类别" + crowd,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "已收藏",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Ignores the MIME type and length, and opens the URL with whatever app handles ACTION_VIEW
	 * for it.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long
			contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Adds no behaviour to WebViewClient.
	 */
	public class webc extends WebViewClient {
	}

    /**
     * On the first resume the page always loads, even offline, because isfirst is still true. On
     * later resumes with no connection, runweb waits on a thread instead.
     */
    @Override
    protected void onResume() {
		// 无网络时在子线程等待网络恢复，不阻塞界面
		if (!NetHelper.IsHaveInternet(DetailsActivtiy.this) && !isfirst) {
			runweb();
		} else {
			initWebView();
		}
		isfirst = false;
		super.onResume();
	}

	/**
	 * Stays true only until the first onResume (or runweb) clears it.
	 */
	private boolean isfirst = true;

	/**
	 * Checks the connection every second until it returns or the activity is finishing, then calls
	 * initWebView on the UI thread; it calls initWebView even after finishing. Each call starts
	 * its own thread, so the dialog and onResume can both end up loading the page.
	 */
	public void runweb() {
		new Thread() {
			public void run() {
				while (!NetHelper.IsHaveInternet(DetailsActivtiy.this) && !isFinishing()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						initWebView();
						isfirst = false;
					}
				});
			}
		}.start();

	}

	/**
	 * Set to true only by a successful collect reply.
	 */
	private boolean isCollected = false;
	/**
	 * The download folder under the external storage root. It is shared by the download target and
	 * the install lookup.
	 */
	private String filePathPhoto = Environment.getExternalStorageDirectory()
			+ "/kpz/appours/";

}
