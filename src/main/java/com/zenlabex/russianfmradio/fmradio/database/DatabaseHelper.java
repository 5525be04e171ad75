package com.zenlabex.russianfmradio.fmradio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenlabex.russianfmradio.fmradio.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// This class is used to access the database shipped in the Assets folder.
// The database file is copied into the app's databases folder on first use.
public class DatabaseHelper
{
	private static final String TAG = "AnyDBAdapter";

	/*** The database that the adapter uses */
	private static SQLiteDatabase mDb;

	/*** The name of the database we use for this application */
	private static final String DATABASE_NAME = "radioChannels.db";

	/**
	 * Static and set only by the constructor. Until a DatabaseHelper has been constructed it is
	 * null, and the paths become "nullradioChannels.db".
	 */
	private static String DB_PATH;

	/*** A reference to the context that was used to open the database */
	private final Context adapterContext;
    private DatabaseHelperInternal mDbHelper;
    private static final int DATABASE_VERSION = Constants.DATABASE_VERSION;
	/**
	 * Constructor - takes the context to allow the database to be opened/created
	 * @param context the Context within which to work
	 */
	public DatabaseHelper(Context context)
	{
		this.adapterContext = context;
		// The app's databases folder, where getReadableDatabase also creates the file.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	/*
	 * Database open / close helper class.
	 */
	private static class DatabaseHelperInternal extends SQLiteOpenHelper {

        DatabaseHelperInternal(Context context) {

		    // onCreate and onUpgrade change nothing, so the schema and data come only from the
		    // asset copy.
		    super(context, DATABASE_NAME, null, DATABASE_VERSION);
            helperContext = context;

		}

		/*** Handles the creation of the original database */
		public void onCreate(SQLiteDatabase db)
		{
			// Nothing to do here - the database is copied from the assets
		}

		/*** Handles the database upgrade */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w(TAG, "Upgrading database!!!!!");
			// A version bump leaves the existing file in place. Only deleteDatabase makes the next
			// open copy the asset again.
			onCreate(db);
		}

        private Context helperContext;

        /**
         * Creates a empty database on the system and rewrites it with your own database.
         */
        public void createDataBase() throws IOException {

            // Presence is judged by the file alone. A copy that fails deletes its file, so the next
            // open copies the asset again.
            boolean dbExist = checkDataBase();

            if (!dbExist)
            {
                //By calling this method and empty database will be created into the default system path
                //of your application so we are gonna be able to overwrite that database with our database.
                this.getReadableDatabase();

                // The empty database created just above also creates the databases folder that
                // FileOutputStream needs.
                try {

                    copyDataBase();

                } catch (IOException e) {

                    new File(DB_PATH + DATABASE_NAME).delete();
                    // This failure reaches AccessDataBase through open(), where its catch blocks
                    // log it.
                    throw new RuntimeException(e);
                }
            }
        }


        /**
         * Opens the database.
         */
        public SQLiteDatabase getDatabase() {


            // This is a separate read-only handle. close() does not close it.
            SQLiteDatabase db;
            String myPath = DB_PATH + DATABASE_NAME;
            //open the database
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            return db;
        }

        /**
         * Check if the database already exist to avoid re-copying the file each time you open the application.
         *
         * @return true if it exists, false if it doesn't
         */
        private boolean checkDataBase() {

            String myPath = DB_PATH + DATABASE_NAME;
            File f = new File(myPath);
            boolean checkDB = false;

           checkDB = f.exists();
           return checkDB;
        }

        /**
         * Copies your database from your local assets-folder to the just created empty database in the
         * system folder, from where it can be accessed and handled.
         * This is done by transferring byte stream.
         */
        private void copyDataBase() throws IOException {
            //Open your local db as the input stream
            InputStream myInput = helperContext.getAssets().open("database/" + DATABASE_NAME);

            // Path to the just created empty db
            String outFileName = DB_PATH + DATABASE_NAME;

            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies 1024 bytes per chunk until read returns -1 at the end of the asset.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

		public void openDataBase() throws SQLException {

			//Open the database
			String myPath = DB_PATH + DATABASE_NAME;
			// Read-write handle stored in the static mDb that every helper shares, so the most
			// recent open replaces it.
			mDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

		}

		/**
		 * Closes the shared mDb first, then the handle made by getReadableDatabase.
		 */
		@Override
		public synchronized void close() {

			if (mDb != null)
				mDb.close();

			super.close();

		}
	}

	/**
	 * Opens the database - it is copied from the assets if it does not yet exist
	 * @return a reference to this helper
	 */
	public DatabaseHelper open() throws SQLException {
		// Each open creates a new internal helper and connection. Every open must be paired with
		// close, as AccessDataBase does in finally.
		mDbHelper = new DatabaseHelperInternal(adapterContext);

		try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		try {
			mDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		return this;
	}

	/*
	 * To execute the select query.
	 */
	public Cursor executeSelect(String sqlSelect) {
		// The SQL runs exactly as given with no bind arguments, so callers build the full
		// statement.
		return mDb.rawQuery(sqlSelect, null);
	}

	/**
	 * Deletes records on the database... This is a generalized method.
	 * @param tablename the name of the table to delete
	 * @param queryString the query on the basis of which to delete
	 * @returns the number of deleted rows
	 */
	public int deleteRecord(String tablename, String queryString) {
		return mDb.delete(tablename, queryString, null);
	}

	/** To update or modify an existing record */
	public int updateRecord(String tablename, ContentValues contentValues, String queryString) {
		// Returns the number of rows changed, which is 0 when the where clause matches nothing.
		return mDb.update(tablename, contentValues, queryString, null);
	}


	/**
	* To insert a record into the database
	*/
	public void insertRecord(String tablename, ContentValues contentValues) {
		// The insert result is dropped, and SQLiteDatabase.insert reports failure as -1.
		mDb.insert(tablename, null, contentValues);
	}

	/**
	* To execute an insert statement with the given bind arguments
	*/
	public void executeInsert(String queryString, String[] bindArgs) {
		mDb.execSQL(queryString, bindArgs);
	}

	/*** Closes the database */
	public void close() {
		// open() must have run first, because mDbHelper is null until then.
		mDbHelper.close();
	}

	/**
	 * To Delete Database
	 */
	public static void deleteDatabase()
	{
		// Any error while deleting is ignored. The asset is copied again on the next open only if
		// the file is actually gone.
		try
		{
			File dbFile = new File(DB_PATH + DATABASE_NAME);
			if(dbFile.exists())
			{
				// Delete the database file
                dbFile.delete();
			}
		}
		catch (Exception e)
		{
		}
	}
}
