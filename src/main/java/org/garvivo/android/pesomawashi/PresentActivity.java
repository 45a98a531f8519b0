/*
 * Runs one prize draw per screen: setupViews picks a random bucket, shows the matching item or
 * card, and at once credits the prize in the stored ArtsConfig counts. Item prizes only add to
 * PREF_KEY_ITEM counts. Card prizes also record the card through ArtsWorker, store it as the
 * widget card and broadcast PesoWidgetProvider.ACTION_UPDATE so the widget redraws. The win_count
 * extra chains draws: each press of the next button counts one down and either relaunches this
 * activity with what is left or returns home. The back key is blocked, so a screen can only be
 * left through that button.
 */
package org.garvivo.android.pesomawashi;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class PresentActivity extends PesoBaseActivity implements View.OnClickListener{
	private int mWinCount;
	private ArtsConfig mGarvivoConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default of one draw, replaced in setupViews by the win_count extra when it is present.
		mWinCount = 1;
		mGarvivoConfig = ArtsConfig.getInstance();
		setupViews();
		playSe(R.raw.se_getcarditem);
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

	private void setupViews(){
		// requestWindowFeature must come before setContentView, or the platform throws, so this
		// order must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.present);	
		
		Intent intent = getIntent();
		if(intent != null){
			mWinCount = intent.getIntExtra("win_count", 1);
		}
		
		ImageButton btn = (ImageButton)findViewById(R.id.Button01);
		if(ArtsUtils.isJapan()){
			btn.setBackgroundResource(R.drawable.btn_next_selector);
		}else{
			btn.setBackgroundResource(R.drawable.btn_next_en_selector);
		}
		btn.setOnClickListener(this);
		
		// 0～199の乱数で景品を決める
		final int max = 200;
		
		int rank = ArtsUtils.getRandomNumber(max, -1);
		// A prize bucket from 0 to 9. Buckets 0–6 grant items and 7–9 grant a card.
		int prize = 0;
		
		// Assuming the range stated above, the cut-offs give these odds out of 200: buckets 0, 1,
		// 2 and 5 get 2 each, bucket 3 gets 4, buckets 4 and 7 get 1 each, bucket 6 gets 5, bucket
		// 8 gets 8, and bucket 9 gets the other 173. For example, a rank of 150 lands in bucket 9.
		if(rank < 2){
			prize = 0;
		}else if(rank < 4){
			prize = 1;
		}else if(rank < 6){
			prize = 2;
		}else if(rank < 10){
			prize = 3;
		}else if(rank < 11){
			prize = 4;
		}else if(rank < 13){
			prize = 5;
		}else if(rank < 18){
			prize = 6;
		}else if(rank < 19){
			prize = 7;
		}else if(rank < 27){
			prize = 8;
		}else{
			prize = 9;
		}
		
		ImageView imgTitle = (ImageView)findViewById(R.id.ImageTitle);
		ImageView imgNew = (ImageView)findViewById(R.id.ImageNew);
		ImageView imgCard = (ImageView)findViewById(R.id.ImageCard);
		TextView txtMessage = (TextView)findViewById(R.id.TextMessage);
		
		if(prize == 0){
			if(ArtsUtils.isJapan()){
				imgTitle.setImageResource(R.drawable.pesoma_pre03_item);
			}else{
				imgTitle.setImageResource(R.drawable.pesoma_pre03_items_en);
			}
			imgNew.setVisibility(View.GONE);
			imgCard.setImageResource(R.drawable.item_get_01);
			txtMessage.setText(getString(R.string.item_get_01));
			// Buckets 0 to 3 each add 10 to one item count, starting from the Config default when
			// nothing is stored yet. For example, a stored 4 becomes 14.
			int number = mGarvivoConfig.read(Config.PREF_KEY_ITEM01, Config.DEFAULT_NUM_ITEM01);
			number += 10;
			mGarvivoConfig.write(Config.PREF_KEY_ITEM01,  number);
		}else if(prize == 1){
			if(ArtsUtils.isJapan()){
				imgTitle.setImageResource(R.drawable.pesoma_pre03_item);
			}else{
				imgTitle.setImageResource(R.drawable.pesoma_pre03_items_en);
			}
			imgNew.setVisibility(View.GONE);
			imgCard.setImageResource(R.drawable.item_get_02);
			txtMessage.setText(getString(R.string.item_get_02));
			int number = mGarvivoConfig.read(Config.PREF_KEY_ITEM02, Config.DEFAULT_NUM_ITEM02);
			number += 10;
			mGarvivoConfig.write(Config.PREF_KEY_ITEM02,  number);
		}else if(prize == 2){
			if(ArtsUtils.isJapan()){
				imgTitle.setImageResource(R.drawable.pesoma_pre03_item);
			}else{
				imgTitle.setImageResource(R.drawable.pesoma_pre03_items_en);
			}
			imgNew.setVisibility(View.GONE);
			imgCard.setImageResource(R.drawable.item_get_03);
			txtMessage.setText(getString(R.string.item_get_03));
			int number = mGarvivoConfig.read(Config.PREF_KEY_ITEM03, Config.DEFAULT_NUM_ITEM03);
			number += 10;
			mGarvivoConfig.write(Config.PREF_KEY_ITEM03,  number);
		}else if(prize == 3){
			if(ArtsUtils.isJapan()){
				imgTitle.setImageResource(R.drawable.pesoma_pre03_item);
			}else{
				imgTitle.setImageResource(R.drawable.pesoma_pre03_items_en);
			}
			imgNew.setVisibility(View.GONE);
			imgCard.setImageResource(R.drawable.item_get_04);
			txtMessage.setText(getString(R.string.item_get_04));
			int number = mGarvivoConfig.read(Config.PREF_KEY_ITEM04, Config.DEFAULT_NUM_ITEM04);
			number += 10;
			mGarvivoConfig.write(Config.PREF_KEY_ITEM04,  number);
		}else if(prize == 4){
			if(ArtsUtils.isJapan()){
				imgTitle.setImageResource(R.drawable.pesoma_pre03_item);
			}else{
				imgTitle.setImageResource(R.drawable.pesoma_pre03_item_en);
			}
			imgNew.setVisibility(View.GONE);
			imgCard.setImageResource(R.drawable.item_get_05);
			txtMessage.setText(getString(R.string.item_get_05));
			int number = mGarvivoConfig.read(Config.PREF_KEY_ITEM05, Config.DEFAULT_NUM_ITEM05);
			// Bucket 4 adds only 1 to item 5, and bucket 5 below adds 3 to item 7.
			number += 1;
			mGarvivoConfig.write(Config.PREF_KEY_ITEM05,  number);
		}else if(prize == 5){
			if(ArtsUtils.isJapan()){
				imgTitle.setImageResource(R.drawable.pesoma_pre03_item);
			}else{
				imgTitle.setImageResource(R.drawable.pesoma_pre03_items_en);
			}
			imgNew.setVisibility(View.GONE);
			imgCard.setImageResource(R.drawable.item_get_07);
			txtMessage.setText(getString(R.string.item_get_07));
			int number = mGarvivoConfig.read(Config.PREF_KEY_ITEM07, Config.DEFAULT_NUM_ITEM07);
			number += 3;
			mGarvivoConfig.write(Config.PREF_KEY_ITEM07,  number);
		}else if(prize == 6){
			if(ArtsUtils.isJapan()){
				imgTitle.setImageResource(R.drawable.pesoma_pre03_item);
			}else{
				imgTitle.setImageResource(R.drawable.pesoma_pre03_items_en);
			}
			imgNew.setVisibility(View.GONE);
			imgCard.setImageResource(R.drawable.item_get_08);
			txtMessage.setText(getString(R.string.item_get_08));
			{
				// All four counts are read first and then each is written plus 5, so items 1 to 4
				// each grow by 5. For example, 10, 0, 3 and 7 become 15, 5, 8 and 12.
				int number1 = mGarvivoConfig.read(Config.PREF_KEY_ITEM01, Config.DEFAULT_NUM_ITEM01);
				int number2 = mGarvivoConfig.read(Config.PREF_KEY_ITEM02, Config.DEFAULT_NUM_ITEM02);
				int number3 = mGarvivoConfig.read(Config.PREF_KEY_ITEM03, Config.DEFAULT_NUM_ITEM03);
				int number4 = mGarvivoConfig.read(Config.PREF_KEY_ITEM04, Config.DEFAULT_NUM_ITEM04);
				mGarvivoConfig.write(Config.PREF_KEY_ITEM01,  number1 + 5);
				mGarvivoConfig.write(Config.PREF_KEY_ITEM02,  number2 + 5);
				mGarvivoConfig.write(Config.PREF_KEY_ITEM03,  number3 + 5);
				mGarvivoConfig.write(Config.PREF_KEY_ITEM04,  number4 + 5);
			}
			
		}else{
			// Card prizes show no message line; the card image and, for a first copy, the new
			// badge carry the result.
			txtMessage.setVisibility(View.GONE);
			if(ArtsUtils.isJapan()){
				imgTitle.setImageResource(R.drawable.pesoma_pre02);
			}else{
				imgTitle.setImageResource(R.drawable.pesoma_pre02_en);
			}
			// Final because the background listener below captures it.
			final int card_id;
			if(prize == 7){
				int base = 56;
				int len = 4;
				// If getRandomNumber(n, -1) gives 0 to n-1, as the range comment above implies,
				// bucket 7 yields one of ids 56 to 59.
				card_id = base + ArtsUtils.getRandomNumber(len, -1);
			}else if(prize == 8){
				// Calendar.MONTH is zero-based, so January reads row 0 and the season lists need
				// twelve rows. Bucket 8 draws from the current month's out-of-season list and
				// bucket 9 from its in-season list.
				int month = Calendar.getInstance().get(Calendar.MONTH);
				int len = Config.CARD_OUT_SEASON_LIST[month].length;
				card_id = Config.CARD_OUT_SEASON_LIST[month][ArtsUtils.getRandomNumber(len, -1)];
			}else{
				int month = Calendar.getInstance().get(Calendar.MONTH);
				int len = Config.CARD_SEASON_LIST[month].length;
				card_id = Config.CARD_SEASON_LIST[month][ArtsUtils.getRandomNumber(len, -1)];
			}
			// Ownership is checked here, before the background addCard runs, so an empty result
			// means this is the first copy and sets the new badge and new status. A repeat card
			// shows no badge.
			List<ContentValues> cardList = PesoUtils.getCardsByCardId(getApplicationContext(), card_id);
			imgCard.setImageResource(Config.CARD_IMAGE[card_id]);
			if(cardList.size() > 0){
				imgNew.setVisibility(View.GONE);
			}else{
				imgNew.setVisibility(View.VISIBLE);
				CardUtil.setCardNewStatus(card_id, true);
			}
			
			
			// onExecuteInBackground adds the card, stores it as the widget card and refreshes card
			// statuses. onExecute then broadcasts ACTION_UPDATE so the widget's updateView reads
			// the new PREF_KEY_WIDGET and shows this card.
			ArtsWorker.post(new ArtsWorker.ExecuteListener() {
				public boolean onExecuteInBackground() {
					PesoUtils.addCard(getApplicationContext(), card_id, System.currentTimeMillis());
					mGarvivoConfig.write(Config.PREF_KEY_WIDGET, card_id);
					CardUtil.updateCardStatus(getApplicationContext());
					
					return true;
				}
				
				public void onExecute() {
					Intent intent = new Intent(getApplicationContext(), PesoWidgetProvider.class);
					intent.setAction(PesoWidgetProvider.ACTION_UPDATE);
					sendBroadcast(intent);
				}
			});
		}
	}
	
	private void startPresentActivity(){
		// The replacement screen carries the remaining count, and finish keeps the back stack from
		// growing by one screen per draw.
		setBGMFlag(false);
		Intent intent = new Intent(getApplicationContext(), PresentActivity.class);
		intent.putExtra("win_count",mWinCount);
		startActivity(intent);
		finish();
	}
	
	public void onClick(View v) {
		if(v.getId() == R.id.Button01){
			// For example, with win_count 2 the first press leaves 1 and opens another draw; the
			// press on that screen leaves 0 and goes home instead.
			mWinCount--;
			if(mWinCount > 0){
				playSeOk();
				startPresentActivity();
			}else{
				playSeCancel();
				startHomeActivity2();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of the back key are consumed, because only the key code is
		// checked.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			//戻るキーを無効化
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
