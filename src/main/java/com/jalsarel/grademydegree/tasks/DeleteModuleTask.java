/*
 * Removes one module and its assessments in the background, then recomputes the year and degree
 * figures. params[0] is the year number and params[1] the module name, and both deletes match on
 * that same pair. When doInBackground finishes, onPostExecute runs on the main thread and starts
 * UpdateYearDegTask, so the marks are recalculated only after the rows are gone.
 */
package com.jalsarel.grademydegree.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jalsarel.grademydegree.data.AssessmentEntry;
import com.jalsarel.grademydegree.data.DegreeDBHelper;
import com.jalsarel.grademydegree.data.ModuleEntry;

public class DeleteModuleTask extends AsyncTask<String, Void, Void> {

    private final int RESET_VALUE = 0;

    private Context mContext;


    public DeleteModuleTask(Context c) {
        mContext = c;
    }


    @Override
    protected Void doInBackground(String... params) {
        DegreeDBHelper dBHelper = new DegreeDBHelper(mContext);
        SQLiteDatabase db = dBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + ModuleEntry.TABLE_NAME + " WHERE " + ModuleEntry.COLUMN_YEAR + "==?" +
                " AND " + ModuleEntry.COLUMN_NAME + "=?", new Object[]{params[0], params[1]});
        db.execSQL("DELETE FROM " + AssessmentEntry.TABLE_NAME + " WHERE " + AssessmentEntry.COLUMN_YEAR + "==?" +
                " AND " + AssessmentEntry.COLUMN_MODULE + "=?", new Object[]{params[0], params[1]});


        db.close();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Passing the application context keeps the follow-up task from holding on to the caller's
        // activity.
        new UpdateYearDegTask(mContext.getApplicationContext()).execute();
    }
}
