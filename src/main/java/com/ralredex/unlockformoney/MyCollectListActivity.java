/*
 * Shows the user's collected items, filtered by a category spinner and ordered by collection time
 * in either direction. onCreate reads USER_ID, then a background thread fetches the items into
 * data, copies them into datechoose and posts what 1 to refreshhandler. Its run() on the UI thread
 * attaches the listeners, fills the category list and sets the spinner adapter. Each spinner
 * choice or sort-button tap rebuilds datechoose and sends it to collecthandler, which hides the
 * progress bar and shows the list in a new CollectAdapter. Item clicks index datechoose by row
 * position, so data, datechoose and isRecentlypro are shared by all these steps.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralredex.unlockformoney.adapter.CollectAdapter;
import com.ralredex.unlockformoney.bean.Collect;
import com.ralredex.unlockformoney.tools.CollectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏->我收藏的商家
 */
public class MyCollectListActivity extends Activity {

	protected static final int GET_CONLLECT_SUCCESS=0;
	
	private View imgback;
	private TextView txtCentreTitle;
	private Button btnSortByTime;
	private Spinner collecgSpinner;
	private ListView collectList;
	private ProgressBar progressBarCollect;
	/**
	 * Assigned once by the background fetch; later steps only copy from it.
	 */
	private List<Collect> data = new ArrayList<Collect>();  //所有的数据
	/**
	 * The list last sent to collecthandler, so item clicks index it by row position.
	 */
	private List<Collect> datechoose = new ArrayList<Collect>(); //根据分类选择维度排序后的数据
	private List<String> list = new ArrayList<String>();
	private SharedPreferences spUserInfo;
	/**
	 * true keeps data's fetched order and false means the reverse; each sort-button tap flips it.
	 */
	private boolean isRecentlypro = true;
	private String prefchoose; //需要选择的分类名
	private int userId;
	
	/**
	 * Created on the UI thread, so handleMessage runs there and views are touched only from that
	 * thread. It ignores msg.what and shows msg.obj as the whole list.
	 */
	Handler collecthandler = new Handler(){
		public void handleMessage(Message msg) {
			progressBarCollect.setVisibility(View.GONE);
			CollectAdapter adapter = new CollectAdapter(MyCollectListActivity.this,
					(List<Collect>) msg.obj, R.layout.item_collect);
			collectList.setAdapter(adapter);
			adapter.notifyDataSetChanged();	
		};
	};
	private ArrayAdapter<String> adapter;
	
