/*
 * Creates and versions the app's local SQLite database, which holds three tables: filedownlog and
 * scanhistory with the same picture-record columns, and incomelog with only a picture id. onCreate
 * builds all three tables on a fresh install. onUpgrade drops all three and calls onCreate again,
 * so raising VERSION wipes every stored row. PicDatabaseUtil and ScanHistoryDbUtil each build
 * their own instance of this helper on the same database file.
 */
package com.ralredex.unlockformoney.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "picdownload.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which deletes
     * all existing data and does not migrate it.
     */
    private static final int VERSION = 3;

    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each column here must have a matching getColumnIndex lookup in the readers and a
        // matching slot in the insert statements.
        db.execSQL("CREATE TABLE  filedownlog  (id integer primary key autoincrement, " +
                "PicId integer, PicTypeId integer,  ProType varchar(100), MerId integer, " +
                "ProMode carchar(100), PathUrl varchar(200), LogoUrl varchar(200), " +
                "PicName varchar(50), AppPath varchar(200), DtsUrl varchar(200), " +
                " Remark varchar(200),  Hits integer , Location varchar(200), LslidePrice varchar(50), " +
                "RslidePrice carchar(50),PicLocation varchar(100),"+
                "ValMethod varchar(100),ProName varchar(100),Crowd varChar(20),DtsImg varChar(200),"+
                "Reserved2 varChar(200),Reserved3 varChar(200),Reserved4 integer,"+
                "Creserved1 varChar(200), Creserved2 varChar(200)," +
                "Creserved3 varChar(200),Creserved4 varChar(200))");

        // Holds only picture ids, with no uniqueness constraint, so the same PicId can appear in
        // several rows.
        db.execSQL("CREATE TABLE incomelog (id integer primary key autoincrement, PicId integer)");

        // Uses the same column set as filedownlog, so the same PictureBean mapping code can read
        // and write both tables.
        db.execSQL("CREATE TABLE  scanhistory  (id integer primary key autoincrement, " +
                "PicId integer, PicTypeId integer,  ProType varchar(100), MerId integer, " +
                "ProMode carchar(100), PathUrl varchar(200), LogoUrl varchar(200), " +
                "PicName varchar(50), AppPath varchar(200), DtsUrl varchar(200), " +
                " Remark varchar(200),  Hits integer , Location varchar(200), LslidePrice varchar(50), " +
                "RslidePrice carchar(50),PicLocation varchar(100),"+
                "ValMethod varchar(100),ProName varchar(100),Crowd varChar(20),DtsImg varChar(200),"+
                "Reserved2 varChar(200),Reserved3 varChar(200),Reserved4 integer,"+
                "Creserved1 varChar(200), Creserved2 varChar(200)," +
                "Creserved3 varChar(200),Creserved4 varChar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All three tables are dropped before onCreate runs because its CREATE TABLE statements
        // have no IF NOT EXISTS and would fail on tables that already exist.
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        db.execSQL("DROP TABLE IF EXISTS incomelog");
        db.execSQL("DROP TABLE IF EXISTS scanhistory");
        onCreate(db);
    }

}
