/*
 * Plays the spin game through MainActivity's touch handling under Robolectric, with a paused main
 * looper that idle() moves forward. play() opens a game with chosen items and runs the countdown.
 * drag() and release() build one gesture of timed events around the shared down time. waitForEnd()
 * mixes real sleeps with looper time, because the game's timer follows real time. The tests check
 * frames, counts, the saved counter and power, items, the bonus boxes and the widget, whose views
 * the WidgetManager shadow makes readable.
 */
package org.garvivo.android.pesomawashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The spin game from the start button to its end, and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = GameJobsTest.WidgetManager.class)
public class GameJobsTest {

	// Robolectric drops updates sent by provider name (as the widget sends them); the system shows
	// them on every placed widget of that provider.
	@Implements(AppWidgetManager.class)
	public static class WidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final ArtsConfig config = ArtsConfig.getInstance();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's widget manager; it places widgets and returns their current views.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Kept so a test can tear down a game it does not use.
	 */
	private ActivityController<MainActivity> game;

	private static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every task due on the way; the wall
		// clock does not move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// Opens the game with these items in use and runs the countdown (3, 2, 1, 0 a second apart).
	private MainActivity play(int items) {
		config.write(Config.PREF_KEY_USING_ITEM, items);
		game = Robolectric.buildActivity(MainActivity.class).setup();
		// 4200 ms covers the four one-second countdown steps with 200 ms to spare.
		idle(4200);
		return game.get();
	}

	/**
	 * Down time shared by every event of one gesture; drag sets it, and the touches after it reuse
	 * it.
	 */
	private long down;

	private void touch(Predicate<MotionEvent> target, long at, int action, float x) {
		// y is fixed at 200, and the event time is down plus at.
		MotionEvent e = MotionEvent.obtain(down, down + at, action, x, 200, 0);
		// Predicate fits dispatchTouchEvent's boolean result, which is ignored.
		target.test(e);
		e.recycle();
	}

	// A slow drag to the right (250 px/s, no fling): the first 25 px fix the axis, each further
	// 25 px turns the figure one frame of eight.
	private void drag(MainActivity m, int frames) {
		down = SystemClock.uptimeMillis();
		touch(m::dispatchTouchEvent, 0, MotionEvent.ACTION_DOWN, 20);
		// Moves come 100 ms apart to x = 20 + 25i. frames + 1 moves give one for the axis and one
		// per frame, so eight frames end at x 245.
		for (int i = 1; i <= frames + 1; i++) {
			touch(m::dispatchTouchEvent, 100 * i, MotionEvent.ACTION_MOVE, 20 + 25 * i);
		}
	}

	// Lifting the finger rewinds an unfinished turn.
	private void release(MainActivity m, int frames) {
		// The lift comes 100 ms after the last move and at its same x (45 + 25f = 20 + 25(f + 1)),
		// so it adds no motion; 500 ms lets the rewind play out.
		touch(m::dispatchTouchEvent, 100 * (frames + 2), MotionEvent.ACTION_UP, 45 + 25 * frames);
		idle(500);
	}

	private void turn(MainActivity m) {
		// Eight frames make one full turn.
		drag(m, 8);
		release(m, 8);
	}

	// The turns of this game, as the number on the screen shows them.
	private static String shown(MainActivity m) {
		return ((TextView) ((ViewGroup) m.findViewById(R.id.LayoutNumber)).getChildAt(0)).getText().toString();
	}

