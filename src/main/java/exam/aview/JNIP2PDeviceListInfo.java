/*
 * Holds peer device entries as four parallel arrays (name, MAC, connect flag, type) indexed 0 to
 * mDeviceCount-1, and turns them into dataset forms while logging each entry. getTiveDataSet
 * builds key-value records under the four key constants. getTiveDataSet2 copies each entry into a
 * TiveIncenDevice and adds its getTiveData2 result. getOnlineTiveDataSet2 does the same but keeps
 * only entries whose flag is 1. The caller must fill all four arrays and the count before calling
 * any converter.
 */
package exam.aview;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveData2;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveDataSet2;
import com.sylelin.tive.database.TiveIncenDevice;
import com.sylelin.tive.util.TiveLog;

public class JNIP2PDeviceListInfo
{
	/**
	 * These are the keys under which getTiveDataSet writes each device's four fields.
	 */
	public static final String TIVEDATA_KEY_NAME_VAL_STR          = "p2p_name";
	public static final String TIVEDATA_KEY_MAC_VAL_STR           = "p2p_mac";
	public static final String TIVEDATA_KEY_CONNECT_FLAG_VAL_INT  = "p2p_connect_flag";
	public static final String TIVEDATA_KEY_DEVICE_TYPE_VAL_INT   = "p2p_device_type";

	/**
	 * This is the number of entries read from each array, so every array must hold at least this
	 * many elements or the loops throw ArrayIndexOutOfBoundsException. With 0 the arrays are never
	 * read and empty sets are returned.
	 */
	public int mDeviceCount = 0;
	public String mDeviceName[] = null;
	public String mDeviceMAC[] = null;
	public int mDeviceConnectFlag[] = null;
	public int mDeviceType[] = null;
	
	public JNIP2PDeviceListInfo(){}
	
	public TiveDataSet getTiveDataSet()
	{
		TiveDataSet dataset = new TiveDataSet();
		
		for(int nDataIndex = 0; nDataIndex < mDeviceCount; nDataIndex++)
		{
			TiveData data = dataset.createData();
			
			data.set(TIVEDATA_KEY_NAME_VAL_STR, mDeviceName[nDataIndex]);
			data.set(TIVEDATA_KEY_MAC_VAL_STR,  mDeviceMAC[nDataIndex]);
			data.set(TIVEDATA_KEY_CONNECT_FLAG_VAL_INT, mDeviceConnectFlag[nDataIndex]);
			data.set(TIVEDATA_KEY_DEVICE_TYPE_VAL_INT,  mDeviceType[nDataIndex]);
			
			// This logs the current index, so the third device shows 2.
			TiveLog.print("mDeviceCount\t\t\t: "+nDataIndex);
			TiveLog.print("mDeviceName\t\t\t: "+mDeviceName[nDataIndex]);
			TiveLog.print("mDeviceMAC\t\t\t: "+mDeviceMAC[nDataIndex]);
			TiveLog.print("mDeviceConnectFlag\t: "+mDeviceConnectFlag[nDataIndex]);
			TiveLog.print("mDeviceType\t\t\t: "+mDeviceType[nDataIndex]);
			
			dataset.addData(data);
		}
		
		return dataset;
	}
	
	public TiveDataSet2 getTiveDataSet2()
	{
		TiveDataSet2 tiveDataSet2 = new TiveDataSet2();
		
		for(int nDataIndex = 0; nDataIndex < mDeviceCount; nDataIndex++)
		{
			TiveIncenDevice tiveIncenDevice = new TiveIncenDevice();
			
			tiveIncenDevice.mDeviceName = mDeviceName[nDataIndex];
			tiveIncenDevice.mDeviceMAC = mDeviceMAC[nDataIndex];
			tiveIncenDevice.mDeviceConnectFlag = mDeviceConnectFlag[nDataIndex];
			tiveIncenDevice.mDeviceType = mDeviceType[nDataIndex];
			
			TiveLog.print("mDeviceCount\t\t\t: "+nDataIndex);
			TiveLog.print("mDeviceName\t\t\t: "+tiveIncenDevice.mDeviceName);
			TiveLog.print("mDeviceMAC\t\t\t: "+tiveIncenDevice.mDeviceMAC);
			TiveLog.print("mDeviceConnectFlag\t: "+tiveIncenDevice.mDeviceConnectFlag);
			TiveLog.print("mDeviceType\t\t\t: "+tiveIncenDevice.mDeviceType);
			
			TiveData2 tiveData2 = tiveIncenDevice.getTiveData2();
			
			tiveDataSet2.addData(tiveData2);
		}
		
		return tiveDataSet2;
	}

	public TiveDataSet2 getOnlineTiveDataSet2()
	{
		TiveDataSet2 tiveDataSet2 = new TiveDataSet2();

		// Only a flag of exactly 1 counts as online, so 0 or any other value is skipped and the
		// result may hold fewer than mDeviceCount entries.
		for(int nDataIndex = 0; nDataIndex < mDeviceCount; nDataIndex++)
		{
			// Check firstly whether the device's status is online.
			if(mDeviceConnectFlag[nDataIndex] != 1)
				continue;

			TiveIncenDevice tiveIncenDevice = new TiveIncenDevice();

			tiveIncenDevice.mDeviceName = mDeviceName[nDataIndex];
			tiveIncenDevice.mDeviceMAC = mDeviceMAC[nDataIndex];
			tiveIncenDevice.mDeviceConnectFlag = mDeviceConnectFlag[nDataIndex];
			tiveIncenDevice.mDeviceType = mDeviceType[nDataIndex];

			TiveLog.print("mDeviceCount\t\t\t: "+nDataIndex);
			TiveLog.print("mDeviceName\t\t\t: "+tiveIncenDevice.mDeviceName);
			TiveLog.print("mDeviceMAC\t\t\t: "+tiveIncenDevice.mDeviceMAC);
			TiveLog.print("mDeviceConnectFlag\t: "+tiveIncenDevice.mDeviceConnectFlag);
			TiveLog.print("mDeviceType\t\t\t: "+tiveIncenDevice.mDeviceType);

			TiveData2 tiveData2 = tiveIncenDevice.getTiveData2();

			tiveDataSet2.addData(tiveData2);
		}

		return tiveDataSet2;
	}
}
