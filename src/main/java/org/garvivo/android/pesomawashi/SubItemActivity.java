/*
 * Shows a single sub-item as a picture and a title. The item is chosen by the "level" extra in the
 * launching intent, which defaults to 1. The level indexes three parallel tables: drawable ids,
 * Japanese titles and English titles. Which title table is used depends on ArtsUtils.isJapan().
 * The OK button and the back key both clear the BGM flag before the screen closes.
 */
package org.garvivo.android.pesomawashi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Runs with no title bar. The level is read once during onCreate and not reread on resume.
 */
public class SubItemActivity extends PesoBaseActivity implements View.OnClickListener {


	// データ類
	private	static final int[] IMAGE = { 
			0,
			R.drawable.sub_item_01,
			R.drawable.sub_item_02,
			R.drawable.sub_item_03,
			R.drawable.sub_item_04,
			R.drawable.sub_item_05,
			R.drawable.sub_item_06,
			R.drawable.sub_item_07,
			R.drawable.sub_item_08,
			R.drawable.sub_item_09,
			
			R.drawable.sub_item_10,
			R.drawable.sub_item_11,
			R.drawable.sub_item_12,
			R.drawable.sub_item_13,
			R.drawable.sub_item_14,
			R.drawable.sub_item_15,
			R.drawable.sub_item_16,
			R.drawable.sub_item_17,
			R.drawable.sub_item_18,
			R.drawable.sub_item_19,

			R.drawable.sub_item_20,
			R.drawable.sub_item_21,
			R.drawable.sub_item_22,
			R.drawable.sub_item_23,
			R.drawable.sub_item_24,
			R.drawable.sub_item_25,
			R.drawable.sub_item_26,
			R.drawable.sub_item_27,
			R.drawable.sub_item_28,
			R.drawable.sub_item_29,

			R.drawable.sub_item_30,
			R.drawable.sub_item_31,
			R.drawable.sub_item_32,
			R.drawable.sub_item_33,
			R.drawable.sub_item_34,
			R.drawable.sub_item_35,
			R.drawable.sub_item_36,
			R.drawable.sub_item_37,
			R.drawable.sub_item_38,
			R.drawable.sub_item_39,
			
			R.drawable.sub_item_40,
			R.drawable.sub_item_41,
			R.drawable.sub_item_42,
			R.drawable.sub_item_43,
			R.drawable.sub_item_44,
			R.drawable.sub_item_45,
			R.drawable.sub_item_46,
			R.drawable.sub_item_47,
			R.drawable.sub_item_48,
			R.drawable.sub_item_49,
    };
	/**
	 * Index 0 in this table, in TITLE_EN and in the drawable table is a placeholder entry. All
	 * three tables hold 50 entries, so the usable levels are 1 to 49. A level outside 0 to 49
	 * throws ArrayIndexOutOfBoundsException in setupViews.
	 */
	public static final String[] TITLE = {
		"",
		"クリップ",
		"画びょう",
			"消しゴム",
		"赤青えんぴつ",
		"カスタネット",
		"サイコロ",
		"ペン",
		"クレヨン",
		"バケツ",
		"ルーペ",

		"メモリースティック",
			"扇子",
		"えんぴつ削り",
		"ワイン",
	    "サッカーボール",
		"ぬいぐるみ",
		"お鍋",
		"ポット",
		"ヘッドフォン",
		"かばん",

		"スマホ",
		"犬小屋セット",
		"クラシックギター",
		"自転車",
		"便器",
		"ソファー",
		"カメラ",
		"望遠鏡",
		"エアコン",
		"コンポ",

		"パソコン",
		"テレビ",
		"ピアノ",
	    "指輪",
	    "オープンカー",
		"船",
		"ヘリコプター",
		"家",
		"飛行機",
		"豪邸",

		"ビル",
		"お城",
		"山",
		"ロボット",
		"島",
		"宇宙ステーション",
		"UFO",
			"地球",
		"宇宙",
	};
	/**
	 * Kept in the same order and length as TITLE, so one level picks the matching title in both
	 * languages.
	 */
	public static final String[] TITLE_EN = {
			"",
			"clip",
			"pin",
				"eraser",
			"colored pencil",
			"castanet",
			"dice",
			"pen",
			"crayons",
			"bucket",

			"loupe",
			"memory stick",
				"SENSU",
			"pencil sharpener",
			"wine",
		    "soccer ball",
			"teddy bear",
			"pan",
			"pot",
			"headphones",

			"bag",
			"smartphone",
			"doghouse",
			"classical guitar",
			"bicycle",
			"toilet seat",
			"sofa",
			"camera",
			"scope",
			"air conditioner",

			"stereo component",
			"personal computer",
			"TV",
			"piano",
		    "ring",
		    "car",
			"ship",
			"helicopter",
			"house",
			"airplane",

			"mansion",
			"building",
			"castle",
			"mountain",
			"robot",
			"island",
			"space station",
			"UFO",
				"the earth",
			"space",
		};
	
	// Business Logic関連
	private int mLevel = 1; //  Business Logicの状態

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupViews();
	}

	@Override	
	protected void onResume(){			
		super.onResume();		
	}
	
	@Override	
	protected void onDestroy(){
		super.onDestroy();		
	}
	
	@Override	
	protected void onPause(){	
		super.onPause();
	}
	
	/**
	 * Viewのセットアップを行う
	 */
	private void setupViews() {
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sub_item);
		
		Intent intent = this.getIntent();
		if(intent != null){
			// If the extra is missing, the level stays at 1, the first real entry in the tables.
			mLevel = intent.getIntExtra("level", 1);
		}
		
   		TextView textTitle = (TextView)findViewById(R.id.TextTitle);
   		TextView textMsg = (TextView)findViewById(R.id.TextMsg);
   		ImageView imageMain = (ImageView)findViewById(R.id.ImageMain);
   		// The message view is always hidden here, so the screen shows only the title and the
   		// picture.
   		textMsg.setVisibility(View.GONE);       		

   		imageMain.setImageResource(IMAGE[mLevel]);

		if(ArtsUtils.isJapan()){
			// The chosen item title fills the placeholder in the sub_item_title string resource.
			textTitle.setText(String.format(getString(R.string.sub_item_title), TITLE[mLevel]));
	    }else{
	    	textTitle.setText(String.format(getString(R.string.sub_item_title), TITLE_EN[mLevel]));
	    }

        findViewById(R.id.ButtonOK).setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v.getId() == R.id.ButtonOK){
			// The BGM flag is cleared before playSeCancel and finish, the same order used for the
			// back key.
			setBGMFlag(false);
			playSeCancel();
			finish();
		}
	}
	
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean result = false;
		int keyCode = event.getKeyCode();
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key clears the flag on both its down and up events. Every key event, back
			// included, then goes on to super.dispatchKeyEvent for default handling.
			setBGMFlag(false);
		}
		if(!result){
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}
	
}
