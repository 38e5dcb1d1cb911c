/*
 * Runs the delayed fifteen-minute conversion in the background. Each start reads the first start
 * time from saved values, or records it on the first run. It then re-arms an AlarmManager alarm
 * that restarts this same service. Once fifteen minutes have passed since that first start, it
 * sends the conversion through MultipleConversion. When that conversion reports it is complete,
 * the service stops, cancels the alarm and clears its parameters.
 */
package jp.co.solvodor.android.conversion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class ConversionService extends Service {
	
	/**
	 * This is rebuilt on each start with request code 0 and the same intent, so cancel() matches
	 * the alarm set earlier.
	 */
	private PendingIntent alarmSender;
	private MultipleConversion multipleConversion;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
		// 最初に起動した際にバックグランドで起動開始した時間(ms)を記録
		// 以降は以前に記録したものを取得するのみ
		long startTime;
		
		// Sharedに保存していた起動時間を取得
		String startTimeStr = Util.loadValue(this.getApplicationContext(), Constants.FILE_START_TIME, "start_time");
		// Only the first start stores a time, so later restarts never move the fifteen-minute
		// deadline forward.
		if(Util.isEmpty(startTimeStr)) {
			startTime = System.currentTimeMillis();
			
			// 起動時間の保存
			Util.saveValue(this.getApplicationContext(), Constants.FILE_START_TIME, "start_time", String.valueOf(startTime));
		} else {
			// A stored value that is not numeric makes parseLong throw a NumberFormatException.
			startTime = Long.parseLong(Util.loadValue(this.getApplicationContext(), Constants.FILE_START_TIME, "start_time"));
		}
		
		// 15分後(900000ms)に起動させる
		long alarmTime;
		long currentTime = System.currentTimeMillis();
		long finishedTime15Min = startTime + AlarmManager.INTERVAL_FIFTEEN_MINUTES;
		// For example, with a start time of 0 and a call at 600000 ms, the deadline is 900000 and
		// the alarm is set for 1500000; a call at 950000 sets the alarm for 960000.
		if(currentTime >= finishedTime15Min) {
			// 15分経過済みなら10秒後に起動
			alarmTime = currentTime + 10 * 1000;
		} else {
			alarmTime = currentTime + AlarmManager.INTERVAL_FIFTEEN_MINUTES;
		}
		
		// AlermManagerの生成開始
		// 15分後にこの処理を再びする
		alarmSender = PendingIntent.getService(this, 0, new Intent(this, ConversionService.class), 0);
		AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		// RTC does not wake the device. An existing alarm with an equal PendingIntent is replaced
		// rather than duplicated.
		alarmManager.set(AlarmManager.RTC, alarmTime, alarmSender);
		
		// 指定された時間が経過しているか
		long now = System.currentTimeMillis();
		if(now >= finishedTime15Min) {
			// 以下は15分経過後に行う処理
			BaseAdManager adManager = new BaseAdManager(getApplicationContext());
			multipleConversion = new MultipleConversion(adManager);
			multipleConversion.sendFifteenMinConversion();
			
			// 完了したかどうかの確認
			if(multipleConversion.isFifteenMinCvCompleted()) {
				this.stopSelf();
				alarmManager.cancel(alarmSender);
				
				// ログ
				AdmageLog.i("ADMAGE_DEBUG", "15min conversion finished");
				
				// 各種パラメータをクリア
				multipleConversion.clearParams();
			}
		}
	}

	/**
	 * Every transaction is passed straight to the default Binder handling.
	 */
	private final IBinder binder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};
}
