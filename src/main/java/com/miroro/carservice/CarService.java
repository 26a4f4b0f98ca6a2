/*
 * Holds app-wide state for the driver app as the Application object. onCreate seeds the login
 * state, empty driver lists, the server message with its vehicle part, the Retrofit API client,
 * the location manager, the message intervals and the device info, then installs a process-wide
 * crash handler. Activities reach it through getApplication() and read or set its public fields
 * directly, as CardInsertActivity does with apiService, showToast and keyPadDown. Uncaught
 * exceptions are reported to the server through reportUncaughtException before the process is
 * killed. Caught exceptions can be reported the same way without ending the process.
 */
package com.miroro.carservice;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.miroro.carservice.common.MLog;
import com.miroro.carservice.messages.BasicMessage;
import com.miroro.carservice.messages.Deviceinfo;
import com.miroro.carservice.messages.DriverDistributionList;
import com.miroro.carservice.retrofit.ApiService;
import com.miroro.carservice.retrofit.Rtrofit;

import retrofit2.Call;
import retrofit2.Callback;

public class CarService extends Application {

    private static final String TAG = "CarService";
    public Context context;

    public Deviceinfo deviceinfo;

    public ApiService apiService;

    public MainActivity mainActivity;

    //----------------------------------------------------------------------------------------------
    // 공통 기사관련 전역변수
    public String DriverID;
    public String DriverPassword;
    public String LoginAgencyCode;
    public String carId;
    public String State;

    //----------------------------------------------------------------------------------------------
    // 토스트 메시지
    private Toast mToast;

    //----------------------------------------------------------------------------------------------
    public boolean playchk;
    public String carCode;

    //-----------------------------------BLE관련 ---------------------------------------------------
    private BluetoothDevice bluetoothDevice;    // BLE 단말기

    //-----------------------------------위치 관련-------------------------------------------
    private Location location;
    public LocationInfoManager locationInfoManager;

    //-----------------------------------CarServiceMessage.java 관련-------------------------------
    public CarServiceMessage CurrentMessage;    // 서버와 통신하는 메시지 class


    public boolean driverDistributionListYN;
    public int kindOfCar;

    public String dongName;
    public String routePoiName;
    public String routeNextPoiName;
    public String routeAfterNextPoiName;

    public int drivenDistance;

    //-----------------------------------서버로 보내는 메시지간격(msec)------------------------------
    public int locationReportTime;              // 현재 위치보고 간격
    public int requestDriverListTime;           // 정비 이동목록 요청 간격
    public int getOnDriverListTime;             // 승,하차 기사리스트 요청 간격
    public int carPickupWorkTime;               // 정비이동 요청간격
    public int carPickupWorkListTime;           // 정비소 이동내역 요청간격
    public int driverDistributionListTime;       // 시/도 이동내역 요청간격
    public int driverGetOnOffSoundListTime;

    public boolean isCarPickupWork;              // false-정비이동 끝, true:정비이동 시작
    public boolean isCarPickupWorkList;          // true-정비소 이동내역이 있음, false:없음
    public boolean isFull;
    public boolean islogin;

    //----------------------------------------------------------------------------------------------
    // 지점관련 전역변수
    public DriverDistributionList DriverDistributionList;

    //----------------------------------------------------------------------------------------------
    // 각종 리스트 전역변수
    public DriverList Drivers;                  // 기사리스트
    public DriverList CarPickupWorkList;       // 정비출동 리스트


    //----------------------------------------------------------------------------------------------
    // NFC 변수정의

    public NfcAdapter mNfcAdapter;  // NFC 디바이스
    boolean isNFCEnabledMode;       // NFC 모드 on 여부
    boolean isNFCForegroundDispathing;

    //----------------------------------------------------------------------------------------------
    // 프로그램 종료처리
    private class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                String message = ex.getMessage();
                // Only the top stack frame is sent; an exception with an empty stack trace sends
                // an empty location.
                String errorLocation = ex.getStackTrace().length > 0 ?
                        ex.getStackTrace()[0].toString() : "";

                reportUncaughtException("ExceptionHandler > uncaughtException()",  message, errorLocation, 0);

                // The uncaught handler runs on the dying thread itself, so joining it waits up to
                // two seconds, which gives the queued report time to go out before the finally
                // block runs.
                thread.join(2000);
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs even if reporting throws, so the process ends whether or
                // not the report was sent; exit code 10 follows the kill.
                Process.killProcess(Process.myPid());
                System.exit(10);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // App 실행 시 최초실행
    @Override
    public void onCreate() {
        super.onCreate();

        // The login state starts as the Korean word for login and is copied into Vehicle.State
        // below; reassigning State later does not change Vehicle.State.
        State = "로그인";
        // A placeholder toast, so that the first showToast call has something to cancel.
        mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

        Drivers = new DriverList();
        CarPickupWorkList = new DriverList();

        DriverDistributionList = new DriverDistributionList();  // 지점 리스트

        isNFCEnabledMode = false;
        CurrentMessage = new CarServiceMessage();

        apiService = new Rtrofit().createRetrofit();

        locationInfoManager = new LocationInfoManager(CarService.this); // GPS관련

        // Init Current Message
        CurrentMessage.Vehicle = CurrentMessage.new VehicleType();
        CurrentMessage.Vehicle.State = State;                       // 로그인/로그아웃 상태관리

        dongName = "";
        routePoiName = "";
        routeNextPoiName = "";
        routeAfterNextPoiName = "";

        // 리포트 시간 초기화,
        locationReportTime = 5000;
        requestDriverListTime = 20000;
        getOnDriverListTime = 3000;
        carPickupWorkTime = 1500;
        carPickupWorkListTime = 1500;
        driverDistributionListTime = 5000;
        driverDistributionListYN = false;
        driverGetOnOffSoundListTime = 5000;

        // This reads the phone number at app start, so the number is empty when none of the three
        // phone permissions has been granted yet.
        getDeviceInfo();

        // 프로그램 종료처리 루틴
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    }

