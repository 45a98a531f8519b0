/*
 * Builds and shows an alert with the app icon, an upgrade title and message, and an OK button
 * whose null listener only closes it.
 */
package org.garvivo.android.pesomawashi;

import android.app.Activity;
import android.app.AlertDialog;

/*
 * アップデート後に一度だけ出すダイアログ
 */
public class UpgradeDialog {

	public static void show(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.upgrade_title);
		builder.setMessage(R.string.upgrade_message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
