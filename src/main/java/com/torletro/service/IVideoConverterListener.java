/*
 * Binder glue for callbacks going the other way. The service holds a Proxy2 for the client's
 * listener and calls onComplete, onProgress or onError, which send transactions 1, 2 and 3. In the
 * client's process, Stub.onTransact reads the single argument and calls its own implementation.
 * Each callback is a synchronous transaction, so the service thread waits until the client's
 * handler returns. Both sides must use the same code for each method.
 */
package com.torletro.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVideoConverterListener extends IInterface {
    public abstract class Stub extends Binder implements IVideoConverterListener {
        public Stub() {
            // Registering the descriptor lets asInterface return this object directly when the
            // listener lives in the same process as the service.
            attachInterface(this, "com.torletro.service.IVideoConverterListener");
        }

        /**
         * A null binder stays null, a local listener is returned as is, and any other binder is
         * wrapped in Proxy2.
         */
        public static IVideoConverterListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.torletro.service.IVideoConverterListener");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IVideoConverterListener)) {
                return new Proxy2(iBinder);
            }
            return (IVideoConverterListener) queryLocalInterface;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int readInt;
            String readString;
            // Same rule as the converter stub: the token is checked only for call codes
            // 1..16777215.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.torletro.service.IVideoConverterListener");
            }
            // IBinder.INTERFACE_TRANSACTION, answered with this interface's descriptor.
            if (code == 1598968902) {
                reply.writeString("com.torletro.service.IVideoConverterListener");
                return true;
            }
            // The codes don't follow declaration order: onProgress is 2 and onError is 3, matching
            // the Proxy2 methods below.
            switch (code) {
                case 1:
                    readString = data.readString();
                    onComplete(readString);
                    reply.writeNoException();
                    return true;
                case 2:
                    readInt = data.readInt();
                    onProgress(readInt);
                    reply.writeNoException();
                    return true;
                case 3:
                    readInt = data.readInt();
                    onError(readInt);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each method writes the token and one value and sends them with flags 0, so the call
         * blocks. It then rethrows any exception reported in the reply and returns both parcels to
         * the pool.
         */
        public static class Proxy2 implements IVideoConverterListener {
            public final IBinder remote;

            public Proxy2(IBinder remoteBinder) {
                remote = remoteBinder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onComplete(String outputPath) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.torletro.service.IVideoConverterListener");
                    // A null path is written as a null string and arrives as null in onComplete.
                    obtain.writeString(outputPath);
                    remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void onError(int errorCode) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.torletro.service.IVideoConverterListener");
                    obtain.writeInt(errorCode);
                    remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void onProgress(int progress) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.torletro.service.IVideoConverterListener");
                    obtain.writeInt(progress);
                    remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    void onComplete(String str) throws RemoteException;

    void onError(int i) throws RemoteException;

    void onProgress(int i) throws RemoteException;
}
