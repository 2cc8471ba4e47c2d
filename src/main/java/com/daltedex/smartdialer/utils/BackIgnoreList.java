/*
 * Loads the non-blank lines of back_ignore.txt and keeps them in a static cache shared by every
 * call. The copy in the app's files directory is read first, and the bundled asset copy is read
 * when that gives no lines or throws. A non-empty cache is returned without reading anything. If
 * both sources give nothing, the cache becomes null, and from then on every call returns null
 * without trying again.
 */
package com.daltedex.smartdialer.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import com.daltedex.smartdialer.model.AppContext2;

public class BackIgnoreList {

	/**
	 * Three states matter: empty means not yet loaded, non-empty means loaded, and null means
	 * loading gave nothing and will not be tried again.
	 */
	private static ArrayList<String> cachedLines = new ArrayList<String>(10);
	
	public static ArrayList<String> loadBackIgnoreList() {
		InputStream input = null;
		BufferedReader reader = null;
		
		//try to load from local first
		if(cachedLines != null && cachedLines.isEmpty())
			try {
				FileInputStream fis = new FileInputStream(AppContext2.getContext().getFilesDir().getPath() + "/webpages/back_ignore.txt");
				BufferedReader br = new BufferedReader( new InputStreamReader(fis));
				String line;
				while( (line = br.readLine()) != null){
					if( line != null && !line.trim().isEmpty() ){
						cachedLines.add(line);
					}
				}
				br.close();
				// The asset copy is used only when the local file existed but held no non-blank
				// lines; a missing local file throws and reaches the catch branch instead.
				if(cachedLines != null && cachedLines.isEmpty()) {
					input = AppContext2.getContext().getAssets().open("webpages/back_ignore.txt");
					reader = new BufferedReader(new InputStreamReader(input,"utf-8"));
					while( (line = reader.readLine()) != null){
						if( line != null && !line.trim().isEmpty() ){
							cachedLines.add(line);
						}
					}
					if(cachedLines.isEmpty()){
						cachedLines = null ;
					}
				}
				
			} catch(Exception e1) {
				try {				
					// Lines kept from a partly read source are dropped before falling back.
					if(cachedLines != null) {
						// Clearing first keeps the isEmpty check below true, so the asset read
						// starts from an empty list.
						cachedLines.clear();
					}
					if(cachedLines != null && cachedLines.isEmpty()) {
						input = AppContext2.getContext().getAssets().open("webpages/back_ignore.txt");
						reader = new BufferedReader(new InputStreamReader(input,"utf-8"));
						String line;
						while( (line = reader.readLine()) != null){
							if( line != null && !line.trim().isEmpty() ){
								cachedLines.add(line);
							}
						}
						if(cachedLines.isEmpty()){
							cachedLines = null ;
						}
					}
				}catch (IOException e) {
					e.printStackTrace();
					// A failed asset read also leaves the cache null, so later calls stop
					// retrying.
					cachedLines = null;
				}
			}finally{
				if(input != null){
					try {
						reader.close();
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		return cachedLines;
	}
}
