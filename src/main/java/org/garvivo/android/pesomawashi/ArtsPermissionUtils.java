/*
 * Static helpers for Android runtime permissions. They check whether a permission is granted, show
 * the system request dialog, report whether the system would not show a rationale, and open this
 * app's settings screen so the user can grant a permission by hand.
 */
package org.garvivo.android.pesomawashi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * ランタイムパーミッションユーティリティ
 */
public class ArtsPermissionUtils {

    /**
     * 指定された権限が有効化されているかチェック
     * @param context
     * @param permission チェックする権限
     */
    public static boolean isEnablePermission(Context context, String permission) {
        boolean ret = true;
        // M以前は内部で無条件に許可扱い
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6.0 (M) permissions are granted at install time, so the check is
            // skipped and true is returned.
            return true;
        }
        int checkPermission = ContextCompat.checkSelfPermission(context, permission);
        // Any result other than PERMISSION_GRANTED gives false.
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            ret = false;
        }
        return ret;
    }

    /**
     * 指定された権限に対するパーミッションダイアログを表示。
     * @param activity
     * @param permissions
     * @param requestCode ダイアログで入力された結果を受け取る際に利用する
     */
    public static void requestPermission(Activity activity, String permissions[], int requestCode) {
        // The answer comes later, through the activity's onRequestPermissionsResult with the same
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * パーミッションが（Neverを含めて）拒否されているかチェック
     * @param activity
     * @param permission
     */
    public static boolean isRequestPermissionNever(Activity activity, String permission) {
        // shouldShowRequestPermissionRationale is also false before the permission has ever been
        // requested, so true here does not by itself mean the user chose never to be asked again.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * アプリの許可設定画面を開く
     * @param activity
     */
    public static void launchAppDetailSetting(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI picks this app's details page in system settings.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
