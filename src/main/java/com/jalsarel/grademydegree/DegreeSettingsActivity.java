/*
 * Lists four degree years; tapping one records its number in the static cameFrom and opens
 * YearSettingsActivity. The finish button reads every Year row, requires the worths to total 100
 * and exactly one row flagged current, then writes a count-weighted target and the current year
 * into Degree row 1. It then moves on to MainDegreeActivity, or, when SettingsActivity.arrived is
 * "settings", clears that flag and just closes.
 */
package com.jalsarel.grademydegree;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalsarel.grademydegree.data.DegreeDBHelper;

import java.util.ArrayList;
import java.util.List;

public class DegreeSettingsActivity extends ActionBarActivity {

    /**
     * Year number as a string, set just before YearSettingsActivity starts, so it is shared
     * statically rather than passed in the Intent.
     */
    public static String cameFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_degree_settings);

        // list view for years of degree.
        ListView lv = (ListView)findViewById(R.id.listView);

        List<String> yearList = new ArrayList<>();
        yearList.add("First Year");
        yearList.add("Second Year");
        yearList.add("Third Year");
        yearList.add("Fourth Year");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.degree_settings_layout, yearList);
        lv.setAdapter(arrayAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 map to year strings "1" to "4"; any other position does
                // nothing.
                switch (position) {
                    case 0:
                        cameFrom = "1";
                        startActivity(new Intent(getApplicationContext(), YearSettingsActivity.class));
                        break;
                    case 1:
                        cameFrom = "2";
                        startActivity(new Intent(getApplicationContext(), YearSettingsActivity.class));
                        break;
                    case 2:
                        cameFrom = "3";
                        startActivity(new Intent(getApplicationContext(), YearSettingsActivity.class));
                        break;
                    case 3:
                        cameFrom = "4";
                        startActivity(new Intent(getApplicationContext(), YearSettingsActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

        Button finish = (Button)findViewById(R.id.finished_button);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase db = new DegreeDBHelper(getApplicationContext()).getWritableDatabase();
                Cursor c = db.rawQuery("SELECT * FROM Year", null);
                c.moveToFirst();

                //Must have exactly one current year and those years must add up to 100%.
                int currentCount = 0;
                int countCount = 0;
                int finalTarg = 0;
                int year = 0;
                double worthCount = 0;
                while (!c.isAfterLast()) {
                    // Each year's count weights its target in the degree target.
                    int count = c.getInt(c.getColumnIndex("count"));
                    countCount += count;
                    // Targets 60 and 70 with counts 1 and 3 give finalTarg (60 + 210) / 4 = 67
                    // after integer division.
                    finalTarg += c.getInt(c.getColumnIndex("target")) * count;
                    currentCount += c.getInt(c.getColumnIndex("current"));
                    // Takes name only from the row that brings the running current total to
                    // exactly 1, i.e. the first current year. Later current rows push the total
                    // past 1 and are rejected below.
                    if (currentCount == 1 && c.getInt(c.getColumnIndex("current")) == 1) {
                        year = c.getInt(c.getColumnIndex("name"));
                    }
                    worthCount += c.getDouble(c.getColumnIndex("worth"));
                    c.moveToNext();
                }
                c.close();

                // Integer division truncates. If every count is 0 this throws ArithmeticException
                // before either check runs.
                finalTarg /= countCount;

                // Compared within 0.0001, so worths such as 0.01, 64.15 and 35.84 pass although
                // their double sum is a rounding step off 100.0.
                if (Math.abs(worthCount - 100.0) < 0.0001) {
                    // The weight check runs first, so with bad weights the user sees that toast
                    // even when the current-year count is also wrong.
                    if (currentCount == 1) {
                        //Set variables in the Degree table in the database.
                        ContentValues cv = new ContentValues();
                        // target and required both take the averaged target and first is set to 0,
                        // and only the row with _id 1 is updated.
                        cv.put("target", finalTarg);
                        cv.put("currentYear", year);
                        cv.put("required", finalTarg);
                        cv.put("first", 0);
                        db.update("Degree", cv, "_id==1", null);

                        //If we have not come from the settings activity, continue to the main activity.
                        if (!SettingsActivity.arrived.equals("settings")) {
                            startActivity(new Intent(getApplicationContext(), MainDegreeActivity.class));
                        } else {
                            //If we have come from the settings activity, reset arrived to "".
                            SettingsActivity.arrived = "";
                        }

                        //Close activity.
                        finish();
                    } else {
                        //More or less than one current year chosen.
                        Toast.makeText(getApplicationContext(), "You must have exactly one current year.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Logs the rejected total at verbose level before the warning.
                    Log.v(DegreeSettingsActivity.class.getSimpleName(), "" + worthCount);
                    //Warning as year weightings do not add up to 100.
                    Toast.makeText(getApplicationContext(), "The total weight of all years must be 100.", Toast.LENGTH_SHORT).show();
                }
                db.close();
            }
        });
    }

    //Creates option menu item.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_degree_settings, menu);
        return true;
    }

    //Creates click action for menu item.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //User clicked on the main settings item.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    //Handle back action.
    @Override
    public void onBackPressed() {
        // Clears SettingsActivity.arrived when leaving by back, so a later visit not started from
        // settings goes on to MainDegreeActivity.
        super.onBackPressed();
        SettingsActivity.arrived = "";
        finish();
    }
}
