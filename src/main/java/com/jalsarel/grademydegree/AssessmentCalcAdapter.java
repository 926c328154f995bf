/*
 * Backs a fixed ten-row list of assessments, each row with a grade picker and a weight picker
 * running from 0 to 100. Values live in two static arrays shared by every instance. The
 * constructor fills them from the tempAssessment table, and picker changes write straight back
 * into them while clearing ModuleCalcActivity.reset. writeToMemory hands saving to EditQuickTask.
 */
package com.jalsarel.grademydegree;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalsarel.grademydegree.data.DegreeDBHelper;
import com.jalsarel.grademydegree.tasks.EditQuickTask;

import java.lang.reflect.Field;

public class AssessmentCalcAdapter extends BaseAdapter {
    Context context;
    /**
     * Static, so they outlive any one adapter. Indexes match list positions 0 to 9, and entries
     * the constructor does not overwrite keep values from an earlier instance.
     */
    public static int[] worths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] grades = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Static and replaced by each constructor, so every instance inflates with the inflater from
     * the most recent context.
     */
    private static LayoutInflater inflater = null;
    private Cursor cursorc;
    private SQLiteDatabase db;

    public class Container {
        TextView tv1;
        TextView tv2;
        NumberPicker np1;
        NumberPicker np2;
    }

    //Constructor for adapter.
    public AssessmentCalcAdapter(Context mainActivity) {
        context = mainActivity;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Copies tempAssessment rows in cursor order into indices 0, 1, …. An eleventh row would
        // step past the arrays and throw ArrayIndexOutOfBoundsException.
        db = new DegreeDBHelper(context).getReadableDatabase();
        cursorc = db.rawQuery("SELECT * FROM tempAssessment", null);
        cursorc.moveToFirst();

        int x = 0;
        while(!cursorc.isAfterLast()) {
            grades[x] = cursorc.getInt(cursorc.getColumnIndex("grade"));
            worths[x] = cursorc.getInt(cursorc.getColumnIndex("worth"));
            x++;
            cursorc.moveToNext();
        }

        cursorc.close();
        db.close();
    }

    //Returns amount of items in assessments.
    public int getCount() {
        // Always ten rows, matching the array length, however many rows the table held.
        return 10;
    }

    //Returns worths array.
    public int[] getWorthAry() {
        return worths;
    }
    //Returns grades array.
    public int[] getGradeAry() {
        return grades;
    }

    //Returns item from assessments at specific position.
    public Object getItem(int position) {
        // Returns the position boxed as an Integer; row data is read from the static arrays
        // instead.
        return position;
    }

    //Returns item ID (which is same as their position).
    public long getItemId(int position) {
        return position;
    }

    //Returns view for each row.
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Container container = new Container();
        View rowView;
        // Inflates a new row on every call and ignores convertView, so each row's pickers and
        // listeners are rebuilt from the arrays.
        rowView = inflater.inflate(R.layout.list_layout, null);
        container.np1 = (NumberPicker)rowView.findViewById(R.id.markPicker);
        container.np2 = (NumberPicker)rowView.findViewById(R.id.percentPicker);

        //Set up number pickers (grade, percentage).
        container.np1.setMaxValue(100);
        container.np1.setMinValue(0);
        container.np2.setMaxValue(100);
        container.np2.setMinValue(0);
        // 101 labels for 0 to 100 match the min and max set above, so label i sits at value i.
        String[] nums = new String[101];
        String[] nums2 = new String[101];
        for(int i=0; i < nums.length; i++) {
            nums[i] = Integer.toString(i);  //Convert to string for NumberPicker.
            nums2[i] = Integer.toString(i); //Convert to string for NumberPicker.
        }

        // Restoring from the arrays makes a row scrolled back into view show what was last picked.
        container.np2.setValue(worths[position]);
        container.np1.setValue(grades[position]);

        container.np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldval, int newval) {
                // Any weight change clears ModuleCalcActivity.reset as well as recording the value
                // at this row's position.
                ModuleCalcActivity.reset = false;
                worths[position] = newval;
            }
        });

        container.np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                grades[position] = newVal;
                ModuleCalcActivity.reset = false;
            }
        });

        container.np1.setWrapSelectorWheel(true);
        container.np1.setDisplayedValues(nums);
        container.np2.setWrapSelectorWheel(true);
        container.np2.setDisplayedValues(nums2);

        setDividerColor(container.np1, context.getResources().getColor(R.color.darkerBlue));
        setDividerColor(container.np2, context.getResources().getColor(R.color.darkerBlue));

        return rowView;
    }

    /**
     * Replaces NumberPicker's mSelectionDivider field through reflection with a ColorDrawable of
     * the given colour. It stops at the first match; without one nothing changes, and failures
     * only print a stack trace.
     */
    private void setDividerColor(NumberPicker picker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for(Field pf : pickerFields) {
            if(pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                }
                catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Passes only the argument "save" to EditQuickTask; the arrays themselves are not handed over.
     */
    public void writeToMemory() {
        EditQuickTask aQuickTask = new EditQuickTask(context);
        aQuickTask.execute("save");
    }
}
