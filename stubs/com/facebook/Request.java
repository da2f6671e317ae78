/*
 * Stand-in for the Facebook SDK's Request (no Facebook server exists here): a photo post is
 * written into the folder "facebook" on the device's external storage, as <time>.png with the
 * picture and <time>.txt with the "message" parameter, so that a run can read what was posted.
 * executeAsync writes on the main thread's queue and then calls back with the Response.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Request {

	private final Session session;
	private final Bitmap image;
	private final Callback callback;
	private final Bundle parameters = new Bundle();

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(Session session, Bitmap image, Callback callback) {
		this.session = session;
		this.image = image;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(session, image, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Response response = execute();
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(new IllegalStateException("session not open"));
		}
		if (image == null) {
			return new Response(new IllegalArgumentException("no picture to post"));
		}
		File folder = new File(Environment.getExternalStorageDirectory(), "facebook");
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return new Response(new IOException("cannot create " + folder));
		}
		String name = String.valueOf(System.currentTimeMillis());
		try {
			OutputStream picture = new FileOutputStream(new File(folder, name + ".png"));
			try {
				image.compress(Bitmap.CompressFormat.PNG, 100, picture);
			} finally {
				picture.close();
			}
			String message = parameters.getString("message");
			OutputStream text = new FileOutputStream(new File(folder, name + ".txt"));
			try {
				text.write((message == null ? "" : message).getBytes("UTF-8"));
			} finally {
				text.close();
			}
		} catch (IOException e) {
			return new Response(e);
		}
		return new Response(null);
	}
}
