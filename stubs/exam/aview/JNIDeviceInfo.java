/* Stand-in: the device info record that the native library exam.aview.jniRTSP fills (GetDeviceMac). */
package exam.aview;

public class JNIDeviceInfo
{
	public JNIDeviceInfo(){}

	/** MAC address of the device, 12 hex digits without separators. */
	public String mMac = null;
}
