/*
 * Drives a home-screen widget that shows one card's image and title, chosen by the id stored under
 * Config.PREF_KEY_WIDGET, together with the stored counter and complete values. Every redraw goes
 * through updateView, which reads that shared ArtsConfig state and pushes one RemoteViews to all
 * instances of this provider. The left and right arrow buttons send ACTION_LEFT and ACTION_RIGHT
 * broadcasts back to this provider. Each one replaces the stored id with the result of a CardUtil
 * call and then redraws. Other code refreshes the widget by broadcasting ACTION_UPDATE, as
 * PresentActivity does after it stores a newly won card.
 */
package org.garvivo.android.pesomawashi;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

public class PesoWidgetProvider extends AppWidgetProvider {
	/**
	 * Public so other components can trigger updateView after they change PREF_KEY_WIDGET.
	 * ACTION_LEFT and ACTION_RIGHT stay private because only this class builds those intents.
	 */
	public static final String ACTION_UPDATE = "org.garvivo.android.pesomawashi.ACTION_UPDATE";

	private static final String ACTION_LEFT = "org.garvivo.android.pesomawashi.ACTION_LEFT";
	private static final String ACTION_RIGHT = "org.garvivo.android.pesomawashi.ACTION_RIGHT";
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		updateView(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive routes the standard widget broadcasts to onUpdate, so
		// ACTION_APPWIDGET_UPDATE is already handled there and the empty branch below has no work
		// of its own.
		super.onReceive(context, intent);
		
		final String action = intent.getAction();

		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			delete(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		}else if(TextUtils.equals(ACTION_LEFT, action)){
			// -1 is the no-card default. The stored id is replaced by whatever CardUtil returns
			// for it and saved before the redraw, so updateView reads the new value.
			int card_id = ArtsConfig.getInstance().read(Config.PREF_KEY_WIDGET, -1);
			card_id = CardUtil.getPreviousCardForWidget(card_id);
			ArtsConfig.getInstance().write(Config.PREF_KEY_WIDGET, card_id);
			updateView(context);
		}else if(TextUtils.equals(ACTION_RIGHT, action)){
			int card_id = ArtsConfig.getInstance().read(Config.PREF_KEY_WIDGET, -1);
			card_id = CardUtil.getNextCardForWidget(card_id);
			ArtsConfig.getInstance().write(Config.PREF_KEY_WIDGET, card_id);
			updateView(context);
		}else if(TextUtils.equals(ACTION_UPDATE, action)){
			updateView(context);
		}else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {

		}
	}

	private static void updateView(Context context){
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		// -1 means no card is chosen, so the blank image is shown and the arrow buttons are
		// hidden; only a chosen card can be stepped. Any other id indexes Config.CARD_IMAGE and
		// the name arrays directly, so it must lie within their bounds.
		int card_id = ArtsConfig.getInstance().read(Config.PREF_KEY_WIDGET, -1);
		long counter = ArtsConfig.getInstance().read(Config.PREF_KEY_COUNTER, 0L);
		int complete = ArtsConfig.getInstance().read(Config.PREF_KEY_COMPLETE, 0);
		
		if(card_id == -1){
			views.setImageViewResource(R.id.ImageCard,R.drawable.card_blank);
			views.setTextViewText(R.id.TextCardTitle, context.getString(R.string.widget_no_card_title));
			views.setTextViewText(R.id.TextCount, String.format(context.getString(R.string.widget_count), counter));
			views.setTextViewText(R.id.TextComplete, String.format(context.getString(R.string.widget_complete), complete));
			views.setViewVisibility(R.id.LayoutButton, View.INVISIBLE);
		}else{
			views.setImageViewResource(R.id.ImageCard,Config.CARD_IMAGE[card_id]);
			if(ArtsUtils.isJapan()){
				views.setTextViewText(R.id.TextCardTitle, Config.CARD_NAME_JA[card_id]);
			}else{
				views.setTextViewText(R.id.TextCardTitle, Config.CARD_NAME_EN[card_id]);
			}
			views.setTextViewText(R.id.TextCount, String.format(context.getString(R.string.widget_count), counter));
			views.setTextViewText(R.id.TextComplete, String.format(context.getString(R.string.widget_complete), complete));
			views.setViewVisibility(R.id.LayoutButton, View.VISIBLE);
			
			// Both arrow PendingIntents use request code 0 but differ in action, which makes them
			// distinct to the system. With the same action, the second would reuse the first.
			Intent intentLeft = new Intent(context, PesoWidgetProvider.class);
			intentLeft.setAction(ACTION_LEFT);
			PendingIntent pendingLeft = PendingIntent.getBroadcast(context, 0, intentLeft, 0);
			views.setOnClickPendingIntent(R.id.ButtonLeft, pendingLeft);
			
			Intent intentRight = new Intent(context, PesoWidgetProvider.class);
			intentRight.setAction(ACTION_RIGHT);
			PendingIntent pendingRight = PendingIntent.getBroadcast(context, 0, intentRight, 0);
			views.setOnClickPendingIntent(R.id.ButtonRight, pendingRight);
		}
		
		// Tapping the card image opens SplashActivity in both branches. FLAG_ACTIVITY_CLEAR_TOP
		// drops any activities above an existing instance of it.
		Intent launchIntent = new Intent(context, SplashActivity.class);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0, launchIntent, 0);
		views.setOnClickPendingIntent(R.id.ImageCard, pending);

		
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Updating by ComponentName applies the same views to every placed instance of this
		// widget, so they all show the same card.
		manager.updateAppWidget(new ComponentName(context, PesoWidgetProvider.class), views);
	}
	
	private static void delete(Context context, int appWidgetId){
		
	}

}
