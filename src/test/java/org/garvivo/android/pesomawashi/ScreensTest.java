/*
 * Each post-game, item, shop, sound and bonus screen is opened with hand-built extras, its button
 * is clicked, and the intent it started and the values stored in ArtsConfig are checked. click()
 * reads the intent from the clicked activity's own shadow, so only that screen's starts are seen.
 * endGame chains the ending screen, the box screen and the outcome screen by feeding each started
 * intent into the next open(). The sound tests record every MediaPlayer created to show which
 * screens stay silent.
 */
package org.garvivo.android.pesomawashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The end-of-game, draw, level-up, item, purchase, sound and bonus screens, opened with the
 * extras their callers send; started screens are followed through the intents they start.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The singleton the screens read and write; tests seed it before open() and read it after
	 * clicks.
	 */
	private final ArtsConfig config = ArtsConfig.getInstance();

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs the activity through resume, so its views and stored effects exist before
		// any click.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	// Clicks the view and returns the intent the activity started then.
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Unlike the application-wide shadow, this only returns intents started by the clicked
		// activity, and null if there were none.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	// MainActivity.showEndingActivity's extras, then Next on the ending and on the box screen.
	private Intent endGame(long count) {
		// Each call returns the outcome intent, which depends on the count passed in.
		Intent ending = new Intent().putExtra("timeup", true).putExtra("count", count);
		Intent aderi = click(open(EndingActivity.class, ending), R.id.ButtonNext);
		assertEquals(AderiActivity.class.getName(), target(aderi));
		return click(open(AderiActivity.class, aderi), R.id.Button01);
	}

	@Test
	public void manyTurnsReachPresent() {
		Intent next = endGame(5000L);
		assertEquals(PresentActivity.class.getName(), target(next));
		// 5000 turns lead to the present screen with a win count above 4.
		assertTrue(next.getIntExtra("win_count", 0) > 4);
	}

	@Test
	public void noTurnsReachMissThenHome() {
		Intent next = endGame(0L);
		assertEquals(MissActivity.class.getName(), target(next));
		MissActivity miss = open(MissActivity.class, next);
		assertEquals(HomeActivity.class.getName(), target(click(miss, R.id.Button01)));
		// The miss screen returns home and finishes itself, so back does not come back to it.
		assertTrue(miss.isFinishing());
	}

	@Test
	public void levelUpStoresDatesAndGoesToEnding() {
		long before = System.currentTimeMillis();
		Intent intent = new Intent().putExtra("start_level", 2).putExtra("end_level", 4).putExtra("count", 700L);
		Intent next = click(open(LevelUpActivity.class, intent), R.id.ButtonNext);

		// Levels 2 to 4 store times only for the levels reached, 3 and 4, under the prefix plus
		// the level number; the start level and 5 stay unset.
		assertTrue(config.read(Config.PREF_KEY_LEVELUP_TIME + 3, 0L) >= before);
		assertTrue(config.read(Config.PREF_KEY_LEVELUP_TIME + 4, 0L) >= before);
		assertEquals(0L, config.read(Config.PREF_KEY_LEVELUP_TIME + 2, 0L));
		assertEquals(0L, config.read(Config.PREF_KEY_LEVELUP_TIME + 5, 0L));
		assertEquals(EndingActivity.class.getName(), target(next));
		// The count is passed on unchanged to the ending screen.
		assertEquals(700L, next.getLongExtra("count", 0L));
	}

	private ItemActivity useItem(int itemId) {
		// The screen finishes only when the item was used, so callers read success from
		// isFinishing().
		ItemActivity item = open(ItemActivity.class, new Intent().putExtra("item_id", itemId));
		item.findViewById(R.id.ButtonUse).performClick();
		return item;
	}

	@Test
	public void usingAnItemSetsItsBitAndLowersStock() {
		assertTrue(useItem(1).isFinishing());
		// Item 1 sets its bit in the in-use mask and takes one from the default stock.
		assertEquals(Config.ITEM_USEING_ITEM1, config.read(Config.PREF_KEY_USING_ITEM, 0));
		assertEquals(Config.DEFAULT_NUM_ITEM01 - 1, config.read(Config.PREF_KEY_ITEM01, -1));

		// already in use: nothing spent
		assertFalse(useItem(1).isFinishing());
		assertEquals(Config.DEFAULT_NUM_ITEM01 - 1, config.read(Config.PREF_KEY_ITEM01, -1));
	}

	@Test
	public void usingAnItemWithNoneLeftIsRefused() {
		// With stock 0 the item_none toast shows, no bit is set and the stock stays 0.
		config.write(Config.PREF_KEY_ITEM03, 0);
		ItemActivity item = useItem(3);
		assertFalse(item.isFinishing());
		assertEquals(item.getString(R.string.item_none), ShadowToast.getTextOfLatestToast());
		assertEquals(0, config.read(Config.PREF_KEY_USING_ITEM, 0));
		assertEquals(0, config.read(Config.PREF_KEY_ITEM03, -1));
	}

	@Test
	public void powerAndGachaItemsTakeEffectAtOnce() {
		config.write(Config.PREF_KEY_LEFTTIME, 2);
		useItem(4);
		// Item 4 refills power to the default maximum at once.
		assertEquals(Config.DEFAULT_MAX_TIME, config.read(Config.PREF_KEY_LEFTTIME, -1));
		assertEquals(Config.DEFAULT_NUM_ITEM04 - 1, config.read(Config.PREF_KEY_ITEM04, -1));

		useItem(5);
		// Item 5 raises the stored maximum by one.
		assertEquals(Config.DEFAULT_MAX_TIME + 1, config.read(Config.PREF_KEY_MAXTIME, -1));

		config.write(Config.PREF_KEY_ITEM06, 1);
		config.setGameGachaStar(0);
		useItem(6);
		// Item 6 refills stars to 4 and sets no in-use bit, so the mask stays 0.
		assertEquals(4, config.getGameGachaStar());
		assertEquals(0, config.read(Config.PREF_KEY_USING_ITEM, 0));
	}

	@Test
	public void buyingLowersCoinsAndRaisesStock() {
		config.write(Config.PREF_KEY_COIN, 100);
		BuyItemActivity buy = open(BuyItemActivity.class, new Intent().putExtra("buy_id", 0));
		buy.findViewById(R.id.ButtonBuy).performClick();
		// buy_id 0 costs PRICE[0] and adds one to item 1's default stock; buy_id 4 maps to item 5.
		assertEquals(100 - BuyItemActivity.PRICE[0], config.read(Config.PREF_KEY_COIN, -1));
		assertEquals(Config.DEFAULT_NUM_ITEM01 + 1, config.read(Config.PREF_KEY_ITEM01, -1));
	}

	@Test
	public void buyingWithTooFewCoinsIsRefused() {
		// One coin short of PRICE[4]: the shortage toast shows, and neither the coins nor the item
		// 5 key are written.
		int coins = BuyItemActivity.PRICE[4] - 1;
		config.write(Config.PREF_KEY_COIN, coins);
		BuyItemActivity buy = open(BuyItemActivity.class, new Intent().putExtra("buy_id", 4));
		buy.findViewById(R.id.ButtonBuy).performClick();
		assertEquals(buy.getString(R.string.buy_item_short), ShadowToast.getTextOfLatestToast());
		assertEquals(coins, config.read(Config.PREF_KEY_COIN, -1));
		assertEquals(Config.DEFAULT_NUM_ITEM05, config.read(Config.PREF_KEY_ITEM05, Config.DEFAULT_NUM_ITEM05));
		assertFalse(config.getSharedPreferences().contains(Config.PREF_KEY_ITEM05));
	}

	@Test
	public void soundSwitchesAreStoredAndSilencePlayback() {
		// every sound can be prepared; collect the players the screens create
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		SoundActivity sound = open(SoundActivity.class, new Intent());
		// A normally opened sound screen creates and starts one BGM player.
		assertEquals(1, players.size());
		MediaPlayer bgm = players.get(0);
		assertTrue(bgm.isPlaying());

		((CheckBox)sound.findViewById(R.id.CheckSe)).performClick();
		((CheckBox)sound.findViewById(R.id.CheckBgm)).performClick();

		assertFalse(config.read(Config.PREF_KEY_SOUND_SE, true));
		assertFalse(config.read(Config.PREF_KEY_SOUND_BGM, true));
		// Turning BGM off releases the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
		// no sound effect for the clicks, no music on the next screen
		open(ManualActivity.class, new Intent()).findViewById(R.id.ButtonBack).performClick();
		// With sound effects off, the click on the manual screen creates no player, and the next
		// screen plays no music.
		assertEquals(1, players.size());
	}

	@Test
	public void soundFromSplashStaysSilent() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Sound effects are off, so the checkbox clicks themselves create no players.
		config.write(Config.PREF_KEY_SOUND_SE, false);

		SoundActivity sound = open(SoundActivity.class, new Intent().putExtra("from_splash", true));
		// off and on again: stored, but no music starts
		((CheckBox)sound.findViewById(R.id.CheckBgm)).performClick();
		((CheckBox)sound.findViewById(R.id.CheckBgm)).performClick();
		// The BGM setting is stored as on again, yet no player is created while the screen came
		// from the splash.
		assertTrue(config.read(Config.PREF_KEY_SOUND_BGM, false));
		assertTrue(players.isEmpty());
	}

	@Test
	public void dailyBonusAddsCoinsOnce() {
		config.write(Config.PREF_KEY_COIN, 5);
		ActivityController<AccessBonusActivity> bonus = Robolectric.buildActivity(AccessBonusActivity.class).setup();
		// Setup adds BONUS_COIN once: 5 becomes 5 + BONUS_COIN.
		assertEquals(5 + AccessBonusActivity.BONUS_COIN, config.read(Config.PREF_KEY_COIN, -1));
		// turning the phone creates the screen again: no second bonus
		bonus.recreate();
		assertEquals(5 + AccessBonusActivity.BONUS_COIN, config.read(Config.PREF_KEY_COIN, -1));
	}
}
