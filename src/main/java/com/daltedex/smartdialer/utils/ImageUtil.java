/*
 * Loads bitmaps from files, downloads image bytes over HTTP and saves bitmaps or streams to files.
 * Errors are printed and turned into null or false rather than thrown, except in openUrlStream,
 * readAllBytes and saveBitmapToFile. downloadBytes tries a direct connection first and then each
 * proxy address from NetworkUtil on port 8080. downloadImage chains downloadBytes, BitmapFactory
 * and saveBitmapToFile to store a remote image as a PNG.
 */
package com.daltedex.smartdialer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

public class ImageUtil {

	public static Bitmap loadBitmap(String filename) {
		return ImageUtil.decodeBitmap(filename, (Options) null);
	}
	
	/**
	 * Returns null when the file does not exist or BitmapFactory cannot decode it; a null options
	 * argument means default decoding.
	 */
	public static Bitmap decodeBitmap(String filename, Options options) {
		Bitmap bm = null;
		FileInputStream fin = null;
		try {
			File file = new File(filename);
			if (file.exists()) {
				fin = new FileInputStream(file);
				bm = BitmapFactory.decodeStream(fin, null, options);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}
	

	/**
	 * load small scaled bitmap according to max size.
	 * @param filename
	 * @param maxSize
	 * @return null if bitmap not found.
	 */
	public static Bitmap loadScaledBitmap(String filename, float maxSize) {
		// Decodes in two passes over two separate streams on the same file: the first reads only
		// the dimensions, and the second decodes pixels at the computed sample size.
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			final File file = new File(filename);
			if (file.exists()) {
				in = new FileInputStream(file);
				final Options options = new Options();
				// With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without
				// allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, options);
				options.inSampleSize = calculateInSampleSize(options, maxSize);
				options.inJustDecodeBounds = false;
				// The bounds pass has consumed the stream, so the file is reopened for the real
				// decode.
				in.close();
				in = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
		return bitmap;
	}

	/**
	 * Divides the shorter side by maxSize. For example, 1500x1000 with maxSize 300 uses height:
	 * round(1000/300) = 3. An image within maxSize keeps 1.
	 */
	private static int calculateInSampleSize(Options options, float maxSize) {
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		
		if (height > maxSize || width > maxSize) {
			if (width > height) {
				inSampleSize = Math.round((float) height / maxSize);
			} else {
				inSampleSize = Math.round((float) width / maxSize);
			}
		}
		// Clears the lowest bit, so 3 becomes 2 and 1 becomes 0. BitmapFactory treats any sample
		// size of 1 or less as 1, so small images decode at full size.
		inSampleSize = inSampleSize&~1;
		return inSampleSize;
	}
	
	/*
	 * Downloads an image to a byte array.
	 */
	public static byte[] downloadBytes(String downloadUrl) {
		byte[] data = null;
		try {
			URL url = new URL(downloadUrl);
			// Direct attempt. Any exception, or a non-200 response, leaves data null and triggers
			// the proxy fallback below.
			HttpURLConnection connection = (HttpURLConnection) HMTHttpFilter.openConnection(url.openConnection());
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("GET");
			InputStream inputStream = connection.getInputStream();
			int responseCode = connection.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK) {
				data = readAllBytes(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each proxy is tried in list order until one returns 200; nothing more is tried after the
		// first success. If all of them fail, or the list is null, the method returns null.
		if (data == null) {
			ArrayList<String> wsInstances = NetworkUtil.getWS2ProxyAddress();
			if (wsInstances != null) {
				for (String wsteinInstance : wsInstances) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(wsteinInstance, 8080));
					try {
						HttpURLConnection connection1 =
								(HttpURLConnection) HMTHttpFilter.openConnectionWithProxy(new URL(downloadUrl).openConnection(proxy));
						connection1.setConnectTimeout(5000);
						connection1.setReadTimeout(20000);
						connection1.setRequestMethod("GET");
						InputStream inputStream = connection1.getInputStream();
						int responseCode = connection1.getResponseCode();
						if(responseCode == HttpURLConnection.HTTP_OK) {
							// A successful proxy download of a search or touchlife host URL sets
							// the matching HttpHelper flag.
							if (downloadUrl.contains("search.service.example")) {
								HttpHelper.useProxyForSearch = true;
							} else if (downloadUrl.contains("touchlife.service.example")) {
								HttpHelper.useProxyForTouchlife = true;
							}
							data = readAllBytes(inputStream);
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return data;
	}

	/**
	 * Returns the live response stream only for HTTP 200, otherwise null; the caller must close
	 * the returned stream.
	 */
	public static InputStream openUrlStream(String downloadUrl) throws Exception {
		URL url = new URL(downloadUrl);
		HttpURLConnection connection = (HttpURLConnection) HMTHttpFilter.openConnection(url.openConnection());
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(20000);
		connection.setRequestMethod("GET");
		InputStream inputStream = connection.getInputStream();
		int responseCode = connection.getResponseCode();
		if(responseCode == HttpURLConnection.HTTP_OK) {
			return inputStream;
		}
		return null;
	}
	
	/**
	 * Copies in 4 KB chunks. The input stream is not closed here. If the file cannot be opened,
	 * out stays null, the close in finally fails, and the result is false.
	 */
	public static boolean writeStreamToFile(File file,InputStream in) {
		boolean result = false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte buf[] = new byte[4096];
			int len;
			while ((len = in.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			result = true;
		} catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// A failure when closing also turns the result to false, even if all the writes
			// succeeded.
			try{out.close();}catch(Exception ex){ex.printStackTrace(); result = false;}
		}
		return result;
	}
	
	/**
	 * Writes PNG, for which the quality argument has no effect. The return value is the result of
	 * compress, not whether the file exists.
	 */
	public static boolean saveBitmapToFile(Bitmap b, File imageFile) throws IOException {
		    boolean result = false;
		    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
		    boolean done = false;
		    try {
		        result = b.compress(Bitmap.CompressFormat.PNG, 100, bos);
		        bos.flush();
		        done = true;
		    } finally {
		        bos.close();
		        if (!done) {
		            // If compress or flush throws, the partly written file is deleted before the
		            // exception propagates.
		            imageFile.delete();
		        }
		    }
		    return result;
	}
	
	/**
	 * Reads until end of stream in 1 KB chunks. Both the input and the buffer are closed in every
	 * case, so the caller's stream is consumed and closed.
	 */
	public static byte[] readAllBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			while (true) {
				int count = in.read(buffer);
				if (count == -1) {
					break;
				}
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (EOFException e) {	
		} finally {
			out.close();
			in.close();
		}
		return out.toByteArray();
	}
	
	/**
	 * Returns false on every failure, including a failed download: a null response makes
	 * response.length throw, and the catch swallows it.
	 */
	public static boolean downloadImage(String url, String fileName) {
		Bitmap b = null;
		try {
			byte[] response = downloadBytes(url);
			b = BitmapFactory.decodeByteArray(response,0,response.length);		
			File imageFile = new File(fileName);
			// Parent directories are created only when the target file is absent.
			if (!imageFile.exists()) {
				new File(imageFile.getParent()).mkdirs();
				imageFile = new File(fileName);
			}
			return ImageUtil.saveBitmapToFile(b, imageFile);
		} catch (Exception e) {
		} 		
		return false;
	}
}
