/*
 * Describes the tbl_object_list table and maps one of its rows into a plain object. The static
 * strings give the schema, a table-qualified column list for queries and an ascending sort on the
 * order column. The constructor copies a TiveData row into public fields and reads the index and
 * the type index both as text and as int.
 */
package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

public class TiveObject
{
    public static final String TABLE_NAME = "tbl_object_list";
    public static final String INDEX = "_index";
    public static final String TYPE = "_type";
    public static final String TYPE_INDEX = "_type_index";
    public static final String NAME = "_name";
    public static final String INFO = "_info";
    public static final String ORDER = "_order";

    public static final String CREATE_TABLE = 
        "CREATE TABLE " + TABLE_NAME + " (" + 
        INDEX + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + 
        TYPE + " INTEGER NOT NULL," + 
        TYPE_INDEX + " INTEGER NOT NULL," + 
        NAME + " TEXT    NOT NULL," + 
        INFO + " TEXT    NOT NULL," + 
        ORDER + " INTEGER NOT NULL);"; 

    /**
     * The columns carry the table name so they stay unambiguous when this table is joined, as
     * TiveRecorder.COLUMNS_ORDER does.
     */
    public static final String[] COLUMNS = {TABLE_NAME + "." + INDEX, 
                                            TABLE_NAME + "." + TYPE, 
                                            TABLE_NAME + "." + TYPE_INDEX, 
                                            TABLE_NAME + "." + NAME, 
                                            TABLE_NAME + "." + INFO, 
                                            TABLE_NAME + "." + ORDER}; 

    public static final String ORDER_ASC = ORDER + " asc";

    public String mIndexString = null;
    public int mIndex = 0;
    public int mType = 0;
    public String mTypeIndexString = null;
    public int mTypeIndex = 0;
    public String mName = null;
    public String mInfo = null;
    /**
     * Kept as text although the column is INTEGER.
     */
    public String mOrder = null;

    /**
     * A null row leaves every field at its default: null strings and zero ints. Values are looked
     * up by the bare column names, not by the qualified names in COLUMNS.
     */
    public TiveObject (TiveData data)
    {
        if (data != null)
        {
            mIndexString = data.getSafeValue(INDEX);
            mIndex = data.getSafeIntValue(INDEX);
            mType = data.getSafeIntValue(TYPE);
            mTypeIndexString = data.getSafeValue(TYPE_INDEX);
            mTypeIndex = data.getSafeIntValue(TYPE_INDEX);
            mName = data.getSafeValue(NAME);
            mInfo = data.getSafeValue(INFO);
            mOrder = data.getSafeValue(ORDER);
        }
    }

    public void print()
    {
        TiveLog.print("mIndexString       :" + mIndexString);
        TiveLog.print("mIndex             :" + mIndex);
        TiveLog.print("mType              :" + mType);
        TiveLog.print("mTypeIndexString   :" + mTypeIndexString);
        TiveLog.print("mTypeIndex         :" + mTypeIndex);
        TiveLog.print("mName              :" + mName);
        TiveLog.print("mInfo              :" + mInfo);
        TiveLog.print("mOrder             :" + mOrder);
    }
}
