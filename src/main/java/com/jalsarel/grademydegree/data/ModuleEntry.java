/*
 * Names the Module table, which has one row per module per year, found in practice by name and
 * year together. NewModuleTask fills credits and credsUsed, where credsUsed is credits times the
 * percent completed over 100 (for example, 20 credits at 50 gives 10). The year calculations
 * weight grades by these columns.
 */
package com.jalsarel.grademydegree.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class ModuleEntry implements BaseColumns {

    // URI constants
    public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/com.example.grademydegree/Module";
    public static final String CONTENT_ITEM_TYPE =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/com.example.grademydegree/Module";
    public static final Uri CONTENT_URI = Uri.parse("content://com.example.grademydegree").buildUpon().appendPath("tempAssessment").build();

    // Table and Columns
    public static final String TABLE_NAME = "Module";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CREDITS_USED = "credsUsed";
    public static final String COLUMN_CREDIT = "credits";
    public static final String COLUMN_YEAR = "year";
    public static final String COLUMN_GRADE = "grade";


    public ModuleEntry() {}


}
