// Stand-in for the store's in-app billing service (the binder that a bind to
// "com.android.vending.billing.InAppBillingService.BIND" returns). It answers transactions 1 and 3
// as BillingService.BillingStub.BillingProxy writes them. Every buy is answered unpaid (1, user
// cancelled) unless a test sets selling; then the buy intent carries the purchase data.
package app.stub;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.billing.ipc.BillingService;

import org.json.JSONObject;

import java.util.Map;

public class StoreBillingService extends BillingService.BillingStub {

    public final Context context;
    public boolean selling;

    public StoreBillingService(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 3) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.android.vending.billing.IInAppBillingService");
        int apiVersion = data.readInt();
        String packageName = data.readString();
        String third = data.readString();
        reply.writeNoException();
        if (code == 1) {
            reply.writeInt(sendRequest(apiVersion, packageName, third));
        } else {
            reply.writeInt(1);
            requestBundle(apiVersion, packageName, third, data.readString(), data.readString()).writeToParcel(reply, 0);
        }
        return true;
    }

    public int sendRequest(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    public Bundle requestBundle(int apiVersion, String packageName, String sku, String type, String payload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", selling ? 0 : 1);
        if (selling) {
            String purchase = new JSONObject(Map.of("productId", sku, "packageName", packageName, "developerPayload", payload)).toString();
            // The signature is empty, unlike the store, which signs the purchase data.
            Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "");
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result, PendingIntent.FLAG_IMMUTABLE));
        }
        return bundle;
    }

    public IBinder asBinder() {
        return this;
    }
}
