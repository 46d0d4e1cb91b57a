/*
 * Stores and reads devices, layouts and recorders in an SQLite database through one shared
 * handler. tbl_object_list holds one row per object: its display _order, a short _info text, and a
 * _type/_type_index pair that points into tbl_device_list, tbl_layout_list or tbl_dvr_list.
 * tbl_group_list ties a layout to the devices placed at its positions. Each synchronized instance
 * method opens its own readable or writable handle with open(), runs its queries and calls close()
 * before returning normally, so mDatabase is only meant to be used inside one such call. Every
 * write runs in one transaction that commits only after setTransactionSuccessful. The insert and
 * update methods first ask a checkOverlap method, which reuses the handle already open, whether a
 * clashing row exists. Select methods copy cursor columns by position into TiveData objects and
 * return null when the database can't be opened or nothing matches.
 */
package com.sylelin.tive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

/**
 * The two handle fields are the only state kept between calls; all stored data lives in the SQLite
 * tables.
 */
public class DatabaseHandler
{
      /**
       * Cleared by release; the next getInstance call after that builds a new handler whose
       * handles start as null.
       */
      private static volatile DatabaseHandler mInstance = null;
      
      /**
       * Modes passed to open(): the select methods use readable, every write uses writable, and
       * any other value makes open() return false without a handle.
       */
      private final int DB_MODE_READABLE = 1;
      private final int DB_MODE_WRITABLE = 2;
      
      /**
       * Passed through the checkOverlap methods to checkMode. On insert, any matching row counts
       * as an overlap; on update, only a match whose _index differs from the edited row does.
       */
      private final int OVERLAP_MODE_INSERT = 1;
      private final int OVERLAP_MODE_UPDATE = 2;
      
      /**
       * Both are replaced by open() and set back to null by close(). The private checkOverlap
       * methods use mDatabase as the calling write method left it, so they rely on it being open.
       */
      private DatabaseHelper  mDBHelper   = null;
      private SQLiteDatabase  mDatabase   = null;
      
                                                                                   
      /**
       * Double-checked locking; the volatile field makes the instance fully built before other
       * threads can see it. The handler itself holds one shared mDatabase, so its public calls are
       * synchronized: one call's open and close can't cut another's handle.
       */
      public static DatabaseHandler getInstance() 
      {                                                                    
            // The unlocked check skips the class lock once the handler exists. The second check,
            // inside the lock, keeps two threads that both saw null from building two handlers.
            if (mInstance == null)                                          
            {                                                               
                  synchronized (DatabaseHandler.class)                        
                  {                                                       
                        if (mInstance == null)                              
                              mInstance = new DatabaseHandler();              
                  }                                                       
            }                                                               
            return mInstance;                                               
      }                                                                   
      
      public static void release()                                                 
      {                                                                   
            // Uses the same class lock that guards creation in getInstance. It only drops the
            // reference and does not touch any open handle.
            synchronized (DatabaseHandler.class)                                  
            {               
                  mInstance = null;
            }
      }              
      
      /**
       * Returns true only when mDatabase was obtained in the requested mode. On an unknown mode,
       * or an SQLiteException from the helper, both fields end as null and the result is false, so
       * callers must not touch mDatabase after a false.
       */
      private boolean open(Context context, int mode)
      {
            boolean re = false;

            // Drops handles left over from an earlier call first, so each open starts from a new
            // helper and the previous one is not left open.
            close();
            
            mDBHelper = new DatabaseHelper(context);
            
            try
            {
                  // An SQLiteException thrown by either getter is caught below and turned into a
                  // false result.
                  if (mode == DB_MODE_READABLE)
                        mDatabase = mDBHelper.getReadableDatabase();
                  else if (mode == DB_MODE_WRITABLE)
                        mDatabase = mDBHelper.getWritableDatabase();
                  else
                  {
                        // Closes the helper it just made and returns false, so no half-set state
                        // is left in the fields.
                        mDBHelper.close();
                        mDBHelper = null;
                        return re;
                  }
                  re = true;
            }
            catch (SQLiteException e)
            {
                  // Both fields end as null after a failed open, which is the state close() and
                  // the next open() expect.
                  mDBHelper.close();
                  mDBHelper = null;
                  mDatabase = null;
            }
            return re;
      }
      
      /**
       * Does nothing when both fields are already null. The helper is closed first, and that
       * normally closes the database it handed out; the isOpen check keeps a second close from
       * running on an already closed database.
       */
      private void close()
      {
            if (mDBHelper != null) 
            {
                  mDBHelper.close();
                  mDBHelper = null;
            }

            if (mDatabase != null) 
            {
                  if (mDatabase.isOpen())
                        mDatabase.close();
                  mDatabase = null; 
            }
      }
      
      //====================================================================================================================//
      // Select
      //====================================================================================================================//
      public synchronized void initialize(Context context)
      {
            // Opens and closes a readable handle once, so a failure to reach the database is
            // written to the log; the caller gets no result either way.
            if(open(context, DB_MODE_READABLE) == false)
                  TiveLog.error("DatabaseHandler::open() - failed !!");
            
            close();
      }
      
      /**
       * Returns the tbl_object_list rows of one type, or of all types when type equals
       * TiveConstant.OBJECT_TYPE_ALL, sorted by _order ascending. The result is null when open
       * fails or no row matches; it is never an empty set.
       */
      public synchronized TiveDataSet selectObjectList(Context context, int type)
      {
            TiveDataSet re = null;
            
            if(open(context, DB_MODE_READABLE) == false)
                  return re;
            
            // A null selection means no WHERE clause, so every object row is returned.
            String selection = null;
            
            // type 0 selects objects of every type
            if(type != TiveConstant.OBJECT_TYPE_ALL)
            {
                  // For example, type 3 gives the selection _type=3.
                  selection = "_type=" + Integer.toString(type); 
            }
            
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("tbl_object_list"); 
            
            // The getter indexes below assume TiveObject.COLUMNS lists index, type, type index,
            // name, info and order in that order; changing the array means changing these reads
            // too.
            Cursor cursor = builder.query(mDatabase, TiveObject.COLUMNS, selection, null, null, null, "_order asc");
            
            // moveToFirst is false for an empty result, so re stays null. Otherwise the loop reads
            // exactly getCount rows, moving forward once per row.
            if(cursor.moveToFirst())
            {
                  re = new TiveDataSet();
                  
                  int count = cursor.getCount();
                  for(int i=0; i<count; i++)
                  {
                        TiveData data = re.createData();  
                        
                        data.set("_index", cursor.getInt(0));
                        data.set("_type", cursor.getInt(1));
                        data.set("_type_index", cursor.getInt(2));
                        data.set("_name", cursor.getString(3));
                        data.set("_info", cursor.getString(4));
                        data.set("_order", cursor.getInt(5));
                        
                        re.addData(data);
                        
                        cursor.moveToNext();
                  }
            }
            
            cursor.close();
            close();
            
            return re;
      }
      
