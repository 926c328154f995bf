/*
 * Names the tempAssessment table and its content URI and MIME types. The helper seeds ten zeroed
 * worth/grade rows, and EditQuickTask overwrites the rows with _ID 1 to 10 from the calculator's
 * arrays, so the table keeps exactly ten rows.
 */
package com.jalsarel.grademydegree.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class AssessTempEntry implements BaseColumns {

    // URI constants
    public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/com.example.grademydegree/tempAssessment";
    public static final String CONTENT_ITEM_TYPE =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/com.example.grademydegree/tempAssessment";
    public static final Uri CONTENT_URI = Uri.parse("content://com.example.grademydegree").buildUpon().appendPath("tempAssessment").build();

    // Table and Columns
    public static final String TABLE_NAME = "tempAssessment";
    public static final String COLUMN_WORTH = "worth";
    public static final String COLUMN_GRADE = "grade";



    public AssessTempEntry() {}


}
