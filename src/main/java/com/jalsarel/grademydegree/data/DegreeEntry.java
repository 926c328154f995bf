/*
 * Names the single-row Degree table. The helper seeds _ID 1 with zeros and sets first to 1.
 * UpdateYearDegTask reads target from that row and writes back the weighted degree grade, the
 * average of the entered assessment grades and the mark still required.
 */
package com.jalsarel.grademydegree.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class DegreeEntry implements BaseColumns {

    // URI constants
    public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/com.example.grademydegree/Degree";
    public static final String CONTENT_ITEM_TYPE =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/com.example.grademydegree/Degree";
    public static final Uri CONTENT_URI = Uri.parse("content://com.example.grademydegree").buildUpon().appendPath("tempAssessment").build();

    // Table and Columns
    public static final String TABLE_NAME = "Degree";
    public static final String COLUMN_TARGET = "target";
    public static final String COLUMN_CURRENT_YEAR = "currentYear";
    public static final String COLUMN_GRADE = "grade";
    public static final String COLUMN_CURRENT_AVG = "average";
    /**
     * Stored as DOUBLE; it holds the target itself whenever the required-mark formula yields NaN.
     */
    public static final String COLUMN_REQUIRED = "required";
    public static final String COLUMN_FIRST = "first";

    public DegreeEntry() {}


}
