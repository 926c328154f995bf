/*
 * Recomputes the stored year grade and the Degree row's summary figures in one background pass
 * over the Year, Module and Assessment tables. The current year comes from the static
 * YearModulesActivity.yearAsNum; the task parameters are not read. It first rewrites that year's
 * grade, then sums the counted years into a degree mark and averages the entered assessment
 * grades. Finally it solves for the mark still required on the remaining credits and saves all
 * three values to Degree row 1.
 */
package com.jalsarel.grademydegree.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jalsarel.grademydegree.YearModulesActivity;
import com.jalsarel.grademydegree.data.AssessmentEntry;
import com.jalsarel.grademydegree.data.DegreeDBHelper;
import com.jalsarel.grademydegree.data.DegreeEntry;
import com.jalsarel.grademydegree.data.ModuleEntry;
import com.jalsarel.grademydegree.data.YearEntry;

//AsyncTask to calculate and edit dbs related to year & degree marks
public class UpdateYearDegTask extends AsyncTask<String, Void, Void> {

    private final int RESET_VALUE = 0;

    private Context mContext;


    public UpdateYearDegTask(Context c) {
        mContext = c;
    }


    @Override
    protected Void doInBackground(String... params) {
        DegreeDBHelper dBHelper = new DegreeDBHelper(mContext);
        SQLiteDatabase db = dBHelper.getWritableDatabase();
        Cursor c;
        ContentValues editValue;

        double finalGrade = 0;
        int totalCredits = 0;
        c = db.rawQuery("SELECT * FROM " + YearEntry.TABLE_NAME + " WHERE " + YearEntry.COLUMN_NAME + "==" + YearModulesActivity.yearAsNum, null);
        if (c.moveToFirst()) {
            totalCredits = c.getInt(c.getColumnIndex(YearEntry.COLUMN_CREDIT));
        }

        c.close();
        c = db.rawQuery("SELECT * FROM " + ModuleEntry.TABLE_NAME + " WHERE " + ModuleEntry.COLUMN_YEAR + "==" + YearModulesActivity.yearAsNum, null);
        c.moveToFirst();

        // Here each module is weighted by its full credits: a 20-credit module graded 70 in a
        // 120-credit year adds 70 * 20 / 120 = 11.67.
        while (!c.isAfterLast()) {
            double modCred = c.getInt(c.getColumnIndex(ModuleEntry.COLUMN_CREDIT));
            double modCredPerc = modCred / totalCredits;
            double mark = c.getDouble(c.getColumnIndex(ModuleEntry.COLUMN_GRADE)) * modCredPerc;
            finalGrade += mark;
            c.moveToNext();
        }
        editValue = new ContentValues();
        editValue.put(YearEntry.COLUMN_GRADE, finalGrade);
        db.update(YearEntry.TABLE_NAME, editValue, YearEntry.COLUMN_NAME + "==" + YearModulesActivity.yearAsNum, null);



        c.close();
        c = db.rawQuery("SELECT * FROM " + YearEntry.TABLE_NAME + " WHERE " + YearEntry.COLUMN_COUNT + "==" + 1, null);
        boolean[] yearsCounted = {false, false, false, false};

        double finalMark = 0;

        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Year names must be 1 to 4 or this index throws; the flags choose which years'
            // assessments are averaged below.
            yearsCounted[c.getInt(c.getColumnIndex(YearEntry.COLUMN_NAME)) - 1] = true;
            double countFor = c.getDouble(c.getColumnIndex(YearEntry.COLUMN_WORTH));
            double mark = c.getDouble(c.getColumnIndex(YearEntry.COLUMN_GRADE));
            // worth is a percentage: year 2 at 33.33 with grade 60 adds 20.0, and year 3 at 66.67
            // with grade 70 adds 46.67, giving 66.67.
            finalMark = finalMark + (countFor / 100 * mark);
            c.moveToNext();
        }

        double averageGrade = 0;
        int modCount = 0;