      /**
       * Joins each device row with its tbl_object_list row, where the object's _type is 1 and its
       * _type_index equals the device _index, and returns the pairs in object display order.
       */
      public synchronized TiveDataSet selectDeviceList(Context context)
      {
            TiveDataSet re = null;
            
            if(open(context, DB_MODE_READABLE) == false)
                  return re;
            
            int type = 1;
            // Listing both tables with a comma and matching them in the selection makes an inner
            // join, so a device without an object row, or an object whose device row is gone, is
            // left out.
            String selection = "tbl_object_list._type=" + Integer.toString(type)
                  + " and tbl_object_list._type_index=tbl_device_list._index";
            
            String sortOrder = "tbl_object_list._order asc";
            
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("tbl_object_list, tbl_device_list"); 
            
            // TiveDevice.COLUMNS_ORDER must give the fifteen device columns at positions 0 to 14,
            // then the object _order and _type at 15 and 16, matching the reads below.
            Cursor cursor = builder.query(mDatabase, TiveDevice.COLUMNS_ORDER, 
                  selection, null, null, null, sortOrder);
            
            int count = cursor.getCount();
            
            if(cursor.moveToFirst())
            {
                  re = new TiveDataSet();
            
                  for(int i=0; i<count; i++)
                  {
                        TiveData data = re.createData();  
                        
                        // _index is read with getString here, while selectObjectList reads its
                        // _index with getInt.
                        data.set("_index", cursor.getString(0));
                        data.set("_brand", cursor.getInt(1));
                        data.set("_model_type", cursor.getInt(2));
                        data.set("_model", cursor.getInt(3));
                        data.set("_media", cursor.getInt(4));
                        data.set("_name", cursor.getString(5));
                        data.set("_url", cursor.getString(6));
                        data.set("_port", cursor.getString(7));
                        data.set("_userid", cursor.getString(8));
                        data.set("_userpw", cursor.getString(9));
                        data.set("_fps", cursor.getInt(10));
                        data.set("_channel", cursor.getInt(11));
                        data.set("_video_path", cursor.getString(12));
                        data.set("_image_path", cursor.getString(13));
                        data.set("_extra_text", cursor.getString(14));

                        // These last two columns come from tbl_object_list, so each entry carries
                        // its display order and object type alongside the device fields.
                        data.set("_order", cursor.getInt(15));
                        data.set("_type", cursor.getInt(16));
                        re.addData(data);
                        
                        cursor.moveToNext();
                  }
            }
            
            cursor.close();
            close();
            
            return re;
      }
      
      /**
       * Returns the devices placed in one layout, one entry per tbl_group_list row, ordered by
       * _position. layout_index is put into the SQL text as given, so it has to be a plain number
       * string for the selection to parse.
       */
      public synchronized TiveDataSet selectDeviceGroup(Context context, String layout_index)
      {
            TiveDataSet re = null;
            
            if(open(context, DB_MODE_READABLE) == false)
                  return re;
            
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            
            builder.setTables("tbl_group_list,tbl_device_list");
            
            String selection = "tbl_group_list._layout_index=" + layout_index
                  + " and tbl_group_list._device_index=tbl_device_list._index";
            
            // TiveGroup.COLUMNS starts with the group _position, then the device columns; this
            // result has no _extra_text, object order or object type.
            Cursor cursor = builder.query(mDatabase, TiveGroup.COLUMNS, 
                  selection, null, null, null, "tbl_group_list._position ASC");
            
            // A device placed at two positions yields two entries, because each group row joins on
            // its own.
            if(cursor.moveToFirst())
            {
                  re = new TiveDataSet();
            
                  int count = cursor.getCount();
                  for(int i=0; i<count; i++)
                  {
                        TiveData data = re.createData();  
                        
                        data.set("_position", cursor.getInt(0));
                        data.set("_index", cursor.getInt(1));
                        data.set("_brand", cursor.getInt(2));
                        data.set("_model_type", cursor.getInt(3));
                        data.set("_model", cursor.getInt(4));
                        data.set("_media", cursor.getInt(5));
                        data.set("_name", cursor.getString(6));
                        data.set("_url", cursor.getString(7));
                        data.set("_port", cursor.getString(8));
                        data.set("_userid", cursor.getString(9));
                        data.set("_userpw", cursor.getString(10));
                        data.set("_fps", cursor.getInt(11));
                        data.set("_channel", cursor.getInt(12));
                        data.set("_video_path", cursor.getString(13));
                        data.set("_image_path", cursor.getString(14));
                        
                        re.addData(data);
                        
                        cursor.moveToNext();
                  }
            }
            
            cursor.close();
            close();
            
            return re;
      }
      
