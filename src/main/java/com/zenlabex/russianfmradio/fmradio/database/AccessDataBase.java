/*
 * A lazily created single instance wraps one DatabaseHelper built from Constants.APP_CONTEXT and
 * reads and writes the Radio table. Each public operation opens the helper, runs one statement and
 * closes it in finally. Errors are only logged, so callers see an empty list or 0 rather than an
 * exception. insertOrUpdateRadio tries an update by id first and inserts only when no row changed,
 * with each step opening and closing the database on its own.
 */
package com.zenlabex.russianfmradio.fmradio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenlabex.russianfmradio.fmradio.models.RadioObject;
import com.zenlabex.russianfmradio.fmradio.utils.Constants;

import java.util.ArrayList;

// This class is created to access the radio database
// This class uses the class DatabaseHelper which is responsible for database operations
// This is a singleton class
public class AccessDataBase
{
    /**
     * Created on the first getDataBaseAccess call and then returned by every later call.
     */
    private static AccessDataBase accessDataBase;

    private DatabaseHelper db;

    private AccessDataBase()
    {
        // Constants.APP_CONTEXT must be set before the first getDataBaseAccess call, since the
        // helper takes its context from there.
        db = new DatabaseHelper(Constants.APP_CONTEXT);
    }

    public static AccessDataBase getDataBaseAccess()
    {
        if(accessDataBase == null)
        {
            accessDataBase = new AccessDataBase();
        }
        return accessDataBase;
    }

    // Function is used to get the radio country category wise
    public ArrayList<RadioObject> getRadiosDataByCatId(int catId)
    {
        // catId is concatenated into the SQL, so catId 3 gives "SELECT * FROM Radio WHERE
        // categoryId=3". The value 0 is replaced by the famous-stations query, so category 0
        // itself can never be selected.
        String sqlString = "SELECT * FROM Radio WHERE categoryId=" + catId;

        // Check if the parameter is allTime radio
        if(catId == 0)
        {
            // All Time radio is to be found
            sqlString = "SELECT * FROM Radio WHERE isFamous=1";
        }
        return getRadios(sqlString);
    }

    // Function is used to get the favorite radios
    public ArrayList<RadioObject> getFavoritesRadios()
    {

        String sqlString = "SELECT * FROM Radio WHERE isFavorite=1";
        return getRadios(sqlString);

    }

    /**
     * Maps every row of the query into a RadioObject by column name. An exception thrown partway
     * stops the loop and returns the rows already added.
     */
    private ArrayList<RadioObject> getRadios(String sqlString)
    {
        ArrayList<RadioObject> list = new ArrayList<>();
        Cursor cur = null;
        try
        {
            db.open();
            cur = db.executeSelect(sqlString);
            // moveToFirst is false for an empty result, so no rows yields an empty list.
            if (cur.moveToFirst()) {
                do {
                    RadioObject radio = new RadioObject();

                    radio.setId(cur.getInt(cur.getColumnIndex("id")));
                    radio.setRadioName(cur.getString(cur.getColumnIndex("radioName")));
                    radio.setRadioImage(cur.getString(cur.getColumnIndex("radioImage")));
                    radio.setRadioType(cur.getString(cur.getColumnIndex("radioType")));
                    radio.setRadioLanguage(cur.getString(cur.getColumnIndex("radioLanguage")));
                    radio.setRadioFrequency(cur.getString(cur.getColumnIndex("radioFrequency")));
                    radio.setRadioAddress1(cur.getString(cur.getColumnIndex("radioAddress1")));
                    radio.setRadioAddress2(cur.getString(cur.getColumnIndex("radioAddress2")));
                    radio.setRadioCountry(cur.getString(cur.getColumnIndex("radioCountry")));
                    radio.setRadioStream(cur.getString(cur.getColumnIndex("radioStream")));
                    radio.setRadioDataRate(cur.getString(cur.getColumnIndex("radioDataRate")));
                    radio.setCategoryId(cur.getInt(cur.getColumnIndex("categoryId")));
                    radio.setIsFavorite(cur.getInt(cur.getColumnIndex("isFavorite")));

                    radio.setIsFamous(cur.getInt(cur.getColumnIndex("isFamous")));

                    list.add(radio);

                } while (cur.moveToNext());
            }
        }
        catch (Exception e)
        {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.d("getRadios", String.valueOf(e.getMessage()));
        }
        finally
        {
            // cur stays null when open or executeSelect threw before a cursor existed.
            if (cur != null)
                cur.close();
            db.close();
        }
        return list;
    }

