/*
 * Adapts a list of maps for a ListView. Each row shows the map's "title" in one TextView, coloured
 * blue at selectedPosition and black elsewhere. Rows are inflated from the layout id the caller
 * passes, which must contain txt_title_item. The TextView found there is kept in the view's tag
 * through DataWrapper, so recycled rows skip the lookup.
 */
package com.ralredex.unlockformoney;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 这个自定义的数据适配器用于ListView，实现用户选择一个项显示不同的颜色。
 *
 */
public class ItemAdapter extends BaseAdapter {
	private ArrayList<Map<String, Object>> data;
	LayoutInflater layoutInflater;
    private int selectedPosition = 0;//用于判断Listview哪一项被点击了,0是默认值，初始时默认选中第一项
    private int itemFenlei;

    /**
     * 在构造此适配器时有三形参
     * @param context	上下文环境
     * @param mDataSet	数据源，一般是一个以map视图为基础的list集合类
     * @param itemFenlei	item项布局文件的实名
     */
	public ItemAdapter(Context context , ArrayList<Map<String, Object>> mDataSet , int itemFenlei){ 
		this.data = mDataSet;
		this.itemFenlei = itemFenlei;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
    // 这个逻辑做的比较简单,就是为了某个项选中或不选中,通过改变颜色来体现
    public void clearSelection(int position) {
        // Only stores the position. Colours change the next time getView draws the rows, so the
        // list has to be redrawn (for example with notifyDataSetChanged) before the new selection
        // shows.
        selectedPosition = position;
    }

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so click listeners must tell rows apart by position, not by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataWrapper dataWrapper;
		final TextView textViewItem;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemFenlei, null);
			textViewItem = (TextView) convertView.findViewById(R.id.txt_title_item);
			convertView.setTag(new DataWrapper(textViewItem));
		} 
		else {
			dataWrapper = (DataWrapper)convertView.getTag();
			textViewItem = dataWrapper.textViewItem;
		} 
		// A map without a "title" entry makes toString throw a NullPointerException here.
		textViewItem.setText((data.get(position)).get("title").toString());
		// Both colours are set every time because a recycled view keeps whatever colour it last
		// had.
		if ( selectedPosition == position ) {
        	textViewItem.setTextColor(Color.parseColor("#4ebbdc")); // 选中项的颜色
        } else {
        	textViewItem.setTextColor(Color.parseColor("#000000")); // #000000表示黑色
        }
		return convertView;
	}
	
	/**
	 * 这个的作用主要是辅助getView函数实现TextView的快速复用
	 * wrapper在汉语中是包装盒的意思
	 *
	 */
	private final class DataWrapper{
		public TextView textViewItem;
		public DataWrapper( TextView textViewItem ){
			this.textViewItem = textViewItem;
		}
	}

}
