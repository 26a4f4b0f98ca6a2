/*
 * Lets staff bind an NFC card to a driver. The typed driver ID is looked up on the server and the
 * result is shown; the next card tapped is then saved as that driver's tag serial. Foreground
 * dispatch, switched on in onResume and off in onPause, routes each tag to onNewIntent, which
 * converts the tag ID to hex and calls setDriverTagSN with the driverCode kept from the last
 * lookup. A successful save reloads the driver so the new serial is displayed. Server refusals and
 * failed calls open FreePopup with a message.
 */
package com.miroro.carservice;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miroro.carservice.common.MLog;
import com.miroro.carservice.common.Util;
import com.miroro.carservice.messages.BasicMessage;
import com.miroro.carservice.messages.DriverInfo;
import com.miroro.carservice.messages.DriverInfoBy;
import com.miroro.carservice.popup.FreePopup;

import retrofit2.Call;
import retrofit2.Callback;

public class CardInsertActivity extends Activity {


    //---------------------------------------------------------------------------------
    // Private 변수
    private final String TAG = "CardInsertActivity";
    /**
     * Request code that marks the return from the NFC settings screen in onActivityResult.
     */
    private final int NFCRESULT = 1000;

    //---------------------------------------------------------------------------------
    // Members
    private CarService global;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    private TextView textviewComment;
    private TextView textviewName;
    private TextView textviewId;
    private TextView textviewTagSN;
    private TextView textviewAgencyName;
    private TextView textviewCallCenterLineNumber;
    private TextView textviewDriverTypeName;
    private TextView textviewEnteringDate;

    private EditText edittextId;

    private ScrollView mScrollview;
    private Button btnSend;
    private ImageButton btnBack;

    /**
     * Server code of the driver from the last successful lookup; it is cleared when each lookup
     * starts and is sent together with the tag serial.
     */
    private String driverCode;

    //---------------------------------------------------------------------------------
    // Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_insert);

