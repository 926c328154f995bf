/*
 * Runs a standalone module calculator over an AssessmentCalcAdapter list of ten grade and worth
 * pairs. setGrade weights each grade by its worth and shows the total; it runs silently on create
 * and with warnings on each compute press. The reset menu item zeroes the adapter's static arrays
 * once, guarded by the static reset flag. Back calls the adapter's writeToMemory before closing
 * the screen.
 */
package com.jalsarel.grademydegree;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

//class and resource file for the activity that runs the module calculator.

public class ModuleCalcActivity extends ActionBarActivity {


    /**
     * Once resetFunction sets this to true, further reset taps do nothing; no code here sets it
     * back to false.
     */
    public static boolean reset = false;
    private ListView lv;
    private AssessmentCalcAdapter calcAdapter;
    private SQLiteDatabase db;
    private ContentValues cv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);

        lv = (ListView)findViewById(R.id.moduleCalcList);
        calcAdapter = new AssessmentCalcAdapter(ModuleCalcActivity.this);
        lv.setAdapter(calcAdapter);
        TextView tv = (TextView)findViewById(R.id.finalGrade);
        // Shows the starting total with no toasts and in the blue colour.
        setGrade(tv, false);
        final Button b = (Button)findViewById(R.id.button3);

        //code for the compute Button to calculate the final grade of the module based on values in grade and worth calledd
        // from the adapter stored lists.

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tv = (TextView) findViewById(R.id.finalGrade);
                setGrade(tv, true);

                // Alternates the button text colour between customBlue and darkerBlue; any other
                // colour becomes customBlue.
                if(((Button)v).getCurrentTextColor() == getResources().getColor(R.color.customBlue)) {
                    ((Button)v).setTextColor(getResources().getColor(R.color.darkerBlue));
                } else {
                    ((Button)v).setTextColor(getResources().getColor(R.color.customBlue));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_module, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_reset){
            resetFunction();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so finish() is what closes the screen, after the
        // adapter's writeToMemory.
        calcAdapter.writeToMemory();
        finish();
    }


//compute method

    private void setGrade(TextView tv, boolean showWarnings){
        // Weighted sum: a grade of 70 worth 40 and a grade of 60 worth 60 give 28 + 36 = 64.0;
        // worthCounter totals the worths, here 100.
        double finalGrade = 0, worthCounter = 0;

        int[] grades = calcAdapter.getGradeAry();
        int[] worth = calcAdapter.getWorthAry();

        for (int j = 0; j < 10; j++) {
            finalGrade += (grades[j] * worth[j]) / 100.0;
            worthCounter += worth[j];
        }

        // Warnings appear only on compute: worths summing to 80 toast "20.0% of the module left",
        // and 110 toasts "10.0% too much has been added!" and turns the total customRed; exactly
        // 100 shows blue.
        if (showWarnings && worthCounter < 100.0) {
            Toast.makeText(this, (100 - worthCounter) + "% of the module left", Toast.LENGTH_SHORT).show();
            tv.setTextColor(this.getResources().getColor(R.color.customBlue));
        } else if (showWarnings && worthCounter > 100.0) {
            Toast.makeText(this, (worthCounter - 100)+"% too much has been added!", Toast.LENGTH_SHORT).show();
            tv.setTextColor(this.getResources().getColor(R.color.customRed));
        } else {
            tv.setTextColor(this.getResources().getColor(R.color.customBlue));
        }
        // The total is capped at 100, then truncated like on the main screen, e.g. 66.666 shows
        // "66.66".
        if (finalGrade > 100) {
            finalGrade = 100;
        }
        String grade = "" + finalGrade;
        if (grade.length() > 5) {
            grade = grade.substring(0, 5);
        }
        tv.setText(grade);
    }

    /**
     * Clears all ten static slots and re-attaches the adapter so its rows are rebuilt from the
     * zeros.
     */
    private void resetFunction(){
        if(reset == false) {
            TextView tv = (TextView) findViewById(R.id.finalGrade);
            tv.setText("0.0");
            for (int i = 1; i < 11; i++) {
                AssessmentCalcAdapter.worths[i - 1] = 0;
                AssessmentCalcAdapter.grades[i - 1] = 0;
            }
            calcAdapter.notifyDataSetChanged();
            lv.setAdapter(calcAdapter);
            reset = true;
        }
    }
}
