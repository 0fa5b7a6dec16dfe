/*
 * Binds Notice items to reused list rows, showing each notice's title and time. Each title image
 * is loaded from a cache folder, or downloaded there on a background thread when missing. The
 * image view is tagged with its URL, so a late download sets the bitmap only if the row still
 * shows that notice.
 */
package com.ralredex.unlockformoney.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralredex.unlockformoney.R;
import com.ralredex.unlockformoney.bean.Notice;
import com.ralredex.unlockformoney.tools.Download;

import java.io.File;
import java.util.List;

/**
 * 公告列表的适配器，公告的标题图片下载后保存在缓存文件夹中
 */
public class NoticeAdapter extends BaseAdapter {
	private List<Notice> data;
	private int listviewItem;
	private File cache;
	LayoutInflater layoutInflater;

	public NoticeAdapter(Context context, List<Notice> data, int listviewItem,
			File cache) {
		this.data = data;
		this.listviewItem = listviewItem;
		this.cache = cache;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent drops the root layout params of the row layout.
			convertView = layoutInflater.inflate(listviewItem, null);
		}
		ImageView imgNotice = (ImageView) convertView.findViewById(R.id.img_notice);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.txt_notice_title);
		TextView txtTime = (TextView) convertView.findViewById(R.id.txt_notice_time);

		Notice notice = data.get(position);
		txtTitle.setText(notice.getNoticeTitle());
		txtTime.setText(notice.getNoticeTime());
		// The tag must be set before asyncImageLoad, because the posted callback compares it with
		// the URL.
		imgNotice.setTag(notice.getNoticeTitleimagUrl());
		asyncImageLoad(imgNotice, notice.getNoticeTitleimagUrl());
		return convertView;
	}

	/**
	 * 标题图片不在缓存中时，先在子线程中下载到缓存，再显示
	 */
	private void asyncImageLoad(final ImageView imageView, final String url) {
		// The cache file is named by the URL's last path segment: a URL ending in /a/b.jpg gives
		// b.jpg, so two URLs with the same last segment share one file.
		final String name = url.substring(url.lastIndexOf("/") + 1);
		final File file = new File(cache, name);
		if (file.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			return;
		}
		new Thread() {
			public void run() {
				// donwFile returns 1 for a file that already exists and 0 for a finished download;
				// both lead to the decode, and only -1 skips it.
				if (new Download().donwFile(url, cache.getPath() + "/", name) != -1) {
					imageView.post(new Runnable() {
						public void run() {
							// 列表项复用后不再显示这张图片
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
							}
						}
					});
				}
			}
		}.start();
	}
}
