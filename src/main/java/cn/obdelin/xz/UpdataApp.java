/*
 * Checks a server for a newer APK, asks the user, downloads the file and installs it only when its
 * signature matches the installed app. checkUpdata runs getServerVer on a worker thread, which
 * fills newVerCode, note and downAddr. A newer version posts UPDATE, and the handler then shows
 * the dialog. Accepting the dialog creates pd and calls downFile. downFile streams to external
 * storage on another thread and posts DOWN_UPDATE progress, then DOWN_UPDATE_SUCCESS or
 * DOWN_UPDATE_FAIL. All UI work runs through the single handler on the thread that built this
 * object.
 */
package cn.obdelin.xz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.obdelin.xz.util.Constant;
import cn.obdelin.xz.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdataApp {

	/**
	 * These message codes are dispatched by the handler below: UPDATE opens the dialog, and the
	 * download codes drive pd and the install step.
	 */
	public static final int UPDATE = 1;//更新应用
	public static final int DOWN_UPDATE = 2;//下载进度
	public static final int DOWN_UPDATE_SUCCESS = 3;//下载成功
	public static final int DOWN_UPDATE_FAIL = 4;//下载失败
	
	private Context context;
	public static final String updateJSON = Constant.UPDATEURL+"/sp_sys_apk_android.do"; // 服务器上配置文件的url
	String newVerName = "";
	String note = "";
	/**
	 * Stays -1.0 until a server check succeeds, so no update is ever offered before then.
	 */
	Double newVerCode = -1.0;
	
	
	public UpdataApp(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns -1 when the package info cannot be found.
	 */
	public int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本号获取异常", e.getMessage());
		}
		return verCode;
	}
	
	
	public String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本名称获取异常", e.getMessage());
		}
		return verName;
	}
	
	
	/**
	 * Uses only the first element of the returned JSON array. Any exception, such as a network
	 * error, bad JSON or an empty array, returns false, and fields set before the failure keep
	 * their new values.
	 */
	public boolean getServerVer() {
		boolean ischk = false ;
		try {
			LinkedList params = new LinkedList();
	        params.add(new BasicNameValuePair("apkid", "YOUR_APK_ID"));
	        String json= HttpUtils.httpPost(UpdataApp.updateJSON,params);
			JSONArray apks = new JSONArray(json);
            JSONObject jsonObj = apks.getJSONObject(0);
            newVerCode =  Double.parseDouble(jsonObj.getString("apkversion"));
            note = jsonObj.getString("note");
            downAddr = jsonObj.getString("apkurl");
            ischk = true;
		} catch (Exception e) {
			ischk = false;
		}
		return ischk;
	}
	
	
	
	public void doNewVersionUpdate() {
		Dialog dialog = new AlertDialog.Builder(context)
			.setTitle("软件更新")
			.setMessage(note)
			.setPositiveButton("更新", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pd = new ProgressDialog(context);
							pd.setTitle("正在下载");
							pd.setMessage("请稍后。。。");
							pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							downFile(downAddr);
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
			.create();
		dialog.show();
	}

	ProgressDialog pd = null;
	String downAddr = "";
	
	/**
	 * Needs pd to be non-null, which the dialog's positive button ensures before calling this.
	 */
	public void downFile(final String url) {
		pd.show();
		new Thread(){
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// Apache HttpEntity reports a negative length when it is unknown. That value
					// falls into the byte branch of getFileSize, so -1 shows as "-1.00B".
					long length = entity.getContentLength();
					String fileLengthStr = getFileSize(length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
						fileOutputStream = new FileOutputStream(file);
						// Reads in 1 KB chunks and posts a progress message after every chunk,
						// each showing the total size and the bytes received so far.
						byte[] b = new byte[1024];
						int charb = -1;
						int count = 0;
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;
							String msg = "下载中...大小:"+fileLengthStr+"/" + getFileSize(count);
							Message message = new Message();
							message.what = DOWN_UPDATE;
							message.obj = msg;
							handler.sendMessage(message);
						}
						is.close();
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {  
                        fileOutputStream.close();  
                    }
					down();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DOWN_UPDATE_FAIL);
				}
			}
		}.start();
	}
	
	/**
	 * Picks the unit from the thresholds 1024, 1048576 and 1073741824 and formats with two
	 * decimals. For example, 1536 becomes 1536/1024 = 1.5 and gives "1.50K", and 0 gives ".00B"
	 * because "#" drops a leading zero.
	 */
	private String getFileSize(long fileS) {
		String fileSizeString = "";
		try {
			DecimalFormat df = new DecimalFormat("#.00");  
			if (fileS < 1024) {  
				fileSizeString = df.format((double) fileS) + "B";  
			} else if (fileS < 1048576) {  
				fileSizeString = df.format((double) fileS / 1024) + "K";  
			} else if (fileS < 1073741824) {  
				fileSizeString = df.format((double) fileS / 1048576) + "M";  
			} else {  
				fileSizeString = df.format((double) fileS / 1073741824) + "G";  
			}
		} catch (Exception e) {}
		return fileSizeString;  
	}
	
	public void down() {
		handler.sendEmptyMessage(DOWN_UPDATE_SUCCESS);
	}
	
	/**
	 * If the archive's signature check fails, the downloaded file is deleted and no install screen
	 * is shown.
	 */
	public void update() {
		File apk = new File(Environment.getExternalStorageDirectory(),UPDATE_SERVERAPK);
		if (!isSignedAsInstalled(apk)) {
			apk.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	private boolean isSignedAsInstalled(File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signer arrays element by element and in order, so the
			// sets of signers must match exactly.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("签名校验异常", "" + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs UpdataApp. That
	 * thread must have a Looper, normally the main thread, for the dialog and Toast calls to work.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				doNewVersionUpdate();
				break;
			case DOWN_UPDATE:
				String m = (String)msg.obj;
				pd.setMessage(m);
				break;
			case DOWN_UPDATE_SUCCESS:
				pd.cancel();
				update();
				break;
			case DOWN_UPDATE_FAIL:
				pd.cancel();
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	
	public void checkUpdata() {
		new Thread(){
			@Override
			public void run() {
				System.out.println("checkUpdata");
				if (getServerVer())
					{
					// Compares the server's apkversion with the installed versionName parsed as a
					// number. For example, versionName "1.2" and apkversion "1.3" post UPDATE,
					// while equal values do nothing.
					Double verCode = Double.parseDouble(getVerName(context));
					if (newVerCode > verCode) {
						handler.sendEmptyMessage(UPDATE); 
					}
					}
			}
		}.start();
	}
	
	/**
	 * File name under the external storage root, used both for writing the download and for
	 * reading it back to install.
	 */
	String UPDATE_SERVERAPK = "sw.apk";

}
