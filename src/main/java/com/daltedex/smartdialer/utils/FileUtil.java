package com.daltedex.smartdialer.utils;

import android.content.res.AssetManager;

import com.daltedex.smartdialer.model.AppContext2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * File copies, reads, writes and deletes. The methods that return a boolean report failure that
 * way instead of throwing.
 */
public class FileUtil {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * Copies until the end of input; neither stream is closed.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[BUFFER_SIZE];
		int count;
		while ((count = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
		}
		out.flush();
	}

	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		copyStream(in, out);
	}

	/**
	 * Copies the file, or the folder with all it holds, to dest.
	 */
	public static boolean copy(File src, File dest)
	{
		if (src.isDirectory())
		{
			dest.mkdirs();
			boolean result = true;
			for (File child : listFiles(src))
			{
				result &= copy(child, new File(dest, child.getName()));
			}
			return result;
		}
		return copyFile(src, dest);
	}

	/**
	 * Copies the input to the file, making its folder; the input is closed.
	 */
	private static boolean copyToFile(InputStream in, File dest)
	{
		if (in == null)
			return false;
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(dest);
			copyStream(in, out);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			close(in);
			close(out);
		}
	}

	public static void close(java.io.Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static boolean copyFile(File src, File dest)
	{
		if (src == null || dest == null || !src.isFile())
			return false;
		try
		{
			return copyToFile(new FileInputStream(src), dest);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyRawResource(int id, File dest)
	{
		return copyToFile(AppContext2.getContext().getResources().openRawResource(id), dest);
	}

	public static boolean copyAssetToFile(String assetName, File dest)
	{
		try
		{
			return copyToFile(AppContext2.getContext().getAssets().open(assetName), dest);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies the asset file to destDir under the same name.
	 */
	public static boolean copyAssetFile(AssetManager assets, String assetPath, String destDir)
	{
		try
		{
			return copyToFile(assets.open(assetPath), new File(destDir, assetPath));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies the asset folder, with all it holds, to destDir/assetDir.
	 */
	public static boolean copyAssetDir(AssetManager assets, String assetDir, String destDir)
	{
		String[] names;
		try
		{
			names = assets.list(assetDir);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		if (names == null || names.length == 0)
			return copyAssetFile(assets, assetDir, destDir);
		new File(destDir, assetDir).mkdirs();
		boolean result = true;
		for (String name : names)
		{
			result &= copyAssetDir(assets, assetDir + "/" + name, destDir);
		}
		return result;
	}

	public static boolean copyAssets(AssetManager assets, String assetDir, String destDir)
	{
		return copyAssetDir(assets, assetDir, destDir);
	}

	public static void writeFile(String path, String content) throws IOException
	{
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			out.write(content.getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Writes the text to the file of that name in the storage folder dirName.
	 */
	public static boolean writeToFile(String dirName, String fileName, String content)
	{
		File dir = StorageUtil.getStorageDir(dirName);
		if (dir == null)
			return false;
		try
		{
			writeFile(new File(dir, fileName).getPath(), content);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes a call note to the file of that name in the call record folder.
	 */
	public static boolean writeText(String text, String fileName)
	{
		return writeToFile(com.daltedex.smartdialer.oncall.CallRecordUtils.getRecordDirectoryName(), fileName, text);
	}

	/**
	 * The whole file as UTF-8 text, or null when it can't be read.
	 */
	public static String readText(File file)
	{
		Reader reader = null;
		try
		{
			reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[BUFFER_SIZE];
			int count;
			while ((count = reader.read(buffer)) != -1)
			{
				sb.append(buffer, 0, count);
			}
			return sb.toString();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			close(reader);
		}
	}

	/**
	 * The file's text without surrounding white space, such as a number the system keeps in a
	 * file; null when it can't be read.
	 */
	public static String readFileContent(String path)
	{
		String text = readText(new File(path));
		return text == null ? null : text.trim();
	}

	/**
	 * The value of key in a file of "key=value" lines, or null.
	 */
	public static String readValue(File file, String key) throws IOException
	{
		Properties properties = new Properties();
		InputStream in = new FileInputStream(file);
		try
		{
			properties.load(in);
		}
		finally
		{
			in.close();
		}
		return properties.getProperty(key);
	}

	/**
	 * The files in the folder; empty when it is no folder.
	 */
	public static File[] listFiles(File dir)
	{
		File[] files = dir.listFiles();
		return files == null ? new File[0] : files;
	}

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public static boolean deleteFile(File file)
	{
		if (file == null || !file.exists())
			return false;
		if (file.isDirectory())
		{
			for (File child : listFiles(file))
			{
				deleteFile(child);
			}
		}
		return file.delete();
	}

	public static boolean delete(File file)
	{
		return deleteFile(file);
	}

	public static boolean deleteDirectory(File dir)
	{
		return deleteFile(dir);
	}

	/**
	 * Sets the file's mode, as in "chmod 604 path".
	 */
	public static boolean chmod(String mode, String path)
	{
		try
		{
			Process process = Runtime.getRuntime().exec(new String[] {"chmod", mode, path});
			try
			{
				return process.waitFor() == 0;
			}
			finally
			{
				close(process.getInputStream());
				close(process.getErrorStream());
				close(process.getOutputStream());
				process.destroy();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
