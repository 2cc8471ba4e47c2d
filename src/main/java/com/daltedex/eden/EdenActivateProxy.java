/*
 * Client-side binder proxy for the activation interface. Each of its three calls writes the
 * interface token into a fresh request parcel and sends a fixed transaction code to the remote
 * binder: 1 for status, 2 for token, 3 for recommended channel. It then rethrows any exception the
 * other side reported and reads one typed value. The codes and reply layout must stay in step with
 * the switch in the stub's onTransact.
 */
package com.daltedex.eden;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class EdenActivateProxy implements IEdenActivate
{
	/**
	 * Binder of the serving side; every call in this class goes through it.
	 */
	private IBinder remote;
	
	EdenActivateProxy(IBinder binder)
	{
		this.remote = binder;
	}

	private static String getDescriptor()
	{
		return "com.daltedex.eden.IEdenActivate";
	}

	@Override
	public final IBinder asBinder()
	{
		return this.remote;
	}

	@Override
	public final boolean getActivateStatus() throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try
		{
			_data.writeInterfaceToken(getDescriptor());
			remote.transact(1, _data,
					_reply, 0);
			_reply.readException();
			// The boolean arrives as an int, nonzero meaning true, matching the stub writing 1 or
			// 0.
			_result = (0 != _reply.readInt());
		}
		finally
		{
			// Both parcels go back to the pool even when transact or readException throws.
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final String getToken() throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try
		{
			_data.writeInterfaceToken(getDescriptor());
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final String getRecommendChannel() throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try
		{
			_data.writeInterfaceToken(getDescriptor());
			remote.transact(3, _data,
					_reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}
