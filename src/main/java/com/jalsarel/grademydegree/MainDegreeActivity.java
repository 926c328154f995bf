/*
 * Shows the degree home screen: the stored target grade and current average from the Degree table,
 * and a list of the years not marked deleted in the Year table. onCreate wires the buttons and, on
 * a first run, hands off to DegreeSettingsActivity. onResume re-reads the database each time the
 * screen comes back, so edits made in other screens show up. Tapping a year stores its label in
 * arrivedFrom and opens YearModulesActivity, while the compute button shows RequiredDegreeDialog
 * over this screen.
 */
package com.jalsarel.grademydegree;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsarel.grademydegree.data.DegreeDBHelper;

import java.util.ArrayList;
import java.util.List;

public class MainDegreeActivity extends AppCompatActivity {


    /**
     * Label of the last tapped year row, such as "Second Year", set just before
     * YearModulesActivity starts; it is static, so it outlives this instance.
     */
    public static String arrivedFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_degree);

        TextView tv = (TextView)findViewById(R.id.targetTxt);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), DegreeGradingActivity.class));
            }
        });
        findViewById(R.id.computeB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialog = new RequiredDegreeDialog();
                dialog.show(getFragmentManager(), "tag");
            }
        });
        findViewById(R.id.calcB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ModuleCalcActivity.class));
            }
        });

        //On the first start the degree is set up first; DegreeSettingsActivity comes back here when finished.
        SQLiteDatabase db = new DegreeDBHelper(this).getReadableDatabase();
        // Only the row with _id 1 is checked; if it is missing, moveToFirst is false and the main
        // screen stays.
        Cursor c = db.rawQuery("SELECT * FROM Degree WHERE _id==?", new String[]{"1"});
        if (c.moveToFirst() && c.getInt(c.getColumnIndex("first")) == 1) {
            startActivity(new Intent(this, DegreeSettingsActivity.class));
            // finish() drops this instance rather than leaving it under the settings screen; the
            // method still runs to its end, so the cursor and database below are closed.
            finish();
        }
        c.close();
        db.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView markVal =(TextView)findViewById(R.id.targetVal);
        TextView currentAvgVal = (TextView)findViewById(R.id.currentAvgVal);
        DegreeDBHelper helper = new DegreeDBHelper(MainDegreeActivity.this);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM Degree", null);
        // The result of moveToFirst is not checked, so the Degree table is expected to hold a row
        // here.
        c.moveToFirst();
        double grade = c.getDouble(c.getColumnIndex("grade"));
        double currentAvg = c.getDouble(c.getColumnIndex("average"));
        String toteGrade = ""+grade;
        // Doubles are shown truncated, not rounded, to five characters: 72.3456 becomes "72.34"
        // and 100.0 stays "100.0"; shorter strings such as "65.0" pass unchanged.
        if(toteGrade.length()>4){
            toteGrade = toteGrade.substring(0,5);
        }
        markVal.setText(toteGrade);
        String avgStr = ""+currentAvg;
        if(avgStr.length()>4){
            avgStr = avgStr.substring(0,5);
        }
        currentAvgVal.setText(avgStr);

        c.close();


        // One slot per Year row in table order; slot 0 feeds "First Year" in populate, and so on
        // up to four rows.
        int[] yearsDeleted=new int[4];
        int counter=0;
        int current = 0;

        c = db.rawQuery("SELECT * FROM Year", null);
        c.moveToFirst();
        while(!c.isAfterLast()){
            yearsDeleted[counter] = c.getInt(c.getColumnIndex("deleted"));
            if (c.getInt(c.getColumnIndex("current")) == 1){
                // current is the 1-based position of the row flagged current, e.g. the third row
                // gives 3; it stays 0 when no row is flagged.
                current = counter + 1;
            }
            c.moveToNext();
            counter++;
        }
        db.close();
        c.close();

        ListView lv = (ListView)findViewById(R.id.yearsLV);

        populate(lv, yearsDeleted, current);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_degree, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings item opens SettingsActivity, and the item is still passed to the
        // superclass, whose result is returned.
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A year is listed only when its deleted flag is 0, and the fixed first-to-fourth order is
     * kept.
     */
    private void populate(ListView lv, int[] yearsDeleted, int currentYear){
        List<String> yearList = new ArrayList<String>();
        if (yearsDeleted[0] == 0) {
            yearList.add("First Year");
        }
        if (yearsDeleted[1] == 0) {
            yearList.add("Second Year");
        }
        if (yearsDeleted[2] == 0) {
            yearList.add("Third Year");
        }
        if (yearsDeleted[3] == 0) {
            yearList.add("Fourth Year");
        }
        // When at least one of the four years is hidden, the image view gets the vectored_
        // drawable in place of its layout default.
        if(yearList.size()<4){
            ImageView img = (ImageView)findViewById(R.id.imageView);
            img.setImageResource(R.drawable.vectored_);
        }


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.degree_settings_layout, yearList);
        lv.setAdapter(arrayAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions shift when a year is hidden: with the first year deleted, position 0
                // is "Second Year". Each case therefore stores the row's own text in arrivedFrom
                // rather than deriving the year from the position; all four cases do the same
                // thing.
                switch (position) {
                    case 0:
                        arrivedFrom = ""+((TextView)view).getText();
                        startActivity(new Intent(getApplicationContext(), YearModulesActivity.class));
                        break;
                    case 1:
                        arrivedFrom = ""+((TextView)view).getText();
                        startActivity(new Intent(getApplicationContext(), YearModulesActivity.class));
                        break;
                    case 2:
                        arrivedFrom = ""+((TextView)view).getText();
                        startActivity(new Intent(getApplicationContext(), YearModulesActivity.class));
                        break;
                    case 3:
                        arrivedFrom = ""+((TextView)view).getText();
                        startActivity(new Intent(getApplicationContext(), YearModulesActivity.class));
                        break;

                }
            }
        });
    }
}
