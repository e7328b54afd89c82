/*
 * Stores transaction receipts and one device configuration record in a local SQLite database named
 * "mas", through Android's SQLiteOpenHelper. The helper creates TBL_TRANSAKSI and TBL_KONFIGURASI
 * the first time a connection is requested. On a version change it drops and recreates both
 * tables. Configuration has an insert and a read of the row with id 1. Transactions have insert,
 * filtered select, update by id and delete by timestamp text. Each method gets its own connection
 * from the helper, and closeDB closes the shared one.
 */
package siar.powerhouse.mas.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import siar.powerhouse.mas.model.Log_Konfigurasi;
import siar.powerhouse.mas.model.Transaksi;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	// Database Version
    private static final int DATABASE_VERSION = 1;
     
    // Database Name
    private static final String DATABASE_NAME = "mas";
    
    // Table Name
    private static final String TABLE_TRANSAKSI = "TBL_TRANSAKSI";
    private static final String TABLE_KONFIGURASI = "TBL_KONFIGURASI";
    private static final String TABLE_PENDAFTARAN = "TBL_PENDAFTARAN";
    private static final String TABLE_ITEM_TRANSAKSI = "TBL_ITEM_TRANSAKSI";
    
    // Common Table Column Names
    private static final String FIELD_ID = "id";
    /**
     * Declared DATETIME in the schema but always written and read as a plain string, so lookups on
     * it compare exact text.
     */
    private static final String FIELD_CREATE_AT = "waktu";
    
    //Field Table Transaksi
    private static final String FIELD_TYPE_TRX = "TypeTrx";
    /**
     * Only id, TypeTrx, Receipt and waktu appear in CREATE_TABLE_TRANSAKSI. Using any other name
     * in ContentValues needs the create statement and DATABASE_VERSION changed together.
     */
    private static final String FIELD_RECEIPT = "Receipt";
    private static final String FIELD_SAM_CSN = "Sam_CSN";
    private static final String FIELD_CARD_NUMBER = "CardNumber";
    private static final String FIELD_PRODUCT_CODE = "Product_Code";
    private static final String FIELD_TOTAL_AMOUNT = "TotalAmount";
    private static final String FIELD_LAST_BALANCE = "LastBalance";
    private static final String FIELD_BATCH_NUMBER = "Batch_Number";
    private static final String FIELD_STATUS_TERKIRIM = "StatusTerkirim";
    private static final String FIELD_REF_NUMBER = "Ref_number";
    private static final String FIELD_AGENT_PHONE = "Agent_Phone";
    private static final String FIELD_DATETIME_TRX = "Datetime_trx";
    private static final String FIELD_CERTIFICATE = "Certificate";
    private static final String FIELD_PATH_PHOTO = "Path_Photo";
    private static final String FIELD_SURE_CHARGE = "Sure_Charge";
    /**
     * The configuration table holds No_Hp, Path_Photo and Sure_Charge, all declared TEXT.
     */
    private static final String FIELD_NO_HP = "No_Hp";
    
    /*DATA UNTUK PENDAFTARAN KARTU*/
    private static final String FIELD_PRODUCT_NAME = "Product_Name";
    private static final String NAMA_DEPAN = "Nama_Depan";
    private static final String NAMA_BELAKANG = "Nama_Belakang";
    private static final String TEMPAT_LAHIR = "Tempat_Lahir";
    private static final String TANGGAL_LAHIR = "Tanggal_Lahir";
    private static final String BULAN_LAHIR = "Bulan_Lahir";
    private static final String TAHUN_LAHIR = "Tahun_Lahir";
    private static final String IBU_KANDUNG = "Ibu_Kandung";
    private static final String ALAMAT = "Alamat";
    private static final String KTP = "KTP";
    private static final String KABUPATEN = "Kabupaten";
    private static final String KODE_POS = "Kode_Pos";
    private static final String PROPINSI = "Propinsi";
    private static final String HP_PENDAFTAR = "Hp_Pendaftar";
    private static final String HP_PENYELIA = "Hp_Penyelia";
    private static final String EMAIL = "Email";
    /*DATA UNTUK PENDAFTARAN KARTU*/
    
    /*DATA UNTUK TRANSAKSI PRODUK*/
    private static final String FIELD_QUANTITY = "Quantity";
    private static final String FIELD_PRICE = "Price";
    /*DATA UNTUK TRANSAKSI PRODUK*/
    
     
    // Table Create Statements
    private static final String CREATE_TABLE_TRANSAKSI = "CREATE TABLE "
    		+ TABLE_TRANSAKSI
    		+ "("
    		+ FIELD_ID
    		+ " INTEGER PRIMARY KEY,"
    		+ FIELD_TYPE_TRX
    		+ " INTEGER," 
    		+ FIELD_RECEIPT 
    		+ " TEXT," 
    		+ FIELD_CREATE_AT
    		+ " DATETIME"
    		+ ")";
    
    /*Create Table Configuration*/
    private static final String CREATE_TABLE_KONFIGURASI = "CREATE TABLE "
    		+ TABLE_KONFIGURASI
    		+ "("
    		+ FIELD_ID
    		+ " INTEGER PRIMARY KEY,"
    		+ FIELD_NO_HP
    		+ " TEXT,"
    		+ FIELD_PATH_PHOTO
    		+ " TEXT,"
    		+ FIELD_SURE_CHARGE
    		+ " TEXT"
    		+ ")";

    private static final String LOG = "aaa";
    /**
     * The database file is not opened here. It is opened, and onCreate or onUpgrade run, on the
     * first getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
    	db.execSQL(CREATE_TABLE_TRANSAKSI);
    	// Runs only when the database file does not exist yet. Both tables are created before any
    	// method can query them.
    	db.execSQL(CREATE_TABLE_KONFIGURASI);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSAKSI);
        // Dropping before onCreate avoids "table already exists" errors, at the cost of losing all
        // transactions and configuration.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_KONFIGURASI);

        // create new tables
        onCreate(db);
    }

    /* 
     * CRUD TABLE TBL_KONFIGURASI
     * InsertKonfigurasi
     * getLogKonfigurasi
     */
    public long InsertKonfigurasi(Log_Konfigurasi Konfigurasi) {
    	// Each call adds a new row rather than replacing one. SQLite assigns the INTEGER PRIMARY
    	// KEY, so the first row in an empty table gets id 1, the only id getLogKonfigurasi reads.
    	// Later rows get 2, 3 and so on. The return is the new row id, or -1 if the insert failed.
    	SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FIELD_NO_HP, Konfigurasi.get_No_Hp());
        values.put(FIELD_PATH_PHOTO, Konfigurasi.get_Path_Photo());
        values.put(FIELD_SURE_CHARGE , Konfigurasi.get_Sure_Charge());
        
        // insert row
        return db.insert(TABLE_KONFIGURASI, null, values);
    }
    
    public Log_Konfigurasi getLogKonfigurasi( ) {
    	Log_Konfigurasi konfigurasi = new Log_Konfigurasi();
    	SQLiteDatabase db = this.getReadableDatabase();
    	// Fixed to id 1, so only the first configuration row ever inserted is returned.
    	String selectQuery = "SELECT  * FROM " + TABLE_KONFIGURASI + " WHERE " + FIELD_ID + " = 1";
        Cursor c = db.rawQuery(selectQuery, null);
        
        if (c.getCount() > 0) {
        	c.moveToFirst();
        	
        	konfigurasi.set_Id(c.getInt(c.getColumnIndex(FIELD_ID)));
            konfigurasi.set_No_Hp(c.getString(c.getColumnIndex(FIELD_NO_HP)));
            konfigurasi.set_Path_Photo(c.getString(c.getColumnIndex(FIELD_PATH_PHOTO)));
            // Sure_Charge is stored as TEXT but read with getInt, so this relies on the stored
            // text converting to a number.
            konfigurasi.set_Sure_Charge(c.getInt(c.getColumnIndex(FIELD_SURE_CHARGE)));
        }else{
        	// 99 marks "no configuration saved yet". The other fields keep whatever a fresh
        	// Log_Konfigurasi holds.
        	konfigurasi.set_Id(99);
        }
        // Closed on both branches before returning, since the returned object no longer needs the
        // cursor.
        c.close();
        
        return konfigurasi;
    }
    
    /*
     * CRUD TABLE TRANSAKSI
     * InsertTransaksi
     */
    public long InsertTransaksi(Transaksi mTransaksi) {
    	SQLiteDatabase db = this.getWritableDatabase();
         
        ContentValues values = new ContentValues();
        // id is left out so SQLite assigns the next row id, which the return value carries (-1 on
        // failure).
        values.put(FIELD_TYPE_TRX, mTransaksi.getTypeTrx());
        values.put(FIELD_RECEIPT, mTransaksi.getReceipt());
        // Whatever string Transaksi supplies becomes the key that Delete_Transaksi later matches
        // on.
        values.put(FIELD_CREATE_AT, mTransaksi.getCreateAt());
        
        // insert row
        return db.insert(TABLE_TRANSAKSI, null, values);
    }
    
    /*
     * getting all Transactions with statement
     * */
    public List<Transaksi> GetTransaksi_Where(String WhereStatement) {
        List<Transaksi> Trxs = new ArrayList<Transaksi>();
        String selectQuery;
        
        // WhereStatement must not be null, because isEmpty would throw. An empty string returns
        // every row. Other text is placed after WHERE as-is and must be valid SQL on these
        // columns. For example, "TypeTrx = 2" gives "SELECT  * FROM TBL_TRANSAKSI WHERE TypeTrx =
        // 2".
        if( WhereStatement.isEmpty() ){
        	selectQuery = "SELECT  * FROM " + TABLE_TRANSAKSI ;
        }else{
        	selectQuery = "SELECT  * FROM " + TABLE_TRANSAKSI + " WHERE " + WhereStatement;
        }
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // moveToFirst returns false when nothing matched, so the caller gets an empty list,
            // never null.
            do {
            	Transaksi trx = new Transaksi();
            	
            	// Columns are found by name, so their order in the table does not matter.
            	trx.setId(c.getInt(c.getColumnIndex(FIELD_ID)));
            	trx.setTypeTrx(c.getInt(c.getColumnIndex(FIELD_TYPE_TRX)));
            	trx.setReceipt(c.getString(c.getColumnIndex(FIELD_RECEIPT)));
            	trx.setCreateAt(c.getString(c.getColumnIndex(FIELD_CREATE_AT)));
            	Trxs.add(trx);
            } while (c.moveToNext());
        }
        c.close();
        return Trxs;
    }
    
    /*
     * Updating a receipt
     */
    public int UpdateTransaksi(Transaksi trx) {
    	// Overwrites TypeTrx, Receipt and waktu of the row whose id matches trx.getId(). Returns
    	// the number of rows changed, which is 0 when no such id exists.
    	SQLiteDatabase db = this.getWritableDatabase();
    	
        ContentValues values = new ContentValues();
        values.put(FIELD_TYPE_TRX , trx.getTypeTrx());
        values.put(FIELD_RECEIPT, trx.getReceipt());
        values.put(FIELD_CREATE_AT, trx.getCreateAt());
        
        // updating row
        return db.update(TABLE_TRANSAKSI, values, FIELD_ID + " = ?",
                new String[] { String.valueOf(trx.getId()) });
    }
     
    /*
     * Deleting a transaction by its timestamp
     */
    public void Delete_Transaksi(String DateTimenya) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	// Removes every row whose waktu text equals the argument exactly, so rows sharing a
    	// timestamp all go. No match is a silent no-op.
    	db.delete(TABLE_TRANSAKSI, FIELD_CREATE_AT + " = ?",
                new String[] { DateTimenya });
    }
    
    
    public void closeDB() {
        // Fetches the helper's connection, opening it if needed, only to close it. A later call to
        // any method opens a fresh one.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
    
    /**
     * get datetime 
     * */
    private String getDateTime() {
        // The pattern gives full weekday and month names in the device locale, so the text differs
        // between languages.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "EEEE, dd MMMM yyyy, HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

}
