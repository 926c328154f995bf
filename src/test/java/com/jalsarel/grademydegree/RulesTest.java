/*
 * Checks the rules the jobs rest on. These cover input that a screen refuses with a toast while
 * the database stays unchanged, and Finish on degree settings acting by where it was opened from.
 * They also cover deleting and restoring years, which years and marks the recount uses, the
 * wording of the mark-needed dialogs, and the module calculator's warnings and reset. Some tests
 * set hand-over fields such as DegreeSettingsActivity.cameFrom or YearModulesActivity.yearAsNum
 * themselves, to reach a screen or task directly.
 */
package com.jalsarel.grademydegree;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalsarel.grademydegree.tasks.UpdateYearDegTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//The checks, branches and sums that the jobs rest on.
public class RulesTest extends AppHarness {

    @Test
    public void degreeSettingsFinishNeedsWorthsOf100AndOneCurrentYear() {
        DegreeSettingsActivity settings = open(DegreeSettingsActivity.class);
        // With year 2 at 33.33, setting year 3 to 60 brings the counted worths to 93.33.
        sql("UPDATE Year SET worth=? WHERE name=?", 60, 3);
        click(settings, R.id.finished_button);
        assertEquals("The total weight of all years must be 100.", ShadowToast.getTextOfLatestToast());

        // At 66.67 the worths make 100 again, but year 3 becomes a second current year beside year
        // 2.
        sql("UPDATE Year SET worth=?, current=? WHERE name=?", 66.67, 1, 3);
        click(settings, R.id.finished_button);
        assertEquals("You must have exactly one current year.", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // Neither refusal saved anything: first is still 1.
        assertEquals(1, value("SELECT first FROM Degree WHERE _id=?", 1), 0);

        // Reached from Settings, Finish just closes the screen.
        sql("UPDATE Year SET current=? WHERE name=?", 0, 3);
        SettingsActivity from = open(SettingsActivity.class);
        clickItem(from, R.id.settingsList, 0);
        settings = next(from, DegreeSettingsActivity.class);
        click(settings, R.id.finished_button);
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // Finish clears arrived to the empty string once it has chosen to just close the screen.
        assertEquals("", SettingsActivity.arrived);
    }

    @Test
    public void yearSettingsRefusesAnEmptyWorthAWorthOver100AndNoCredits() {
        // cameFrom holds the year's id as text, so "2" opens the settings of the year row with _id
        // 2.
        DegreeSettingsActivity.cameFrom = "2";
        YearSettingsActivity year = open(YearSettingsActivity.class);
        ((EditText) year.findViewById(R.id.worthDecimal)).setText("");
        click(year, R.id.done_button);
        assertEquals("Enter how much the year is worth", ShadowToast.getTextOfLatestToast());

        ((EditText) year.findViewById(R.id.worthDecimal)).setText("150");
        click(year, R.id.done_button);
        assertEquals("The year can't count for more than 100%", ShadowToast.getTextOfLatestToast());

        ((EditText) year.findViewById(R.id.worthDecimal)).setText("40");
        ((NumberPicker) year.findViewById(R.id.npCredits)).setValue(0);
        // Credits index 0 means no credits at all.
        click(year, R.id.done_button);
        assertEquals("A year needs more than 0 credits. Even if you have deleted it.", ShadowToast.getTextOfLatestToast());
        assertFalse(year.isFinishing());
        // None of the three refusals wrote anything: year 2's worth is still its starting 33.33.
        assertEquals(33.33, value("SELECT worth FROM Year WHERE _id=?", 2), 1e-9);
    }

    @Test
    public void yearSettingsDeletesAndRestoresAYear() {
        DegreeSettingsActivity.cameFrom = "2";
        click(open(YearSettingsActivity.class), R.id.delete_button);
        // Deleting only flags the year; its row stays in the table.
        assertEquals(1, value("SELECT deleted FROM Year WHERE _id=?", 2), 0);

        DegreeSettingsActivity.cameFrom = "4";
        YearSettingsActivity year = open(YearSettingsActivity.class);
        // Year 4 starts deleted, so its button offers to restore it, and the same button clears
        // the flag.
        assertEquals("Restore this Year", ((Button) year.findViewById(R.id.delete_button)).getText().toString());
        click(year, R.id.delete_button);
        assertEquals(0, value("SELECT deleted FROM Year WHERE _id=?", 4), 0);
    }

    @Test
    public void mainScreenListsOnlyYearsNotDeletedAndOpensTheOneTapped() {
        setUpDegree(60);
        sql("UPDATE Year SET deleted=? WHERE name=?", 1, 2);
        MainDegreeActivity main = open(MainDegreeActivity.class);
        assertEquals(Arrays.asList("First Year", "Third Year"), items(main, R.id.yearsLV));
        // List positions skip deleted years, so position 1 is now year 3, and yearAsNum is set
        // from the year tapped rather than from the position.
        clickItem(main, R.id.yearsLV, 1);
        YearModulesActivity year = next(main, YearModulesActivity.class);
        assertEquals("Third Year", text(year, R.id.pageTitle));
        assertEquals(3, YearModulesActivity.yearAsNum);
    }

    @Test
    public void yearScreenTakesEveryModulesCreditsOffTheYear() {
        for (int i = 1; i <= 14; i++) {
            addModule(2, "M" + i, 5, 50, 5);
        }
        YearModulesActivity year = openYear(1);
        // Fourteen modules of 5 credits take 70 of the year's 120, leaving 50, and all fourteen
        // are listed.
        assertEquals("50", text(year, R.id.val3));
        assertEquals(14, items(year, R.id.moduleList).size());
    }

    @Test
    public void addModuleChecksNameCreditsDuplicatesAndWorths() {
        setUpDegree(60);
        addModule(2, "Maths", 100, 50, 100);
        YearModulesActivity year = openYear(1);
        click(year, R.id.addMod);
        AddModuleActivity add = next(year, AddModuleActivity.class);
        EditText name = (EditText) add.findViewById(R.id.moduleName);
        NumberPicker credits = (NumberPicker) add.findViewById(R.id.numCredits);

        name.setText("Advanced Maths");
        click(add, R.id.done_addMod);
        // Advanced Maths has 14 characters, two over the limit.
        assertEquals("The name has to be 12 characters or less.", ShadowToast.getTextOfLatestToast());

        name.setText("Stats");
        credits.setValue(5);
        click(add, R.id.done_addMod);
        // Maths already takes 100 of the year's 120 credits, so index 5, one step above the 20
        // credits of index 4, asks for too many.
        assertEquals("You have given this module more credits than there are left", ShadowToast.getTextOfLatestToast());

        name.setText("Maths");
        credits.setValue(4);
        click(add, R.id.done_addMod);
        // Index 4's 20 credits fit, so the repeated name is the only check left to fail.
        assertEquals("Two Modules in a year can't have the same name", ShadowToast.getTextOfLatestToast());

        name.setText("Stats");
        ListView rows = (ListView) add.findViewById(R.id.assessmentList);
        turn((NumberPicker) rows.getAdapter().getView(0, null, rows).findViewById(R.id.modPercentPicker), 60);
        turn((NumberPicker) rows.getAdapter().getView(1, null, rows).findViewById(R.id.modPercentPicker), 60);
        click(add, R.id.done_addMod);
        // Two rows at 60% make 120%.
        assertEquals("Amount the assessments are worth exceeds 100%", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Only the seeded Maths row exists, so none of the four attempts saved a module.
        assertEquals(1, value("SELECT COUNT(*) FROM Module"), 0);
    }

    @Test
    public void editingLoadsTheModuleOfThisYearAndItsWorthsHundredths() throws Exception {
        setUpDegree(60);
        addModule(2, "Project", 20, 0, 0);
        addModule(3, "Project", 40, 0, 0);
        addAssessment(3, "Project", 33.33, 0);
        addAssessment(3, "Project", 66.67, 0);
        YearModulesActivity year = openYear(2);
        // Both year 2 and year 3 have a Project. Position 2 opens year 3, whose 40 credits are
        // loaded rather than year 2's 20.
        clickItem(year, R.id.moduleList, 0);
        AddModuleActivity edit = next(year, AddModuleActivity.class);
        NumberPicker credits = (NumberPicker) edit.findViewById(R.id.numCredits);
        assertEquals("40", credits.getDisplayedValues()[credits.getValue()]);
        ListView rows = (ListView) edit.findViewById(R.id.assessmentList);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(33, ((NumberPicker) row.findViewById(R.id.modPercentPicker)).getValue());
        NumberPicker hundredths = (NumberPicker) row.findViewById(R.id.worthDecimalBit);
        // A worth of 33.33 is split into the whole 33 and a hundredths picker showing 33.
        assertEquals("33", hundredths.getDisplayedValues()[hundredths.getValue()]);

        click(edit, R.id.done_addMod);
        runTasks();
        // Saving with no changes writes year 3's Project back with its 40 credits.
        assertEquals(40, value("SELECT credits FROM Module WHERE name=? AND year=?", "Project", 3), 0);
    }

    @Test
    public void recountUsesCountedYearsAndMarkedAssessmentsOnly() throws Exception {
        setUpDegree(60);
        addModule(2, "A", 60, 70, 60);
        addAssessment(2, "A", 100, 70);
        addAssessment(2, "A", 0, 0);
        addAssessment(1, "B", 100, 90);
        // No screen has set yearAsNum, so the test picks year 2 itself before running the task.
        YearModulesActivity.yearAsNum = 2;
        new UpdateYearDegTask(context).execute();
        runTasks();
        // The year grade is 70 × 60 / 120 = 35.
        assertEquals(35, value("SELECT grade FROM Year WHERE name=?", 2), 1e-9);
        // 35 × 0.3333 = 11.6655; year 1's assessment of 90 adds nothing, since year 1 does not
        // count.
        assertEquals(11.6655, value("SELECT grade FROM Degree WHERE _id=?", 1), 1e-9);
        // The average, 70, also leaves out year 1's 90.
        assertEquals(70, value("SELECT average FROM Degree WHERE _id=?", 1), 1e-9);
        // Still open are 60/120 of year 2's 33.33, which is 16.665, plus year 3's 66.67, 83.335 in
        // all. That gives (60 − 11.6655) / 0.83335 ≈ 58.00024.
        assertEquals(58.00024, value("SELECT required FROM Degree WHERE _id=?", 1), 1e-5);
    }

    @Test
    public void requiredMarkIsZeroOnceMetAndTheTargetWhenItCannotBeWorkedOut() throws Exception {
        setUpDegree(60);
        addModule(2, "A", 120, 100, 120);
        sql("UPDATE Year SET grade=? WHERE name=?", 100, 3);
        YearModulesActivity.yearAsNum = 2;
        new UpdateYearDegTask(context).execute();
        runTasks();
        // Year 2 at 100 and year 3 at 100 put the degree grade at 100, above the target, so
        // required is 0.
        assertEquals(0, value("SELECT required FROM Degree WHERE _id=?", 1), 0);

        sql("UPDATE Year SET credit=?, grade=? WHERE name=?", 0, 0, 3);
        new UpdateYearDegTask(context).execute();
        runTasks();
        // With year 3 at 0 credits and all of year 2's credits used, nothing is left to spread the
        // shortfall over, so required falls back to the target, 60.
        assertEquals(60, value("SELECT required FROM Degree WHERE _id=?", 1), 0);
    }

    @Test
    public void yearDialogSaysWhenTooFewCreditsAreLeftOrTheTargetIsMet() {
        setUpDegree(60);
        addModule(2, "A", 60, 20, 60);
        sql("UPDATE Year SET grade=? WHERE name=?", 10, 2);
        YearModulesActivity year = openYear(1);
        click(year, R.id.workOutReq);
        // Module A's grade of 20 on 60 of 120 credits gives a year grade of 10. The needed mark is
        // then (60 − 10) × 120 / 60 = 100, and the dialog calls that out of reach.
        assertEquals("You can no longer achieve your target. Not enough credits left.", dialogMessage());

        addModule(2, "B", 60, 100, 60);
        sql("UPDATE Year SET grade=? WHERE name=?", 60, 2);
        // The screen is not reopened, so this click reads the new rows: B takes the last 60
        // credits and the year grade of 60 meets the target.
        click(year, R.id.workOutReq);
        assertEquals("Well done, you have already achieved your target!", dialogMessage());
    }

    @Test
    public void degreeDialogSaysWhenTheTargetIsOutOfReach() {
        setUpDegree(60);
        sql("UPDATE Degree SET required=? WHERE _id=?", 100, 1);
        MainDegreeActivity main = open(MainDegreeActivity.class);
        click(main, R.id.computeB);
        // A required mark of 100 is reported as out of reach.
        assertEquals("You can no longer achieve your target.", dialogMessage());
    }

    @Test
    public void cancellingDeleteKeepsTheModule() throws Exception {
        setUpDegree(60);
        addModule(2, "Maths", 20, 65, 20);
        YearModulesActivity year = openYear(1);
        ListView lv = (ListView) year.findViewById(R.id.moduleList);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        // Called only to run the main looper, so the dialog is shown before its button is pressed.
        dialogMessage();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runTasks();
        assertEquals(1, value("SELECT COUNT(*) FROM Module WHERE name=?", "Maths"), 0);
    }

    @Test
    public void calculatorWarnsOnWorthsUnderOrOver100AndCapsTheGrade() {
        sql("UPDATE tempAssessment SET worth=?, grade=? WHERE _id<=?", 40, 50, 2);
        click(open(ModuleCalcActivity.class), R.id.button3);
        // Two rows at 40% leave 100 − 80 = 20% unassigned.
        assertEquals("20.0% of the module left", ShadowToast.getTextOfLatestToast());

        sql("UPDATE tempAssessment SET worth=?, grade=? WHERE _id<=?", 60, 100, 2);
        ModuleCalcActivity calc = open(ModuleCalcActivity.class);
        click(calc, R.id.button3);
        // Two rows at 60% make 120%, which is 20% too much.
        assertEquals("20.0% too much has been added!", ShadowToast.getTextOfLatestToast());
        TextView grade = (TextView) calc.findViewById(R.id.finalGrade);
        // Full marks on 120% of worth would give 120; the grade is held at 100 and shown in red.
        assertEquals("100.0", grade.getText().toString());
        assertEquals(calc.getResources().getColor(R.color.customRed), grade.getCurrentTextColor());
    }

    @Test
    public void calculatorResetZeroesEveryRow() {
        sql("UPDATE tempAssessment SET worth=?, grade=?", 10, 50);
        ModuleCalcActivity calc = open(ModuleCalcActivity.class);
        shadowOf(calc).clickMenuItem(R.id.action_reset);
        // Reset zeroes the shown grade at once. Pressing button3 afterwards reports 100% left, so
        // the worths now sum to 0.
        assertEquals("0.0", text(calc, R.id.finalGrade));
        click(calc, R.id.button3);
        assertEquals("0.0", text(calc, R.id.finalGrade));
        assertEquals("100.0% of the module left", ShadowToast.getTextOfLatestToast());
    }
}
