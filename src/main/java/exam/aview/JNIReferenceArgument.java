package exam.aview;

import com.sylelin.tive.view.object.TiveSpinnerDataIncenRemoteSetupResolution;

/**
 * Holds values that native calls hand back through a reference argument.
 */
public class JNIReferenceArgument
{
	public JNIReferenceArgument(){}

	public int mRefInt = 0;

	public int[] mRefIntArray = null;

	public void setToTiveSpinnerDataIncenRemoteSetupResolution(TiveSpinnerDataIncenRemoteSetupResolution tiveSpinnerDataIncenRemoteSetupResolution)
	{
		// Passes the array and the int straight through; mRefIntArray stays null unless a native
		// call has filled it.
		tiveSpinnerDataIncenRemoteSetupResolution.setInit(mRefIntArray, mRefInt);
	}
}