      /**
       * Same join as selectDeviceList, but against tbl_dvr_list with object _type 3, ordered by
       * the object _order.
       */
      public synchronized TiveDataSet selectDVRList(Context context)
      {
            TiveDataSet re = null;
            
            if(open(context, DB_MODE_READABLE) == false)
                  return re;
            
            int type = 3;
            String selection = "tbl_object_list._type=" + Integer.toString(type)
                  + " and tbl_object_list._type_index=tbl_dvr_list._index";
            
            String sortOrder = "tbl_object_list._order asc";

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            
            builder.setTables("tbl_object_list, tbl_dvr_list"); 
            
            // TiveRecorder.COLUMNS_ORDER gives the recorder columns at 0 to 14 and the object
            // _order and _type at 15 and 16. Recorders have _address_type, _max_channel and
            // _stream where devices have channel and path fields.
            Cursor cursor = builder.query(mDatabase, TiveRecorder.COLUMNS_ORDER, 
                  selection, null, null, null, sortOrder);
            
            int count = cursor.getCount();
            
            if(cursor.moveToFirst())
            {
                  re = new TiveDataSet();
            
                  for(int i=0; i<count; i++)
                  {
                        TiveData data = re.createData();
                        
                        data.set("_index", cursor.getInt(0));
                        data.set("_brand", cursor.getInt(1));
                        data.set("_model_type", cursor.getInt(2));
                        data.set("_model", cursor.getInt(3));
                        data.set("_media", cursor.getInt(4));
                        data.set("_address_type", cursor.getInt(5));
                        data.set("_max_channel", cursor.getInt(6));
                        data.set("_stream", cursor.getInt(7));
                        data.set("_url", cursor.getString(8));
                        data.set("_port", cursor.getString(9));
                        data.set("_name", cursor.getString(10));
                        data.set("_userid", cursor.getString(11));
                        data.set("_userpw", cursor.getString(12));
                        data.set("_fps", cursor.getInt(13));
                        data.set("_extra_text", cursor.getInt(14));

                        data.set("_order", cursor.getInt(15));
                        data.set("_type", cursor.getInt(16));
                        re.addData(data);
                        
                        cursor.moveToNext();
                  }
            }
            
            cursor.close();
            close();
            
            return re;
      }
      
      
      /**
       * Reads one tbl_device_list row by its _index, without any object columns, and returns null
       * when no row has that index. index is concatenated into the selection, so it is expected to
       * be a number string.
       */
      public synchronized TiveData selectDeviceInfo(Context context, String index)
      {
            TiveData re = null;
            
            if(open(context, DB_MODE_READABLE) == false)
                  return re;
            
            String selection = "_index=" + index;
            
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            
            builder.setTables("tbl_device_list"); 
            
            Cursor cursor = builder.query(mDatabase, TiveDevice.COLUMNS, 
                  selection, null, null, null, null);
            
            // Only the first row is copied into the returned TiveData.
            if(cursor.moveToFirst())
            {
                  re = new TiveData();
                  
                  re.set("_index", cursor.getInt(0));
                  re.set("_brand", cursor.getInt(1));
                  re.set("_model_type", cursor.getInt(2));
                  re.set("_model", cursor.getInt(3));
                  re.set("_media", cursor.getInt(4));
                  re.set("_name", cursor.getString(5));
                  re.set("_url", cursor.getString(6));
                  re.set("_port", cursor.getString(7));
                  re.set("_userid", cursor.getString(8));
                  re.set("_userpw", cursor.getString(9));
                  re.set("_fps", cursor.getInt(10));
                  re.set("_channel", cursor.getInt(11));
                  re.set("_video_path", cursor.getString(12));
                  re.set("_image_path", cursor.getString(13));
                  re.set("_extra_text", cursor.getString(14));

                  cursor.moveToNext();
            }
            
            cursor.close();
            close();
            
            return re;
      }
      
      /**
       * Reads the name, layout _type and _channels of one layout by its tbl_layout_list _index, or
       * returns null when it is missing. The devices placed in the layout come from
       * selectDeviceGroup instead.
       */
      public synchronized TiveData selectLayoutInfo(Context context, String index)
      {
            TiveData re = null;
            
            if(open(context, DB_MODE_READABLE) == false){
                  return re;
            }
            
            String selection = "_index=" + index;
            
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            
            builder.setTables("tbl_layout_list");
            
            Cursor cursor = builder.query(mDatabase, TiveLayout.COLUMNS, 
                  selection, null, null, null, null);
            
            if(cursor.moveToFirst())
            {
                  re = new TiveData();
                  
                  re.set("_index", cursor.getInt(0));
                  re.set("_name", cursor.getString(1));
                  re.set("_type", cursor.getInt(2));
                  re.set("_channels", cursor.getInt(3));

                  cursor.moveToNext();
            }
            
            cursor.close();
            close();
            
            return re;
      }
      /**
       * Recorder counterpart of selectDeviceInfo: copies the fifteen TiveRecorder.COLUMNS of one
       * tbl_dvr_list row found by _index.
       */
      public synchronized TiveData selectDVRInfo(Context context,  String index)
      {
            TiveData re = null;
            
            if(open(context, DB_MODE_READABLE) == false)
                  return re;
            
            String selection = "_index=" + index;
            
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            
            builder.setTables("tbl_dvr_list"); 
            
            Cursor cursor = builder.query(mDatabase, TiveRecorder.COLUMNS, 
                  selection, null, null, null, null);
            
            if(cursor.moveToFirst())
            {
                  re = new TiveData();
                  
                  re.set("_index", cursor.getInt(0));
                  re.set("_brand", cursor.getInt(1));
                  re.set("_model_type", cursor.getInt(2));
                  re.set("_model", cursor.getInt(3));
                  re.set("_media", cursor.getInt(4));
                  re.set("_address_type", cursor.getInt(5));
                  re.set("_max_channel", cursor.getInt(6));
                  re.set("_stream", cursor.getInt(7));
                  re.set("_url", cursor.getString(8));
                  re.set("_port", cursor.getString(9));
                  re.set("_name", cursor.getString(10));
                  re.set("_userid", cursor.getString(11));
                  re.set("_userpw", cursor.getString(12));
                  re.set("_fps", cursor.getInt(13));
                  re.set("_extra_text", cursor.getInt(14));

                  cursor.moveToNext();
            }
            
            cursor.close();
            close();
            
            return re;
      }
      
      //====================================================================================================================//
      // Update
      //====================================================================================================================//
      
