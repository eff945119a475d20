/*
 * Checks the server for a newer app version and, when one is offered, prompts the user with a
 * system-level dialog. It then downloads the package into the app's files while showing progress
 * in a floating window, and launches the installer. onStart runs the check on a worker thread. The
 * update callback and the download thread reach the main thread through one Handler, which shows
 * the prompt (what 1) or refreshes the percentage (UPDATA_MGS). The updating flag is set while the
 * prompt or download is active, and while it is set a repeat start only reopens the progress
 * window.
 */
package com.android.anyview.mobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.anyview.mobile.utils.AnyViewConstant;
import com.android.anyview.mobile.utils.MyWindowManager;
import com.drarilin.lib.ForceApplication;
import com.drarilin.lib.ForceConstant;
import com.drarilin.lib.request.UpdateRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @ClassName: UpgradeService
 * @Description: 升级
 * 
 */
public class UpgradeService extends Service {

	private ForceApplication app;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (ForceApplication) getApplication();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// 这里开启一个新线程来检查升级
		if (!updating) {
			// The check runs on a new thread, off the main thread; a repeat start while updating
			// only recreates the floating window.
			new Thread() {
				@Override
				public void run() {
					super.run();
					runUpgrade();
				};
			}.start();
		} else {
			MyWindowManager.createWindow(getApplicationContext());
		}

	}

	public void runUpgrade() {
		// Nothing is checked until a login has filled loginInfo.
		if (app.loginInfo == null)
			return;

		// 授权key不写入日志
		String uptradUrl = ForceConstant.SERVER_PATH + "/upgrade?mark="
				+ ForceConstant.UPDATE_MARK + "&username="
				+ app.loginInfo.getUserName();


		System.out.println("uptrade###" + uptradUrl);

		// The server offers a newer version only; its package URL goes to the prompt.
		UpdateRequest request = new UpdateRequest();
		request.SetOnGetUpdateInfoListener(new UpdateRequest.OnGetUpdateInfoListener() {

			@Override
			public void onUpdate(String updateInfo) {
				// The info goes to the handler as message 1, so show builds the dialog on the
				// handler's thread.
				handler.sendMessage(handler.obtainMessage(1, updateInfo));
			}
		});
		request.startRequest();
	}

	private boolean updating = false;

	/**
	 * 弹出升级提示对话框
	 */
	public void show(final String appurl) {
		// Set before the dialog appears; it is cleared only by Cancel, a failed download or
		// downAlready.
		updating = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.updatemessage));
		builder.setNegativeButton(getString(R.string.updatecancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						updating = false;
					}
				});
		builder.setPositiveButton(getString(R.string.updatebut),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(UpgradeService.this,
								getString(R.string.bkupdate),
								Toast.LENGTH_LONG).show();
						downFile(appurl);

					}
				});

		AlertDialog dialog = builder.create();
		// A system alert window type is used because a Service has no activity window for the
		// dialog to attach to.
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Message code for a progress refresh; 1 is the code for showing the prompt.
	 */
	private final int UPDATA_MGS = 4098;

	private int length;// 文件大小

	private int count;// 已下载大小

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_MGS:

				// Integer percentage of bytes read so far, from fields the download thread writes;
				// e.g. count 512000 of length 2048000 gives 25.
				int percent = (count * 100) / length;
				MyWindowManager.updateUI(getApplicationContext(), percent);
				Log.d("debug", "UPDATA_MGS###");

				break;
			case 1:
				show(msg.obj.toString());
				Log.d("debug", "1");
				break;
			}
		}
	};

	/**
	 * Downloads the package into the app's files on a thread, with the percentage shown in the
	 * floating window.
	 */
	void downFile(final String strPath) {
		MyWindowManager.createWindow(getApplicationContext());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(strPath).openConnection();
					// Length from the response header, used as the denominator for the progress
					// percentage.
					length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(new File(getFilesDir(),
							AnyViewConstant.filename));
					byte[] buf = new byte[1024];
					count = 0;
					int numread;
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						// One progress message per read of up to 1024 bytes; the handler reads
						// count and length when it runs.
						handler.sendEmptyMessage(UPDATA_MGS);
					}
					fos.close();
					is.close();
					// Completion is posted to the handler so the window is removed and the
					// installer started on the main thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							downAlready();
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					updating = false;
				}
			}
		}.start();
	}

	// 下载完成，运行安装程序
	void downAlready() {
		// Drops progress messages still queued, so none are handled after the window is removed.
		handler.removeMessages(UPDATA_MGS);
		updating = false;

		MyWindowManager.removeWindow(getApplicationContext());

		handler.post(new Runnable() {

			@Override
			public void run() {
				runNewApk();
			}
		});

	}

	void runNewApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);

		// The app's files, where downFile saved the package.
		i.setDataAndType(Uri.fromFile(new File(getFilesDir(), AnyViewConstant.filename)),
				"application/vnd.android.package-archive");
		// NEW_TASK is required to start an activity from a Service context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		// The service stops itself once the installer has been launched.
		stopSelf();

	}

}
