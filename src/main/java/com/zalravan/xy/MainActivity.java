package com.zalravan.xy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Splash screen that fades in a bundled image and extracts game data. It then hands over to the
 * game's own MainActivity.
 */
public class MainActivity extends Activity {

	/**
	 * 加载图片进行显示
	 */
	public Bitmap mload() {
		
		String strpd = "test";
		int i = 0;
		AssetManager am = getResources().getAssets();
		InputStream inputStream = null;
		// The buffer is sized for the exact length of image.dat; any other reported length makes
		// the activity finish.
		byte[] b = new byte[87395];
		try {
			inputStream = am.open("image.dat");
			int j = inputStream.available();
			if(j != 87395){
				MainActivity.this.finish();
			}
			int k = -1;
			// 逐字节与密钥哈希异或解码
			while((k = inputStream.read()) !=-1)
			{
				// Each byte is XORed with strpd.hashCode(), and the byte cast keeps only the low 8
				// bits. Applying the same XOR again restores the stored byte.
				b[i]=(byte) (strpd.hashCode() ^ k);
				i++;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);

		return bm;
	}

	@Override
	public Resources getResources() {
		Resources res = null;
		try {
			// Resources come from the base context, found by reflection; any failure falls back to
			// the Activity's own.
			Method getBaseContextMethod = getClass().getMethod("getBaseContext");
			Context baseContext = (Context) getBaseContextMethod.invoke(this);
			res = baseContext.getResources();
		} catch (Exception e) {
			e.printStackTrace();
			res = super.getResources();
		}
		return res;
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("本游戏由【示例站】分享\n更多精彩尽在  forum.example").setTitle("欢迎您");

		builder.setPositiveButton("访问论坛", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://forum.example"));
				MainActivity.this.startActivity(intent);
			}
		});
		builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dialog();
		super.onCreate(savedInstanceState);

		PopUtils.xiaozemaliya(this);
		
		SDKUtils.setUnCaughtHandler(this);
		
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		
		ImageView imageView = new ImageView(this);
		
		imageView.setImageBitmap(mload());
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		imageView.setLayoutParams(params);
		
		layout.addView(imageView);
		
		setContentView(layout);
		
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		// Fades from 10% to full opacity over 5 seconds; the hand-off waits for the end.
		animation.setDuration(5000);
		imageView.setAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, com.zenroro.bokunoekiben.MainActivity.class);
				MainActivity.this.startActivity(intent);
				// Finishing here keeps the splash off the back stack, so Back from the game does
				// not return to it.
				MainActivity.this.finish();
				
			}
		});

		// Runs on the main thread inside onCreate, so the first frame waits until extraction is
		// done.
		copyDataFromAssets(); // 将数据包解压到/data/data/<包名>/下
	}

	@Override
	protected void onPause() {
		super.onPause();
		// hideWindow and showWindow are paired with pause and resume.
		PopUtils.hideWindow(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PopUtils.showWindow(this);
	}

	/**
	 * 功能:将数据包解压到/data/data/<包名>/下，已存在的文件跳过
	 */
	private void copyDataFromAssets() {
		String packageName= getPackageName();
		AssetManager assets = getAssets();
		// Builds "/data/data/<package>/" as the extraction root.
		String dataDir = new StringBuilder(String.valueOf("/")).append("data")
				.append("/").append("data").append("/").append(packageName)
				.append("/").toString();
		
		// The file being written and the open streams, so that a failure can close them and
		// remove the unfinished file.
		File part = null;
		ZipInputStream zipInputStream = null;
		BufferedOutputStream bos = null;
		try {
			zipInputStream = new ZipInputStream(
					assets.open("bin/Data/intdata"));
			while (true) {
				
				ZipEntry entry = zipInputStream.getNextEntry();
				if (entry == null) {
					zipInputStream.close();
					break;
				}
				File file = new File(new StringBuilder(dataDir)
						.append(entry.getName()).toString());
				// An entry whose path already exists is skipped, so files from earlier launches
				// are never overwritten.
				if (file.exists()) 
					continue;
				
				if (entry.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
				} else {
					// File entries are written into existing directories. Parent folders come only
					// from directory entries earlier in the archive.
					byte[] buffer = new byte[2048];
					part = file;
					bos = new BufferedOutputStream(
							new FileOutputStream(file), 2048);
					while (true) {
						int bytesRead = zipInputStream.read(buffer, 0, 2048);

						if (bytesRead == -1) {
							bos.flush();
							bos.close();
							part = null;
							break;
						}
						bos.write(buffer, 0, bytesRead);
					}
				}
			}
		} catch (Exception ex) {
			// Any error stops extraction, and the entries after it are not written. The unfinished
			// file is removed, so the next launch writes it again instead of skipping it.
			ex.printStackTrace();
			try {
				if (zipInputStream != null) {
					zipInputStream.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (part != null) {
				part.delete();
			}
		}
	}
}
