/*
 * Runs the vehicle app from one activity. It first shows a login screen that checks device
 * settings, permissions and the server app version, lets the user pick an agency, then starts
 * CarServiceService and waits for its LOGIN_RECEIVE broadcast before switching to the tabbed main
 * screen. On the main screen it checks with the server whether the car's work day has ended or
 * started, shows and cycles the vehicle state, and boards or unloads drivers when an NFC tag or a
 * Bluetooth APDU yields a tag serial that the server resolves. Three Handler runnables, started in
 * onResume and cleared in onPause, poll the server for the onboard driver list, the pickup work
 * list and the driver distribution list. Every server call is an asynchronous Retrofit request
 * whose callbacks write into the shared CarService application object and announce changes through
 * the broadcast actions declared here.
 */
package com.miroro.carservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.miroro.carservice.adapter.MainAdapter;
import com.miroro.carservice.adapter.MenuAdapter;
import com.miroro.carservice.common.MLog;
import com.miroro.carservice.dialog.CustomDialog;
import com.miroro.carservice.messages.BasicMessage;
import com.miroro.carservice.messages.CarIsFullinfo;
import com.miroro.carservice.messages.CarStateMessage;
import com.miroro.carservice.messages.CheckEndedWorking;
import com.miroro.carservice.messages.Deviceinfo;
import com.miroro.carservice.messages.DriverDistributionList;
import com.miroro.carservice.messages.DriverGetOff;
import com.miroro.carservice.messages.DriverGetOn;
import com.miroro.carservice.messages.DriverInfo;
import com.miroro.carservice.messages.DriverInfoBy;
import com.miroro.carservice.messages.LocationInfo;
import com.miroro.carservice.messages.LoginAgency;
import com.miroro.carservice.messages.LoginAgencyList;
import com.miroro.carservice.messages.MyInfoMessage;
import com.miroro.carservice.messages.VersionCheck;
import com.miroro.carservice.permissions.Permission;
import com.miroro.carservice.popup.FreePopup;
import com.miroro.carservice.popup.Popup;
import com.miroro.carservice.service.BluetoothService;
import com.miroro.carservice.service.CarServiceService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private static final int REPEAT_DELAY = 1000 * 125;
    /**
     * Broadcast after the shared onboard driver list changes, whether from boarding, unloading or
     * the periodic poll; it carries no extras, so receivers must re-read global.Drivers.
     */
    public static final String DRIVER_LIST_CHANGED = "com.miroro.carservice.driver_list_changed";

    /**
     * Server vehicle-state codes compared against MyInfo and SetCarState responses. The action
     * button cycles WAIT to RUNNING to RETURN and back to WAIT, and updateVehicleState treats any
     * other code as WAIT.
     */
    private static final String VEHICLE_STATE_WAIT = "1002";
    private static final String VEHICLE_STATE_RUNNING = "1003";
    private static final String VEHICLE_STATE_RETURN =  "1004";

    /**
     * Broadcast after getDriverDistributionList has replaced the contents of
     * global.DriverDistributionList.
     */
    public static final String DRIVER_DISTRIBUTION_LIST_CHANGED = "com.miroro.carservice.driver_distribution_list_changed";

    /**
     * This action and CAR_PICKUP_WORK_LIST_SEND_CHANGED arrive as intents in onNewIntent rather
     * than through the receiver registered here; they trigger setCarPickupWorkSendYN and
     * setCarPickupWorkListSendYN respectively.
     */
    public static final String CAR_PICKUP_WORK_CHANGED = "com.miroro.carservice.car_pickup_work_changed";
    /**
     * Broadcast after the pickup work poll has replaced global.CarPickupWorkList.
     */
    public static final String CAR_PICKUP_WORK_LIST_CHANGED = "com.miroro.carservice.car_pickup_work_list_changed";
    public static final String CAR_PICKUP_WORK_LIST_SEND_CHANGED = "com.miroro.carservice.car_pickup_work_list_send_changed";
    /**
     * Broadcast after GetMyInfo has stored the server's isFull value in global.isFull.
     */
    public static final String CAR_IS_FULL_CHANGED = "com.miroro.carservice.car_is_full_changed";

    /**
     * Request code for DeviceScanActivity; onActivityResult only acts when this code comes back
     * with RESULT_OK.
     */
    private final int SCANRESULT = 3000;
    private String OperationStartAmount = "0";

    /**
     * Application object shared with the services: it holds login state, car code, driver lists,
     * polling intervals and the Retrofit API service, and onCreate stores this activity in its
     * mainActivity field.
     */
    private CarService global;
    private Permission permission;

    /**
     * Values passed as serType to SetCarMileage; StartRequestWork and endRequestWork pick their
     * dialog buttons by comparing against them.
     */
    private static final String VEHICLE_WORK_START_TYPE = "0";
    private static final String VEHICLE_WORK_END_TYPE = "1";


    /**
     * The network fields below are a single snapshot taken in onCreate; ChkVersion reuses these
     * snapshots instead of querying again, so a network that comes up later is not seen until the
     * activity is recreated.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo mobiledata;
    private NetworkInfo wifi;
    private WifiManager mWifiManager;
    /**
     * Reference-counted lock acquired once in onCreate and released in onDestroy only if still
     * held, so the acquire and release calls stay balanced.
     */
    private WifiManager.WifiLock mWifiLock;

    private TextView tvState;
    private TextView tvLocation;
    private Button btnAction;
    private LinearLayout btnHelp;

    private TabLayout mTabLayoutMain;
    private ViewPager2 mViewPagerMain;
    private MainAdapter mMainAdapter;

    private CustomDialog customDialog;
    /**
     * Copied from global.carCode only after a successful login in processVehicleMessage; state
     * changes, get-on/off and work reports use this copy, while the pollers and locationReport
     * read global.carCode directly.
     */
    private String mCarCode = null;
    /**
     * Last vehicle-state code applied by updateVehicleState; it stays null until the first MyInfo
     * or SetCarState response, and while it is null the action button does nothing.
     */
    private String mState = null;

    /**
     * Shared slots for CustomDialog buttons: every method that opens a CustomDialog overwrites
     * both before creating it, and each handler dismisses customDialog, so only the most recently
     * opened dialog is reachable through these fields.
     */
    private View.OnClickListener leftlistener = null;
    private View.OnClickListener rightlistener = null;

    private LocationManager locationManager;
    private Button exitbutton;
    private ImageButton optionbutton;
    private TextView distancedriventext;

    private RelativeLayout relativeLayout2;

    private DrawerLayout drawerLayout;
    private RelativeLayout flContainer;

    //로그인 관련
    private NfcAdapter nfcAdapter;
    /**
     * Reopens this same activity with SINGLE_TOP, so tags found during foreground dispatch are
     * delivered to onNewIntent of the running instance instead of creating a new one.
     */
    private PendingIntent pendingIntent;

    /**
     * Shown and dismissed by downloadFile, always through runOnUiThread because downloadFile runs
     * on a background thread.
     */
    private ProgressDialog dialogAppUpdate;
    private ProgressDialog dialogConnect;

    private ProgressDialog workStatDialog;
    private ProgressDialog workEndDialog;
    /**
     * Created by the requestChangeState confirmation before setCarState is called, so both
     * setCarState callbacks can dismiss it.
     */
    private ProgressDialog dialogCarState;

    private Button LoginButton;
    private EditText DriverID;
    private EditText DriverPassword;
    private TextView DriverTID;

    private AudioManager audioManager;

    private TextView tvCount;
    private int isFull;
    private int notice;
    /**
     * Held as a field because the update dialog's click handler reads the download path after
     * onResponse has returned.
     */
    private VersionCheck chklist;



    /**
     * Order matters here: the global back-reference and Permission helper are set first, the
     * window flags let the screen wake and show over the lock screen, and the receiver and
     * mHandler must exist before onResume posts the pollers. Network and GPS dialogs only advise,
     * and setup continues whichever button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        global = (CarService) getApplication();
        global.mainActivity = this;


        permission = new Permission(getApplicationContext());

        // Together these flags let the activity turn the screen on, show above the keyguard and
        // keep the display from sleeping while it is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 화면이 꺼져 있어도 실시간으로 정보를 수신하기 위해 WiFi 잠금을 유지한다.
        mWifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock uses TAG as its tag; because it is reference-counted, each acquire needs a
        // matching release, and onDestroy supplies the one release.
        mWifiLock = mWifiManager.createWifiLock(TAG);
        mWifiLock.setReferenceCounted(true);
        mWifiLock.acquire();

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo reports only the active network, so at most one of mobiledata and
        // wifi gets set; any other network type leaves both null and leads to the no-network
        // dialog.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null) {
            switch (info.getType()) {

                case ConnectivityManager.TYPE_MOBILE:// mobile data
                    mobiledata = info;
                    break;
                case ConnectivityManager.TYPE_WIFI:// wifi
                    wifi = info;
                    break;

            }
            if (mobiledata != null) MLog.d(TAG, "mobiledata : " + mobiledata.isConnected());
            if (wifi != null) MLog.d(TAG, "wife : " + wifi.isConnected());
        }
        // The empty branch is the connected case; only the else path asks whether to open the
        // wireless settings screen.
        if ((mobiledata != null && mobiledata.isConnected()) || (wifi != null && wifi.isConnected())) {
        } else {

            MLog.d(TAG, "네트워크접속아닐시");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("접속 가능한 네트워크가 없습니다. 비행기 모드가 설정되어 있거나, 모바일 네트워크 데이터 사용이 금지되어 있습니다. 설정을 확인하시겠습니까?")
                    .setCancelable(false)
                    .setPositiveButton("예",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    Intent networkintent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                    startActivity(networkintent);
                                }
                            }
                    )
                    .setNegativeButton("아니오",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    dialog.cancel();
                                }
                            }
                    );
            final AlertDialog alert = builder.create();
            alert.show();
        }

        // GPS 설정
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location but GPS off still
        // gets the prompt; choosing "아니오" just closes the dialog.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("GPS 위성 사용이 꺼져있습니다. GPS설정을 변경하시겠습니까? \n위치확인을 위해 GPS 모듈은 켜져 있어야합니다.\nGPS 위성 사용 항목을 체크해 주세요.")
                    .setCancelable(false)
                    .setPositiveButton("예",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    Intent GPSintent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(GPSintent);
                                }
                            }
                    )
                    .setNegativeButton("아니오",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    dialog.cancel();
                                }
                            }
                    );
            final AlertDialog alert = builder.create();
            alert.show();
        }

        // Must run before initStandby, which reads nfcAdapter to decide whether tag reads are
        // enabled.
        initNFC();

        // Login results and network failures come from CarServiceService, tag APDUs from
        // BluetoothService; the receiver stays registered until onDestroy, so it also gets
        // broadcasts while the activity is paused.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CarServiceService.LOGIN_RECEIVE);
        intentFilter.addAction(CarServiceService.LOGIN_FAIL);
        intentFilter.addAction(CarServiceService.NETWORK_CONNECTFAIL);
        intentFilter.addAction(BluetoothService.BLUETOOTH_DEVICE_APDU);
        intentFilter.addAction(BluetoothService.BLUETOOTH_DEVICE_APDU_FAIL);
        intentFilter.addAction(CarServiceService.DONG_NAME_CHANGED);
        registerReceiver(receiveMessage, intentFilter);

        mHandler = new Handler();

        // The login-state string selects the login screen; any other value in global.State goes
        // straight to the main screen without running the login checks.
        if (global.State == "로그인") {
            initLogin();
        } else {
            initStandby();
        }


    }

    /**
     * Runs on the main thread and is shared by the three polling runnables; onPause clears all of
     * its callbacks at once.
     */
    private Handler mHandler;


    /**
     * Polls the onboard driver list. The request is skipped until a car code exists, but the
     * runnable still reschedules itself, so polling begins as soon as login sets the code.
     * removeCallbacks before postDelayed keeps at most one pending copy, and the interval is read
     * on every cycle, so a value changed by locationReport applies from the next run.
     */
    private Runnable mRunnableGetOnDriverList = new Runnable() {
        @Override
        public void run() {
            try {
                if (global.carCode != null && !global.carCode.equals("")) {
                    getGetOnDriverList(global.carCode);
                }
                mHandler.removeCallbacks(mRunnableGetOnDriverList);
                mHandler.postDelayed(mRunnableGetOnDriverList, global.getOnDriverListTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same pattern as the driver-list poller, for the pickup work list, using
     * global.carPickupWorkListTime as its interval.
     */
    private Runnable mRunnableCarPickupWorkList = new Runnable() {
        @Override
        public void run() {
            try {
                if (global.carCode != null && !global.carCode.equals("")) {
                    getCarPickupWorkList(global.carCode);
                }
                mHandler.removeCallbacks(mRunnableCarPickupWorkList);
                mHandler.postDelayed(mRunnableCarPickupWorkList, global.carPickupWorkListTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same pattern again, for the distribution list, using global.driverDistributionListTime; it
     * runs whatever global.driverDistributionListYN holds.
     */
    private Runnable mRunnableDriverDistributionList = new Runnable() {    // 동별드라이버수
        @Override
        public void run() {
            try {
                if (global.carCode != null && !global.carCode.equals("")) {
                    getDriverDistributionList(global.carCode);
                }
                mHandler.removeCallbacks(mRunnableDriverDistributionList);
                mHandler.postDelayed(mRunnableDriverDistributionList, global.driverDistributionListTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The first poll of each kind comes one full interval after resuming, not at once.
     * drivenDistance is reset on every resume, so the distance sent with the end-of-work report
     * counts only what locationReport has stored since then. Null filters in
     * enableForegroundDispatch send every discovered tag to this activity while it is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        global.drivenDistance = 0;
        mHandler.postDelayed(mRunnableGetOnDriverList, global.getOnDriverListTime);
        mHandler.postDelayed(mRunnableCarPickupWorkList, global.carPickupWorkListTime);
        mHandler.postDelayed(mRunnableDriverDistributionList, global.driverDistributionListTime);
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    /**
     * Foreground dispatch must be switched off before super.onPause, as the NFC API requires.
     * Clearing all Handler callbacks stops every poller, so nothing is polled while the activity
     * is in the background.
     */
    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Resetting global.State to the login string makes the next launch show the login screen
     * again; both services are stopped and the sound pool released along with the activity.
     */
    @Override
    protected void onDestroy() {
        global.State = "로그인";
        if (mWifiLock != null) {
            if (mWifiLock.isHeld()) {
                mWifiLock.release();
            }
        }
        unregisterReceiver(receiveMessage);
        Intent intent = new Intent(this, BluetoothService.class);
        stopService(intent);

        Intent gpsintent = new Intent(this, CarServiceService.class);
        stopService(gpsintent);
        if (sound_pool != null) {
            sound_pool.release();
        }
        super.onDestroy();
    }

    /**
     * Two pickup actions report back to the server, and a tag is acted on only when
     * global.isNFCEnabledMode is set (by initStandby), so tags read at the login screen are
     * ignored. The tag id is hex-encoded and goes through the same server lookup as a Bluetooth
     * APDU.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLog.d(TAG, "onNewIntent()");
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(CAR_PICKUP_WORK_CHANGED)) {
                setCarPickupWorkSendYN(global.carCode);
            } else if (intent.getAction().equals(CAR_PICKUP_WORK_LIST_SEND_CHANGED)) {
                setCarPickupWorkListSendYN(global.carCode);
            } else if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED) && global.isNFCEnabledMode) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                getDirverTag(byteArrayToHex(tag.getId()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device address picked in DeviceScanActivity becomes the global Bluetooth device
        // before BluetoothService is started, and the drawer that launched the scan is closed.
        if (requestCode == SCANRESULT) {
            if (resultCode == RESULT_OK) {
                MLog.e("test", "data.get :  " + data.getStringExtra(DeviceScanActivity.EXTRAS_DEVICE_NAME));
                MLog.e("test", "data.get :  " + data.getStringExtra(DeviceScanActivity.EXTRAS_DEVICE_ADDRESS));
                global.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(data.getStringExtra(DeviceScanActivity.EXTRAS_DEVICE_ADDRESS)));
                startService(new Intent(this, BluetoothService.class));
                if (drawerLayout != null && drawerLayout.isDrawerOpen(flContainer)) {
                    drawerLayout.closeDrawer(flContainer);
                }
            }
        }
    }


    /**
     * With the drawer open, back only closes it; on the main screen, back acts like the exit
     * button and asks for confirmation; on the login screen exitbutton is still null, so the
     * default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(flContainer)) {
            drawerLayout.closeDrawer(flContainer);
        } else {
            if (exitbutton != null) {
                exitbutton.performClick();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * nfcAdapter is null on devices without NFC hardware; the same adapter is also stored in
     * global.mNfcAdapter.
     */
    private void initNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        global.mNfcAdapter = nfcAdapter;
    }

    /**
     * Masking with 0xff keeps negative bytes from becoming "ffffff.." and the "0" prefix pads
     * single digits before the last two characters are kept. Example: bytes {0x04, 0xA3} give
     * "04", then "0a3" trimmed to "a3", so the result is "04A3". A null or empty array returns
     * null.
     */
    private String byteArrayToHex(byte[] ba) {
        if (ba == null || ba.length == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        for (int x = 0; x < ba.length; x++) {
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString().toUpperCase().trim();
    }


    /**
     * Only the first unmet setting is handled on each launch: it opens the matching settings
     * screen, shows a toast and finishes the activity, so the user must relaunch after granting
     * it. The order is battery-optimization exemption, overlay permission, then notification
     * policy access (needed later to change the ringer mode); only when all are granted, or below
     * Android M, does ChkVersion run.
     */
    private void initLogin() {
        setContentView(R.layout.login);
        global.playchk = checkGooglePlayService(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            String packageName = getPackageName();

            if (!pManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
                Toast.makeText(this, "앱의 올바른 동작을 위해 배터리 최적화 사용안함 설정에 동의해 주시기 바랍니다.", Toast.LENGTH_LONG).show();
                finish();
            } else if (!Settings.canDrawOverlays(this)) {
                Intent overlayintent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                startActivity(overlayintent);
                Toast.makeText(this, "앱의 올바른 동작을 위해 다른 앱 위에 표시를 사용해 주시기 바랍니다.", Toast.LENGTH_LONG).show();
                finish();
            } else if (!notificationManager.isNotificationPolicyAccessGranted()) {
                Intent notificationintent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(notificationintent);
                Toast.makeText(global,
                        "사운드재생을 위해 방해금지권한을 허용해 주시기 바랍니다.",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else
                ChkVersion();
        } else {
            ChkVersion();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; otherwise it shows Play services' own
     * resolution dialog when one exists (request code 0) and returns false. The result is stored
     * in global.playchk.
     */
    public boolean checkGooglePlayService(Activity activity) {

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int isAvailable = api.isGooglePlayServicesAvailable(activity);

        if (isAvailable == ConnectionResult.SUCCESS)
            return true;
        Dialog dialog = api.getErrorDialog(activity, isAvailable, 0);
        if (dialog != null) {
            dialog.show();
        }
        return false;
    }

    /**
     * LOGIN_RECEIVE and LOGIN_FAIL are the two outcomes of the login started by CarServiceService.
     * NETWORK_CONNECTFAIL re-enables the login screen's Submit button, while DONG_NAME_CHANGED
     * writes into tvLocation on the main screen. An APDU string goes into the same server lookup
     * as an NFC tag.
     */
    private final BroadcastReceiver receiveMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MLog.d(TAG, "onReceive() : " + intent.getAction());
            if (intent.getAction().equals(CarServiceService.LOGIN_RECEIVE)) {
                processVehicleMessage();
                global.CurrentMessage.Message = null;
                if (dialogConnect != null) {
                    dialogConnect.dismiss();
                }

            } else if (intent.getAction().equals(CarServiceService.LOGIN_FAIL)) {
                // On failure the activity closes three seconds later, which leaves time for the
                // toast to be read.
                String reason = intent.getStringExtra("Reason");
                Toast.makeText(getApplicationContext(), reason + "\n잠시 후에 종료됩니다.", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
            } else if (intent.getAction().equals(CarServiceService.NETWORK_CONNECTFAIL)) {
                if (dialogConnect != null) {
                    dialogConnect.dismiss();
                }

                (findViewById(R.id.Submit)).setEnabled(true);
                String reason = intent.getStringExtra("Reason");
                Toast.makeText(getApplicationContext(), reason, Toast.LENGTH_LONG).show();
            } else if (intent.getAction().equals(CarServiceService.DONG_NAME_CHANGED)) {
                tvLocation.setText(global.dongName);
            } else if (intent.getAction().equals(BluetoothService.BLUETOOTH_DEVICE_APDU_FAIL)) {
                Toast.makeText(getApplicationContext(), getString(R.string.bluetooth_device_apdu_fail), Toast.LENGTH_LONG).show();
            } else if (intent.getAction().equals(BluetoothService.BLUETOOTH_DEVICE_APDU)) {
                String APDU = intent.getStringExtra("APDU");
                getDriverInfoByTagSN(APDU);
            }
        }
    };

    /**
     * Uses the network snapshot from onCreate. If any listed permission is denied, the Permission
     * helper is asked to request them and the version check waits until a later launch. On Android
     * Q and later, background location is needed too; without it, a dialog requests it and
     * finishes the activity. Below M, runtime permissions do not apply and the version check runs
     * at once.
     */
    public void ChkVersion() {
        if ((wifi != null && wifi.isConnected()) || (mobiledata != null && mobiledata.isConnected())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.NFC) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_DENIED) {
                    permission.checkPermission();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //BackGround의 위치를 가져올때 사용하는 Permission이 다름
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // 권한 있음
                        VersionCheck(global.deviceinfo);
                    } else {
                        // 권한 없음
                        // Q에서 위치접근 권한(ACCESS_BACKGROUND_LOCATION) 요청
                        new AlertDialog.Builder(this)
                                .setMessage("백그라운드에서도 정확한 위치를 전송하기 위해 위치권한을 항상허용해 주시기 바랍니다.")
                                .setCancelable(false)
                                .setPositiveButton("확인",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 0);
                                                finish();
                                            }
                                        }
                                )
                                .create()
                                .show();


                    }
                } else {
                    VersionCheck(global.deviceinfo);
                }


            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                VersionCheck(global.deviceinfo);
            }
        } else {
            Toast.makeText(getApplicationContext(), "네트워크를 확인하세요", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A flag of "0" means the installed version is current, so login proceeds; any other flag
     * offers an update, and declining it closes the app. A missing body makes getFlag throw inside
     * the try, which ends in the same "unstable network" popup as onFailure.
     */
    public void VersionCheck(Deviceinfo deviceinfo) {
        MLog.d(TAG, "VersionCheck()");
        Call<VersionCheck> call = global.apiService.DriverAppVersionCheck(global.getPhoneNumber(), deviceinfo.getOS(), deviceinfo.getOSVersion(), deviceinfo.getAppVersion(), "1");
        call.enqueue(new Callback<VersionCheck>() {
            @Override
            public void onResponse(Call<VersionCheck> call, Response<VersionCheck> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                chklist = response.body();
                try {
                    if (!chklist.getFlag().equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("현재 최신버전이아닙니다 업데이트하시겠습니까?")
                                .setCancelable(false)
                                .setPositiveButton("확인",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                // updateApp blocks on the network and file system,
                                                // so it runs on its own thread and posts all of its
                                                // UI work back through runOnUiThread.
                                                new Thread(
                                                        new Runnable() {
                                                            public void run() {
                                                                updateApp(chklist.getDownloadPath());
                                                            }
                                                        }
                                                ).start();
                                                dialog.dismiss();
                                            }
                                        }
                                )
                                .setNegativeButton("취소",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                finish();
                                            }
                                        }
                                );
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        ControlVolume();
                        Login();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
                }
            }

            @Override
            public void onFailure(Call<VersionCheck> call, Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.toString());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });

    }

    /**
     * Return codes: -1 no mounted external storage, -2 malformed URL, -3 download failed or the
     * archive's signers do not match, -4 the installer could not be launched, 0 the installer was
     * started. The file is saved as CarService/<last path segment> under external storage.
     */
    public int updateApp(String Url) {
        MLog.d(TAG, "updateApp()");
        // SDCard Check
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {

            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "외부 메모리가 없어 설치할 수 없습니다. http://m.download.example 에서 다운로드 후 설치 바랍니다.",
                            Toast.LENGTH_SHORT).show();
                }
            });
            return -1;
        }

        // file url
        URL url;
        try {
            url = new URL(Url);
        } catch (MalformedURLException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    global.showToast("http://m.download.example 에서 다운로드 후 설치 바랍니다..");
                }
            });
            return -2;
        }

        // The folder is created if missing, and any file left from an earlier download is deleted,
        // so a partial old file is never installed.
        File f = new File(Environment.getExternalStorageDirectory() + "/CarService");
        if (!f.isDirectory()) {
            f.mkdirs();
        }
        String fileSavePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/CarService/" + getFileName(url);

        File file = new File(fileSavePath);
        if (file.exists()) {
            file.delete();
        }

        if (downloadFile(url, fileSavePath) < 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    global.showToast("http://m.download.example 에서 다운로드 후 설치 바랍니다..");
                }
            });
            return -3;
        }

        // The downloaded archive is installed only if it has this app's package name and the same
        // signer set; otherwise it is deleted.
        if (!isSignedAsInstalledApp(fileSavePath)) {
            new File(fileSavePath).delete();
            runOnUiThread(new Runnable() {
                public void run() {
                    global.showToast("http://m.download.example 에서 다운로드 후 설치 바랍니다..");
                }
            });
            return -3;
        }


        try {
            File file1 = new File(fileSavePath);
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            // Up to Android M a plain file URI is passed; from N on, giving a file URI to another
            // app throws, so a FileProvider URI with the "<package>.provider" authority and a read
            // grant is used instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                intent1.setDataAndType(Uri.fromFile(file1), "application/vnd.android.package-archive");
            }
            else {
                Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file1);
                intent1.setDataAndType(contentUri, "application/vnd.android.package-archive");
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(intent1);
            // The activity closes once the installer is launched, so the old version is not left
            // running underneath it.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    global.showToast("에러.");
                }
            });
            return -4;
        }
        return 0;
    }

    /**
     * Blocking copy meant for a background thread: the progress dialog is posted to the UI thread
     * first, the stream is read in 1 KB chunks, and the try-with-resources closes both streams.
     * Because show and the dismiss in finally are posted to the UI queue in that order, the dialog
     * is dismissed on every path, failures included. Returns 0, -1 for I/O or other errors, or -2.
     */
    public int downloadFile(URL url, String outputFileName) {
        runOnUiThread(new Runnable() {
            public void run() {
                dialogAppUpdate = ProgressDialog.show(MainActivity.this, "파일다운로드",
                        "파일다운로드중입니다 잠시만 기다려주세요.", true);
            }
        });

        try {
            int read;
            byte[] buffer = new byte[1024];

            File saveFile = new File(outputFileName);
            try (InputStream is = url.openStream(); FileOutputStream fos = new FileOutputStream(saveFile)) {
                while ((read = is.read(buffer, 0, buffer.length)) != -1) {
                    fos.write(buffer, 0, read);
                }

                fos.flush();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return -2;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            runOnUiThread(new Runnable() {
                public void run() {
                    MLog.d("다운로드3", "");
                    if (dialogAppUpdate != null) {
                        dialogAppUpdate.dismiss();
                    }
                }
            });
        }

        return 0;
    }

    /**
     * Returns false if the archive cannot be parsed, has no signatures or belongs to another
     * package. The signers are compared as sets, so order does not matter but both sides must
     * match exactly: installed {A} against archive {A, B} gives false.
     */
    private boolean isSignedAsInstalledApp(String archivePath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Keeps only the text after the last slash of the URL's file part; for example
     * "/files/app.apk" gives "app.apk".
     */
    private String getFileName(URL url) {
        String fileName = url.getFile();
        return fileName.substring(fileName.lastIndexOf('/') + 1);
    }

    public void ControlVolume() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        audioManager.getRingerMode(); // 벨소리 설정을 얻음
    }


    /**
     * The saved ID and password from the "CarService" preferences and the phone number fill the
     * login form, then the agency list is fetched. The agency dialog preselects the last saved
     * agency code, falling back to the first entry. Confirming saves the code and starts
     * CarServiceService; the outcome arrives later through the LOGIN_RECEIVE or LOGIN_FAIL
     * broadcast.
     */
    public void Login() {
        MLog.d(TAG, "Login()");
        LoginButton = findViewById(R.id.Submit);
        DriverID = findViewById(R.id.DriverID);
        DriverPassword = findViewById(R.id.Password);
        DriverTID = findViewById(R.id.TID);

        SharedPreferences preferences = getSharedPreferences("CarService", MODE_PRIVATE);
        global.DriverID = preferences.getString("DriverID", "");
        global.DriverPassword = preferences.getString("DriverPassword", "");

        DriverID.setText(global.DriverID);
        DriverPassword.setText(global.DriverPassword);
        DriverTID.setText(global.getPhoneNumber());

        Call<LoginAgencyList> call = global.apiService.CarLoginAgencyList();
        call.enqueue(new Callback<LoginAgencyList>() {
            @Override
            public void onResponse(Call<LoginAgencyList> call, Response<LoginAgencyList> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                LoginAgencyList list = response.body();
                // An error status has no body: it is handled as a failed request.
                if (list == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }

                // Data to Popup
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_agency, null, false);

                ArrayAdapter<LoginAgency> adapter = new ArrayAdapter<>(MainActivity.this, R.layout.support_simple_spinner_dropdown_item, list.getList());
                Spinner spinnerAgency = view.findViewById(R.id.spinner_agency);
                spinnerAgency.setAdapter(adapter);
                spinnerAgency.setSelection(0);

                SharedPreferences preferences = getSharedPreferences("CarService", Context.MODE_PRIVATE);
                String lastCode = preferences.getString("LoginAgencyCode", "");

                // If the saved code is empty or no longer in the list, the loop finds no match and
                // the selection stays on the first entry.
                for (int i = 0; i < adapter.getCount(); i++) {
                    LoginAgency loginAgency = (LoginAgency) spinnerAgency.getItemAtPosition(i);
                    if (loginAgency.getCode().equals(lastCode)) {
                        spinnerAgency.setSelection(i);
                        break;
                    }
                }

                new AlertDialog.Builder(MainActivity.this)
                        .setView(view)
                        .setCancelable(false)
                        .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginAgency loginAgency = (LoginAgency) spinnerAgency.getSelectedItem();
                                global.LoginAgencyCode = loginAgency.getCode();

                                // 실패처리
                                if (global.LoginAgencyCode.equals("")) {
                                    // An empty agency code stops the login here, so
                                    // CarServiceService is not started.
                                    freePopup("소속을 확인할 수 없습니다.\n다시 시도해 주시기 바랍니다.");
                                } else {
                                    SharedPreferences preferences = getSharedPreferences("CarService", MODE_PRIVATE);
                                    preferences.edit()
                                            .putString("LoginAgencyCode", global.LoginAgencyCode)
                                            .apply();

                                    // From Android O a background-started service must be a
                                    // foreground service, which startForegroundService allows.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(new Intent(global.getApplicationContext(), CarServiceService.class));
                                    } else {
                                        startService(new Intent(global.getApplicationContext(), CarServiceService.class));
                                    }
                                }
                            }
                        }).create().show();

            }

            @Override
            public void onFailure(Call<LoginAgencyList> call, Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.getMessage());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }


    /**
     * Switches to the main layout and sets global.State to the running-state string, then wires
     * the tabs, buttons, drawer, menu, exit dialog and sound pool. It runs on every successful
     * login and also directly from onCreate, so every view lookup and listener is redone each
     * time.
     */
    private void initStandby() throws RuntimeException {
        MLog.d(TAG, "initStandby()");
        setContentView(R.layout.activity_main);
        global.State = "운행";

        /*
         * Main Content
         * */
        mTabLayoutMain = findViewById(R.id.tab_layout_main);
        // TabLayoutMediator takes the tab titles from MainAdapter.getTitle for each page position.
        mViewPagerMain = findViewById(R.id.view_pager_main);
        mMainAdapter = new MainAdapter(this);
        mViewPagerMain.setAdapter(mMainAdapter);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayoutMain, mViewPagerMain, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(mMainAdapter.getTitle(position));
            }
        });
        tabLayoutMediator.attach();

        // Swiping is turned off while the fourth page (index 3) is shown, so horizontal gestures
        // on that page are not taken by the pager; tapping a tab still changes page.
        mViewPagerMain.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position == 3) {
                    mViewPagerMain.setUserInputEnabled(false);
                } else {
                    mViewPagerMain.setUserInputEnabled(true);
                }
                super.onPageSelected(position);
            }
        });


        // Launches the helper app with the extra "call"; if the package is not installed,
        // getPackageInfo throws NameNotFoundException and the user is sent to a download page
        // instead.
        btnHelp = findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = "com.miroro.threecallhelper";
                try {
                    ApplicationInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo;

                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.miroro.threecallhelper");
                    intent.putExtra("call", "call");
                    startActivity(intent);//패키지 실행

                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(MainActivity.this, "도우미 앱을 받아주세요.", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.download.example"));
                    startActivity(intent);
                }
            }
        });

        /*
         * NFC Manager
         * */
        if (nfcAdapter != null) {
            // Tag reads are enabled only from the main screen and only on devices with an NFC
            // adapter; onNewIntent checks this flag.
            global.isNFCEnabledMode = true;
        }

        tvState = findViewById(R.id.state);
        tvLocation = findViewById(R.id.text_view_location);

        btnAction = findViewById(R.id.button_action);
        // Each press proposes the next state in the cycle and asks for confirmation first: for
        // example, with mState "1003" (running) it asks to change to "1004" (return).
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState != null) {
                    if (mState.equals(VEHICLE_STATE_RETURN)) {
                        requestChangeState(VEHICLE_STATE_WAIT);
                    } else if (mState.equals(VEHICLE_STATE_RUNNING)) {
                        requestChangeState(VEHICLE_STATE_RETURN);
                    } else if (mState.equals(VEHICLE_STATE_WAIT)) {
                        requestChangeState(VEHICLE_STATE_RUNNING);
                    }
                }
            }
        });

        /*
         * 네비게이션바 추가
         * */
        drawerLayout = findViewById(R.id.drawerlayout);
        // The drawer and its content container are used by the option button, the overlay tap, the
        // menu, back handling and onActivityResult.
        flContainer = findViewById(R.id.fl_activity_main_container);

        optionbutton = findViewById(R.id.optionbutton);
        optionbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(flContainer);

            }
        });
        // Tapping this layout closes the drawer if it is open.
        relativeLayout2 = findViewById(R.id.relativeLayout2);
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(flContainer)) {
                    drawerLayout.closeDrawer(flContainer);
                }
            }
        });

        /*
         * 메뉴 네비게이션 어댑터
         * */
        MenuAdapter menuAdapter = new MenuAdapter(getApplicationContext());
        // Menu positions: 0 unloads all drivers, 1 opens the Bluetooth device scan (handled in
        // onActivityResult), 2 opens the card insert screen, 3 reports end of work.
        menuAdapter.notifyDataSetChanged();

        ListView listView = findViewById(R.id.lv_activity_main_nav_list);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        requestGetOffAll();
                        if (drawerLayout.isDrawerOpen(flContainer)) {
                            drawerLayout.closeDrawer(flContainer);
                        }
                        break;
                    case 1:
                        Intent devicescanactivity = new Intent(MainActivity.this, DeviceScanActivity.class);
                        startActivityForResult(devicescanactivity, SCANRESULT);
                        break;
                    case 2:
                        Intent cardinsertintent = new Intent(MainActivity.this, CardInsertActivity.class);
                        startActivity(cardinsertintent);
                        break;
                    case 3:
                        requestWorkEnd();
                        if (drawerLayout.isDrawerOpen(flContainer)) {
                            drawerLayout.closeDrawer(flContainer);
                        }
                    default:
                }
            }
        });

        /*
         * 종료(화살표) 버튼
         * */
        exitbutton = findViewById(R.id.endbutton);
        // The left button resets global.State to the login string and closes the activity; the
        // right button only closes the dialog.
        exitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftlistener = new View.OnClickListener() {
                    public void onClick(View v) {
                        customDialog.dismiss();
                        global.State = "로그인";
                        finish();
                    }
                };
                rightlistener = new View.OnClickListener() {
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                };
                String dialog = "앱을 종료하시겠습니까?";
                customDialog = new CustomDialog(MainActivity.this, "앱종료", dialog, leftlistener, rightlistener);
                customDialog.show();
            }
        });

        /*
         * Sound Files
         * */
        if (sound_pool != null) {
            // The old pool is released before a new one is made, because initStandby can run more
            // than once. The pool plays up to 10 streams on the notification stream, and each load
            // returns the sound ID stored in the matching beep field.
            sound_pool.release();
        }
        sound_pool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 0);
        beep_getOn = sound_pool.load(getBaseContext(), R.raw.geton, 1);
        beep_getOnInternAlba = sound_pool.load(getBaseContext(), R.raw.intern_alba_voice, 1);
        beep_getOnNotPermittedDriverType = sound_pool.load(getBaseContext(), R.raw.not_permitted_drivertype, 1);
        beep_getOff = sound_pool.load(getBaseContext(), R.raw.getoff, 1);
        beep_unknownDriver = sound_pool.load(getBaseContext(), R.raw.unknowndriver, 1);
        beep_freeAlba = sound_pool.load(getBaseContext(), R.raw.freealba2, 1);
        beep_TDriver = sound_pool.load(getBaseContext(), R.raw.tdriver, 1);
        beep_car_pickup_work = sound_pool.load(getBaseContext(), R.raw.car_pickup_work, 1);
        beep_car_pickup_driver = sound_pool.load(getBaseContext(), R.raw.car_pickup_driver, 1);
    }


    /**
     * Sound IDs returned by SoundPool.load in initStandby; each stays 0 until the main screen has
     * been set up.
     */
    private int beep_unknownDriver = 0;

    private int beep_freeAlba = 0;

    private int beep_TDriver = 0;
    private int beep_car_pickup_work = 0;
    private int beep_car_pickup_driver = 0;

    private int beep_getOn = 0;
    private int beep_getOff = 0;
    private int beep_getOnNotPermittedDriverType = 0;

    private int beep_getOnInternAlba = 0;


    /**
     * Created in initStandby; the boarding, unloading and pickup handlers play through it and rely
     * on the main screen having been built.
     */
    private SoundPool sound_pool;

    /**
     * Shared by the NFC and Bluetooth paths. A positive result hands the resolved driver to
     * getDriverList for the board-or-unload toggle; a negative one plays the unknown-driver sound
     * and shows the server's message.
     */
    private void getDriverInfoByTagSN(String APDU) {
        MLog.d(TAG, "getDriverInfoByTagSN()");
        Call<DriverInfoBy> call = global.apiService.GetDriverInfoByTagSN(APDU);
        call.enqueue(new Callback<DriverInfoBy>() {
            @Override
            public void onResponse(Call<DriverInfoBy> call, Response<DriverInfoBy> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                DriverInfoBy driverInfoBy = response.body();
                // An error status has no body: it is handled as a failed request.
                if (driverInfoBy == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }

                if (driverInfoBy.isResultYN()) {
                    getDriverList(driverInfoBy.getDriverInfo());
                } else {
                    sound_pool.play(beep_unknownDriver, 1, 1, 0, 0, 1);
                    freePopup(driverInfoBy.getResultMessage());
                }
            }

            @Override
            public void onFailure(Call<DriverInfoBy> call, Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.getMessage());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }

    /**
     * Toggles by driver code against global.Drivers. A known driver still pending boarding
     * ("승차요청") is only removed locally, with no sound or server call; any other known driver is
     * unloaded with type 1 and the get-off sound. An unknown driver of type "2300000010" gets only
     * the refusal sound and is not boarded; type "2500000002" gets its own sound before boarding,
     * and every other type the regular get-on sound.
     */
    public void getDriverList(DriverInfo current) {
        MLog.d(TAG, "getDriverList()");
        if (current != null) {
            DriverInfo info = global.Drivers.searchCode(current.getCode());
            if (info != null) {
                MLog.d(TAG, "State : " + info.getState());

                if (info.getState().equals("승차요청")) {
                    global.Drivers.List.remove(info);
                } else {
                    sound_pool.play(beep_getOff, 1, 1, 0, 0, 1);
                    //하차 처리
                    SetDriverGetOff(info.getCode(), mCarCode, info, 1);
                }
            } else if (current.getDriverType().equals("2300000010")) {
                sound_pool.play(beep_getOnNotPermittedDriverType, 1, 1, 0, 0, 1);
            } else {
                if (current.getDriverType().equals("2500000002")) {
                    sound_pool.play(beep_getOnInternAlba, 1, 1, 0, 0, 1);

                } else {
                    sound_pool.play(beep_getOn, 1, 1, 0, 0, 1);
                }

                //승차 처리
                SetDriverGetOn(current.getCode(), mCarCode, current);
            }
        }
    }

    /**
     * On success the scanned driver is added as pending boarding, then the whole list is swept:
     * pending boardings become boarded ("승차") and pending unloads ("하차요청") are removed. i--
     * revisits the index after a removal; for example [A boarded, B pending-off, C pending-on]
     * becomes [A boarded, C boarded], with C checked again at index 1 once B is gone.
     */
    public void SetDriverGetOn(String DriverCode, String CarCode, DriverInfo current) {
        MLog.d(TAG, "SetDriverGetOn()");
        Call<DriverGetOn> call = global.apiService.SetDriverGetOn(CarCode, DriverCode);

        call.enqueue(new Callback<DriverGetOn>() {
            @Override
            public void onResponse(Call<DriverGetOn> call, Response<DriverGetOn> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                DriverGetOn data = response.body();
                // An error status has no body: it is handled as a failed request.
                if (data == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }

                if (data.isResultYN()) {


                    current.setState("승차요청");
                    global.Drivers.add(current);

                    for (int i = 0; i < global.Drivers.getList().size(); i++) {
                        DriverInfo info = global.Drivers.getList().get(i);
                        if (info.getState().equals("승차요청")) {
                            info.setState("승차");
                        } else if (info.getState().equals("하차요청")) {
                            global.Drivers.List.remove(info);
                            i--;
                        }
                    }
                    updateDriversCount();

                    // 승차 처리 후 목록 변경을 알림
                    Intent intent = new Intent(DRIVER_LIST_CHANGED);
                    sendBroadcast(intent);

                } else {
                    freePopup(data.getResultText());
                }
            }

            @Override
            public void onFailure(Call<DriverGetOn> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });

    }

    /**
     * Entry point for NFC tag ids; it uses the same lookup as Bluetooth APDUs.
     */
    public void getDirverTag(String APDU) {
        getDriverInfoByTagSN(APDU);


    }


    /**
     * The ID and password are saved with a synchronous commit whatever the login outcome. On
     * success the car code is copied, the main screen is built and the work-day checks begin; on
     * failure the vehicle state is reset and the login screen is rebuilt, which runs the settings
     * and version checks again.
     */
    private void processVehicleMessage() {
        MLog.d(TAG, "processVehicleMessage()");
        SharedPreferences preferences = getSharedPreferences("CarService", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("DriverID", global.DriverID);
        editor.putString("DriverPassword", global.DriverPassword);
        editor.commit();

        if (global.islogin) {
            MLog.i(TAG, "로그인성공");
            mCarCode = global.carCode;
            initStandby();
            CheckingWorking(mCarCode);
        } else {
            MLog.i(TAG, "로그인실패");
            if (global.CurrentMessage.Vehicle != null) {
                global.CurrentMessage.Vehicle.State = "로그인";
            }
            initLogin();
            global.showToast("로그인에 실패했습니다.");
        }
    }


    /**
     * A true result means the car has already ended its work day: a fixed message replaces the
     * server text and confirming it closes the app. Otherwise the state refresh and the work-start
     * check are sent as two separate requests, so their responses can arrive in either order.
     */
    private void CheckingWorking(String CarCode) {
        MLog.d(TAG, "CheckingWorking()");
        Call<CheckEndedWorking> call = global.apiService.GetIsEndedWorking(CarCode);
        call.enqueue(new Callback<CheckEndedWorking>() {
            @Override
            public void onResponse(Call<CheckEndedWorking> call, Response<CheckEndedWorking> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                CheckEndedWorking checkEndedWorking = response.body();
                // An error status has no body: it is handled as a failed request.
                if (checkEndedWorking == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }
                if (!checkEndedWorking.isResultYN()) {
                    // 상태 갱신 요청
                    GetMyInfo(CarCode);
                    // 업무 시작 여부 확인
                    CheckWorkStatWorking(CarCode);

                } else {
                    checkEndedWorking.setResultText("이미 퇴근하여 앱을 종료합니다.");
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(checkEndedWorking.getResultText())
                            .setCancelable(false)
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.dismiss();
                                            finish();

                                        }
                                    }
                            ).create()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<CheckEndedWorking> call, Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.toString());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }

    /**
     * A false result from GetIsStartedWorking means no start has been reported yet, so the
     * start-report dialog is shown; a true result needs nothing more.
     */
    private void CheckWorkStatWorking(String CarCode) {
        MLog.d(TAG, "CheckWorkStatWorking()");

        rightlistener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent devicescanintent = new Intent(MainActivity.this, MainActivity.class);
                startActivityForResult(devicescanintent, SCANRESULT);
                customDialog.dismiss();
            }
        };
        leftlistener = new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
                Toast.makeText(getApplicationContext(), "NFC모드로 설정되었습니다.", Toast.LENGTH_SHORT).show();
            }
        };

        // 업무 시작 여부 확인
        Call<CheckEndedWorking> call = global.apiService.GetIsStartedWorking(CarCode);
        call.enqueue(new Callback<CheckEndedWorking>() {
            @Override
            public void onResponse(Call<CheckEndedWorking> call, Response<CheckEndedWorking> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                CheckEndedWorking end = response.body();
                // An error status has no body: it is handled as a failed request.
                if (end == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }
                if (!end.isResultYN()) {
                    requestWorkStart();
                }
            }

            @Override
            public void onFailure(Call<CheckEndedWorking> call, Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.toString());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Confirming reports the work start with
     * mileage "0"; cancelling resets global.State and closes the app, so the main screen cannot be
     * used without a start report.
     */
    private void requestWorkStart() {
        MLog.d(TAG, "requestWorkStart()");
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_work, null);
        new android.app.AlertDialog.Builder(this)
                .setTitle("업무시작보고")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StartRequestWork(mCarCode, "0", VEHICLE_WORK_START_TYPE);
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        global.State = "로그인";
                        dialog.cancel();
                        finish();
                    }
                }).create().show();
    }


    /**
     * The server's result text is always shown. For a start report, success makes the button fetch
     * the vehicle state, while failure makes it close the app. A null serType shows nothing.
     */
    private void StartRequestWork(String CarCode, String Mileage, final String serType) {
        MLog.d(TAG, "StartRequestWork()");
        Call<CheckEndedWorking> call = global.apiService.SetCarMileage(CarCode, serType, Mileage);
        call.enqueue(new Callback<CheckEndedWorking>() {
            @Override
            public void onResponse(Call<CheckEndedWorking> call,
                                   Response<CheckEndedWorking> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                CheckEndedWorking start = response.body();
                // An error status has no body: it is handled as a failed request.
                if (start == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }
                if (serType != null) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(start.getResultText());
                    if (serType.equals(VEHICLE_WORK_START_TYPE)) {
                        if (start.isResultYN()) {
                            builder.setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            GetMyInfo(mCarCode);
                                        }
                                    }
                            );
                        } else {
                            builder.setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                            );
                        }
                    }

                    builder.create()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<CheckEndedWorking> call,
                                  Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.toString());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }

    /**
     * Unlike most calls here, a missing body or a negative result is ignored without a popup; only
     * a positive result updates the state display, stores isFull and broadcasts
     * CAR_IS_FULL_CHANGED.
     */
    private void GetMyInfo(String CarCode) {
        MLog.d(TAG, "GetMyInfo()");
        Call<MyInfoMessage> call = global.apiService.GetMyInfo(CarCode);
        call.enqueue(new Callback<MyInfoMessage>() {
            @Override
            public void onResponse(Call<MyInfoMessage> call, Response<MyInfoMessage> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());


                MyInfoMessage myInfo = response.body();
                if (myInfo != null && myInfo.isResultYN()) {

                    updateVehicleState(myInfo.getState());
                    global.isFull = myInfo.isIsFull();
                    Intent intent1 = new Intent(CAR_IS_FULL_CHANGED);
                    sendBroadcast(intent1);

                }
            }

            @Override
            public void onFailure(Call<MyInfoMessage> call,
                                  Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.toString());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }

    /**
     * Reads views from the main layout, so it must only run after initStandby. Each known state
     * sets its label, colours and the action button's text; entering RETURN also offers to unload
     * everyone. Any other code is stored as WAIT and shown as waiting, with a different background
     * colour from the normal waiting one.
     */
    private void updateVehicleState(String state) {
        MLog.d(TAG, "updateVehicleState()");
        mState = state;

        this.optionbutton = findViewById(R.id.optionbutton);

        if (mState.equals(VEHICLE_STATE_WAIT)) {
            MLog.d(TAG, "합류대기");
            this.tvState.setText(R.string.state_wait);
            this.tvState.setBackgroundColor(Color.parseColor("#E74C39"));
            this.optionbutton.setBackgroundResource(R.color.race);
            this.btnAction.setText("운행시작");
        } else if (mState.equals(VEHICLE_STATE_RUNNING)) {
            MLog.d(TAG, "합류운행");
            this.tvState.setText(R.string.state_running);
            this.tvState.setBackgroundColor(Color.parseColor("#58B7B3"));
            this.optionbutton.setBackgroundResource(R.color.waiting);

            this.btnAction.setText("도착완료");
        } else if (mState.equals(VEHICLE_STATE_RETURN)) {
            MLog.d(TAG, "합류회차");
            this.tvState.setText(R.string.state_return);
            this.tvState.setBackgroundColor(Color.parseColor("#5867B3"));
            this.optionbutton.setBackgroundResource(R.color.recurrence);
            this.btnAction.setText("합류대기");
            // 합류회차 상태일경우 일괄하차 물어보는 팝업
            requestGetOffAll();
        } else {
            MLog.d(TAG, "합류상태1");
            this.mState = VEHICLE_STATE_WAIT;
            this.tvState.setText(R.string.state_wait);
            this.tvState.setBackgroundColor(Color.parseColor("#0099CC"));
            this.optionbutton.setBackgroundResource(R.color.race);
            this.btnAction.setText("운행시작");
        }
    }

    /**
     * Asks for confirmation only when at least one driver is in the local list; otherwise it shows
     * a toast.
     */
    private void requestGetOffAll() {
        if (!global.Drivers.getList().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle("일괄하차")
                    .setMessage("탑승한 기사들을\n일괄 하차 처리 하시겠습니까?")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getOffAll();
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            global.showToast("현재 탑승중인 기사가없습니다.");
        }
    }

    /**
     * Sends one type-2 get-off request per listed driver, then clears the local list at once
     * without waiting for the replies; each reply's sweep then runs over whatever the list holds
     * by the time it arrives. Any exception is only logged.
     */
    private void getOffAll() {
        MLog.d(TAG, "getOffAll()");

        DriverInfo info;

        try {
            for (int i = 0; i < global.Drivers.ListSize(); i++) {
                info = global.Drivers.getList().get(i);
                MLog.d(TAG, "Code : " + info.getCode());
                SetDriverGetOff(info.getCode(), mCarCode, info, 2);

            }
            global.Drivers.List.clear();
        } catch (Exception e) {
            MLog.e(TAG, "Exception : " + e.toString());
        }
    }

    /**
     * Type 1 is sent for a single unload from a tag scan and type 2 for the bulk unload. On
     * success the driver is marked pending unload and the same sweep as in SetDriverGetOn runs,
     * which removes that driver if still listed and promotes pending boardings.
     */
    public void SetDriverGetOff(String DriverCode, String CarCode, DriverInfo current, int Type) {
        MLog.d(TAG, "SetDriverGetOff()");
        Call<DriverGetOff> call = global.apiService.SetDriverGetOff(CarCode, DriverCode, Type);

        call.enqueue(new Callback<DriverGetOff>() {
            @Override
            public void onResponse(Call<DriverGetOff> call, Response<DriverGetOff> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                DriverGetOff data = response.body();
                // An error status has no body: it is handled as a failed request.
                if (data == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }
                try {
                    if (data.isResultYN()) {

                        current.setState("하차요청");

                        for (int i = 0; i < global.Drivers.getList().size(); i++) {
                            DriverInfo info = global.Drivers.getList().get(i);
                            if (info.getState().equals("승차요청")) {
                                info.setState("승차");
                            } else if (info.getState().equals("하차요청")) {
                                global.Drivers.List.remove(info);
                                i--;
                            }
                        }
                        updateDriversCount();

                        Intent intent = new Intent(DRIVER_LIST_CHANGED);
                        sendBroadcast(intent);
                    } else {
                        freePopup(data.getResultText());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DriverGetOff> call, Throwable t) {
                MLog.e(TAG, "onFailure () : " + t.toString());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");

            }
        });

    }

    /**
     * Passes each driver field as a string extra, with the list position converted to a string
     * under "Pos".
     */
    public void Popup(DriverInfo current, int pos) {
        Intent intent = new Intent(this, Popup.class);
        intent.putExtra("Code", current.getCode());
        intent.putExtra("Id", current.getId());
        intent.putExtra("Name", current.getName());
        intent.putExtra("TagSN", current.getTagSN());
        intent.putExtra("Shortcut", current.getShortcut());
        intent.putExtra("DriverType", current.getDriverType());
        intent.putExtra("DriverTypeName", current.getDriverTypeName());
        intent.putExtra("AgencyName", current.getAgencyName());
        intent.putExtra("LastDestination", current.getLastDestination());
        intent.putExtra("Pos", String.valueOf(pos));
        startActivity(intent);
    }


    /**
     * Every failure path in this class reports through this screen with the message under the
     * "content" extra.
     */
    public void freePopup(String message) {
        Intent intent = new Intent(this, FreePopup.class);
        intent.putExtra("content", message);
        startActivity(intent);
    }


    private void updateDriversCount() {
        MLog.d(TAG, "updateDriversCount()");
    }


    /**
     * Sends global.carCode with the flag and logs the request URL first; a response is ignored,
     * and only a failed call shows the network popup.
     */
    public void SetCarIsFull(int isFull) {
        Call<CarIsFullinfo> call = global.apiService.SetCarIsFull(global.carCode, isFull);
        MLog.d("url", "" + call.request());
        call.enqueue(new Callback<CarIsFullinfo>() {
            @Override
            public void onResponse(@NonNull Call<CarIsFullinfo> call, @NonNull Response<CarIsFullinfo> response) {
            }

            @Override
            public void onFailure(@NonNull Call<CarIsFullinfo> call, @NonNull Throwable t) {
                MLog.d("SetCarIsFull", "" + t.toString());

                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");

            }
        });


    }


    /**
     * The confirm button shows a progress dialog that cannot be cancelled before calling
     * setCarState, so the dialog exists by the time either callback dismisses it.
     */
    private void requestChangeState(final String state) {
        MLog.d(TAG, "requestChangeState()");
        String str = null;
        if (state.equals(VEHICLE_STATE_RETURN)) {
            str = "[합류회차]";
        } else if (state.equals(VEHICLE_STATE_RUNNING)) {
            str = "[합류운행]";
        } else if (state.equals(VEHICLE_STATE_WAIT)) {
            str = "[합류대기]";
        }
        String dialog = str + "(으)로 변경하시겠습니까?";

        leftlistener = new View.OnClickListener() {
            public void onClick(View v) {
                dialogCarState = ProgressDialog
                        .show(MainActivity.this, "상태변경", "차량상태를 변경하는 중입니다.", true, false);
                setCarState(mCarCode, state);
                customDialog.dismiss();
            }
        };
        rightlistener = new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        };
        customDialog = new CustomDialog(MainActivity.this,
                "합류상태 변경", dialog, leftlistener, rightlistener);
        customDialog.show();
    }

    /**
     * The progress dialog is dismissed first in both callbacks. A reply with one of the three
     * known states updates the display and triggers a location report; any other state shows the
     * server's message and leaves the display as it was.
     */
    private void setCarState(String CarCode, String State) {
        MLog.d(TAG, "setCarState()");
        Call<CarStateMessage> call = global.apiService.SetCarState(CarCode, State);
        call.enqueue(new Callback<CarStateMessage>() {
            @Override
            public void onResponse(Call<CarStateMessage> call, Response<CarStateMessage> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                dialogCarState.dismiss();
                CarStateMessage msg = response.body();
                // An error status has no body: it is handled as a failed request.
                if (msg == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }
                if (msg.getState().equals(VEHICLE_STATE_RUNNING)
                        || msg.getState().equals(VEHICLE_STATE_WAIT)
                        || msg.getState().equals(VEHICLE_STATE_RETURN)) {

                    updateVehicleState(msg.getState());
                    // 위치보고 요청
                    locationReport();

                } else {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(msg.getResultMessage())
                            .setCancelable(false)
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            dialog.dismiss();
                                        }
                                    }
                            ).create()
                            .show();

                }
            }

            @Override
            public void onFailure(Call<CarStateMessage> call, Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.toString());
                dialogCarState.dismiss();
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }


    /**
     * The server list replaces the local list wholesale, so local pending states are replaced by
     * whatever the server returns. A missing body keeps the old list until the next poll, but a
     * failed call opens the network popup on every failed poll.
     */
    private void getGetOnDriverList(String CarCode) {
        Call<DriverList> call = global.apiService.GetGetOnDriverList(CarCode);
        call.enqueue(new Callback<DriverList>() {
            @Override
            public void onResponse(Call<DriverList> call, Response<DriverList> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                DriverList driverList = response.body();
                // An error status gives no body: the list stays and the next poll tries again.
                if (driverList == null) {
                    return;
                }

                global.Drivers.List.clear();
                global.Drivers.List.addAll(driverList.getList());

                updateDriversCount();

                Intent intent = new Intent(DRIVER_LIST_CHANGED);
                sendBroadcast(intent);

            }

            @Override
            public void onFailure(Call<DriverList> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }


    /**
     * Confirming first unloads every driver, then reports the end of work with
     * global.drivenDistance as mileage. The dialog asks for the soft keyboard to be visible when
     * it opens.
     */
    private void requestWorkEnd() {
        MLog.d(TAG, "requestWorkEnd()");
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_work, null);
        TextView messageText = view.findViewById(R.id.dialog_message);
        messageText.setText("퇴근 하시겠습니까?");
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("퇴근보고")
                .setView(view)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getOffAll();
                        endRequestWork(mCarCode, String.valueOf(global.drivenDistance), VEHICLE_WORK_END_TYPE);
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * A successful end report shows a fixed message whose button closes the app; a rejected one
     * shows the server's text and leaves the app running.
     */
    private void endRequestWork(String CarCode, String Mileage, final String serType) {
        MLog.d(TAG, "endRequestWork()");
        Call<CheckEndedWorking> call = global.apiService.SetCarMileage(CarCode, serType, Mileage);
        call.enqueue(new Callback<CheckEndedWorking>() {
            @Override
            public void onResponse(Call<CheckEndedWorking> call,
                                   Response<CheckEndedWorking> response) {
                MLog.d("onResponse() : ", response.toString());
                CheckEndedWorking end = response.body();
                // An error status has no body: it is handled as a failed request.
                if (end == null) {
                    onFailure(call, new IOException(response.toString()));
                    return;
                }
                if (serType != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    if (serType.equals(VEHICLE_WORK_END_TYPE)) { // 퇴근
                        if (end.isResultYN()) {
                            builder.setMessage("정상처리되었습니다.");
                            builder.setCancelable(false);
                            builder.setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                            );

                        } else {
                            builder.setMessage(end.getResultText());
                            builder.setCancelable(false);
                            builder.setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                        }
                    }

                    builder.create()
                            .show();
                }
            }

            @Override
            public void onFailure(Call<CheckEndedWorking> call, Throwable t) {
                MLog.d("EndRequestWork", "" + t.toString());
                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }


    /**
     * The server list replaces global.CarPickupWorkList; a missing body or a failed call is
     * skipped quietly and the next poll tries again.
     */
    private void getCarPickupWorkList(String CarCode) {
        Call<DriverList> call = global.apiService.GetCarPickupWorkList(CarCode);
        call.enqueue(new Callback<DriverList>() {
            @Override
            public void onResponse(Call<DriverList> call, Response<DriverList> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                DriverList driverList = response.body();
                if (driverList == null) {
                    return;
                }

                global.CarPickupWorkList.List.clear();
                global.CarPickupWorkList.List.addAll(driverList.getList());

                Intent intent = new Intent(CAR_PICKUP_WORK_LIST_CHANGED);
                sendBroadcast(intent);

            }

            @Override
            public void onFailure(Call<DriverList> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
            }
        });
    }


    /**
     * On success it forces the ringer to normal if it was not, raises the notification volume,
     * plays the pickup-work sound and moves to the third tab through a post on the pager. Changing
     * the ringer mode needs the notification policy access that initLogin requires. A missing body
     * throws inside the try and is only logged; global.isCarPickupWork is cleared on every path.
     */
    private void setCarPickupWorkSendYN(String CarCode) {
        Call<BasicMessage> call = global.apiService.SetCarPickupWorkSendYN(CarCode);
        call.enqueue(new Callback<BasicMessage>() {
            @Override
            public void onResponse(Call<BasicMessage> call, Response<BasicMessage> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                BasicMessage basicMessage = response.body();

                try {
                    if (basicMessage.isResultYN()) {
                        AudioManager audioManager = (AudioManager) global.getSystemService(Context.AUDIO_SERVICE);
                        int mode = audioManager.getRingerMode(); // 벨소리 설정을 얻음
                        if (mode != AudioManager.RINGER_MODE_NORMAL) {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 20, AudioManager.FLAG_PLAY_SOUND);
                        }
                        sound_pool.play(beep_car_pickup_work, 1,1,0,0,1);

                        // 세 번째 탭으로 이동
                        if (mViewPagerMain.getCurrentItem() != 2) {
                            mViewPagerMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    mViewPagerMain.setCurrentItem(2);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "Exception : " + e.toString());
                }

                global.isCarPickupWork = false;

            }

            @Override
            public void onFailure(Call<BasicMessage> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
                global.isCarPickupWork = false;
            }
        });

    }


    /**
     * Same flow as setCarPickupWorkSendYN, but for the pickup list send: it plays the
     * pickup-driver sound and clears global.isCarPickupWorkList on every path.
     */
    private void setCarPickupWorkListSendYN(String CarCode) {
        Call<BasicMessage> call = global.apiService.SetCarPickupWorkListSendYN(CarCode);
        call.enqueue(new Callback<BasicMessage>() {
            @Override
            public void onResponse(Call<BasicMessage> call, Response<BasicMessage> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                BasicMessage basicMessage = response.body();

                try {
                    if (basicMessage.isResultYN()) {
                        AudioManager audioManager = (AudioManager) global.getSystemService(Context.AUDIO_SERVICE);
                        int mode = audioManager.getRingerMode(); // 벨소리 설정을 얻음
                        if (mode != AudioManager.RINGER_MODE_NORMAL) {
                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 20, AudioManager.FLAG_PLAY_SOUND);
                        }
                        sound_pool.play(beep_car_pickup_driver, 1,1,0,0,1);

                        // 세 번째 탭으로 이동
                        if (mViewPagerMain.getCurrentItem() != 2) {
                            mViewPagerMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    mViewPagerMain.setCurrentItem(2);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    MLog.e(TAG, "Exception : " + e.toString());
                }

                global.isCarPickupWorkList = false;

            }

            @Override
            public void onFailure(Call<BasicMessage> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
                global.isCarPickupWorkList = false;
            }
        });

    }


    /**
     * Reports the current location with speed fixed at 0. A positive reply copies every polling
     * interval into global, and each poller uses its new value when it next reschedules. The cast
     * applies before the division, so a length of 12345.7 becomes 12345 and then 12. The dong name
     * and driven distance are broadcast only when they change, the route POI names every time.
     */
    public void locationReport() {
        Location location = global.getLocationInfoManager().getCurrentLocation();
        double Latitude_value = location.getLatitude();
        double Longitude_value = location.getLongitude();
        int speed = 0;
        Call<LocationInfo> call = global.apiService.SetReportLocation(global.carCode, String.valueOf(Latitude_value), String.valueOf(Longitude_value), String.valueOf(speed));
        call.enqueue(new Callback<LocationInfo>() {
            @Override
            public void onResponse(Call<LocationInfo> call, Response<LocationInfo> response) {
                LocationInfo posInfo = response.body();
                if (posInfo != null && posInfo.getResultYN()) {
                    global.locationReportTime = posInfo.getLocationReportTime();
                    global.requestDriverListTime = posInfo.getRequestDriverListTime();
                    global.getOnDriverListTime = posInfo.getGetOnDriverListTime();
                    global.carPickupWorkTime = posInfo.getCarPickupWorkTime();
                    global.carPickupWorkListTime = posInfo.getCarPickupWorkListTime();
                    global.driverDistributionListTime = posInfo.getDriverDistributionListTime();
                    global.driverDistributionListYN = posInfo.isDriverDistributionListYN();
                    global.driverGetOnOffSoundListTime = posInfo.getDriverGetOnOffSoundListTime();

                    String dongName = posInfo.getDongName();
                    int drivingLength = (int) posInfo.getDrivingLength() / 1000;
                    if (!global.dongName.equals(dongName)) {
                        global.dongName = dongName;
                        Intent intent = new Intent(CarServiceService.DONG_NAME_CHANGED);
                        sendBroadcast(intent);
                    }

                    if (global.drivenDistance != drivingLength) {
                        global.drivenDistance = drivingLength;
                        Intent intent = new Intent(CarServiceService.DRIVEN_DISTANCE_CHANGED);
                        sendBroadcast(intent);
                    }

                    // 안내POI 변경
                    global.routePoiName = posInfo.getRoutePoiName();
                    global.routeNextPoiName = posInfo.getRouteNextPoiName();
                    global.routeAfterNextPoiName = posInfo.getRouteAfterNextPoiName();

                    Intent intent = new Intent(CarServiceService.ROUTE_POI_NAME_CHANGED);
                    sendBroadcast(intent);
                } else {
                    // A negative reply, like a failed call, clears the dong name once and
                    // broadcasts the change; later failures find it already empty and send
                    // nothing.
                    if (!global.dongName.equals("")) {
                        global.dongName = "";
                        Intent intent = new Intent(CarServiceService.DONG_NAME_CHANGED);
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<LocationInfo> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
                if (!global.dongName.equals("")) {
                    global.dongName = "";
                    Intent intent = new Intent(CarServiceService.DONG_NAME_CHANGED);
                    sendBroadcast(intent);
                }
            }
        });
    }


    /**
     * Clears and refills the existing global list object instead of replacing it, so anything
     * holding a reference to that list sees the new entries; a missing body or a failed call is
     * skipped quietly.
     */
    private void getDriverDistributionList(String CarCode) {
        Call<DriverDistributionList> call = global.apiService.GetDriverDistributionList(CarCode);
        call.enqueue(new Callback<DriverDistributionList>() {
            @Override
            public void onResponse(Call<DriverDistributionList> call, Response<DriverDistributionList> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());
                DriverDistributionList driverDistributionList = response.body();
                if (driverDistributionList == null) {
                    return;
                }
                global.DriverDistributionList.getList().clear();
                global.DriverDistributionList.getList().addAll(driverDistributionList.getList());

                Intent intent = new Intent(DRIVER_DISTRIBUTION_LIST_CHANGED);
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<DriverDistributionList> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
            }
        });
    }
}
