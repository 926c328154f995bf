/*
 * Works out the mark needed over a year's remaining credits to reach that year's target, for the
 * year in YearModulesActivity.yearAsNum. It reads the year's grade, credit total and target, and
 * sums credsUsed over that year's Module rows. It then chooses among three dialog messages based
 * on the result.
 */
package com.jalsarel.grademydegree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.jalsarel.grademydegree.data.DegreeDBHelper;

public class RequiredYearDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String required = ""; double req = 0;
        String targetStr = "";
        boolean hasRequired = true;

        double totalCredits = 0, currentGrade = 0, target = 0;
        double usedCreds = 0;

        DegreeDBHelper helper = new DegreeDBHelper(getActivity().getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        // If no Year row matches, nothing is computed and hasRequired stays true, so the first
        // message shows with empty numbers.
        Cursor c = db.rawQuery("SELECT * FROM Year WHERE _id=="+ YearModulesActivity.yearAsNum , null);
        if(c.moveToFirst()) {
            currentGrade = c.getDouble(c.getColumnIndex("grade"));
            totalCredits = c.getInt(c.getColumnIndex("credit"));
            target = c.getDouble(c.getColumnIndex("target"));

            // The first cursor is closed before reuse; the close further down shuts whichever
            // cursor c holds last.
            c.close();
            c = db.rawQuery("SELECT * FROM Module WHERE year==" + YearModulesActivity.yearAsNum, null);
            c.moveToFirst();
            while(!c.isAfterLast()){
                usedCreds += c.getDouble(c.getColumnIndex("credsUsed"));
                c.moveToNext();
            }
            targetStr = ""+target;

            //calculated required mark using known variables and algebra

            double markNeeded = 0;
            if(currentGrade < target){
                markNeeded = (target - currentGrade);
            }
            // The gap is divided by the share of credits left: target 70, grade 60 and 120 credits
            // with 60 used give 10 / 0.5 = 20.0. A grade already at or above the target makes the
            // gap 0, so with credits left the result is 0.0.
            req = markNeeded / ((totalCredits-usedCreds)/totalCredits);
            // Infinity comes from a positive gap with no credits left; NaN comes from a zero gap
            // with none left.
            if(Double.isInfinite(req) || Double.isNaN(req) || req >= 100){
                hasRequired = false;
            } else required = ""+req;
        }

        // Truncated to five characters, e.g. 33.3333 shows "33.33".
        if(required.length() > 4){
            required = required.substring(0, 5);
        }
        if(targetStr.length() > 4){
            targetStr = targetStr.substring(0, 5);
        }
        c.close();
        db.close();

        //displays appropriate dialog message based on whether the student has already exceeded their target or
        //is mathmetically unable to reach it

        if(hasRequired) {
            builder.setMessage("You need at least " + required + "% in all remaining credits to achieve your target of " + targetStr)
                    .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        } else {
            // Values of 100 or more and infinity mean the remaining credits cannot close the gap.
            // NaN, from a zero gap with no credits left, falls through to the congratulation.
            if(req>=100) {
                builder.setMessage("You can no longer achieve your target. Not enough credits left.")
                        .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
            } else {
                builder.setMessage("Well done, you have already achieved your target!")
                        .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
            }
        }
        return builder.create();

    }
}
