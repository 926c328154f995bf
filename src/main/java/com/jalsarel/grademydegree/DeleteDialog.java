/*
 * Asks the user to confirm deleting the module whose name sits in the static
 * YearModulesActivity.moduleName, then runs the deletion and the recount as a chain. Delete starts
 * DeleteModuleTask, and its onPostExecute starts UpdateYearDegTask. That task's onPostExecute
 * recreates the host activity, so each step begins only after the one before it has finished.
 * Cancel dismisses the dialog without touching the database.
 */
package com.jalsarel.grademydegree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalsarel.grademydegree.tasks.DeleteModuleTask;
import com.jalsarel.grademydegree.tasks.UpdateYearDegTask;

//Asks before deleting the module named in YearModulesActivity.moduleName from the year shown.
public class DeleteDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Kept as a final local so the listeners and task callbacks, which run after
        // onCreateDialog returns, can still reach the host; the tasks get the application context
        // instead.
        final Activity activity = getActivity();

        // The name is read into the message once, when the dialog is built, so a later change to
        // moduleName does not alter an open dialog.
        builder.setMessage("Delete " + YearModulesActivity.moduleName + " and all its assessments?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Year first, then module name, as DeleteModuleTask expects.
                        new DeleteModuleTask(activity.getApplicationContext()) {
                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // The recount DeleteModuleTask starts, then the year screen is reloaded without the module.
                                new UpdateYearDegTask(activity.getApplicationContext()) {
                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        activity.recreate();
                                    }
                                }.execute();
                            }
                        }.execute(YearModulesActivity.yearAsNum + "", YearModulesActivity.moduleName);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
