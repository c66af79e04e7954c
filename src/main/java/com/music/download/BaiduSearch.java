/*
 * Queries two web services over HTTP and pulls results out of the raw responses by plain string
 * scanning, with no JSON or XML parser. Search terms first pass through filterEmpty, which joins
 * words with '+' and encodes them in GBK. Image search returns the addresses found in the reply;
 * lyric search reads an id from the reply, fetches the matching .lrc file, saves it and returns
 * its lines. DownloadURL copies any URL's bytes to a local path.
 */
package com.music.download;

import com.means.io.Stream;
import com.music.util.MusicUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BaiduSearch {
	
	public static List<String> searchImages(String key) throws Exception{
		if(key==null) return null;
		key = filterEmpty(key);
		String type = "&s=1&z=19";
		String strUrl = "http://image.baidu.com/i?ct=201326592&cl=2&lm=-1&st=-1&tn=baiduimagejson&istype=2" +
				"&rn=32&fm=index&pv=&word="+key+type;
		URL url = new URL(strUrl);
		String json = Stream.input(url.openStream());
		if(json == null){
			MusicUtil.println(url);
			return null;
		}
		List<String> arr =new ArrayList<String>();
	
		String f = "\"objURL\":\"" ;
		
		int index = -1;
		int end = -1;
		while(json.length()>0 && (index = json.indexOf(f)) != -1){
			json = json.substring(index + f.length());
			if((end = json.indexOf("\""))==-1) break;
			strUrl = json.substring(0, end);
			strUrl = strUrl.replace("./", "");
			arr.add(strUrl);
			json = json.substring(end + 1);
		}
		
		return arr;
	}
	
	public static List<String> searchLyric(String title,String singer,File save) throws Exception{
		if(title==null && singer == null)return null;
		title = filterEmpty(title);
		singer = filterEmpty(singer);
		URL url = new URL("http://box.zhangmen.baidu.com/x?op=12&count=1&title="+title+"$$"+singer+"$$$$");
		String xml = Stream.input(url.openStream());
		if(xml == null){
			MusicUtil.println(xml);
			return null;
		}
		
		int index = xml.indexOf("<lrcid>");
		int end = xml.indexOf("</lrcid>");		
		int idnumber =-1 ;
		// A reply lacking either tag makes substring or parseInt throw; the exception is swallowed
		// and idnumber stays -1, so the method returns null.
		try {
		    idnumber = Integer.parseInt(xml.substring(index + "<lrcid>".length(), end));
		} catch (Exception e) {}
		if(idnumber > 0){
			// Files are grouped by id divided by 100: id 12345 maps to /123/12345.lrc.
			String geciURL = "http://box.zhangmen.baidu.com/bdlrc/"+(idnumber/100)+"/"+idnumber+".lrc";
			ArrayList<String> gcContent = new ArrayList<String>();
			String s;
			url = new URL(geciURL);
			BufferedReader br = null;
			OutputStream out = null;
			try {
				br = new BufferedReader(new InputStreamReader(url.openStream(),MusicUtil.getString("file.format")));
				out = new FileOutputStream(save);
				while (( s = br.readLine()) != null) {
					gcContent.add(s);
					// Lines are decoded with the charset named by file.format but written back
					// with the platform default charset, each ending in CRLF; the save file is
					// overwritten.
					out.write(new StringBuilder(s).append("\r\n").toString().getBytes());//写入歌词
					out.flush();
				}
				return gcContent;
			}finally {
				if(br != null) br.close();
				if(out != null) out.close();
			}
		}
		return null;
	}
	public static void DownloadURL(URL url,String path) throws IOException{
		File file = new File(path);
		// path must name a file with a parent directory, which is created when absent.
		if(!file.getParentFile().isDirectory())
			file.getParentFile().mkdirs();
		
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			inStream = url.openStream();
			outStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = -1;
			while ((count = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, count);
				outStream.flush();
			}
			inStream.close();outStream.close();
		} finally {
			if(inStream != null) inStream.close();
			if(outStream != null) outStream.close();
		}
	}
	
	private static String filterEmpty(String text) {
		if(text == null ) return "";
		text = text.trim();
		if(text.length() < 1) return "";
		StringBuffer key = new StringBuffer(); 
		String cs = text;
		int index = -1;
		
		// Each space becomes '+', so "a b" gives "a+b" and two spaces in a row give two pluses.
		while(cs.length()>0 && (index = cs.indexOf(" ")) != -1){
			key.append(cs.substring(0, index));
			key.append("+");
			cs = cs.substring(index + 1);
		}
		key.append(cs);
		text=key.toString();
		try {
			// URLEncoder turns '+' into %2B, so the separators are restored afterwards. Chinese
			// and other text alike are encoded, so '&' or '#' in a name stays in the value.
			text=URLEncoder.encode( text, "GBK");
			text=text.replace("%2B", "+");
		} catch (UnsupportedEncodingException e) {
			MusicUtil.println( "BaiduSearch.filterEmpty to ChineseEncode err" );
		}
		return text;
	}
}
