package com.jalsarel.grademydegree;

import android.content.ContentValues;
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
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.Toast;

import com.jalsarel.grademydegree.data.DegreeDBHelper;

import java.lang.reflect.Field;

/**
 * Edits the credits, weight, target, current flag and deleted flag of one Year row, chosen by the
 * _id in DegreeSettingsActivity.cameFrom.
 */
public class YearSettingsActivity extends ActionBarActivity {

    private final int MAX_CRED = 30;
    private final int MIN_CRED = 0;

    private final int MIN_TARG = 0;

    /**
     * The credit picker has 31 entries, 0 to 150 in steps of 5. MAX_CRED is the last picker index,
     * not a credit amount.
     */
    private final int LEN_CRED = 31;
    /**
     * These two are not final because setNumPickers narrows them for year 4. Targets run 40–100
     * (indices 0–60), or 50–100 for year 4 (indices 0–50).
     */
    private int LEN_TARG = 61;
    private int MAX_TARG = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_settings);

        //Get the id of the year in the DB
        final String dbPosition = DegreeSettingsActivity.cameFrom;

        //Connect to database to retrieve the year credits, worth and target
        DegreeDBHelper mOpenHelper = new DegreeDBHelper(this);
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        int credits = 0;
        double worth = 0;
        int target = 0;
        int current = 0;
        boolean deleted = false;

        //Cursor for year
        Cursor c=db.rawQuery("SELECT * FROM Year WHERE _id=="+dbPosition+";", null);
        //Get credit and worth from year
        if (c.moveToFirst()){
            credits = c.getInt(c.getColumnIndex("credit"));
            worth = c.getDouble(c.getColumnIndex("worth"));
            target =  c.getInt(c.getColumnIndex("target"));
            current =  c.getInt(c.getColumnIndex("current"));
            if (c.getInt(c.getColumnIndex("deleted")) == 1)
                deleted = true;
        }

        c.close();

        if (deleted) {
            Button bDel = (Button) findViewById(R.id.delete_button);
            bDel.setText("Restore this Year");
        }

        if (current == 1){
            Switch s =  (Switch) findViewById(R.id.switch1);
            s.setChecked(true);
        }

        //Set up the number pickers
        setNumPickers(credits, Integer.parseInt(dbPosition), target);
        EditText et = (EditText) findViewById(R.id.worthDecimal);
        et.setText("" + worth);

        db.close();

        Button del = (Button) findViewById(R.id.delete_button);
        //Delete the year when selecting the delete button
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Get name of button
                String buttonText = (String) ((Button) view).getText();
                DegreeDBHelper mOpenHelper = new DegreeDBHelper(getApplicationContext());
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();

                ContentValues cv = new ContentValues();

                // The label decides the action. It only differs from delete_bttn when onCreate
                // relabelled it because the row was flagged deleted. Either way, only the flag
                // changes and the row stays.
                if (buttonText.equals(YearSettingsActivity.this.getResources().getString(R.string.delete_bttn))) {
                    //Delete year if button tells to delete
                    cv.put("deleted", 1);
                    db.update("Year", cv, "_id==" + dbPosition, null);
                }
                else{
                    //Restore year
                    cv.put("deleted", 0);
                    db.update("Year", cv, "_id==" + dbPosition, null);
                }

                db.close();
                finish();
            }
        });

        Button done = (Button) findViewById(R.id.done_button);
        //Save the credits, worth, target and if the year is current or not when selecting the done button
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DegreeDBHelper mOpenHelper = new DegreeDBHelper(getApplicationContext());
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();

                NumberPicker npCredits = (NumberPicker) findViewById(R.id.npCredits);
                NumberPicker npTarget = (NumberPicker) findViewById(R.id.npTarget);
                EditText worth = (EditText) findViewById(R.id.worthDecimal);
                Switch sw = (Switch) findViewById(R.id.switch1);                    //Current switch

                String worthS = worth.getText().toString();

                // Only the first five characters are parsed, so "33.3333" is saved as 33.33.
                if (worthS.length() >= 5)
                    worthS = worthS.substring(0,5);

                double worthF;
                try {
                    worthF = Double.parseDouble(worthS);
                } catch (NumberFormatException e) {
                    // An empty field or a lone dot is no number: keep the screen open and ask again.
                    Toast.makeText(getApplicationContext(), "Enter how much the year is worth", Toast.LENGTH_SHORT).show();
                    db.close();
                    return;
                }

                if (worthF > 100) {
                    Toast.makeText(getApplicationContext(), "The year can't count for more than 100%", Toast.LENGTH_SHORT).show();
                    //If credits 0 then don't allow the user to do this
                } else if (Integer.parseInt(npCredits.getDisplayedValues()[npCredits.getValue()]) > 0) {
                    ContentValues cv = new ContentValues();
                    //Sort out credits, target, worth and count when done button is pressed
                    cv.put("credit", npCredits.getDisplayedValues()[npCredits.getValue()]);
                    cv.put("target", npTarget.getDisplayedValues()[npTarget.getValue()]);
                    cv.put("worth", worthF);
                    // count is 1 for any non-zero worth, including negative values.
                    if (worthF != 0)
                        cv.put("count", 1);
                    else
                        cv.put("count", 0);
                    if (sw.isChecked())
                        cv.put("current", 1);
                    else
                        cv.put("current", 0);
                    db.update("Year", cv, "_id==" + dbPosition, null);

                    // The screen only closes after a successful save. The database is closed below
                    // in every branch.
                    finish();
                }
                else {
                    Toast.makeText(getApplicationContext(), "A year needs more than 0 credits. Even if you have deleted it.", Toast.LENGTH_SHORT).show();
                }

                db.close();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_year_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //If setting button, go to settings
        if (id == R.id.action_settings) {
            Intent intentHelp = new Intent(this, SettingsActivity.class);
            startActivity(intentHelp);
        }

        return super.onOptionsItemSelected(item);
    }

    //This helps us to change the dividing colour on the number picker
    private void setDividerColor(NumberPicker picker, int color) {

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void setNumPickers(int credits, int dbPosition, int target){
        String[] numCredits = new String[LEN_CRED];
        int i = MIN_CRED;

        int creditsCounter = 0;

        // Index j shows credit 5 * j, so 120 credits is index 24. A stored value that is not a
        // multiple of 5 from 0 to 150 leaves the picker at index 0.
        for (int j = 0; j < LEN_CRED; j++){
            numCredits[j] = Integer.toString(i);
            if (i == credits)
                creditsCounter = j;
            i += 5;
        }

        //Create number picker for credits
        NumberPicker npCredits = (NumberPicker) findViewById(R.id.npCredits);
        npCredits.setWrapSelectorWheel(true);
        // The displayed array must hold one entry for every index from min to max value, which is
        // 31 entries for 0–30.
        npCredits.setDisplayedValues(numCredits);
        setDividerColor(npCredits, getResources().getColor(R.color.darkerBlue));
        npCredits.setMaxValue(MAX_CRED);
        npCredits.setMinValue(MIN_CRED);
        npCredits.setValue(creditsCounter);

        //Targets start at 40
        i = 40;

        //4th year targets start at 50
        if (dbPosition == 4) {
            i = 50;
            if (target < 50)
                target = 50;
            LEN_TARG = 51;
            MAX_TARG = 50;
        }

        String[] numTarget = new String[LEN_TARG];
        int targetCounter = 0;

        // Index j shows start + j. A target of 65 is index 25 normally and 15 for year 4. A target
        // above 100 falls back to index 0.
        for (int j = 0; j < LEN_TARG; j++){
            numTarget[j] = Integer.toString(i);
            if (i == target)
                targetCounter = j;
            i += 1;
        }

        //Create number picker for target
        NumberPicker npTarget = (NumberPicker) findViewById(R.id.npTarget);
        npTarget.setWrapSelectorWheel(true);
        npTarget.setDisplayedValues(numTarget);
        setDividerColor(npTarget, getResources().getColor(R.color.darkerBlue));
        npTarget.setMaxValue(MAX_TARG);
        npTarget.setMinValue(MIN_TARG);
        npTarget.setValue(targetCounter);
    }
}
