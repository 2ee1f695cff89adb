/*
 * Serves prescription and notification rows from a SQLite file shipped as a raw resource, through
 * content URIs for a whole table or for one row by _id. onCreate builds the helper, which creates
 * the file on first run and overwrites it with the bundled bytes, then opens the one writable
 * handle that insert, query, update and delete all share. The static matcher maps each URI to one
 * of four codes, which pick the table and, for row URIs, add an _id condition. Successful inserts,
 * and every update and delete, notify the content resolver so observing cursors can reload.
 */
package com.lorrono.kongunaduhospital.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorrono.kongunaduhospital.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataProvider extends ContentProvider {

    /**
     * Match codes returned by uriMatcher: 1 and 3 are whole-table URIs, and 2 and 4 are single-row
     * URIs that end in a numeric id.
     */
    private static final int GETPRESCRIPTIONID = 2;
    private static final int GETALLPRESCRIPTION = 1;
    private static final int GETNOTIFICATIONID = 4;
    private static final int GETALLNOTIFICATION = 3;

    /**
     * This is passed to SQLiteOpenHelper as the schema version. Raising it has the provider's
     * onCreate overwrite an older file with the bundled copy, so rows written on the device are lost.
     */
    private static final int DATABASE_VERSION = 2;


    // URI
    static final String PROVIDER_NAME = "com.lorrono.kongunaduhospital.database.DataProvider";
    /**
     * Clients reach the tables through these two base URIs; a row URI is the base plus "/" and the
     * row's _id, e.g. .../prescriptionuri/12.
     */
    static final String URI_PRESCRIPTION = "content://" + PROVIDER_NAME + "/prescriptionuri";
    static final String URI_NOTIFICATION = "content://" + PROVIDER_NAME + "/notificationuri";
    public static final Uri PRESCRIPTION_URI = Uri.parse(URI_PRESCRIPTION);
    public static final Uri NOTIFICATIONVIEW_URI = Uri.parse(URI_NOTIFICATION);

    /**
     * Name of the file in the app's databases directory; the bundled copy is written under this
     * name.
     */
    public static final String DATABASE_NAME = "kongunad.sqlite";
    public static final String TBL_PRESCRIPTION_LIST = "Precription";
    public static final String TBL_NOTIFICATION = "Notification_table";


    /**
     * Primary key column that every row URI filters on; query, update and delete build "_id=<last
     * path segment>" from it.
     */
    public static final String ID = "_id";
    public static final String PRE_ID = "pre_id";
    public static final String N_ID = "id";
    public static final String ORDER_QUANTITY = "order_quantity";
    public static final String FLAG = "fav_flag";
    public static final String MEDICINE = "medicine_name";
    public static final String MEAL = "meal";
    public static final String DOSE = "dose";
    public static final String NO_TIME_DAY = "no_times_day";
    public static final String NO_OF_DAYS = "no_of_days";
    public static final String DATE = "date";
    public static final String DRNAME = "drname";
    public static final String N_MESSAGE = "message";
    public static final String N_DOCTORS_TYPE = "doctor_type";
    public static final String N_TYPE = "type";


    /**
     * checkDataBase and copyDataBaseFiles build their file path from this, while the helper opens
     * the database by name only. onCreate therefore sets it to the app's default databases directory.
     */
    private static String DB_PATH;

    /**
     * Filled once in the static block; for any URI it doesn't know, match returns
     * UriMatcher.NO_MATCH (-1), which falls to each switch's default branch or past its cases.
     */
    private static final UriMatcher uriMatcher;

    /**
     * One open handle shared by all the CRUD methods; it is null until onCreate runs and is
     * replaced when an upgrade reopens the file.
     */
    public static SQLiteDatabase myDataBase;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "prescriptionuri", GETALLPRESCRIPTION);
        // "#" matches only a segment of digits, so .../prescriptionuri/abc matches nothing.
        uriMatcher.addURI(PROVIDER_NAME, "prescriptionuri/#", GETPRESCRIPTIONID);

        uriMatcher.addURI(PROVIDER_NAME, "notificationuri", GETALLNOTIFICATION);
        uriMatcher.addURI(PROVIDER_NAME, "notificationuri/#", GETNOTIFICATIONID);

    }

    @Override
    public boolean onCreate() {
        // getDatabasePath gives the file's full path; its parent plus "/" is the directory, e.g.
        // ".../databases/", to which DATABASE_NAME is appended later.
        DB_PATH = getContext().getDatabasePath(DATABASE_NAME).getParent() + "/";
        MyDataBaseHelper openHelper = new MyDataBaseHelper(
                getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        // Runs before the first getWritableDatabase so that a fresh install opens the copied file,
        // not an empty one.
        openHelper.createDataBase();
        // Opening compares the schema version stored in the file with DATABASE_VERSION; if the
        // stored one is lower, onUpgrade sets upgraded during this call.
        myDataBase = openHelper.getWritableDatabase();
        if (openHelper.upgraded) {
            // An older file is replaced by the bundled copy once the helper has opened it, then
            // opened again. A failed copy is only printed, and the open goes on with what is there.
            try {
                openHelper.copyDataBaseFiles();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // copyDataBaseFiles closed the helper, so the handle from the first open can't be
            // used, and a new one is taken on the replaced file.
            myDataBase = openHelper.getWritableDatabase();
        }
        // Returning false tells the system that the provider failed to start.
        return myDataBase != null;
    }


    @Override
    public String getType(Uri uri) {
        // Table URIs get a "dir" MIME type and row URIs an "item" type; any other URI is rejected.
        switch (uriMatcher.match(uri)) {
            case GETALLPRESCRIPTION:
                return "vnd.android.cursor.dir/vnd.test.dataturi";
            case GETPRESCRIPTIONID:
                return "vnd.android.cursor.item/vnd.test.datauri";
            case GETALLNOTIFICATION:
                return "vnd.android.cursor.dir/vnd.test.dataturi";
            case GETNOTIFICATIONID:
                return "vnd.android.cursor.item/vnd.test.datauri";
            default:
                throw new IllegalArgumentException("Invalid URI : " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long insertionid;
        switch (uriMatcher.match(uri)) {
            case GETALLPRESCRIPTION:
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a
                // positive id builds a result URI; the second argument is the column SQLite sets
                // to NULL when values is empty.
                insertionid = myDataBase.insert(TBL_PRESCRIPTION_LIST, "prescriptionuri", values);
                if (insertionid > 0) {
                    Uri newUri = ContentUris.withAppendedId(
                            PRESCRIPTION_URI, insertionid);
                    // Observers are told the new row's URI, e.g. .../prescriptionuri/12 for row id
                    // 12.
                    getContext().getContentResolver().notifyChange(
                            newUri, null);
                    return newUri;
                }
                break;

            case GETALLNOTIFICATION:
                // Same steps as the prescription branch, on the notification table.
                insertionid = myDataBase.insert(TBL_NOTIFICATION, "notificationuri", values);
                if (insertionid > 0) {
                    Uri newUri = ContentUris.withAppendedId(
                            NOTIFICATIONVIEW_URI, insertionid);
                    getContext().getContentResolver().notifyChange(
                            newUri, null);
                    return newUri;
                }

        }

        // Item URIs, unknown URIs and failed inserts end up here, because rows are inserted only
        // through the table URIs.
        throw new IllegalArgumentException("Invalid URI : " + uri);

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case GETALLPRESCRIPTION:
                qb.setTables(TBL_PRESCRIPTION_LIST);
                break;
            case GETPRESCRIPTIONID:
                qb.setTables(TBL_PRESCRIPTION_LIST);
                // For .../prescriptionuri/5, getPathSegments is ["prescriptionuri", "5"], so
                // get(1) is the id and the builder adds "_id=5" to the caller's selection, joined
                // with AND.
                qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
                break;
            case GETALLNOTIFICATION:
                qb.setTables(TBL_NOTIFICATION);
                break;
            case GETNOTIFICATIONID:
                qb.setTables(TBL_NOTIFICATION);
                qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
                break;
        }
        // Projection, selection and sort order are passed through from the caller unchanged; no
        // grouping or having clause is used.
        Cursor c = qb.query(myDataBase, projection, selection, selectionArgs, null,
                null, sortOrder);
        // Registers the cursor for notifyChange calls on this URI, which insert, update and delete
        // make.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case GETALLPRESCRIPTION:
                count = myDataBase.update(TBL_PRESCRIPTION_LIST, values, selection,
                        selectionArgs);
                break;
            case GETPRESCRIPTIONID:
                // The id condition is combined with the caller's selection: for id 5 and selection
                // "fav_flag=1" the clause is "_id=5 AND (fav_flag=1)", and an empty selection
                // leaves only "_id=5"; selectionArgs bind only to the caller's placeholders.
                String id = uri.getPathSegments().get(1);
                count = myDataBase.update(TBL_PRESCRIPTION_LIST, values,
                        ID
                                + "="
                                + id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;
            case GETALLNOTIFICATION:
                count = myDataBase.update(TBL_NOTIFICATION, values, selection,
                        selectionArgs);
                break;
            case GETNOTIFICATIONID:
                String tid = uri.getPathSegments().get(1);
                count = myDataBase.update(TBL_NOTIFICATION, values,
                        ID
                                + "="
                                + tid
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Invalid URI:" + uri);
        }
        // Observers are notified for the request URI even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            // A null selection on a table URI deletes every row in that table.
            case GETALLPRESCRIPTION:
                count = myDataBase.delete(TBL_PRESCRIPTION_LIST, selection,
                        selectionArgs);
                break;
            case GETPRESCRIPTIONID:
                String id = uri.getPathSegments().get(1);
                count = myDataBase.delete(TBL_PRESCRIPTION_LIST,
                        ID
                                + "="
                                + id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);

                break;
            case GETALLNOTIFICATION:
                count = myDataBase.delete(TBL_NOTIFICATION, selection,
                        selectionArgs);
                break;
            case GETNOTIFICATIONID:
                String notification_id = uri.getPathSegments().get(1);
                count = myDataBase.delete(TBL_NOTIFICATION,
                        ID
                                + "="
                                + notification_id
                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ')' : ""), selectionArgs);

                break;
            default:
                throw new IllegalArgumentException("Invalid URI : " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }


    /**
     * Opens kongunad.sqlite by name, and it is the code that writes the bundled raw resource over
     * the file when the file is missing or its stored schema version is older.
     */
    private class MyDataBaseHelper extends SQLiteOpenHelper {
        private final Context mContext;
        /**
         * Set by onUpgrade during an open and read by DataProvider.onCreate to decide whether to
         * copy again; nothing resets it.
         */
        boolean upgraded;

        public MyDataBaseHelper(Context context,
                                String name, SQLiteDatabase.CursorFactory factory,
                                int version) {
            super(context, name, factory, version);
            // Kept so copyDataBaseFiles can open the raw resource.
            mContext = context;
        }

        /**
         * An older file is replaced whole. The helper is still opening it here and can be neither
         * reopened nor closed, so this only marks it, and DataProvider.onCreate copies.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            upgraded = true;
        }

        //Creates a empty database on the system and rewrites it with your own database.
        public void createDataBase() {
            // The file counts as present only if it can be opened read-write at DB_PATH +
            // DATABASE_NAME.
            boolean dbExist = checkDataBase();
            if (dbExist) {
                //Do nothing
            } else {
                //By calling this method and empty database will be created into the default system path
                //of your application so we are gonna be able to overwrite that database with our database.
                try {
                    // Opening first creates the databases directory and an empty file, so
                    // FileOutputStream has somewhere to write.
                    getReadableDatabase();
                    //Write the database
                    copyDataBaseFiles();
                } catch (IOException e) {
                    // A failed copy is only logged, and the provider goes on to open whatever file
                    // is left.
                    Log.e("Exceptiopn", e.getMessage(), e);
                }
            }

        }

        //Check whether or not database exist in a database folders
        private boolean checkDataBase() {
            SQLiteDatabase checkDb = null;
            try {
                String myPath = DB_PATH + DATABASE_NAME;
                // A missing or unopenable file throws SQLiteException, which leaves checkDb null.
                checkDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLiteException e) {
                //database does't exist yet.
            }
            if (checkDb != null) {
                // Closed at once, because this handle is only a probe and is separate from the
                // helper's own connection.
                checkDb.close();
            }
            return checkDb != null;
        }

        private void copyDataBaseFiles() throws IOException {
            // Opening and then closing through the helper makes sure the file exists and that the
            // helper holds no open connection while the bytes are replaced.
            getReadableDatabase();
            close();
            String outFileName = DB_PATH + DATABASE_NAME;
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;

            // Each resource id listed here is appended to the same output file, in order; the list
            // holds only R.raw.kongunad.
            int[] resourcearray = new int[1];
            resourcearray[0] = R.raw.kongunad;


            for (int aResourcearray : resourcearray) {
                InputStream myInput = mContext.getResources().openRawResource(aResourcearray);

                // Bytes move in 1 KB chunks; read returns -1 at end of stream, which ends the
                // loop.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                    myOutput.flush();
                }
                myInput.close();
            }
            myOutput.flush();
            myOutput.close();

        }

        /**
         * Left empty: a new file needs no tables here, because createDataBase overwrites it with
         * the bundled copy.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

        }
    }
}
