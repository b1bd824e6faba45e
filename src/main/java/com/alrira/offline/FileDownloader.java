/*
 * Blocking helper that turns a list of URLs into cached files under the app's root directory. Each
 * download goes to a ".part" file that takes the final name only when complete. It waits on the
 * network, so it must run off the main thread, as the services here do.
 */
package com.alrira.offline;

import android.content.Context;

import com.alrira.NetworkCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The one download loop the image services share.
 */
public class FileDownloader
{

	/**
	 * Saves each URL's file as root directory + folder + the URL's text after its last "/", the name the screens
	 * read it by. Blank URLs and files already there are skipped; a file that doesn't arrive whole is removed.
	 */
	public static void downloadAll(Context context, ArrayList<String> urls, String folder)
	{
		if (urls == null)
		{
			return;
		}

		File directory = new File(NetworkCheck.getRootDirectory(context) + folder);
		if (!directory.exists())
		{
			directory.mkdirs();
		}

		for (String url : urls)
		{
			if (url == null || url.trim().length() == 0)
			{
				continue;
			}
			url = url.trim();

			File file = new File(directory, url.substring(url.lastIndexOf("/") + 1));
			// A zero-length file counts as missing and is fetched again.
			if (file.exists() && file.length() > 0)
			{
				continue;
			}

			// Writing to a side file means a half-written download never carries the name the
			// screens look for.
			File part = new File(directory, file.getName() + ".part");
			try
			{
				URLConnection connection = new URL(url).openConnection();
				// A stall longer than 30 s throws, gets printed, and the loop moves on to the next
				// URL.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				int size = connection.getContentLength();

				InputStream input = connection.getInputStream();
				OutputStream output = new FileOutputStream(part);
				try
				{
					byte[] buffer = new byte[4096];
					int length;
					while ((length = input.read(buffer)) != -1)
					{
						output.write(buffer, 0, length);
					}
				}
				finally
				{
					output.close();
					input.close();
				}

				// getContentLength gives -1 when no length is sent, and the file is then kept as
				// received; with a length of 5000, a 4000-byte part is not renamed.
				if (size < 0 || part.length() == size)
				{
					part.renameTo(file);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Always runs: after a rename nothing is left to delete; otherwise the partial or
			// mismatched file goes.
			part.delete();
		}
	}
}
