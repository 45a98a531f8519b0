/*
 * Shows the user's own daily and total counts and name, passed in as intent extras, and fetches
 * the ranking leaders through DownloadService. Results come back as a
 * Config.ACTION_DOWNLOAD_RANKING broadcast to DownloadReceiver, which is registered in onCreate
 * and unregistered in onDestroy. The receiver hides the progress views and fills the leader rows
 * with values or dashes. Tapping the send text asks DownloadService to submit the user's counts,
 * no more than once per five minutes, and then closes the screen. Leader names are kept as view
 * tags so a tap on a row can open that name's profile page.
 */
package org.garvivo.android.pesomawashi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;

public class RankingActivity extends PesoBaseActivity implements View.OnClickListener{
	private String mTwitterId;
	/**
	 * Created with the activity, so the same instance is passed to both registerReceiver and
	 * unregisterReceiver.
	 */
	private DownloadReceiver mDownloadReceiver = new DownloadReceiver();
	private long mTotalCount = 0;
	private long mDailyCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if(intent != null){
			mTwitterId = intent.getStringExtra("twitter_id");
			// Counts default to 0 when the extras are absent; they are shown here and sent
			// unchanged on submit.
			mTotalCount = intent.getLongExtra("total_count", 0L);
			mDailyCount = intent.getLongExtra("daily_count", 0L);
		}
		
		setupViews();
		
		// The receiver is registered before the service starts so that a fast reply broadcast is
		// not missed.
		registerReceiver(mDownloadReceiver, new IntentFilter(Config.ACTION_DOWNLOAD_RANKING));
		Intent serviceIntent = new Intent(getApplicationContext(), DownloadService.class);
		serviceIntent.putExtra("download_type", DownloadService.DOWNLOAD_TYPE_RANKING);
		startService(serviceIntent);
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
		
