/*
 * Runs as a started foreground service that logs this phone's car in to the server and then polls
 * it on timers. onStartCommand shows the ongoing notification, opens location through the shared
 * LocationInfoManager and starts a thread that updates the notification and sends the login
 * request. A successful login stores the car code, id and passenger limit on the application
 * object, then starts a thread that schedules four self-repeating tasks on the main-thread
 * handler: location report, pickup work, pickup work list and boarding sound list. Results reach
 * the UI through broadcasts and by bringing MainActivity forward. onDestroy cancels the login
 * call, clears the handler and releases the wake lock, location and sounds.
 */
package com.miroro.carservice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.miroro.carservice.CarService;
import com.miroro.carservice.DriverList;
import com.miroro.carservice.LocationInfoManager;
import com.miroro.carservice.MainActivity;
import com.miroro.carservice.R;
import com.miroro.carservice.common.MLog;
import com.miroro.carservice.messages.CarPickupWork;
import com.miroro.carservice.messages.DriverGetOnOffSound;
import com.miroro.carservice.messages.DriverGetOnOffSoundList;
import com.miroro.carservice.messages.DriverInfo;
import com.miroro.carservice.messages.DriverPoolListMessage;
import com.miroro.carservice.messages.LocationInfo;
import com.miroro.carservice.messages.LoginInfo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarServiceService extends Service {
    private static final String TAG = "CarServiceService";
    /* Actions to send */
    public static final String NETWORK_CONNECT = "com.miroro.carservice.service.open";
    public static final String NETWORK_CLOSED = "com.miroro.carservice.service.closed";
    public static final String NETWORK_CONNECTFAIL = "com.miroro.carservice.service.open_fail";
    public static final String LOCATION_CHANGED = "com.miroro.carservice.service.location_changed";
    public static final String ROUTE_POI_NAME_CHANGED = "com.miroro.carservice.service.route_poi_name_changed";
    public static final String DONG_NAME_CHANGED = "com.miroro.carservice.service.dong_name_changed";
    /**
     * Broadcast by getDistance, with no extras, only when the whole-number distance stored in
     * global.drivenDistance changes.
     */
    public static final String DRIVEN_DISTANCE_CHANGED = "com.miroro.carservice.service.driven_distance_changed";
    /**
     * Sent once a login succeeds and the periodic tasks are scheduled; the "Reason" extra carries
     * the server's result text. LOGIN_FAIL also carries a "Reason" extra, either the server text
     * or a fixed message.
     */
    public static final String LOGIN_RECEIVE = "com.miroro.carservice.service.read";
    public static final String LOGIN_FAIL = "com.miroro.carservice.service.login_fail";

    public LocationInfo response = null;

    /* MainUI thread handler */
    private Handler mHandler;

    /**
     * Application object cast in onCreate; it holds the state shared with the rest of the app: the
     * API service, the car code and the polling intervals in milliseconds.
     */
    private CarService global;
    WifiManager.WifiLock mWifiLock;
    /**
     * Reference-counted partial wake lock acquired once in onCreate and released in onDestroy if
     * still held, so the CPU keeps running the handler tasks while the screen is off.
     */
    android.os.PowerManager.WakeLock mWakeLock;

    private WifiManager wm;

    private Thread mRecvThread;
    private Thread mLoginThread;
    /** The login request, cancelled when the service is destroyed before its answer. */
    private Call<LoginInfo> mLoginCall;

    NotificationCompat.Builder builder;
    private Notification mNotification;
    private PendingIntent intentNotification;
    private static NotificationManager mNotificationManager;

    private LocationInfoManager mLocationManager;

    private SoundPool mSoundPool;
    private int mSoundGetOff;
    private int mSoundGetOn;
    private int mSoundTreecallDriver;
    private int mSoundFreeDriver;
    private int mSoundAlbaDriver;
    private int mSoundNotArea;
    private int mSoundBeforeWork;
    private int mSoundUnknownDriver;
    private int mSoundRetry;

    private static final String CHANNEL_ID = "합류차량 서비스";
    private static final String CAHNNEL_NAME = "합류차량 서비스 시작";

    /**
     * Used both for startForeground and for every later notify, so each update replaces the
     * foreground notification instead of adding a new one.
     */
    private static final int ONGOING_NOTIFICATION_ID = 5959;

    @Override
    public void onCreate() {
        super.onCreate();

        MLog.d(TAG, "onCreate");
        global = (CarService)getApplication();

        mLocationManager = global.getLocationInfoManager();
        mLoginThread = new Thread(LoginThread);

        // A Handler built with no argument binds to the looper of the calling thread; onCreate
        // runs on the main thread, so every runnable posted here runs on the main thread, even
        // when it is posted from mRecvThread.
        mHandler = new Handler();

        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "App:CarServiceService");
        mWakeLock.setReferenceCounted(true);
        mWakeLock.acquire();

        /* 알림을 누르면 MainActivity를 다시 연다. */
        intentNotification = PendingIntent.getActivity(this, 0,
                new Intent(this,
                        MainActivity.class), 0);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O on; checking by id first means the channel is created
        // once and later starts reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CAHNNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);

        } else {
            builder = new NotificationCompat.Builder(this);

        }
        // The title and text start as the channel id and name; the title is later replaced with
        // the login state by LoginThread and the login callback.
        builder.setContentTitle(CHANNEL_ID)
                .setContentText(CAHNNEL_NAME)
                .setSmallIcon(R.drawable.icon);

        // Up to 10 clips can play at once on the notification stream. Each load returns the sound
        // id that play needs later, and loading happens in the background.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 0);
        mSoundGetOff = mSoundPool.load(getBaseContext(), R.raw.get_off, 1);
        mSoundGetOn = mSoundPool.load(getBaseContext(), R.raw.get_on, 1);
        mSoundTreecallDriver = mSoundPool.load(getBaseContext(), R.raw.treecall_driver, 1);
        mSoundFreeDriver = mSoundPool.load(getBaseContext(), R.raw.free_driver, 1);
        mSoundAlbaDriver = mSoundPool.load(getBaseContext(), R.raw.alba_driver, 1);
        mSoundNotArea = mSoundPool.load(getBaseContext(), R.raw.not_area, 1);
        mSoundBeforeWork = mSoundPool.load(getBaseContext(), R.raw.before_work, 1);
        mSoundUnknownDriver = mSoundPool.load(getBaseContext(), R.raw.unknown_driver, 1);
        mSoundRetry = mSoundPool.load(getBaseContext(), R.raw.retry, 1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        MLog.d(TAG, "onBind");
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.d(TAG, "onStartCommand");

        builder.setContentIntent(intentNotification);
        // mNotification must be built here before LoginThread runs, because that runnable writes
        // to mNotification.when before rebuilding it.
        mNotification = builder.build();
        startForeground(ONGOING_NOTIFICATION_ID, mNotification);

        mLocationManager.openLocation();

        // Each start command creates and starts a fresh login thread, so a second start, or a
        // restart after the system kills the sticky service, logs in again.
        mLoginThread = new Thread(LoginThread);
        mLoginThread.start();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        MLog.d(TAG, "onDestroy()");
        // Removing every pending callback stops all four periodic loops, since each one only
        // continues by posting itself again.
        mHandler.removeCallbacksAndMessages(null);
        if (mLoginCall != null) {
            // Cancelling makes Retrofit call onFailure with isCanceled() true, which returns
            // without broadcasting or calling stopSelf again.
            mLoginCall.cancel();
        }

        try {
            if(mRecvThread != null && mRecvThread.isAlive()) {
                mRecvThread.interrupt();
            }
            if(mLoginThread != null && mLoginThread.isAlive()) {
                mLoginThread.interrupt();
            }

            if(mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Location, sounds and the foreground state are released after the timers are cleared, so
        // no task runs against a released SoundPool.
        mLocationManager.closeLocation();
        mSoundPool.release();
        stopForeground(true);

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app from the recent-tasks list stops the service instead of leaving it
        // running without its UI.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    /* Runnable: 로그인 성공 후 주기 작업들을 예약하고 로그인 결과를 알린다. */
    private Runnable receiveThread = new Runnable() {
        @Override
        public void run() {
            try {
                // Although this runs on mRecvThread, it only posts to mHandler, so the scheduled
                // work runs on the main thread. Removing each runnable before posting it keeps a
                // repeated login from leaving two copies of one loop running. The first location
                // report comes after 1 s and the others after their own interval.
                mHandler.removeCallbacks(mRunnableLocationReport);
                mHandler.postDelayed(mRunnableLocationReport, 1 * 1000);

                mHandler.removeCallbacks(mRunnableCarPickupWork);
                mHandler.postDelayed(mRunnableCarPickupWork, global.carPickupWorkTime);

                mHandler.removeCallbacks(mRunnableCarPickupWorkList);
                mHandler.postDelayed(mRunnableCarPickupWorkList, global.carPickupWorkListTime);

                mHandler.removeCallbacks(mRunnableDriverGetOnOffSoundList);
                mHandler.postDelayed(mRunnableDriverGetOnOffSoundList, global.driverGetOnOffSoundListTime);

                Intent intent = new Intent(LOGIN_RECEIVE);
                // LoginText is set by the login callback before mRecvThread is started, so this
                // reads the current server text.
                intent.putExtra("Reason", LoginText);
                sendBroadcast(intent);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Written on the main thread in onResponse and read by receiveThread, which the same callback
     * starts afterwards.
     */
    private String LoginText;

    /* Runnable: 주기적으로 위치를 보고한다. */
    private Runnable mRunnableLocationReport = new Runnable() {
        @Override
        public void run() {
            try {
                // The repost sits in finally, so the next report is scheduled even when
                // global.mainActivity is null or locationReport throws and the exception is only
                // printed.
                mHandler.removeCallbacks(mRunnableLocationReport);
                global.mainActivity.locationReport();

            } catch(Exception e) {
                e.printStackTrace();

            } finally {
                mHandler.postDelayed(mRunnableLocationReport, global.locationReportTime);
            }
        }
    };

    /**
     * Requests pickup work every carPickupWorkTime ms. While the car code is null or empty the
     * request is skipped, but the task still reschedules itself.
     */
    private Runnable mRunnableCarPickupWork = new Runnable() {
        @Override
        public void run() {
            try {
                mHandler.removeCallbacks(mRunnableCarPickupWork);

                if(global.carCode != null && !global.carCode.equals("")) {
                    getCarPickupWork(global.carCode);
                }

                mHandler.postDelayed(mRunnableCarPickupWork, global.carPickupWorkTime);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same loop as the pickup work task, on carPickupWorkListTime, fetching the list of drivers
     * for this car.
     */
    private Runnable mRunnableCarPickupWorkList = new Runnable() {
        @Override
        public void run() {
            try {
                mHandler.removeCallbacks(mRunnableCarPickupWorkList);

                if(global.carCode != null && !global.carCode.equals("")) {
                    getCarPickupWorkList(global.carCode);
                }

                mHandler.postDelayed(mRunnableCarPickupWorkList, global.carPickupWorkListTime);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same loop on driverGetOnOffSoundListTime, fetching boarding and alighting events to play as
     * sounds.
     */
    private Runnable mRunnableDriverGetOnOffSoundList = new Runnable() {
        @Override
        public void run() {
            try {
                mHandler.removeCallbacks(mRunnableDriverGetOnOffSoundList);

                if(global.carCode != null && !global.carCode.equals("")) {
                    getDriverGetOnOffSoundList(global.carCode);
                }

                mHandler.postDelayed(mRunnableDriverGetOnOffSoundList, global.driverGetOnOffSoundListTime);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 로그인중
    private Runnable LoginThread = new Runnable() {
        @Override
        public void run() {

            mNotification.when = System.currentTimeMillis();
            // The shared builder is changed and rebuilt, and the result is posted under the
            // foreground id, replacing the current notification. Login() only enqueues the
            // request, so this thread ends right after.
            builder.setContentTitle("로그인중입니다.");
            mNotification = builder.build();
            mNotificationManager.notify(ONGOING_NOTIFICATION_ID, mNotification);
            Login();
        }
    };

    // 전화번호로 로그인 요청
    public void Login() {
        MLog.d(TAG, "Login()");

        // Retrofit delivers these callbacks on the main thread on Android. Every failure path
        // (rejected login, empty body, request error) broadcasts LOGIN_FAIL with a Reason and
        // stops the service; a request cancelled by onDestroy reports nothing.
        mLoginCall = global.apiService.RequestCarLoginPhoneNumber(global.getPhoneNumber(), global.LoginAgencyCode);
        mLoginCall.enqueue(new Callback<LoginInfo>() {
            //response 수신시
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());

                LoginInfo loginInfo = response.body();
                if(loginInfo != null) {
                    // These values are copied before the result flag is checked, so carCode and
                    // carId hold whatever the server returned even for a rejected login.
                    global.islogin = loginInfo.getResultYN();
                    global.carCode = loginInfo.getCarCode();
                    global.carId = loginInfo.getCarId();
                    LoginText = loginInfo.getResultText();

                    if (global.islogin) {
                        mNotification.when = System.currentTimeMillis();
                        builder.setContentTitle("접속되었습니다.");
                        mNotificationManager.notify(ONGOING_NOTIFICATION_ID, builder.build());

                        global.kindOfCar = loginInfo.getPassengerLimit();

                        // This thread only schedules the handler tasks and broadcasts
                        // LOGIN_RECEIVE, then ends.
                        mRecvThread = new Thread(receiveThread, "SocketReceive Thread");
                        mRecvThread.start();

                    } else {
                        Intent intent = new Intent(LOGIN_FAIL);
                        intent.putExtra("Reason", LoginText);
                        sendBroadcast(intent);
                        // stopSelf leads to onDestroy, which closes location, releases the wake
                        // lock and removes the notification.
                        stopSelf();
                    }

                } else { //loginInfo null
                    Intent intent = new Intent(LOGIN_FAIL);
                    intent.putExtra("Reason", "로그인 정보를 확인할 수 없습니다.");
                    sendBroadcast(intent);
                    stopSelf();
                }
            }
            //로그인 요청 실패
            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                // Cancelled by onDestroy: the service is gone and nothing is left to report.
                if (call.isCanceled()) {
                    return;
                }
                Intent intent = new Intent(LOGIN_FAIL);
                intent.putExtra("Reason", "오류가 발생하였습니다.");
                sendBroadcast(intent);
                stopSelf();
            }
        });
    }

    /**
     * Fetches the driver pool for the car and turns its driving length string into a whole number
     * divided by 1000. An unsuccessful result forces "0". A null body throws inside the try and is
     * only printed. Example: "12345.6" parses to 12345.6, the int cast gives 12345 and dividing by
     * 1000 gives 12.
     */
    public void getDistance(String carCode) {
        MLog.d(TAG, "getDistance()");

        global.apiService.GetDriverPoolList(carCode).enqueue(new Callback<DriverPoolListMessage>() {
            @Override
            public void onResponse(Call<DriverPoolListMessage> call, Response<DriverPoolListMessage> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());

                DriverPoolListMessage driverPoolListInfo = response.body();
                try {
                    if(!driverPoolListInfo.isResultYN()) {
                        driverPoolListInfo.setDrivingLength("0");
                    }

                    double length = Double.parseDouble(driverPoolListInfo.getDrivingLength());

                    int nDistance = 0;
                    if(length != 0) {
                        // The cast binds before the division, so the fraction is dropped first and
                        // the division is integer division.
                        nDistance = (int)length / 1000;
                    }

                    if(global.drivenDistance != nDistance) {
                        global.drivenDistance = nDistance;

                        Intent intent = new Intent(DRIVEN_DISTANCE_CHANGED);
                        sendBroadcast(intent);
                    }

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DriverPoolListMessage> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
            }
        });
    }

    /**
     * When the body reports work not yet sent and global.isCarPickupWork is still false, the flag
     * is set and MainActivity is brought forward with CAR_PICKUP_WORK_CHANGED. The flag makes
     * later polls skip the launch, and nothing in this service resets it.
     */
    private void getCarPickupWork(String carCode) {
        global.apiService.GetCarPickupWork(carCode).enqueue(new Callback<CarPickupWork>() {
            @Override
            public void onResponse(Call<CarPickupWork> call, Response<CarPickupWork> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());

                CarPickupWork carPickupWork = response.body();
                try {
                    if(carPickupWork != null && !carPickupWork.isSendYN()) {
                        if(!global.isCarPickupWork) {
                            global.isCarPickupWork = true;

                            Intent toDisplay = new Intent(global, MainActivity.class);
                            // NEW_TASK is required to start an activity from a service context;
                            // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity on top,
                            // delivering the intent to it instead of creating another one.
                            toDisplay.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            toDisplay.setAction(MainActivity.CAR_PICKUP_WORK_CHANGED);
                            startActivity(toDisplay);
                        }
                    }

                } catch(Exception e) {

                }
            }

            @Override
            public void onFailure(Call<CarPickupWork> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
            }
        });
    }

    private void getCarPickupWorkList(String carCode) {
        global.apiService.GetCarPickupWorkList(carCode).enqueue(new Callback<DriverList>() {
            @Override
            public void onResponse(Call<DriverList> call, Response<DriverList> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());

                DriverList driverList = response.body();
                // A null body or a null list ends the callback, and the next poll tries again.
                if(driverList == null || driverList.getList() == null) {
                    return;
                }
                ArrayList<DriverInfo> list = driverList.getList();

                if(list.size() > 0) {
                    if(!global.isCarPickupWorkList) {
                        for (DriverInfo driverInfo : list) {
                            if (!driverInfo.isSendYN()) {
                                // The flag is set on the first entry whose sendYN is false, and it
                                // gates the next polls through the check above.
                                global.isCarPickupWorkList = true;

                                // 작업 화면 띄워주기
                                Intent toDisplay = new Intent(global, MainActivity.class);
                                toDisplay.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                toDisplay.setAction(MainActivity.CAR_PICKUP_WORK_LIST_SEND_CHANGED);
                                startActivity(toDisplay);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DriverList> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
            }
        });
    }

    private void getDriverGetOnOffSoundList(String carCode) {
        global.apiService.GetDriverGetOnOffSoundList(carCode).enqueue(new Callback<DriverGetOnOffSoundList>() {
            @Override
            public void onResponse(Call<DriverGetOnOffSoundList> call, Response<DriverGetOnOffSoundList> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());

                DriverGetOnOffSoundList driverGetOnOffSoundList = response.body();
                if(driverGetOnOffSoundList != null) {
                    ArrayList<DriverGetOnOffSound> dataList = driverGetOnOffSoundList.getDataList();
                    if(dataList != null && dataList.size() > 0) {
                        AudioManager audioManager = (AudioManager) global.getSystemService(Context.AUDIO_SERVICE);
                        // A silent or vibrate ringer is switched to normal and the notification
                        // volume is set to 3 so the clips are heard. The volume is left alone when
                        // the ringer was already normal.
                        // Without notification-policy access Do Not Disturb can't be left: the ringer
                        // then stays as it is and the clips still play.
                        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                            try {
                                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 3, AudioManager.FLAG_PLAY_SOUND);
                            } catch (SecurityException e) {
                                MLog.e(TAG, "setRingerMode : " + e.toString());
                            }
                        }

                        for (DriverGetOnOffSound driverGetOnOffSound : dataList) {
                            // Entries are played in list order; any type without a case, such as 5
                            // or 6, plays nothing.
                            switch(driverGetOnOffSound.getSoundType()) {
                                case 0:
                                    // 0 : 하차
                                    mSoundPool.play(mSoundGetOff, 1, 1, 0, 0, 1);
                                    break;
                                case 1:
                                    //  1 : 승차
                                    mSoundPool.play(mSoundGetOn, 1, 1, 0, 0, 1);
                                    break;
                                case 2:
                                    //  2 : 3CALL 기사
                                    mSoundPool.play(mSoundTreecallDriver, 1, 1, 0, 0, 1);
                                    break;
                                case 3:
                                    //  3 : 자유 기사
                                    mSoundPool.play(mSoundFreeDriver, 1, 1, 0, 0, 1);
                                    break;
                                case 4:
                                    //  4 : 알바 기사
                                    mSoundPool.play(mSoundAlbaDriver, 1, 1, 0, 0, 1);
                                    break;
                                case 7:
                                    //  7 : 운행 지역 아님
                                    mSoundPool.play(mSoundNotArea, 1, 1, 0, 0, 1);
                                    break;
                                case 8:
                                    //  8 : 출근 전
                                    mSoundPool.play(mSoundBeforeWork, 1, 1, 0, 0, 1);
                                    break;
                                case 9:
                                    //  9 : 미확인 기사
                                    mSoundPool.play(mSoundUnknownDriver, 1, 1, 0, 0, 1);
                                    break;
                                case 10:
                                    //  10 : 재시도
                                    mSoundPool.play(mSoundRetry, 1, 1, 0, 0, 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DriverGetOnOffSoundList> call, Throwable t) {
                MLog.d(TAG, "onFailure() : " + t.toString());
            }
        });
    }
}
