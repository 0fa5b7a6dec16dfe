/*
 * Stores and reads the user's browsing history of picture records in the scanhistory table, using
 * the same DBOpenHelper database as PicDatabaseUtil. save appends a PictureBean as a new row,
 * findAll maps every row back into PictureBean objects by column name, and delete removes the row
 * with the smallest id. Because ids come from autoincrement and only grow, the smallest id is
 * always the oldest surviving row, which lets callers trim the history from its oldest end. None
 * of these methods closes the database.
 */
package com.ralredex.unlockformoney.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralredex.unlockformoney.bean.PictureBean;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryDbUtil {

    /**
     * Built per instance from the constructor's Context. Every method asks it for a database
     * handle on each call.
     */
    private DBOpenHelper dbOpenHelper;

    public ScanHistoryDbUtil(Context context){
        dbOpenHelper = new DBOpenHelper(context);
    }

    List <PictureBean> pictures = new ArrayList<PictureBean>();


    public void save(PictureBean picturebean){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Uses the same named column list and value order as PicDatabaseUtil.save, but writes to
        // scanhistory. Each call adds a new row with the next autoincrement id, even for a bean
        // that is already stored.
        db.execSQL("insert into scanhistory(PicId,PicTypeId,ProType,MerId,ProMode,PathUrl,LogoUrl,PicName,AppPath,DtsUrl,Remark,Hits,Location,LslidePrice,RslidePrice,ValMethod,Crowd,ProName,DtsImg,Reserved2,Reserved3,Reserved4,Creserved1,Creserved2,Creserved3,Creserved4) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{picturebean.getPicId(), picturebean.getPicTypeId(),
                        picturebean.getProType(), picturebean.getMerId(),
                        picturebean.getProMode(), picturebean.getPathUrl(),
                        picturebean.getLogoUrl(), picturebean.getPicName(),
                        picturebean.getAppPath(), picturebean.getDtsUrl(),
                        picturebean.getRemark(), picturebean.getHits(),
                        picturebean.getLocation(), picturebean.getLslidePrice(),
                        picturebean.getRslidePric(), picturebean.getValMethod(),
                        picturebean.getCrowd(),picturebean.getProName(),
                        picturebean.getDtsImg(),picturebean.getReserved2(),
                        picturebean.getReserved3(), picturebean.getReserved4(),
                        picturebean.getCreserved1(), picturebean.getCreserved2(),
                        picturebean.getCreserved3(), picturebean.getCreserved4()});
        Log.i("GRL", "保存历史浏览记录到数据库");
    }

    public List<PictureBean> findAll(){
        // A new local list is built on each call. An empty history returns an empty list.
        List <PictureBean> pictures = new ArrayList<PictureBean>();

        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // With no ORDER BY, the row order is left to SQLite and is not guaranteed to be oldest
        // first.
        Cursor cursor = db.query("scanhistory",null,null,null,null,null,null);
        while (cursor.moveToNext()){
            // Reads each column by name, as PicDatabaseUtil.findAll does, so the column order in
            // the table does not matter.
            int PicId =cursor.getInt(cursor.getColumnIndex("PicId"));
            int PicTypeId = cursor.getInt(cursor.getColumnIndex("PicTypeId"));
            int MerId = cursor.getInt(cursor.getColumnIndex("MerId"));
            int Hits = cursor.getInt(cursor.getColumnIndex("Hits"));

            String LslidePrice = cursor.getString(cursor.getColumnIndex("LslidePrice"));
            String RslidePrice = cursor.getString(cursor.getColumnIndex("RslidePrice"));
            String ProType = cursor.getString(cursor.getColumnIndex("ProType"));
            String ProMode = cursor.getString(cursor.getColumnIndex("ProMode"));
            String PathUrl = cursor.getString(cursor.getColumnIndex("PathUrl"));
            String LogoUrl = cursor.getString(cursor.getColumnIndex("LogoUrl"));
            String PicName = cursor.getString(cursor.getColumnIndex("PicName"));
            String AppPath = cursor.getString(cursor.getColumnIndex("AppPath"));
            String DtsUrl = cursor.getString(cursor.getColumnIndex("DtsUrl"));
            String Remark = cursor.getString(cursor.getColumnIndex("Remark"));
            String Location = cursor.getString(cursor.getColumnIndex("Location"));
            String ValMethod = cursor.getString(cursor.getColumnIndex("ValMethod"));
            String Crowd = cursor.getString(cursor.getColumnIndex("Crowd"));

            String ProName = cursor.getString(cursor.getColumnIndex("ProName"));
            String DtsImg = cursor.getString(cursor.getColumnIndex("DtsImg"));
            String Reserved2 = cursor.getString(cursor.getColumnIndex("Reserved2"));
            String Reserved3 = cursor.getString(cursor.getColumnIndex("Reserved3"));
            int Reserved4 =cursor.getInt(cursor.getColumnIndex("Reserved4"));
            String Creserved1 = cursor.getString(cursor.getColumnIndex("Creserved1"));
            String Creserved2 = cursor.getString(cursor.getColumnIndex("Creserved2"));
            String Creserved3 = cursor.getString(cursor.getColumnIndex("Creserved3"));
            String Creserved4 = cursor.getString(cursor.getColumnIndex("Creserved4"));

            // Arguments follow the PictureBean constructor order, with ProName after Crowd.
            PictureBean pictu = new PictureBean(PicId,PicTypeId,ProType,MerId,ProMode,PathUrl,LogoUrl,PicName,AppPath,DtsUrl,Remark,Hits,Location,LslidePrice,RslidePrice,ValMethod,Crowd,ProName,DtsImg,Reserved2,Reserved3,Reserved4,Creserved1,Creserved2,Creserved3,Creserved4);
            pictures.add(pictu);
        }
        cursor.close();
        return pictures;
    }

    /**
     * 删除最早的一条浏览记录，参数未使用
     */
    public void delete(int id){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // The subquery picks the smallest id, which is the oldest remaining row. For example, with
        // ids 4, 7 and 9 the row with id 4 is deleted. On an empty table min(id) is NULL, id=NULL
        // matches nothing, and no row is deleted.
        db.execSQL("delete from scanhistory where id=(select min(id) from scanhistory)");
    }
}
