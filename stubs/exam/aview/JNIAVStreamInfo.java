/* Stand-in: the stream info record that the native library exam.aview.jniRTSP fills per playback frame (GetStrmPB). */
package exam.aview;

public class JNIAVStreamInfo
{
	public JNIAVStreamInfo(){}

	/** Width and height of the frame last handed out. */
	public int mWidth = 0;
	public int mHeight = 0;
}
