/*
 * Binder glue for a video conversion service. A client calls convertVideo, reverseVideo,
 * stabilizeVideo or stopConversion on a Proxy, which packs the arguments into a Parcel and sends
 * transaction 1, 2, 3 or 4. On the service side, Stub.onTransact unpacks them in the same order
 * and calls the abstract method that a service subclass implements. The listener travels as a
 * binder so the service can report back through IVideoConverterListener. Writer and reader must
 * agree on the codes and on the field order: interface token, params presence flag, params,
 * listener.
 */
package com.torletro.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torletro.service.util.ConvertParams;

public interface IVideoConverter extends IInterface {
    public abstract class Stub extends Binder implements IVideoConverter {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it in
            // its own process, which is what lets asInterface skip the Proxy.
            attachInterface(this, "com.torletro.service.IVideoConverter");
        }

        /**
         * Returns the local object when caller and service share a process, else wraps the binder
         * in Proxy.
         */
        public static IVideoConverter asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.torletro.service.IVideoConverter");
            // Anything found locally that isn't an IVideoConverter is treated like a remote binder
            // and wrapped.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IVideoConverter)) {
                return new Proxy(iBinder);
            }
            return (IVideoConverter) queryLocalInterface;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /** The client side: each call is one transaction with the code onTransact reads. */
        public static class Proxy implements IVideoConverter {
            public final IBinder remote;

            public Proxy(IBinder remoteBinder) {
                remote = remoteBinder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            /**
             * Shared by the three conversion calls, which differ only in the transaction code.
             * Parcels come from the Parcel pool and go back in the finally block, even when
             * transact or readException throws.
             */
            private void call(int code, ConvertParams params, IVideoConverterListener listener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.torletro.service.IVideoConverter");
                    // A 0 flag stands for null params, as onTransact reads it.
                    if (params != null) {
                        obtain.writeInt(1);
                        params.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // A null listener goes over as a null binder, which asInterface on the service
                    // side turns back into null.
                    obtain.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make the call synchronous: the caller blocks until the service's
                    // onTransact returns and the reply is filled.
                    remote.transact(code, obtain, obtain2, 0);
                    // Rethrows an exception the service side wrote into the reply; after
                    // writeNoException it returns quietly.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void convertVideo(ConvertParams params, IVideoConverterListener listener) throws RemoteException {
                call(1, params, listener);
            }

            @Override
            public final void reverseVideo(ConvertParams params, IVideoConverterListener listener) throws RemoteException {
                call(2, params, listener);
            }

            @Override
            public final void stabilizeVideo(ConvertParams params, IVideoConverterListener listener) throws RemoteException {
                call(3, params, listener);
            }

            /**
             * Carries only the interface token, so onTransact reads nothing more for code 4.
             */
            @Override
            public final void stopConversion() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.torletro.service.IVideoConverter");
                    remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ConvertParams params;
            // Only call codes in 1..16777215 (IBinder.FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION) must carry the token; system codes skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.torletro.service.IVideoConverter");
            }
            // This is IBinder.INTERFACE_TRANSACTION: it answers with the descriptor so a caller
            // can ask which interface this binder speaks.
            if (code == 1598968902) {
                reply.writeString("com.torletro.service.IVideoConverter");
                return true;
            }
            switch (code) {
                case 1:
                    // Reads in exactly the order call writes: the flag, then params only if the
                    // flag is non-zero, then the listener binder.
                    if (data.readInt() != 0) {
                        params = ConvertParams.CREATOR.createFromParcel(data);
                    } else {
                        params = null;
                    }
                    convertVideo(params, IVideoConverterListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    if (data.readInt() != 0) {
                        params = ConvertParams.CREATOR.createFromParcel(data);
                    } else {
                        params = null;
                    }
                    reverseVideo(params, IVideoConverterListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    if (data.readInt() != 0) {
                        params = ConvertParams.CREATOR.createFromParcel(data);
                    } else {
                        params = null;
                    }
                    stabilizeVideo(params, IVideoConverterListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    stopConversion();
                    reply.writeNoException();
                    return true;
                // Unknown codes go to Binder, which handles its own system transactions.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * The order of these declarations doesn't matter; the codes fixed in Proxy and onTransact tie
     * each call to its method.
     */
    void stabilizeVideo(ConvertParams params, IVideoConverterListener iVideoConverterListener) throws RemoteException;
    void stopConversion() throws RemoteException;

    void convertVideo(ConvertParams params, IVideoConverterListener iVideoConverterListener) throws RemoteException;

    void reverseVideo(ConvertParams params, IVideoConverterListener iVideoConverterListener) throws RemoteException;
}