    /**
     * Column names here must match the ones getRadios reads, or inserted rows will not round-trip.
     */
    private ContentValues convertObjectToRadio(RadioObject radio)
    {
        ContentValues resultsValue = new ContentValues();
        resultsValue.put("id", radio.getId());
        resultsValue.put("radioName", radio.getRadioName());
        resultsValue.put("radioImage", radio.getRadioImage());
        resultsValue.put("radioType", radio.getRadioType());
        resultsValue.put("radioLanguage", radio.getRadioLanguage());
        resultsValue.put("radioFrequency", radio.getRadioFrequency());
        resultsValue.put("radioAddress1", radio.getRadioAddress1());
        resultsValue.put("radioAddress2", radio.getRadioAddress2());
        resultsValue.put("radioCountry", radio.getRadioCountry());
        resultsValue.put("radioStream", radio.getRadioStream());
        resultsValue.put("radioDataRate", radio.getRadioDataRate());
        resultsValue.put("categoryId", radio.getCategoryId());
        resultsValue.put("isFavorite", radio.getIsFavorite());
        resultsValue.put("isFamous", radio.getIsFamous());

        return resultsValue;
    }

    // Function is used to update radio favorite
    public int updateRadio(RadioObject radio)
    {
        // convert the object into values
        ContentValues resultsValues = new ContentValues();
        // Only id and isFavorite are written, so the other columns of the row are left unchanged.
        resultsValues.put("id", radio.getId());
        resultsValues.put("isFavorite", radio.getIsFavorite());

        int isUpdate = 0;
        try
        {
            db.open();
            // Returns the number of rows changed. That is 0 when no row has this id, and it also
            // stays 0 when an exception is caught.
            isUpdate = db.updateRecord("Radio", resultsValues, "id=" + resultsValues.getAsInteger("id"));
        }
        catch (Exception e)
        {
            Log.d("updateRadio", String.valueOf(e.getMessage()));
        }
        finally
        {
            db.close();
        }

        return isUpdate;
    }

    public void insertOrUpdateRadio(RadioObject radio)
    {
        // convert the object into values
        ContentValues resultsValues = convertObjectToRadio(radio);

        // First try to updateRadio the record
        int id = updateRadioOnInsert(resultsValues);

        // if no update is performed then insert the record
        if(id == 0)
        {
            // Because a caught exception also leaves the count at 0, a failed update falls through
            // to an insert attempt as well.
            insertRadio(resultsValues);
        }
    }


    /**
     * Unlike updateRadio, the values written here hold every column from convertObjectToRadio.
     */
    private int updateRadioOnInsert(ContentValues resultsValues)
    {
        int isUpdate = 0;
        try
        {
            db.open();
            isUpdate = db.updateRecord("Radio", resultsValues, "id=" + resultsValues.getAsInteger("id"));
        }
        catch (Exception e)
        {
            Log.d("updateRadio", String.valueOf(e.getMessage()));
        }
        finally
        {
            db.close();
        }

        return isUpdate;
    }

    /**
     * The insert result is ignored, and a failure is only logged.
     */
    private void insertRadio(ContentValues cv)
    {
        //Try to insert the value
        try
        {
            db.open();
            db.insertRecord("Radio", cv);
        }
        catch (Exception e)
        {
            Log.d("Insert Radio", String.valueOf(e.getMessage()));
        }
        finally
        {
            db.close();
        }
    }
}
