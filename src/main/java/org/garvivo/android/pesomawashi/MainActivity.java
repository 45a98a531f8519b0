/*
 * Runs a timed spinning game in which drag and fling gestures step a character through eight-frame
 * rotation strips, and each completed turn adds to a stored counter while a time gauge drains. A
 * start handler shows a countdown, then enables touch and starts a timer handler that ticks every
 * 100 ms, subtracts the real elapsed time, and at a remaining time drawn in setupViews drops a row
 * of five prize boxes that may be tapped once. The first step of a drag locks one of four axes,
 * and later steps move the frame. A fling hands the stepping to a handler whose speed decays, and
 * after input stops a rewind handler steps back to the resting frame. When time runs out or the
 * player backs out, the count and remaining seconds are saved, the item flags are cleared, the
 * widget is refreshed and a level-up or ending screen opens; onPause drops all four handlers, and
 * every send checks them for null.
 */
package org.garvivo.android.pesomawashi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Acts as its own gesture listener and as the touch listener of the five box views; a box touch is
 * consumed in onTouch, so it never reaches onTouchEvent and never spins the character.
 */
public class MainActivity extends  PesoBaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Frames for the horizontal axis, indexed by mIndex. All four strips hold eight entries,
	 * matching the 0..7 range the move and rewind methods wrap within, and all share the resting
	 * frame at index 0; the axis can only change while the frame is 0, so switching strips shows
	 * no jump.
	 */
	private static final int[] PESO_HORIZONTAL = {
			R.drawable.peso_00,
			R.drawable.peso_11,
			R.drawable.peso_12,
			R.drawable.peso_13,
			R.drawable.peso_14,
			R.drawable.peso_15,
			R.drawable.peso_16,
			R.drawable.peso_17,
	};
	
	/**
	 * Vertical strip; moveVertical steps forward through it on an upward step and backward on a
	 * downward one.
	 */
	private static final int[] PESO_VERTICAL = {
			R.drawable.peso_00,
			R.drawable.peso_07,
			R.drawable.peso_06,
			R.drawable.peso_05,
			R.drawable.peso_04,
			R.drawable.peso_03,
			R.drawable.peso_02,
			R.drawable.peso_01,
	};

	/**
	 * Diagonal strip used when the first step goes right-and-up or left-and-down (see getStatus).
	 */
	private static final int[] PESO_SKEW1 = {
		R.drawable.peso_00,
		R.drawable.peso_37,
		R.drawable.peso_36,
		R.drawable.peso_35,
		R.drawable.peso_34,
		R.drawable.peso_33,
		R.drawable.peso_32,
		R.drawable.peso_31,
};


	/**
	 * Diagonal strip used when the first step goes left-and-up or right-and-down.
	 */
	private static final int[] PESO_SKEW2 = {
		R.drawable.peso_00,
		R.drawable.peso_21,
		R.drawable.peso_22,
		R.drawable.peso_23,
		R.drawable.peso_24,
		R.drawable.peso_25,
		R.drawable.peso_26,
		R.drawable.peso_27,
};

	
	/**
	 * Lines for the tweet bubble, used when ArtsUtils.isJapan() is true, otherwise WORD_EN.
	 * countUp draws an index over the length of whichever list mWords holds, and the lists differ
	 * in length, so entries need not pair up by position.
	 */
	private static final String[] WORD = {
			"うーん",
			"風を感じる",
			"目が回る事は無いよ",
			"ヤッホー",
			"そらそら、どっこいしょ！",
			"重心について考えさせられる",
			"抽選は回した回数分の試行です",
			"気分はサイコー",
			"おーーー",
			"いい感じ",
			"うおおおおー",
			"行くぞー",
			"ごちゃごちゃ言わない",
			"Go! Go! Go!",
			"あやや…",
			"わわわ…",
			"ゴーゴー",
			"イエー",
			"むむっ！",
			"わおっ",
			"クルクル\uff5eっとね♪",
			"ほほーう",
			"いーーーやっっほぅうう！",
			"よそ見をしないで！",
			"今日の回転ノルマは…",
			"どんどん行こうよ♪",
			"うふふふ…",
			"気持ちよく回れればそれで良い",
			"おおっ",
			"気合を入れよう！",
			"最後まで回しきろう",
			"レビューしてね♪",
			"疑問をいだいているヒマは無いぞ！",
			"季節を感じながら回るのさ",
			"世界を中心にボクが回る",
			"どんどん回してね♪",
			"ああ、回転人生",
			"回されたっていいじゃない…",
			"ボクにとって回る事とは…",
			"♪",
			"♪♪",
			"ふんふん♪",
			"わーい",
			"あっ",
			"今、何か見えた！",
			"滑らかさがウリです。",
			"回転から学ぶ事、それは…",
			"遠心力について考えさせられる",
			"ボールの気持ち…",
			"もっと速く回りたい",
			"コマの気持ち…",
			"地球って丸いんだね",
			"空と地面を交互に見たり…",
			"回転で世界を平和に出来ないかな",
			"回転の美学…",
			"回る事の素晴らしさを伝えたい",
			"回転で世界をかえたい",
			"回転数をつぶやいてね♪",
			"回し上手な君が好き",
			"飛べなくたって回れさえすれば",
			"スピィニングッ！",
			"アイアム スピニング バードゥ！",
			"たたかないでね",
			"回る事ならまかせて",
			"ボクから回転をとったら何が残るか",
			"生涯現役",
			"回転を極めたい！",
			"ボクの回転はどうだい",
			"ボクの回転をあの子に見せたい",
			"師匠元気かな…",
			"商店街の福引大会があるよ",
			"ボクはマスコット",
			"客寄せのアルバイトで始めたこの回転…",
			"会長から貰ったこの称号…",
			"今\uff64やる気スイッチ入ってるよ♪",
			"回転は奥が深い…",
			"ぬいぐるみを回せば練習になるよ",
			"くるくるくるくる\uff5e♪",
			"くるくるくるりん♪",
			"くるりんパッ♪",
			"クルクル、ゴーゴー！",
			"イエスっ！",
			"回ってナンボですから！",
			"まわるんデス！",
			"今日もガッツリ回しましょう。",
			"回転は力なり。",
			"ローリングサンダー！",
			"マッハだッ！",
			"チェスト！",
			"もう\uff64ゆるキャラとは呼ばせない！",
			"遊びよりも回転が優先！",
			"気合だ\uff5e！",
			"気合だ！気合だ！気合だ！",
			"わーっはっはっはっ",
			"昼寝をしている暇は無い！",
			"回すしかないでしょ！",
			"気楽に回れればそれで良い♪",
			"回転でご飯が食べられれば言う事無し",
			"全ては回転のため！",
			"ひゃっほー",
			"もっと速く！もっと美しく回りたい！",
			"全は回転から",
			"回転も基礎が大事！",
			"地球だって回っているんだから…",
			"もっとひねりを加えよう",
			"回すと勇気が沸いてこないかい",
			"うん、その調子！",
			"いいよ！その調子♪",
			"回し師としての才能があるね",
			"何かいい予感がする",
			"ボクには回転しかないんだ！",
			"回る事をやめようと思った時もあるよ",
			"回す事から逃げちゃだめだ。",
			"回転は裏切らない",
			"回転では負けないよ！",
			"リスペクトしても良いよ",
			"毎日回らないと調子が出ないからね",
			"いつも回してくれてありがとう！",
			"回し職人なんて言葉…",
			"全ては\uff62回転\uff63から始まる",
			"ほれほれ\uff5e", "もっともっと\uff5e",
			"どんどん行っちゃってください",
			"回し友達…回トモ…", "ふーー",
			"この感じが良いね！",
			"もっとスナップを効かせて！",
			"ほら！指を休めない！", "ファイヤー！！", "最後まであきらめないで！",
			"諦めたらそこで終わりだよ",
			"自分を信じて",
			"「回転と調和」について考えさせられる",
			"「回転と宇宙」について考えさせられる",
			"回転学、回転術、回転道、いろいろあるけど",
			"サイクロン！", "トルネード！", "ジェッター！",
			"上下左右なんて概念は要らないんだ！",
			"考えて回さない！感じるままに回そう！",
			"ボクを回転キャラと呼んでも良いよ",
			"回せば回すほど、ほら…",
			"いつか\uff62バター\uff63になったりして…",
			"ぺそぎん旋風を巻き起こせ",
			"君ならもっと上手に回せるはず…",
			"信念を持って回せば\uff64きっと…", "ブレない！",
			"集中！集中！", "無心で回そう！", "水分補給を忘れないでね",
			"回転にとって何が大切か考えて", "物理学だよ回転は",
			"もっと真剣に", "遊びじゃないから", "軸は見えてる！？？", "うん…才能を感じる",
			"でたらめからは何も生まれない", "回転もデータと分析が大切！",
			"魔法にたよりきった回転もどうだろうね", "回転１番！電話は２番！",
			"頭脳プレーで行こう", "称号やカードを全て集めると…!!?",
			"今の季節のカードは出やすいよ！", "どの季節カードも出る可能性があるんだ！",
			"のんびり行こう♪", "レアカードGETした？", "マジカル・バナナなんてアイテムは無い",
			"ごたくはいいから回そう", "君のスムーズさには惚れ惚れするよ", "回転くんって呼んでもいいよ",
			"中華テーブルくんって呼んでもいいよ", "皿を回してる暇は無い", "コロコロ\u3000コロリ\uff5eン♪", "\uff62コロ太郎\uff63って呼んでも良いよ♪",
			"\uff62おむすび\uff63の気持ち…", "ルーレットの気持ち…", "あの子に見せたい、ボクの回転",
			"回転仲間募集中\uff5e♪", "ヒヤウィーゴーッ！", "洗濯機の気持ち…", "ドリルの心…",
			"HAAA!", "おりゃー！", "アチョー！", "くるくる どすこい！", "目指せ金メダル",
			"人生と回転にマッタは無いよ", "滑らか君と呼んでも良いよ"
	};
	
	private static final String[] WORD_EN = {
			"Oooh.",
			"I feel the wind on my body.",
			"I don't feel dizzy.",
			"Yee-ha!",
			"AHA!",
			"I can't help but think about the center of gravity.",
			"You can draw lots according to your spinning times.",
			"I feel great.",
			"Oho!",
			"I feel good.",
			"YAHHH!",
			"Here I come.",
			"ACK!",
			"Go! Go! Go!",
			"!!",
			"AAGH!",
			"ARGHHH!",
			"AHCHOO!",
			"AHEM!",
			"AHHH",
			"AHH",
			"AAAHHHH!",
			"TSK!",
			"Don't look away.",
			"How many spins am I assigned today?",
			"Let's go ahead.",
			"OOOPS!",
			"All I want to do is spin wonderfully.",
			"URK!",
			"Let's stir ourselves.",
			"Do your best to achieve your goal. ",
			"yackety-yak",
			"We're too busy to wonder about our own sanity.",
			"AUGH",
			"I'm in the center of the world.",
			"Spin me faster and faster.",
			"BLEAH!",
			"NYAH",
			"I wonder what it means for me to spin.",
			"BLECH",
			"BLAH!",
			"BOING",
			"Yet!",
			"OW",
			"I saw something strange.",
			"I'm proud of my smooth motion.",
			"I learn something from spinning.  It's …",
			"I can't help but think about centrifugal force.",
			"I feel as if I were a ball.",
			"I wish I could spin much faster.",
			"I feel as if I were a spinning top.",
			"The Earth is round, isn't it?",
			"I see sky and earth one after the other.",
			"Can my spinning make world peace?",
			"Spinning aesthetics.",
			"Let me tell you how wonderful to spin is.",
			"I wish I could change the world by spinning.",
			"Count my spinning.",
			"I love your spinning skill.",
			"I don't care that I can't fly.  I can spin.",
			"EEEEE",
			"CHUCKLE",
			"SNIGGER",
			"Leave it to me to spin.",
			"Spinning is all I'm good at.",
			"I'll work actively for a lifetime.",
			"I want to master a spinning technique. ",
			"Do you like my spinning?",
			"I want my girlfriend to watch my spinning.",
			"I wonder how my master is doing.",
			"There is a lottery in a shopping mall.",
			"They made me a mascot of the shopping mall.",
			"I started spinning as a paid crowd puller.",
			"The president of the shopping mall gave me this honor.",
			"I've more incentive.",
			"There's really a lot to learn about spinning.",
			"SCREECH",
			"COUGH! COUGH!",
			"COFF! COFF!",
			"EEK!",
			"WHEW",
			"BLUSH",
			"Spinning is my job.",
			"FLIP!",
			"FLIP FLIP",
			"GASP!",
			"GIGGLE",
			"CACKLE",
			"YOW!",
			"GROAN!",
			"Spinning comes first.",
			"GULP!",
			"HA!",
			"HA-HA",
			"I'm too busy to take a nap.",
			"All you have to is spin me.",
			"I'll enjoy to spin.",
			"HEH-HEH",
			"HIC!",
			"HMMM…",
			"Much faster!  Much nicer! ",
			"HMM!",
			"HO-HO-HA-HA!",
			"OWWW",
			"YOCK YOCK",
			"OWOOO",
			"Stay up!",
			"That's it!  Now you've got it!",
			"You are talented to perform the job.",
			"A good feeling!",
			"Spinning is all that I can do.",
			"I've once felt like giving up spinning.",
			"Don't run away from spinning.",
			"HUH?",
			"Nobody can beat me in spinning.",
			"You might respect me.",
			"I spin every day to keep myself in good condition.",
			"Thank you for spinning me every time.",
			"HURRAY!",
			"YIPPEE!!!",
			"HEE HEE HEE",
			"MMM…",
			"Go on!",
			"MMPH",
			"OH-OH!",
			"OOF!",
			"UGH!",
			"UNGH!",
			"Oooh.",
			"Never give up!",
			"OOH!",
			"Trust yourself.",
			"OOPS!",
			"WHOOPS!",
			"PANT PANT",
			"Cyclone!",
			"Tornado!",
			"PHEW",
			"WHEW",
			"WHEE!",
			"POUND! POUND!",
			"PSST!",
			"I wonder I'll turn into butter someday.",
			"Trigger a \"Pesoguin\" boom.",
			"I'm sure you can spin me more nicely.",
			"Faith will make you better at spinning me.",
			"Don't waver in performing!",
			"Let's stay focus!",
			"Stay focus on spinning me.",
			"Don't forget to drink water.",
			"What do you think is the most important to spin me effectively?",
			"We need a basic understanding of physics.",
			"Please be a bit more serious.",
			"This spinning is not for fun but …",
			"Are you thinking about the axis?",
			"You are a genius.",
			"SIGH…",
			"Let's learn from data and analysis for better spinning.",
			"We shouldn't rely on a magic charm.",
			"Spinning comes first, calling comes second.",
			"Let's be smart to do each other's work.",
			"If you collect all honors and cards, …",
			"The current season's cards come often.",
			"The cards of any season possibly come.",
			"Let's take it easy.",
			"Have you got a rare card?",
			"HAAA!",
			"Please concentrate a bit more on spinning me.",
			"How smoothly you spin me!",
			"You may call me \"Mr. Spin\".",
			"You can call me \"a rotating table\".",
			"We've no time to spin  a plate.",
			};

	/**
	 * Number of box views; setupViews wires exactly this many IDs into mImageBoxs, and the drop,
	 * touch-image and winner loops all run up to it.
	 */
	private static final int BOX_COUNT = 5;
	
	/**
	 * Colors are indices into BOX_RES, BOX_RES2, BOX_POINT_RES and BOX_POINT; setupViews stores -1
	 * in mBoxColor when no boxes should appear, and addBox, removeIcon and setWinBoxImage return
	 * early on -1.
	 */
	private static final int BOX_COLOR_RED = 0;
	private static final int BOX_COLOR_GREEN = 1;
	private static final int BOX_COLOR_YELLOW = 2;
	private static final int BOX_COLOR_BLUE = 3;

	/**
	 * Spin axis. It is picked from the first step of a drag only while idle, and it returns to
	 * idle only when moveEnd finds the frame back at 0, so a new drag during a spin or rewind
	 * keeps the old axis.
	 */
	private static final int STATUS_IDLE = 0;
	private static final int STATUS_HORIZONTAL = 1;
	private static final int STATUS_VERTICAL = 2;
	private static final int STATUS_SKEW1 = 3;
	private static final int STATUS_SKEW2 = 4;
	
	/**
	 * Step directions for one ACTION_MOVE; NONE means the finger moved no more than THRESHOLD_DIFF
	 * on that axis since the last recorded position.
	 */
	private static final int UP = 3;
	private static final int DOWN = 4;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private static final int NONE = 0;
	
	/**
	 * Closed box images by color, shown when the boxes drop in and on the box revealed after a
	 * miss.
	 */
	private static final int[] BOX_RES = {
		R.drawable.xbox_01,
		R.drawable.xbox_02,
		R.drawable.xbox_03,
		R.drawable.xbox_04,
	};

	/**
	 * Images that every box switches to once any box is touched.
	 */
	private static final int[] BOX_RES2 = {
		R.drawable.xbox_01_t,
		R.drawable.xbox_02_t,
		R.drawable.xbox_03_t,
		R.drawable.xbox_04_t,
	};
	
	
	/**
	 * Reward images by color; entry i shows the value in BOX_POINT[i], so the two arrays must stay
	 * in the same order.
	 */
	private static final int[] BOX_POINT_RES = {
		R.drawable.x200,
		R.drawable.x120,
		R.drawable.x80,
		R.drawable.x40,
	};
	
	/**
	 * Counts added on a winning pick: red 200, green 120, yellow 80, blue 40.
	 */
	private static final int[] BOX_POINT = {
		200,
		120,
		80,
		40
	};
	
	/**
	 * Raw pixel distance, not scaled by density, that a move must exceed on an axis to count as a
	 * step. mLastX and mLastY move only when it is exceeded, so slow drags add up until they pass
	 * it.
	 */
	private static float THRESHOLD_DIFF = 20;
	
	/**
	 * Amount added to mCount per full turn; the items in setupViews set it.
	 */
	private int mIncrement = 1; // 1 or 2 or 5
	/**
	 * Divisor on real elapsed time in the timer tick; 2 makes the gauge drain at half speed.
	 */
	private int mConsumeTime = 1; // 1 or 2

	/**
	 * Divisor on the rewind and fling delays; 2 halves them, so the character turns twice as fast.
	 */
	private int mSpeed = 1; // 1 or 2

	/**
	 * Color index drawn once in setupViews, or -1 for no boxes this game.
	 */
	private int mBoxColor;
	/**
	 * Remaining time in ms at which the boxes drop in; -1 when they never will or already have.
	 */
	private int mBoxTime;
	
	/**
	 * Screen width divided by background image width, set by setupBackground and used to scale the
	 * character layout.
	 */
	private float mScale;
	private String[] mWords;
	/**
	 * Tweet interval in count units, added to mNextTweetCount each time a tweet appears.
	 */
	private int mNext;
	/**
	 * Current frame, kept within 0..7; 0 is the resting frame.
	 */
	private int mIndex = 0;
	/**
	 * Fling speed in density-independent pixels per second, lowered by 80 on each fling step.
	 */
	private int mVelocity = 0;
	/**
	 * Countdown state, stepped from 3 down to -1 by the start handler.
	 */
	private int mStartCount = 3;
	/**
	 * Level at the start of the session, sent to the level-up screen together with mLevel.
	 */
	private int mStartLevel = 0;
	private int mLevel = 0;
	/**
	 * Running total including the stored count; mInitCount holds the stored count at start, so
	 * mCount - mInitCount is this session's gain.
	 */
	private long mCount = 0;
	private long mInitCount = 0;
	/**
	 * Count at which the next level begins, or Long.MAX_VALUE at the top level.
	 */
	private long mNextCount = 0;
	private long mNextTweetCount = 0;
	/**
	 * Wall-clock time of the previous timer tick.
	 */
	private long mLastTickTime = 0;
	private float mDensity;
	/**
	 * Gauge color thresholds in ms, derived from mMaxTime.
	 */
	private int mOrangeTime;
	private int mYellowTime;
	/**
	 * Full gauge time and remaining time, both in ms.
	 */
	private int mMaxTime;
	private int mLeftTime;
	
	/**
	 * Position where the last counted step was recorded.
	 */
	private float mLastX = 0;
	private float mLastY = 0;

	private int mStatus = STATUS_IDLE;
	/**
	 * Direction of the last step; moveFling repeats it and moveEnd reverses it.
	 */
	private int mLastHorizontal = NONE;
	private int mLastVertical = NONE;
	
	/**
	 * Set when the game starts and cleared when time runs out; while false, onTouchEvent passes
	 * events straight to the base class.
	 */
	private boolean mCanTouch = false;
	/**
	 * Set at the first countdown tick; together with mIsGameStarted it makes onResume leave the
	 * screen.
	 */
	private boolean mIsCountDownStarted = false;
	private boolean mIsGameStarted = false;
	/**
	 * Set once mCount reaches mNextCount; it picks between the level-up and ending screens.
	 */
	private boolean mIsLevelup = false;
	
	private GestureDetector mGestureDetector;
	
	private ImageView mImagePeso;
	private ImageView mImageStart;
	private ImageView mImageMeter;
	private ImageView[] mImageBoxs = new ImageView[BOX_COUNT];
	private TextView mTextTweet;

	private NumberLayout mLayoutNumber;
	private LinearLayout mLayoutCover;		
	
	/**
	 * Each handler uses message 0, and the timer also uses 1 to end the game; onPause nulls them
	 * all.
	 */
	private Handler mMoveEndHandler = null;
	private Handler mFlingHandler = null;
	private Handler mTimerHandler = null;
	private Handler mStartHandler = null;
	/**
	 * Allows a single box pick per game.
	 */
	private boolean mBoxChosen = false;

	private ArtsConfig mGarvivoConfig = null;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面サイズから拡大率を設定
		DisplayMetrics metrics = new DisplayMetrics();
		// Density scales the layout sizes, the gauge width, the fling speed and the box drop
		// distance.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.density;

		// 設定値を読み込む
		mGarvivoConfig = ArtsConfig.getInstance();

        // ハンドラ作成
        createMoveEndHandler();
        createFlingHandler();
        createTimerHandler();
        createStartHandler();
        
        // 画面構成
		setupViews();

		mImageStart.setVisibility(View.VISIBLE);
		
        // The first countdown tick runs after 100 ms; each later tick follows after 1 s.
        if(mStartHandler != null) mStartHandler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// カウントダウン開始後に戻ってきた場合はホームへ戻す
		if(mIsGameStarted || mIsCountDownStarted) {
			// Once the countdown has begun, returning here leaves through startHomeActivity2
			// instead of resuming: onPause has already dropped all handlers, and only onCreate
			// creates them.
			startHomeActivity2();			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Removing the queued messages and nulling the handlers stops the countdown, timer, fling
        // and rewind; every later send checks for null first.
        removeTimerHandler();
        removeMoveEndHandler();
        removeFlingHandler();
        removeStartHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void doResume() {
	}
	
	@Override
	public void finish() {
		super.finish();

        // Applied right after super.finish() so it replaces the default exit animation.
        overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
	}
	
	private void setupBackground() {
        // Index into Config.BACK_LIST, 0 when nothing is stored.
        int defaultIndex = mGarvivoConfig.read(Config.PREF_KEY_BACK_INDEX, 0);

        int width = 480;
        
        Display disp = getWindowManager().getDefaultDisplay();
        if(disp != null) {
        	width = disp.getWidth();
        }

        Bitmap tempBit = BitmapFactory.decodeResource(getResources(), Config.BACK_LIST[defaultIndex]);

        int height = tempBit.getHeight();
        int widthOfImage = tempBit.getWidth();

		ImageView back = (ImageView)findViewById(R.id.ImageBack);
		// Keeps the image's aspect ratio at full screen width: for a 1080 px screen and a 720 by
		// 1280 image, the view is 1080 by 1920.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height * width / widthOfImage);
		back.setLayoutParams(param);
		back.setImageBitmap(tempBit);

		// For that example the scale is 1.5, and setupViews multiplies its character sizes and
		// offsets by it.
		mScale = ((float)width / widthOfImage);		
	}
	
	private long getNextLevelCount(int level_index) {
        // At or past the last entry of Config.LEVEL_LIST there is no next level, so Long.MAX_VALUE
        // keeps the level-up test in countUp from ever passing.
        if(level_index >= Config.LEVEL_LIST.length - 1) {
        	return Long.MAX_VALUE;
        }
        
        // Otherwise the next level starts at the following entry; for level 2 that is
        // Config.LEVEL_LIST[3].
        return Config.LEVEL_LIST[level_index + 1];
    }
    
    private void setupViews() {
        // ジェスチャーディテクタのセットアップ
        mGestureDetector = new GestureDetector(getApplicationContext(), this);
        
        // The layout must be set before the findViewById calls below, and setupBackground must run
        // before the sizes below because it sets mScale.
        setContentView(R.layout.main);

        // 背景画像のセットアップ
        setupBackground();

        mLayoutCover = (LinearLayout)findViewById(R.id.LayoutCover);

        // カウンタの初期値を読み込み
		mInitCount = mGarvivoConfig.read(Config.PREF_KEY_COUNTER, 0L);
        
		// 数値表示のセットアップ
        mLayoutNumber = (NumberLayout)findViewById(R.id.LayoutNumber);
		mLayoutNumber.set(0L);
		
		// レベルと次のゴールの設定
		mCount = mInitCount;
		// The starting level comes from the stored total, so the session continues from earlier
		// play.
		mStartLevel = Config.getLevel(mCount);
		mLevel = mStartLevel;
		mNextCount = getNextLevelCount(mLevel);
		
        // ぺそもの画像
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        		(int)(240 * mDensity / 1.5 * mScale),
                (int)(240 * mDensity / 1.5 * mScale));

        // Sizes and offsets are given for density 1.5 and scaled to the device and background: at
        // density 3 and scale 1.5 the character is 720 px square and this offset is 990 px.
        int topOffset = (int)(330 * mDensity / 1.5 * mScale);
        
        FrameLayout frm = (FrameLayout)findViewById(R.id.LayoutGif);
        frm.setPadding(0, topOffset, 0 , 0);
        
        mImagePeso = (ImageView)findViewById(R.id.ImagePeso);
        mImagePeso.setLayoutParams(params);
        
        setPeso(R.drawable.peso_00);
                
        topOffset = (int)(270 * mDensity / 1.5 * mScale);
        frm = (FrameLayout)findViewById(R.id.LayoutTweet);
        frm.setPadding(0, topOffset, 0 , 0);

        mTextTweet = (TextView)findViewById(R.id.TextTweet);

        // 戻るボタン
        ImageButton btn = (ImageButton)findViewById(R.id.ButtonBack);
        // Matches the back key in dispatchKeyEvent: before the game starts it just finishes, and
        // afterwards it opens the level-up or ending screen.
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playSeCancel();
				
				if(mIsGameStarted) {
					if(mIsLevelup) {
						// レベルアップ
						showLevelUpActivity();
					}
					else {
						// ゲームオーバー
						showEndingActivity(false);
					}
				}
				else {
					finish();
				}
			}
		});

        // 戻るボタンの画像を設定
        if(ArtsUtils.isJapan()){
        	btn.setBackgroundResource(R.drawable.btn_back_selector);        	
        }
        else {
        	btn.setBackgroundResource(R.drawable.btn_back_en_selector);        	
        }
        
        // ゲージの数値を設定
        int maxTime = mGarvivoConfig.read(Config.PREF_KEY_MAXTIME, Config.DEFAULT_MAX_TIME);
        // Both values are stored in seconds and kept here in ms; the left time is the one saved
        // when a previous session ended.
        mLeftTime = mGarvivoConfig.read(Config.PREF_KEY_LEFTTIME, Config.DEFAULT_MAX_TIME) * 1000;
        mMaxTime = maxTime * 1000;
        
        // Needs mMaxTime set first, because getGauge divides by it.
        updateGauge();

        // ボックスの色を抽選
		int rand = ArtsUtils.getRandomNumber(100, -1);
		
		// Draws the box color: below 6 gives red, 6 to 12 green, 13 to 21 yellow, 22 to 31 blue,
		// and any other value -1, meaning no boxes; a draw of 15 gives yellow.
		if(rand < 6) {
			mBoxColor = BOX_COLOR_RED;
		}
		else if(rand < 13) {
			mBoxColor = BOX_COLOR_GREEN;
		}
		else if(rand < 22) {
			mBoxColor = BOX_COLOR_YELLOW;
		}
		else if(rand < 32) {
			mBoxColor = BOX_COLOR_BLUE;
		}
		else
		{
			mBoxColor = -1;
		}
		
		// Picks the remaining time at which boxes drop in: a draw of 19 gives 20000, so they
		// appear once less than 20 s is left. A time above the current left time would fire on the
		// first tick, so it becomes -1 instead.
		mBoxTime = (1 + ArtsUtils.getRandomNumber(maxTime, -1)) * 1000;

		if(mBoxTime > mLeftTime) {
			mBoxTime = -1;
		}
		
		// With a 60 s gauge, orange starts below 9000 ms and yellow below 22800 ms.
		mOrangeTime = (int)(mMaxTime * 0.15); // 15%
		mYellowTime = (int)(mMaxTime * 0.38); // 38%
		
		mImageStart = (ImageView)findViewById(R.id.ImageStart);
        
        // アイテムチェック
		int using_item = mGarvivoConfig.read(Config.PREF_KEY_USING_ITEM, 0);
        // 2倍アイテム
		if((using_item & Config.ITEM_USEING_ITEM1) != 0) {
			mIncrement = 2;
			ImageView img01 = (ImageView)findViewById(R.id.ImageItem01);
			img01.setVisibility(View.VISIBLE);
		}
		
        // 持ち時間アイテム
		if((using_item & Config.ITEM_USEING_ITEM2) != 0) {
			mConsumeTime = 2;
			ImageView img02 = (ImageView)findViewById(R.id.ImageItem02);
			img02.setVisibility(View.VISIBLE);
		}
		
        // スピードアイテム
		if((using_item & Config.ITEM_USEING_ITEM3) != 0) {
			mSpeed = 2;
			ImageView img03 = (ImageView)findViewById(R.id.ImageItem03);
			img03.setVisibility(View.VISIBLE);
		}
		
		// スペシャルアイテム
		if((using_item & Config.ITEM_USEING_ITEM7) != 0) {
			// Checked after the double item, so when both bits are set the increment ends up as 5.
			mIncrement = 5;
			ImageView img04 = (ImageView)findViewById(R.id.ImageItem07);
			img04.setVisibility(View.VISIBLE);
		}

        // つぶやき関係
		if(ArtsUtils.isJapan()){
			mWords = WORD;
		}
		else {
			mWords = WORD_EN;
		}

		// The first tweet comes after 8 turns and then every 12, whatever the increment: with
		// mIncrement 2, 16 count units are 8 turns.
		if(mIncrement == 1) {
			mNextTweetCount = mCount + 8;
			mNext = 12;
		}
		else if(mIncrement == 2) {
			mNextTweetCount = mCount + 16;
			mNext = 24;
		}
		else { // 5
			mNextTweetCount = mCount + 40;
			mNext = 60;
		}
		
		// ボックスのセットアップ
        mImageBoxs[0] = (ImageView)findViewById(R.id.ImageButton01);
        mImageBoxs[1] = (ImageView)findViewById(R.id.ImageButton02);
        mImageBoxs[2] = (ImageView)findViewById(R.id.ImageButton03);
        mImageBoxs[3] = (ImageView)findViewById(R.id.ImageButton04);
        mImageBoxs[4] = (ImageView)findViewById(R.id.ImageButton05);

        // The tag is the box position, read back in onTouch and passed to setWinBoxImage after a
        // miss.
        for(int i = 0; i < BOX_COUNT; i++) {
        	mImageBoxs[i].setOnTouchListener(this);
        	mImageBoxs[i].setTag(i);
        }
	}
    
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false keeps the detector from consuming ACTION_DOWN, so onTouchEvent still
		// records the start position and stops any fling or rewind.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The larger axis speed in pixels per second, divided by density so the 500 cutoff means
		// the same on any screen.
		float velocityMax = Math.max(Math.abs(velocityX), Math.abs(velocityY));

		velocityMax = velocityMax / mDensity;
		
		// A slow release is not a fling; returning false lets ACTION_UP reach onTouchEvent, which
		// schedules the rewind.
		if(velocityMax <= 500) {
			return false;
		}
		
        // A fling replaces the rewind; moveFling schedules one itself when the speed runs out.
        if(mMoveEndHandler != null) {
        	mMoveEndHandler.removeMessages(0);
        }
        
		mVelocity = (int) velocityMax;
		
        if(mFlingHandler != null) {
        	mFlingHandler.removeMessages(0);
        	// Restarts the fling chain from the new speed after 1 ms, dropping any chain already
        	// running.
        	mFlingHandler.sendEmptyMessageDelayed(0, 1L);
        }
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {

			// Only the first press on any box counts.
			if(mBoxChosen) {
				return true;
			}
			
			mBoxChosen = true;

			// 画像で落ちる
			removeIcon(mBoxColor);
			
			// 乱数を取る
			long rand = System.currentTimeMillis();
			
			// ポイント？コマ？
			ImageView img = (ImageView)v;
			
			// The last digit of the wall-clock time decides: 0 or 1 wins, so about two presses in
			// ten score.
			if((rand % 10) == 0 || (rand % 10) == 1) {
				// ポイントゲット
				playSe(R.raw.quiz_good);
				img.setImageResource(BOX_POINT_RES[mBoxColor]);
				// Moving the tweet target by the same amount keeps the next tweet the same number
				// of turns away instead of showing it at once.
				mNextTweetCount += BOX_POINT[mBoxColor];
				// Points go straight into mCount; the number display and the level-up test only
				// see them at the next countUp.
				mCount += BOX_POINT[mBoxColor];
			}
			else {
				// コマ落ち
				playSe(R.raw.quiz_bad);
				img.setImageResource(R.drawable.x0);
				// On a miss another box shows the closed image in the winning color, with the
				// touched index passed along as the second argument of the position draw.
				setWinBoxImage((Integer)v.getTag(), mBoxColor);
			}
			
			return true;
		}

        // Other actions on a box are consumed too, so box touches never reach the activity's spin
        // handling.
        return true;
	}

	private void setPeso(int resId) {
		mImagePeso.setImageResource(resId);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before the countdown ends and after time runs out, drags do nothing.
		if(!mCanTouch) {
			return super.onTouchEvent(event);
		}
		
		// A fling consumes the event, which skips the ACTION_UP branch below, so no rewind is
		// scheduled there.
		if(mGestureDetector.onTouchEvent(event)) {
			return true;
		}

		int dir_horizontal = NONE;
		int dir_vertical = NONE;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records where counting starts for this drag.
			mLastX = event.getX();
			mLastY = event.getY();
			
			// Touching down stops a running fling and a pending rewind.
			if(mFlingHandler != null) {
				mFlingHandler.removeMessages(0);
			}
			if(mMoveEndHandler != null) {
				mMoveEndHandler.removeMessages(0);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();

			// Distances are measured from the last recorded point, not from the previous event.
			float dx = Math.abs(x - mLastX);
			float dy = Math.abs(y - mLastY);
			
			if(dx > THRESHOLD_DIFF) {
				if((x - mLastX) > 0) {
					dir_horizontal = RIGHT;
				}
				else {
					dir_horizontal = LEFT;
				}
				
				// Moves the reference only after a counted step, so the next step needs more than
				// another 20 px.
				mLastX = x;
			}
			
			if(dy > THRESHOLD_DIFF) {
				if((y - mLastY) > 0) {
					dir_vertical = DOWN;
				}
				else {
					dir_vertical = UP;
				}

				mLastY = y;

			}
			
			// The first counted step picks the axis and does not move the frame; later steps move
			// it.
			if(mStatus == STATUS_IDLE) {
				mStatus = getStatus(dir_horizontal, dir_vertical);
			}
			else {
				move(dir_horizontal, dir_vertical, dx, dy);
			}

			break;

		case MotionEvent.ACTION_UP:
			// Starts the rewind 20 ms after release; a new press before then cancels it.
			if(mMoveEndHandler != null) {
				mMoveEndHandler.sendEmptyMessageDelayed(0, 20L);
			}
			break;
		default:
			break;
		
		}
		
		return super.onTouchEvent(event);
	}

	/**
	 * Maps the first step to an axis: vertical only gives STATUS_VERTICAL, horizontal only gives
	 * STATUS_HORIZONTAL, right-up and left-down give STATUS_SKEW1, and left-up and right-down give
	 * STATUS_SKEW2. With no direction it stays STATUS_IDLE, so the axis waits for a larger move.
	 */
	private int getStatus(int dir_horizontal, int dir_vertical) {
	    int status = STATUS_IDLE;
	    
	    if(dir_horizontal == NONE) { // 垂直
	    	if(dir_vertical != NONE) {
	    		status = STATUS_VERTICAL;
	    	}
	    }
	    else if(dir_horizontal == LEFT) { // 左斜め
	    	if(dir_vertical == NONE) {
	    		status = STATUS_HORIZONTAL;
	    	}
	    	else if(dir_vertical == UP) { /// 左上
	    		status = STATUS_SKEW2;
	    	}
	    	else if(dir_vertical == DOWN) { // 左下
	    		status = STATUS_SKEW1;
	    	}
	    }
	    else if(dir_horizontal == RIGHT) { // 右斜め
	    	if(dir_vertical == NONE) {
	    		status = STATUS_HORIZONTAL;
	    	}
	    	else if(dir_vertical == UP) { /// 右上
	    		status = STATUS_SKEW1;
	    	}
	    	else if(dir_vertical == DOWN) { // 右下
	    		status = STATUS_SKEW2;
	    	}
	    }

	    return status;
	}
	
    /**
     * Records the step direction for the locked axis and moves one frame; on the straight axes,
     * steps across the axis are ignored. On a diagonal the larger of dx and dy decides which
     * direction is kept, and since a direction is NONE only within the threshold and the guard
     * ensures one passes it, the larger distance always has a direction.
     */
    private void move(int dir_horizontal, int dir_vertical, float dx, float dy) {
		switch(mStatus) {
		case STATUS_HORIZONTAL: // ヨコ
		    if(dir_horizontal == NONE) {
		    	return;
		    }
		    mLastHorizontal = dir_horizontal;
 		    mLastVertical = NONE;
		    moveHorizontal();
		    break;
		case STATUS_VERTICAL: // タテ
			if(dir_vertical == NONE) {
				return;
			}
			mLastHorizontal = NONE;
			mLastVertical = dir_vertical;
			moveVertical();
			break;
		case STATUS_SKEW1: // ナナメ1
			if((dir_horizontal == NONE) && (dir_vertical == NONE)){
				return;
			}
			
			if(dx > dy) {
				mLastHorizontal = dir_horizontal;
				mLastVertical = NONE;
			}
			else {
				mLastHorizontal = NONE;
				mLastVertical = dir_vertical;
			}
			
			moveSkew1();
			break;
		case STATUS_SKEW2:
			if((dir_horizontal == NONE) && (dir_vertical == NONE)){
				return;
			}
			
			if(dx > dy) {
				mLastHorizontal = dir_horizontal;
				mLastVertical = NONE;
			}
			else {
				mLastHorizontal = NONE;
				mLastVertical = dir_vertical;
			}
			moveSkew2();
			break;
		}
	}
	
    /**
     * Rewinds one frame toward rest, opposite to the last step, and reschedules itself until the
     * frame is 0: after three right steps on the horizontal axis it shows 2, 1 and 0, then sets
     * STATUS_IDLE. Wrapping past 7 goes to 0 without calling countUp, so a rewind never adds to
     * the count.
     */
    private void moveEnd() {
	    switch(mStatus) {
		case STATUS_HORIZONTAL: // ヨコ
		    // At rest: clear any other queued rewind and free the axis.
		    if(mIndex == 0) {
		        if(mMoveEndHandler != null) {
		            mMoveEndHandler.removeMessages(0);
		        }
		        mStatus = STATUS_IDLE;
		        return;
		    }
			
		    if(mLastHorizontal == RIGHT) {
		        mIndex--;
		    }
		    else {
		        mIndex++;
		        if(mIndex > 7) {
		        	mIndex = 0;
		        }
		    }
		    
		    setPeso(PESO_HORIZONTAL[mIndex]);
			break;

		case STATUS_VERTICAL: // タテ
		    if(mIndex == 0) {
		        if(mMoveEndHandler != null) {
		            mMoveEndHandler.removeMessages(0);
		        }
		        mStatus = STATUS_IDLE;
		        return;
		    }

		    if(mLastVertical == UP) {
				mIndex--;
			}
	        else {
	            mIndex++;
	            if(mIndex > 7) {
	            	mIndex = 0;
	            }
	        }
		    
			setPeso(PESO_VERTICAL[mIndex]);
			break;

		case STATUS_SKEW1: // ナナメ1
		    if(mIndex == 0) {
		        if(mMoveEndHandler != null) {
		            mMoveEndHandler.removeMessages(0);
		        }
		        mStatus = STATUS_IDLE;
		        return;
		    }
		    
		    if(mLastHorizontal == NONE) {
		    	if(mLastVertical == UP) {
		    		mIndex--;
		    	}
		    	else {
		            mIndex++;
		            if(mIndex > 7) {
		            	mIndex = 0;
		            }
		    	}
		    }
		    else if(mLastHorizontal == RIGHT) { //上
		    	mIndex--;
		    }
		    else { // 下
		    	mIndex++;
	            if(mIndex > 7) {
	            	mIndex = 0;
	            }
		    }

			setPeso(PESO_SKEW1[mIndex]);
			break;

		case STATUS_SKEW2:
		    if(mIndex == 0) {
		        if(mMoveEndHandler != null) {
		            mMoveEndHandler.removeMessages(0);
		        }
		        mStatus = STATUS_IDLE;
		        return;
		    }

		    if(mLastHorizontal == NONE) {
		    	if(mLastVertical == DOWN) {
		    		mIndex--;
		    	}
		    	else {
		            mIndex++;
		            if(mIndex > 7) {
		            	mIndex = 0;
		            }
		    	}
		    }
	        else if(mLastHorizontal == RIGHT) { //下
	            mIndex--;
	        }
	        else {
	            mIndex++;
	            if(mIndex > 7) {
	            	mIndex = 0;
	            }
	        }

			setPeso(PESO_SKEW2[mIndex]);
			break;
	        
		default:
	    	// With no axis there is nothing to rewind, and nothing further is scheduled.
	    	mStatus = STATUS_IDLE;
		    return;
	    }
	    
        // One frame every 50 ms, or 25 ms with the speed item.
        if(mMoveEndHandler != null) {
            mMoveEndHandler.sendEmptyMessageDelayed(0, 50 / mSpeed);
        }
	}
    
	/**
	 * Adds one turn's worth to the count, refreshes the session number, and checks the tweet and
	 * level thresholds. Each check runs once per call, so a jump past several thresholds after box
	 * points advances one tweet interval and one level at a time, and the rest follow on later
	 * turns.
	 */
	private void countUp() {
        mCount += mIncrement;

        mLayoutNumber.set(mCount - mInitCount);

        if(mCount >= mNextTweetCount) {
			mNextTweetCount += mNext;
			// Picks a random line from the list chosen for the locale.
			int rand = ArtsUtils.getRandomNumber(mWords.length, -1);
			mTextTweet.setText(mWords[rand]);
			mTextTweet.setVisibility(View.VISIBLE);
        }
        
        // レベルアップの判定
        if(mCount >= mNextCount) {
        	// Stays set for the rest of the game, so the level-up screen is shown at the end even
        	// if more turns follow.
        	mIsLevelup = true;
        	mLevel++;
        	mNextCount = getNextLevelCount(mLevel);
        }
	}

	/**
	 * Right steps move forward and left steps backward; only the wrap between 7 and 0 calls
	 * countUp, so eight steps in one direction make one turn. Seven right steps from 0 reach 7,
	 * and the eighth wraps to 0 and counts.
	 */
	private void moveHorizontal() {
		if(mLastHorizontal == RIGHT) {
		    mIndex++;
		    if(mIndex > 7) {
		    	mIndex = 0;
	            countUp();
		    }
		}
		else {
		    mIndex--;
		    if(mIndex < 0) {
		    	mIndex = 7;
	            countUp();
		    }
		}
		
		setPeso(PESO_HORIZONTAL[mIndex]);
	}
	
	/**
	 * Same as moveHorizontal, with up moving forward.
	 */
	private void moveVertical() {
		if(mLastVertical == UP) {
			mIndex++;
	        if(mIndex > 7) {
	        	mIndex = 0;
	            countUp();
	        }
		}
        else {
            mIndex--;
            if(mIndex < 0) {
            	mIndex = 7;
	            countUp();
            }
        }
		
		setPeso(PESO_VERTICAL[mIndex]);
	}

	/**
	 * After a vertical step, up moves forward; after a horizontal step, right moves forward,
	 * matching the right-up direction of this axis.
	 */
	private void moveSkew1() {
	    if(mLastHorizontal == NONE) {
	    	if(mLastVertical == UP) {
	    		mIndex++;
	    		if(mIndex > 7) {
	    			mIndex = 0;
		            countUp();
	    		}
	    	}
	    	else {
	            mIndex--;
	            if(mIndex < 0) {
	            	mIndex = 7;
		            countUp();
	            }
	    	}
	    }
	    else if(mLastHorizontal == RIGHT) { //上
	    	mIndex++;
	    	if(mIndex > 7) {
	    		mIndex = 0;
	            countUp();
	    	}
	    }
	    else { // 下
	    	mIndex--;
	        if(mIndex < 0) {
	        	mIndex = 7;
	            countUp();
	        }
	    }

		
		setPeso(PESO_SKEW1[mIndex]);
	}

	/**
	 * After a vertical step, down moves forward; after a horizontal step, right moves forward,
	 * matching the right-down direction of this axis.
	 */
	private void moveSkew2() {
	    if(mLastHorizontal == NONE) {
	    	if(mLastVertical == DOWN) {
	    		mIndex++;
	            if(mIndex > 7) {
	            	mIndex = 0;
	            	countUp();
	            }
	    	}
	    	else {
	            mIndex--;
	            if(mIndex < 0) {
	            	mIndex = 7;
	            	countUp();
	            }
	    	}
	    }
        else if(mLastHorizontal == RIGHT) { //下
            mIndex++;
            if(mIndex > 7) {
            	mIndex = 0;
            	countUp();
            }
        }
        else {
            mIndex--;
            if(mIndex < 0) {
            	mIndex = 7;
            	countUp();
            }
        }
		
		setPeso(PESO_SKEW2[mIndex]);
	}

	/**
	 * Opens the level-up screen with the start and end levels and the session gain, then saves the
	 * total and remaining time, updates the widget and clears the item flags. This activity is not
	 * finished here; coming back to it goes home through onResume.
	 */
	private void showLevelUpActivity() {
		setBGMFlag(false);
		
		Intent it = new Intent(getApplicationContext(), LevelUpActivity.class);
		it.putExtra("start_level", mStartLevel);
		it.putExtra("end_level", mLevel);
		it.putExtra("count", mCount - mInitCount);
		startActivity(it);

		// 現在のカウントを保存
		mGarvivoConfig.write(Config.PREF_KEY_COUNTER, mCount);

		// 現在の残り時間(秒)を保存
		int lefttime = (int)Math.ceil(mLeftTime / 1000.0);
		// Remaining time is stored in whole seconds rounded up: 12345 ms saves 13, and a slightly
		// negative value such as -40 ms saves 0.
		mGarvivoConfig.write(Config.PREF_KEY_LEFTTIME, lefttime);
		
		// ウィジェットのアップデート
		Intent intentWidget = new Intent(getApplicationContext(), PesoWidgetProvider.class); 
		intentWidget.setAction(PesoWidgetProvider.ACTION_UPDATE); 
		sendBroadcast(intentWidget);
		
		// アイテムの消去
		mGarvivoConfig.write(Config.PREF_KEY_USING_ITEM, 0);
	}
	
	/**
	 * Same saving steps as showLevelUpActivity; isTimeUp is true from the timer and false when the
	 * player backs out.
	 */
	private void showEndingActivity(boolean isTimeUp) {
		setBGMFlag(false);
		
		Intent it = new Intent(getApplicationContext(), EndingActivity.class);
		it.putExtra("timeup", isTimeUp);
		it.putExtra("count", mCount - mInitCount);
		startActivity(it);

		// 現在のカウントを保存
		mGarvivoConfig.write(Config.PREF_KEY_COUNTER, mCount);

		// 現在の残り時間(秒)を保存
		int lefttime = (int)Math.ceil(mLeftTime / 1000.0);
		mGarvivoConfig.write(Config.PREF_KEY_LEFTTIME, lefttime);

		// 最後にウィジェットを更新
		Intent intentWidget = new Intent(getApplicationContext(), PesoWidgetProvider.class); 
		intentWidget.setAction(PesoWidgetProvider.ACTION_UPDATE); 
		sendBroadcast(intentWidget);

		// アイテムの消去
		mGarvivoConfig.write(Config.PREF_KEY_USING_ITEM, 0);
	}

	/**
	 * One fling step: lowers the speed by 80, moves a frame on the locked axis in the last step's
	 * direction, and waits longer as the speed falls. From 600 the steps run at 520, 440, 360,
	 * 280, 200, 120, 40 and -40 with waits of 55, 60, 70, 80, 90, 90, 160 and 250 ms, and the call
	 * after -40 hands over to the rewind.
	 */
	private void moveFling() {
		// Speed used up: schedule the rewind after 100 ms, or 50 ms with the speed item.
		if(mVelocity < 1) {
	        if(mMoveEndHandler != null) {
            	mMoveEndHandler.removeMessages(0);
            	mMoveEndHandler.sendEmptyMessageDelayed(0, 100 / mSpeed);
	        }
			return;
		}
		
		mVelocity -= 80;

		switch(mStatus) {
		case STATUS_HORIZONTAL: // ヨコ
			moveHorizontal();
		    break;
		case STATUS_VERTICAL: // タテ
			moveVertical();
			break;

		case STATUS_SKEW1: // ナナメ1
			moveSkew1();
			break;
			
		case STATUS_SKEW2:
			moveSkew2();
			break;
		}
		
        if(mFlingHandler != null) {
            mFlingHandler.sendEmptyMessageDelayed(0, getDelayTime(mVelocity) / mSpeed);
        }
	}

	private void createMoveEndHandler() {
        // Created on the thread running onCreate, so moveEnd runs on the UI thread alongside the
        // views.
        mMoveEndHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                moveEnd();
            }
        };
    }

    private void removeMoveEndHandler() {
        if(mMoveEndHandler != null) {
        	mMoveEndHandler.removeMessages(0);
        	mMoveEndHandler = null;
        }
    }
    
	private void createFlingHandler() {
        mFlingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                moveFling();
            }
        };
    }

    private void removeFlingHandler() {
        if(mFlingHandler != null) {
        	mFlingHandler.removeMessages(0);
        	mFlingHandler = null;
        }
    }

    private void createTimerHandler() {
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                // Tick: subtract the real time since the last tick, so late messages do not slow
                // the gauge.
                if(msg.what == 0) {
        			long now = System.currentTimeMillis();
        			// With the time item, 100 ms elapsed costs 50 ms; Math.abs makes a backward
        			// clock change count as elapsed time instead of adding time.
        			mLeftTime -= Math.abs(now - mLastTickTime) / mConsumeTime;
        			mLastTickTime = now;
        			updateGauge();

        			// Drops the boxes once, on the first tick where the left time is below
        			// mBoxTime.
        			if(mBoxTime != -1) {
        				if(mBoxTime > mLeftTime) {
        					mBoxTime = -1;
        					addBox(mBoxColor);
        				}
        			}
        			
        			// Keep ticking every 100 ms while time remains.
        			if(mLeftTime > 0) {
        		        if(mTimerHandler != null) {
        		            mTimerHandler.sendEmptyMessageDelayed(0, 100);
        		        }
        			}
        			else {
        		        if(mTimerHandler != null) {
        		            // Time is up: stop input now and end the game 250 ms later with
        		            // message 1.
        		            mTimerHandler.sendEmptyMessageDelayed(1, 250);
        		        }
        		        mCanTouch = false;
        			}
                }
                else if(msg.what == 1) {
        	        // Message 1 ends the game; removing message 0 stops any tick still queued.
        	        if(mTimerHandler != null) {
        	        	mTimerHandler.removeMessages(0);
        	        }
        	        
        	        // レベルアップのときの処理
        	        if(mIsLevelup) {
	        			showLevelUpActivity();
        	        }
        	        else {
	        			showEndingActivity(true);
        	        }
                }
            }
        };
    }
    
    private void removeTimerHandler() {
        if(mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
            mTimerHandler.removeMessages(1);
            mTimerHandler = null;
        }
    }

	private void createStartHandler() {
        mStartHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Shows 3, 2, 1 and 0 one second apart; on 0 the game starts, and one second later
                // the start image is hidden and the chain ends.
                if (mStartCount == 3) {
        			mImageStart.setImageResource(R.drawable.start_3);
        			mStartCount--;
        	        if(mStartHandler != null) {
        	            mStartHandler.sendEmptyMessageDelayed(0, 1000);
        	        }
        	        // From here on, onResume treats a return to this screen as leaving the game.
        	        mIsCountDownStarted = true;
        		}
        		else if (mStartCount == 2) {
        			mImageStart.setImageResource(R.drawable.start_2);
        			mStartCount--;
        	        if(mStartHandler != null) {
        	            mStartHandler.sendEmptyMessageDelayed(0, 1000);
        	        }
        		}
        		else if (mStartCount == 1) {
        			mImageStart.setImageResource(R.drawable.start_1);
        			mStartCount--;
        	        if(mStartHandler != null) {
        	            mStartHandler.sendEmptyMessageDelayed(0, 1000);
        	        }
        		}
        		else if (mStartCount == 0) {
        			mImageStart.setImageResource(R.drawable.start_0);
        			mStartCount--;
        	        if(mStartHandler != null) {
        	            mStartHandler.sendEmptyMessageDelayed(0, 1000);
        	        }
        	        
        	        // ゲームスタート
        	        mIsGameStarted = true;
        	        mLayoutCover.setVisibility(View.GONE);
        			
        	        // タイマー始動
        	        startTimer();
        	        
        			// BGMセットアップ
            		int rand = ArtsUtils.getRandomNumber(Config.BGM_SPIN_RESID.length, -1);
            		// Picks one spin BGM at random for each game.
            		setBGM(Config.BGM_SPIN_RESID[rand]);
            		playBGM();
        	        
        		}
        		else {
        			mImageStart.setVisibility(View.GONE);
        	        if(mStartHandler != null) {
        	        	mStartHandler.removeMessages(0);
        	        }
        		}
            }
        };
    }

    private void removeStartHandler() {
        if(mStartHandler != null) {
        	mStartHandler.removeMessages(0);
        	mStartHandler = null;
        }
    }
    
    /**
     * Enables input and sets the tick base time before the first tick, so the first tick subtracts
     * only about 100 ms.
     */
    private void startTimer() {
    	mCanTouch = true;
    	mLastTickTime = System.currentTimeMillis();
        if(mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(0, 100);
        }
    }
    
    /**
     * Sets the gauge width from the remaining time and switches it to orange below mOrangeTime or
     * yellow below mYellowTime; nothing here sets it back, and during play the left time only
     * falls.
     */
    private void updateGauge() {
        mImageMeter = (ImageView)findViewById(R.id.ImageMeter);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getGauge(mLeftTime, mMaxTime), LinearLayout.LayoutParams.WRAP_CONTENT);
        mImageMeter.setLayoutParams(param);
        
        if(mLeftTime < mOrangeTime) {
        	mImageMeter.setBackgroundResource(R.drawable.gauge_02_orange);
        }
        else if(mLeftTime < mYellowTime) {
        	mImageMeter.setBackgroundResource(R.drawable.gauge_02_yellow);
        }
        
    }
    
    private int getGauge(int leftTime, int maxTime) {
    	// Integer math before the float step. For example, 4000 * 384 / 8000 = 192, and at density
    	// 3 that gives 384 px. The last tick can take the time below 0, which shows as empty.
    	return (int)(Math.max(leftTime, 0) * 384 / maxTime * mDensity / 1.5);
    }
	
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both down and up, but only down acts, the same way the back
		// button does.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_DOWN) {

				if (mIsGameStarted) {
					if (mIsLevelup) {
						// レベルアップ
						// レベルアップ画面へ
						showLevelUpActivity();
					}
					else {
						// ゲームオーバー
						showEndingActivity(false);
					}
				}
				else {
					finish();
				}
			}
			return true;
		}
        return super.dispatchKeyEvent(event);
    }
    

    /**
     * Shows a box and slides it from the offset (sx, sy) back to its place in 300 ms with an
     * overshoot, after a delay of time ms; setFillAfter keeps the end position.
     */
    private void addBox(ImageView img, int resId, long time, float sx, float sy) {
		img.setImageResource(resId);
		img.setVisibility(View.VISIBLE);
        TranslateAnimation ana = new TranslateAnimation(sx, 0, sy, 0);
        ana.setDuration(300);
        
        OvershootInterpolator interpolator = new OvershootInterpolator();
        AnimationSet aset = new AnimationSet(true);
        aset.setInterpolator(interpolator);
        aset.setFillAfter(true);
        aset.setStartOffset(time);
        aset.addAnimation(ana);
        img.startAnimation(aset);
	}
	
	/**
	 * Drops all five boxes in the given color, each 30 ms after the one before; at density 2 each
	 * starts 200 px below its place, and the fifth starts after 120 ms.
	 */
	private void addBox(int resIndex) {
		if(mBoxColor == -1) return;
		
		// SEの再生
        playSe(R.raw.quiz_start);
        
		int rid = BOX_RES[resIndex];
		
		for(int i = 0; i < BOX_COUNT; i++) {
			addBox(mImageBoxs[i], rid, 30 * i, 0, 100 * mDensity);
		}
	}

	/**
	 * Clearing the animation first stops any drop still running, then every box shows its touched
	 * image.
	 */
	private void removeIcon(int resIndex) {
		if(mBoxColor == -1) return;
		
		int rid = BOX_RES2[resIndex];
		
		for(int i = 0; i < BOX_COUNT; i++) {
			mImageBoxs[i].setAnimation(null);
			mImageBoxs[i].setImageResource(rid);
		}
	}

	/**
	 * Shows the closed winning-color box at a position drawn over BOX_COUNT, with the touched
	 * index passed as the second argument.
	 */
	private void setWinBoxImage(int touchedIndex, int resIndex) {
		if(mBoxColor == -1) return;
		
		int rid = BOX_RES[resIndex];
		int pos = ArtsUtils.getRandomNumber(BOX_COUNT, touchedIndex);
		mImageBoxs[pos].setImageResource(rid);
	}

	/**
	 * Maps fling speed to the wait before the next frame: above 4000 gives 20 ms, lower bands give
	 * longer waits, and 10 or below gives 250 ms.
	 */
	private int getDelayTime(int vel) {
		if(vel > 4000) {
			return 20;
		}
		else if(vel > 3500) {
			return 25;
		}
		else if(vel > 3000) {
			return 30;
		}
		else if(vel > 2500) {
			return 35;
		}
		else if(vel > 2000) {
			return 40;
		}
		else if(vel > 1500) {
			return 45;
		}
		else if(vel > 1000) {
			return 50;
		}
		else if(vel > 500) {
			return 55;
		}
		else if(vel > 400) {
			return 60;
		}
		else if(vel > 300) {
			return 70;
		}
		else if(vel > 200) {
			return 80;
		}
		else if(vel > 100) {
			return 90;
		}
		else if(vel > 90) {
			return 100;
		}
		else if(vel > 80) {
			return 110;
		}
		else if(vel > 70) {
			return 120;
		}
		else if(vel > 60) {
			return 130;
		}
		else if(vel > 50) {
			return 140;
		}
		else if(vel > 40) {
			return 150;
		}
		else if(vel > 30) {
			return 160;
		}
		else if(vel > 20) {
			return 170;
		}
		else if(vel > 10) {
			return 180;
		}
		else {
			return 250;
		}
	}
	
}
