/*
 * Builds a one-button dialog telling the user the mark still needed across the degree, using the
 * required and target values stored in the Degree row with _id 1.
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

public class RequiredDegreeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String required = ""; boolean hasRequired = true;
        String target = "";

        DegreeDBHelper helper = new DegreeDBHelper(getActivity().getApplicationContext());
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only the Degree row with _id 1 is read. If it is missing, both strings stay empty and
        // hasRequired stays true.
        Cursor c = db.rawQuery("SELECT * FROM Degree WHERE _id==1" , null);
        if(c.moveToFirst()) {
            double req = c.getDouble(c.getColumnIndex("required"));
            // !(req < 100) also catches NaN, so NaN, infinity and any value of 100 or more all
            // give the "no longer achieve" message.
            if(Double.isInfinite(req) || !(req < 100)){
                hasRequired = false;
            } else required = ""+req;
            // The target is read even when the required mark is out of reach, though only the
            // first message uses it.
            target = ""+c.getDouble(c.getColumnIndex("target"));
        }

        // Truncated to five characters, e.g. 58.3333 shows "58.33".
        if(required.length() > 4){
            required = required.substring(0, 5);
        }
        if(target.length() > 4){
            target = target.substring(0, 5);
        }
        c.close();
        db.close();

        // Only the message differs between the branches; "Got it!" just cancels the dialog.
        if(hasRequired) {
            builder.setMessage("You need at least " + required + "% in all remaining credits to acheive your target of " + target)
                    .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        } else {
            builder.setMessage("You can no longer achieve your target.")
                    .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }
        return builder.create();
    }
}
