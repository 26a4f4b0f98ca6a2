/*
 * Requests a fixed set of runtime permissions through TedPermission and passes the outcome to the
 * main activity held by the CarService application object. checkPermission registers this object
 * as the listener and starts the check, and the result arrives later through the two callbacks. On
 * grant, startup continues with the main activity's version check. On denial, a dialog says the
 * app will close, and its button finishes the main activity. global.mainActivity must already be
 * set before either callback fires.
 */
package com.miroro.carservice.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.miroro.carservice.CarService;
import com.miroro.carservice.common.MLog;

import java.util.ArrayList;

public class Permission implements PermissionListener {
    private static final String TAG = "Permission";

    private Context context;
    /**
     * Application object cast from the given context; the constructor throws ClassCastException if
     * the application is not a CarService.
     */
    private CarService global;

    public Permission(Context context){
        this.context = context;
        global = (CarService) context.getApplicationContext();
    }

    @Override
    public void onPermissionGranted() {
        MLog.d(TAG, "허용");

        // Startup continues from here only when the permission request succeeds, so the version
        // check never runs while the user has denied a permission.
        global.mainActivity.ChkVersion();
    }

    @Override
    public void onPermissionDenied(ArrayList<String> arrayList) {
        MLog.d(TAG, "취소:" + arrayList.toString() );

        // Builds the dialog on the main activity because a dialog needs an activity window. The
        // denied list is only logged, so any denial ends the app the same way.
        new AlertDialog.Builder(global.mainActivity)
                .setMessage("서비스를 이용하기 위해 필요한 권한이 설정되지 않아 프로그램이 종료됩니다.")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        global.mainActivity.finish();
                    }})
                .create().show();
    }
    public void checkPermission(){
        // Returns before the user answers; the denied message points the user to the settings
        // screen.
        new TedPermission(context)
                .setPermissionListener(this)
                .setDeniedMessage("[설정] > [권한]에서 해당 권한을 부여해주시기 바랍니다.\n서비스를 이용하기 위해선 권한이 필요합니다.")
                .setPermissions(
                        android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.ACCESS_NETWORK_STATE,
                        android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.BLUETOOTH,
                        android.Manifest.permission.BLUETOOTH_ADMIN,
                        android.Manifest.permission.READ_SMS,
                        android.Manifest.permission.VIBRATE,
                        android.Manifest.permission.NFC,
                        android.Manifest.permission.GET_ACCOUNTS,
                        android.Manifest.permission.READ_CONTACTS
                )
                .check();
    }
}