      public synchronized boolean updateDeviceInfo(Context context, TiveData data)
      {
            // Rewrites a device row, plus the name and _info of its object row, in one
            // transaction. Returns true when no other device has the same model type, URL, port
            // and channel. The update counts aren't checked, so an _index with no matching row
            // still returns true.
            boolean re = false;
            if(open(context, DB_MODE_WRITABLE) == false)
                  return re;
            
            // The overlap query runs on this same handle inside the transaction, so it sees the
            // rows as they stand before this update.
            mDatabase.beginTransaction();
            
            try 
            {
                  // OVERLAP_MODE_UPDATE lets a device keep its own address: a matching row with
                  // the device's own _index is not treated as an overlap.
                  boolean isOverlap =  checkOverlapDeviceInfo(context, data ,OVERLAP_MODE_UPDATE);
                  
                  if(!isOverlap)
                  {
                        // -------------------------------------------------------------------------//
                        // device list row update
                        // -------------------------------------------------------------------------//
                        String where_text = "_index=?";   
                        // data.get returns strings, so the index is bound as an argument rather
                        // than written into the SQL text.
                        String[] where_param = {data.get("_index")};

                        // All columns except _index are overwritten from data, so the caller has
                        // to supply every field, not only the changed ones.
                        ContentValues cv = new ContentValues();
                        
                        cv.put("_brand", data.get("_brand"));
                        cv.put("_model_type", data.get("_model_type"));
                        cv.put("_model", data.get("_model"));
                        cv.put("_media", data.get("_media"));
                        cv.put("_name", data.get("_name"));
                        cv.put("_url", data.get("_url"));
                        cv.put("_port", data.get("_port"));
                        cv.put("_userid", data.get("_userid"));
                        cv.put("_userpw", data.get("_userpw"));
                        cv.put("_fps", data.get("_fps"));
                        cv.put("_channel", data.get("_channel"));
                        cv.put("_video_path", data.get("_video_path"));
                        cv.put("_image_path", data.get("_image_path"));
                        cv.put("_extra_text", data.get("_extra_text"));
                        
                        mDatabase.update("tbl_device_list", cv, where_text, where_param);
                        
                        // -------------------------------------------------------------------------//
                        // object list row update
                        // -------------------------------------------------------------------------//
                        
                        where_text = "_type=? and _type_index=?";   
                        
                        // The object row is found by type 1 and the device _index, the same link
                        // that selectDeviceList joins on.
                        where_param = new String[] {
                               Integer.toString(1), data.get("_index") 
                        };
                        
                        // Builds _info, the short text kept on the object row. For example, url
                        // cam.local, port 8000 and channel 2 give cam.local:8000:2; with channel 0
                        // the text is just cam.local:8000.
                        StringBuilder buf = new StringBuilder();
                        
                        // When the distribution brand index is 2 and _fps equals
                        // TiveConstant.DDVRLS_CHECK_NUMBER, the text is the literal DDVRLS and the
                        // user id instead of URL and port. insertDeviceInfo applies the same rule,
                        // so the two have to change together.
                        if(TiveBranding.getInstance().GetDistBrandIndex() == 2 
                              && data.getInt("_fps") == TiveConstant.DDVRLS_CHECK_NUMBER)
                        {
                              buf.append("DDVRLS");
                              buf.append(":");
                              buf.append(data.get("_userid"));
                        }
                        else{
                              buf.append(data.get("_url"));
                              buf.append(":");
                              buf.append(data.get("_port"));
                        }
                        
                        String viewer_mode = data.get("_channel");
                        
                        if(Tive.toInt(viewer_mode) > 0)
                              buf.append(":" + viewer_mode);

                        TiveLog.print(" (updateDeviceInfo #) object.INFO = " + buf.toString());
                        
                        cv = new ContentValues();
                        cv.put("_name", data.get("_name"));      
                        cv.put("_info", buf.toString());
                        
                        mDatabase.update("tbl_object_list", cv, where_text, where_param);
                        // Commits only on the non-overlap path. On overlap, endTransaction runs
                        // without this call and rolls back, though nothing was written.
                        mDatabase.setTransactionSuccessful();
                        
                        re = true;
                  }
                  
            } 
            finally 
            {
                  // Runs on every exit from the try block, so the transaction is always ended, and
                  // it commits only if setTransactionSuccessful ran.
                  mDatabase.endTransaction(); 
            }
            close();
            return re;
      }
      
      /**
       * Renames or retypes a layout and replaces its device placements in one transaction.
       * layout_data supplies the layout row's _index, name, type and channel count; layout_index
       * keys the group rows; selected_data maps each position key to the device index placed
       * there.
       */
      public synchronized boolean updateLayoutInfo(Context context, TiveData layout_data, String layout_index, TiveData selected_data)
      {
            boolean re = false;
            
            if(open(context, DB_MODE_WRITABLE) == false)
                  return re;
            
            mDatabase.beginTransaction();
            
            try 
            {
                  // -------------------------------------------------------------------------//
                  // overlap check
                  // -------------------------------------------------------------------------//
                  
                  boolean isOverlap =  checkOverlapLayoutInfo(context, layout_data, OVERLAP_MODE_UPDATE);

                  // Another layout with the same name blocks the update and returns false; the
                  // name is the only overlap test for layouts.
                  if(!isOverlap)
                  {

                        // -------------------------------------------------------------------------//
                        // layout list row update
                        // -------------------------------------------------------------------------//
                        String where_text = "_index=?";   
                        String[] where_param = {layout_data.get("_index")};

                        ContentValues cv = new ContentValues();

                        cv.put("_name", layout_data.get("_name"));
                        cv.put("_type", layout_data.get("_type"));
                        cv.put("_channels", layout_data.get("_channels"));

                        mDatabase.update("tbl_layout_list", cv, where_text, where_param);

                        // -------------------------------------------------------------------------//
                        // object list row update
                        // -------------------------------------------------------------------------//

                        where_text = "_type=? and _type_index=?";   

                        where_param = new String[] {
                              Integer.toString(2), layout_data.get("_index") 
                        };
                        
                        
                        cv = new ContentValues();
                        cv.put("_name", layout_data.get("_name"));      
                        // For layouts, _info holds the layout _type as given, not an address
                        // string.
                        cv.put("_info", layout_data.get("_type"));
                        mDatabase.update("tbl_object_list", cv, where_text, where_param);

                        // -------------------------------------------------------------------------//
                        // layout group list row delete
                        // -------------------------------------------------------------------------//

                        where_text = "_layout_index=? ";   
                        // Group rows are keyed by the layout_index argument, not by layout_data's
                        // _index, so the two have to name the same layout for the placements to
                        // stay linked to it.
                        where_param = new String[] { layout_index };

                        // Old placements are removed before the new ones are added, so a position
                        // missing from selected_data disappears and no position is left twice.
                        mDatabase.delete("tbl_group_list", where_text, where_param);

                        // -------------------------------------------------------------------------//
                        // group_list_table insert
                        // -------------------------------------------------------------------------//

                        boolean failed = false;

                        // Each key is a position and its value the device index placed there. An
                        // empty selected_data leaves the layout with no group rows and still
                        // commits.
                        Object keys[] = selected_data.getKeySet();

                        for (int i=0;i<keys.length;i++) 
                        {
                              String position = keys[i].toString();
                              String device_index = selected_data.getSafeValue(position);

                              ContentValues values = new ContentValues(); 
                              values.put("_layout_index", layout_index);
                              values.put("_device_index", device_index);
                              values.put("_position", position);

                              // insert returns -1 on failure. The loop stops at the first failure
                              // and the whole update is rolled back, including the layout and
                              // object rows.
                              if(mDatabase.insert("tbl_group_list", null, values) < 0)
                              {
                                    failed = true;
                                    break;
                              }
                        }

                        if(failed == false)
                        {
                              mDatabase.setTransactionSuccessful();
                              re = true;
                        }
                  }
            } 
            finally 
            {
                  mDatabase.endTransaction();   
               
            }       
            close();
            return re;
      }
      
