/*
 * Static helpers used by the screens: a random index that can skip one value, a Japan-locale test,
 * VIEW-intent launching from a URL, and the app's version code.
 */
package org.garvivo.android.pesomawashi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class ArtsUtils {

	/*
	 * Params
	 * 0から（max-1）までの乱数を生成
	 * r : 乱数として除外する値 （全ての乱数が必要な場合は-1を渡す）
	 */
	public static int getRandomNumber(int max, int r) {
		// For r in 0..max-1, temp starts in r+1..r+max-1 and wraps around past max, and max itself
		// maps to 0. With max 5 and r 2, the values 3, 4, 5, 6 become 3, 4, 0, 1, so 2 never
		// appears.
		int temp = -1;
		if (r == -1) {
			temp = (int)(Math.random() * max);
		} else {
			double rand = Math.random();
			temp = r + 1 + (int)(rand * (max - 1));
			if (temp > max) {
				temp = temp - max;
			}
			if (temp > (max - 1)) {
				return 0;
			}
		}
		return temp;
	}

	public static boolean isJapan() {
		Locale locale = Locale.getDefault();
		// Matches only ja_JP exactly; plain ja returns false.
		if (Locale.JAPAN.equals(locale)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Failures such as no app for the URL are swallowed. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start it.
	 */
	public static void startActivity(final Context context, final String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static void startActivity2(final Activity activity, final String url) {
		String className = activity.getClass().getSimpleName();
		StringBuilder sb = new StringBuilder(url);
		// Appended with & and no ?, so url must already carry a query string.
		sb.append("&class=");
		sb.append(className);
		startActivity(activity.getApplicationContext(), sb.toString());
	}

    public static void startActivity3(final Activity activity, final String url) {
        String className = activity.getClass().getSimpleName();
        StringBuilder sb = new StringBuilder(url);
        sb.append("&class=");
        sb.append(className);
        sb.append("&voice=1");
        startActivity(activity.getApplicationContext(), sb.toString());
    }

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;

		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode;
	}

}
