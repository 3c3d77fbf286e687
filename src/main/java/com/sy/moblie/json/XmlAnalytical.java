/*
 * Reads a property-list XML stream on a background thread, turns its tree into plain Java maps,
 * lists, strings, numbers and booleans, and hands the result to a callback. setDataAssete opens a
 * named asset and passes it to xmlAn. xmlAn parses on a new thread, stores the converted root
 * under "conten" in cenMap, then posts a message to handler. handler delivers that entry to the
 * AnalyComp given to setAnalyComp.
 */
package com.sy.moblie.json;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Data;
import com.longevitysoft.android.xml.plist.domain.Date;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.longevitysoft.android.xml.plist.domain.True;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlAnalytical {
	
	/**
	 * Written by the parsing thread and read by handler; each parse replaces the earlier "conten"
	 * value.
	 */
	Map<String, Object> cenMap = new HashMap<String, Object>();
	public interface AnalyComp{
		void Complete(Object obj);
	}
	
	
	/**
	 * If the asset cannot be opened, the trace is printed and no parse starts, so the callback
	 * never fires.
	 */
	public void setDataAssete(Activity activity,String assetName){
		InputStream is;
		try {
			is = activity.getAssets().open(assetName);
			this.xmlAn(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	 public void xmlAn(final InputStream is)  {  
		 new Thread(new Runnable() {
		 @Override
		 public void run() {
		 PListXMLParser parser = new PListXMLParser();  
		 parser.setHandler(new PListXMLHandler());  
		// Parse errors are only printed, and the code carries on; a missing plist or root then
		// takes the empty-map branch below.
		try { 
			parser.parse(is);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
		PListXMLHandler plistHandler = (PListXMLHandler) parser.getHandler();   
		if (plistHandler.getPlist() != null && plistHandler.getPlist().getRootElement() != null) {
		PListObject phRootDict = plistHandler.getPlist().getRootElement();  //根节点
		
		cenMap.put("conten", parsePListObject(phRootDict));
		} else {
		// An unreadable file gives an empty map rather than null.
		cenMap.put("conten", new HashMap<String, Object>());
		}
		
		Log.i("xmlcon", cenMap.toString());
		
		// The message is posted whether or not parsing succeeded, so the callback always runs once
		// per xmlAn call.
		handler.sendEmptyMessage(0);
		 }
	}).start();
		 
       
   }  
	 
	 
	 
	 /**
	  * Built with no Looper, so it binds to the Looper of the thread that constructs this object,
	  * and Complete runs there; a thread without a Looper makes construction throw.
	  */
	 Handler handler =new Handler(){
			public void handleMessage(android.os.Message msg) {

					if(null!=anal){
						anal.Complete(cenMap.get("conten"));
					}
			}
		};
		
		
		
		/**
		 * Read only when the message is handled, so it may be set after xmlAn starts; if it is
		 * still null, the result stays only in cenMap.
		 */
		AnalyComp anal;
		public void setAnalyComp(AnalyComp a){
			anal = a;
		}
	
     /**
      * A node of any type not matched below yields an empty string.
      */
     private Object parsePListObject(PListObject pListObj) { 
     Object dict = "";   
     if (pListObj instanceof Dict) // Map  
         dict = parseDict((Dict) pListObj);   
     else if (pListObj instanceof Array) // List  
         dict = parseArray((Array) pListObj);    
     else if (pListObj instanceof Date) { // Date  
         // Date values come out as "yyyy-MM-dd HH:mm:ss" strings in the result.
         dict = parseDate((Date) pListObj);
     } else if (pListObj instanceof com.longevitysoft.android.xml.plist.domain.String) // String  
         dict = ((com.longevitysoft.android.xml.plist.domain.String) pListObj)   
                 .getValue();  
     else if (pListObj instanceof com.longevitysoft.android.xml.plist.domain.Integer) { // Number  
         dict = ((com.longevitysoft.android.xml.plist.domain.Integer) pListObj)   
                 .getValue();  
     } else if (pListObj instanceof Real) {
         dict = ((Real) pListObj).getValue();   
     } else if (pListObj instanceof False) {
         dict = ((False) pListObj).getValue();  
     } else if (pListObj instanceof True) {
         dict = ((True) pListObj).getValue();  
     } else if (pListObj instanceof Data) {
         dict = ((Data) pListObj).getValue();  
     }  
     return dict;  
 }  

 private String parseDate(Date pListObj) {  
     java.util.Date date = (java.util.Date) (pListObj).getValue();  
     SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
     return df.format(date);  
 }  

 /**
  * Keeps element order and recurses, so nested arrays become nested lists.
  */
 private List<Object> parseArray(Array pListObj) {  
     List<Object> lst = new ArrayList<Object>();  
     for (int i = 0; i < pListObj.size(); i++) {  
         lst.add(parsePListObject(pListObj.get(i)));   
     }  
     return lst;  
 }  
 
 /**
  * Keys go into a HashMap, so plist key order is lost; for example, a dict with key "n" holding
  * the string "x" becomes {n=x}.
  */
 private  Map<String, Object> parseDict(Dict pListObj) {  
     Map<String,PListObject> pllist = pListObj.getConfigMap();  
     Map<String,Object> map = new HashMap<String,Object>();  
     for (String key : pllist.keySet()) {  
         map.put(key, parsePListObject(pllist.get(key)));
     }  
     return map;  
 }  
	
}
