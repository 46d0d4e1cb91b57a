/*
 * Names the layout table and its columns and builds its CREATE statement.
 */
package com.sylelin.tive.database;

/**
 * The layout table: a named multi-camera view; _type is the position in R.array.multiview_list.
 */
public class TiveLayout
{
    public static final String TABLE_NAME = "tbl_layout_list";
    public static final String INDEX = "_index";
    public static final String NAME = "_name";
    public static final String TYPE = "_type";
    /**
     * Stored as a required integer, like the type.
     */
    public static final String CHANNELS = "_channels";

    public static final String CREATE_TABLE = 
        "CREATE TABLE " + TABLE_NAME + " (" + 
        INDEX + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + 
        NAME + " TEXT    NOT NULL," + 
        TYPE + " INTEGER NOT NULL," + 
        CHANNELS + " INTEGER NOT NULL);"; 

    /**
     * Lists all four columns in table order, for queries that read a whole layout row.
     */
    public static final String[] COLUMNS = {INDEX, NAME, TYPE, CHANNELS};
}
