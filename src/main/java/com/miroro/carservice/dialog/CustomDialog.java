/*
 * Shows a dialog with a dimmed backdrop, built from the customdialog layout, with a title, a
 * content text and two buttons. The constructors only store the values they are given. onCreate
 * applies them once the layout is inflated, because the views do not exist before that. The two
 * constructors that take click listeners use the platform's translucent, title-less theme.
 */
package com.miroro.carservice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.miroro.carservice.R;

public class CustomDialog extends Dialog {

    private TextView titletext;
    private TextView contenttext;
    private Button rightbutton;
    private Button leftbutton;

    /**
     * Click handlers for the two buttons. They are attached only when both are non-null, so
     * passing just one leaves neither button with a handler from this class.
     */
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

   
    private String mTitle;
    private String mContent;
    /**
     * Optional button labels. Null keeps the text defined in the layout. Both labels must be
     * non-null for either one to be applied.
     */
    private String leftbus = null;
    private String rightbus = null;


    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme){
        super(context,theme);
    }

    /**
     * Supplies the title, content and both handlers, and keeps the labels that the layout gives
     * the buttons.
     */
    public CustomDialog(Context context, String title,
                        String content,
                        View.OnClickListener leftListener,
                        View.OnClickListener rightXClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mContent = content;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightXClickListener;
    }

    public CustomDialog(Context context, String title,
                        String content,
                        String leftbutton,
                        String rightbutton,
                        View.OnClickListener leftListener,
                        View.OnClickListener rightXClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = title;
        this.mContent = content;
        this.rightbus = rightbutton;
        this.leftbus = leftbutton;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightXClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new LayoutParams replaces the window attributes as a whole: dim-behind is switched on
        // at 0.8, so whatever lies under the dialog is heavily darkened.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.customdialog);

        titletext = findViewById(R.id.titletext);
        contenttext = findViewById(R.id.contentstext);
        // The field rightbutton is bound to the view with id calcelbutton, and leftbutton to
        // Confirmbutton. The left listener and label therefore go to the Confirmbutton view.
        rightbutton = findViewById(R.id.calcelbutton);
        leftbutton = findViewById(R.id.Confirmbutton);

        titletext.setText(mTitle);
        contenttext.setText(mContent);

        if(leftbus!=null && rightbus!=null) {
            leftbutton.setText(leftbus);
            rightbutton.setText(rightbus);
        }
        if (mLeftClickListener != null && mRightClickListener != null) {
            leftbutton.setOnClickListener(mLeftClickListener);
            rightbutton.setOnClickListener(mRightClickListener);
        }
    }
}
