/*
 * Handles the app's HTTP traffic. The GET helpers open a connection with the User-Agent from the
 * Config built in the constructor, then return the body as a String, a raw InputStream, a decoded
 * Bitmap or a byte array, or write it to a file in external storage. Two POST helpers send
 * URL-encoded forms through the Apache DefaultHttpClient and return the response body as a String.
 * Most methods report failure by logging and returning null or false rather than throwing, so
 * callers must check the result. Every call blocks on the network; UpgradedApps calls
 * getImageFromUrl from a worker thread.
 */
package android.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class NetHandler {
	DefaultHttpClient hc;
	ResponseHandler<String> res;
	HttpPost postMethod;
	String stringres;
	Bitmap myBitmap;
	/**
	 * Supplies the User-Agent for every request and the device fields that postBangoData sends; it
	 * is created once per NetHandler from the Context passed in.
	 */
	Config config;

	public NetHandler(Context context) {
		config = new Config(context);
	}

	/**
	 * Sends the same user-agent value as both User-Agent and TempUA and waits up to 60 s to
	 * connect; no read timeout is set. The whole body is read into memory. Any exception returns
	 * null, including the IOException that getInputStream throws for an error status.
	 */
	public String getDataFrmUrl(String url) {
		try {
			System.out.println("mUrl to get data = " + url);
			URL mUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.addRequestProperty("User-Agent", config.getUserAgent());
			conn.addRequestProperty("TempUA", config.getUserAgent());
			conn.setDoInput(true);
			conn.setConnectTimeout(60000);
			conn.connect();
			InputStream is = conn.getInputStream();
			// available() may be 0 before data arrives; a zero-length buffer never reaches end of stream
			byte[] buf = new byte[Math.max(is.available(), 1024)];
			ByteArrayOutputStream sb = new ByteArrayOutputStream();

			// Copies chunk by chunk until read returns -1. Each pass writes only bytesRead bytes,
			// so a short final read, such as 300 of 1024, does not append stale bytes left in buf.
			while (true) {
				int bytesRead = is.read(buf);
				if (bytesRead == -1)
					break;
				sb.write(buf, 0, bytesRead);
			}
			is.close();
			conn.disconnect();
			// toString decodes the collected bytes with the platform's default charset.
			String response = sb.toString();
			System.out.println("Response = " + response);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the live response stream with no timeout set, and the caller owns it and must close
	 * it. On any failure the stack trace is printed and null is returned, so the result must be
	 * null-checked.
	 */
	public InputStream getInputStream(String url) {
		System.out.println("url given to server = " + url);
		InputStream is = null;
		try {
			URL updateURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) updateURL
					.openConnection();
			conn.setRequestProperty("User-Agent", config.getUserAgent());
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			System.out.println("is = " + is);

		} catch (Exception e) {
			System.out.println("Exception in getting input stream = ");
			e.printStackTrace();

		}
		return is;

	}

	/**
	 * Works the same way as getInputStream: the same User-Agent header, no timeout, the caller
	 * closes the stream, and null is returned on failure.
	 */
	public InputStream getMoreAppInputStream(String url) {
		System.out.println("url given to server = " + url);
		InputStream is = null;
		try {
			URL updateURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) updateURL
					.openConnection();
			conn.setRequestProperty("User-Agent", config.getUserAgent());
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			System.out.println("is = " + is);

		} catch (Exception e) {
			System.out.println("Exception in getting input stream = ");
			e.printStackTrace();

		}
		return is;

	}

	/**
	 * Decodes the response straight into a Bitmap and also stores it in myBitmap, so that field
	 * holds the most recent image. decodeStream gives null for data it cannot decode, and a
	 * network error also gives null; in both cases UpgradedApps keeps its default icon.
	 */
	public Bitmap getImageFromUrl(String imageURL) {
		try {
			URL myImageURL = new URL(imageURL);
			HttpURLConnection connection = (HttpURLConnection) myImageURL
					.openConnection();
			connection.setRequestProperty("User-Agent", config.getUserAgent());
			connection.setDoInput(true);
			connection.connect();
			InputStream is = connection.getInputStream();
			this.myBitmap = BitmapFactory.decodeStream(is);
			is.close();
			System.out.println("Bitmap recieved from url = " + this.myBitmap);
			
			return this.myBitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Buffers the whole image in memory and returns its bytes, or null on any exception.
	 */
	public byte[] getImageArray(String imageURL) {
		System.out.println("downloading image from = " + imageURL);
		try {
			long startTime = System.currentTimeMillis();

			URL myImageURL = new URL(imageURL);
			HttpURLConnection connection = (HttpURLConnection) myImageURL
					.openConnection();
			connection.setRequestProperty("User-Agent", config.getUserAgent());
			connection.setDoInput(true);
			connection.connect();
			InputStream is = connection.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// The value from is.available() is only the starting capacity. ByteArrayBuffer grows
			// as append is called, so the final length does not depend on it.
			ByteArrayBuffer baf = new ByteArrayBuffer(is.available());
			int current = 0;
			// Reads one byte per call; the BufferedInputStream serves those calls from its own
			// buffer instead of the socket.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();

			// The elapsed time is divided as an integer, so 1999 ms is logged as 1 sec.
			System.out
					.println("Image downloading complete in "
							+ (System.currentTimeMillis() - startTime) / 1000
							+ " sec and buffer.length = "
							+ baf.toByteArray().length);
			return baf.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads imageURL fully into memory, then writes it as fileName under the external storage
	 * root and returns true. Only IOException is caught, so other runtime exceptions reach the
	 * caller instead of producing false.
	 */
	public boolean DownloadFromUrl(String imageURL, String fileName) {
		try {
			URL url = new URL(imageURL);

			long startTime = System.currentTimeMillis();
			Log.d("ImageManager", "download url:" + url);
			Log.d("ImageManager", "downloaded file name:" + fileName);
			/* Open a connection to that URL. */
			URLConnection ucon = url.openConnection();
			ucon.setRequestProperty("User-Agent", config.getUserAgent());
			// Allows 60 s to connect; no read timeout is set, so a stalled transfer can block the
			// read loop.
			ucon.setConnectTimeout(60000);
			Log.d("ImageManager", "ucon = :" + ucon);

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			ByteArrayBuffer baf = new ByteArrayBuffer(is.available());
			Log.d("ImageManager", "baf = :" + baf);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();

			/* Save to SDCard */
			File root = Environment.getExternalStorageDirectory();

			File gpxfile = new File(root, fileName);
			// createNewFile returns false when the file already exists, and that result is
			// ignored. FileOutputStream then truncates the file, so an existing file is
			// overwritten.
			gpxfile.createNewFile();
			// The file is opened only after the download has finished, so a download that fails
			// throws before anything is written to disk.
			FileOutputStream fos = new FileOutputStream(gpxfile);

			Log.d("ImageManager", "fos = :" + fos);

			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();
			Log.d("ImageManager",
					"download ready in"
							+ ((System.currentTimeMillis() - startTime) / 1000)
							+ " sec");
			return true;
		} catch (IOException e) {
			Log.d("ImageManager", "Error: " + e);
			return false;
		}
	}

	/**
	 * Posts desc as the single URL-encoded form field Desc, with 60 s connect and socket timeouts.
	 * BasicResponseHandler returns the body for a status below 300 and throws for 300 and above;
	 * that and any other failure end in null.
	 */
	public String postFeedBackData(String url, String desc) {
		try {
			System.out.println("url = " + url);
			int timeoutConnection = 60000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient hc = new DefaultHttpClient(httpParameters);
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Desc", desc));

			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			return hc.execute(postMethod, res);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts to the fixed AppConstants.primaryBangoBillingLink a form made of Config's device
	 * fields (DUC, Pid, Version, Build, IMEI, IMSI, Ftype, Model), followed by the six caller
	 * arguments under the names shown. Unlike postFeedBackData, this client sets no explicit
	 * timeouts, and a failure returns null without printing anything.
	 */
	public String postBangoData(String User_Name, String CNO, String EDate,
			String CVV, String EmailId, String PhNo) {
		try {
			DefaultHttpClient hc = new DefaultHttpClient();
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(
					AppConstants.primaryBangoBillingLink);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("DUC", config.getDUC()));
			nameValuePairs.add(new BasicNameValuePair("Pid", config.getPID()));
			nameValuePairs.add(new BasicNameValuePair("Version", config
					.getVersion()));
			nameValuePairs.add(new BasicNameValuePair("Build", config
					.getBuildNumber()));
			nameValuePairs.add(new BasicNameValuePair("IMEI", config.getIMEI()));
			nameValuePairs.add(new BasicNameValuePair("IMSI", config.getIMSI()));
			nameValuePairs
					.add(new BasicNameValuePair("Ftype", config.getFTYPE()));
			nameValuePairs.add(new BasicNameValuePair("Model", config
					.getMODEL()));
			nameValuePairs.add(new BasicNameValuePair("Name", User_Name));
			nameValuePairs.add(new BasicNameValuePair("CCNO", CNO));
			nameValuePairs.add(new BasicNameValuePair("EDate", EDate));
			nameValuePairs.add(new BasicNameValuePair("CVV", CVV));
			nameValuePairs.add(new BasicNameValuePair("EmailId", EmailId));
			nameValuePairs.add(new BasicNameValuePair("PhNo", PhNo));
			System.out.println();

			postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// The handler returns the response body as a String only for a successful status; any
			// other outcome goes to the catch.
			String stringres = hc.execute(postMethod, res);
			System.out.println("stringres = " + stringres);
			return stringres;
		} catch (Exception e) {
			return null;
		}
	}
}