        for (int i = 0; i < yearsCounted.length; i++) {
            if (yearsCounted[i]) {
                c.close();
                c = db.rawQuery("SELECT * FROM " + AssessmentEntry.TABLE_NAME + " WHERE " + AssessmentEntry.COLUMN_YEAR + "==" + (i + 1), null);
                c.moveToFirst();

                while (!c.isAfterLast()) {
                    double grade = c.getDouble(c.getColumnIndex(AssessmentEntry.COLUMN_GRADE));
                    // A zero grade is left out of both the sum and the count, so unfilled
                    // assessments do not pull the average down; if no grade is nonzero, the
                    // average stays 0.
                    if (grade != 0) {
                        averageGrade += grade;
                        modCount++;
                    }
                    c.moveToNext();
                }
            }
        }

        if (modCount > 0) {

            averageGrade = averageGrade / modCount;
        }

        double target = 0;
        c.close();
        c = db.rawQuery("SELECT * FROM " + DegreeEntry.TABLE_NAME + " WHERE " + DegreeEntry._ID + "==" + 1, null);
        if (c.moveToFirst()) {
            target = c.getInt(c.getColumnIndex(DegreeEntry.COLUMN_TARGET));
        }
        double markNeeded = 0;
        // Once the degree mark reaches the target, markNeeded stays 0.
        if (finalMark < target) {
            markNeeded = target - finalMark;
        }

        double[] totalCred = new double[4];
        totalCred[0] = 0;
        totalCred[1] = 0;
        totalCred[2] = 0;
        totalCred[3] = 0;

        double[] totalCredsUsed = {0, 0, 0, 0};
        double[] toDo = {0, 0, 0, 0};
        double[] countFor = {0, 0, 0, 0};

        for (int j = 0; j < 4; j++) {
            c.close();
            c = db.rawQuery("SELECT * FROM " + YearEntry.TABLE_NAME + " WHERE " + YearEntry.COLUMN_NAME + "==" + (j + 1), null);
            if (c.moveToFirst()) {
                totalCred[j] = c.getInt(c.getColumnIndex(YearEntry.COLUMN_CREDIT));
                countFor[j] = c.getDouble(c.getColumnIndex(YearEntry.COLUMN_WORTH));
            }

            c.close();
            c = db.rawQuery("SELECT * FROM " + ModuleEntry.TABLE_NAME + " WHERE " + ModuleEntry.COLUMN_YEAR + "==" + (j + 1), null);
            c.moveToFirst();

            while (!c.isAfterLast()) {
                double modCredUsed = c.getDouble(c.getColumnIndex(ModuleEntry.COLUMN_CREDITS_USED));
                totalCredsUsed[j] += modCredUsed;
                c.moveToNext();
            }
            toDo[j] = totalCred[j] - totalCredsUsed[j];
        }

        double requiredMark = (100 * (totalCred[0] * totalCred[1]) * markNeeded * totalCred[2] * totalCred[3]) /
                ((toDo[0] * countFor[0] * totalCred[1] * totalCred[3] * totalCred[2]) +
                        (totalCred[0] * toDo[1] * countFor[1] * totalCred[3] * totalCred[2]) +
                        (totalCred[0] * totalCred[1] * toDo[3] * countFor[3] * totalCred[2]) +
                        (totalCred[0] * totalCred[1] * totalCred[3] * toDo[2] * countFor[2]));


        // A 0/0, as when nothing is needed and no weighted credits remain, yields NaN, so the
        // target is stored instead.
        if (Double.isNaN(requiredMark)) {
            requiredMark = target;
        }

        ContentValues saveValues = new ContentValues();
        saveValues.put(DegreeEntry.COLUMN_GRADE, finalMark);
        saveValues.put(DegreeEntry.COLUMN_CURRENT_AVG, averageGrade);
        saveValues.put(DegreeEntry.COLUMN_REQUIRED, requiredMark);
        // Only grade, average and required are updated; target and the other Degree columns keep
        // their values.
        db.update(DegreeEntry.TABLE_NAME, saveValues, DegreeEntry._ID + "==" + 1, null);
        c.close();

        db.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }

}
