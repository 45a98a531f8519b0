/*
 * A plain AlertDialog subtype created for an activity; it adds no behaviour of its own.
 */
package org.garvivo.android.pesomawashi;

import android.app.Activity;
import android.app.AlertDialog;

/*
 * 独自のビューを載せるダイアログ
 */
public class ArtsDialog extends AlertDialog {

	public ArtsDialog(Activity activity) {
		super(activity);
	}
}
