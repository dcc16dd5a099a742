/*
 * Directory helpers for cache folders: an existence check, a recursive merge copy, a recursive
 * delete and directory creation. The copy stops at the first file that fails and returns false,
 * leaving whatever it already copied in place.
 */
package com.pellevel.ceblife.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 缓存目录用的文件操作
 */
public class FileUtils {

	/** parent 下是否有名为 name 的目录 */
	public static boolean isHaveFolder(String parent, String name) {
		// True only for an existing directory; a plain file with that name gives false.
		return new File(parent, name).isDirectory();
	}

	/** 把目录 from 里的全部内容复制到目录 to（合并），成功返回 true */
	public static boolean copyFload(String from, String to) {
		File src = new File(from);
		// Creates the destination first so files can be written into it; files already there with
		// the same names are overwritten.
		File dest = createFile(to);
		File[] files = src.listFiles();
		// listFiles gives null when from is not a readable directory, and that counts as failure.
		if (files == null) {
			return false;
		}
		for (File file : files) {
			File target = new File(dest, file.getName());
			if (file.isDirectory()) {
				// Subdirectories are copied recursively, and a failure at any depth returns false
				// all the way up.
				if (!copyFload(file.getAbsolutePath(), target.getAbsolutePath())) {
					return false;
				}
			} else if (!copyOne(file, target)) {
				return false;
			}
		}
		return true;
	}

	private static boolean copyOne(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			DebugHelper.writeLog(e);
			return false;
		} finally {
			// A close error is logged and does not change the result already chosen.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				DebugHelper.writeLog(e);
			}
		}
	}

	/** 删除文件或目录（连同其内容） */
	public static void deletefile(String path) {
		File file = new File(path);
		// A plain file lists as null, so only directories recurse; their contents go first,
		// because a non-empty directory cannot be deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deletefile(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	/** 建立目录（含上级目录），返回该目录 */
	public static File createFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates missing parents; the File is returned whether or not creation
			// succeeded.
			file.mkdirs();
		}
		return file;
	}
}
