/*
 * Fetches device advertising identifiers through the miitmdid library and reports them to an
 * AppIdsUpdater. getDeviceIds starts the library and passes this object as its listener. It uses
 * reflection on API 28 and later, and a direct call below that. Failure codes go to onFailed at
 * once, while the identifiers arrive later in OnSupport and are forwarded to OnIdsAvalid.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        //Android 9.0及以上的设备通过反射调用

        int nres = 0;
        if (Build.VERSION.SDK_INT >= 28) {
            nres = CallFromReflect(cxt);
        } else {
            nres = DirectCall(cxt);
        }

        // Four of the return codes are passed to onFailed unchanged. 1008614 means the result
        // comes later through OnSupport, and any other value is only logged.
        if (nres == 1008612) {
            //不支持的设备
            Log.e(TAG, "不支持的设备");
            _listener.onFailed(1008612);
        } else if (nres == 1008613) {
            //加载配置文件出错
            Log.e(TAG, "加载配置文件出错");
            _listener.onFailed(1008613);
        } else if (nres == 1008611) {
            //不支持的设备厂商
            Log.e(TAG, "不支持的设备厂商");
            _listener.onFailed(1008611);
        } else if (nres == 1008614) {
            Log.e(TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (nres == 1008615) {
            Log.e(TAG, "反射调用出错");
            _listener.onFailed(1008615);
        }

        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(nres));
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier ends the call without calling either OnIdsAvalid or onFailed, and
        // isSupport is never checked.
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        if (_listener != null) {
            _listener.OnIdsAvalid(oaid,vaid,aaid);
        }


    }

    /**
     * Set only by the constructor. getDeviceIds calls it without a null check, while OnSupport
     * checks it first.
     */
    private AppIdsUpdater _listener;
    private static final String  TAG = MiitHelper.class.getSimpleName();


}
