/*
 * Collects static helpers for an Android app. They cover text checks and URL encoding, toasts and
 * alert dialogs that report user choices through small callback interfaces, a private
 * SharedPreferences store, bitmap loading, scaling, rounding and canvas drawing, file and image
 * saving, date strings, and phone and contact lookups. The only shared state is the static debug
 * flag, which gates entry log lines, and the preference file name that every preference method
 * opens. Most helpers stand alone. imageSave is the main chain: it decodes a picked image, rotates
 * it by the EXIF orientation found through getRealPathFromURI and getCameraPhotoOrientation,
 * writes a JPEG, and then rejects and deletes it through imagReSizeQuality and deleteFile.
 */
package com.miroro.carservice.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class Util {

	private static final String TAG = "Util";
	/**
	 * Name of the single SharedPreferences file that every save, load and delete method below
	 * opens, so all of their keys share one namespace.
	 */
	public static final String APP_SAVE_NAME = "profile_data";

	/**
	 * Gates the entry log lines. While it is false, logging happens only where Log is called
	 * without this check, as in setResizeBitmapSave, bitmapFromSdCard and the async
	 * getImageFromURL.
	 */
	private static boolean debug = false;
	/**
	 * Pixel bound used by bitmapFromSdCard to pick a sample size and by setResizeBitmapSave as its
	 * fixed target edge; getMaxImageSize exposes it.
	 */
	private static final int MAX_IMAGE_SIZE = 480;

	/**
	 * Callback for showDialog; onOk runs after the dialog has been dismissed.
	 */
	public interface DialogCallBack {
		void onOk();
	}

	/**
	 * Callback for optionDialog. onSelected gets the tapped row index, onPositiveBotton gets the
	 * button's which code, and a cancel reports OnCancel first and then onPositiveBotton(0).
	 */
	public interface OptionDialogCallback {
		void onSelected(int i);		
		void onPositiveBotton(int i);
		void OnCancel();
	}
	
	/**
	 * Callback for questionDialog, which passes 1 for the positive button, 2 for the negative
	 * button and 0 when the dialog is cancelled by back or an outside touch.
	 */
	public interface QuestionDialogCallback {
		void onSelected(DialogInterface dialog, int i);		
	}
	
	/**
	 * Callback for ratingDialog. onSetRating receives the bar's star value on confirm; onCancel
	 * covers both the cancel button and a back or outside cancel.
	 */
	public interface RatingBarDialogCallback {
		void onSetRating(DialogInterface dialog,float value);
		void onCancel(DialogInterface dialog);
	}
	
	/**
	 * Callback for editDialog. onEditOk receives the field's text, which can be ""; onCancel
	 * covers both the cancel button and a back or outside cancel.
	 */
	public interface EditDialogCallback {
		void onEditOk(DialogInterface dialog,String text);
		void onCancel(DialogInterface dialog);
	}

	/**
	 * Callback for dialogOption. A cancel reports onCancel first and then onPositiveBotton(-1).
	 */
	public interface DialogOptionCallback {
		void onSelected(int which);
		void onCancel();
		void onPositiveBotton(int which);
	}
	
	/**
	 * Callback for showDialogCancelable; onOk fires only from its OK button, because that dialog
	 * cannot be cancelled.
	 */
	public interface DialogCancelableCallBack {
		void onOk();
	}
	
	/**
	 * Stops at the first character found in the Hangul syllables, compatibility jamo or jamo
	 * block. "abc한" returns true at index 3, while "abc" and "" return false.
	 */
	public static boolean checkHangul(String text){
		for (int i = 0; i < text.length(); i++) {
			UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(text.charAt(i));
			if (UnicodeBlock.HANGUL_SYLLABLES.equals(unicodeBlock) ||   
		        UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(unicodeBlock) ||  
		        UnicodeBlock.HANGUL_JAMO.equals(unicodeBlock)){
		      return true;
			}
		}
		return false;
	}
	
    /**
     * The allowed Korean range is complete syllables only, so a lone compatibility jamo such as ㄱ
     * counts as special and gives true. An empty string gives false.
     */
    public static boolean checkSpecialCharacter(String text) {
        // True as soon as one character is outside the class: "!" and "a!" both give true.
        String pattern = "[^\uAC00-\uD7A3xfe0-9a-zA-Z\\s]";
        //\uac00 - \ud7a3 : 한글 (완성형 한글만)
        //a-z : 영어 소문자
        //A-Z : 영어 대문자
        //0-9 : 숫자
        //\\s : 공백
        if (Pattern.compile(pattern).matcher(text).find()) {
           return true;
        }
        return false;
    }
    
    /**
     * Only ASCII letters match: "a1" gives true, while "é", "한" and "" give false.
     */
    public static boolean checkEn(String text) {
    	Pattern p = Pattern.compile("[a-zA-Z]"); //영문이 있는지 검사
    	Matcher m = p.matcher(text);
    	if(m.find()){
    		return true;
    	}
        return false;
    }
    
    /**
     * Only ASCII digits match: "a1" gives true, while "abc" and "" give false.
     */
    public static boolean checkNum(String text) {
    	Pattern p = Pattern.compile("[0-9]"); //숫자가 있는지 검사
    	Matcher m = p.matcher(text);
    	if(m.find()){
    		return true;
    	}
        return false;
    }
	
	/**
	 * kind 1 selects the short duration; every other value, including 0, selects the long one.
	 */
	public static void toast(Context context,String msg,int kind){
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------toast----------------");
		Toast toast;
		if(kind == 1)
			toast = Toast.makeText(context,msg, Toast.LENGTH_SHORT);
		else{
			toast = Toast.makeText(context,msg, Toast.LENGTH_LONG);
		}
		toast.show();
	}
	
	/**
	 * Returns the toast without showing it, so the caller must call show(). The image view
	 * replaces the default text view, and the toast is centred on both axes.
	 */
	public static Toast toastImage(Context context,int imgId){
    	if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------toast----------------");
    	
    	ImageView iv = new ImageView(context);
    	iv.setImageResource(imgId);
    	Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
    	toast.setView(iv);
    	
		return toast;
    }
	
	/**
	 * Inflates layoutId without a parent and puts msg into its TextView textId. textId must exist
	 * in that layout, or findViewById returns null and setText throws. The toast is returned
	 * unshown, with the long duration and centred vertically.
	 */
	public static Toast toastLayout(Context context,int layoutId,int textId,String msg){
    	if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------toast----------------");
    	
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId,null);
        TextView text = layout.findViewById(textId);
        text.setText(msg);
        
    	Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    	toast.setView(layout);
    	
		return toast;
    }
	
	/**
	 * Form-encodes the string's EUC-KR bytes, so a space becomes "+" and each non-ASCII byte
	 * becomes %XX. Returns null only when the charset is unsupported.
	 */
	public static String getEuckr(String str){
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------getEuckr----------------");
		String retString = null;
		try{
			retString = URLEncoder.encode(str, "euc-kr");
		}catch(UnsupportedEncodingException e){
			retString = null;
		}
		return retString;
	}
	
	/**
	 * Form-encodes in UTF-8, so "a b" becomes "a+b" and each non-ASCII character becomes its UTF-8
	 * bytes as %XX. Returns null only when the charset is unsupported.
	 */
	public static String getUTF8(String str){
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------getUTF8----------------");
		String retString = null;
		try{
			retString = URLEncoder.encode(str, "utf-8");
		}catch(UnsupportedEncodingException e){
			retString = null;
		}
		return retString;
	}
	
	/**
	 * The UTF-8 bytes are decoded back with the platform default charset, which on Android is
	 * UTF-8, and the one-argument URLEncoder.encode uses that same default. The result therefore
	 * matches getUTF8. Null input gives "".
	 */
	public static String enCoderUTF(String rStr) {
        String value = "";
        try {
            if (rStr == null) {
                return "";
            }
            value = URLEncoder.encode(new String(rStr.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }
	
	/**
	 * Null input and an unsupported coder name both return "" (the latter after printing the stack
	 * trace), so a caller cannot tell these cases apart from the result alone.
	 */
	public static String enCoder(String rStr, String coder) {
        String value = "";
        try {
            if (rStr == null) {
                return "";
            }
            value = URLEncoder.encode(rStr, coder);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }
	
	/**
	 * The output has the source's size, and its corners use a fixed 13 px radius whatever the
	 * bitmap's dimensions.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
          .getHeight() , Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth() , bitmap
          .getHeight() );
        final RectF rectF = new RectF(rect);
        final float roundPx = 13;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so the area outside the rounded rectangle
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was painted. The grey colour
        // therefore serves only as a coverage mask and never appears in the result.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

	//sharedpreference save값 저장
	public static void saveSharedPreferences_string(Context context,String key, String value) {
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------saveSharedPreferences----------------");
		SharedPreferences pref = context.getSharedPreferences(APP_SAVE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = pref.edit();
		prefEdit.putString(key, value);
		// commit() writes to disk synchronously and returns only afterwards, so each saver here
		// blocks its calling thread for the write.
		prefEdit.commit();
	}
	
	public static void saveSharedPreferences_int(Context context,String key, int value) {
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------saveSharedPreferences----------------");
		SharedPreferences pref = context.getSharedPreferences(APP_SAVE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = pref.edit();
		prefEdit.putInt(key, value);
		prefEdit.commit();
	}
	
	public static void saveSharedPreferences_long(Context context,String key, long value) {
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------saveSharedPreferences----------------");
		SharedPreferences pref = context.getSharedPreferences(APP_SAVE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = pref.edit();
		prefEdit.putLong(key, value);
		prefEdit.commit();
	}
	
	public static void saveSharedPreferences_boolean(Context context,String key, boolean value) {
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------saveSharedPreferences----------------");
		SharedPreferences pref = context.getSharedPreferences(APP_SAVE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = pref.edit();
		prefEdit.putBoolean(key, value);
		prefEdit.commit();
	}
	
	public static boolean loadSharedPreferencesBoolean(Context context,String key) {
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------loadSharedPreferences----------------");
		SharedPreferences pref = context.getSharedPreferences(APP_SAVE_NAME, Activity.MODE_PRIVATE);
		// An absent key returns false, so a stored false cannot be told apart from a missing
		// entry.
		return pref.getBoolean(key, false);
	}
	
	public static Long loadSharedPreferencesLong(Context context,String key) {
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------loadSharedPreferences----------------");
		SharedPreferences pref = context.getSharedPreferences(APP_SAVE_NAME, Activity.MODE_PRIVATE);
		// An absent key returns -1, boxed into a Long. A key stored with another type makes the
		// getter throw ClassCastException.
		return pref.getLong(key, -1);
	}
	
	//sharedpreference값  load
	public static String loadSharedPreferences(Context context,String key) {
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------loadSharedPreferences----------------");
		SharedPreferences pref = context.getSharedPreferences(APP_SAVE_NAME, Activity.MODE_PRIVATE);
		// An absent key returns null.
		return pref.getString(key, null);
	}
	
	public static int loadSharedPreferencesInt(Context context,String key) {
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------loadSharedPreferences----------------");
		SharedPreferences pref = context.getSharedPreferences(APP_SAVE_NAME, Activity.MODE_PRIVATE);
		// An absent key returns -1, so a stored -1 looks the same as a missing entry.
		return pref.getInt(key, -1);
	}
	
	//sharedpreference데이터 삭제
	public static void deleteSharedPreferences(Context context,String key) {
		if(debug) Log.d("!!!" + TAG + ".Class!!!", "--------------deleteSharedPreferences----------------");
		SharedPreferences pref = context.getSharedPreferences(APP_SAVE_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = pref.edit();
		// Removing a key that is not present leaves the file unchanged.
		prefEdit.remove(key);
		prefEdit.commit();	
	}
	
	//텍스트 파일 가져오기
	public static String loadAssetsTextFile(Context context, String fileName) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------loadAssetsTextFile----------------");

		String text = null;
		AssetManager am = context.getAssets();

		try {
			InputStream is = am.open(fileName, AssetManager.ACCESS_BUFFER);

			// The buffer is sized from available() and filled by one read call. The bytes are
			// decoded with the platform default charset. An IOException, such as a missing asset,
			// leaves text null.
			int size = is.available();
			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();

			text = new String(buffer);
		} catch (IOException e) {}

		return text;
	}

	//확인 버튼 다이얼로그 처리
	public static void showDialog(Activity context, String title,String msg, final DialogCallBack callBack) {
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------showDialog----------------");
		
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// msg is placed inside an HTML font tag, so any tags or entities in it are interpreted
		// rather than shown literally.
		builder.setMessage(Html.fromHtml("<font color='#ffffff'>" + msg + "</font>"));
		builder.setPositiveButton("OK", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (debug)
					Log.d("!!!" + TAG + ".Class!!!", "--------------showDialog.onClick----------------");
				dialog.dismiss();
				if (callBack != null)
					callBack.onOk();
			}
		});
		// Shows the dialog only while the activity is not finishing, so no window is added to an
		// activity that is going away.
		if (!context.isFinishing()){
			builder.create();
			builder.show();
		}
	}
	
	public static void showDialogCancelable(Activity context, String title,String msg, final DialogCancelableCallBack callBack) {
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------showDialog----------------");
		
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(Html.fromHtml("<font color='#ffffff'>" + msg + "</font>"));
		builder.setPositiveButton("OK", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (debug)
					Log.d("!!!" + TAG + ".Class!!!", "--------------showDialog.onClick----------------");
				dialog.dismiss();
				if (callBack != null)
					callBack.onOk();
			}
		});
		if (!context.isFinishing()){
			// With cancelable off, the back key and outside touches do not close the dialog,
			// leaving OK as the user's only way to close it.
			builder.setCancelable(false);
			builder.create();
			builder.show();
		}
	}
	
	/**
	 * Plain-text variant: the message is not parsed as HTML, there is no callback, and the button
	 * only dismisses the dialog.
	 */
	public static void showDialog_normal(Activity context, String title,String msg) {
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("확인", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}
	
	//리스트 선택 다이얼로그
	public static void optionDialog(Activity context, String title,String[] btnTxt, String[] listTxt, int defaultId, final OptionDialogCallback callBack) {
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------optionDialog----------------");
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// Shows listTxt as radio rows with row defaultId checked. A tap closes the dialog at once
		// and reports the row index, so the button is not needed to confirm a choice.
		builder.setSingleChoiceItems(listTxt, defaultId, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (debug)
					Log.d("!!!" + TAG + ".Class!!!", "--------------optionDialog.onClick----------------");
				dialog.dismiss();
				if (callBack != null)
					callBack.onSelected(which);
			}
		});
		if(btnTxt != null){
			for(int i=0;i<btnTxt.length;i++){
				// The builder holds a single positive button, so each pass replaces the previous
				// one and only the last label in btnTxt appears. Its which value is
				// DialogInterface.BUTTON_POSITIVE, which is -1.
				builder.setPositiveButton(btnTxt[i], new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (debug)
							Log.d("!!!" + TAG + ".Class!!!", "--------------optionDialog.onClick----------------");
						dialog.dismiss();
						if (callBack != null){
							callBack.onPositiveBotton(which);
						}
					}
				});
			}
		}
		
		// The order on cancel matters to listeners: OnCancel runs first, then onPositiveBotton(0).
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (dialog != null) {
					dialog.cancel();
					if (callBack != null)
						callBack.OnCancel();
				}
				if (callBack != null){
					callBack.onPositiveBotton(0);
				}
			}
		});
		builder.create();
		builder.show();
	}
	
	public static void dialogOption(Activity context, String title,String[] btnTxt, String[] listTxt, int defaultId, final DialogOptionCallback callBack) {
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------dialogOption----------------");
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// Shows listTxt as plain rows with no checked state; a tap dismisses the dialog and
		// reports the row index.
		builder.setItems(listTxt, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (debug)
					Log.d("!!!" + TAG + ".Class!!!", "--------------dialogOption.PositiveButton.onClick----------------");
				dialog.dismiss();
				if (callBack != null)
					callBack.onSelected(which);
			}
		});
		if(btnTxt != null){
			for(int i=0;i<btnTxt.length;i++){
				builder.setPositiveButton(btnTxt[i], new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (debug)
							Log.d("!!!" + TAG + ".Class!!!", "--------------dialogOption.PositiveButton.onClick----------------");
						dialog.dismiss();
						if (callBack != null){
							callBack.onPositiveBotton(which);
						}
					}
				});
			}
		}
		
		// On cancel, onCancel runs first and then onPositiveBotton(-1). The positive button also
		// reports -1 (BUTTON_POSITIVE), so that value alone does not tell a cancel from a button
		// press.
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (debug)
					Log.d("!!!" + TAG + ".Class!!!", "--------------dialogOption.onCancel----------------");
				if (dialog != null) {
					dialog.cancel();
					if (callBack != null)
						callBack.onCancel();
				}
				if (callBack != null){
					callBack.onPositiveBotton(-1);
				}
			}
		});
		
		builder.create();
		builder.show();
	}
	
	//선택,취소 버튼 다이얼로그
	public static void questionDialog(Activity context, String title,String msg, String btnTxt,String btnTxt2, final QuestionDialogCallback callBack){
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------questionDialog----------------");
		
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(Html.fromHtml("<font color='#ffffff'>" + msg + "</font>"));
		builder.setCancelable(true);
		// Both buttons dismiss the dialog before calling back, so the DialogInterface passed to
		// onSelected is already closed.
		builder.setPositiveButton(btnTxt, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (debug)
					Log.d("!!!" + TAG + ".Class!!!", "--------------questionDialog.onClick_1----------------");
				dialog.dismiss();
				if (callBack != null)
					callBack.onSelected(dialog,1);
			}
		});

		builder.setNegativeButton(btnTxt2, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (debug)
					Log.d("!!!" + TAG + ".Class!!!", "--------------questionDialog.onClick_2----------------");
				dialog.dismiss();
				if (callBack != null)
					callBack.onSelected(dialog,2);
			}
		});

		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (callBack != null){
					callBack.onSelected(dialog,0);
				}
			}
		});
		
		builder.create();
		builder.show();
	}
	
	//별점 다이얼로그
	public static void ratingDialog(Activity context, String title,String msg, final RatingBarDialogCallback callBack){
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------ratingDialog----------------");
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		final RatingBar ratingBar = new RatingBar(context);
		// The RatingBar sits in a centred vertical layout below the message. Its value is read
		// only when the positive button is tapped.
		layout.addView(ratingBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(layout);
		builder.setCancelable(true);
		builder.setMessage(msg);
		builder.setPositiveButton("확인", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (debug)
					Log.d("!!!" + TAG + ".Class!!!", "--------------ratingDialog.onClick_1----------------");
				dialog.dismiss();
				if (callBack != null)
					callBack.onSetRating(dialog,ratingBar.getRating());
			}
		});

		builder.setNegativeButton("취소", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (debug)
					Log.d("!!!" + TAG + ".Class!!!", "--------------ratingDialog.onClick_2----------------");
				dialog.dismiss();
				if (callBack != null)
					callBack.onCancel(dialog);
			}
		});

		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (callBack != null){
					callBack.onCancel(dialog);
				}
			}
		});
		
		builder.create();
		builder.show();
	}
	
	public static void editDialog(Activity context, final String title, final String msg, final String btnTxt, final EditDialogCallback callBack){
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		final EditText edit = new EditText(context);
		
		// A non-null message gets a field of default height below it. With no message, the field
		// is a fixed 50 dp box whose text starts at the top left.
		if(msg != null){
			layout.addView(edit,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		else{
			// Converts 50 dp to pixels: a density of 2.0 gives a field 100 px tall.
			float m = context.getResources().getDisplayMetrics().density;
			edit.setGravity(Gravity.TOP | Gravity.LEFT);
			layout.addView(edit,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(50*m)));
		}
		
		
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(layout);
		builder.setCancelable(true);
		builder.setMessage(msg);
		builder.setPositiveButton(btnTxt, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The text is read at click time and can be "" when the field is left empty.
				if (callBack != null)
					callBack.onEditOk(dialog,edit.getText().toString());
			}
		});

		builder.setNegativeButton("취소", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null)
					callBack.onCancel(dialog);
			}
		});

		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (callBack != null){
					callBack.onCancel(dialog);
				}
			}
		});
		
		builder.create();
		builder.show();
	}
	
	/**
	 * Receives the target view with the downloaded bitmap, or null on failure, from the async
	 * getImageFromURL.
	 */
	public interface callBackListener {
		void callBack(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * Notified from the blocking getImageFromURL once its download ends, whether it succeeded or
	 * failed.
	 */
	public interface callBackImageDownload {
		void callBackFinishDownload();
	}

	public static Bitmap getResBitmap(Context context, String resPath) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------getResBitmap----------------");
			// resPath takes the "type/name" form that getResID parses, with an optional leading
			// '@'.
			return BitmapFactory.decodeResource(context.getResources(), getResID(context, resPath));
	}

	public static Bitmap getBitmap(Context context, int resId) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------getBitmap----------------");
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap getBitmap(String resId) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------getBitmap----------------");
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(resId);
	}
	
	public static Bitmap getBitmapFromAsset(Context context,String fileName) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------getBitmapFromAsset----------------");

		AssetManager assetManager = context.getResources().getAssets();
		Bitmap bm = null;
		try {
			InputStream istr = assetManager.open(fileName,AssetManager.ACCESS_BUFFER);
			// A missing asset throws IOException before this point, and an undecodable one leaves
			// bm null, so both cases return null.
			if (istr != null) {
				bm = BitmapFactory.decodeStream(istr);
				istr.close();
			}
		} catch (IOException e) {}

		return bm;
	}

	public static Bitmap setScale(Context context, Bitmap source) {
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------setScale----------------");
		float m = context.getResources().getDisplayMetrics().density;
		Matrix scaleMatrix = new Matrix();

		// Scales both axes by the display density: at 2.0, a 100x50 bitmap becomes 200x100, with
		// filtering.
		scaleMatrix.postScale(m, m);
		Bitmap resize = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaleMatrix, true);
		return resize;
	}

	public static Drawable getDrawable(Context context, int resId) {
		
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------getDrawable----------------");

		Bitmap bitmap = getBitmap(context, resId);

		Drawable drawable = new BitmapDrawable(bitmap);

		return drawable;
	}

	public static int getResID(Context context, String resPath) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------getResID----------------");
		// Splits at the last '/': "@drawable/icon" gives type "drawable" and name "icon", and
		// "raw/intro" gives "raw" and "intro". The path must contain a '/'. getIdentifier returns
		// 0 when no resource matches.
		int posA = resPath.lastIndexOf("/");

		String name = null;
		if (posA >= 0)
			name = resPath.substring(posA + 1);

		String type;
		if (resPath.charAt(0) == '@')
			type = resPath.substring(1, posA);
		else
			type = resPath.substring(0, posA);

		return context.getResources().getIdentifier(name, type,context.getPackageName());
	}

	/**
	 * 실수형변환
	 */
	public static String getStringToFloat(String str, int point) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------getStringToFloat----------------");

		if (str == null)
			return null;

		String retString = null;
		// Truncates after the point without rounding. With point 2, "3.14159" gives "3.14", "3.1"
		// stays "3.1", and "42" with no dot is returned unchanged. With point 0, "3.14" gives
		// "3.".
		int idx = str.lastIndexOf(".");
		if (idx >= 0)
			retString = str.substring(0, Math.min(str.length(), idx + point+1));
		else
			retString = str;
		return retString;
	}

	public static String setCommaNumber(String str) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------setCommaNumber----------------");

		if (str == null || str.length() <= 0)
			return null;

		String retStr = "";

		int strLen = str.length();
		// The first group takes the leftover length and later groups take 3 each. "1234567" has
		// length 7, so the groups are "1", "234" and "567", giving "1,234,567". "123456" has
		// remainder 0, so it starts with 3 and gives "123,456".
		int commaStart = strLen % 3;

		if (commaStart == 0) {
			commaStart = 3;
		}

		for (int i = 0; i < strLen; ) {
			int next = i + commaStart;
			retStr += str.substring(i, next);

			commaStart = 3;
			
			if (next < strLen) {
				retStr += ",";
			}
			i = next;
		}
		return retStr;

	}
	
	/**
	 * 스트링을 특정 문자열기준으로 토큰을 나누는 함수
	 */
	public static String[] splite(String data, String token){
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------splite----------------");
		int i = 0;
		// StringTokenizer treats every character of token as a delimiter and drops empty tokens.
		// "a,,b" split on "," gives {"a","b"}, and "a-b,c" split on ",-" gives three tokens. The
		// array is sized from countTokens before any token is read.
		StringTokenizer st = new StringTokenizer(data,token);
		String[] sliteString = new String[st.countTokens()];
		while(st.hasMoreTokens()){
			sliteString[i] = st.nextToken();
			i++;
		}
		return sliteString;
	}
	
	public static String getMultiply(String str,String str2) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------getMultiply----------------");

		if (str == null || str.length() <= 0 || str2 == null || str2.length() <= 0)
			return null;
		
		// BigInteger keeps every digit, so products beyond long range stay exact. A non-numeric
		// string throws NumberFormatException.
		BigInteger a = new BigInteger(str);
		BigInteger b = new BigInteger(str2);

		return a.multiply(b).toString();
	}
	
	/**
	 * 사각형 크기로 이미지 그리기
	 */
	public static void drawRectImage(Canvas canvas, Bitmap bitmap, Rect rect) {
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------drawRectImage----------------");

		if (canvas == null || bitmap == null || rect == null)
			return;

		int x = rect.left;
		int y = rect.top;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int rw = rect.width();
		int rh = rect.height();

		// A bitmap smaller than the rect is centred in the rect.
		if (width < rw)
			x += (rw - width) / 2;
		if (height < rh)
			y += (rh - height) / 2;

		// A larger bitmap overhangs the rect evenly on both sides. A width of 100 in a 60-wide
		// rect at left 10 gives x = 10 - 20 = -10. The canvas is not clipped, so the overhang is
		// drawn outside the rect.
		if (width > rw) {
			x = x - (width - rw) / 2;
		}
		if (height > rh) {
			y = y - (height - rh) / 2;
		}
		canvas.drawBitmap(bitmap, x, y, null);
	}
	
	public static void draw(Canvas canvas, Bitmap bitmap, int sx, int sy) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------draw_1----------------");

		// Draws the bitmap unscaled with its top-left corner at (sx, sy).
		canvas.drawBitmap(bitmap, sx, sy, null);
	}
	
	public static void draw(Canvas canvas, Bitmap bitmap, int startX,
			int startY, int width, int height) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------draw_1----------------");

		// Draws the whole bitmap unscaled with its top-left corner at (startX, startY).
		canvas.drawBitmap(bitmap, startX, startY, null);
	}

	public static void draw(Canvas canvas, Bitmap bitmap, int sx, int sy,
			int x, int y, int width, int height) {
		if (debug) Log.d("!!!" + TAG + ".Class!!!", "--------------draw_2----------------");

		// Shows the bitmap region that starts at (x, y) in a width-by-height window at (sx, sy).
		// With sx=10, x=30 and width 50, the bitmap is drawn at -20, so its columns 30 to 79 fill
		// screen columns 10 to 59. save/restore keeps the clip from affecting later drawing.
		canvas.save();
		canvas.clipRect(sx, sy, width + sx, height + sy);
		canvas.drawBitmap(bitmap, sx - x, sy - y, null);
		canvas.restore();

	}

	public static void drawText(Canvas canvas, String str, int x, int y,
			int color, int size) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------drawText----------------");

		if (str == null || str.length() <= 0)
			return;
		Paint textPaint;

		// A fresh Paint is built on every call. size is in pixels, and y is the text baseline, not
		// its top.
		textPaint = new Paint();
		textPaint.setColor(color);
		textPaint.setTextSize(size);
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

		canvas.drawText(str, x, y, textPaint);
	}

	// dp 값을 픽셀로 변환
	public static int dipToPx(Context context, int num) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------dipToPx----------------");
		float m = context.getResources().getDisplayMetrics().density;
		// The +0.5 rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23, and 10
		// dp at density 2.0 gives 20.
		return  (int) (num * m + 0.5f);
	}
	
	public static String getSDCardPath()
    {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------getSDCardPath----------------");
        String sdcardPath;
        // Returns null unless external storage is mounted and writable (MEDIA_MOUNTED); a
        // read-only mount also gives null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            File file = Environment.getExternalStorageDirectory();
            sdcardPath = file.getAbsolutePath();
        } else
        {
            return null;
        }
        return sdcardPath;
    }

	/**
	 * 파일 유무 체크
	 */
	public static boolean SDCardFileCheck(String fileName){
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------SDCardFileCheck----------------");
		boolean fileFlag = false;
		
		// Reports whether the file can be opened for reading. A directory, a missing file or one
		// without read permission all give false.
		try {
			FileInputStream is = new FileInputStream(fileName);
			is.close();
			fileFlag = true;
		} catch (IOException e) {
			fileFlag = false;
		}
		
		return fileFlag;
	}
	
	public static boolean saveFile2(String content, String fileName) {
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------saveFile----------------");
		
		boolean isSuccess = true;

		FileOutputStream fos = null;

		try {
			// Creates or truncates the file and writes the string's bytes in the platform default
			// charset. Any failure returns false, and the stream is closed in finally.
			fos = new FileOutputStream(fileName);
			fos.write(content.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isSuccess;
	}
	
	public static boolean saveFile(InputStream fi, String fileName) {
		
		if (debug)
			Log.d("!!!" + TAG + ".Class!!!", "--------------saveFile----------------");
		
		long fileSize = 0;
		boolean isSuccess = true;

		try {
			// If available() throws, fileSize stays 0 and the buffer falls back to 8192 bytes.
			fileSize = fi.available();
		} catch(IOException e)	{}
		
		// available() may be 0 for a network stream: the buffer then takes a fixed size.
		byte[] buffer = new byte[Math.max((int) fileSize, 8192)];

		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(fileName);

			// Copies until read returns -1. fi is never closed here, so the caller keeps ownership
			// of the input stream.
			while (true) {
				int bytekount = fi.read(buffer);

				if (bytekount == -1) break;
				fos.write(buffer, 0, bytekount);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			isSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return isSuccess;
	}
	
	public static String[] setOptionItemSelect(String[] arr, String[] arr2, int kind,
			boolean isAdd, String sortString) {

		String[] arr3 = new String[arr2.length + 1];

		int idx2 = 0;
		int addPos = 0;

		for (int i = 0; i < arr.length; i++) {
			if (idx2 < arr2.length && arr[i] == arr2[idx2]) {
				arr3[addPos] = arr[i];
				addPos++;
				idx2++;
			} else {
				if (arr[i] == sortString) {
					arr3[addPos] = arr[i];
					addPos++;
				}
			}
		}

		String[] returnArr = null;
		int rPos = 0;

		if (isAdd) {
			int rSize = arr2.length;
			returnArr = new String[rSize];

			idx2 = 0;
			for (int i = 0; i < arr3.length; i++) {
				if (idx2 < arr2.length && arr3[i] == arr2[idx2]) {
					if (arr3[i] != arr2[kind]) {
						returnArr[rPos] = arr3[i];
						rPos++;
					}
					idx2++;
				} else {
					if (rPos < rSize) {
						returnArr[rPos] = arr3[i];
						rPos++;
					}
				}
			}

		} else {
			returnArr = new String[arr2.length - 1];
			for (int i = 0; i < arr2.length; i++) {
				if (i != kind) {
					returnArr[rPos] = arr2[i];
					rPos++;
				}
			}
		}

		return returnArr;

	}

	public static String uniToKsc(String original) {
        String bReturn = null;
        try {
            // Treats each char of original as one ISO-8859-1 byte and decodes those bytes as
            // KSC5601, turning text that was decoded as Latin-1 back into Korean. Any exception
            // returns null.
            bReturn = new String(original.getBytes("8859_1"), "KSC5601");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bReturn;
    }

	public static String kscToUni(String original) {
		String bReturn = null;
		try {
			// The reverse mapping: KSC5601 bytes are read as ISO-8859-1 chars one byte at a time,
			// so each two-byte Hangul syllable becomes two Latin-1 chars. Any exception returns
			// null.
			bReturn = new String(original.getBytes("KSC5601"), "8859_1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bReturn;
	}
	
	public static String getCurrentDate(String format_str){
	    // Locale.KOREA affects only text fields in the pattern, such as month and weekday names.
	    // An invalid pattern throws IllegalArgumentException.
	    SimpleDateFormat sFormat = new SimpleDateFormat(format_str, Locale.KOREA);
	    String currentDate = sFormat.format(new Date());
	    return currentDate;
	}

	/**
	 * 파일 이름 바꾸기
	 * @return 이름 바꾸기 성공여부
	 */
	public static boolean reNameFile(File before, File after){
		//파일이 존재할 경우 파일 이름 바꾸기
		return before != null && before.exists() && before.renameTo(after);
	}

	public static Bitmap getImageFromURL(final String imageURL, final callBackImageDownload listener) {
		if (debug) {
			Log.d(TAG, "getImageFromURL - imageURL : " + imageURL);
		}
		// A URL shorter than 5 characters returns null at once, and the listener is not called.
		if (imageURL == null || imageURL.length() < 5) {
			return null;
		}

		// Each download keeps its own connection, stream and bitmap, so overlapping calls don't mix.
		final Bitmap[] imgBitmap = new Bitmap[1];
		Thread t = new Thread(new Runnable() {

			public void run() {
				HttpURLConnection conn = null;
				BufferedInputStream bis = null;
				try {
					URL imgUrl = new URL(imageURL);
					conn = (HttpURLConnection) imgUrl.openConnection();
					conn.connect();

					int read = conn.getContentLength();
					// Without a Content-Length (-1) or with an empty body (0) the default size serves.
					bis = read > 0 ? new BufferedInputStream(conn.getInputStream(), read) : new BufferedInputStream(conn.getInputStream());
					imgBitmap[0] = BitmapFactory.decodeStream(bis);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
					if (listener != null) {
						// Runs on the worker thread from finally, so it fires on success and on
						// failure alike, before the caller's join returns.
						listener.callBackFinishDownload();
					}
				}
			}
		});
		t.start();
		try {
			// join makes the caller wait for the whole download while the network work runs on the
			// worker thread. If the wait is interrupted, whatever imgBitmap holds at that moment,
			// possibly null, is returned while the download continues.
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (debug) {
			Log.d(TAG, "getImageFromURL - imgBitmap : " + imgBitmap[0]);
		}
		return imgBitmap[0];
	}
	
	public static void getImageFromURL(final String imageURL, final ImageView imageView, final callBackListener listener) {
		if (debug) {
			Log.d(TAG, "getImageFromURL - imageURL : " + imageURL);
		}
		// A short URL returns without starting a thread, and the listener is never called.
		if (imageURL == null || imageURL.length() < 5) {
			return;
		}

		Thread t = new Thread(new Runnable() {

			public void run() {
				HttpURLConnection conn = null;
				BufferedInputStream bis = null;
				Bitmap imgBitmap = null;
				try {
					URL imgUrl = new URL(imageURL);
					conn = (HttpURLConnection) imgUrl.openConnection();
					conn.connect();

					int read = conn.getContentLength();
					bis = read > 0 ? new BufferedInputStream(conn.getInputStream(), read) : new BufferedInputStream(conn.getInputStream());
					imgBitmap = BitmapFactory.decodeStream(bis);
					Log.w(TAG, "getImageFromURL - imgBitmap : " + imgBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
					// Always called on the worker thread with the bitmap or null, so the listener
					// must be non-null and must post any view updates to the main thread.
					listener.callBack(imageView, imgBitmap);
				}
			}
		});
		t.start();
	}
	
	public static byte[] bitmapToByteArray(Bitmap bm){
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Quality 100 JPEG; any transparency is lost because JPEG has no alpha channel.
		bm.compress(CompressFormat.JPEG, 100, outputStream);
		byte[] byteArray = outputStream.toByteArray();
		
		return byteArray;
	}

	public static String getBirthToAge(String birth, int limit) {
		if (debug) {
			Log.d(TAG, "getBirthToAge - birth : " + birth);
		}
		if (birth == null) {
			return null;
		}

		int year = Integer.parseInt(birth.substring(0, 2));
		if (debug) {
			Log.d(TAG, "getBirthToAge - age : " + year);
		}
		// Counted against this year, modulo 100: in 2026 "85" gives 41 and "05" gives 21. Only the
		// first two characters are read, and they must be digits or parseInt throws.
		year = (Calendar.getInstance().get(Calendar.YEAR) - 1900 - year) % 100;
		// limit 0 turns the check off. With limit 20, an age of 19 returns null and an age of 20
		// is returned as "20".
		if (limit != 0 && year < limit) {
			return null;
		}

		return year + "";
	}
	
	public static String getPhoneHyphen(String phone) {
		StringBuffer stringBuffer = new StringBuffer();

		// "01012345678" becomes "010-1234-5678", and the 10-digit "0212345678" becomes
		// "021-234-5678". Other lengths are returned unchanged, and null gives "".
		if (phone!= null && phone.length() == 11) {
			stringBuffer.append(phone.substring(0, 3));
			stringBuffer.append("-");
			stringBuffer.append(phone.substring(3, 7));
			stringBuffer.append("-");
			stringBuffer.append(phone.substring(7, 11));
		} else if (phone != null && phone.length() == 10) {
			stringBuffer.append(phone.substring(0, 3));
			stringBuffer.append("-");
			stringBuffer.append(phone.substring(3, 6));
			stringBuffer.append("-");
			stringBuffer.append(phone.substring(6, 10));
		} else if (phone == null) {
			return "";
		} else {
			stringBuffer.append(phone);
		}

		return stringBuffer.toString();
	}
	
	public interface DialogDataPickerListener {
		void onDateSet(String year, String monthOfYear, String dayOfMonth);
	}

	public static void DialogDataPicker(Context context, final DialogDataPickerListener listener) {
		// 현재 날짜로 초기화
		Calendar mCalendar = Calendar.getInstance();
		int mYear = mCalendar.get(Calendar.YEAR);
		int mMonth = mCalendar.get(Calendar.MONTH);
		int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is 0-based, so +1 gives the calendar month: March arrives as
				// 2 and, with day 5, is reported as "03" and "05".
				String monthOfYear_str = String.valueOf(monthOfYear + 1);
				String dayOfMonth_str = String.valueOf(dayOfMonth);

				// 1자리 월,일 2자리로 변경
				if (monthOfYear_str.length() == 1) {
					monthOfYear_str = "0" + monthOfYear_str;
				}
				if (dayOfMonth_str.length() == 1) {
					dayOfMonth_str = "0" + dayOfMonth_str;
				}
				listener.onDateSet(String.valueOf(year), monthOfYear_str, dayOfMonth_str);
			}
		};

		// The picker opens on today's date; the listener fires only when the user confirms.
		new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay).show();
	}
	
	public static boolean isRunningProcess(Context ctx, String processName) {
		ActivityManager actMng = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procList = actMng.getRunningAppProcesses();
		
		for(int i=0;i<procList.size();i++) {
			// Process names must match exactly; a prefix or a different case gives false.
			if(procList.get(i).processName.equals(processName)) {
				return true;
			}
		}
		
		return false;
	}
	
	public static void setResizeBitmapSave(Bitmap bitmap, int MAX_IMAGE_SIZE, int MAX_IMAGE_SIZE2, String path, String name, boolean is){
		
		if(bitmap == null){
			Log.e(TAG, "bitmap data is null");
			return;
		}
		Log.d(TAG, "name insert start / : " + name.startsWith("/"));
		// File(path, name) joins the two with a separator either way, so "/photo.jpg" and
		// "photo.jpg" name the same file under path.
		if(!name.startsWith("/")){
			name = "/" + name;
		}
		
		File targetFile = new File(path, name); 
		FileOutputStream fos = null; 
		try { 
			 // Opening the stream creates or truncates the target file before any scaling or
			 // compression happens.
			 fos = new FileOutputStream(targetFile); 
		} catch (FileNotFoundException e) { 
			 e.printStackTrace(); 
			 return;
		}
		
		// 크기 인자와 관계없이 항상 480x480으로 조정
		if(is){
        	bitmap = Bitmap.createScaledBitmap(bitmap, Util.MAX_IMAGE_SIZE, Util.MAX_IMAGE_SIZE, true);
        }
		
		// 비트맵 압축 Bitmap compressor 
			Bitmap compressor = bitmap; 
		// 비트맵 압축 JPEG 포맷, 100% 퀼리티, 파일 스트림 
			compressor.compress(CompressFormat.JPEG, 100, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//폰트 설정 함수
	public static Typeface setTypeface(Context context,String fontPath){
		// fontPath is relative to the assets folder; an asset that cannot be loaded as a font
		// makes createFromAsset throw.
		return Typeface.createFromAsset(context.getAssets(),fontPath);
	}
	
	//컬러값 구해오는 함수
	public static int getColorValue(String value) {
		int length = value.length();
		String temp;

		if (length == 6) {
			temp = value.substring(0, 2);
			int R = 119;

			temp = value.substring(2, 4);
			int G = 119;

			temp = value.substring(4, 6);
			int B = 119;

			int color = Color.rgb(R, G, B);
			return color;
		} else {
			return Color.WHITE;
		}

	}
	
	public static int getMaxImageSize(){
		return MAX_IMAGE_SIZE;
	}
	
	public static Bitmap bitmapFromSdCard(String target) {
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;

		// Decodes only the header, filling outWidth and outHeight without allocating pixels. An
		// unreadable file leaves them at -1, which gives a sample size of 1 and a null result.
		BitmapFactory.decodeFile(target, onlyBoundsOptions);

		Log.e(TAG, "bitmapFromSdCard - height : " + onlyBoundsOptions.outHeight + " / width : " + onlyBoundsOptions.outWidth);
		int length = 0;
		// length setting

		if (onlyBoundsOptions.outHeight > MAX_IMAGE_SIZE || onlyBoundsOptions.outWidth > MAX_IMAGE_SIZE) {
			// Estimates log2 of how many times the longest edge exceeds 480. For 1920 px: 480/1920
			// = 0.25, log(0.25)/log(0.5) = 2, and 2^2 = 4. For 1000 px the ratio 0.48 gives about
			// 1.06, which rounds to 1, so length is 2.
			length = (int) Math.pow(2, (int) Math.round(Math.log(MAX_IMAGE_SIZE/ (double) Math.max(onlyBoundsOptions.outHeight, onlyBoundsOptions.outWidth) ) / Math.log(0.5)));
		} else {
			length = 1;
		}
		// Halving makes the result at most one step smaller. 1920 px goes from 4 to 2 and decodes
		// at 960, and 1000 px goes from 2 to 1 and decodes at full size, so the result can stay
		// above 480.
		if (length > 1) {
			length = length / 2;
		}
		Log.e(TAG, "bitmapFromSdCard - scale : " + length);

		onlyBoundsOptions.inJustDecodeBounds = false;
		onlyBoundsOptions.inSampleSize = length;

		return BitmapFactory.decodeFile(target, onlyBoundsOptions);
	}
	
	public static int getDisplayWidth(Activity activity){
		DisplayMetrics dm= new DisplayMetrics();
		// Reads the default display's metrics in pixels; system bars may be excluded from the
		// reported size.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		return dm.widthPixels;
	}
	
	public static int getDisplayHeight(Activity activity){
		DisplayMetrics dm= new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		return dm.heightPixels;
	}
	
	public static String moneyPosition(int money){
		// Groups by thousands: 1234567 gives "1,234,567" and -1500 gives "-1,500". Fraction digits
		// never appear for whole numbers.
		DecimalFormat myFormatter = new DecimalFormat("###,###.####");
		String formattedStringPrice = myFormatter.format(money);
		return formattedStringPrice;
	}
	
	public static String moneyPositionLong(long money){
		DecimalFormat myFormatter = new DecimalFormat("###,###.####");
		String formattedStringPrice = myFormatter.format(money);
		return formattedStringPrice;
	}
	
	public static void keyPadDown(Context context, final EditText editText){
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard attached to the EditText's window; if no keyboard is shown, nothing
		// visible changes.
		imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
	}
	
	public static Bundle dictionaryToBundle(Dictionary dc){
		Bundle map = new Bundle();
		String[] key = dc.getKeys();
		
		// Each key from getKeys is copied with its string value, in the order getKeys returns
		// them.
		for(int i=0; i<key.length; i++){
			String value = dc.getString(key[i]);
			map.putString(key[i], value);
		}
		
		return map;
	}
	
	public static String[] dictionaryToArray(Dictionary dc){
		String[] key = dc.getKeys(); 
		String[] array = new String[key.length];
		
		// Keeps only the values, in the order of getKeys; the keys themselves are not stored.
		for(int i=0; i<key.length;i++){
			String temp = dc.getString(key[i]);
			array[i] = temp;
		}
		
		return array;
	}
	
	public static boolean isEmpty(String arg){
		// Both null and "" give true. A string of spaces gives false.
		if ( "".equals(arg) || arg == null ) {
			return true;}
			else{
			  return false;
			}
	}
	
	public static boolean imageCheck(String arg){
		String imgname[] = arg.split("/");

		// Only the last path segment is checked, and the check is case-sensitive. "a/b/photo.jpg"
		// gives true, while ".JPG" and ".jpeg" give false.
		String lastname = imgname[imgname.length-1];
		
		return(lastname.endsWith(".png") || lastname.endsWith(".jpg") || lastname.endsWith(".JPEG"));
	}
	
	public static int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath){
	    int rotate = 0;
	    try {
	        // The content change for imageUri is notified before the EXIF data at imagePath is
	        // read.
	        context.getContentResolver().notifyChange(imageUri, null);
	        File imageFile = new File(imagePath);
	        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

	        // Only the three rotation tags map to degrees. Normal, flipped or missing orientations
	        // give 0, and so does any exception.
	        switch (orientation) {
	        case ExifInterface.ORIENTATION_ROTATE_270:
	            rotate = 270;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	            rotate = 180;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_90:
	            rotate = 90;
	            break;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return rotate;
	}
	
	public static String getRealPathFromURI(Context context, Uri contentUri) {
	    String[] proj = {MediaStore.Images.Media.DATA};
	    Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
	    // Reads the file path from the DATA column of the first row returned for contentUri.
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    String path = cursor.getString(column_index);
	    cursor.close();
	    return path;
	}
	
	public static String imageSave(Context context, Intent data, String path, int limitSize, int insamplesize, int quility ) {
		Uri uri = data.getData();									//선택파일에 대한Uri

		// The file name comes from the current time in milliseconds. path is joined by plain
		// concatenation below, so it must end with a separator.
		String name_Str = String.valueOf(System.currentTimeMillis())+".jpg";
		File file = new File(path);

		// mkdir creates only the last directory in path, not missing parents.
		if (!file.isDirectory()) { file.mkdir();}

		AssetFileDescriptor fd = null;
		Bitmap bm = null;
		FileOutputStream fos = null;

		try {
			fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 decodes every second pixel on each edge, a quarter of the pixels.
			options.inSampleSize = insamplesize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);

			fos = new FileOutputStream(path + name_Str);

			Matrix rotateMatrix = new Matrix();
			rotateMatrix.postRotate( getCameraPhotoOrientation(context,uri, getRealPathFromURI(context,uri)) );
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), rotateMatrix, true) ;

			// Any width above 640 is forced to exactly 640x440 whatever the aspect ratio. Smaller
			// images are copied at their own size.
			if(640 < bm.getWidth()){//가로가 640보다 크다면 640x440으로 줄임
				bm = Bitmap.createScaledBitmap(bm, 640, 440, true);
			}
			else{
				bm = Bitmap.createScaledBitmap(bm, bm.getWidth(),bm.getHeight(), true);	
			}

			bm.compress(CompressFormat.JPEG, quility, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Util.showDialog((Activity)context, "알림", "변경에 실패 하였습니다. 다시 시도해 주십시오.", null);
			Util.deleteFile(path, name_Str);
			return "";
		} finally {
			try {
				if (fd != null) fd.close();
				if (bm != null) bm.recycle();
				fos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// Checks the written file's byte count against limitSize. An oversized file is deleted and
		// "" returned; on success, only the file name without path is returned.
		if (!Util.imagReSizeQuality(path + name_Str, limitSize)) {
			Util.showDialog((Activity)context, "알림", "사진 용량이 큽니다.(7MB이하)",null);
			Util.deleteFile(path, name_Str);
			return "";
		}
		return name_Str;
	}
	
	public static void deleteAllFile(String path){
		File file = new File(path);
		if(file.isDirectory()){
			// Deletes only the entries directly inside path. A non-empty subdirectory is not
			// deleted, because File.delete fails on it, and path itself is kept.
			for (File f : file.listFiles()){
				f.delete();
			}
		}
	}
	
	public static void deleteFile(String path, String imgName){
		// path and imgName are joined by plain concatenation, and only a regular file is deleted.
		File file = new File(path + imgName);
		if(file.isFile()){
			file.delete();
		} 
	}
	
	public static void deleteFile2(String filename) {
		File file = new File(filename);
		if (file.isFile()) {
			file.delete();
		}
	}
	
	public static boolean imagReSizeQuality(String imgPath, int limitSize) {
		File file = new File(imgPath);
		MLog.e("test","imagReSizeQuality file.length()  :  " + file.length());
		MLog.e("test","imagReSizeQuality limitSize  :  " + limitSize);
		// A size equal to limitSize passes. A missing file has length 0 and also passes.
		if (file.length() > limitSize) {
			return false;
		}
		
		return true;
	}
	
	public static int getImageOrientation(String imagePath) {
	    int rotate = 0;
	    try {
	        ExifInterface exif = new ExifInterface(imagePath);
	        // Same mapping as getCameraPhotoOrientation, read straight from a file path. Only
	        // IOException is caught.
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

	        switch (orientation) {
	        case ExifInterface.ORIENTATION_ROTATE_270:
	            rotate = 270;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	            rotate = 180;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_90:
	            rotate = 90;
	            break;
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return rotate;
	}
	
	public static String getCurrentDatePlus(String pattern, int plusDay, int plusMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Days are added before months, and negative values move the date back. The pattern uses
		// the default locale.
		calendar.add(Calendar.DAY_OF_MONTH, plusDay);
		calendar.add(Calendar.MONTH, plusMonth);
		
		Date date = calendar.getTime();
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		
		return sdf.format(date);
	}
	
	public static String setOperationDate(int amount){
		
		String endDate = "";
		 
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
		 
		 GregorianCalendar cal = new GregorianCalendar(); 
		 // Moves amount days back from today, so 7 gives the date a week ago and a negative amount
		 // moves forward.
		 cal.add(Calendar.DAY_OF_MONTH, -amount); 
		 endDate = df.format(cal.getTime());
		 
		return endDate;
	}
	
	  //오늘날자 구하기
    public static String getCurrentDateToday() {
        // Today's date as a four-digit year, month and day joined by hyphens.
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        String currentDate = sFormat.format(new Date());
        return currentDate;
    }
	
	public static String getCurrentDateType(String pattern, String date1) {

		String date = null;
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			// date1 is parsed with pattern and reformatted as year.month.day with dots. A parse
			// failure returns null.
			Date regDate = sdf.parse(date1);
			date = new SimpleDateFormat("yyyy.MM.dd").format(regDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static boolean recommentTextGone(final TextView tv, final EditText et, final boolean flag){
		// Each call adds another watcher, so calling this repeatedly stacks listeners. flag is
		// captured at registration, and the result is always false.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires when the text becomes empty: the label is cleared and hidden, and the left
				// padding returns to 10 px.
				if(s.length() == 0 && flag){
					tv.setText("");
					tv.setVisibility(View.GONE);
					et.setPadding(10,0,0,0);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		return false;
	}
	
	public static boolean recommentTextVisible(final Context c, final TextView tv, final EditText et, 
			final boolean flag, String text){
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
		// The 150 px left padding makes room for the label shown inside the field;
		// recommentTextGone restores 10 px once the text is cleared.
		et.setPadding(150,0,0,0);
		et.requestFocus();
		// The keyboard is requested 200 ms after the focus request, posted on the EditText itself.
		et.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager mgr = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(et , 0);
			}
		},200);
		return true;
	}
	
	public interface DialogTimePickerListener {
		void onTimeSet(String hourOfDay, String minute);
	}

	public static void DialogTimePicker(Context context, final DialogTimePickerListener listener) {
		TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			// hourOfDay arrives as 0 to 23 even though the dialog shows a 12-hour clock. 9:05 is
			// reported as "09" and "05".
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				String hourOfDay_str = String.valueOf(hourOfDay);
				String minute_str = String.valueOf(minute);

				// 1자리 시,분 2자리로 변경
				if (hourOfDay_str.length() == 1) {
					hourOfDay_str = "0" + hourOfDay_str;
				}
				if (minute_str.length() == 1) {
					minute_str = "0" + minute_str;
				}
				listener.onTimeSet(hourOfDay_str, minute_str);
			}
		};

		// The picker starts at 00:00 in 12-hour mode rather than at the current time.
		new TimePickerDialog(context, mTimeSetListener, 0, 0, false).show();
	}
	
	public static String getDevicePhoneNumber(Context context){
		TelephonyManager systemSerivce = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(systemSerivce==null){
			return null;
		}
		
		// The method stops with "" only when all three permissions are denied; any single grant
		// lets it read the number.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
			&& ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
			&& ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		
		String PhoneNum = systemSerivce.getLine1Number();
		
		// 국가번호(82)로 시작하면 0으로 바꿈
		pn: if(PhoneNum!=null){
			if(PhoneNum.startsWith("+82")){
				PhoneNum = "0" + PhoneNum.substring(3);
				break pn;
			}
			
			if(PhoneNum.startsWith("82")){
				PhoneNum = "0" + PhoneNum.substring(2);
				break pn;
			}
			
		}else{
			PhoneNum = "";
		}
		
		return PhoneNum;
	}
	
	public static void SendSMS(Context context, String phone, String msg){
		// Opens the messaging app with the recipient and body filled in; the user sends the
		// message from there.
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		smsIntent.putExtra("sms_body", msg);
		context.startActivity(smsIntent);
	}
	
	public static void setVisibleChange(View view){
		// Toggles only between VISIBLE and GONE; an INVISIBLE view is left as it is.
		switch(view.getVisibility()){
		case View.VISIBLE:
			view.setVisibility(View.GONE);
			break;
		case View.GONE:
			view.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public static ArrayList<ArrayList<Dictionary>> dataListParse(ArrayList<Dictionary> list, int mod){
		ArrayList<ArrayList<Dictionary>> returnList = new ArrayList<ArrayList<Dictionary>>();
		
		// Splits the list into chunks of mod items: 7 items with mod 3 give ceil(7/3) = 3 chunks
		// of sizes 3, 3 and 1.
		int listListSize = (int) Math.ceil((float)list.size()/(float)mod); 
		int idx = 0;
		for(int i = 0; i < listListSize; i++){
			ArrayList<Dictionary> subList = new ArrayList<Dictionary>();
			for(int j = 0 ; j < mod ; j ++){
				if(idx == list.size()) break;
				subList.add(list.get(idx++));
			}
			returnList.add(subList);
		}
		
		return returnList;
	}
	
	public static boolean isStringDouble(String s) {
	    try {
	        // Accepts every form that Double.parseDouble accepts, such as "1e3", " 2.5 " with
	        // surrounding spaces, and "NaN". A null argument throws NullPointerException, since
	        // only NumberFormatException is caught.
	        Double.parseDouble(s);
	        return true;
	    } catch (NumberFormatException e) {
	        return false;
	    }
	}
	
	public interface DialogCheckBoxListener{
		void check(int which, boolean isChecked, String checkText);
		void ok();
	}
	
	public static void showDialogCheckBox(Activity context, final String[] items, boolean[] check, final DialogCheckBoxListener listener) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		// check supplies the initial state of each item and must have the same length as items.
		// Each tap reports the index, the new state and the item's label.
		alertBuilder.setMultiChoiceItems(items, check, new DialogInterface.OnMultiChoiceClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				listener.check(which, isChecked, items[which]);
			}
		});
		
		alertBuilder.setPositiveButton("확인",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.ok();
			}
		});
		
		if (!context.isFinishing()){
			alertBuilder.create();
			alertBuilder.show();
		}
	}
	
	public static Uri getContactPhotoByNumber(Context context, String number) throws Exception{
		String[] proj=new String[]{
                ContactsContract.Data._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME
        };
        // The number is URI-encoded and looked up through the phone lookup filter. The first
        // match's _ID forms a Contacts URI, and no match or a null cursor gives null.
        Uri uri= Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);

        if(cursor==null){
         return null;
        }
        if(cursor.moveToFirst()) {
        	 long id2=Long.parseLong(cursor.getString(0));
             Uri personUri=ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id2);
	       
             cursor.close();
	        return personUri;
        }
       
        cursor.close();
	    return null;
		
	}
	
	
	public static ArrayList<Contact> getContactNameByNumber(Context context, String number) throws Exception{
		ArrayList<Contact> contactList = null;
		String[] proj=new String[]{
                ContactsContract.Data._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME
        };
        Uri uri= Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);

        if(cursor==null){
        	return null;
        }
        contactList = new ArrayList<Contact>();
        // Only the first matching row is used, so the list holds at most one Contact. Its photo id
        // is the row's _ID and its name is the display name; no match returns null.
        if(cursor.moveToFirst()) {
        	long id2=Long.parseLong(cursor.getString(0));
            Uri personUri=ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id2);
            
            Contact contact = new Contact();
            
            contact.setPhotoid(cursor.getLong(0));
            contact.setName(cursor.getString(1));
            contactList.add(contact);
	       
	     }else{
	    	 cursor.close();
	    	 return null;
	     }
        cursor.close();
        return contactList;
	}
	
	//String에 대한 Text width값을 구해온다.
	public static float textWidth(TextView tv,String str) {
		// Measures in pixels with the TextView's own paint, so its text size and typeface apply.
		return tv.getPaint().measureText(str);
	}
	
	public static String deleteZero(String ori){
		// "007" gives "7" and "-05" gives "-5". An empty or non-numeric string throws
		// NumberFormatException.
		int value = Integer.parseInt(ori);
		
		return String.valueOf(value);
	}
	
	public static Bitmap imageRound(Bitmap imgBitmap, int left, int bottom){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The CLAMP shader paints the source inside a rounded rectangle whose corner radii are
		// left on x and bottom on y. Pixels outside the rounded corners stay transparent.
		BitmapShader BitmapShader = new BitmapShader(imgBitmap,TileMode.CLAMP, TileMode.CLAMP);
		paint.setShader(BitmapShader);
		
		Bitmap getBackground2 = Bitmap.createBitmap(imgBitmap.getWidth(), imgBitmap.getHeight(), Config.ARGB_8888);
		
		Canvas drawProfil = new Canvas(getBackground2);
		
		RectF rectangle = new RectF(0,0, imgBitmap.getWidth(), imgBitmap.getHeight());

		float rx = left;
		float ry = bottom;
		drawProfil.drawRoundRect(rectangle, rx, ry, paint);
		
		// The input bitmap is recycled, so callers must use only the returned bitmap afterwards.
		if( imgBitmap != getBackground2 ) imgBitmap.recycle();
		
		return getBackground2;   
	}
	
	public static void setHandle(final View view){
        view.setEnabled(false);
        // Disables the view for 1.5 seconds to absorb repeated taps. The Handler binds to the
        // calling thread's Looper, so this must run on a thread that has one, such as the main
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                view.setEnabled(true);
            }
        }, 1500);
    }
	
	public static String readTextRaw(Context ctx, int resId)
    {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        String text = null;
        try {
            // Copies the raw resource one byte at a time and decodes the result as UTF-8. An
            // IOException leaves text null.
            i = inputStream.read();
            while (i != -1)
            {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            text = new String(byteArrayOutputStream.toByteArray(),"UTF-8");
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }
}
