/*
 * Names the Assessment table, where each row holds one assessment's worth and grade, tagged with a
 * module name and a year number. Rows are matched by that name and year pair: NewAssessmentTask
 * replaces a module's rows ten at a time, DeleteModuleTask removes them, and UpdateYearDegTask
 * averages their grades.
 */
package com.jalsarel.grademydegree.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class AssessmentEntry implements BaseColumns {

    // URI constants
    public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/com.example.grademydegree/Assessment";
    public static final String CONTENT_ITEM_TYPE =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/com.example.grademydegree/Assessment";
    public static final Uri CONTENT_URI = Uri.parse("content://com.example.grademydegree").buildUpon().appendPath("Assessment").build();

    // Table and Columns
    public static final String TABLE_NAME = "Assessment";
    public static final String COLUMN_WORTH = "worth";
    public static final String COLUMN_MODULE = "module";
    public static final String COLUMN_GRADE = "grade";
    public static final String COLUMN_YEAR = "year";


    public AssessmentEntry() {}


}
