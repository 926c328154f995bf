/*
 * Shows an image and a fixed list of the five degree classification bands, each given as a lower
 * bound on the overall percentage.
 */
package com.jalsarel.grademydegree;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DegreeGradingActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_degree_grading);

        ImageView iv = (ImageView)findViewById(R.id.imageView);
        iv.setImageResource(R.drawable.vectored_);

        ListView lv = (ListView)findViewById(R.id.gradesList);
        List<String> explainList = new ArrayList<>();
        // Bands start half a point below round figures, so 69.5% counts as First Class; anything
        // under 39.5% falls through to Fail.
        explainList.add("\u226569.5% - First Class");
        explainList.add("\u226559.5% - Upper Second Class");
        explainList.add("\u226549.5% - Lower Second Class");
        explainList.add("\u226539.5% - Third Class");
        explainList.add("<39.5% - Fail");

        // Rows use R.layout.howto_layout, in list order from highest band to Fail.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.howto_layout, explainList);
        lv.setAdapter(arrayAdapter);
    }
}
