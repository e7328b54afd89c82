/*
 * Static helpers that write, read and delete named files inside Global.directory. They report
 * failure through return values instead of throwing.
 */
package siar.powerhouse.mas.library;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class FileSystem {
	/**
	 * Replaces any existing content with the items joined with no separator. Callers must add
	 * their own newlines. Returns false on any exception.
	 */
	public static boolean WriteToFile(String NameFile, ArrayList<String> DataStr){
		FileOutputStream fos;
	    OutputStreamWriter myOutWriter;
	    boolean statusnya = true;
	    
		try{
			File vFile = new File (Global.directory, NameFile);
			
			if (!vFile.exists()) {
				vFile.createNewFile();
			}
			
			String s = "";
			// For example, ["a", "b\n"] is written as "ab\n".
			for(int i = 0; i < DataStr.size(); i++){
				s += DataStr.get(i);
			}
			
			fos = new FileOutputStream(vFile);
			// No charset is given, so the platform default encoding is used.
			myOutWriter = new OutputStreamWriter(fos);
			myOutWriter.append(s);
			myOutWriter.close();
			fos.close();
			
			statusnya = true;
    	}catch (Exception ex) {
    		statusnya = false;
    	}
    
		return statusnya;
	}
	
	public static String ReadFileToString(String NameFile){
	    String returnnya = null;
	    
		try{
			returnnya = "";
			File vFile = new File (Global.directory, NameFile);
			
			if (vFile.exists()) {
				try {
					BufferedReader br = new BufferedReader(new FileReader(vFile));
					// Only the first line is kept. A missing or empty file yields "" rather than
					// null.
					String line = br.readLine();
					br.close();
					
					if(line != null){
		            	returnnya = line;
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	}catch (Exception ex) {
    	}
    
		return returnnya;
	}
	
	/**
	 * Returns true both when the file is missing and whatever delete() reports. false comes only
	 * from an exception.
	 */
	public static boolean DeleteFile(String NameFile){
		boolean statusnya = true;
    
		try{
			File vFile = new File(Global.directory, NameFile);
			
			if (vFile.exists()) {
				vFile.delete();
			}
    	}catch (Exception e) {
    		statusnya = false;
    	}

		return statusnya;
	}
}
