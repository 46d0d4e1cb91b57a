/*
 * Bundles the relay-server and media-server addresses, the login and device credentials, the
 * network interface name and several numeric device settings into one holder whose public fields
 * are read directly. Both constructors go through commonAssignment, which chooses the device
 * credentials from the mode. The longer constructor then overrides media, group view and P2P
 * service type. print() logs every field with both passwords masked.
 */
package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

public class TiveIncenLibArgument
{
    /**
     * Server addresses and ports are kept as strings exactly as passed; nothing here parses or
     * validates them.
     */
    public String mRSIPString = null;
    public String mRSPortString = null;
    public String mMSIPString = null;
    public String mMSPortString = null;
    public String mUserIDString = null;
    public String mUserPWString = null;
    public String mDeviceIDString = null;
    public String mDevicePWString = null;
    public String mIFName = null;

    /**
     * Private, so outside code reaches the MAC only through mDeviceIDString when the mode is not
     * 1, or through print().
     */
    private String mDeviceMAC = null;

    /**
     * These values are the defaults kept by the short constructor. Only mMedia, mGroupView and
     * mP2PServiceType can be set through a constructor; the others change only by writing the
     * public fields.
     */
    public int mBrand = 1;
    public int mModelType = 1;
    public int mModel = 0;
    public int mMedia = 2;
    public int mDeviceChannel = 0;
    public int mGroupView = 0;
    public int mP2PServiceType = 1;

    public TiveIncenLibArgument (String RSIPString, String RSPortString, String MSIPString, String MSPortString, int incenMode, 
                                 String loginIDString, String loginPWString, String IFName, String deviceMAC)
    {
        commonAssignment(RSIPString, RSPortString, MSIPString, MSPortString, incenMode, loginIDString, loginPWString, IFName, deviceMAC);
    }

    public TiveIncenLibArgument (String RSIPString, String RSPortString, String MSIPString, String MSPortString, int incenMode, 
                                 String loginIDString, String loginPWString, String IFName, String deviceMAC,
                                 int media, int groupView, int p2pServiceType)
    {
        commonAssignment(RSIPString, RSPortString, MSIPString, MSPortString, incenMode, loginIDString, loginPWString, IFName, deviceMAC);

        this.mMedia = media;
        this.mGroupView = groupView;
        this.mP2PServiceType = p2pServiceType;
    }
    
    /**
     * The extra fields of the longer constructor are not touched here, so that constructor can
     * assign them afterwards without them being overwritten.
     */
    private void commonAssignment (String RSIPString, String RSPortString, String MSIPString, String MSPortString, int incenMode, 
                                   String loginIDString, String loginPWString, String IFName, String deviceMAC)
    {
        this.mRSIPString = RSIPString;
        this.mRSPortString = RSPortString;
        this.mMSIPString = MSIPString;
        this.mMSPortString = MSPortString;
        this.mIFName = IFName;
        this.mDeviceMAC = deviceMAC;

        // Any mode other than 1, including 0 or a negative value, takes the MAC branch. For
        // example, mode 2 with MAC X gives device ID X and the fixed literal device password.
        if (incenMode == 1)
        {
            // device credentials are the login credentials
            this.mUserIDString = loginIDString;
            this.mUserPWString = loginPWString;
            this.mDeviceIDString = loginIDString;
            this.mDevicePWString = loginPWString;
        }
        else
        {
            // device is identified by its MAC address
            this.mUserIDString = loginIDString;
            this.mUserPWString = loginPWString;
            this.mDeviceIDString = mDeviceMAC;
            this.mDevicePWString = "????";
        }
    }

    /**
     * A password prints as **** when set and as null when absent, so its content and length never
     * reach the log. The MAC and the IDs print in full.
     */
    public void print()
    {
        TiveLog.print("mRSIPString     : " + mRSIPString);
        TiveLog.print("mRSPortString   : " + mRSPortString);
        TiveLog.print("mMSIPString     : " + mMSIPString);
        TiveLog.print("mMSPortString   : " + mMSPortString);
        TiveLog.print("mUserIDString   : " + mUserIDString);
        TiveLog.print("mUserPWString   : " + (mUserPWString != null ? "****" : null));
        TiveLog.print("mDeviceIDString : " + mDeviceIDString);
        TiveLog.print("mDevicePWString : " + (mDevicePWString != null ? "****" : null));
        TiveLog.print("mIFName         : " + mIFName);
        TiveLog.print("mDeviceMAC      : " + mDeviceMAC);
        TiveLog.print("mBrand          : " + mBrand);
        TiveLog.print("mModelType      : " + mModelType);
        TiveLog.print("mModel          : " + mModel);
        TiveLog.print("mMedia          : " + mMedia);
        TiveLog.print("mDeviceChannel  : " + mDeviceChannel);
        TiveLog.print("mGroupView      : " + mGroupView);
        TiveLog.print("mP2PServiceType : " + mP2PServiceType);
    }
}
