/*
 * Reads and writes picture records in the filedownlog table and picture ids in the incomelog
 * table, through the shared DBOpenHelper. Writes bind the 26 PictureBean getters, in a fixed
 * order, to a named column list. Reads look up each column by name and pass the values, in
 * constructor order, to the 26-argument PictureBean constructor. deleteAll and saveAll close the
 * database after use, and the other methods leave it open. No method uses an explicit transaction,
 * so each statement commits on its own.
 */
package com.ralredex.unlockformoney.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralredex.unlockformoney.bean.PictureBean;

import java.util.ArrayList;
import java.util.List;

public class PicDatabaseUtil {
    /**
     * Built once per instance from the Context given to the constructor. Each method then gets a
     * readable or writable database from it.
     */
    private DBOpenHelper dbOpenHelper;
    public PicDatabaseUtil(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
    }

    List <PictureBean> pictures = new ArrayList<PictureBean>();

    /**
     * 删除所有的记录
     */
    public void deleteAll() {
        // Clears filedownlog only. The incomelog and scanhistory rows are left as they are.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete("filedownlog", null, null);
        db.close();
    }

    /**
     * 保存图片信息
     *
     * @param pictures
     */
    public void saveAll(List<PictureBean> pictures) {
        // One database handle serves the whole loop and is closed after the last insert. An empty
        // list inserts nothing, and a null list throws at size().
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int dbLength = pictures.size();
        Log.i("CHYS", "需要保存信息图片的数量：" + dbLength);
        for (int i = 0; i < dbLength; i++) {
            PictureBean picturebean = pictures.get(i);
            // Each bound value lines up by position with the column list, not with the order of
            // the table definition. For example, the 17th value, getCrowd, goes to Crowd even
            // though Crowd is declared after ProName. There is no unique key, so saving the same
            // bean twice creates two rows with different autoincrement ids. If one insert fails
            // midway, the rows inserted before it stay stored.
            db.execSQL("insert into filedownlog(PicId,PicTypeId,ProType,MerId,ProMode,PathUrl,LogoUrl,PicName,AppPath,DtsUrl,Remark,Hits,Location,LslidePrice,RslidePrice,ValMethod,Crowd,ProName,DtsImg,Reserved2,Reserved3,Reserved4,Creserved1,Creserved2,Creserved3,Creserved4) " +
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
        }
        db.close();
    }

    /**
     * Inserts a single record with the same column and value order as saveAll, but leaves the
     * database open.
     */
    public void save(PictureBean picturebean){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("insert into filedownlog(PicId,PicTypeId,ProType,MerId,ProMode,PathUrl,LogoUrl,PicName,AppPath,DtsUrl,Remark,Hits,Location,LslidePrice,RslidePrice,ValMethod,Crowd,ProName,DtsImg,Reserved2,Reserved3,Reserved4,Creserved1,Creserved2,Creserved3,Creserved4) " +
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
        Log.i("CHYS", "保存数据库-----------");
    }

    /**
     * 删除图片信息
     *
     * @param id
     */
    public void delete(Integer id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Matches the autoincrement key, since SQLite column names ignore case. An id that no row
        // has deletes nothing and raises no error.
        db.execSQL("delete from filedownlog where Id=?", new Object[]{id});
    }

    /**
     * 按 Creserved1 获取数据库中的图片信息
     * @param pId
     * @return
     */
    public PictureBean find(String pId) {
        // Looks up by the Creserved1 column. If several rows share that value, only the first row
        // the cursor returns is mapped. A null pId throws at toString().
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from filedownlog where Creserved1=?", new String[]{pId.toString()});
        // The result of this call is ignored. The same call in the condition below decides whether
        // a row exists.
        cursor.moveToFirst();

        PictureBean bean;
        if(cursor!=null && cursor.moveToFirst())
        {
            // Columns are found by name, so their order in the table does not matter. A name
            // missing from the table gives index -1 and the read fails.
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
            // Arguments must follow the constructor's order, in which ProName comes after Crowd,
            // as in the insert column list.
            bean = new PictureBean(PicId, PicTypeId, ProType, MerId, ProMode, PathUrl, LogoUrl, PicName, AppPath, DtsUrl, Remark, Hits, Location, LslidePrice, RslidePrice, ValMethod, Crowd, ProName, DtsImg, Reserved2, Reserved3, Reserved4, Creserved1, Creserved2, Creserved3, Creserved4);
            cursor.close();
        }
        else
        {
            cursor.close();
            bean = null;
        }
        // Null means no row has this Creserved1 value. The cursor is closed on both branches
        // before returning.
        return bean;
    }

    /**
     * 获取数据库表中的全部信息
     * @return
     */
    public List<PictureBean> findAll(){
        // A new local list is built on each call, so callers never share results. An empty table
        // yields an empty list, not null.
        List <PictureBean> pictures = new ArrayList<PictureBean>();

        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // All-null arguments select every column of every row with no ORDER BY, so the order of
        // the returned list is whatever SQLite returns.
        Cursor cursor = db.query("filedownlog",null,null,null,null,null,null);
        // The cursor starts before the first row, so moveToNext both advances the cursor and ends
        // the loop once rows run out.
        while (cursor.moveToNext()){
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

            PictureBean pictu = new PictureBean(PicId,PicTypeId,ProType,MerId,ProMode,PathUrl,LogoUrl,PicName,AppPath,DtsUrl,Remark,Hits,Location,LslidePrice,RslidePrice,ValMethod,Crowd,ProName,DtsImg,Reserved2,Reserved3,Reserved4,Creserved1,Creserved2,Creserved3,Creserved4);
            pictures.add(pictu);
        }
        cursor.close();
        return pictures;
    }

    /**
     * 获取数据库表的长度信息
     * @return
     */
    public long getCount() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // count(*) always yields exactly one row, even on an empty table, so moveToFirst and
        // getLong(0) always have a value to read. For example, a table with 3 rows returns 3.
        Cursor cursor = db.rawQuery("select count(*) from filedownlog", null);
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        Log.i("CHYS", "数据库长度：" + result);
        cursor.close();
        return result;
    }

    /**
     * Appends one incomelog row per call, and repeated calls with the same picId add duplicate
     * rows.
     */
    public void savetoincomelog(int picId){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("insert into incomelog(PicId) " +
                        "values(?)",
                new Object[]{picId});
        Log.i("CHYS", "保存数据库-----------");
    }

    /**
     * Returns 1 if at least one incomelog row has this PicId, otherwise 0. The id is bound as
     * text, and the column's integer affinity turns it back into a number for the comparison. For
     * example, 42 becomes "42" and matches a stored 42. A null pId throws at toString().
     */
    public int findforincomelog(Integer pId) {
        int result = 0;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from incomelog where PicId=?", new String[]{pId.toString()});
        // This result is ignored, and the condition below repeats the move to decide the return
        // value.
        cursor.moveToFirst();

        if(cursor!=null && cursor.moveToFirst())
        {
            result = 1;
            cursor.close();
        }
        else
        {
            cursor.close();
        }
        return result;
    }

}
