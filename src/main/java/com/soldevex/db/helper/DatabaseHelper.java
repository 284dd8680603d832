/*
 * Stores two kinds of local records in an SQLite database: reservation objects kept as serialized
 * bytes under a unique place id, and a set of parking ids marked as interesting. Writes go through
 * getWritableDatabase and reads through getReadableDatabase. The SQLiteOpenHelper base manages
 * both, running onCreate on first open and onUpgrade when the stored version is below
 * DATABASE_VERSION. Admin_reservation does its own serializing and deserializing; this class only
 * moves the resulting bytes in and out of the table.
 */
package com.soldevex.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.soldevex.db.model.Admin_reservation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper
{
    // Logcat tag
    private static final String LOG = DatabaseHelper.class.getName();

    // Database Version
    private static final int DATABASE_VERSION = 2;
    /**
     * Name of the database file; changing it opens a separate, empty database rather than carrying
     * over the existing one.
     */
    private static final String DATABASE_NAME = "SoldeVexDB";

    // common column names
    private static final String KEY_ID = "id";

    // Table  - Admin reservation blob
    private static final String TABLE_ADMIN_RESERVATION = "admin_Reservation";

    // Column names -- blob
    private static final String KEY_PLACE_ID = "place_id";
    private static final String KEY_OBJECT_ID = "object_id";


    /**
     * place_id is UNIQUE, which lets createBLOB detect an existing row through a failed insert;
     * object_id is nullable, so a row can exist with no stored object.
     */
    private static final String CREATE_TABLE_ADMIN_RESERVATION = "CREATE TABLE "
            + TABLE_ADMIN_RESERVATION + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," + KEY_PLACE_ID + " TEXT NOT NULL UNIQUE,"
            + KEY_OBJECT_ID + " BLOB" + ")";




    //---------------- Interested Reservation History ---------------------------------------------------

    // Table  - Interested reservation history
    private static final String TABLE_INTREST_RESERVATION = "intrest_Reservation";

    /**
     * The UNIQUE constraint on this column makes a repeated insert of the same parking id fail, so
     * each id is stored at most once.
     */
    private static final String KEY_PARKING_ID = "parking_id";

    // Table Create Statement -  Interested reservation history
    private static final String CREATE_TABLE_INTREST_RESERVATION = "CREATE TABLE "
            + TABLE_INTREST_RESERVATION + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," + KEY_PARKING_ID + " TEXT NOT NULL UNIQUE" + ")";

    //----------------------------------------------------------------------------------------------------


    public DatabaseHelper(Context context)
    {
        // A null cursor factory selects the default; the version passed here decides whether
        // onUpgrade runs when the database is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // creating required tables
        db.execSQL(CREATE_TABLE_ADMIN_RESERVATION);
        db.execSQL(CREATE_TABLE_INTREST_RESERVATION);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADMIN_RESERVATION);
        // Both tables are dropped, so every stored reservation and interest record is lost on any
        // version change before onCreate rebuilds the empty schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTREST_RESERVATION);
        // create tables again
        onCreate(db);
    }


    /*
     * Creating a BLOB, or updating the existing row with the same place id
     * */
    public long createBLOB(Admin_reservation blob)
    {
        // This -1 is returned unchanged when the place id is empty, so callers cannot tell that
        // case from a failed write.
        long blob_id = -1;
        if (!blob.getPlaceId().equals("")) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_PLACE_ID, blob.getPlaceId());

            try {
                // If serialization throws, object_id is left out of values and the row is written
                // with a NULL object.
                values.put(KEY_OBJECT_ID, blob.serialize(blob.getBlobObject()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // insert row
            try {
                // insert reports a clash on the unique place_id by returning -1 rather than
                // throwing, which sends control to the update below.
                blob_id = db.insert(TABLE_ADMIN_RESERVATION, null, values);

                if (blob_id == -1) {
                    // On this path the result is the number of rows updated, not a row id; for an
                    // existing place it is 1, whatever that row's id is.
                    blob_id = db.update(TABLE_ADMIN_RESERVATION, values, KEY_PLACE_ID + " = ?",
                            new String[]{String.valueOf(blob.getPlaceId())});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return blob_id;
    }


    /*
     * insert interested parking
     * */
    public void insertIntrest(String parkingId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PARKING_ID, parkingId);
        try {
            // insert row
            db.insert(TABLE_INTREST_RESERVATION, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isInIntrested(String parking_id)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_INTREST_RESERVATION + " where "+KEY_PARKING_ID+" = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(parking_id)});
        try {
            // Only the number of matching rows is used; none of the selected columns are read.
            return c.getCount()>0;
        } finally {
            c.close();
        }
    }


    /**
     * getting all BLOBs
     * */
    public List<Admin_reservation> getAllBlob()
    {
        List<Admin_reservation> blobs = new ArrayList<Admin_reservation>();
        String selectQuery = "SELECT  * FROM " + TABLE_ADMIN_RESERVATION;
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do
            {
                Admin_reservation tmp_blob = new Admin_reservation();
                tmp_blob.setPlaceId(c.getString(c.getColumnIndex(KEY_PLACE_ID)));
                byte[] byteArray = c.getBlob(c.getColumnIndex(KEY_OBJECT_ID));

                try {
                    // If deserialization fails, the row is still added to the list with its place
                    // id set but no object.
                    tmp_blob.setBlobObject(tmp_blob.deserialize(byteArray));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // adding to list
                blobs.add(tmp_blob);
            } while (c.moveToNext());
        }
        c.close();
        return blobs;
    }


    /**
     * get single BLOB by place id
     * */
    public Admin_reservation getBlobSByPlaceId(String placeId)
    {
        // A fresh object is returned when no row matches, so callers get an empty
        // Admin_reservation rather than null.
        Admin_reservation tmp_blob = new Admin_reservation();
        String selectQuery = "SELECT  * FROM " + TABLE_ADMIN_RESERVATION + " WHERE "
                + KEY_PLACE_ID + " = ?";
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(placeId)});

        // place_id is unique, so at most one row can match and only that first row is read.
        if (c.moveToFirst()) {
            tmp_blob.setPlaceId(c.getString(c.getColumnIndex(KEY_PLACE_ID)));
            byte[] byteArray = c.getBlob(c.getColumnIndex(KEY_OBJECT_ID));

            try {
                tmp_blob.setBlobObject(tmp_blob.deserialize(byteArray));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        c.close();
        return tmp_blob;
    }


    public void deleteTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row of the reservation table; the interest table is
        // left as it is.
        db.delete(TABLE_ADMIN_RESERVATION, null, null);
    }



    /*
     * closing database
     */
    public void closeDB()
    {
        // getReadableDatabase opens the database if it is not already open, so this call may open
        // it only to close it.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

}
