/*
 * Encodes bytes as one unbroken Base64 line through the platform Base64 class.
 */
package com.pellevel.ceblife.utils;

import android.util.Base64;

/**
 * 上传图片用的 Base64 编码（标准字母表，不换行）
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
