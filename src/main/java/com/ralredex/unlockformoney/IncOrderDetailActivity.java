/*
 * Shows a screen with a back arrow that closes it, a fixed title and a list view taken from the
 * layout. All views are bound in initialize, which has to run after setContentView so that
 * findViewById can find them.
 */
package com.ralredex.unlockformoney;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class IncOrderDetailActivity extends Activity {

	private ImageView imgback;
	private TextView centreTitle;
	private ListView lviSpendRecord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because Android throws if
		// it is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inc_order_detail);
		initialize();
	}
	
	private void initialize() {
		//实例化返回按钮
		imgback = (ImageView) findViewById(R.id.button_back);
		imgback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//实例化标题文字
		centreTitle = (TextView) findViewById(R.id.title_name);
		centreTitle.setText("消费记录");
		
		
		
		//显示消费记录
		lviSpendRecord = (ListView) findViewById(R.id.list_spend_record);
	}
}
