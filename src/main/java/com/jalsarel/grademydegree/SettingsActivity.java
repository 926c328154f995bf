/*
 * Lists two settings entries and opens the matching screen when one is tapped: Degree Settings or
 * Degree Grading Information.
 */
package com.jalsarel.grademydegree;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

//class and resource file for the settings activity that controls access to the setting sub activities

public class SettingsActivity extends ActionBarActivity {

    /**
     * Set to "settings" only when the Degree Settings row is tapped, just before that screen
     * starts; the grading row leaves it unchanged.
     */
    public static String arrived = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ListView lv = (ListView)findViewById(R.id.settingsList);

        List<String> yearList = new ArrayList<String>();
        yearList.add("Degree Settings");
        yearList.add("Degree Grading Information");


        // Both image views get the same vectored_ drawable.
        ImageView img = (ImageView)findViewById(R.id.imageView);
        img.setImageResource(R.drawable.vectored_);
        ImageView img2 = (ImageView)findViewById(R.id.imageView2);
        img2.setImageResource(R.drawable.vectored_);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.year_modules_layout, yearList);
        lv.setAdapter(arrayAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions follow the order of yearList above, so reordering the list means
                // reordering the cases.
                switch (position) {
                    case 0:
                        arrived = "settings";
                        startActivity(new Intent(getApplicationContext(), DegreeSettingsActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getApplicationContext(), DegreeGradingActivity.class));
                        break;
                }
            }
        });
    }
}
