/*
 * Keeps one shared instance, created lazily under a class lock the first time getInstance is
 * called. runMif returns null for any request, and the two public static strings can be reassigned
 * by any caller.
 */
package com.miritix.afound.base.net;

@Deprecated
public class MifHandler {

	private static MifHandler instance = null;
	
	public static String REQ_KEY = "req_json";
	
	public static String MIF_PKG = "com";
	
	private MifHandler(){
	}
	
	public static MifHandler getInstance(){
		if(instance==null){
			synchronized (MifHandler.class) {
				if(instance==null)
					instance = new MifHandler();
			}
		}
		return instance;		
	}
	
	public String runMif(String req){
		return null;
	}

}
