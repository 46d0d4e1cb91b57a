/* Stand-in: the state record that the native library exam.aview.jniRTSP fills while reading a recorded file (AVIGet*Strm). */
package exam.aview;

public class AVIStrmInfo
{
	public AVIStrmInfo(){}

	/** 1 once the end of the file was reached. */
	public int bPBEnd = 0;
	/** Number of audio/video chunks handed out so far. */
	public int av_count = 0;
}
