/*
 * Client side of a Binder interface with two remote calls. BillingProxy wraps an IBinder and turns
 * each call into one synchronous transaction. It writes an interface token and the arguments into
 * a pooled request Parcel and sends it with a fixed transaction code. It then rethrows any
 * exception the remote side wrote to the reply before reading the result. Both parcels are
 * recycled in a finally block whatever the outcome.
 */
package app.billing.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface BillingService extends IInterface
{
    public abstract int sendRequest(int paramInt, String paramString1, String paramString2)
            throws RemoteException;

    public abstract Bundle requestBundle(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4)
            throws RemoteException;

    public static abstract class BillingStub extends Binder
            implements BillingService
    {
        public static final int defaultCode;

        static {
            defaultCode = 0;
        }

        public static class BillingProxy implements BillingService {
            /**
             * Binder that every transaction is sent through; asBinder hands back this same object.
             */
            public IBinder remote;

            public BillingProxy(IBinder paramIBinder) {
                remote = paramIBinder;
            }

            public IBinder asBinder() {
                return remote;
            }

            public int sendRequest(int paramInt, String paramString1, String paramString2)
                    throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    localParcel1.writeInt(paramInt);
                    localParcel1.writeString(paramString1);
                    localParcel1.writeString(paramString2);
                    // Code 1 selects the remote method; flags 0 makes this a two-way call that
                    // blocks until the reply parcel is filled.
                    if (!remote.transact(1, localParcel1, localParcel2, 0)) {
                        int code = BillingStub.defaultCode;
                    }
                    // Must run before reading the result: if the remote side reported an
                    // exception, it is rethrown here instead of being misread as the int.
                    localParcel2.readException();
                    paramInt = localParcel2.readInt();
                    return paramInt;
                } finally {
                    // Recycled on every path, including a thrown exception, so neither parcel may
                    // be touched after return.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            public Bundle requestBundle(int paramInt, String paramString1, String paramString2, String paramString3, String paramString4)
                    throws RemoteException
            {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    localParcel1.writeInt(paramInt);
                    localParcel1.writeString(paramString1);
                    localParcel1.writeString(paramString2);
                    localParcel1.writeString(paramString3);
                    localParcel1.writeString(paramString4);
                    if (!remote.transact(3, localParcel1, localParcel2, 0)) {
                        int code = BillingStub.defaultCode;
                    }
                    localParcel2.readException();
                    Bundle resultBundle = (Bundle)null;
                    // The reply carries a presence marker first: 0 means no Bundle was written and
                    // null is returned, and any other value means a Bundle follows.
                    if (localParcel2.readInt() != 0) {
                        resultBundle = (Bundle)Bundle.CREATOR.createFromParcel(localParcel2);
                    }
                    return resultBundle;
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