    //----------------------------------------------------------------------------------------------
    // 공통함수 // 단말기 번호 읽어오기
    public String getPhoneNumber() {

        // Returns an empty string only when all three permissions are missing, because the checks
        // are joined with &&. With any one of them granted, it asks TelephonyManager for the line
        // number.
        String phoneNumber = null;
        TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            } else {
                phoneNumber = mTelephonyMgr.getLine1Number(); // 핸드폰 번호 가져오기
            }

            // Normalizes the number: null becomes empty, and a +82 country prefix becomes a
            // leading 0, so "+82105550000" becomes "0105550000".
            if (phoneNumber == null) {
                phoneNumber = "";
            }
            if (phoneNumber.startsWith("+82")) {
                phoneNumber = phoneNumber.replace("+82", "0");
            }

            // 디버깅용 단말기 번호
            if (mDebug) phoneNumber = "01012345678";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return phoneNumber;
    }

    /**
     * 진동 알림 1초 간격
     */
    public void vibrate1Second() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Android reads the pattern as off/on durations: wait 500 ms, then vibrate 500 ms; -1
        // plays it once without repeating.
        long milliseconds[] = {500, 500};
        vibrator.vibrate(milliseconds, -1);
    }

    /**
     * 화면에 메시지 출력
     */
    public void showToast(String msg) {
        // Cancelling the previous toast and building a new short one makes each call replace the
        // message on screen instead of queuing behind it.
        mToast.cancel();
        mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * Works like the String version but takes a string resource id.
     */
    public void showToast(int resId) {
        mToast.cancel();
        mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        mToast.setText(resId);
        mToast.show();
    }



    public boolean mDebug = false;

    public void keyPadDown(EditText editText) {
        // Hides the soft keyboard using the window token of the given field; the card screen calls
        // it before looking up a driver ID.
        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }

    public void getDeviceInfo() {
        MLog.d(TAG, "getDeviceInfo()");

        try {
            // Each call builds a new Deviceinfo, which replaces the previous one.
            deviceinfo = new Deviceinfo();

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            deviceinfo.setPhonenumber(getPhoneNumber());
            deviceinfo.setOS("Android");
            deviceinfo.setOSVersion(Build.VERSION.RELEASE);
            // The app version sent is the numeric versionCode, not the version name.
            deviceinfo.setAppVersion(String.valueOf(packageInfo.versionCode));

            // getPhoneNumber is called a second time just for this log line.
            MLog.d(TAG, "전화번호:" + getPhoneNumber() + ", OS:" + deviceinfo.getOS() + ", OS버전:" + deviceinfo.getOSVersion() + ", APP버전:" + deviceinfo.getAppVersion());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------------------------------------------------
    //  BLE(Bluetooth Low Energy)
    //-----------------------------------------------------------------------------------
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * Stores the selected BLE device so that other screens can read it through getBluetoothDevice.
     */
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    //-----------------------------------------------------------------------------------
    //  GPS정보
    //-----------------------------------------------------------------------------------
    public Location getLocation() {
        return location;
    }

    /**
     * Holds the latest fix; it is null until something calls setLocation.
     */
    public void setLocation(Location locationObj) {
        this.location = locationObj;
    }

    public LocationInfoManager getLocationInfoManager() {
        return locationInfoManager;
    }

    //-----------------------------------------------------------------------------------
    //  예외 보고
    //-----------------------------------------------------------------------------------
    public void reportUncaughtException(final String method, Exception e) {
        // Reports a caught exception with restart 1, so the process keeps running whether the
        // report succeeds or fails.
        String error = e.getMessage();
        String errorLocation = e.getStackTrace().length > 0 ?
                e.getStackTrace()[0].toString() : "";

        reportUncaughtException(method, error, errorLocation, 1);
    }

    /**
     * Posts the report asynchronously along with the current carCode, and no retry is made. With
     * restart 0 the process is killed in both onResponse and onFailure; any other value leaves it
     * running.
     */
    public void reportUncaughtException(final String method, final String error, final String errorLocation, final int restart) {
        // Method names get this prefix, so the crash handler's report reads "CarService >
        // ExceptionHandler > uncaughtException()".
        String errMethod = "CarService > " + method;

        apiService.ReportUncaughtException(errMethod, error, errorLocation, this.carCode).enqueue(new Callback<BasicMessage>() {
            @Override
            public void onResponse(Call<BasicMessage> call, retrofit2.Response<BasicMessage> response) {
                if(restart == 0) {
                    Process.killProcess(Process.myPid());
                    System.exit(10);
                }
            }

            @Override
            public void onFailure(Call<BasicMessage> call, Throwable e) {
                if(restart == 0) {
                    Process.killProcess(Process.myPid());
                    System.exit(10);
                }
            }
        });
    }
}
