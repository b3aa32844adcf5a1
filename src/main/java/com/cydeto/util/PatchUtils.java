package com.cydeto.util;

public class PatchUtils {
	
	static {
		// Loads the native library that backs patch when this class is first initialized.
		System.loadLibrary("gzapkpatch");		
	}

	/**
	 * 合并补丁文件
	 * 
	 * @param OldPath
	 *            旧apk文件
	 * @param NewPath
	 *            新apk文件
	 * @param PatchPath
	 *            补丁文件
	 */

	public static native int patch(String OldPath, String NewPath, String PatchPath);

}
