/*
 * Holds an error type, code and offset set by the caller, logs all three, and reports an error
 * whenever the code is nonzero.
 */
package exam.aview;

import com.sylelin.tive.util.TiveLog;

public class JNIErrorInfo
{
	public JNIErrorInfo()
	{}
	
	public String getStringErrorCode()
	{
		return "Error Code";
	}
	
	
	
	
	
	public int mErrorType;
	public int mErrorCode;
	public int mErrorCodeOffset;
	
	public void print()
	{
		TiveLog.print("(JNIErrorInfo #) mErrorType      : "+mErrorType);
		TiveLog.print("(JNIErrorInfo #) mErrorCode      : "+mErrorCode);
		TiveLog.print("(JNIErrorInfo #) mErrorCodeOffset: "+mErrorCodeOffset);
		TiveLog.print("(JNIErrorInfo #) isError         : "+isError());
	}
	
	public boolean isError()
	{
		boolean ret = true;
		
		// Only the code decides the result, so type and offset are ignored and a code of 0 counts
		// as no error.
		if(mErrorCode == 0)
			ret = false;
		
		return ret;
	}
}
