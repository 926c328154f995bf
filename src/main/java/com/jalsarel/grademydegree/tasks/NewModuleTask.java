/*
 * Saves one module for a year, then recomputes that year's grade from all of its modules. params
 * holds the name, year, grade, credits and percent done at indexes 0 to 4. An existing row found
 * by YearModulesActivity.moduleName and the parsed year is updated; otherwise a new row is
 * inserted. The year total reads credits from the Year row named by YearModulesActivity.yearAsNum,
 * not from params[1]. Afterwards onPostExecute starts UpdateYearDegTask, which rewrites that year
 * grade using full module credits and refreshes the Degree row.
 */
package com.jalsarel.grademydegree.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jalsarel.grademydegree.YearModulesActivity;
import com.jalsarel.grademydegree.data.DegreeDBHelper;
import com.jalsarel.grademydegree.data.ModuleEntry;
import com.jalsarel.grademydegree.data.YearEntry;

public class NewModuleTask extends AsyncTask<String, Void, Void> {

    private final int RESET_VALUE = 0;

    private Context mContext;


    public NewModuleTask(Context c) {
        mContext = c;
    }


    @Override
    protected Void doInBackground(String... params) {
        DegreeDBHelper dBHelper = new DegreeDBHelper(mContext);
        SQLiteDatabase db = dBHelper.getWritableDatabase();
        String name = params[0];
        int year = Integer.parseInt(params[1]);
        double grade = Double.parseDouble(params[2]);
        // Percent done becomes a fraction: 20 credits with 50 gives creditsUsed = 20 * 0.5 = 10.0.
        double amountDone = Double.parseDouble(params[4]) / 100.0;
        int credits = Integer.parseInt(params[3]);
        double creditsUsed = credits * amountDone;

        ContentValues editValues;

        Cursor c = db.rawQuery("SELECT * FROM " + ModuleEntry.TABLE_NAME + " WHERE " + ModuleEntry.COLUMN_NAME + " =? AND " + ModuleEntry.COLUMN_YEAR + "==" + year, new String[]{YearModulesActivity.moduleName});
        c.moveToFirst();
        // moveToFirst leaves the cursor on a row only when the query matched, so isFirst is true
        // exactly when the module already exists; the update can also rename it to params[0].
        if (c.isFirst()) {
            editValues = new ContentValues();
            editValues.put(ModuleEntry.COLUMN_NAME, name);
            editValues.put(ModuleEntry.COLUMN_YEAR, year);
            editValues.put(ModuleEntry.COLUMN_GRADE, grade);
            editValues.put(ModuleEntry.COLUMN_CREDIT, credits);
            editValues.put(ModuleEntry.COLUMN_CREDITS_USED, creditsUsed);
            db.update(ModuleEntry.TABLE_NAME, editValues, ModuleEntry.COLUMN_NAME + " =? AND " + ModuleEntry.COLUMN_YEAR + "==" + year, new String[]{YearModulesActivity.moduleName});
        } else {
            editValues = new ContentValues();
            editValues.put(ModuleEntry.COLUMN_NAME, name);
            editValues.put(ModuleEntry.COLUMN_YEAR, year);
            editValues.put(ModuleEntry.COLUMN_GRADE, grade);
            editValues.put(ModuleEntry.COLUMN_CREDIT, credits);
            editValues.put(ModuleEntry.COLUMN_CREDITS_USED, creditsUsed);
            db.insert(ModuleEntry.TABLE_NAME, null, editValues);
        }

        c.close();
        double finalGrade= 0;
        int totalCredits = 0;
        c = db.rawQuery("SELECT * FROM " + YearEntry.TABLE_NAME + " WHERE " + YearEntry.COLUMN_NAME + "==" + YearModulesActivity.yearAsNum, null);
        if (c.moveToFirst()) {
            totalCredits = c.getInt(c.getColumnIndex(YearEntry.COLUMN_CREDIT));
        }

        c.close();
        c = db.rawQuery("SELECT * FROM " + ModuleEntry.TABLE_NAME + " WHERE " + ModuleEntry.COLUMN_YEAR + "==" + YearModulesActivity.yearAsNum, null);
        c.moveToFirst();

        // The year grade is the sum of grade * credsUsed / year credits. With 120 credits, a 70 on
        // 60 used credits adds 35 and an 80 on 30 adds 20, so 55 is stored.
        while (!c.isAfterLast()) {
            double modCred = c.getDouble(c.getColumnIndex(ModuleEntry.COLUMN_CREDITS_USED));
            double modCredPerc = modCred / totalCredits;
            double mark = c.getDouble(c.getColumnIndex(ModuleEntry.COLUMN_GRADE)) * modCredPerc;
            finalGrade += mark;
            c.moveToNext();
        }
        editValues= new ContentValues();
        editValues.put(YearEntry.COLUMN_GRADE, finalGrade);
        db.update(YearEntry.TABLE_NAME, editValues, YearEntry.COLUMN_NAME + "==" + YearModulesActivity.yearAsNum, null);

        c.close();
        db.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        new UpdateYearDegTask(mContext).execute();
    }
}
