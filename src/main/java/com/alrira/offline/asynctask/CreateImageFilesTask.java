package com.alrira.offline.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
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
			
			if(filesFile.exists() && filesFile.length() == 0)
				filesFile.delete();
				
			if(!filesFile.exists())
			{
				try 
				{
					filesFile.createNewFile();
			
					FileOutputStream ostream = new FileOutputStream(filesFile);
					URL url = new URL(ImageUrl);
					Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, ostream);
					ostream.flush();
					ostream.close();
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
