/*
 * Lists every honor level with its unlock state, based on the stored counter read from ArtsConfig.
 * setupViews reads the counter once into mCount, derives mLevel with Config.getLevel and sets
 * mIsComplete when the counter reaches the last LEVEL_LIST threshold; the inner adapter and both
 * click handlers read these fields afterwards. A list header holds report and share buttons, a
 * footer holds the completion image and back button, and unlocked rows open HonorDetailActivity
 * with the row's level. Sharing builds a text from the current level and its stored level-up date
 * and sends it with ACTION_SEND, offering a store page when no app accepts it.
 */
package org.garvivo.android.pesomawashi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

public class HonorActivity extends PesoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Counter snapshot taken in setupViews; getView compares each row's threshold against it, and
     * onResume does not reload it.
     */
    private long mCount = 0;
    /**
     * Level index from Config.getLevel(mCount); onItemClick opens rows only up to and including
     * this index.
     */
    private int mLevel = 0;
    /**
     * True once mCount is at least the last entry of LEVEL_LIST; gates the footer completion
     * image.
     */
    private boolean mIsComplete = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        new ArtsNormalAdManager(this).loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

    private void setupViews() {
        // The counter is read with a default of 0, and level and completion are derived from it
        // here, before the adapter exists, because getView reads mCount.
        setContentView(R.layout.honor);
        
        //カウント
        mCount = ArtsConfig.getInstance().read(Config.PREF_KEY_COUNTER, 0L);
        
        //レベル情報を取得
        mLevel = Config.getLevel(mCount);
        
        //完了済みか
        if(mCount >= Config.LEVEL_LIST[Config.LEVEL_LIST.length - 1]) {
        	mIsComplete = true;
        } else {
        	mIsComplete = false;
        }

		//リストビュー
		ListView listView = (ListView)findViewById(R.id.ListHonor);

		//ヘッダ
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.honor_header, null);
		// Header and footer are added before setAdapter, which older platform versions require,
		// and isSelectable false keeps the list from reporting item clicks for them.
		listView.addHeaderView(header, null, false);
		ImageButton btnReported = (ImageButton)header.findViewById(R.id.ButtonReported);
		btnReported.setOnClickListener(this);
		ImageButton btnShare = (ImageButton)header.findViewById(R.id.ButtonShare);
		btnShare.setOnClickListener(this);

		//フッタ
		View footer = inflater.inflate(R.layout.honor_footer, null);
		listView.addFooterView(footer, null, false);
		
		//完全勝利
        ImageView imageComplete = (ImageView)footer.findViewById(R.id.ImageComplete);
        // The listener is set whether or not the counter is complete; onClick ignores the tap
        // unless mIsComplete.
        imageComplete.setOnClickListener(this);
        
        if(mIsComplete) {
        	// Only the completed case swaps the image; otherwise the layout's default stays.
        	imageComplete.setImageResource(R.drawable.complete_btn02);
        }
		
		//戻るボタン
		ImageButton btnBack = (ImageButton)footer.findViewById(R.id.ButtonBack);
		
		//言語
		if(ArtsUtils.isJapan()) {
			// Both branches share LEVEL_LIST; the name array must hold an entry for each level
			// position, since the adapter indexes it with the same position.
			listView.setAdapter(new HonorAdapter(this, Config.HONOR_LIST_JA, Config.LEVEL_LIST));
			btnBack.setBackgroundResource(R.drawable.btn_back_selector);
		} else {
			listView.setAdapter(new HonorAdapter(this, Config.HONOR_LIST_EN, Config.LEVEL_LIST));
			btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
		}
		listView.setOnItemClickListener(this);

		//戻るボタン
		btnBack.setOnClickListener(this);
	}
    
    //
    // リストビュー
    //
    private class HonorAdapter extends BaseAdapter{
		/**
		 * Honor names, parallel to _levelList by position.
		 */
		private String[] _honorList;
		/**
		 * Counter threshold for each level; its length sets the row count.
		 */
		private long []_levelList;
		private LayoutInflater _inflater;

		/**
		 * コンストラクタ
		 * @param context
		 * @param honorList
		 * @param levelList
		 */
		public HonorAdapter(Context context, String[] honorList, long []levelList) {
			_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_honorList = honorList;
			_levelList = levelList;
		}

		@Override
		public int getCount() {
			return _levelList.length;
		}

		@Override
		public Object getItem(int position) {
			return _honorList[position];
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, which is also the level index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; both branches below set the text and the
			// cup image, so a recycled row never keeps the previous row's state.
			if(convertView == null) {
				convertView = _inflater.inflate(R.layout.honor_list_at, null);
			}

			TextView honor = (TextView)convertView.findViewById(R.id.TextHonor);
			ImageView cup = (ImageView)convertView.findViewById(R.id.ImageCup);
			
			long level = _levelList[position];
			
			// A row is unlocked once the counter reaches its threshold: with mCount 120, a row at
			// 100 shows "Lv.<position>  <name>" with cup_mini, while a row at 200 shows "？？？" with
			// cup_mini2.
			if(mCount >= level) {
				//達成済み
		    	honor.setText("Lv." + position + "  " + getItem(position));
		    	cup.setImageResource(R.drawable.cup_mini);
			} else {
				//未達成
		    	honor.setText("？？？");
		    	cup.setImageResource(R.drawable.cup_mini2);
			}
			
			return convertView;
		}
    }
	
	//
    // イベントリスナー
    //
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		Intent intent;
		switch(id) {
		//再報告
		case R.id.ButtonReported:
			playSeOk();
			
			//twitterの検索画面を開く
			intent = new Intent(Intent.ACTION_VIEW);
			// Opens a hashtag search page through whichever app handles the VIEW intent.
			intent.setData(Uri.parse("http://twitter.com/#!/search/%23peso_mawa"));
			startActivity(intent);
			break;
		//シェア
		case R.id.ButtonShare:
			{
				playSeOk();

				//報告
				int level = Config.getLevel(ArtsConfig.getInstance().read(Config.PREF_KEY_COUNTER, 0L));
				// Level and counter are read again from ArtsConfig rather than taken from mLevel;
				// the level-up time sits under a per-level key, and a missing entry reads as 0,
				// the epoch, so the date then shown is the epoch date in the device time zone.
				long levelUpTime = ArtsConfig.getInstance().read(Config.PREF_KEY_LEVELUP_TIME + level, 0L);
				
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(levelUpTime);
				//報告用テキスト
				String honorText;
				String title;
				if(ArtsUtils.isJapan()) {
					honorText = Config.HONOR_LIST_JA[level];
					title = SubItemActivity.TITLE[level];
				} else {
					honorText = Config.HONOR_LIST_EN[level];
					title = SubItemActivity.TITLE_EN[level];
				}
				
				// Calendar.MONTH counts from 0, so March is 2 and is shown as 3; the argument
				// order (level, name, threshold, year, month, day, title) must match the
				// placeholders in honor_share.
				String message = String.format(getString(R.string.honor_share), level, honorText, Config.LEVEL_LIST[level], cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), title);
				
				// No target package is set, so any app accepting plain-text ACTION_SEND can take
				// the message; if none does, startActivity throws and the catch shows the error
				// dialog.
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					share.putExtra(Intent.EXTRA_TEXT, message);
					startActivity(share);
				} catch(Exception e) {
                	//シェアできなかった
                	AlertDialog.Builder builder = new AlertDialog.Builder(this);
                	builder.setTitle(R.string.error_title);
                	builder.setIcon(R.drawable.icon);
                	builder.setMessage(R.string.error_desc);
                	// "Yes" tries to open the store page for the com.twitter.android package; a
                	// failure there is swallowed and nothing opens.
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
                	// A null listener just closes the dialog.
                	builder.setNegativeButton(R.string.no, null);
                	builder.show();
				}
			}
			break;
		//完全勝利
		case R.id.ImageComplete:
			if(mIsComplete) {
				setBGMFlag(false);
				playSeOk();

				intent = new Intent(getApplicationContext(), HonorDetailActivity.class);
				intent.putExtra("complete", true);
				// Passes complete=true with level -1; HonorDetailActivity checks the complete flag
				// first and takes the completion layout, which indexes no level array.
				intent.putExtra("level", -1);
				startActivity(intent);
				// Set right after startActivity so the detail screen slides up from the bottom;
				// HonorDetailActivity.finish uses the reverse pair.
				overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
			}
			break;
		//戻る
		case R.id.ButtonBack:
			setBGMFlag(false);
			playSeCancel();
			
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		//ヘッダ分を差し引く
		position--;
		
		// The decrement above skips the header, turning the list position into a level index: with
		// mLevel 3, list position 4 becomes 3 and opens level 3, while list position 5 becomes 4
		// and is ignored.
		if(position <= mLevel) {
			setBGMFlag(false);
			playSeOk();

			Intent intent = new Intent(getApplicationContext(), HonorDetailActivity.class);
			intent.putExtra("complete", false);
			intent.putExtra("level", position);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
		// Runs for both the press and the release of Back, and the event still goes on to super
		// for the normal back handling.
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setBGMFlag(false);
		}

		return super.dispatchKeyEvent(ev);
    }
}
