package com.jalsarel.grademydegree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalsarel.grademydegree.data.DegreeDBHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//Shared steps for the tests: a fresh app, its database, its screens and its background tasks.
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected Context context;

    @Before
    public void freshProcess() {
        context = RuntimeEnvironment.getApplication();
        // The app keeps its hand-overs in static fields: start each test as a new process would.
        MainDegreeActivity.arrivedFrom = "";
        SettingsActivity.arrived = "";
        DegreeSettingsActivity.cameFrom = "";
        YearModulesActivity.yearAsNum = 0;
        YearModulesActivity.moduleName = "";
        YearModulesActivity.fCredits = "0";
        ModuleCalcActivity.reset = false;
    }

    protected void sql(String sql, Object... args) {
        SQLiteDatabase db = new DegreeDBHelper(context).getWritableDatabase();
        db.execSQL(sql, args);
        db.close();
    }

    //First column of the first row.
    protected double value(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        SQLiteDatabase db = new DegreeDBHelper(context).getReadableDatabase();
        Cursor c = db.rawQuery(sql, values);
        c.moveToFirst();
        double v = c.getDouble(0);
        c.close();
        db.close();
        return v;
    }

    //A degree that has been set up, so the launcher stays on the main screen.
    protected void setUpDegree(int target) {
        sql("UPDATE Degree SET first=?, target=?, required=? WHERE _id=?", 0, target, target, 1);
    }

    protected void addModule(int year, String name, int credits, double grade, double credsUsed) {
        sql("INSERT INTO Module (name, year, grade, credsUsed, credits) VALUES (?,?,?,?,?)", name, year, grade, credsUsed, credits);
    }

    protected void addAssessment(int year, String module, double worth, int grade) {
        sql("INSERT INTO Assessment (worth, module, grade, year) VALUES (?,?,?,?)", worth, module, grade, year);
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    //Opens the activity that 'from' started, as Android would.
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    //The main screen, then a tap on the year at that list position.
    protected YearModulesActivity openYear(int position) {
        MainDegreeActivity main = open(MainDegreeActivity.class);
        clickItem(main, R.id.yearsLV, position);
        return next(main, YearModulesActivity.class);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected void clickItem(Activity activity, int listId, int position) {
        ListView lv = (ListView) activity.findViewById(listId);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected List<String> items(Activity activity, int listId) {
        ListView lv = (ListView) activity.findViewById(listId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            items.add(lv.getAdapter().getItem(i).toString());
        }
        return items;
    }

    //Turns a picker as a user would, so its listener hears of it.
    protected void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        ((ShadowNumberPicker) Shadow.extract(picker)).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    //Lets the app's AsyncTasks, and those they start in turn, finish and report back.
    protected void runTasks() throws Exception {
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> marker = new FutureTask<>(new Runnable() {
                public void run() {
                }
            }, null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(10, TimeUnit.SECONDS);
            shadowOf(getMainLooper()).idle();
        }
    }

    protected String dialogMessage() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
