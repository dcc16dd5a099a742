/*
 * Turns an image file into JPEG bytes of bounded size: it reads only the dimensions first, then
 * decodes at a power-of-two reduction and compresses at quality 80.
 */
package com.pellevel.ceblife.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class GetImageUtil {
	private static final int MAX_SIDE = 1024;

	/**
	 * 读取图片，缩小到长边不超过 1024 像素，压缩成 JPEG 字节；读不出时返回 null
	 */
	public static byte[] decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Doubles the sample size until the long side fits: a 3000-pixel side gives 3000, then
		// 1500, then 750, so sampleSize ends at 4; an unreadable file reports -1 and stays at 1.
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// Recycled right after compressing, which frees the pixel memory before the bytes are
		// returned.
		bitmap.recycle();
		return baos.toByteArray();
	}
}