      /**
       * Recorder counterpart of updateDeviceInfo: rewrites the tbl_dvr_list row and its type 3
       * object row together, and returns false when checkOverlapDVRInfo finds another recorder
       * with the same identity.
       */
      public synchronized boolean updateDVRInfo(Context context, TiveData data)
      {
            boolean re = false;
            
            if(open(context, DB_MODE_WRITABLE) == false)
                  return re;
            
            mDatabase.beginTransaction();
            
            try 
            {
                  // The address type picks both the overlap rule and the form of the _info text
                  // below.
                  int address_type = data.getInt("_address_type");
                  boolean isOverlap =  checkOverlapDVRInfo(context, data, OVERLAP_MODE_UPDATE);
                  
                  if(!isOverlap)
                  {
                        // -------------------------------------------------------------------------//
                        // dvr list row update
                        // -------------------------------------------------------------------------//
                        String where_text = "_index=?";   
                        String[] where_param = {data.get("_index")};
      
                        ContentValues cv = new ContentValues();
                        
                        cv.put("_brand", data.get("_brand"));
                        cv.put("_model_type", data.get("_model_type"));
                        cv.put("_model", data.get("_model"));
                        cv.put("_media", data.get("_media"));
                        cv.put("_address_type", data.get("_address_type"));
                        cv.put("_max_channel", data.get("_max_channel"));
                        cv.put("_stream", data.get("_stream"));
                        cv.put("_url", data.get("_url"));
                        cv.put("_port", data.get("_port"));
                        cv.put("_name", data.get("_name"));
                        cv.put("_userid", data.get("_userid"));
                        cv.put("_userpw", data.get("_userpw"));
                        cv.put("_fps", data.get("_fps"));
                        cv.put("_extra_text", data.get("_extra_text"));
                        
                        mDatabase.update("tbl_dvr_list", cv, where_text, where_param);
                        
                        // -------------------------------------------------------------------------//
                        // object list row update
                        // -------------------------------------------------------------------------//
                        
                        where_text = "_type=? and _type_index=?";   
                        
                        where_param = new String[] {
                               Integer.toString(3), data.get("_index") 
                        };
                        
                        StringBuilder buf = new StringBuilder();

                        // Address type 2 gives the ddvrls label and the user id. Types 1 and 3
                        // give the static or dns label, and any other value the general label,
                        // each followed by URL and port; for example, type 3 with url rec.local
                        // and port 9000 gives the dns label then :rec.local:9000.
                        if(address_type == 2)
                        {
                              // The labels come from string resources, so the stored text is in
                              // whatever language is active when the row is written.
                              buf.append(context.getResources().getString(R.string.array_recorder_address_ddvrls));
                              buf.append(":");
                              buf.append(data.get("_userid"));
                        }
                        else
                        {
                              if(address_type == 1)
                                    buf.append(context.getResources().getString(R.string.array_recorder_address_static));
                              else if(address_type == 3)
                                    buf.append(context.getResources().getString(R.string.array_recorder_address_dns));  
                              else
                                    buf.append(context.getResources().getString(R.string.array_recorder_address_general));
                                    
                              buf.append(":");
                              buf.append(data.get("_url"));
                              buf.append(":");
                              buf.append(data.get("_port"));
                        }
                              
                        
                        cv = new ContentValues();
                        cv.put("_name", data.get("_name"));      
                        cv.put("_info", buf.toString());
                        
                        mDatabase.update("tbl_object_list", cv, where_text, where_param);
                        mDatabase.setTransactionSuccessful();
                        
                        re = true;
                  }
            } 
            finally 
            {
                  mDatabase.endTransaction();	
               
            }       
            close();
            return re;
      }
      
      //====================================================================================================================//
      // Insert
      //====================================================================================================================//
      
