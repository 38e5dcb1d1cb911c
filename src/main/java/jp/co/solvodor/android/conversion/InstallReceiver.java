/*
 * Receives system broadcasts for the SDK. The Google Play install referrer is saved through
 * BaseAdManager and sent as an install conversion. After a device reboot, ConversionService is
 * restarted, but only while a fifteen-minute conversion is enabled and still incomplete. The two
 * action checks are independent, and any other action does nothing.
 */
package jp.co.solvodor.android.conversion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

	/**
	 * インストールをReceiveした時に呼ばれるメソッド
	 */
	private void onInstall(Context context, Intent intent) {
		// This is null when the extra is absent, and it is passed on unchanged.
		String trackCode = intent.getStringExtra("referrer");

		AdmageLog.i("ADMAGE_DEBUG", "referrer: " + trackCode);

		// 広告ID(refferer)の保存
		BaseAdManager adManager = new BaseAdManager(context);
		adManager.setRefferer(trackCode);
		
		// インストールCV送信
		Conversion conversion = new Conversion(adManager);
		conversion.sendConversionOnInstall(trackCode);
	}
	
	/**
	 * デバイスの再起動をReceiveした時に呼ばれるメソッド
	 * デバイスが再起動された時、Alermに登録した15分後のIntentが消えています。
	 * 再び登録しなおす処理
	 */
	private void resetAlarm(Context context, Intent intent) {
		// もしすでに15min CVのSMが完了している場合は処理を抜ける
		BaseAdManager adManager = new BaseAdManager(context);
		String fifteenMinCv = adManager.getFifteenMinCv();
		// Processing continues only when the flag is exactly "1" and the conversion is not yet
		// complete.
		if(adManager.isFifteenMinCvCompleted() || Util.isEmpty(fifteenMinCv) || !fifteenMinCv.equals("1")) {
			return;
		}
		
		// AlermManagerの再登録
		AdmageLog.i("ADMAGE_DEBUG", "resetting service and alarmManager ");
		Intent serviceIntent = new Intent(context, ConversionService.class);
		// The service's onStart re-arms the alarm. The saved start time keeps the original
		// fifteen-minute deadline.
		context.startService(serviceIntent);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AdmageLog.i("ADMAGE_DEBUG", "---------- enter ----------");
		
		String action = intent.getAction();
		AdmageLog.i("ADMAGE_DEBUG", "action: " + action);
		
		// GooglePlay INSTALL_REFERRERの取得
		if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
			onInstall(context, intent);
		}
		
		// デバイス再起動
		if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			resetAlarm(context, intent);
		}
	}
}
