/*
 * Shows a greeting with the account name and three income figures, read from the "userInfo"
 * preferences that login saved, above a five-row menu. The menu rows come from three index-matched
 * arrays (icon, title, subtitle). A tap maps the row position to the Activity to open. A position
 * outside 0–4 leaves the target null, and nothing starts.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IncomeActivity extends Activity {
	
	TextView txtIncomeTitle;
	private ListView lViIncome;
	
	/**
	 * The row order here, in srtTitle and in srtLitTitle has to match the switch in the click
	 * listener. Reordering one array without the others would open the wrong screen for a row.
	 */
	private int[]mListImage={R.drawable.inc_news,
							 R.drawable.inc_detail,
							 R.drawable.inc_preference,
							 R.drawable.inc_consume_record,
							 R.drawable.inc_visit};//每项图片
	private String[]srtTitle={"最新公告","收益明细","偏好设置","消费记录","邀请好友"};//每项数据

	private String[]srtLitTitle={"开屏赚最新的资讯内容","邀请、任务、分享等收益","设置专属您的个性全屏资讯","您个人的消费记录明细表","邀请小伙伴获得更多收益"};//每项数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_income);
		initializes();

		//设置数据
		ArrayList<Map<String, Object>>mData=new ArrayList<Map<String,Object>>();//处理数据mData
		for(int i=0,length=mListImage.length;i<length;i++){
			Map<String, Object>item=new HashMap<String,Object>();
			item.put("image",mListImage[i]);
			item.put("title",srtTitle[i]);
			item.put("littitle",srtLitTitle[i]);
			mData.add(item);
		}
		// Keys are matched to view ids by array position. SimpleAdapter loads the Integer stored
		// under "image" as a drawable resource into inc_head_pic and sets the two strings as text.
		SimpleAdapter adapter=new SimpleAdapter(this, mData, R.layout.item_income,new String[]{"image","title","littitle"}, new int[]{R.id.inc_head_pic,R.id.txt_newstitle,R.id.txt_newsinstruc});

		
		lViIncome.setAdapter(adapter);
		lViIncome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Class TargetClass = null;
				switch (position) {
				case 0:
					TargetClass = IncNoticeActivity.class;
					break;
				case 1:
					TargetClass = IncDetailActivity.class;
					break;
				case 2:
					TargetClass = ChoPrefActivity.class;
					break;	
				case 3:
					TargetClass = IncOrderDetailActivity.class;
					break;
				case 4:
					TargetClass = VisitActivity.class;
					break;
			
				default:
					break;
				}
		
		
				if (TargetClass!=null) {
					if (TargetClass==WebViewActivity.class) {
						Intent intent=new Intent(IncomeActivity.this, TargetClass);
						intent.putExtra("Forwhat", "thenewestgonggao");
						startActivity(intent);
					}else{
						Intent intent=new Intent(IncomeActivity.this, TargetClass);
						startActivity(intent);
					}
				}
			}
		});
	}

	
	/**
	 * 数据初始化
	 */
	private void initializes(){
		
		TextView welcome=(TextView)findViewById(R.id.txt_welcome);
		TextView txtCurIncome=(TextView)findViewById(R.id.cur_income);
		TextView txtTodayIncome=(TextView)findViewById(R.id.today_income);
		TextView txtTotalIncome=(TextView)findViewById(R.id.total_income);
		
		//获取内存中保存的用户数据
		SharedPreferences spUserInfo=getSharedPreferences("userInfo", MODE_PRIVATE);
		// Missing values fall back to an empty account and 0.0, so before any login the screen
		// shows "账户欢迎你！" and "￥0.0". Floats are joined with Java's default formatting, so 12.5f
		// shows as "￥12.5".
		String account=spUserInfo.getString("USER_ACCOUNT", "");
		float curIncome=spUserInfo.getFloat("USER_CURINCOME", 0);
		float totalIncome=spUserInfo.getFloat("USER_TOTALINCOME", 0);
		float todayIncome=spUserInfo.getFloat("USER_TODAYINCOME", 0);
		
		//设置数据显示
		welcome.setText("账户"+account+"欢迎你！");
		txtCurIncome.setText("￥"+curIncome);
		txtTotalIncome.setText("￥"+totalIncome);
		txtTodayIncome.setText("￥"+todayIncome);
		
		//实例化ListSiew
		lViIncome=(ListView)findViewById(R.id.list_income);
	}
}