        init();
    }


    //---------------------------------------------------------------------------------
    // NFC 포그라운드 디스패치 설정
    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Null filters and tech lists mean that any discovered tag is delivered to this
            // activity while it is in front.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Android requires foreground dispatch to be off while the activity is paused, so it
            // is disabled here.
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();
    }

    // NFC 인증처리 : 기사관련
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLog.d(TAG, "onNewIntent()");

        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED) ||
                    intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);      // 태그 예외처리
                if (tag != null) {
                    String tagSN = byteArrayToHex(tag.getId());
                    MLog.d(TAG, "tagSN : " + tagSN);
                    // textviewId is filled only by a successful lookup and cleared when one
                    // starts, so a tag read before a result arrives only shows a toast.
                    if(textviewId.getText().toString().equals("") || textviewId.getText().toString().trim().length() == 0) {
                        global.showToast("기사ID 조회 후 사용해 주시기 바랍니다.");
                    } else {
                        setDriverTagSN(tagSN);
                    }
                }
            }
        }
    }

    // NFC 설정 화면에서 돌아왔을 때 호출되는 콜백함수
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Runs after returning from the NFC settings screen; if NFC is still off, the screen
        // closes.
        if (requestCode == NFCRESULT) {    // 약속된 NFCRESULT일 경우
            if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
                global.showToast("NFC를 켜야 동작이 가능합니다.");
                finish();
            }
        }
    }

    //---------------------------------------------------------------------------------
    // Privates
    private void init() {
        global = (CarService)getApplication();

        // NFC 관련  초기화
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a tag intent reach this instance through onNewIntent instead of
        // starting a new copy of the activity.
        pendingIntent = PendingIntent.getActivity(
                this, 0,
                new Intent(this, getClass()).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);   // NFC 태그를 읽으면 이곳 으로 들어온다.

        textviewComment = findViewById(R.id.textview_comment);
        mScrollview = findViewById(R.id.scrollview);
        textviewName = findViewById(R.id.textview_name);
        textviewId = findViewById(R.id.textview_id);
        textviewTagSN = findViewById(R.id.textview_tag_sn);
        textviewAgencyName = findViewById(R.id.textview_agency_name);
        textviewCallCenterLineNumber = findViewById(R.id.textview_call_center_line_number);
        textviewDriverTypeName = findViewById(R.id.textview_driver_type_name);
        textviewEnteringDate = findViewById(R.id.textview_entering_date);

        edittextId = findViewById(R.id.edittext_id);
        btnSend = findViewById(R.id.btn_send);
        btnBack = findViewById(R.id.btn_back);

        // The result area stays hidden until a lookup succeeds.
        mScrollview.setVisibility(View.GONE);

        // 전송 버튼
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edittextId.getText().toString().equals("") || edittextId.getText().toString().trim().length() == 0) {
                    global.showToast("기사ID를 입력해주세요.");
                } else {
                    // The lookup runs only while the button is enabled; Util.setHandle is called
                    // on the button after every press with a non-empty ID.
                    if (btnSend.isEnabled()) {
                        global.keyPadDown(edittextId);
                        mScrollview.setVisibility(View.GONE);
                        getDriverInfoById(edittextId.getText().toString());
                    }

                    Util.setHandle(btnSend);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called after the views are wired. With no NFC hardware the screen closes; with NFC off,
        // a dialog that cannot be cancelled sends the user to the NFC settings.
        initNFC();
    }

    private void initNFC() throws RuntimeException {    // NFC 처리 호출함수

        if (nfcAdapter == null) {
            global.showToast("NFC가 지원되지 않는 단말기입니다.");
            finish();
        } else if (!nfcAdapter.isEnabled()) {            // NFC 아답타(서비스)가 켜져있지 않다면..
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("NFC 서비스가 꺼져 있습니다.\n카드등록을 위해 NFC 서비스가 켜져 있어야 합니다.\nNFC 항목을 체크해 주세요.")
                    .setCancelable(false)
                    .setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent setnfc = new Intent(Settings.ACTION_NFC_SETTINGS);    //  OS Nfc설정 App으로 연결
                            // The result comes back to onActivityResult under NFCRESULT.
                            startActivityForResult(setnfc, NFCRESULT); //연결 후 결과값을 리턴해주므로 인자 전달 필요 여기서는 NFCRESULT
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void getDriverInfoById(String id) {
        MLog.d(TAG, "getDriverInfoById()");

        // Clearing the ID first blocks tag saves until this lookup succeeds.
        textviewId.setText("");
        driverCode = "";

        global.apiService.GetDriverInfoById(id).enqueue(new Callback<DriverInfoBy>() {
            @Override
            public void onResponse(Call<DriverInfoBy> call, retrofit2.Response<DriverInfoBy> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());

                try {
                    DriverInfoBy driverInfoBy = response.body();

                    // A null body (an error status) throws here, and the catch tells the user,
                    // leaving the result area hidden and the ID blank.
                    if (driverInfoBy.isResultYN()) {
                        DriverInfo driverInfo = driverInfoBy.getDriverInfo();

                        textviewName.setText(driverInfo.getName());
                        textviewId.setText(driverInfo.getId());
                        textviewTagSN.setText(driverInfo.getTagSN());
                        textviewAgencyName.setText(driverInfo.getAgencyName());
                        textviewCallCenterLineNumber.setText(driverInfo.getCallCenterLineNumber());
                        textviewDriverTypeName.setText(driverInfo.getDriverTypeName());
                        textviewEnteringDate.setText(driverInfo.getEnteringDate());

                        // Kept for setDriverTagSN, which needs the server code rather than the
                        // typed ID.
                        driverCode = driverInfo.getCode();

                        // A non-empty serial means a card is already registered; reading another
                        // card replaces it.
                        if(!driverInfo.getTagSN().equals("")) {
                            textviewComment.setText("이미 카드가 등록된 기사님 입니다.\n다른 카드로 등록하시려면 카드를 읽어주세요.");
                        } else {
                            textviewComment.setText("등록할 카드를 읽어주세요.");
                        }

                        mScrollview.setVisibility(View.VISIBLE);
                    } else {
                        // The server refused the lookup, so its own message is shown.
                        freePopup(driverInfoBy.getResultMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
                }
            }

            @Override
            public void onFailure(Call<DriverInfoBy> call, Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.toString());

                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }

    /**
     * Saves the tag serial for the driver in driverCode. On success it shows the server message
     * and repeats the lookup with the ID on screen, so the new serial appears. Otherwise it opens
     * a popup.
     */
    private void setDriverTagSN(String tagSN) {
        MLog.d(TAG, "GetDriverInfoById()");

        global.apiService.SetDriverTagSN(driverCode, tagSN).enqueue(new Callback<BasicMessage>() {
            @Override
            public void onResponse(Call<BasicMessage> call, retrofit2.Response<BasicMessage> response) {
                MLog.d(TAG, "onResponse() : " + response.toString());

                try {
                    BasicMessage basicMessage = response.body();

                    if (basicMessage.isResultYN()) {
                        global.showToast(basicMessage.getResultMessage());
                        getDriverInfoById(textviewId.getText().toString());
                    } else {
                        freePopup(basicMessage.getResultMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
                }
            }

            @Override
            public void onFailure(Call<BasicMessage> call, Throwable t) {
                MLog.e(TAG, "onFailure() : " + t.toString());

                freePopup("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.");
            }
        });
    }

    //---------------------------------------------------------------------------------
    // Helpers
    // 바이트 배열 => Hex String 변환
    private String byteArrayToHex(byte[] a) {
        // Each byte is masked to 0..255, prefixed with 0 and cut to its last two hex digits. Byte
        // -5 gives 251, then "0fb", then "fb"; byte 7 gives "07". The result is upper-cased, so
        // {-5, 7} gives "FB07".
        if (a != null && a.length != 0) {
            StringBuffer sb = new StringBuffer(a.length * 2);

            for (int i = 0; i < a.length; i++) {
                String byteString = "0" + Integer.toHexString(a[i] & 0xFF);
                sb.append(byteString.substring(byteString.length() - 2));
            }

            return sb.toString().toUpperCase().trim();
        }

        // A missing or empty ID gives null.
        return null;
    }

    //---------------------------------------------------------------------------------
    // Popups
    private void freePopup(String body) {
        // Popups open as a separate FreePopup activity, with the text in the "content" extra.
        Intent intent = new Intent(this, FreePopup.class);
        intent.putExtra("content", body);
        startActivity(intent);
    }
}
