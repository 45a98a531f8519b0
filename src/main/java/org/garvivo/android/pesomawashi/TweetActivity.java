/*
 * Shows a screen where the user saves a screen name and opens a plain-text share to a fixed app
 * package, with both actions unlocked only once a stored counter reaches 4000. onCreate builds the
 * views and reads the counter once into mCount, and every click handler tests that cached value,
 * so a counter change made while the screen is open is not seen. Saving writes the name through
 * TwitterUtil and then calls TwitterUtil.update, so the stored tweets are parsed again against the
 * new name. The back key and the back button both clear the BGM flag before leaving.
 */
package org.garvivo.android.pesomawashi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class TweetActivity extends PesoBaseActivity implements View.OnClickListener {

    private EditText mEditTwitterId;
	/**
	 * Counter value cached at setup time and used as the unlock test in both setupViews and
	 * onClick.
	 */
	private long mCount;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupViews();
        new ArtsNormalAdManager(this).loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void finish() {
    	super.finish();
    	// Runs after super.finish() so the exit uses the slide transition instead of the default
    	// one.
    	this.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
    }
    
	/**
	 * Sizes the background to the display width and keeps its aspect ratio, for example a 640x960
	 * bitmap on a 480-wide display becomes 480x720 (960*480/640, integer division). backIndex
	 * indexes Config.BACK_LIST directly.
	 */
	private void setupBackground() {
		int backIndex = ArtsConfig.getInstance().read(Config.PREF_KEY_BACK_INDEX, 0);

		Display display = this.getWindowManager().getDefaultDisplay();
		// Width used when no default display is returned.
		int displayWidth = 480;
		
		if(display != null) {
			displayWidth = display.getWidth();
		}
		
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), Config.BACK_LIST[backIndex]);
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();

		ImageView image = (ImageView)this.findViewById(R.id.ImageBack);
		// The multiplication runs before the division, so the height is truncated only once.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayWidth, bmpHeight * displayWidth / bmpWidth);
		image.setLayoutParams(params);
		
		image.setImageBitmap(bmp);
	}
	
    private void setupViews() {
    	// Keeps the keyboard hidden when the screen opens, even though the screen has an input
    	// field.
    	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.tweet);
        this.setupBackground();

        //なでなでの到達度によって、入力ができるかどうかで項目がかわる
        mCount = ArtsConfig.getInstance().read(Config.PREF_KEY_COUNTER, 0L);

        //ツイッターIDの入力
        mEditTwitterId = (EditText)this.findViewById(R.id.EditTweeterId);
        ImageButton buttonTalk = (ImageButton)this.findViewById(R.id.ButtonTalk);
        
        // Unlocked: the field shows the saved name and the talk button uses its active selector.
        // Locked: the field is disabled and the button shows a locked image.
        if(mCount >= 4000) {
        	//読み込まれた値を表示
        	String screenName = TwitterUtil.readUser(this.getApplicationContext());
        	mEditTwitterId.setText(screenName);

        	// Each button has a Japanese and a non-Japanese drawable, chosen by
        	// ArtsUtils.isJapan().
        	if(ArtsUtils.isJapan()) {
	            //話しかけるボタン
        		buttonTalk.setBackgroundResource(R.drawable.btn_talk_selector);
        	} else {
        		buttonTalk.setBackgroundResource(R.drawable.btn_talk_en_selector);
        	}
        } else {
        	//使用不可
        	mEditTwitterId.setEnabled(false);
        	mEditTwitterId.setHint(R.string.cannot_input_twiiter_id_hint);
        	
        	if(ArtsUtils.isJapan()) {
	            //使用不可のための画像
	        	buttonTalk.setBackgroundResource(R.drawable.talktopeso_key);
        	} else {
        		buttonTalk.setBackgroundResource(R.drawable.talktopeso_en_key);
        	}
        }
        
        ImageButton buttonBack = (ImageButton)this.findViewById(R.id.ButtonBack);

        if(ArtsUtils.isJapan()) {
            //もどるボタン
        	buttonBack.setBackgroundResource(R.drawable.btn_back_selector);
        } else {
        	buttonBack.setBackgroundResource(R.drawable.btn_back_en_selector);
        }
        
        //イベント
        buttonTalk.setOnClickListener(this);
        this.findViewById(R.id.ButtonOK).setOnClickListener(this);
        buttonBack.setOnClickListener(this);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// The key action is not checked, so the flag is cleared on both the down and the up event.
    	// The event is still passed on, so normal back handling runs.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		this.setBGMFlag(false);
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	
        if(id == R.id.ButtonTalk) {
        	this.playSeOk();
        	
        	// When locked, the talk button only shows an explanation dialog and its OK plays the
        	// cancel sound.
        	if(mCount >= 4000) {
                //ツイッター画面へ遷移
                try {
                	// The package is fixed, so if that app is missing startActivity throws and the
                	// catch below offers its store page instead.
                	Intent intent = new Intent(Intent.ACTION_SEND);
                	intent.setType("text/plain");
                	intent.setPackage("com.twitter.android");
                	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	//宛先をプリセットしておく
                	intent.putExtra(Intent.EXTRA_TEXT, "@pesoguin ");
                	this.startActivity(intent);
                } catch(Exception e) {
        			AlertDialog.Builder dialog = new AlertDialog.Builder(TweetActivity.this);
        			dialog.setIcon(R.drawable.icon);
        			dialog.setTitle(R.string.error_title);
        			dialog.setMessage(R.string.error_desc);
        			dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					// If the store cannot be opened either, the error is ignored and
        					// nothing more is shown.
        					try {
        						Intent intent = new Intent();
        						intent.setAction(Intent.ACTION_VIEW);
        						intent.setData(Uri.parse("market://details?id=com.twitter.android"));
        						TweetActivity.this.startActivity(intent);
        					} catch(Exception e) {
        					}
        				}
        			});
        			dialog.setNegativeButton(R.string.no, null);
        			dialog.show();
                }
        	} else {
        		//使用不可
    			AlertDialog.Builder dialog = new AlertDialog.Builder(TweetActivity.this);
    			dialog.setIcon(R.drawable.icon);
    			dialog.setTitle(R.string.cannot_talk_title);
    			dialog.setMessage(R.string.cannot_talk_message);
    			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					TweetActivity.this.playSeCancel();
    				}
    			});
    			dialog.show();
        	}
        } else if(id == R.id.ButtonOK) {
        	this.playSeOk();
        	
        	// When locked, OK only plays the sound and saves nothing.
        	if(mCount >= 4000) {
        		//文字列を取得
        		String screenName = mEditTwitterId.getText().toString();
        		if(screenName == null) {
        			screenName = "";
        		}
        		
        		//@で始まっている場合の処理
        		if(screenName.startsWith("@")) {
        			// Only one leading "@" is removed, so "@@abc" is saved as "@abc".
        			screenName = screenName.substring(1);
        		}
        		
        		//保存（入力内容のチェックはしない）
        		mEditTwitterId.setText(screenName);
        		// The cleaned value is written back to the field so it matches what was stored.
        		TwitterUtil.writeUser(this.getApplicationContext(), screenName);
        		
        		//保存済みのつぶやきを再解析
        		TwitterUtil.update(this.getApplicationContext());
        		
        		//メッセージを表示
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.saved_tweeter_id), Toast.LENGTH_SHORT).show();

                //キーボードを隠す
				InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
				// Uses the clicked view's window token to close the keyboard opened for the field.
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0); 
        	}
        } else if(id == R.id.ButtonBack) {
        	// Clears the BGM flag and plays the cancel sound before finish() starts the exit
        	// transition.
        	this.setBGMFlag(false);
        	this.playSeCancel();
        	this.finish();
        }
    }
}
