/*
 * Shows a form for adding a module to the year held in YearModulesActivity, or for editing one
 * when YearModulesActivity.moduleName is non-empty, in which case the typed name and stored
 * credits are loaded first. Credits are picked in steps of five, and the assessment weights and
 * grades come from ModuleAssessmentsAdapter's parallel arrays. The done button checks name length,
 * then credits left in the year, then a name clash within the year, then total weight, showing a
 * toast for the first failure. When all pass, it computes the weighted module grade, starts
 * NewAssessmentTask and NewModuleTask with every value as a string, and closes.
 */
package com.jalsarel.grademydegree;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.jalsarel.grademydegree.data.DegreeDBHelper;
import com.jalsarel.grademydegree.tasks.NewAssessmentTask;
import com.jalsarel.grademydegree.tasks.NewModuleTask;

import java.lang.reflect.Field;

public class AddModuleActivity extends ActionBarActivity {

    private ListView lv;
    private ModuleAssessmentsAdapter mAdapter;
    /**
     * -1 marks that no stored credit value was found. The done handler turns it into 0, so a new
     * module subtracts nothing in the credit check.
     */
    private int moduleCredits = -1;

    //Creates options menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_degree, menu);
        return true;
    }

    //Creates action for menu item.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //User clicked the main settings item.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_module);

        lv = (ListView)findViewById(R.id.assessmentList);
        // The adapter holds the weight and grade arrays that the done handler reads when saving.
        mAdapter = new ModuleAssessmentsAdapter(this);
        lv.setAdapter(mAdapter);

        moduleCredits = -1;

        //We have arrived from editing, load existing module's data.
        if(!YearModulesActivity.moduleName.equals("")) {
            //Set appropriate name.
            EditText editText = (EditText)findViewById(R.id.moduleName);
            // Only the name is restored here; assessments shown in the list come from the adapter.
            editText.setText(YearModulesActivity.moduleName);

            //Load in credits.
            SQLiteDatabase db = new DegreeDBHelper(this).getReadableDatabase();
            // Matches on name and year. With no matching row, moveToFirst leaves the cursor off a
            // first row, so moduleCredits stays -1.
            Cursor c = db.rawQuery("SELECT * FROM Module WHERE name=? AND year=?", new String[]{YearModulesActivity.moduleName, YearModulesActivity.yearAsNum + ""});
            c.moveToFirst();
            if(c.isFirst()) {
                // Kept as the module's existing credits, so the later check only counts the
                // increase against what is left in the year.
                moduleCredits = c.getInt(c.getColumnIndex("credits"));
            }
            c.close();
            db.close();
        }

        // When cancel button is clicked.
        Button cancel = (Button)findViewById(R.id.cancel_addMod);
        // Builds picker labels 0, 5, 10 … 120, so index j shows j*5 credits and the picker index
        // is never the credit value itself.
        String[] numCredits = new String[25];
        int i = 0;
        for(int j = 0; j < 25; j++) {
            numCredits[j] = Integer.toString(i);  //Convert to string for NumberPicker.
            i += 5;
        }

        NumberPicker npCredits = (NumberPicker)findViewById(R.id.numCredits);
        npCredits.setDisplayedValues(numCredits);
        int count = -1;
        // Finds the index whose label equals the stored credits, e.g. 20 credits gives index 4. A
        // value off the five-step list, or -1 for a new module, leaves count at -1.
        for(int k = 0; k < numCredits.length; k++) {
            if(Integer.parseInt(numCredits[k]) == moduleCredits){
                count = k;
            }
        }
        npCredits.setWrapSelectorWheel(true);
        // Max 24 and min 0 cover the 25 labels exactly; wrapping lets the wheel pass from 120 back
        // to 0.
        npCredits.setMaxValue(24);
        npCredits.setMinValue(0);
        if(count != -1) {
            npCredits.setValue(count);
        } else {
            // With no match the picker starts at index 2, which shows 10 credits.
            npCredits.setValue(2);
        }

        setDividerColor(npCredits, getResources().getColor(R.color.darkerBlue));

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Return to previous activity.
                finish();
            }
        });

        // When the done button is clicked.
        Button doneAdd = (Button)findViewById(R.id.done_addMod);
        doneAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String moduleName = "";
                EditText e = (EditText)findViewById(R.id.moduleName);
                // The name is taken exactly as typed, so the 12-character limit and the duplicate
                // lookup both count spaces and case.
                moduleName = e.getText().toString();

                SQLiteDatabase db = new DegreeDBHelper(getApplicationContext()).getReadableDatabase();
                // Looks for a module already using the typed name in the same year. A row found
                // here drives the duplicate-name toast below.
                Cursor c = db.rawQuery("SELECT * FROM Module WHERE name =? AND year==" + YearModulesActivity.yearAsNum, new String[]{moduleName});
                c.moveToFirst();

                NumberPicker npCredits = (NumberPicker)findViewById(R.id.numCredits);
                // Reads the label at the picker's index, so index 6 gives 30 credits. Only the
                // rise over stored credits is compared with YearModulesActivity.fCredits, so
                // raising a 20-credit module to 30 needs 10 left.
                int credits = Integer.parseInt(npCredits.getDisplayedValues()[npCredits.getValue()]);
                //Has to be -1 if no existing module.
                if(moduleCredits == -1){ moduleCredits = 0;}

                //If the name is longer than 12 characters,
                //Display warning.
                if(moduleName.length() <= 12) {
                    //Can't have more credits than allotted for year.
                    if (credits - moduleCredits <= Integer.parseInt(YearModulesActivity.fCredits)) {
                        //If there is a module with same name and it isn't the module we have chosen to edit.
                        if (c.isFirst() && !moduleName.equals(YearModulesActivity.moduleName)) {
                            // Reached only when another module in this year has the name and it
                            // differs from the module opened for editing; keeping the same name
                            // while editing passes.
                            Toast.makeText(getApplicationContext(), "Two Modules in a year can't have the same name", Toast.LENGTH_SHORT).show();
                        } else {
                            //Sum must be less than or equal to 100.
                            int[] grades = mAdapter.getGradeAry();
                            // Weights arrive as doubles and grades as ints. The loops index worths
                            // by position in grades, so the two arrays must line up entry for
                            // entry.
                            double[] worths = mAdapter.getWorthAry();
                            double sum = 0;
                            for (double x : worths) {
                                sum += x;
                            }

                            //If the assessments are worth less than or equal to 100%, continue.
                            if (sum <= 100) {
                                //Calculate grade for module so module can be added.
                                double gradeSum = 0;
                                for (int i = 0; i < grades.length; i++) {
                                    // Weighted grade: grades 70 and 50 with worths 40 and 60 give
                                    // 28.0 + 30.0 = 58.0. Weights under 100 in total leave the
                                    // grade scaled down accordingly.
                                    gradeSum += grades[i] * worths[i] / 100.0;
                                }

                                //Create new assessment and add it.
                                NewAssessmentTask mAssessTask = new NewAssessmentTask(getApplicationContext());
                                // Packs 22 strings: the name, ten worths, ten grades, then the
                                // year number. Each adapter array needs at least ten entries, or
                                // indexing throws.
                                String[] assessmentParams =
                                        {moduleName,
                                                worths[0] + "", worths[1] + "", worths[2] + "", worths[3] + "", worths[4] + "", worths[5] + "", worths[6] + "", worths[7] + "", worths[8] + "", worths[9] + "",
                                                grades[0] + "", grades[1] + "", grades[2] + "", grades[3] + "", grades[4] + "", grades[5] + "", grades[6] + "", grades[7] + "", grades[8] + "", grades[9] + "",
                                                YearModulesActivity.yearAsNum + ""};
                                mAssessTask.execute(assessmentParams);

                                //Create new module and add it.
                                NewModuleTask mTask = new NewModuleTask(getApplicationContext());
                                // Module values in order: name, year, weighted grade, credits and
                                // total weight, e.g. "58.0" and "100.0" for the example above.
                                String[] moduleParams = {moduleName, YearModulesActivity.yearAsNum + "", gradeSum + "", credits + "", sum + ""};
                                mTask.execute(moduleParams);

                                //Return to previous activity.
                                finish();
                            } else {
                                //Warning telling user they have exceeded 100% in assessment weight.
                                Toast.makeText(getApplicationContext(), "Amount the assessments are worth exceeds 100%", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "You have given this module more credits than there are left", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "The name has to be 12 characters or less.", Toast.LENGTH_SHORT).show();
                }
                db.close();
                c.close();
            }
        });
    }

    /**
     * Recolours the picker's selection line by searching NumberPicker's declared fields for
     * mSelectionDivider through reflection and setting it to a solid ColorDrawable. If no field
     * has that name the picker is left as it is, and a failed set only prints a stack trace.
     */
    private void setDividerColor(NumberPicker picker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
