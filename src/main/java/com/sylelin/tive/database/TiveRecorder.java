/*
 * Holds only the schema of the tbl_dvr_list table of recorders: the column names, the CREATE TABLE
 * statement and two projections. Every column except the last three is NOT NULL with no default,
 * so each insert must supply them. COLUMNS reads a recorder row on its own. COLUMNS_ORDER adds the
 * order and type columns of tbl_object_list, so it needs a query that joins that table.
 */
package com.sylelin.tive.database;

public class TiveRecorder 
{
    public static final String TABLE_NAME = "tbl_dvr_list";
    public static final String INDEX = "_index";
    public static final String BRAND = "_brand";
    /**
     * The constant TYPE names the _model_type column, while TiveObject.TYPE names _type.
     */
    public static final String TYPE = "_model_type";
    public static final String MODEL = "_model";
    public static final String MEDIA = "_media";
    public static final String ADDRESSTYPE = "_address_type";
    public static final String MAXCHANNEL = "_max_channel";
    public static final String STREAM = "_stream";
    public static final String URL = "_url";
    public static final String PORT = "_port";
    public static final String NAME = "_name";
    public static final String USERID = "_userid";
    public static final String USERPW = "_userpw";
    /**
     * The three trailing columns have defaults (FPS 1, EXTRA_INT 0, EXTRA_TEXT empty text), so a
     * row inserted without them still meets the schema.
     */
    public static final String FPS = "_fps";
    public static final String EXTRA_TEXT = "_extra_text";
    public static final String EXTRA_INT = "_extra_int";

    public static final String CREATE_TABLE = 
        "CREATE TABLE " + TABLE_NAME + " (" + 
        INDEX + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + 
        BRAND + " INTEGER NOT NULL," +
        TYPE + " INTEGER NOT NULL," +
        MODEL + " INTEGER NOT NULL," +
        MEDIA + " INTEGER NOT NULL," +
        ADDRESSTYPE + " INTEGER NOT NULL," +
        MAXCHANNEL + " INTEGER NOT NULL," +
        STREAM + " INTEGER NOT NULL," +
        URL + " TEXT    NOT NULL," +
        PORT + " TEXT    NOT NULL," +
        NAME + " TEXT    NOT NULL," +
        USERID + " TEXT    NOT NULL," +
        USERPW + " TEXT    NOT NULL," +
        FPS + " INTEGER NOT NULL DEFAULT 1," +
        EXTRA_TEXT + " TEXT    NULL DEFAULT ''," +
        EXTRA_INT + " INTEGER NULL DEFAULT 0);";
    /**
     * Lists fifteen of the sixteen columns; EXTRA_INT is not included, so a cursor built from this
     * projection has no value for it.
     */
    public static final String[] COLUMNS = {TABLE_NAME + "." + INDEX,
                                            TABLE_NAME + "." + BRAND,
                                            TABLE_NAME + "." + TYPE,
                                            TABLE_NAME + "." + MODEL,
                                            TABLE_NAME + "." + MEDIA,
                                            TABLE_NAME + "." + ADDRESSTYPE,
                                            TABLE_NAME + "." + MAXCHANNEL,
                                            TABLE_NAME + "." + STREAM,
                                            TABLE_NAME + "." + URL,
                                            TABLE_NAME + "." + PORT,
                                            TABLE_NAME + "." + NAME,
                                            TABLE_NAME + "." + USERID,
                                            TABLE_NAME + "." + USERPW,
                                            TABLE_NAME + "." + FPS,
                                            TABLE_NAME + "." + EXTRA_TEXT};
    /**
     * Holds the same fifteen columns in the same positions, followed by the object order at
     * zero-based position 15 and the object type at 16. Its first fifteen positions therefore
     * match COLUMNS.
     */
    public static final String[] COLUMNS_ORDER = {TABLE_NAME + "." + INDEX,
                                            TABLE_NAME + "." + BRAND,
                                            TABLE_NAME + "." + TYPE,
                                            TABLE_NAME + "." + MODEL,
                                            TABLE_NAME + "." + MEDIA,
                                            TABLE_NAME + "." + ADDRESSTYPE,
                                            TABLE_NAME + "." + MAXCHANNEL,
                                            TABLE_NAME + "." + STREAM,
                                            TABLE_NAME + "." + URL,
                                            TABLE_NAME + "." + PORT,
                                            TABLE_NAME + "." + NAME,
                                            TABLE_NAME + "." + USERID,
                                            TABLE_NAME + "." + USERPW,
                                            TABLE_NAME + "." + FPS,
                                            TABLE_NAME + "." + EXTRA_TEXT,
                                            TiveObject.TABLE_NAME + "." + TiveObject.ORDER, 
                                            TiveObject.TABLE_NAME + "." + TiveObject.TYPE};
    
}
