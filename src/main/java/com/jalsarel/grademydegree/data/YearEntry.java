/*
 * Names the Year table of four seeded rows, where name is the year number 1 to 4. credit is the
 * year's total credits and divides module credits, and worth is the year's percentage weight in
 * the degree mark. Only rows with count equal to 1 are summed into that mark, and grade is
 * rewritten by the module tasks.
 */
package com.jalsarel.grademydegree.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class YearEntry implements BaseColumns {

    // URI constants
    public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/com.example.grademydegree/Year";
    public static final String CONTENT_ITEM_TYPE =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/com.example.grademydegree/Year";
    public static final Uri CONTENT_URI = Uri.parse("content://com.example.grademydegree").buildUpon().appendPath("tempAssessment").build();

    // Table and Columns
    public static final String TABLE_NAME = "Year";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CREDIT = "credit";
    public static final String COLUMN_WORTH = "worth";
    public static final String COLUMN_GRADE = "grade";
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_DELETED = "deleted";
    public static final String COLUMN_TARGET = "target";
    public static final String COLUMN_CURRENT = "current";

    public YearEntry() {}


}
