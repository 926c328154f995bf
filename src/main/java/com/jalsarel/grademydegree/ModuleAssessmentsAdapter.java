/*
 * Backs a ten-row editor of one module's assessments, each row holding a worth percentage and a
 * grade. The constructor loads the Assessment rows matching YearModulesActivity.moduleName and
 * yearAsNum into two parallel arrays. getView then builds three NumberPickers per row, and their
 * listeners write changes straight back into those arrays. Callers read the edited values through
 * getWorthAry and getGradeAry, which hand out the live arrays, so they see every change made so
 * far.
 */
package com.jalsarel.grademydegree;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalsarel.grademydegree.data.DegreeDBHelper;

import java.lang.reflect.Field;

//List Adapter class to populate edit screen list of assessment worth values and asscoiated grades.


public class ModuleAssessmentsAdapter extends BaseAdapter{

    Context context;
    /**
     * The worth and grade for the same row share an index; slots beyond the loaded rows stay 0,
     * which is what a blank row shows.
     */
    private double[] worths = {0,0,0,0,0,0,0,0,0,0};
    private int[] grades = {0,0,0,0,0,0,0,0,0,0};
    private SQLiteDatabase db;
    private Cursor cursorc;


    /**
     * Static, but reassigned by every constructor call, so the newest adapter's context provides
     * the inflater.
     */
    private static LayoutInflater inflater=null;

    public ModuleAssessmentsAdapter(Context mainActivity) {


        context = mainActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //read in values from DB when adapter is called and populate worth and grade Arrays.

        DegreeDBHelper helper = new DegreeDBHelper(context);
        db = helper.getReadableDatabase();
        // The module name is bound as a LIKE argument, so % or _ in a name act as wildcards; the
        // year is appended as a number.
        cursorc = db.rawQuery("SELECT * FROM Assessment WHERE module LIKE ? AND year=="+ YearModulesActivity.yearAsNum , new String[]{YearModulesActivity.moduleName});
        cursorc.moveToFirst();
        int x=0;
        // Rows fill the slots in query order starting at 0; the arrays hold ten, matching
        // getCount.
        while(!cursorc.isAfterLast()){
            int grade = cursorc.getInt(cursorc.getColumnIndex("grade"));
            double worth = cursorc.getDouble(cursorc.getColumnIndex("worth"));
            grades[x]=grade;
            worths[x]=worth;
            x++;
            cursorc.moveToNext();
        }
        cursorc.close();
        db.close();
    }

    @Override
    public int getCount() {
        // Always ten rows, whatever the database holds, so the arrays and the row count must stay
        // the same size.
        return 10;
    }
    public double[] getWorthAry(){return worths;}
    public int[] getGradeAry(){return grades;}

    @Override
    public Object getItem(int position) {
        // The position serves as both the item and its id; no row object is stored.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Container {
        NumberPicker np1;
        NumberPicker np2;
        NumberPicker np3;
        TextView tv1;
        TextView tv2;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row's
        // listeners capture only this position.
        final Container container = new Container();
        View rowView;
        rowView = inflater.inflate(R.layout.edit_modules_layout, null);

        container.np1 = (NumberPicker) rowView.findViewById(R.id.modMarkPicker);
        container.np3 = (NumberPicker) rowView.findViewById(R.id.worthDecimalBit);
        container.np2 = (NumberPicker) rowView.findViewById(R.id.modPercentPicker);

        // np1 is the grade and np2 the whole part of the worth, both 0 to 100; np3 picks an index
        // into nums3 for the hundredths.
        container.np1.setMaxValue(100);
        container.np1.setMinValue(0);

        container.np2.setMaxValue(100);
        container.np2.setMinValue(0);

        container.np3.setMinValue(0);
        container.np3.setMaxValue(5);

        // A displayed-value array must have max - min + 1 entries: 101 for the 0-100 pickers and
        // six for np3's 0-5 range.
        String[] nums = new String[101];
        String[] nums2 = new String[101];

        for(int i=0; i<nums.length; i++) {
            nums[i] = Integer.toString(i);
            nums2[i] = Integer.toString(i);
        }

        String[] nums3 = {"0", "25", "33", "50", "67", "75"};

        //set initial values of pickers to the values currently in use.

        container.np2.setValue((int)worths[position]);
        container.np1.setValue(grades[position]);

        // Hundredths of the worth, e.g. 12.33 gives 33. They are rounded, as 12.33 - 12 is just
        // under .33, and a fraction that matches no nums3 entry leaves np3 at index 0.
        int decimalPortion = (int)Math.round((worths[position]-(int)worths[position])*100);
        for(int j=0; j<nums3.length; j++){
            if(Integer.parseInt(nums3[j])==decimalPortion){
                container.np3.setValue(j);
            }
        }

        //listens for any changes in the pickers and changes the respective worth or grade accordingly.

        container.np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Keeps the hundredths already chosen: with np3 showing "33", moving np2 to 12
                // stores 12.33.
                int hundredths = Integer.parseInt(container.np3.getDisplayedValues()[container.np3.getValue()]);
                worths[position]= newVal + ((double)hundredths/100);
            }
        });

        container.np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // newVal is an index, so index 3 maps to "50" and, with np2 at 20, stores 20.5.
                double fraction = (double)(Integer.parseInt(container.np3.getDisplayedValues()[newVal]))/100;
                worths[position]= container.np2.getValue() + fraction;
                Log.v("string", "" + (container.np2.getValue() + fraction));
            }
        });

        container.np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                grades[position]= newVal;
            }
        });

        // The displayed values are attached after the listeners but before the row is returned, so
        // the lookups inside the listeners find them.
        container.np1.setWrapSelectorWheel(true);
        container.np1.setDisplayedValues(nums);
        container.np2.setWrapSelectorWheel(true);
        container.np2.setDisplayedValues(nums2);
        container.np3.setWrapSelectorWheel(true);
        container.np3.setDisplayedValues(nums3);

        //change the colour of the pickers dividers to the darkerBlue from the colors resource.

        setDividerColor(container.np1, context.getResources().getColor(R.color.darkerBlue));
        setDividerColor(container.np2, context.getResources().getColor(R.color.darkerBlue));
        setDividerColor(container.np3, context.getResources().getColor(R.color.darkerBlue));

        return rowView;
    }

    /**
     * Sets the picker's divider by writing a ColorDrawable into NumberPicker's private
     * mSelectionDivider field through reflection. If no field has that name, the loop ends with no
     * change. Access or argument errors are printed, and the picker keeps its default divider.
     */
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
}
