/*
 * Shows an activity over a dimmed background, with text taken from the launching intent's
 * "content" extra. It closes when the button is tapped or after three seconds, whichever comes
 * first.
 */
package com.miroro.carservice.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.miroro.carservice.R;

public class FreePopup extends Activity {
    TextView view;
    Intent intent;
    Button botton;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customdialog2);

        // Passing FLAG_DIM_BEHIND as both value and mask sets only that flag and leaves the other
        // window flags as they were.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        intent = getIntent();

        view = findViewById(R.id.context);
        botton= findViewById(R.id.conbutton);

        view.setText(intent.getStringExtra("content"));

        botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 3초 후 자동으로 닫힘
        handler = new Handler();
        // The timeout is posted to a Handler created on the main thread in onCreate, so no other
        // code has to close the popup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },3000);


    }
}