	/**
	 * Only what 1, posted after a successful fetch, triggers run(); other codes are dropped.
	 */
	Handler refreshhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				run();
				break;
			default:
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_collect_list);
		this.initialize();
		
		// The fetch runs off the UI thread. data is written here and read on the UI thread only
		// after the what 1 message arrives.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// With USER_ID 0, the default when none is stored, nothing is fetched or
					// posted: run() never runs and the progress bar stays visible.
					if(userId != 0){ // userid不为0
					data = CollectUtil.getCollect(userId);											
					datechoose.addAll(data);                                         //初始数据
					Log.i("GRL", "data:"+data.toString());
					Message message = refreshhandler.obtainMessage();
					message.what = 1;
					message.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception, datechoose is still sent as it stands to collecthandler,
					// which hides the progress bar.
					collecthandler.sendMessage(collecthandler.obtainMessage(22, datechoose));
				}

			}
		}).start();
	
	}
	
	/**
	 * Called once from refreshhandler. getperflist must come before setadapter because the
	 * spinner's adapter wraps list.
	 */
	private void run() {
         collectList.setOnItemClickListener(new collectItemListener());
         collectList.setOnItemLongClickListener(new collectItemLongListener());
         btnSortByTime.setOnClickListener(new sortByTimeListener());
         getperflist();
         setadapter();
	}

	private void setadapter() {
		adapter =  new ArrayAdapter<String>(this,R.layout.spinner_sytle_1,list);  
		adapter.setDropDownViewResource(R.layout.spinner_sytle_1); 
        adapter.setNotifyOnChange(true);
		collecgSpinner.setAdapter(adapter); 
		collecgSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			private List<Collect> getdatechoose1(
					String prefchoose1) { // 用来存放下列表菜单被选择以后格式化后的图片List
               
				if(data==null){
				datechoose=null;	
				}else{
					if(datechoose!=null){
						datechoose.clear();
					}
					int y = data.size();
					Log.i("GRL", "data.size()=" + y);
					for (int k = 0; k < y; k++) {

						Log.i("GRL", "" + data.size());
						Collect c = data.get(k); // 获取出data中的每一个Collect对象
						String p = c.collectionType; // 获取收藏的类型
						Log.i("GRL", "c============" + p);

						if (prefchoose1.equals(p)) { // 比较是否相等
							datechoose.add(c);
						}
					}
					
				}

				return datechoose;
			}
			
			// Clears datechoose and refills the same object with each data entry whose
			// collectionType equals the chosen name, in data's order; a null type never matches.
			private List<Collect> getdatechoose(String prefchoose1) {
				// 用来存放下列表菜单被选择以后格式化后的图片List
				
				int y = data.size();
				int dateSize = datechoose.size();
                if(dateSize!=0){
                	datechoose.clear();
                }
               
				for (int k = 0; k < y; k++) {

					Log.i("GRL", "" + data.size());
					Collect c = data.get(k); // 获取出data中的每一个Collect对象
					String p = c.collectionType; // 获取收藏的类型
					Log.i("GRL", "c============" + p);

					if (prefchoose1.equals(p)) { // 比较是否相等
						datechoose.add(c);
					}
				}
				return datechoose;

			}
			// Setting the adapter makes the spinner report its first item, so this also draws the
			// initial unfiltered list. arg2 indexes list, whose first entry is the catch-all name
			// added first by getperflist. That entry resets datechoose to all of data, while any
			// other entry filters by type. Either result is reversed when isRecentlypro is false,
			// then sent to collecthandler.
			public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
				TextView tv = (TextView)arg1;
				 
				prefchoose = adapter.getItem(arg2);
                Log.i("GRL", "下拉选择的菜单"+prefchoose);
           	    if (!prefchoose.equals("不限")) {					
					datechoose = getdatechoose(prefchoose);
					if (datechoose == null) {
						Log.i("GRL", "datechoose为空");
					}

					else {
						Log.i("GRL", "datechoose不为空长度为："
								+ datechoose.size());
							if(!isRecentlypro){
								datechoose = changesort(datechoose);
							}
							collecthandler.sendMessage(collecthandler
									.obtainMessage(22, datechoose));  //按照正确时间排序
					}
				} else {
					datechoose.clear();
					datechoose.addAll(data); 
					if(!isRecentlypro){
						datechoose = changesort(datechoose);
					}
					collecthandler.sendMessage(collecthandler
							.obtainMessage(22, datechoose));  //按照正确时间排序
				}
        	  
				Log.i("GUO", "需要进行选择的分类："+prefchoose);
				parent.setVisibility(View.VISIBLE);
			}
			private void refreshlist2(List<Collect> datechoose) {				
				adapter.notifyDataSetChanged();
	}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
				
			}
		});  
		
		collecgSpinner.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				Log.i("GRL", "111111111111111111111111");
				// Returning false leaves the touch unconsumed, so the spinner still opens
				// normally.
				return false;
			}
			
		});
		
		collecgSpinner.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				
				
			}
		});
	}

	/**
	 * Must run before the fetch thread starts, since that thread reads the userId set here.
	 */
	private void initialize() {
		imgback = (ImageView) this.findViewById(R.id.button_back);
		imgback.setOnClickListener(new OnClickListener() {
  
			@Override
			public void onClick(View arg0) {
				MyCollectListActivity.this.finish();				
			}
		});

		txtCentreTitle = (TextView) this.findViewById(R.id.title_name);
		txtCentreTitle.setText(R.string.my_collect);
		spUserInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = spUserInfo.getInt("USER_ID", 0);
		collectList = (ListView)this.findViewById(R.id.collect_list);
		progressBarCollect = (ProgressBar)this.findViewById(R.id.progressBar_collect);
		collecgSpinner = (Spinner)this.findViewById(R.id.collect_spinner);
		btnSortByTime = (Button)this.findViewById(R.id.sort_by_time);
	} 

	  /* 获取下列表分类的数据源 */
	 
		private void getperflist() {
			list.add("不限");
			String perflist = "热点新闻|娱乐头条|时尚热点|创意艺术|搞笑奇葩|八卦人生|奢侈品类|动漫卖萌|内涵段子|财经资讯|汽车资讯|科技资讯|文化资讯|健康美食|家居资讯|教育资讯|体育资讯|旅游资讯|移动互联网|行业专题报告|";

	        // Each pass takes the text before the first "|", appends it, then removes every
	        // "name|" occurrence. "A|B|A|" yields A, leaving "B|", then yields B, leaving "". The
	        // string must end in "|", or indexOf returns -1 and substring throws.
	        while(perflist.equals("")==false){
				String a=perflist.substring(0, perflist.indexOf("|"));
				//以|为单位切割字符串
				Log.i("GRL", "a:"+a);
				list.add(a);
				String del=a+"|";
				perflist = perflist.replace(del, "");
	    }
		}
		/**
		 * 根据时间远近切换数组里面原有的顺序
		 * @param datechoose 按照不同分类排序后的集合
		 */
		private List<Collect> changesort(List<Collect> datechoose){
			List<Collect> colis = new ArrayList<Collect>();
			// Builds a new list in reverse order and leaves the argument untouched: [a, b, c]
			// becomes [c, b, a]. Reversing twice restores the order, which makes the sort button a
			// toggle.
			for(int i =datechoose.size()-1;i>=0;i--){
				int b =datechoose.size();
				Log.i("GRL", "i = "+i);
				colis.add(datechoose.get(i));
				Log.i("GRL", "b = "+b);
			}
			return colis;
		}
		
		public class collectItemListener implements OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// collectionPicUrl is sent as the detail URL, the other extras go as empty
				// strings, and this screen then finishes.
				String dtsUrl = datechoose.get(position).collectionPicUrl; // 获取图片的详情页地址
				// 向DetailsActivtiy传递图片的详情页URL
				Intent intent = new Intent(MyCollectListActivity.this,
						DetailsActivtiy.class);
				//需要强制传给详情页面
				intent.putExtra("LslidePrice", "");
				intent.putExtra("LogoUrl", "");
				intent.putExtra("DtsUrl", dtsUrl);
				intent.putExtra("AppPath", "");
				intent.putExtra("ValMethod", "");
				intent.putExtra("Crowd", "");
				intent.putExtra("ProName", "");
				intent.putExtra("DtsImg", "");
				intent.putExtra("PathUrl", "");
				intent.putExtra("PicId", "");

				startActivityForResult(intent, 1);
				MyCollectListActivity.this.finish();
			}
		}
		
		public class collectItemLongListener implements OnItemLongClickListener {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				new Thread(runnable(position)).start();
				return false;
			}

			private Runnable runnable(final int position) {
				return null;

			}
		}
		
		/**
		 * Flips isRecentlypro and the button label, then reverses the list currently shown and
		 * sends it to collecthandler, so [older, newer] becomes [newer, older].
		 */
		public class sortByTimeListener implements OnClickListener {  //按照时间远近进行排序 -时间由远在前变为由近在前或者反过来

			@Override
			public void onClick(View arg0) {
 			if(isRecentlypro ==true){
 				isRecentlypro = false;
 				btnSortByTime.setText("历史优先\t\t↑");		
 			}else{
 				isRecentlypro = true;
 				btnSortByTime.setText("最近优先\t\t↓");	
 			}
 			datechoose = changesort(datechoose);
 			collecthandler.sendMessage(collecthandler.obtainMessage(22, datechoose));
			}		
		}
	}
