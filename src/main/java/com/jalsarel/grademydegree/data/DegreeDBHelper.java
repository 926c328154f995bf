/*
 * Creates and seeds the SQLite schema for the degree tracker: a ten-row calculator table, a single
 * Degree summary row, four Year rows, and empty Module and Assessment tables. Each task builds its
 * own helper, opens a writable database and closes it, so onCreate runs only when the database
 * file is first opened. A version bump goes through onUpgrade, which drops every table and
 * rebuilds it through onCreate, so stored rows are not carried over.
 */
package com.jalsarel.grademydegree.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DegreeDBHelper extends SQLiteOpenHelper{

    public DegreeDBHelper(Context context) {
        // Passing a null CursorFactory gives the framework's default cursors; the name and version
        // decide which file opens and whether onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    static final String DATABASE_NAME = "myDegree.db";

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 16;




    /**
     * SQLiteOpenHelper runs this inside its own transaction, so the statements below either all
     * apply or none do; each table is created before the rows that fill it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        final String SQL_CREATE_TEMP_TABLE = "CREATE TABLE " + AssessTempEntry.TABLE_NAME + " (" +
                AssessTempEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                AssessTempEntry.COLUMN_WORTH + " FLOAT NOT NULL" + ", " +
                AssessTempEntry.COLUMN_GRADE + " FLOAT NOT NULL" +
                ");";
        db.execSQL(SQL_CREATE_TEMP_TABLE);

        //Prefill tempassessment
        for (int i = 1; i < 11; i++) {
            // Ten identical zero rows; on this freshly created table AUTOINCREMENT gives them _ID
            // 1 to 10, the ids that EditQuickTask updates.
            db.execSQL("INSERT INTO " + AssessTempEntry.TABLE_NAME + " (" + AssessTempEntry.COLUMN_WORTH + ", " + AssessTempEntry.COLUMN_GRADE + ") VALUES" + " (0,0)");
        }



        final String SQL_CREATE_DEGREE_TABLE = "CREATE TABLE " + DegreeEntry.TABLE_NAME + " (" +
                DegreeEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                DegreeEntry.COLUMN_TARGET + " INT NOT NULL" + ", " +
                DegreeEntry.COLUMN_CURRENT_YEAR + " INT NOT NULL" + ", " +
                DegreeEntry.COLUMN_GRADE + " FLOAT NOT NULL" + ", " +
                DegreeEntry.COLUMN_CURRENT_AVG + " FLOAT NOT NULL" + ", " +
                DegreeEntry.COLUMN_REQUIRED + " DOUBLE NOT NULL" + ", " +
                DegreeEntry.COLUMN_FIRST + " INT NOT NULL" + " );";

        // The single Degree row inserted next gets _ID 1, which is the row UpdateYearDegTask reads
        // and writes; its first column starts at 1 and the rest at 0.
        db.execSQL(SQL_CREATE_DEGREE_TABLE);

        //Prefill the database
        db.execSQL("INSERT INTO " + DegreeEntry.TABLE_NAME + " (" + DegreeEntry.COLUMN_TARGET + ", " + DegreeEntry.COLUMN_CURRENT_YEAR + ", " + DegreeEntry.COLUMN_GRADE + ", " + DegreeEntry.COLUMN_CURRENT_AVG + ", " + DegreeEntry.COLUMN_REQUIRED + ", " + DegreeEntry.COLUMN_FIRST + ") VALUES" + " (0,0,0,0,0,1);");



        final String SQL_CREATE_YEAR_TABLE = "CREATE TABLE " + YearEntry.TABLE_NAME + " (" +
                YearEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                YearEntry.COLUMN_NAME + " INT NOT NULL" + ", " +
                YearEntry.COLUMN_CREDIT + " INT NOT NULL" + ", " +
                YearEntry.COLUMN_WORTH + " FLOAT NOT NULL" + ", " +
                YearEntry.COLUMN_GRADE + " FLOAT NOT NULL" + ", " +
                YearEntry.COLUMN_COUNT + " INT NOT NULL" + ", " +
                YearEntry.COLUMN_DELETED + " INT NOT NULL" + ", " +
                YearEntry.COLUMN_TARGET + " FLOAT NOT NULL" + ", " +
                YearEntry.COLUMN_CURRENT + " INT NOT NULL" + ");";

        // Four Year rows follow, with values in the order name, credit, worth, grade, count,
        // deleted, target, current. The name runs from 1 to 4, and UpdateYearDegTask uses it as an
        // index into a four-slot array, so it must stay in that range.
        db.execSQL(SQL_CREATE_YEAR_TABLE);

        //Prefill the database
        db.execSQL("INSERT INTO " + YearEntry.TABLE_NAME + " (" + YearEntry.COLUMN_NAME +
                ", " + YearEntry.COLUMN_CREDIT + ", " + YearEntry.COLUMN_WORTH + ", " + YearEntry.COLUMN_GRADE +
                ", " + YearEntry.COLUMN_COUNT + ", " + YearEntry.COLUMN_DELETED + ", " + YearEntry.COLUMN_TARGET +
                ", " + YearEntry.COLUMN_CURRENT + ") VALUES" + " (1,120,0,0,0,0,40,0);");

        // Years 2 and 3 start with count 1 and worths of 33.33 and 66.67, which sum to 100;
        // UpdateYearDegTask weights each counted year's grade by worth / 100.
        db.execSQL("INSERT INTO " + YearEntry.TABLE_NAME + " (" + YearEntry.COLUMN_NAME +
                ", " + YearEntry.COLUMN_CREDIT + ", " + YearEntry.COLUMN_WORTH + ", " + YearEntry.COLUMN_GRADE +
                ", " + YearEntry.COLUMN_COUNT + ", " + YearEntry.COLUMN_DELETED + ", " + YearEntry.COLUMN_TARGET +
                ", " + YearEntry.COLUMN_CURRENT + ") VALUES" + " (2,120,33.33,0,1,0,60,1);");

        db.execSQL("INSERT INTO " + YearEntry.TABLE_NAME + " (" + YearEntry.COLUMN_NAME +
                ", " + YearEntry.COLUMN_CREDIT + ", " + YearEntry.COLUMN_WORTH + ", " + YearEntry.COLUMN_GRADE +
                ", " + YearEntry.COLUMN_COUNT + ", " + YearEntry.COLUMN_DELETED + ", " + YearEntry.COLUMN_TARGET +
                ", " + YearEntry.COLUMN_CURRENT + ") VALUES" + " (3,120,66.67,0,1,0,60,0);");

        // Year 4 starts with deleted set to 1 and a worth of zero, so it adds nothing to the
        // degree mark or to the required-mark denominator.
        db.execSQL("INSERT INTO " + YearEntry.TABLE_NAME + " (" + YearEntry.COLUMN_NAME +
                ", " + YearEntry.COLUMN_CREDIT + ", " + YearEntry.COLUMN_WORTH + ", " + YearEntry.COLUMN_GRADE +
                ", " + YearEntry.COLUMN_COUNT + ", " + YearEntry.COLUMN_DELETED + ", " + YearEntry.COLUMN_TARGET +
                ", " + YearEntry.COLUMN_CURRENT + ") VALUES" + " (4,120,0,0,0,1,0,0);");



        // Module rows start empty; credsUsed holds the share of a module's credits already
        // completed, as written by NewModuleTask.
        final String SQL_CREATE_MODULE_TABLE = "CREATE TABLE " + ModuleEntry.TABLE_NAME + " (" +
                ModuleEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                ModuleEntry.COLUMN_NAME + " TEXT NOT NULL" + ", " +
                ModuleEntry.COLUMN_YEAR + " INT NOT NULL" + ", " +
                ModuleEntry.COLUMN_GRADE + " FLOAT NOT NULL" + ", " +
                ModuleEntry.COLUMN_CREDITS_USED + " INT NOT NULL" + ", " +
                ModuleEntry.COLUMN_CREDIT + " INT NOT NULL" + ");";
        db.execSQL(SQL_CREATE_MODULE_TABLE);

        // Assessments link to a module only through the module name text and the year number, with
        // no foreign key, so DeleteModuleTask clears both tables itself.
        final String SQL_CREATE_ASSESSMENT_TABLE = "CREATE TABLE " + AssessmentEntry.TABLE_NAME + " (" +
                AssessmentEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                AssessmentEntry.COLUMN_WORTH + " FLOAT NOT NULL" + ", " +
                AssessmentEntry.COLUMN_MODULE + " TEXT NOT NULL" + ", " +
                AssessmentEntry.COLUMN_GRADE + " FLOAT NOT NULL" + ", " +
                AssessmentEntry.COLUMN_YEAR + " INT NOT NULL" + ");";
        db.execSQL(SQL_CREATE_ASSESSMENT_TABLE);

    }





    /**
     * All rows in every dropped table are lost; onCreate then recreates all five tables and
     * reseeds them from scratch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Note that this only fires if you change the version number for your database.
        // It does NOT depend on the version number for your application.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + AssessTempEntry.TABLE_NAME + ";");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DegreeEntry.TABLE_NAME + ";");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + YearEntry.TABLE_NAME + ";");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ModuleEntry.TABLE_NAME + ";");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + AssessmentEntry.TABLE_NAME + ";");

        onCreate(sqLiteDatabase);
    }


}
