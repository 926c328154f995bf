/*
 * Runs each job a user can do through its real screens under Robolectric, then checks both the
 * screen text and the stored rows. AppHarness seeds database rows, opens an activity, follows the
 * intent it starts into the next screen and taps views. After saving, editing or deleting a module
 * a test calls runTasks, because the save and the recount it triggers run as AsyncTasks. Expected
 * figures are traced from the seeded marks, credits and year worths.
 */
package com.jalsarel.grademydegree;

import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//One test for each job that the app offers, started where a user starts it.
public class JobsTest extends AppHarness {

    @Test
    public void firstStartOpensDegreeSettingsThenTheMainScreen() {
        // Without setUpDegree the Degree row keeps first at 1, so the main screen finishes at once
        // and starts degree settings.
        MainDegreeActivity main = open(MainDegreeActivity.class);
        assertTrue(main.isFinishing());
        DegreeSettingsActivity settings = next(main, DegreeSettingsActivity.class);
        click(settings, R.id.finished_button);
        // Finish clears first to 0, which is what keeps the main screen open on the launch tried
        // below.
        assertEquals(0, value("SELECT first FROM Degree WHERE _id=?", 1), 0);
        next(settings, MainDegreeActivity.class);

        main = open(MainDegreeActivity.class);
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mainScreenShowsDegreeMarkAverageAndYearsLeft() {
        setUpDegree(60);
        sql("UPDATE Degree SET grade=?, average=? WHERE _id=?", 67.3333333, 65, 1);
        MainDegreeActivity main = open(MainDegreeActivity.class);
        // The degree grade is cut to two decimals, so 67.3333333 shows as 67.33, while the average
        // prints as a plain double, 65 as 65.0.
        assertEquals("67.33", text(main, R.id.targetVal));
        assertEquals("65.0", text(main, R.id.currentAvgVal));
        // Year 4 is missing because the starting data marks it deleted, as RulesTest checks.
        assertEquals(Arrays.asList("First Year", "Second Year", "Third Year"), items(main, R.id.yearsLV));
    }

    @Test
    public void degreeMarkOpensTheGradingBands() {
        setUpDegree(60);
        MainDegreeActivity main = open(MainDegreeActivity.class);
        click(main, R.id.targetTxt);
        DegreeGradingActivity grading = next(main, DegreeGradingActivity.class);
        assertEquals(Arrays.asList("\u226569.5% - First Class", "\u226559.5% - Upper Second Class",
                "\u226549.5% - Lower Second Class", "\u226539.5% - Third Class", "<39.5% - Fail"),
                items(grading, R.id.gradesList));
    }

    @Test
    public void computeShowsTheMarkNeededForTheDegree() {
        setUpDegree(60);
        sql("UPDATE Degree SET required=? WHERE _id=?", 58.3333333, 1);
        MainDegreeActivity main = open(MainDegreeActivity.class);
        click(main, R.id.computeB);
        // The stored required value is cut to two decimals and the target printed as a double, so
        // 58.3333333 and 60 read as 58.33 and 60.0.
        assertEquals("You need at least 58.33% in all remaining credits to acheive your target of 60.0", dialogMessage());
    }

    @Test
    public void settingsMenuLeadsToBothSettingsScreens() {
        setUpDegree(60);
        MainDegreeActivity main = open(MainDegreeActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        assertEquals(Arrays.asList("Degree Settings", "Degree Grading Information"), items(settings, R.id.settingsList));
        // SettingsActivity stays open after a tap, so both items are tapped on the same instance
        // and next takes the started intents in order.
        clickItem(settings, R.id.settingsList, 1);
        next(settings, DegreeGradingActivity.class);
        clickItem(settings, R.id.settingsList, 0);
        next(settings, DegreeSettingsActivity.class);
        // Coming through Settings sets arrived, which RulesTest shows makes Finish close degree
        // settings instead of opening the main screen.
        assertEquals("settings", SettingsActivity.arrived);
    }

    @Test
    public void degreeSettingsOpensYearsAndFinishSavesTheDegree() {
        sql("UPDATE Year SET target=? WHERE name=?", 70, 3);
        DegreeSettingsActivity settings = open(DegreeSettingsActivity.class);
        assertEquals(Arrays.asList("First Year", "Second Year", "Third Year", "Fourth Year"), items(settings, R.id.listView));
        clickItem(settings, R.id.listView, 2);
        YearSettingsActivity year = next(settings, YearSettingsActivity.class);
        // Year 3 starts worth 66.67, which makes 100 together with year 2's 33.33.
        assertEquals("66.67", text(year, R.id.worthDecimal));

        click(settings, R.id.finished_button);
        // Years 2 and 3 count, with targets 60 and 70; year 2 is the current one.
        assertEquals(65, value("SELECT target FROM Degree WHERE _id=?", 1), 0);
        // The degree target of 65 is the plain mean of the counted targets, (60 + 70) / 2, not the
        // worth-weighted 66.67. With no marks stored and every credit left, required equals it.
        assertEquals(2, value("SELECT currentYear FROM Degree WHERE _id=?", 1), 0);
        assertEquals(65, value("SELECT required FROM Degree WHERE _id=?", 1), 0);
        assertEquals(0, value("SELECT first FROM Degree WHERE _id=?", 1), 0);
        assertTrue(settings.isFinishing());
        next(settings, MainDegreeActivity.class);
    }

    @Test
    public void yearSettingsLoadsTheYearAndDoneSavesIt() {
        DegreeSettingsActivity settings = open(DegreeSettingsActivity.class);
        clickItem(settings, R.id.listView, 1);
        YearSettingsActivity year = next(settings, YearSettingsActivity.class);
        NumberPicker credits = (NumberPicker) year.findViewById(R.id.npCredits);
        NumberPicker target = (NumberPicker) year.findViewById(R.id.npTarget);
        Switch current = (Switch) year.findViewById(R.id.switch1);
        assertEquals("120", credits.getDisplayedValues()[credits.getValue()]);
        assertEquals("60", target.getDisplayedValues()[target.getValue()]);
        assertEquals("33.33", text(year, R.id.worthDecimal));
        assertTrue(current.isChecked());

        // Plain setValue is enough here because Done reads the pickers' current values. Credits
        // index 20 saves 100 credits and target index 30 saves a target of 70.
        credits.setValue(20);
        target.setValue(30);
        ((EditText) year.findViewById(R.id.worthDecimal)).setText("50");
        current.setChecked(false);
        click(year, R.id.done_button);
        assertEquals(100, value("SELECT credit FROM Year WHERE _id=?", 2), 0);
        assertEquals(70, value("SELECT target FROM Year WHERE _id=?", 2), 0);
        assertEquals(50, value("SELECT worth FROM Year WHERE _id=?", 2), 0);
        assertEquals(1, value("SELECT count FROM Year WHERE _id=?", 2), 0);
        assertEquals(0, value("SELECT current FROM Year WHERE _id=?", 2), 0);
        assertTrue(year.isFinishing());
    }

    @Test
    public void yearScreenShowsItsModulesAndFigures() {
        setUpDegree(60);
        addModule(2, "Maths", 20, 65, 20);
        addAssessment(2, "Maths", 50, 70);
        addAssessment(2, "Maths", 30, 60);
        addAssessment(2, "Maths", 20, 0);
        sql("UPDATE Year SET grade=? WHERE name=?", 10.8333333, 2);
        YearModulesActivity year = openYear(1);
        assertEquals("Second Year", text(year, R.id.pageTitle));
        // The year grade 10.8333333 is Maths' 65 weighted by its 20 of the year's 120 credits, cut
        // to two decimals.
        assertEquals("10.83", text(year, R.id.val1));
        assertEquals("65.0", text(year, R.id.val2));
        // val3 is the credits still free: 120 less Maths' 20.
        assertEquals("100", text(year, R.id.val3));
        assertEquals(Collections.singletonList("Maths - 65.0%"), items(year, R.id.moduleList));
        click(year, R.id.yModCancel);
        assertTrue(year.isFinishing());
    }

    @Test
    public void yearScreenShowsTheMarkNeededForTheYear() {
        setUpDegree(60);
        addModule(2, "Maths", 60, 75, 60);
        sql("UPDATE Year SET grade=? WHERE name=?", 45, 2);
        YearModulesActivity year = openYear(1);
        click(year, R.id.workOutReq);
        // Target 60, year grade 45 and 60 of 120 credits left give (60 − 45) × 120 / 60 = 30.
        assertEquals("You need at least 30.0% in all remaining credits to achieve your target of 60.0", dialogMessage());
    }

    @Test
    public void addingAModuleSavesItAndRecomputesTheMarks() throws Exception {
        setUpDegree(60);
        YearModulesActivity year = openYear(1);
        click(year, R.id.addMod);
        AddModuleActivity add = next(year, AddModuleActivity.class);
        ((EditText) add.findViewById(R.id.moduleName)).setText("Maths");
        ((NumberPicker) add.findViewById(R.id.numCredits)).setValue(4);
        // Credits index 4 is saved as 20 credits. The row pickers go through turn so their
        // listeners store each worth and mark.
        ListView rows = (ListView) add.findViewById(R.id.assessmentList);
        for (int i = 0; i < 2; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            turn((NumberPicker) row.findViewById(R.id.modPercentPicker), 50);
            turn((NumberPicker) row.findViewById(R.id.modMarkPicker), 70 - 10 * i);
        }
        click(add, R.id.done_addMod);
        assertTrue(add.isFinishing());
        runTasks();

        // Worths of 50 and 50 with marks 70 and 60 give 35 + 30 = 65. The full 100% is marked, so
        // credsUsed is all 20 credits.
        assertEquals(65, value("SELECT grade FROM Module WHERE name=? AND year=?", "Maths", 2), 1e-9);
        assertEquals(20, value("SELECT credits FROM Module WHERE name=?", "Maths"), 0);
        assertEquals(20, value("SELECT credsUsed FROM Module WHERE name=?", "Maths"), 1e-9);
        assertEquals(10, value("SELECT COUNT(*) FROM Assessment WHERE module=? AND year=?", "Maths", 2), 0);
        assertEquals(10.8333333, value("SELECT grade FROM Year WHERE name=?", 2), 1e-6);
        // The year grade 65 × 20 / 120 = 10.8333, times year 2's worth of 0.3333, gives 3.61075.
        assertEquals(3.61075, value("SELECT grade FROM Degree WHERE _id=?", 1), 1e-6);
        assertEquals(65, value("SELECT average FROM Degree WHERE _id=?", 1), 1e-9);
        // Still open are 100/120 of year 2's 33.33 worth, which is 27.775, plus all 66.67 of year
        // 3, 94.445 in all. That gives (60 − 3.61075) / 0.94445 ≈ 59.7059.
        assertEquals(59.7059135, value("SELECT required FROM Degree WHERE _id=?", 1), 1e-6);
    }

    @Test
    public void editingAModuleUpdatesItInPlace() throws Exception {
        setUpDegree(60);
        addModule(2, "Maths", 20, 65, 20);
        addAssessment(2, "Maths", 50, 70);
        addAssessment(2, "Maths", 50, 60);
        YearModulesActivity year = openYear(1);
        clickItem(year, R.id.moduleList, 0);
        AddModuleActivity edit = next(year, AddModuleActivity.class);
        assertEquals("Maths", text(edit, R.id.moduleName));
        assertEquals(4, ((NumberPicker) edit.findViewById(R.id.numCredits)).getValue());

        ((EditText) edit.findViewById(R.id.moduleName)).setText("Stats");
        ListView rows = (ListView) edit.findViewById(R.id.assessmentList);
        // Row 1's mark goes from 60 to 80, so the grade becomes 35 + 40 = 75 and the year grade 75
        // × 20 / 120 = 12.5.
        turn((NumberPicker) rows.getAdapter().getView(1, null, rows).findViewById(R.id.modMarkPicker), 80);
        click(edit, R.id.done_addMod);
        runTasks();

        // The rename moves the module and its ten assessment rows to Stats, leaving nothing under
        // Maths.
        assertEquals(0, value("SELECT COUNT(*) FROM Module WHERE name=?", "Maths"), 0);
        assertEquals(1, value("SELECT COUNT(*) FROM Module WHERE name=? AND year=?", "Stats", 2), 0);
        assertEquals(75, value("SELECT grade FROM Module WHERE name=?", "Stats"), 1e-9);
        assertEquals(0, value("SELECT COUNT(*) FROM Assessment WHERE module=?", "Maths"), 0);
        assertEquals(10, value("SELECT COUNT(*) FROM Assessment WHERE module=?", "Stats"), 0);
        assertEquals(12.5, value("SELECT grade FROM Year WHERE name=?", 2), 1e-9);
    }

    @Test
    public void deletingAModuleRemovesItFromTheYearScreen() throws Exception {
        setUpDegree(60);
        addModule(2, "Maths", 20, 65, 20);
        addAssessment(2, "Maths", 100, 65);
        addModule(2, "Physics", 40, 50, 40);
        // 27.5 is both modules weighted by credits: (65 × 20 + 50 × 40) / 120.
        sql("UPDATE Year SET grade=? WHERE name=?", 27.5, 2);
        MainDegreeActivity main = open(MainDegreeActivity.class);
        clickItem(main, R.id.yearsLV, 1);
        ActivityController<YearModulesActivity> year =
                Robolectric.buildActivity(YearModulesActivity.class, shadowOf(main).getNextStartedActivity()).setup();

        ListView lv = (ListView) year.get().findViewById(R.id.moduleList);
        AdapterView.OnItemLongClickListener longClick = lv.getOnItemLongClickListener();
        // The long press is consumed and opens the delete dialog for the pressed module.
        assertTrue(longClick.onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0));
        assertEquals("Delete Maths and all its assessments?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // runTasks goes round three times, which covers DeleteModuleTask, the UpdateYearDegTask
        // its onPostExecute starts, and the recreate after that.
        runTasks();

        assertEquals(0, value("SELECT COUNT(*) FROM Module WHERE name=?", "Maths"), 0);
        assertEquals(0, value("SELECT COUNT(*) FROM Assessment WHERE module=?", "Maths"), 0);
        assertEquals(Collections.singletonList("Physics - 50.0%"), items(year.get(), R.id.moduleList));
        // Physics alone gives 50 × 40 / 120 = 16.666…, cut to 16.66 rather than rounded; 120 − 40
        // leaves 80 credits free.
        assertEquals("16.66", text(year.get(), R.id.val1));
        assertEquals("80", text(year.get(), R.id.val3));
    }

    @Test
    public void moduleCalculatorComputesAndKeepsItsRows() throws Exception {
        setUpDegree(60);
        sql("UPDATE tempAssessment SET worth=?, grade=? WHERE _id=?", 40, 70, 1);
        sql("UPDATE tempAssessment SET worth=?, grade=? WHERE _id=?", 60, 50, 2);
        MainDegreeActivity main = open(MainDegreeActivity.class);
        click(main, R.id.calcB);
        ModuleCalcActivity calc = next(main, ModuleCalcActivity.class);
        ListView rows = (ListView) calc.findViewById(R.id.moduleCalcList);
        // The rows are worth 40 and 60 with marks 70 and 50; turning row 0 to 80 makes 32 + 30 =
        // 62.
        turn((NumberPicker) rows.getAdapter().getView(0, null, rows).findViewById(R.id.markPicker), 80);
        click(calc, R.id.button3);
        assertEquals("62.0", text(calc, R.id.finalGrade));

        calc.onBackPressed();
        // runTasks lets the rows stored on Back finish saving. The fresh screen shows 62.0 before
        // any button is pressed, so it works the grade out from the stored rows when it opens.
        runTasks();
        calc = open(ModuleCalcActivity.class);
        assertEquals("62.0", text(calc, R.id.finalGrade));
        assertEquals(80, value("SELECT grade FROM tempAssessment WHERE _id=?", 1), 0);
    }
}
