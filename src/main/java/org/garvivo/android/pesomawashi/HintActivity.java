/*
 * Shows one hint screen whose image and back-button art are chosen by ArtsUtils.isJapan(), with an
 * extra "more hints" image and link text visible only in the Japanese case. Taps on the back
 * button and that image arrive in onClick: back plays the cancel sound and finishes, and the image
 * opens a web page through ArtsUtils.startActivity. The hardware Back key and the on-screen back
 * button both clear the BGM flag before leaving, and finish always closes with a fade.
 */
package org.garvivo.android.pesomawashi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class HintActivity extends PesoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // Ad loading starts only after setupViews has set the content view.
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
		// Must come after super.finish so the fade pair applies to this closing; InfoActivity
		// opens this screen with the same two animations, so entering and leaving both fade.
		overridePendingTransition(R.anim.alpha_open_enter, R.anim.alpha_close_exit);
	}

    /**
     * Japanese gets hint_01 and the plain back selector with the extra image and link shown, other
     * locales get the _en drawables with both hidden; the click listener goes on the extra image
     * either way, but a GONE view receives no clicks.
     */
    private void setupViews() {
        setContentView(R.layout.hint);

        //イメージ
        ImageView hintImage = (ImageView)findViewById(R.id.ImageHint);

		//戻るボタン
		ImageButton btnBack = (ImageButton)findViewById(R.id.ButtonBack);

		//その他のヒント
		ImageView imageMoreHint = (ImageView)findViewById(R.id.ImageMoreHint);
		
		//リンク文字列
		TextView textLink = (TextView)findViewById(R.id.TextLink);
		
		//言語
		if(ArtsUtils.isJapan()) {
	        //イメージ
	        hintImage.setImageResource(R.drawable.hint_01);
	        //戻るボタン
			btnBack.setBackgroundResource(R.drawable.btn_back_selector);
			//その他のヒント
			imageMoreHint.setVisibility(View.VISIBLE);
			//リンク文字列
			textLink.setVisibility(View.VISIBLE);
		} else {
	        //イメージ
	        hintImage.setImageResource(R.drawable.hint_01_en);
	        //戻るボタン
			btnBack.setBackgroundResource(R.drawable.btn_back_en_selector);
			//その他のヒント
			imageMoreHint.setVisibility(View.GONE);
			//リンク文字列
			textLink.setVisibility(View.GONE);
		}
		
		//戻るボタン
		btnBack.setOnClickListener(this);
		//その他のヒント
		imageMoreHint.setOnClickListener(this);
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
		//その他のヒント
		case R.id.ImageMoreHint:
			playSeOk();
			ArtsUtils.startActivity(this, "https://vendor-site.example/lite/docomo/pesomawashi/index.html#explain");
			break;
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
		// dispatchKeyEvent sees both the press and the release of Back; setting the flag false
		// twice gives the same result, and the event still goes on to super for the normal back
		// handling.
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setBGMFlag(false);
		}

		return super.dispatchKeyEvent(ev);
    }
}