      public synchronized boolean insertDeviceInfo(Context context, TiveData data)
      {
            // Adds a device row and a tbl_object_list row pointing at it, placed last in display
            // order, and writes both or neither. Returns false for null data, a failed open, an
            // overlapping device or a failed insert.
            boolean re = false;
            
            // Checked before open, so a null request never opens the database.
            if(data == null)
                  return re;
            
            if(open(context, DB_MODE_WRITABLE) == false)
                  return re;
            
            mDatabase.beginTransaction();
            
            try 
            {
                  // In insert mode, any existing device with the same model type, URL, port and
                  // channel counts as an overlap.
                  boolean isOverlap =  checkOverlapDeviceInfo(context, data, OVERLAP_MODE_INSERT);
                  
                  if(!isOverlap)
                  {
                  
                        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                        builder.setTables("tbl_device_list");
                        
                        ContentValues values = new ContentValues();
                        
                        values.put("_brand", data.get("_brand"));
                        values.put("_model_type", data.get("_model_type"));
                        values.put("_model", data.get("_model"));
                        values.put("_media", data.get("_media"));
                        values.put("_name", data.get("_name"));
                        values.put("_url", data.get("_url"));
                        values.put("_port", data.get("_port"));
                        values.put("_userid", data.get("_userid"));
                        values.put("_userpw", data.get("_userpw"));
                        values.put("_fps", data.get("_fps"));
                        values.put("_channel", data.get("_channel"));
                        values.put("_video_path", data.get("_video_path"));
                        values.put("_image_path", data.get("_image_path"));
                        values.put("_extra_text", data.get("_extra_text"));
                                        
                        long first_index = 0;
                        
                        // insert returns the new row id, or -1 on failure; that id becomes the
                        // object's _type_index, which links the two rows.
                        first_index = mDatabase.insert("tbl_device_list", null, values);
                        
                        if(first_index > 0)
                        {
                              // the new object goes after the last one in display order
                              String[] projection = new String[] {
                                    "max(tbl_object_list._order)"
                              };

                              // The same builder is pointed at tbl_object_list for the order
                              // query; the insert above did not use it.
                              builder.setTables("tbl_object_list");

                              // max() over the whole table gives a single row. With orders 1 to 5
                              // present, the new object gets 6 and sorts after all the others.
                              Cursor cursor = builder.query(mDatabase, projection, null, null, null, null, null);
                              int max_order_index = 1;

                              if(cursor.moveToFirst())
                              {
                                    max_order_index = cursor.getInt(0);
                                    max_order_index++;
                              }

                              cursor.close();
                              
                              StringBuilder buf = new StringBuilder();
                              
                              // Same _info rule as updateDeviceInfo, so an edited device shows the
                              // same text as a new one.
                              if(TiveBranding.getInstance().GetDistBrandIndex() == 2 
                                    && data.getInt("_fps") == TiveConstant.DDVRLS_CHECK_NUMBER)
                              {
                                    buf.append("DDVRLS");
                                    buf.append(":");
                                    buf.append(data.get("_userid"));
                              }
                              else{
                                    buf.append(data.get("_url"));
                                    buf.append(":");
                                    buf.append(data.get("_port"));
                              }
                              
                              String viewer_mode = data.get("_channel");

                              if(Tive.toInt(viewer_mode) > 0)
                                    buf.append(":" + viewer_mode);

                              TiveLog.print(" (insertDeviceInfo #) object.INFO = " + buf.toString());

                              values = new ContentValues();
                              // _type uses TiveConstant.OBJECT_TYPE_DEVICE, while selectDeviceList
                              // and updateDeviceInfo find device objects by the literal 1, so the
                              // two values have to agree.
                              values.put("_type", TiveConstant.OBJECT_TYPE_DEVICE);
                              values.put("_type_index", first_index);
                              values.put("_name", data.get("_name"));
                              values.put("_info", buf.toString());
                              values.put("_order", max_order_index);

                              // The commit depends on this second insert; if it fails, the device
                              // row inserted above is rolled back too.
                              if(mDatabase.insert("tbl_object_list", null, values) > 0)
                              {
                                    mDatabase.setTransactionSuccessful();
                                    re = true;
                              }
                        }
                  }
            }
            finally 
            {
                  mDatabase.endTransaction();   
            }
            close();
            return re;

      }

      
      /**
       * Same pattern as the device insert, plus one group row for each position in deviceData.
       * Every failure path sets failed, which keeps the transaction from committing and the result
       * false.
       */
      public synchronized boolean insertLayoutInfo(Context context, TiveData data, TiveData deviceData)
      {
            boolean re = false;

            if(data == null)
                  return re;

            if(open(context, DB_MODE_WRITABLE) == false)
                  return re;
            
            mDatabase.beginTransaction();
            
            try 
            {
                  boolean failed = false;

                  // An existing layout with the same name counts as an overlap.
                  boolean isOverlap =  checkOverlapLayoutInfo(context, data, OVERLAP_MODE_INSERT);
                  
                  if(!isOverlap)
                  {
                        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                        builder.setTables("tbl_layout_list");

                        ContentValues values = new ContentValues();
                        
                        values.put("_name", data.get("_name"));
                        values.put("_type", data.get("_type"));
                        values.put("_channels", data.get("_channels"));

                        long first_index = 0;

                        // The new layout row id is used both as the object's _type_index and as
                        // _layout_index for every group row below.
                        first_index = mDatabase.insert("tbl_layout_list", null, values);

                        if(first_index > 0)
                        {
                              // the new object goes after the last one in display order
                              String[] projection = new String[] {
                                    "max(tbl_object_list._order)"
                              };

                              builder.setTables("tbl_object_list");

                              Cursor cursor = builder.query(mDatabase, projection, null, null, null, null, null);
                              int max_order_index = 1;

                              if(cursor.moveToFirst())
                              {
                                    max_order_index = cursor.getInt(0);
                                    max_order_index++;
                              }

                              cursor.close();

                              values = new ContentValues();
                              values.put("_type", TiveConstant.OBJECT_TYPE_LAYOUT);
                              values.put("_type_index", first_index);
                              values.put("_name", data.get("_name"));
                              // The object's _info is the layout _type, as in updateLayoutInfo.
                              values.put("_info", data.get("_type"));
                              values.put("_order", max_order_index);

                              if(mDatabase.insert("tbl_object_list", null, values) > 0)
                              {
                                    // Each position key in deviceData becomes one group row tied
                                    // to the new layout id, so the caller never needs to know that
                                    // id in advance.
                                    Object keys[] = deviceData.getKeySet();

                                    for (int i=0;i<keys.length;i++) 
                                    {
                                          String position = keys[i].toString();
                                          String device_index = deviceData.getSafeValue(position); 

                                          values = new ContentValues(); 
                                          values.put("_layout_index", first_index);
                                          values.put("_device_index", device_index);
                                          values.put("_position", position);

                                          // A failed group insert stops the loop and, through
                                          // failed, rolls back the layout and object rows as well.
                                          if(mDatabase.insert("tbl_group_list", null, values) < 0)
                                          {
                                                failed = true;
                                                break;
                                          }
                                    }
                              }
                              else
                              {
                                    failed = true;
                              }
                        }
                        else
                        {
                              failed = true;
                        }
                  }
                  else
                  {
                        // An existing layout name ends the call with false before anything is
                        // written.
                        failed = true; 
                  }

                  if(failed == false)
                  {
                        mDatabase.setTransactionSuccessful();
                        re = true;
                  }
            } 
            finally 
            {
                  mDatabase.endTransaction();   
            }
            close();

            return re;
      }
      
