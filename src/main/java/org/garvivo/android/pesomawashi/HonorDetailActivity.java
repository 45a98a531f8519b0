/*
 * Shows either the all-complete screen or the detail of one honor level, chosen from the
 * "complete" and "level" intent extras that HonorActivity sends. The level detail loads the stored
 * level-up time for mLevel, formats the date and threshold into the history text and picks title
 * art by locale. Its tweet button shares that honor to the Twitter app, and its present box button
 * opens SubItemActivity for the same level. mLevel is used directly as an index into the Config
 * and SubItemActivity arrays, so it must be a valid level whenever complete is false.
 */
package org.garvivo.android.pesomawashi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class HonorDetailActivity extends PesoBaseActivity implements View.OnClickListener {

	/**
	 * Level index from the intent, defaulting to 0; HonorActivity sends -1 together with complete
	 * true, which only the completion path sees.
	 */
	private int mLevel = 0;
	private boolean mIsComplete = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
		if(intent != null) {
			// Absent extras give the level-0 detail screen.
			mIsComplete = intent.getBooleanExtra("complete", false);
			mLevel = intent.getIntExtra("level", 0);
		}
		
		// The complete flag is checked first, so a level of -1 never reaches the array lookups in
		// setupViews.
		if(mIsComplete) {
			setupCompleteViews();
		} else {
			setupViews();
		}
		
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

	//
	// 噴射大成功用画面
	//
	private void setupCompleteViews() {
        // Only the back button is wired on the completion layout; in the Japanese case the four
        // text views Text01 to Text04 are hidden, and other locales keep them.
        setContentView(R.layout.honor_complete);

		//戻る
		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);
		
		//言語
		if(ArtsUtils.isJapan()) {
	        btnBack.setBackgroundResource(R.drawable.btn_back_selector);
	        
	        //テキスト
			TextView txtView = (TextView)findViewById(R.id.Text01);
			txtView.setVisibility(View.GONE);
			txtView = (TextView)findViewById(R.id.Text02);
			txtView.setVisibility(View.GONE);
			txtView = (TextView)findViewById(R.id.Text03);
			txtView.setVisibility(View.GONE);
			txtView = (TextView)findViewById(R.id.Text04);
			txtView.setVisibility(View.GONE);
		} else {
	        btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
		}
		
		//戻るボタン
		btnBack.setOnClickListener(this);
	}

	//
	// 勝利詳細画面
	//
    private void setupViews() {
        setContentView(R.layout.honor_detail);

        //レベルアップした時間を取得
		long levelUpTime = ArtsConfig.getInstance().read(Config.PREF_KEY_LEVELUP_TIME + mLevel, 0L);
		
        //達成日を取得
		Calendar cal = Calendar.getInstance();
		// A missing level-up time reads as 0, giving the epoch date in the device time zone;
		// Calendar.MONTH counts from 0, hence the +1 in the format arguments.
		cal.setTimeInMillis(levelUpTime);

        //テキスト
		String text = String.format(getString(R.string.honor_history), mLevel, Config.LEVEL_LIST[mLevel], cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		
		//ボタン
		ImageButton btnTweet = (ImageButton)findViewById(R.id.ButtonTweet);
		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);
		
		// The title image comes from HONOR_IMAGE_JA or HONOR_IMAGE_EN at index mLevel, alongside
		// the matching button art.
		if(ArtsUtils.isJapan()) {
			((ImageView)findViewById(R.id.ImageHonorTitle)).setImageResource(Config.HONOR_IMAGE_JA[mLevel]);
			btnTweet.setBackgroundResource(R.drawable.btn_tweet_selector);
			btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			((ImageView)findViewById(R.id.ImageHonorTitle)).setImageResource(Config.HONOR_IMAGE_EN[mLevel]);
			btnTweet.setBackgroundResource(R.drawable.btn_tweet_en_selector);
			btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
		}
		
		//到達日テキスト
		((TextView)findViewById(R.id.TextHistory)).setText(text);
		
		//再報告ボタン
		btnTweet.setOnClickListener(this);
		
		//戻るボタン
		btnBack.setOnClickListener(this);
		
		//プレゼントボックスボタン
		ImageButton btnPresentBox = (ImageButton)findViewById(R.id.ButtonPresentBox);
		
		// Level 0 has no present box; a GONE button takes no clicks, so the listener set below has
		// effect only for higher levels.
		if(mLevel == 0) {
			btnPresentBox.setVisibility(View.GONE);
		} else {
			btnPresentBox.setVisibility(View.VISIBLE);
		}
		btnPresentBox.setOnClickListener(this);
	}
    
	@Override
	public void finish() {
		super.finish();
		// After super.finish, slides this screen back down, reversing the bottom-to-top entry used
		// by HonorActivity.
		overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
	}
	
    //
    // イベントリスナー
    //
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch(id) {
		// ButtonTweet exists only in the detail layout, so this case runs only when mIsComplete is
		// false.
		case R.id.ButtonTweet:
			{
				playSeOk();

				//報告用テキスト
				String honorText;
				String title;
				if(ArtsUtils.isJapan()) {
					honorText = Config.HONOR_LIST_JA[mLevel];
					title = SubItemActivity.TITLE[mLevel];
				} else {
					honorText = Config.HONOR_LIST_EN[mLevel];
					title = SubItemActivity.TITLE_EN[mLevel];
				}
		        
				long levelUpTime = ArtsConfig.getInstance().read(Config.PREF_KEY_LEVELUP_TIME + mLevel, 0L);
					
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(levelUpTime);

				// Same message as HonorActivity's share, but built for mLevel rather than the
				// current counter level; the argument order must match honor_share.
				String message = String.format(getString(R.string.honor_share), mLevel, honorText, Config.LEVEL_LIST[mLevel], cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), title);
				
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					// Tying the intent to the com.twitter.android package makes startActivity
					// throw when that app is absent, which leads to the dialog offering its store
					// page.
					share.setPackage("com.twitter.android");
					share.setType("text/plain");
		        	share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
	                share.putExtra(Intent.EXTRA_TEXT, message);

	                startActivity(share);
				} catch (Exception e2) {
                	//シェアできなかった
                	AlertDialog.Builder builder = new AlertDialog.Builder(this);
                	builder.setTitle(R.string.error_title);
                	builder.setIcon(R.drawable.icon);
                	builder.setMessage(R.string.error_desc);
                	builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//ツイッターのアプリをダウンロードする
							try {
								Intent installIntent = new Intent();
								installIntent.setAction(Intent.ACTION_VIEW);
								installIntent.setData(Uri.parse("market://details?id=com.twitter.android"));
								startActivity(installIntent);
							} catch (Exception e) {
							}
						}
					});
                	builder.setNegativeButton(R.string.no, null);
                	builder.show();
	            }
            }
			break;
		// Both layouts have a ButtonBack, so this case serves either screen.
		case R.id.ButtonBack:
			setBGMFlag(false);
			playSeCancel();
			
			finish();
			break;
		case R.id.ButtonPresentBox:
			{
				setBGMFlag(false);
				playSeOk();
				
				Intent intent = new Intent(getApplicationContext(), SubItemActivity.class);
				// SubItemActivity gets the same level index through the "level" extra.
				intent.putExtra("level", mLevel);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// Covers the hardware Back key, which reaches super and finish without passing through
		// onClick.
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setBGMFlag(false);
		}

		return super.dispatchKeyEvent(ev);
	}
}
