/*
 * Reads and writes whole text files as UTF-8, plus two checks on external storage. writeFile and
 * readFile use the same charset, so text written by one reads back unchanged through the other.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具（UTF-8 文本）
 */
public class FileUtil {

	/** SD 卡是否已挂载 */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD 卡根目录 */
	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isFileExist(String path, String fileName) {
		return new File(path, fileName).exists();
	}

	/**
	 * 写文件（覆盖），目录不存在时创建
	 */
	public static void writeFile(String path, String fileName, String content) throws IOException {
		File dir = new File(path);
		if (!dir.exists()) {
			// A folder that cannot be made shows up as the FileNotFoundException below.
			dir.mkdirs();
		}
		// FileOutputStream replaces any existing file of that name.
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// Encoding as UTF-8 pairs with the decode in readFile.
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 读整个文件
	 */
	public static String readFile(String path, String fileName) throws IOException {
		InputStream in = new FileInputStream(new File(path, fileName));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// The file is copied in 1024-byte chunks until read returns -1, so files of any length
			// are read.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Decoding happens once at the end, so a multi-byte character split across two chunks
			// still decodes correctly.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