      public synchronized boolean insertDVRInfo(Context context, TiveData data)
      {
          // Recorder counterpart of insertDeviceInfo: the tbl_dvr_list row and an object row of
          // TiveConstant.OBJECT_TYPE_RECORDER, placed last in order, are written together or not
          // at all.
          boolean re = false;
          
          if(data == null)
              return re;

          if(open(context, DB_MODE_WRITABLE) == false)
              return re;
          
          mDatabase.beginTransaction();
          
          try 
          {
                // Read before the overlap check; it also chooses the label and fields used for
                // _info below.
                int address_type = data.getInt("_address_type");
                boolean isOverlap =  checkOverlapDVRInfo(context, data, OVERLAP_MODE_INSERT);
                
          	if(!isOverlap)
          	{
          		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
          		builder.setTables("tbl_dvr_list");
      
          		ContentValues values = new ContentValues();
      
          		values.put("_brand", data.get("_brand"));
          		values.put("_model_type", data.get("_model_type"));
          		values.put("_model", data.get("_model"));
          		values.put("_media", data.get("_media"));
          		values.put("_address_type", data.get("_address_type"));
          		values.put("_max_channel", data.get("_max_channel"));
          		values.put("_stream", data.get("_stream"));
          		values.put("_url", data.get("_url"));
          		values.put("_port", data.get("_port"));
          		values.put("_name", data.get("_name"));
          		values.put("_userid", data.get("_userid"));
          		values.put("_userpw", data.get("_userpw"));
                      values.put("_fps", data.get("_fps"));
                      values.put("_extra_text", data.get("_extra_text"));
                                      
          		long first_index = 0;
              
          		first_index = mDatabase.insert("tbl_dvr_list", null, values);
          		
          		if(first_index > 0)
          		{
          			// the new object goes after the last one in display order
          			String[] projection = new String[] {
          					"max(tbl_object_list._order)"
          			};

          			builder.setTables("tbl_object_list");

          			Cursor cursor = builder.query(mDatabase, projection, null, null, null, null, null);
          			int max_order_index = 1;

          			if(cursor.moveToFirst())
          			{
          				max_order_index = cursor.getInt(0);
          				max_order_index++;
          			}

          			cursor.close();
                              
                              StringBuilder buf = new StringBuilder();
      
                              // Same _info rule as updateDVRInfo; the two copies have to stay
                              // alike so the list text doesn't change after an edit.
                              if(address_type == 2)
                              {
                                    buf.append(context.getResources().getString(R.string.array_recorder_address_ddvrls));
                                    buf.append(":");
                                    buf.append(data.get("_userid"));
                              }
                              else
                              {
                                    if(address_type == 1)
                                          buf.append(context.getResources().getString(R.string.array_recorder_address_static));
                                    else if(address_type == 3)
                                          buf.append(context.getResources().getString(R.string.array_recorder_address_dns));    
                                    else
                                          buf.append(context.getResources().getString(R.string.array_recorder_address_general));    
                                    
                                    buf.append(":");
                                    buf.append(data.get("_url"));
                                    buf.append(":");
                                    buf.append(data.get("_port"));
                              }
      
          			values = new ContentValues();
          			// _type_index links this object to the new tbl_dvr_list row, which is what
          			// selectDVRList joins on.
          			values.put("_type", TiveConstant.OBJECT_TYPE_RECORDER);
          			values.put("_type_index", first_index);
          			values.put("_name", data.get("_name"));
          			values.put("_info", buf.toString());
          			values.put("_order", max_order_index);
          			
          			if(mDatabase.insert("tbl_object_list", null, values) > 0)
          			{
          				mDatabase.setTransactionSuccessful();
          				re = true;
          			}
              }
          	}
          }
          finally 
          {
              mDatabase.endTransaction();	
          }
          close();
          return re;
      }
            
      //====================================================================================================================//
      // Delete
      //====================================================================================================================//
      
      public synchronized boolean deleteObject(Context context, int type, String objectIndex, String typeIndex)
      {
            // Deletes the tbl_object_list row objectIndex and, when Tive.SUCCEEDED accepts that
            // delete's row count, the row typeIndex in the table for type.
            boolean re = false;
            
            if(open(context, DB_MODE_WRITABLE) == false)
                  return re;
            
            mDatabase.beginTransaction();
            
            int ret;
            
            try 
            {
                  String where_object_expr = "_index=? ";   
                  String[] where_object_param = { objectIndex };

                  ret =  mDatabase.delete("tbl_object_list", where_object_expr, where_object_param);

                  // The type-specific delete depends on the object delete's count. A type that
                  // matches no branch deletes nothing more, and the result then comes from the
                  // object delete.
                  if(Tive.SUCCEEDED(ret))
                  {
                        if(type == TiveConstant.OBJECT_TYPE_DEVICE)
                        {
                              String where_device_expr = "_index=? ";   
                              String[] where_device_param = { typeIndex };

                              ret =  mDatabase.delete("tbl_device_list", where_device_expr, where_device_param);

                        }
                        else if(type == TiveConstant.OBJECT_TYPE_LAYOUT)
                        {
                              String where_layout_expr = "_index=? ";   
                              String[] where_layout_param = { typeIndex };

                              // For layouts, the layout row and its group rows are both deleted.
                              // The result comes from the layout delete; a layout may have no group rows.
                              ret =  mDatabase.delete("tbl_layout_list", where_layout_expr, where_layout_param);

                              where_layout_expr = "_layout_index=? ";   

                              mDatabase.delete("tbl_group_list", where_layout_expr, where_layout_param);
                        }
                        else if(type == TiveConstant.OBJECT_TYPE_RECORDER)
                        {
                              String where_dvr_expr = "_index=? ";   
                              String[] where_dvr_param = { typeIndex };

                              ret =  mDatabase.delete("tbl_dvr_list", where_dvr_expr, where_dvr_param);

                        }
                  }

                  // Marked successful whatever the counts, so the transaction applies the deletes
                  // together rather than undoing a partial one.
                  mDatabase.setTransactionSuccessful();
            }
            finally 
            {
                  mDatabase.endTransaction();	
            }
            close();
            
            // ret is the row count from the last delete run in the try block.
            re = Tive.SUCCEEDED(ret);
            
            return re;
      }
      
