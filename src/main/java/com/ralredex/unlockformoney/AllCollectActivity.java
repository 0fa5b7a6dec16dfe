/*
 * Shows the user's saved items in a list filtered by category, with a list of category names
 * beside it. On create it reads USER_ID, shows a progress dialog and loads every saved item on a
 * worker thread into dataCollect. The handler then cancels the dialog and rebuilds the list
 * adapter from datechoose. Clicking a category rebuilds datechoose from dataCollect and posts
 * REFUSH_LIST, and clicking a saved item opens WebViewActivity with that item's fields. Three tab
 * buttons switch the underline and the category list; only the first tab shows the saved-item list
 * and filters on click.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralredex.unlockformoney.adapter.CollectAdapter;
import com.ralredex.unlockformoney.bean.Collect;
import com.ralredex.unlockformoney.tools.CollectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多收藏的Activity
 * 可用分类方式显示的Activity
 *  文件名：AllCollectActivity.java
 */
public class AllCollectActivity extends Activity{
    private View imgback;
    private TextView txtCentreTitle;
    private Button btnFullScreenNews;
    private ListView listCollect;
    private Button btnProfitableTask;
    private Button btnPlayAndCreative;
    private ImageView imgFullScreenNews;
    private ImageView imgProfitableTask;
    private ImageView imgPlayAndCreative;
    private ListView listFenLei;
    private List<String> FenLeiItems;
    private SharedPreferences spUserInfo;
    private int userId;
    private ProgressDialog progressDialog = null;
    /**
     * Holds the full result of the last load; initializeAllCollect replaces it rather than merging
     * into it. datechoose is the filtered list that the screen shows and that collectItemListener
     * indexes.
     */
    private List<Collect> dataCollect = new ArrayList<Collect>();//全部收藏数据
    private List<Collect> datechoose = new ArrayList<Collect>();
    /**
     * Tab ids passed to setBottemLine, each choosing which underline image is visible.
     */
    private final int FULL_SCREEN_NEW=1;
    private final int PROFITABLE_TADK=2;
    private final int PLAY_AND_CREATIVE=3;
    private ItemAdapter itemAdapter;
    /**
     * Message codes handled by AllCollcetHandler on the main thread.
     */
    protected static final int GET_DATA_SUCCESS = 0;//获取数据成功
    protected static final int GET_DATA_FAILED = 1;//请求收藏数据失败
    protected static final int START_GET_DAGA = 2;//开始读取数据
    protected static final int REFUSH_LIST= 3;//刷新收藏列表 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_all_collect);
        initailize();
        // run must follow initailize, which creates the dialog, the lists and the userId that run
        // depends on.
        run();
        
    }
   
    /**
     * The dialog is shown before loading starts. GET_DATA_SUCCESS or GET_DATA_FAILED cancels it.
     * When userId is 0, no message is sent.
     */
    private void run()
    {
        showDialog();
        initializeAllCollect();
        // Runs right after the worker thread starts, so the category list appears while the data
        // may still be loading.
        setFenLei();//分类条目默认显示全部头条
    }
  
    /**
     * Builds a new adapter from the current datechoose each time, so a reassigned datechoose shows
     * only once this runs.
     */
    private void setCollect(){
        CollectAdapter coA = new CollectAdapter(this, datechoose, R.layout.item_collect);
        listCollect.setAdapter(coA);
        coA.notifyDataSetChanged();
    }
    
    
    /**
     * position must index the same datechoose list the current adapter was built from. DtsUrl
     * carries collectionPicUrl, the page, and PathUrl collectionUrl, the picture. The request code
     * is 1.
     */
    public class collectItemListener implements AdapterView.OnItemClickListener{
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String dtsUrl = datechoose.get(position).collectionPicUrl;
                String proName = datechoose.get(position).collectionName;
                String pathUrl = datechoose.get(position).collectionUrl;
                int collectId = datechoose.get(position).id;
              
                Intent intent = new Intent(AllCollectActivity.this, WebViewActivity.class);
                // Fields that a saved item does not have are passed as empty strings.
                intent.putExtra("LslidePrice", "");
                intent.putExtra("LogoUrl", "");
                intent.putExtra("Forwhat", "collectweb");
                intent.putExtra("DtsUrl", dtsUrl);
                intent.putExtra("CollectId", collectId);
                intent.putExtra("AppPath", "");
                intent.putExtra("ValMethod", "");
                intent.putExtra("Crowd", "");
                intent.putExtra("ProName", proName);
                intent.putExtra("DtsImg", "");

                intent.putExtra("PathUrl", pathUrl);
                intent.putExtra("PicId", "");
                startActivityForResult(intent, 1);
        }
    }
    /**
     * 设置分类头条目
     */
    private void setFenLei() {  
        // FenLeiItems and mListTitle1 hold the same 21 names in the same order, so a row position
        // in this adapter indexes FenLeiItems directly; changing one list means changing the
        // other.
        FenLeiItems = getFeiLeiItem();
        String[] mListTitle1 = {"全部资讯","热点新闻","娱乐头条","时尚热点","创意艺术","搞笑奇葩","八卦人生",
                "奢侈品类","动漫卖萌","内涵段子","财经资讯","汽车资讯","科技资讯","文化资讯","健康美食","家居资讯",
                "教育资讯","体育资讯","旅游资讯","移动互联网","行业专题报告"};
        ArrayList<Map<String, Object>> mDataSet = new ArrayList<Map<String, Object>>();
        final int lenghSet = mListTitle1.length;

        for(int i = 0;i < lenghSet;i++) {
            // Each row is a map with a single "title" key, which is the shape ItemAdapter receives
            // here.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", mListTitle1[i]);
            mDataSet.add(item);
        } 
        itemAdapter = new ItemAdapter(AllCollectActivity.this,mDataSet,R.layout.item_fenlei);
        listFenLei.setAdapter(itemAdapter);
        listFenLei.setOnItemClickListener(new ItemClicklistener());

    } 
    public class ItemClicklistener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView< ?> parent, View view,
                int position, long id) {
            
            // position comes from the category list, so this relies on FenLeiItems matching its
            // rows one to one.
            String itemfenlei = FenLeiItems.get(position);
            Log.i("GRL", "itemfenlei::::"+itemfenlei);
            
            // Replaces datechoose with a new list; the saved-item list keeps its old adapter until
            // REFUSH_LIST is handled and setCollect runs.
            datechoose =getdatachoose(itemfenlei);
            Message message = AllCollcetHandler.obtainMessage();
            message.what = REFUSH_LIST;
            message.sendToTarget();
            
            itemAdapter.clearSelection(position);
            itemAdapter.notifyDataSetChanged();
        }
        /**
         * The first entry returns a copy of everything; any other name keeps the items whose
         * collectionType equals it exactly. Example: items of types A, B, A with category A give
         * the first and third items. No match gives an empty list.
         */
        private List<Collect> getdatachoose(String itemfenlei) { 
            List<Collect> datach = new ArrayList<Collect>();
            if(itemfenlei.equals("全部资讯")){
                datach.clear();
                datach.addAll(dataCollect);
            }
            else{
                int m = dataCollect.size();
                int n = datach.size();
                if(n!=0){
                    datach.clear();
                }
                for(int i=0;i<m;i++){
                    Log.i("GRL",""+dataCollect.size());
                    Collect Co = dataCollect.get(i);
                    String c = Co.collectionType;
                    Log.i("GRL", "c============"+c);
                    if(itemfenlei.equals(c)){
                        datach.add(Co);
        
                    }
                }
            }
            return datach;
        }

    } 
    public class ColItemLongClickListener implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false reports the long press as not consumed.
            return false;
        }
    }
    /**
     * Adds a leading all-items entry, then splits the pipe-separated string. Each pass takes the
     * text before the first pipe and removes that name with its pipe. Example: "x|y|" yields x,
     * leaves "y|", yields y, then the string is empty and the loop ends. The string must end with
     * a pipe: otherwise indexOf returns -1 and substring throws. replace removes every occurrence,
     * so a repeated name is consumed with its first copy.
     */
    private List<String> getFeiLeiItem() {
        List<String> data = new ArrayList<String>();
        data.add("全部资讯");
        String perflist = "热点新闻|娱乐头条|时尚热点|创意艺术|搞笑奇葩|八卦人生|奢侈品类|动漫卖萌|内涵段子|财经资讯|汽车资讯|科技资讯|文化资讯|健康美食|家居资讯|教育资讯|体育资讯|旅游资讯|移动互联网|行业专题报告|";
        while (!perflist.equals("")) {
            String a = "";
            a = perflist.substring(0, perflist.indexOf("|"));
            Log.i("GRL", "a:"+a);
            data.add(a);
            perflist = perflist.replace(a + "|", "");
        }
        return data;
    }
    /**
     * Same splitting as getFeiLeiItem; its names match the array in setTaskFenLei.
     */
    private List<String> getTaskFeiLeiItem() {
        List<String> data = new ArrayList<String>();
        data.add("全部任务");
        String perflist = "生活帮帮|祝福创意|取名创意|市场调研|品版创意|网络推广|";
        while (!perflist.equals("")) {
            String a = "";
            a = perflist.substring(0, perflist.indexOf("|"));
            Log.i("GRL", "a:"+a);
            data.add(a);
            perflist = perflist.replace(a + "|", "");
        }
        return data;
    }
    /**
     * 设置任务分类
     */
    private void setTaskFenLei() {   
        String[] mListTitle1 = {"全部任务","生活帮帮","祝福创意","取名创意","市场调研","品版创意","网络推广"};
        ArrayList<Map<String, Object>> mDataSet = new ArrayList<Map<String, Object>>();
        final int lenghSet = mListTitle1.length;

        for(int i = 0;i < lenghSet;i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", mListTitle1[i]);
            mDataSet.add(item);
        } 
        itemAdapter = new ItemAdapter(AllCollectActivity.this,mDataSet,R.layout.item_fenlei);
        listFenLei.setAdapter(itemAdapter);
        // Clearing the listener stops ItemClicklistener from indexing FenLeiItems with positions
        // from this shorter, unrelated list.
        listFenLei.setOnItemClickListener(null); // 资讯分类的监听只用于资讯
        itemAdapter.notifyDataSetChanged();

    } 
    /**
     * 设置娱乐分类
     */
    private void setPlayFenLei() {   
        String[] mListTitle1 = {"全部娱乐","段子娱乐","图片娱乐","动画娱乐","涂鸦娱乐","视频娱乐","特效娱乐"};
        ArrayList<Map<String, Object>> mDataSet = new ArrayList<Map<String, Object>>();
        final int lenghSet = mListTitle1.length;

        for(int i = 0;i < lenghSet;i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", mListTitle1[i]);
            mDataSet.add(item);
        } 
        itemAdapter = new ItemAdapter(AllCollectActivity.this,mDataSet,R.layout.item_fenlei);
        listFenLei.setAdapter(itemAdapter);
        // Cleared for the same reason as in setTaskFenLei: these rows do not match FenLeiItems.
        listFenLei.setOnItemClickListener(null);
        itemAdapter.notifyDataSetChanged();

    }     /*  
    * 获取全部收藏
    */
   private void initializeAllCollect() {   
       new Thread(new Runnable() {
           public void run(){
               try {
                   if(userId!=0){
                       // Any exception thrown from this call, not only network errors, ends as
                       // GET_DATA_FAILED. dataCollect is assigned on the worker thread and read
                       // later on the main thread.
                       dataCollect = CollectUtil.getCollect(userId);
                       // Appends to the list datechoose already holds, so the first REFUSH_LIST
                       // shows everything that was loaded.
                       datechoose.addAll(dataCollect);
                       
               Message message = AllCollcetHandler.obtainMessage();
               message.what = GET_DATA_SUCCESS;
               message.sendToTarget();
                   }
               }
               catch (Exception e) {
                    e.printStackTrace();
                    AllCollcetHandler.obtainMessage(GET_DATA_FAILED).sendToTarget();
                }
           }
       }).start();
   }
    /**
     * Created on the main thread, so every case runs there and may touch views and the dialog.
     */
    private Handler AllCollcetHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case START_GET_DAGA://开始读数据
                showDialog();
                break;
            case GET_DATA_FAILED://请求数据失败
                cancelDialog();
                Toast.makeText(AllCollectActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                break;  
            case GET_DATA_SUCCESS://获取数据成功
                cancelDialog();
                // Success posts REFUSH_LIST rather than calling setCollect directly, so the redraw
                // takes the same path as a category click.
                Message message = AllCollcetHandler.obtainMessage();
                message.what = REFUSH_LIST;
                message.sendToTarget();
                break;
            case REFUSH_LIST://刷新列表

                
                setCollect();
                break;    
            default:
                break;
            }
        };
    };
    /**
     * Hides all three underline images, then shows the one for location; an unknown value leaves
     * all three hidden and the saved-item list unchanged.
     */
    private void setBottemLine(int location){
        imgFullScreenNews.setVisibility(View.GONE);
        imgProfitableTask.setVisibility(View.GONE);
        imgPlayAndCreative.setVisibility(View.GONE);
        switch(location){
        case FULL_SCREEN_NEW://全屏头条
            imgFullScreenNews.setVisibility(View.VISIBLE);
            listCollect.setVisibility(View.VISIBLE);
            break;
        case PROFITABLE_TADK://赚钱任务
            imgProfitableTask.setVisibility(View.VISIBLE);
            listCollect.setVisibility(View.GONE);
            break;
        case PLAY_AND_CREATIVE://创意娱乐
            imgPlayAndCreative.setVisibility(View.VISIBLE);
            listCollect.setVisibility(View.GONE);
            break;
        }
    }
    private void initailize(){
        
        imgback = (ImageView)  findViewById(R.id.button_back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtCentreTitle = (TextView) findViewById(R.id.title_name);
        txtCentreTitle.setText("收藏夹");
        // Created here before run calls showDialog; its message is set once and the dialog is
        // reused.
        progressDialog = new ProgressDialog(this); 
        progressDialog.setMessage("正在加载数据"); 
        btnFullScreenNews =(Button) findViewById(R.id.btn_fullscreen_news);
        btnProfitableTask =(Button) findViewById(R.id.btn_profitable_task);
        btnPlayAndCreative =(Button) findViewById(R.id.btn_play_and_creative);
        btnFullScreenNews.setOnClickListener(new FullScrNewsListener());
        btnProfitableTask.setOnClickListener(new ProfitTaskListener());
        btnPlayAndCreative.setOnClickListener(new PlayAndCreListener());
        imgFullScreenNews = (ImageView) findViewById(R.id.img_fullscreen_news);
        imgProfitableTask = (ImageView) findViewById(R.id.img_profitable_task);
        imgPlayAndCreative =(ImageView) findViewById(R.id.img_play_and_creative);
        listFenLei = (ListView) findViewById(R.id.list_fenlei);
        //全部资讯界面对应的listView
        listCollect = (ListView) findViewById(R.id.list_collect);
        listCollect.setOnItemClickListener(new collectItemListener());
        // This is the same "userInfo" file AboutUsActivity reads. USER_ID is 0 when absent.
        spUserInfo = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = spUserInfo.getInt("USER_ID", 0);
    }
    /** 
     *显示进度加载框 
     */ 
    private void showDialog() { 
        progressDialog.show(); 
    } 
    /** 
     * 取消进度加载框 
     */ 
    private void cancelDialog() { 
        progressDialog.cancel(); 
    }
    /**
     * Shows the saved-item list again and rebuilds the clickable news categories, which replaces
     * itemAdapter and so drops the previous selection.
     */
    public class FullScrNewsListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            setBottemLine(FULL_SCREEN_NEW);
            setFenLei();
        }
    }
      /**
       * Hides the saved-item list and shows task categories whose rows do not respond to clicks.
       */
      public class ProfitTaskListener implements View.OnClickListener{
          @Override
          public void onClick(View v) {
              setBottemLine(PROFITABLE_TADK);
              setTaskFenLei();
          }
    }
    
    public class PlayAndCreListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            setBottemLine(PLAY_AND_CREATIVE);
            setPlayFenLei();
        }
  }
}
