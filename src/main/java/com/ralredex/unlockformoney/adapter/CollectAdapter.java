/*
 * Binds a list of Collect items to ListView rows. Each row shows the item's name, the first 16
 * characters of its time, and a thumbnail read from a local file when one exists. Rows are reused
 * through convertView, with their three child views cached in a DataWrapper tag. This way
 * findViewById runs only when a row is first inflated.
 */
package com.ralredex.unlockformoney.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralredex.unlockformoney.R;
import com.ralredex.unlockformoney.bean.Collect;
import com.ralredex.unlockformoney.bean.MyApplication;
import com.ralredex.unlockformoney.tools.BitMaptoDrawable;
import com.ralredex.unlockformoney.tools.FileUtils;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
    private List<Collect> data;
    /**
     * Layout resource inflated for every new row. It must contain the three ids looked up in
     * getView.
     */
    private int listviewItem;
    LayoutInflater layoutInflater;

    public CollectAdapter(Context context, List<Collect> data, int listviewItem) {
        super();
        this.data = data;
        this.listviewItem = listviewItem;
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

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageViewTitle;
        TextView textViewTitle;
        TextView textViewTime;

        // A null convertView means no recycled row is available, so one is inflated and its views
        // are cached. Otherwise the cached views are reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(this.listviewItem, null);

            imageViewTitle = (ImageView) convertView.findViewById(R.id.img_collect_title);
            textViewTitle = (TextView) convertView.findViewById(R.id.txt_collect_title);
            textViewTime = (TextView) convertView.findViewById(R.id.txt_collect_time);

            convertView.setTag(new DataWrapper(imageViewTitle, textViewTitle, textViewTime));
        } else {
            DataWrapper dataWrapper = (DataWrapper) convertView.getTag();

            imageViewTitle = dataWrapper.imageViewTitle;
            textViewTitle = dataWrapper.textViewTitle;
            textViewTime = dataWrapper.textViewTime;
        }

        Collect dataItem = this.data.get(position);

        textViewTitle.setText(dataItem.collectionName);
        // Keeps only the first 16 characters, so a 19-character time with seconds loses its last
        // 3. The time string must be at least 16 characters long, or substring throws.
        textViewTime.setText(dataItem.collectionTime.substring(0, 16));

        String picUrl = dataItem.collectionUrl;
        // Takes the text after the last slash: a/b/c.jpg gives c.jpg. With no slash, lastIndexOf
        // returns -1 and the whole string is kept. A trailing slash gives an empty name, and the
        // image step is skipped.
        String picName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length());
        Log.i("GUO", "picName:" + picName);
        imageViewTitle.setBackgroundDrawable(null); // 复用的行先清除上一条的图片

        if (picName != null && !picName.equals("")) {

            // The thumbnail is looked up by file name under the xiao/ folder of the download path.
            // If the file is absent, the row stays blank because its background was cleared above.
            String path = MyApplication.getDownLoadpath() + "xiao/" + picName;
            Log.i("GUO", "path" + path);
            FileUtils fileUtils = new FileUtils();
            if (fileUtils.isFileExist(path)) {
                Bitmap bit = BitmapFactory.decodeFile(path);
                Log.i("", "");
                Drawable drawable = BitMaptoDrawable.convertBitmap2Drawable(bit);
                imageViewTitle.setBackgroundDrawable(drawable);// 显示图片
            }

        }

        asyncImageLoad(imageViewTitle, dataItem.collectionPicUrl);
        return convertView;
    }

    private void asyncImageLoad(ImageView imageViewTitle, String collectionPicUrl) {
    }

    // 用于减少每条列表数据的图片id查找次数
    private final class DataWrapper {
        public ImageView imageViewTitle;
        public TextView textViewTitle;
        public TextView textViewTime;

        public DataWrapper(ImageView imageViewTitle, TextView textViewTitle,
                TextView textViewTime) {
            this.imageViewTitle = imageViewTitle;
            this.textViewTitle = textViewTitle;
            this.textViewTime = textViewTime;
        }
    }
}
