/*
 * Replaces a module's stored assessments with ten new ones, taken from a 22-string parameter
 * array. params[0] is the module name, params[1..10] the worths, params[11..20] the grades and
 * params[21] the year. Old rows are found through YearModulesActivity.moduleName, so renaming a
 * module moves its assessments to the new name.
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

//AsyncTask to save a module's assessments, replacing any stored ones
public class NewAssessmentTask extends AsyncTask<String, Void, Void> {

    private final int RESET_VALUE = 0;

    private Context mContext;


    public NewAssessmentTask(Context c) {
        mContext = c;
    }


    @Override
    protected Void doInBackground(String... params) {
        DegreeDBHelper dBHelper = new DegreeDBHelper(mContext);
        SQLiteDatabase db = dBHelper.getWritableDatabase();
        String name = params[0];

        Cursor c;
        boolean exist = false;
        // An empty moduleName skips the lookup and the delete entirely, so only the inserts
        // happen.
        if (!YearModulesActivity.moduleName.equals("")) {
            c = db.rawQuery("SELECT * FROM " + AssessmentEntry.TABLE_NAME + " WHERE " + AssessmentEntry.COLUMN_MODULE + " =? AND " + AssessmentEntry.COLUMN_YEAR + "==" + params[21], new String[]{YearModulesActivity.moduleName});
            if (c.moveToFirst()) {
                exist = true;
            }
            c.close();
        }

        // Old rows are matched by the previous name, while the inserts below use params[0].
        if (exist) {
            db.delete(AssessmentEntry.TABLE_NAME, AssessmentEntry.COLUMN_MODULE + " =? AND " + AssessmentEntry.COLUMN_YEAR + "==" + params[21], new String[]{YearModulesActivity.moduleName});
        }

        for (int i = 0; i < 10; i++) {
            ContentValues editValues = new ContentValues();
            editValues.put(AssessmentEntry.COLUMN_MODULE, name);
            // Worths are parsed as doubles but grades with Integer.parseInt, so a grade string
            // such as 65.5 throws NumberFormatException and stops the task after the delete has
            // already run.
            editValues.put(AssessmentEntry.COLUMN_WORTH, Double.parseDouble(params[i + 1]));
            editValues.put(AssessmentEntry.COLUMN_GRADE, Integer.parseInt(params[i + 11]));
            editValues.put(AssessmentEntry.COLUMN_YEAR, Integer.parseInt(params[21]));
            db.insert(AssessmentEntry.TABLE_NAME, null, editValues);

        }

        db.close();
        return null;
    }

}
