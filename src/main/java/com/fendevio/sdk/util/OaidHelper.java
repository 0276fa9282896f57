/*
 * Supplies the device OAID through a lazily created singleton. It uses the in-memory copy first,
 * then the value saved in the fendevio_sdk preferences, and otherwise asks MdidSdkHelper. The SDK
 * answers through a callback that stores the id in memory and in preferences for later calls.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper {

    /**
     * The holder class loads only on the first getInstance call, which creates the single instance
     * then.
     */
    public static class Singleton {
        private final static OaidHelper INSTANCE = new OaidHelper();
    }

    public static OaidHelper getInstance() {
        return Singleton.INSTANCE;
    }

    private String oaid;

    public String getOaid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_sdk", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(oaid)) {
            oaid = sharedPreferences.getString("sdk_oaid", "");
        }

        if (TextUtils.isEmpty(oaid)) {
            // The lookup result comes through the listener, so this call returns the current,
            // possibly empty, oaid; a later call picks up the stored value.
            init(context);
        }

        return oaid;
    }

    public void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fendevio_sdk", Context.MODE_PRIVATE);
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                // Only a supported device with a supplier updates oaid and the stored copy;
                // otherwise both keep their earlier values.
                if (isSupport && idSupplier != null && idSupplier.isSupported()) {
                    oaid = idSupplier.getOAID();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("sdk_oaid", oaid);
                    editor.apply();
                }
            }
        });
    }
}