	private static int image(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static void back(MainActivity m) {
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// Lets real time pass until the timer (power = seconds of play) ends the game; returns the
	// screen it opens.
	private static Intent waitForEnd(MainActivity m) throws InterruptedException {
		Intent next = null;
		// Up to 500 rounds of 20 ms real sleep and 100 ms looper time, so about ten real seconds
		// pass before it gives up with null.
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(20);
			idle(100);
			next = shadowOf(m).getNextStartedActivity();
		}
		return next;
	}

	private String widgetText(int widget, int id) {
		// Idles first so pending widget broadcasts are delivered.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
	}

	private String turns(long count) {
		return String.format(app.getString(R.string.widget_count), count);
	}

	@Test
	public void startAsksUntilToldNotTo() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View start = home.findViewById(R.id.ButtonStart);
		shadowOf(home).clearNextStartedActivities();

		start.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dialog's click, delivered through the main looper, reach its listener.
		idle(0);
		assertNull(shadowOf(home).getNextStartedActivity());

		// Yes without the tick: the game starts, the question stays.
		start.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(config.read(Config.PREF_KEY_ALREADY_START, false));

		start.performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) ask.findViewById(R.id.Check01)).setChecked(true);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// Ticked and confirmed, the choice is stored, so later starts skip the question.
		assertTrue(config.read(Config.PREF_KEY_ALREADY_START, false));
		shadowOf(home).clearNextStartedActivities();

		// Not asked any more.
		start.performClick();
		// The latest dialog is still the old one, so no new question was shown.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countdownThenDragsTurnTheFigureAndBackEndsTheGame() throws InterruptedException {
		// Counter 50, five seconds of power and the x2 item; the widget is placed before the game
		// so its final count can be read.
		config.write(Config.PREF_KEY_COUNTER, 50L);
		config.write(Config.PREF_KEY_LEFTTIME, 5);
		config.write(Config.PREF_KEY_USING_ITEM, Config.ITEM_USEING_ITEM1);
		int widget = widgets.createWidget(PesoWidgetProvider.class, R.layout.widget);
		game = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = game.get();
		View start = m.findViewById(R.id.ImageStart);
		View cover = m.findViewById(R.id.LayoutCover);
		View figure = m.findViewById(R.id.ImagePeso);
		assertEquals(View.VISIBLE, m.findViewById(R.id.ImageItem01).getVisibility());

		idle(100);
		// 100 ms in, the countdown shows 3; each further second steps to 2, 1 and 0, and the cover
		// lifts at 0.
		assertEquals(R.drawable.start_3, image(start));
		// No turning before the start.
		turn(m);
		assertEquals("0", shown(m));
		idle(1000);
		assertEquals(R.drawable.start_2, image(start));
		assertEquals(View.VISIBLE, cover.getVisibility());
		idle(1000);
		assertEquals(R.drawable.start_1, image(start));
		idle(1000);
		assertEquals(R.drawable.start_0, image(start));
		assertEquals(View.GONE, cover.getVisibility());
		idle(1000);
		// A second after 0, the start image is gone and turns count.
		assertEquals(View.GONE, start.getVisibility());

		// Half a turn counts nothing and is rewound on release.
		drag(m, 4);
		assertEquals(R.drawable.peso_14, image(figure));
		release(m, 4);
		assertEquals(R.drawable.peso_00, image(figure));
		assertEquals("0", shown(m));
		// Touching again stops the rewind where it is; the next lift finishes it.
		drag(m, 4);
		// The lift comes at x 145, the last drag point. After 30 ms of rewind, a new touch at the
		// same spot freezes the figure one frame back, on peso_13.
		touch(m::dispatchTouchEvent, 600, MotionEvent.ACTION_UP, 145);
		idle(30);
		touch(m::dispatchTouchEvent, 700, MotionEvent.ACTION_DOWN, 145);
		idle(500);
		assertEquals(R.drawable.peso_13, image(figure));
		release(m, 4);
		assertEquals(R.drawable.peso_00, image(figure));
		// A full turn counts two with the x2 item.
		turn(m);
		assertEquals("2", shown(m));

		// part of a second of real play: the power saved is rounded up
		Thread.sleep(200);
		idle(100);
		// Back ends the game at once, without waiting for the timer.
		back(m);
		Intent end = shadowOf(m).getNextStartedActivity();
		assertEquals(EndingActivity.class.getName(), end.getComponent().getClassName());
		assertFalse(end.getBooleanExtra("timeup", true));
		assertEquals(2L, end.getLongExtra("count", 0L));
		assertEquals(52L, config.read(Config.PREF_KEY_COUNTER, 0L));
		// 0.2 s spent of 5 s leaves 4.8, which is saved as 5.
		assertEquals(5, config.read(Config.PREF_KEY_LEFTTIME, -1));
		// The item is used up, and the widget then shows the new total of 50 + 2.
		assertEquals(0, config.read(Config.PREF_KEY_USING_ITEM, -1));
		assertEquals(turns(52L), widgetText(widget, R.id.TextCount));
		// Only one screen was started for the end.
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void flingTurnsOnAfterTheFingerLifts() {
		MainActivity m = play(0);
		down = SystemClock.uptimeMillis();
		touch(m::dispatchTouchEvent, 0, MotionEvent.ACTION_DOWN, 20);
		// 40 px per 10 ms, about 4000 px/s, so the lift leaves a fling running.
		touch(m::dispatchTouchEvent, 10, MotionEvent.ACTION_MOVE, 60);
		touch(m::dispatchTouchEvent, 20, MotionEvent.ACTION_MOVE, 100);
		touch(m::dispatchTouchEvent, 30, MotionEvent.ACTION_UP, 140);
		assertEquals("0", shown(m));
		// Ten seconds of looper time let the fling run out; it added at least two turns and
		// stopped on the starting frame.
		idle(10000);
		assertTrue("turns " + shown(m), Integer.parseInt(shown(m)) >= 2);
		assertEquals(R.drawable.peso_00, image(m.findViewById(R.id.ImagePeso)));
	}

	@Test
	public void wordsComeEveryFewTurns() {
		MainActivity m = play(0);
		TextView word = (TextView) m.findViewById(R.id.TextTweet);
		// Seven turns bring no word; the eighth shows one.
		for (int i = 0; i < 7; i++) {
			turn(m);
		}
		assertEquals("7", shown(m));
		assertEquals(View.GONE, word.getVisibility());
		turn(m);
		assertEquals(View.VISIBLE, word.getVisibility());
		assertFalse(word.getText().toString().isEmpty());
	}

	@Test
	public void timerEndsTheGameAfterThePowersSeconds() throws InterruptedException {
		config.write(Config.PREF_KEY_LEFTTIME, 1);
		long before = System.currentTimeMillis();
		MainActivity m = play(0);
		// a plain tap: its rewind finds nothing to undo
		down = SystemClock.uptimeMillis();
		touch(m::dispatchTouchEvent, 0, MotionEvent.ACTION_DOWN, 20);
		touch(m::dispatchTouchEvent, 50, MotionEvent.ACTION_UP, 20);
		// the last tick takes the time below zero, and the gauge shows empty
		Thread.sleep(1100);
		idle(100);
		// The meter's width is set to 0 once the time is spent.
		assertEquals(0, m.findViewById(R.id.ImageMeter).getLayoutParams().width);
		Intent end = waitForEnd(m);
		assertTrue(System.currentTimeMillis() - before >= 1000);
		assertEquals(EndingActivity.class.getName(), end.getComponent().getClassName());
		assertTrue(end.getBooleanExtra("timeup", false));
		assertEquals(0L, end.getLongExtra("count", -1L));
		assertEquals(0, config.read(Config.PREF_KEY_LEFTTIME, -1));
		// nothing goes on running
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void x5TurnCrossingALevelEndsInLevelUp() throws InterruptedException {
		// Five turns below level 2. One x5 turn lands exactly on LEVEL_LIST[2], so the game ends
		// on the level-up screen from level 1 to level 2.
		long count = Config.LEVEL_LIST[2] - 5;
		config.write(Config.PREF_KEY_COUNTER, count);
		config.write(Config.PREF_KEY_LEFTTIME, 1);
		int widget = widgets.createWidget(PesoWidgetProvider.class, R.layout.widget);
		MainActivity m = play(Config.ITEM_USEING_ITEM7);
		assertEquals(View.VISIBLE, m.findViewById(R.id.ImageItem07).getVisibility());
		turn(m);
		assertEquals("5", shown(m));

		Intent end = waitForEnd(m);
		assertEquals(LevelUpActivity.class.getName(), end.getComponent().getClassName());
		assertEquals(1, end.getIntExtra("start_level", -1));
		assertEquals(2, end.getIntExtra("end_level", -1));
		assertEquals(5L, end.getLongExtra("count", 0L));
		assertEquals(count + 5, config.read(Config.PREF_KEY_COUNTER, 0L));
		assertEquals(0, config.read(Config.PREF_KEY_USING_ITEM, -1));
		assertEquals(turns(count + 5), widgetText(widget, R.id.TextCount));
	}

	/**
	 * Box colours by index: closed image, opened image and prize image. Index i pays 200, 120, 80
	 * or 40.
	 */
	private static final int[] CLOSED = {R.drawable.xbox_01, R.drawable.xbox_02, R.drawable.xbox_03, R.drawable.xbox_04};
	private static final int[] OPENED = {R.drawable.xbox_01_t, R.drawable.xbox_02_t, R.drawable.xbox_03_t, R.drawable.xbox_04_t};
	private static final int[] POINTS = {R.drawable.x200, R.drawable.x120, R.drawable.x80, R.drawable.x40};
	private static final int[] BOXES = {R.id.ImageButton01, R.id.ImageButton02, R.id.ImageButton03, R.id.ImageButton04, R.id.ImageButton05};

	/**
	 * Returns -1 when the value is absent.
	 */
	private static int indexOf(int[] list, int value) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == value) return i;
		}
		return -1;
	}

	@Test
	public void bonusBoxGivesPointsOrAMiss() throws InterruptedException {
		// With one second of power the boxes drop as soon as time is spent; their colour is drawn
		// in about a third of the games.
		config.write(Config.PREF_KEY_MAXTIME, 1);
		config.write(Config.PREF_KEY_LEFTTIME, 1);
		MainActivity m = null;
		// The game is replayed up to 100 times until the boxes appear; each failed game is torn
		// down so its timers stop.
		for (int i = 0; i < 100 && m == null; i++) {
			m = play(0);
			Thread.sleep(5);
			idle(100);
			if (m.findViewById(BOXES[0]).getVisibility() != View.VISIBLE) {
				game.pause().stop().destroy();
				m = null;
			}
		}
		int color = indexOf(CLOSED, image(m.findViewById(BOXES[0])));
		assertTrue(color >= 0);

		down = SystemClock.uptimeMillis();
		// Box 2 is picked, and the other four images are read right after.
		touch(m.findViewById(BOXES[2])::dispatchTouchEvent, 0, MotionEvent.ACTION_DOWN, 5);
		int got = image(m.findViewById(BOXES[2]));
		int[] others = new int[4];
		for (int i = 0, j = 0; i < 5; i++) {
			if (i != 2) others[j++] = image(m.findViewById(BOXES[i]));
		}
		// One pick per game.
		touch(m.findViewById(BOXES[0])::dispatchTouchEvent, 0, MotionEvent.ACTION_DOWN, 5);
		// Box 0 kept its image, so a second pick changed nothing.
		assertEquals(others[0], image(m.findViewById(BOXES[0])));
		back(m);
		// Back ends the game, and the bonus shows in its count.
		long count = shadowOf(m).getNextStartedActivity().getLongExtra("count", -1L);

		int closed = 0;
		for (int other : others) {
			// Every other box is either still closed or opened in the drawn colour.
			if (other == CLOSED[color]) closed++;
			else assertEquals(OPENED[color], other);
		}
		if (got == R.drawable.x0) {
			// A miss shows where the prize was, and adds nothing.
			assertEquals(1, closed);
			assertEquals(0L, count);
		} else {
			assertEquals(0, closed);
			// A hit opens all the others and pays the colour's points.
			assertEquals(POINTS[color], got);
			assertEquals(new long[] {200, 120, 80, 40}[color], count);
		}
	}

	@Test
	public void widgetShowsTheChosenCardAndStepsThroughOwnedOnes() {
		PesoUtils.addCard(app, 3, 1L);
		PesoUtils.addCard(app, 10, 1L);
		CardUtil.updateCardStatus(app);
		config.write(Config.PREF_KEY_COUNTER, 1234L);
		int widget = widgets.createWidget(PesoWidgetProvider.class, R.layout.widget);
		// Before a card is chosen, the widget shows the no-card title, a blank card and hidden
		// arrows.
		assertEquals(app.getString(R.string.widget_no_card_title), widgetText(widget, R.id.TextCardTitle));
		assertEquals(turns(1234L), widgetText(widget, R.id.TextCount));
		View view = widgets.getViewFor(widget);
		assertEquals(R.drawable.card_blank, image(view.findViewById(R.id.ImageCard)));
		assertEquals(View.INVISIBLE, view.findViewById(R.id.LayoutButton).getVisibility());

		// A card won makes it the widget's card and tells the widget.
		config.write(Config.PREF_KEY_WIDGET, 3);
		// The update broadcast makes the provider read the chosen card again and redraw.
		app.sendBroadcast(new Intent(app, PesoWidgetProvider.class).setAction(PesoWidgetProvider.ACTION_UPDATE));
		assertEquals(Config.CARD_NAME_EN[3], widgetText(widget, R.id.TextCardTitle));
		assertEquals(View.VISIBLE, widgets.getViewFor(widget).findViewById(R.id.LayoutButton).getVisibility());

		// Right from 3 goes to 10 and then wraps back to 3; left does the same in reverse, and
		// each step stores the new card.
		int[][] steps = {{R.id.ButtonRight, 10}, {R.id.ButtonRight, 3}, {R.id.ButtonLeft, 10}, {R.id.ButtonLeft, 3}};
		for (int[] step : steps) {
			widgets.getViewFor(widget).findViewById(step[0]).performClick();
			assertEquals(Config.CARD_NAME_EN[step[1]], widgetText(widget, R.id.TextCardTitle));
			assertEquals(Config.CARD_IMAGE[step[1]], image(widgets.getViewFor(widget).findViewById(R.id.ImageCard)));
			assertEquals(step[1], config.read(Config.PREF_KEY_WIDGET, -1));
		}

		widgets.getViewFor(widget).findViewById(R.id.ImageCard).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		// Tapping the card opens the app at its splash screen.
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
	}
}
