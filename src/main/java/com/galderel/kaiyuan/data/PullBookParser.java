/*
 * Parses an XML stream by collecting every text node in document order, then builds a result map
 * from them. The third text node becomes a key mapped to the fifth, and under list it stores maps
 * that pair a schoolName with a schoolUrl.
 */
package com.galderel.kaiyuan.data;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PullBookParser {  
  
	// Collects all text nodes, then groups school names with their URLs
	public  Map<String,Object> parse(InputStream is) throws Exception {
		Map<String, Object> dictMap = new HashMap<String, Object>();
		List<Map<String,Object>> dictList=new ArrayList<Map<String,Object>>();
		List<Object> list = new ArrayList<Object>();

		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(is, "UTF-8");
		int currentEvent = parser.getEventType();

		while (currentEvent != XmlPullParser.END_DOCUMENT) {
			switch (currentEvent) {
			case XmlPullParser.START_DOCUMENT:
				 dictMap = new HashMap<String, Object>();
				break;
			case XmlPullParser.END_TAG:
				parser.getName().equals("dict");
				break;
			case XmlPullParser.TEXT:
				list.add(parser.getText());
				break;
			}
			currentEvent = parser.next();
		}
		// When any text was found, at least five text nodes are needed, or list.get(4) throws.
		if(list.size()>0){
			dictMap.put((String)list.get(2),(String) list.get(4));
			Map<String,Object> schoollist;
			schoollist=new HashMap<String,Object>();
             // A text containing one of the listed characters sets schoolName on the pending map;
             // a text containing http sets schoolUrl, adds the pending map to dictList and starts
             // a new one, so a name with no later URL is dropped.
             for(int i=0;i<list.size();i++){
            	 String string=(String)list.get(i);
            	 if(string.contains("校")||string.contains("小")||string.contains("中")
            			 ||string.contains("大")||string.contains("学")||string.contains("市"))
            	 schoollist.put("schoolName", string);
            	 if(string.contains("http")){
            		 schoollist.put("schoolUrl", string);
            		 dictList.add(schoollist);
            		 schoollist=new HashMap<String,Object>();
            	 }
             }
              dictMap.put("list", dictList);
		}
		
		Log.i("testlist", dictMap.toString());
              

		return dictMap;
		
	}
}
