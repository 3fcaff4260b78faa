package com.torletro.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import params.ConversionParams;

/**
 * Binder interface; transaction codes 1-4 map to convertVideo, reverseVideo, stabilizeVideo and
 * stopConversion.
 */
public interface IVideoConverter extends IInterface {
    public abstract class Stub extends Binder implements IVideoConverter {

        public Stub() {
            attachInterface(this, "com.torletro.service.IVideoConverter");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            ConversionParams params;
            // Codes 1..16777215 are the user transaction range; their parcels must start with this
            // interface token.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.torletro.service.IVideoConverter");
            }
            // This is the standard interface-descriptor query code; it is answered with the
            // descriptor name and no token check.
            if (i == 1598968902) {
                parcel2.writeString("com.torletro.service.IVideoConverter");
                return true;
            }
            switch (i) {
                case 1:
                    // An int flag of 0 before the params means null was sent; otherwise the params
                    // object follows.
                    if (parcel.readInt() != 0) {
                        params = (ConversionParams) ConversionParams.CREATOR.createFromParcel(parcel);
                    } else {
                        params = null;
                    }
                    // The listener binder follows the params; a null binder gives a null listener.
                    convertVideo(params, IVideoConverterListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                case 2:
                    if (parcel.readInt() != 0) {
                        params = (ConversionParams) ConversionParams.CREATOR.createFromParcel(parcel);
                    } else {
                        params = null;
                    }
                    reverseVideo(params, IVideoConverterListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                case 3:
                    if (parcel.readInt() != 0) {
                        params = (ConversionParams) ConversionParams.CREATOR.createFromParcel(parcel);
                    } else {
                        params = null;
                    }
                    stabilizeVideo(params, IVideoConverterListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    return true;
                case 4:
                    stopConversion();
                    parcel2.writeNoException();
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    void stabilizeVideo(ConversionParams params, IVideoConverterListener iVideoConverterListener) throws RemoteException;
    void stopConversion();

    void convertVideo(ConversionParams params, IVideoConverterListener iVideoConverterListener) throws RemoteException;

    void reverseVideo(ConversionParams params, IVideoConverterListener iVideoConverterListener) throws RemoteException;
}
