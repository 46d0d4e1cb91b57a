/* Stand-in: the stream info record the native library exam.aview.jniRTSP takes with GetStrmPB (the app reads none of its fields). */
package exam.aview;

public class JNIAVStreamInfo
{
	public JNIAVStreamInfo(){}
}