		// Pairs with the registration in onCreate. Unregistering an instance that was never
		// registered throws, so the two calls must stay together.
		unregisterReceiver(mDownloadReceiver);
	}

	private void setupViews(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ranking);	
		
		ImageButton btn = (ImageButton)findViewById(R.id.Button01);
		if(ArtsUtils.isJapan()){
			btn.setBackgroundResource(R.drawable.btn_back_selector);
		}else{
			btn.setBackgroundResource(R.drawable.btn_back_en_selector);
		}
		btn.setOnClickListener(this);
		
		ImageView imgDailyRanking = (ImageView)findViewById(R.id.ImageDailyRanking);
		ImageView imgTotalRanking = (ImageView)findViewById(R.id.ImageTotalRanking);
		ImageView imgYourScore = (ImageView)findViewById(R.id.ImageYourScore);
		
		if(ArtsUtils.isJapan()){
			imgDailyRanking.setImageResource(R.drawable.set_ranking_today);
			imgTotalRanking.setImageResource(R.drawable.set_ranking_all);
			imgYourScore.setImageResource(R.drawable.set_ranking_yours);
		}else{
			imgDailyRanking.setImageResource(R.drawable.set_ranking_today_en);
			imgTotalRanking.setImageResource(R.drawable.set_ranking_all_en);
			imgYourScore.setImageResource(R.drawable.set_ranking_yours_en);
		}

		TextView daily_count = (TextView)findViewById(R.id.TextYourDailyCount);
		TextView total_count = (TextView)findViewById(R.id.TextYourTotalCount);
		TextView your_twitter = (TextView)findViewById(R.id.TextYourTwitter);
		
		daily_count.setText(String.format(getString(R.string.ranking_your_daily_score), formatNumber(mDailyCount)));
		total_count.setText(String.format(getString(R.string.ranking_your_total_score), formatNumber(mTotalCount)));
		your_twitter.setText(String.format(getString(R.string.ranking_your_name), mTwitterId));
		
		
		View text_send = findViewById(R.id.TextSendYourScore);
		text_send.setOnClickListener(this);
		
		TextView daily_twitter = (TextView)findViewById(R.id.TextDailyTwitter);
		// The leader rows are clickable from the start, but their tags are null until a result
		// arrives, so early taps do nothing.
		daily_twitter.setOnClickListener(this);
		TextView total_twitter = (TextView)findViewById(R.id.TextTotalTwitter);
		total_twitter.setOnClickListener(this);
	}
	
	private class DownloadReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			if(intent == null){
				return ;
			}
			
			final String action = intent.getAction();		
			
			if(Config.ACTION_DOWNLOAD_RANKING.equals(action)){

				// Progress indicators are hidden on both success and failure, so the screen leaves
				// its loading state once any result arrives.
				findViewById(R.id.ProgressDailyCount).setVisibility(View.GONE);
				findViewById(R.id.ProgressDailyTwitter).setVisibility(View.GONE);
				findViewById(R.id.ProgressTotalCount).setVisibility(View.GONE);
				findViewById(R.id.ProgressTotalTwitter).setVisibility(View.GONE);
				
				TextView daily_twitter = (TextView)findViewById(R.id.TextDailyTwitter);
				TextView total_twitter = (TextView)findViewById(R.id.TextTotalTwitter);
				TextView daily_count = (TextView)findViewById(R.id.TextDailyCount);
				TextView total_count = (TextView)findViewById(R.id.TextTotalCount);
				
				if(intent.getBooleanExtra("download_result", false)){
					String today_count = intent.getStringExtra("daily_count");
					String all_count = intent.getStringExtra("total_count");
					String today_name = intent.getStringExtra("daily_twitter_id");
					String all_name = intent.getStringExtra("total_twitter_id");
					
					// An empty name shows dashes in black and gets an empty tag, so onClick will
					// not open a profile for it. A real name is both shown and kept as the tag.
					if(TextUtils.isEmpty(today_name)){
						daily_twitter.setText("----");
						daily_twitter.setTextColor(Color.BLACK);
						daily_twitter.setTag("");
					}else{
						daily_twitter.setText(today_name);
						daily_twitter.setTag(today_name);
					}
					if(TextUtils.isEmpty(all_name)){
						total_twitter.setText("----");
						total_twitter.setTextColor(Color.BLACK);
						total_twitter.setTag("");
					}else{
						total_twitter.setText(all_name);
						total_twitter.setTag(all_name);
					}
					
					if(TextUtils.isEmpty(today_count)){
						daily_count.setText("----");
					}else{
						// Counts arrive as strings and are parsed again to get locale grouping; a
						// value that is not a whole number shows as 0. For example, "12345" shows
						// as 12,345 in an English locale, while "abc" shows 0.
						daily_count.setText(formatNumber(today_count));
					}
					if(TextUtils.isEmpty(all_count)){
						total_count.setText("----");
					}else{
						total_count.setText(formatNumber(all_count));
					}
				}else{
					// A failed download resets every row to dashes with empty tags and shows a
					// short error toast.
					daily_twitter.setText("----");
					daily_twitter.setTextColor(Color.BLACK);
					daily_twitter.setTag("");
					total_twitter.setText("----");
					total_twitter.setTextColor(Color.BLACK);
					total_twitter.setTag("");
					daily_count.setText("----");
					total_count.setText("----");
					
					Toast.makeText(context, getString(R.string.error_receive_ranking), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.Button01){
			setBGMFlag(false);
			playSeCancel();
			finish();
		}else if(id == R.id.TextSendYourScore){
			playSeOk();
			// Without a name the score is not sent, and an error dialog is shown instead.
			if(TextUtils.isEmpty(mTwitterId)){
				showErrorDialog(getString(R.string.ranking_error2));
			}else{
				long current = System.currentTimeMillis();
				ArtsConfig config = ArtsConfig.getInstance();
				long last = config.read(Config.PREF_KEY_RANKING_SEND_DLTIME, 0L);
				final long WAIT = 1000 * 60 * 5;//５分待つ
				// 300000 ms must pass since the stored send time. Because of abs, a send also goes
				// through when that time lies more than five minutes in the future, such as after
				// a clock change. With no earlier send, the stored default of 0 lets the first
				// attempt through.
				if(Math.abs(current - last) > WAIT){
					// The time is saved before the service starts, so the wait applies even if the
					// send later fails.
					config.write(Config.PREF_KEY_RANKING_SEND_DLTIME, current);
					
					setBGMFlag(false);
					Intent intent = new Intent(getApplicationContext(), DownloadService.class);
					intent.putExtra("download_type", DownloadService.DOWNLOAD_TYPE_SEND_COUNT);
					intent.putExtra("total_count", mTotalCount);
					intent.putExtra("daily_count", mDailyCount);
					intent.putExtra("twitter_id", mTwitterId);
					startService(intent);
					finish();
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.error_send_score), Toast.LENGTH_SHORT).show();
				}
			}
		}else if(id == R.id.TextDailyTwitter){
			// The tag holds the leader's name set by DownloadReceiver. An empty or null tag is
			// ignored; otherwise the profile page for that name is opened.
			String full = (String)v.getTag();
			if(!TextUtils.isEmpty(full)){
				ArtsUtils.startActivity(getApplicationContext(), "https://twitter.com/" + full);
			}
		}else if(id == R.id.TextTotalTwitter){
			String full = (String)v.getTag();
			if(!TextUtils.isEmpty(full)){
				ArtsUtils.startActivity(getApplicationContext(), "https://twitter.com/" + full);
			}
		}
	}
	
	private void showErrorDialog(String msg){
		setBGMFlag(false);
		playSeOk();
		
		Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
		intent.putExtra("message", msg);
		intent.putExtra("button_type", 1);
		startActivity(intent);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// Clears the BGM flag like the back button does, but still passes the event on, so the
			// back key closes the screen as usual.
			setBGMFlag(false);
		}
		return super.dispatchKeyEvent(event);
	}
	
	private static String formatNumber(long number){
		// Uses the default locale's grouping; for example, 1234567 becomes 1,234,567 in an English
		// locale.
		return NumberFormat.getNumberInstance().format(number);
	}
	
	private static String formatNumber(String number){
		return formatNumber(parseLong(number, 0L));
	}
	
	private static long parseLong(String number, long def){
		// Any parse failure returns def, including a null string, a non-numeric string, or one
		// beyond the long range.
		try{
			return Long.parseLong(number);
		}catch(Exception e){
			return def;
		}
	}
}
