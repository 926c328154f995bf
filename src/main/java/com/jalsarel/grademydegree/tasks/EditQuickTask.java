/*
 * Copies the calculator's ten worth and grade entries from the static arrays in
 * AssessmentCalcAdapter into tempAssessment rows 1 to 10, off the main thread.
 */
package com.jalsarel.grademydegree.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jalsarel.grademydegree.AssessmentCalcAdapter;
import com.jalsarel.grademydegree.ModuleCalcActivity;
import com.jalsarel.grademydegree.data.AssessTempEntry;
import com.jalsarel.grademydegree.data.DegreeDBHelper;

//AsyncTask to save the calculator's assessment worths and grades to the temp table
public class EditQuickTask extends AsyncTask<String, Void, Void> {

    private final int RESET_VALUE = 0;

    private Context mContext;

    public EditQuickTask(Context c) {
        mContext = c;
    }


    @Override
    protected Void doInBackground(String... params) {

        DegreeDBHelper dBHelper = new DegreeDBHelper(mContext);
        SQLiteDatabase db = dBHelper.getWritableDatabase();
        ContentValues assessValue;

        // Only the action string save writes anything; any other first parameter just opens and
        // closes the database.
        if (params[0].equals("save")) {
            // The static reset flag is cleared before the rows are written, and this runs on the
            // background thread.
            ModuleCalcActivity.reset = false;

            for (int i = 0; i < 10; i++) {
                assessValue = new ContentValues();
                assessValue.put(AssessTempEntry.COLUMN_GRADE, AssessmentCalcAdapter.grades[i]);
                assessValue.put(AssessTempEntry.COLUMN_WORTH, AssessmentCalcAdapter.worths[i]);
                // This updates rather than inserts, so the ten rows seeded by DegreeDBHelper must
                // exist; array index 0 goes to _ID 1 and index 9 to _ID 10.
                db.update(AssessTempEntry.TABLE_NAME, assessValue, AssessTempEntry._ID + " ==" + (i + 1), null);
            }
        }


        db.close();
        return null;
    }
}
