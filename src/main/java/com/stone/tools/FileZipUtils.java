/*
 * Thin wrappers around zip4j that compress one file or a list of files with normal deflate,
 * optionally with AES-256 encryption, and extract whole archives into a directory. Each call
 * returns true when zip4j completed, and false after printing a ZipException; other exceptions are
 * not caught. Extraction decodes entry names as GBK and creates only the last level of the target
 * directory.
 */
package com.stone.tools;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * @Description: 本地资源Zip压缩与解压
 */
public class FileZipUtils {

	/**
	 * Zip 加密
	 * 
	 * @param srcFilePath
	 * @param destPath
	 * @return
	 */
	public static boolean zipFilePwd(String srcFilePath, String destPath,
			String pwd) {
		// Returns true only if zip4j finished without a ZipException, whose stack trace is
		// printed here. Unchecked exceptions propagate. A null or empty pwd gives an
		// unencrypted archive with the same deflate settings.
		boolean flag = false;
		try {

			// 压缩参数
			ZipParameters parmeters = new ZipParameters();
			parmeters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 设置压缩方法
			parmeters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // 设置为正常压缩
			// 压缩文件加密, 设置压缩密码
			if (!TextUtils.isEmpty(pwd)) {
				parmeters.setEncryptFiles(true);
				parmeters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
				parmeters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
				parmeters.setPassword(pwd);
			}
			ZipFile zipFile = new ZipFile(destPath);
			zipFile.addFile(new File(srcFilePath), parmeters);
			flag = true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return flag;

	}

	/**
	 * @Description: 解压Zip加密文件的方法
	 */
	public static boolean unZipFilePwd(String srcFilePath, String destPath,
			String pwd) {
		boolean flag = false;
		// Same flow as upZipFile, plus a password that is applied only when zip4j reports the
		// archive as encrypted.
		try {
			// 文件路径
			ZipFile zipFile = new ZipFile(srcFilePath);
			// 编码格式设为GBK来解决乱码
			zipFile.setFileNameCharset("GBK");
			if (zipFile.isEncrypted()) {
				zipFile.setPassword(pwd);
			}
			File unzipFileDirExist = new File(destPath);
			// mkdir creates one level only, so the parent of destPath must already exist; its
			// result is not checked.
			if (!unzipFileDirExist.exists()) {
				unzipFileDirExist.mkdir();
			}
			zipFile.extractAll(destPath);
			flag = true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 单文件 zip压缩
	 * 
	 * @param filePath
	 * @param destPath
	 * @return
	 */
	public static boolean zipFile(String filePath, String destPath) {
		boolean flag = false;
		try {

			// 压缩参数
			ZipParameters parmeters = new ZipParameters();
			parmeters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 设置压缩方法
			parmeters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // 设置为正常压缩
			ZipFile zipFile = new ZipFile(destPath);
			// Adds the single file at filePath to the archive at destPath with the deflate
			// settings above, without encryption.
			zipFile.addFile(new File(filePath), parmeters);
			flag = true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 单文件 zip解压缩
	 */
	public static boolean upZipFile(String filePath, String destPath) {
		boolean flag = false;
		try {
			// 文件路径
			ZipFile zipFile = new ZipFile(filePath);
			// 编码格式设为GBK来解决乱码
			zipFile.setFileNameCharset("GBK");
			File unzipFileDirExist = new File(destPath);
			if (!unzipFileDirExist.exists()) {
				unzipFileDirExist.mkdir();
			}
			zipFile.extractAll(destPath);
			flag = true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 压缩文件夹或文件 FileList
	 */

	public static boolean zipFileList(ArrayList<File> filePathList,
			String destPath) {
		boolean flag = false;
		try {

			// 压缩参数
			ZipParameters parmeters = new ZipParameters();
			parmeters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 设置压缩方法
			parmeters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // 设置为正常压缩
			ZipFile zipFile = new ZipFile(destPath);
			// All files in the list go in through one addFiles call with the same parameters.
			zipFile.addFiles(filePathList, parmeters);
			flag = true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 解压文件夹或文件 FileList
	 */
	public static boolean unZipFileList(String filePath, String destPath) {
		// Identical to upZipFile: every entry is unpacked into destPath.
		boolean flag = false;
		try {
			// 文件路径
			ZipFile zipFile = new ZipFile(filePath);
			// 编码格式设为GBK来解决乱码
			zipFile.setFileNameCharset("GBK");
			File unzipFileDirExist = new File(destPath);
			if (!unzipFileDirExist.exists()) {
				unzipFileDirExist.mkdir();
			}
			zipFile.extractAll(destPath);
			flag = true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return flag;
	}
}
