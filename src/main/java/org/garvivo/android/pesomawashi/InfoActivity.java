/*
 * Information menu with a back button and three image buttons whose artwork is picked by
 * ArtsUtils.isJapan(). onClick routes each tap: the first two clear the BGM flag and open
 * ManualActivity or HintActivity with a fade, the third opens an external page through
 * ArtsUtils.startActivity2, and back plays the cancel sound and finishes. finish always slides
 * this screen out upward.
 */
package org.garvivo.android.pesomawashi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class InfoActivity extends PesoBaseActivity implements View.OnClickListener {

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
		// Applied after super.finish so the slide pair is used for this closing.
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
	}

    private void setupViews() {
        setContentView(R.layout.info);

		//戻るボタン
		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);

		//その他ボタン
		ImageView imageMenu01 = (ImageView)findViewById(R.id.ImageMenu01);
		ImageView imageMenu02 = (ImageView)findViewById(R.id.ImageMenu02);
		ImageView imageMenu03 = (ImageView)findViewById(R.id.ImageMenu03);

		//言語
		if(ArtsUtils.isJapan()) {
	        // Only drawables differ between locales; the same three views get listeners either
	        // way.
	        btnBack.setBackgroundResource(R.drawable.btn_back_selector);
			//その他ボタン
			imageMenu01.setImageResource(R.drawable.btn_infomenu1_selector);
			imageMenu02.setImageResource(R.drawable.btn_infomenu2_selector);
			imageMenu03.setImageResource(R.drawable.btn_infomenu3_selector);
		} else {
	        btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
			//その他ボタン
			imageMenu01.setImageResource(R.drawable.btn_infomenu1_en_selector);
			imageMenu02.setImageResource(R.drawable.btn_infomenu2_en_selector);
			imageMenu03.setImageResource(R.drawable.btn_infomenu3_en_selector);
		}
		
		//戻るボタン
		btnBack.setOnClickListener(this);

		//その他ボタン
		imageMenu01.setOnClickListener(this);
		imageMenu02.setOnClickListener(this);
		imageMenu03.setOnClickListener(this);
	}

    //
    // イベントリスナー
    //
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		//戻る
		case R.id.ButtonBack:
			setBGMFlag(false);
			playSeCancel();
			
			finish();
			break;
		//説明書
		case R.id.ImageMenu01: {
					setBGMFlag(false);
					playSeOk();
					
					Intent intent = new Intent(getApplicationContext(), ManualActivity.class);
					startActivity(intent);
					// Fade entry for the manual screen, applied straight after startActivity.
					overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
				}
				break;
		//ヒント
		case R.id.ImageMenu02: {
					setBGMFlag(false);
					playSeOk();
					
					Intent intent = new Intent(getApplicationContext(), HintActivity.class);
					startActivity(intent);
					// The same fade pair that HintActivity uses in its own finish, so the hint
					// screen fades in and out.
					overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
				}
				break;
		//他のアプリを見る
		case R.id.ImageMenu03:
			// Unlike the other two menu entries, this one leaves the BGM flag unchanged before
			// opening the external page.
			playSeOk();
			
			ArtsUtils.startActivity2(this, "https://vendor-portal.example/lite/market.php?from=pesomawashi&type=detail&val=org.garvivo.android.pesomawashi");
			break;
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
		// Runs for both the press and the release of Back; the event still goes on to super, which
		// handles the back navigation.
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setBGMFlag(false);
		}

		return super.dispatchKeyEvent(ev);
    }
}