      //====================================================================================================================//
      // Utility
      //====================================================================================================================//
      
      public synchronized boolean updateOrder(Context context, TiveDataSet list)
      {
            // Sets tbl_object_list _order to follow the list order, numbering from 1, so entry i
            // gets i + 1. Returns true whenever the database opened.
            boolean re = false;
            
            if(open(context, DB_MODE_WRITABLE) == false)
                  return re;
            
            mDatabase.beginTransaction();
            
            try 
            {
                  // Example: entries with orders 2, 1, 3 are rewritten to 1 and 2 for the first
                  // two, and the third, which already has 3, is left alone.
                  for(int i=0; i<list.getDataCount(); i++)
                  {
                        TiveData data = list.getData(i);
                        
                        int old_position = data.getInt("_order");
                        int new_position = i + 1;
                        
                        if(new_position != old_position)
                        {
                              String where_text = "_index=?";   
                              // _index here is matched against tbl_object_list, so the entries
                              // must be object rows such as those from selectObjectList.
                              String[] where_param = {data.get("_index")};
                        
                              ContentValues cv = new ContentValues();
                              cv.put("_order", new_position);
                              
                              mDatabase.update("tbl_object_list", cv, where_text, where_param);
                        }
                  }
                  mDatabase.setTransactionSuccessful();
            }
            finally 
            {
                  mDatabase.endTransaction();	 
            } 
            close();
            
            re = true;
            
            return re;
      }
      
      private boolean checkOverlapDeviceInfo(Context context, TiveData targetData, int mode)
      {
            // Uses the mDatabase opened by the calling write method and neither opens nor closes
            // it, since open() would close the caller's handle and transaction.
            boolean re = false;
                  
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

            builder.setTables("tbl_device_list");
            
            String[] projection = new String[] {
                  "tbl_device_list._name"
                  , "tbl_device_list._index"
                  };
            
            // Two devices are the same when model type, URL, port and channel all match, so one
            // address can hold several devices that differ only in channel.
            StringBuilder buf = new StringBuilder();
            
            buf.append("_model_type=? and ");
            buf.append("_url=? and ");
            buf.append("_port=? and ");
            buf.append("_channel=?");
            
            String where = buf.toString();
            
            String[] where_param = {
                  targetData.get("_model_type"), targetData.get("_url"), 
                  targetData.get("_port"), targetData.get("_channel")};

            Cursor cursor = builder.query(mDatabase, projection, where, where_param, null, null, null);

            // Only the first matching row is passed to checkMode; when no row matches there is no
            // overlap.
            if(cursor.moveToFirst())
            {
                  re = checkMode(mode, cursor, targetData); 
            }
            cursor.close();
            
            return re;
      }  
      
      private boolean checkOverlapLayoutInfo(Context context, TiveData targetData, int mode)
      {
            // Layouts clash by name alone: any existing use of the name blocks an insert, and the
            // same name with a different _index blocks an update.
            boolean re = false;
            
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

            builder.setTables("tbl_layout_list");
            
            String[] projection = new String[] {
                  "tbl_layout_list._name"
                  , "tbl_layout_list._index"
            };
            
            String where = "_name=?";
            
            String[] where_param = {
                  targetData.get("_name")};
            
            Cursor cursor = builder.query(mDatabase, projection, where, where_param, null, null, null);

            if(cursor.moveToFirst())
            {
                  re = checkMode(mode, cursor, targetData);
            }
            cursor.close();
            
            return re;
      }
      
      private boolean checkOverlapDVRInfo(Context context, TiveData targetData, int mode)
      {
            // Same contract as checkOverlapDeviceInfo. The address type read here selects which
            // fields make up a recorder's identity.
            int type = targetData.getInt("_address_type");
          
            boolean re = false;
          
          	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      
          	builder.setTables("tbl_dvr_list");
          	
          	String[] projection = new String[] {
          		"tbl_dvr_list._name"
          		, "tbl_dvr_list._index"
          	};
            
          	StringBuilder buf = new StringBuilder();
            String[] where_param = null;
              
            
            // address type 2 is identified by user id, the others by url and port
            if(type == 2){
                  buf.append("_model_type=? and ");
                  buf.append("_address_type=? and ");
                  buf.append("_userid=?");
                  // Here _address_type is part of the match too, so a recorder with the same user
                  // id under another address type is not an overlap.
                  where_param = new String[] {
                        targetData.get("_model_type"), 
                        targetData.get("_address_type"),
                        targetData.get("_userid")};
            }else{
                  buf.append("_model_type=? and ");
                  buf.append("_url=? and ");
                  buf.append("_port=?");
                  where_param = new String[] {
                        targetData.get("_model_type"), 
                        targetData.get("_url"), 
                        targetData.get("_port")};
                  
            }

          	String where = buf.toString();
      
          	Cursor cursor = builder.query(mDatabase, projection, where, where_param, null, null, null);
          		
          	if(cursor.moveToFirst())
          	{
                  re = checkMode(mode, cursor, targetData); 
          	}
          	cursor.close();
          	
          	return re;    
      } 
      
      private boolean checkMode(int mode, Cursor cursor, TiveData targetData)
      {
            // Reads the candidate row at the cursor's current position; column 1 must be the row's
            // _index, as in the projections of all three checkOverlap methods.
            boolean re = false;
            
            int index = cursor.getInt(1);
            // The target's _index only matters in update mode, so new data without an _index has
            // no effect on an insert check.
            int overlapIndex = targetData.getSafeIntValue("_index");
            
            TiveLog.print("Overlap: " + targetData.getSafeIntValue("_index"));
            TiveLog.print("Cursor: " + cursor.getInt(1));
            
            switch(mode)
            {
                  // Insert mode: the identity is already taken by an existing row.
                  case OVERLAP_MODE_INSERT:
                        re = true;
                        break;
                  case OVERLAP_MODE_UPDATE:
                        
                        // an update only overlaps when the match is another row
                        if(index != overlapIndex)
                              re = true;
                        
                        break;
                  // Any other mode reports no overlap.
                  default:
                        break;
            }
            
            return re;
      }
}
