/*
 * Fetches data over HttpURLConnection, either reading a text resource into a string or saving a
 * remote file to storage. downFile gets its stream from getInputStreamFromURL and hands it to
 * DownloaderFileUtil for writing. All three methods reassign the shared url field on each call.
 */
package com.tormerix.androidclient.newnet;

import com.tormerix.androidclient.util.DownloaderFileUtil;
import com.evtaza.tools.resource.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * @explain：  下载文件类
 *
 */
public class HttpDownloader {
	   /**
	    * Holds the URL of the most recent call and is overwritten by each download.
	    */
	   private URL url = null;  
	 
	      /**
	       * 根据URL下载文件，前提是这个文件当中的内容是文本，函数的返回值就是文件当中的内容
	       * 1，创建一个URL对象
	       * 2，通过URL对象，创建一个HttpURLConnection对象
	       * 3，得到InputStram
	       * 4，从InputStream当中读取数据
	       * @param urlStr
	       * @return 文件内容，连接或读取出错时返回null
	       */  
	      public String download(String urlStr){  
	         StringBuffer sb = new StringBuffer();  
	         String line = null;  
	         BufferedReader buffer = null;  
	         try{  
	             url = new URL(urlStr);  
	             HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();  
	             buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));  
	             // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
	             while((line = buffer.readLine()) != null){  
	                sb.append(line);  
	             }  
	         }catch(Exception e){  
	             e.printStackTrace();  
	             // Any failure while connecting or reading returns null, and finally still closes
	             // the reader.
	             return null;
	         }finally{  
	             try {  
	                if(buffer != null)
	                   buffer.close();  
	             } catch (IOException e) {  
	                e.printStackTrace();  
	             }  
	         }  
	            // Reached only when every line was read; an empty body yields an empty string.
	            return sb.toString();  
	      }  
	      /** 
	       * @param urlStr 文件链接
	       * @param path   文件存储路径
	       * @param fileName 文件名称
	       * @return  -1 文件下载出错  0 下载成功  1 文件已经存在
	       */  
	     public int downFile(String urlStr, String path, String fileName){  
	         InputStream inputStream = null;  
	         try  {  
		             DownloaderFileUtil fileUtils = new DownloaderFileUtil();  
		             // An existing file returns 1 before any connection is opened, so inputStream
		             // stays null.
		             if(FileUtil.isFileExist(path, fileName)){  
		                return 1;  
		             }  
		             else{  
		              // This returns null if the connection fails, and that null is passed on to
		              // the writer.
		              inputStream = getInputStreamFromURL(urlStr);   
		              File resultFile = fileUtils.write2SDFromInput(path, fileName,inputStream);  
		              // A null File from the writer counts as a download error.
		              if(resultFile == null){  
		                  return -1;  
		              }  
	             }  
	         }  
	         catch(Exception e){  
	             e.printStackTrace();  
	             return -1;  
	         }
	         finally{
	        	try {  
	        		if(inputStream != null)
	            	  inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	         }
			// Reached only when the file was absent and the writer returned a File.
			return 0;  
	     }
	       
	     /**
	     * @param urlStr
	     * @return InputStream
	     */  
	    public InputStream getInputStreamFromURL(String urlStr){  
	         InputStream inputStream = null;
	         try {   
		             url = new URL(urlStr);  
		             HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();  
		             // The caller owns this stream and must close it, as downFile does in its
		             // finally block.
		             inputStream = urlConn.getInputStream();  
	         }   
	         catch (MalformedURLException e) {  
	            e.printStackTrace();  
	        }   
	         catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	            // Returns null when the URL is malformed or the connection throws an IOException.
	            return inputStream;  
	      } 
	
}
