/*
 * Server-side base for the activation interface: a subclass supplies the three getters, and this
 * Binder turns incoming transactions into calls on them. asInterface gives a caller holding an
 * IBinder one of two things. It returns the local object itself or an EdenActivateProxy that
 * marshals calls across processes.
 */
package com.daltedex.eden;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class EdenActivateStub extends Binder implements IEdenActivate
{
    private static final String DESCRIPTOR = "com.daltedex.eden.IEdenActivate";
    
    private static int TRANS_getActivateStatus = IBinder.FIRST_CALL_TRANSACTION;
    
    private static int TRANS_getToken = IBinder.FIRST_CALL_TRANSACTION + 1;
    
    private static int TRANS_getRecommendChannel = IBinder.FIRST_CALL_TRANSACTION + 2;
    

	public EdenActivateStub()
	{
		// Registering the descriptor is what lets queryLocalInterface in asInterface find this
		// object when the caller is in the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IEdenActivate asInterface(IBinder obj)
	{
		if ((obj == null))
		{
			return null;
		}
		// A non-null result means the binder lives in this process, so calls go straight to the
		// object with no parceling; otherwise a proxy is wrapped around it.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IEdenActivate)))
		{
			return ((IEdenActivate) iin);
		}
		return new EdenActivateProxy(obj);
	}


	@Override
	public IBinder asBinder()
	{
		return this;
	}
	

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                                                           throws RemoteException
    {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                // Answers the framework's descriptor query with the same string the proxy writes
                // as its interface token.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case 1: // getActivateStatus
            {
                // Throws SecurityException if the incoming parcel does not start with this
                // descriptor, so a mismatched client fails before the getter runs.
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.getActivateStatus();
                reply.writeNoException();
                // Encoded as 1 or 0 so the proxy's nonzero check reads it back.
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case 2: // getToken
            {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getToken();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case 3: // getRecommendChannel
            {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getRecommendChannel();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
        }
        // Codes other than the three above fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
    

}
