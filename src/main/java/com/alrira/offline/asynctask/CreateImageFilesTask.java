/*
 * Fetches one image from ImageUrl on a background thread and saves it as a PNG named filename in
 * directory. Nothing happens if the URL is empty or a non-empty file already exists.
 */
package com.alrira.offline.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class CreateImageFilesTask extends AsyncTask<Void, Void, Void>
{
	File directory;
	String filename;
	String ImageUrl;
	
	public CreateImageFilesTask(File directory, String filename, String ImageUrl)
	{
		this.directory = directory;
		this.filename = filename;
		this.ImageUrl = ImageUrl;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		if(ImageUrl.length() > 0)
		{
			File filesFile = new File(directory, filename);
			
			// A zero-length file counts as a failed earlier attempt, so it is deleted and this run
			// tries again.
			if(filesFile.exists() && filesFile.length() == 0)
				filesFile.delete();
				
			if(!filesFile.exists())
			{
				try 
				{
					filesFile.createNewFile();
			
					URL url = new URL(ImageUrl);
					try (FileOutputStream ostream = new FileOutputStream(filesFile); InputStream istream = url.openStream())
					{
						// If decoding returns null, the exception is caught and the empty file
						// created above stays, to be removed on the next run. The quality value
						// has no effect for PNG.
						Bitmap bitmap = BitmapFactory.decodeStream(istream);
						bitmap.compress(Bitmap.CompressFormat.PNG, 50, ostream);
						ostream.flush();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
