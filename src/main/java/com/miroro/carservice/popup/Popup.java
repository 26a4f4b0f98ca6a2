/*
 * Displays a driver's details, passed as string extras in the launching intent, in a popup over a
 * dimmed background. It closes on its button or after three seconds. onCreate binds the views and
 * fills in the id, name, driver type and agency. It shows a fixed label when the last destination
 * is empty and picks the heading from the "Pos" extra. Without an intent it shows a toast through
 * the CarService application instead.
 */
package com.miroro.carservice.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.miroro.carservice.CarService;
import com.miroro.carservice.R;
import com.miroro.carservice.common.MLog;

public class Popup extends Activity {
    TextView id;
    TextView name;
    TextView shortcut;
    TextView type;
    TextView lastStage;
    TextView textView2;
    Button button;

    private final String TAG = "Popup";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_activity);

/* 팝업 뒤의 화면을 어둡게 처리 */
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The shortcut view is filled from the AgencyName extra, not from a field named shortcut.
        id = findViewById(R.id.driverid);
        name = findViewById(R.id.drivername);
        shortcut = findViewById(R.id.shortcut);
        type =findViewById(R.id.drivertype);
        lastStage = findViewById(R.id.last_stage);
        textView2 = findViewById(R.id.textView2);
        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only an empty LastDestination string triggers the fixed label. For "Pos", the value "0"
        // selects the first heading and any other value, e.g. "1", selects the second.
        Intent intent = getIntent();
        if( intent != null) {
            id.setText( intent.getStringExtra("Id"));
            name.setText( intent.getStringExtra("Name"));
            type.setText( intent.getStringExtra("DriverTypeName"));
            shortcut.setText( intent.getStringExtra("AgencyName"));
            if (intent.getStringExtra("LastDestination").equals("")) {
                lastStage.setText("도착지없음");
            } else {
                lastStage.setText( intent.getStringExtra("LastDestination"));
            }
            if (intent.getStringExtra("Pos").equals("0")) {
                textView2.setText( "탑승기사정보");
            } else {
                textView2.setText( "하차기사정보");
            }


            }
        else{
            ((CarService) getApplication()).showToast("기사정보를 확인할 수 없습니다.");
        }


        // 3초 후 자동으로 닫힘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },3000);

    }
}
