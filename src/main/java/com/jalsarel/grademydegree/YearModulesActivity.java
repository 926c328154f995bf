/*
 * Shows one year of the degree: its modules, the credits still free and the average assessment
 * mark. onCreate turns the year label in MainDegreeActivity.arrivedFrom into a number from 1 to 4
 * in the static yearAsNum, which every query here filters on. It also sets up the buttons.
 * onResume reopens the database each time the screen comes back, so changes made elsewhere show
 * up. It fills the three figures, rebuilds the module list and then closes the database. The
 * public static fields keep what this screen picks or works out after it has gone.
 */
package com.jalsarel.grademydegree;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsarel.grademydegree.data.DegreeDBHelper;

import java.util.ArrayList;
import java.util.List;

public class YearModulesActivity extends ActionBarActivity {

    //To help which grades go to which year
    public static int yearAsNum = 0;
    /**
     * Holds the module picked in the list, or is blank when adding a new one.
     */
    public static String moduleName = "";
    /**
     * Remaining credits as text, worked out again in each onResume.
     */
    public static String fCredits = "0";

    private ArrayAdapter<String> arrayAdapter;
    /**
     * Position i here means year number i+1, so a label must match one of these strings exactly.
     */
    private final String[] yrs = {"First Year", "Second Year", "Third Year", "Fourth Year"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_modules);

        //Retrieve which year has been clicked
        String year = MainDegreeActivity.arrivedFrom;

        // If no label matches, yearAsNum keeps its last value, because it is static; before any
        // match it is 0.
        for (int i = 0; i < 4; i++) {
            if (yrs[i].equals(year)) {
                yearAsNum = i + 1;
            }
        }

        Button reqGrade = (Button) findViewById(R.id.workOutReq);
        reqGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment yearGrade = new RequiredYearDialog();       //This shows up the pop up
                yearGrade.show(getFragmentManager(), "tag");
            }
        });

        TextView tv = (TextView) findViewById(R.id.pageTitle);
        tv.setText(year);

        //Set the cancel button to go back to previous
        Button yModCancel = (Button) findViewById(R.id.yModCancel);
        yModCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //Add module button
        Button addMod = (Button) findViewById(R.id.addMod);
        addMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so a name left over from an earlier list click is not still set when
                // adding a new module.
                moduleName = "";
                Intent addintent = new Intent(YearModulesActivity.this.getApplicationContext(), AddModuleActivity.class);
                startActivity(addintent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opened here rather than in onCreate so the figures and list refresh each time the user
        // returns to this screen.
        DegreeDBHelper mOpenHelper = new DegreeDBHelper(this);
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        TextView grade = (TextView) findViewById(R.id.val1);

        //Cursor for modules
        Cursor c=db.rawQuery("SELECT * FROM Module WHERE year=="+yearAsNum, null);
        //Room for the credits of every module in the year
        int[] credits = new int[c.getCount()];
        // On an empty result isAfterLast is true at once, so the loop is skipped and credits has
        // length 0.
        c.moveToFirst();

        int x = 0;
        while (!c.isAfterLast()){
            credits[x] = c.getInt(c.getColumnIndex("credits"));
            x += 1;
            c.moveToNext();
        }
        c.close();

        TextView creditsLeft = (TextView) findViewById(R.id.val3);
        int totalCredits = 0;
        double finalGrade = 0;

        //Cursor for year
        c=db.rawQuery("SELECT * FROM Year WHERE name=="+yearAsNum, null);

        //Get credit and required grade from year
        if (c.moveToFirst()){
            // With no matching Year row the total stays 0, so the credits left become minus the
            // credits taken.
            totalCredits = c.getInt(c.getColumnIndex("credit"));
            finalGrade = c.getDouble(c.getColumnIndex("grade"));
        }

        int creditsTaken = 0;
        for (int j = 0; j < credits.length; j++){
            creditsTaken += credits[j];
        }

        // For example, a 120-credit year with modules of 20, 20 and 15 credits leaves 65.
        int credsLeft = totalCredits - creditsTaken;
        fCredits = "" + credsLeft;

        creditsLeft.setText(fCredits);

        String fGrade = "" + finalGrade;
        // Cuts rather than rounds, to at most five characters: 66.6666 shows as "66.66".
        if (fGrade.length() > 4)
            fGrade = fGrade.substring(0,5);
        grade.setText(fGrade);

        c.close();

        TextView avgMark = (TextView) findViewById(R.id.val2);
        double yearAssess = 0;

        //Cursor for assessments
        c=db.rawQuery("SELECT * FROM Assessment WHERE year=="+yearAsNum, null);
        int assessCount = 0;
        c.moveToFirst();
        while (!c.isAfterLast()){
            double assessGrade = c.getDouble(c.getColumnIndex("grade"));
            yearAssess += assessGrade;
            // Every grade is summed, but only grades above 0 are counted. Unmarked zero
            // assessments therefore leave the average alone: 60, 70 and 0 give 130 / 2 = 65.
            if (assessGrade > 0)
                assessCount += 1;
            c.moveToNext();
        }

        double assessAvg = 0;
        // With no graded assessments the average stays 0 and shows "0.0".
        if (assessCount != 0)
            assessAvg = yearAssess / assessCount;
        String averageMark = assessAvg+"";

        if (averageMark.length() > 4)
            averageMark = averageMark.substring(0,5);

        avgMark.setText(averageMark);

        c.close();

        // Must run before db.close, since it queries the same open database.
        setListView(db);

        db.close();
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

    private void setListView(SQLiteDatabase db){
        final ListView lv = (ListView) findViewById(R.id.moduleList);
        List<String> yearList = new ArrayList<>();

        //Cursor for modules
        Cursor c=db.rawQuery("SELECT * FROM Module WHERE year ='" + yearAsNum + "'", null);
        c.moveToFirst();

        while(!c.isAfterLast()) {
            double moduleGrade = c.getDouble(c.getColumnIndex("grade"));
            // Each row reads "name - grade%", and both click handlers rebuild the name from this
            // text, so this format and their parsing must change together.
            String listText = c.getString(c.getColumnIndex("name")) + " - " + moduleGrade + "%";
            yearList.add(listText);
            c.moveToNext();
        }

        c.close();

        // A new adapter is made on every resume, so the list shows the rows as they are now.
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.year_modules_layout, yearList);

        //Clicking a module launches the module page
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String modName = ((TextView) view).getText().toString();
                // Takes the text before the last hyphen, less the space before it. For "Maths -
                // 72.5%" the last hyphen is at 6, so substring(0, 5) gives "Maths". A hyphen
                // inside a name survives because only the last one is used.
                modName = modName.substring(0, modName.lastIndexOf("-") - 1);
                moduleName = modName;
                Intent intent = new Intent(getApplicationContext(), AddModuleActivity.class);
                startActivity(intent);
            }
        });

        //Long click for deleting modules
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //Get the name of the module selected
                String modName = ((TextView) view).getText().toString();
                modName = modName.substring(0, modName.lastIndexOf("-") - 1);
                moduleName = modName;

                // moduleName is set just before this, so it names the module the dialog acts on.
                DialogFragment delDia = new DeleteDialog();                     //This shows up the dialog
                delDia.show(getFragmentManager(), "tag");

                // Returning true consumes the long press, so the ordinary click handler does not
                // also open the module.
                return true;
            }
        });

        //Link adapter and the listview
        lv.setAdapter(arrayAdapter);
    }
}
