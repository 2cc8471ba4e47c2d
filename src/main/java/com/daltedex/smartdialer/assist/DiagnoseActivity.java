package com.daltedex.smartdialer.assist;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;
import com.hmt.analytics.HMTHttpFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DiagnoseActivity extends TPBaseActivity {
	UploadTask uploadTask;
	LogUploadTask logTask;
	private ProgressBar progressBar;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.start:
					if (uploadTask != null) {
						uploadTask.cancel(false);
					}
					uploadTask = new UploadTask();
					uploadTask.execute();
					break;
				case R.id.phoneInfoCopy:
					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData data = ClipData.newPlainText("DiagnoseText", "\n<>phoneinfo<>\n" + Build.MANUFACTURER + "$" + Build.MODEL + "$" + Build.HOST + "\n</> ");
					clipboardManager.setPrimaryClip(data);
					Toast.makeText(DiagnoseActivity.this, R.string.copied, Toast.LENGTH_SHORT).show();
					break;
				case R.id.copy:
					ClipboardManager clipboardManager1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData data1 = ClipData.newPlainText("DiagnoseText", DualSimManager.getInstance().getDeviceId());
					clipboardManager1.setPrimaryClip(data1);
					Toast.makeText(DiagnoseActivity.this, R.string.copied, Toast.LENGTH_SHORT).show();
					break;
				case R.id.upload:
					if (logTask != null) {
						logTask.cancel(false);
					}
					logTask = new LogUploadTask();
					logTask.execute();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scr_diagnose);

		((TextView) findViewById(R.id.phoneInfoView)).setText(Build.MANUFACTURER + "$" + Build.MODEL + "$" + Build.HOST);
		((Button) findViewById(R.id.phoneInfoCopy)).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.identifier)).setText(DualSimManager.getInstance().getDeviceId());
		((Button) findViewById(R.id.start)).setOnClickListener(clickListener);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);
		((Button) findViewById(R.id.copy)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.upload)).setOnClickListener(clickListener);
	}

	class UploadTask extends CustomAsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			String url = "http://downloads.example/diagnose/" + com.daltedex.smartdialer.diagnose.DexFileNames.jarFileName();
			HttpURLConnection conn = null;
			FileOutputStream final_outs = null;
			try {
				URL urlObj = new URL(url);
				conn = (HttpURLConnection) HMTHttpFilter.openConnection(urlObj.openConnection());
				InputStream ins = conn.getInputStream();
				if (isCancelled()) {
					return null;
				}
				final_outs = openFileOutput(com.daltedex.smartdialer.diagnose.DexFileNames.jarFileName(), Context.MODE_PRIVATE);
				FileUtil.copyStream(ins, final_outs);
				if (isCancelled()) {
					return null;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (final_outs != null) {
					try {
						final_outs.close();
					} catch (IOException e) {
					}
				}
			}

			if (!isCancelled()) {
				new com.daltedex.smartdialer.diagnose.DynamicCodeLoader().loadDynamicCode(com.daltedex.smartdialer.diagnose.DexFileNames.jarFileName());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onUploadResult(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressBar.setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					deleteDiagnoseFiles();
				}
			}).start();
		}

		protected void onUploadResult(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			TextView diagnoseIdentifier = (TextView) findViewById(R.id.identifier);
			if (diagnoseIdentifier != null) {
				diagnoseIdentifier.setText(R.string.end_diagnose);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					deleteDiagnoseFiles();
				}
			}).start();
		}
	}

	class LogUploadTask extends CustomAsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Process process = null;
			InputStream logInput = null;
			HttpURLConnection conn = null;
			try {
				process = Runtime.getRuntime().exec("logcat");
				logInput = process.getInputStream();

				URL url = new URL("http://oss.aliyuncs.com/sample-bucket/diagnose/log_" + DualSimManager.getInstance().getDeviceId());
				conn = (HttpURLConnection) HMTHttpFilter.openConnection(url.openConnection());
				conn.setRequestMethod("PUT");
				conn.setDoOutput(true);
				conn.setChunkedStreamingMode(0);

				OutputStream storageOutput = conn.getOutputStream();

				byte[] buffer = new byte[64];
				int count = 0;
				final int max = 200 * 1024;

				DebugLog.logDebug(DiagnoseActivity.class, "begin write log");
				// stream logcat output until it ends, the size limit is reached or the task is cancelled
				while (true) {
					int count2 = logInput.read(buffer);
					if (count2 <= 0) {
						break;
					}
					storageOutput.write(buffer, 0, count2);

					if (isCancelled()) {
						break;
					}

					count += count2;
					if (count >= max) {
						break;
					}
				}
				final int response = conn.getResponseCode();
				AppContext2.getInstance().getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DiagnoseActivity.this, "Log upload response code is " + response, Toast.LENGTH_SHORT).show();
					}
				});
				DebugLog.logVerbose(DiagnoseActivity.class, "response code %d", response);
				DebugLog.logVerbose(DiagnoseActivity.class, "after write log %d", count);
			} catch (Exception e) {
				DebugLog.logException(e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (logInput != null) {
					try {
						logInput.close();
					} catch (IOException e) {
					}
				}
				if (process != null) {
					process.destroy();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onLogUploadResult(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			progressBar.setVisibility(View.GONE);
		}

		protected void onLogUploadResult(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
		}
	}

	final void deleteDiagnoseFiles() {
		File jar = new File(getFileStreamPath(com.daltedex.smartdialer.diagnose.DexFileNames.jarFileName()).getAbsolutePath());
		if (jar.exists()) {
			jar.delete();
		}
		File dex = new File(getFileStreamPath(com.daltedex.smartdialer.diagnose.DexFileNames.dexFileName()).getAbsolutePath());
		if (dex.exists()) {
			dex.delete();
		}
	}

	@Override
	public void onBackPressed() {
		if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
			uploadTask.cancel(false);
		} else if (logTask != null && logTask.getStatus() != AsyncTask.Status.FINISHED) {
			logTask.cancel(false);
		} else {
			super.onBackPressed();
		}
	}
}
