/*
 * Writes verbose log lines under the "Garvivo" tag, or shows an info dialog with an OK button.
 * Both are labelled with the file name and line of the code that called them.
 */
package org.garvivo.android.pesomawashi;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

/*
 * ログ出力やダイアログの表示を行う。
 *
 * 引数にはすべてnullにしないこと
 */
class ArtsLogger {
	public static void log(String message){

			StackTraceElement stackTrace[] = new Throwable().getStackTrace();
			// Index 0 is this method itself and index 1 is its caller, which gives the
			// "[File.java:line]" prefix.
			StackTraceElement element = stackTrace[1];

			String text = "";
			text += "[" + element.getFileName();
			text += ":" + element.getLineNumber();
			text += "] ";
			text += message;


			Log.v("Garvivo", text);
	}

	public static void alert(Context context, String message){

			StackTraceElement stackTrace[] = new Throwable().getStackTrace();
			StackTraceElement element = stackTrace[1];

			String title = "";
			title += "[" + element.getFileName();
			title += ":" + element.getLineNumber();
			title += "]";

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			// A null listener means OK just closes the dialog.
			builder.setPositiveButton("OK", null);
			builder.show();
	}
}
