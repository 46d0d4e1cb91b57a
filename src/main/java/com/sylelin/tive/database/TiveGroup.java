package com.sylelin.tive.database;

/**
 * The layout cells: which camera (_device_index) shows in which cell (_position) of a layout.
 */
public class TiveGroup
{
    public static final String TABLE_NAME = "tbl_group_list";
    public static final String INDEX = "_index";
    public static final String LAYOUT_INDEX = "_layout_index";
    public static final String DEVICE_INDEX = "_device_index";
    public static final String POSITION = "_position";

    public static final String CREATE_TABLE = 
        "CREATE TABLE " + TABLE_NAME + " (" + 
        INDEX + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + 
        LAYOUT_INDEX + " INTEGER NOT NULL," + 
        DEVICE_INDEX + " INTEGER NOT NULL," + 
        POSITION + " INTEGER NOT NULL);"; 

    /**
     * Read from the join of this table with the device table, cell position first, then the
     * camera's columns in the order DatabaseHandler.selectDeviceGroup reads them.
     */
    private static final String DEVICE = TiveDevice.TABLE_NAME + ".";
    public static final String[] COLUMNS = {TABLE_NAME + "." + POSITION,
                                            DEVICE + "_index", DEVICE + "_brand", DEVICE + "_model_type",
                                            DEVICE + "_model", DEVICE + "_media", DEVICE + "_name",
                                            DEVICE + "_url", DEVICE + "_port", DEVICE + "_userid",
                                            DEVICE + "_userpw", DEVICE + "_fps", DEVICE + "_channel",
                                            DEVICE + "_video_path", DEVICE + "_image_path"};
}
