/*
 * Static entry points take plain strings and ints, log each call under one tag and forward it to
 * the shared GigyaManager singleton. GigyaManager does the SDK work and answers asynchronously
 * through Unity messages. String flags are turned into booleans by stringToBool before forwarding,
 * so callers pass text such as "true" rather than Java booleans. No state is held here: the UID
 * and the session live in GigyaManager, and its init is what initializes GSAPI with the app key.
 */
package com.gigya.socialize.android;

import android.app.Activity;
import android.util.Log;

public class GigyaBinding {
	/**
	 * Log tag used by every forwarding method; it is the same tag GigyaManager logs under, so both
	 * classes' output can be filtered together.
	 */
	private static final String GIGYA = "GigyaManager"; 
	
	/**
	 * Hands the activity argument to GigyaManager.init(appKey, activity); both overloads end up in
	 * that same two-argument method.
	 */
	public static void _gigyaInit(String IN_appKey, Activity activity){
		Log.d(GIGYA, "_gigyaInit");
		GigyaManager.getInstance().init(IN_appKey, activity);
	}
	
	/**
	 * Goes through GigyaManager.init(appKey), which calls the two-argument init with a null
	 * activity.
	 */
	public static void _gigyaInit(String IN_appKey){
		Log.d(GIGYA, "_gigyaInit");
		GigyaManager.getInstance().init(IN_appKey);
	}
	
	public static boolean _gigyaIsLoggedIn(){
		Log.d(GIGYA, "_gigyaIsLoggedIn");
		return false;
	}
	
	public static void _gigyaLogin(String IN_loginProvider, String IN_loginTitle){
		Log.d(GIGYA, "_gigyaLogin with: " +IN_loginProvider);
		GigyaManager.getInstance().login(IN_loginProvider, IN_loginTitle);
	}
	
	public static void _sendRequestDialog(String IN_Message){
		Log.d(GIGYA, "sendRequestDialog: " +IN_Message);
		GigyaManager.getInstance().sendRequestDialog(IN_Message);
	}
	
	public static void _gigyaAutoLogin(){
		Log.d(GIGYA, "_gigyaAutoLogin");
		GigyaManager.getInstance().autoLogin();
	}
	
	public static void _gigyaLogout(){
		Log.d(GIGYA, "_gigyaLogout");
		GigyaManager.getInstance().logout();
	}
	
	public static void _gigyaSaveScore(String IN_ScoreData){
		Log.d(GIGYA, "_gigyaSaveScore");		
		GigyaManager.getInstance().saveScoreData(IN_ScoreData);
	}
	
	public static void _gigyaSetOptIn(String IN_Optin){
		Log.d(GIGYA, "_gigyaSetOptIn");
		// The flag arrives as text; stringToBool decides it, then GigyaManager sends one account
		// update that sets both mailing flags to that value.
		GigyaManager.getInstance().setOptin(stringToBool(IN_Optin));
	}
	
	public static void _gigyaLoadScoreData(){
		Log.d(GIGYA, "_gigyaLoadScoreData");	
		GigyaManager.getInstance().loadScoreData();
	}
	
	public static void _gigyaLoadGame(){	
		Log.d(GIGYA, "_gigyaLoadGame");	
		GigyaManager.getInstance().loadGame();
	}
	
	public static void _gigyaSaveGame(String IN_SaveData, String IN_IsMeta){
		Log.d(GIGYA, "_gigyaSaveGame");		
		// IN_IsMeta picks the storage record. Text containing "true" stores under the meta-data
		// object and anything else under the save-game object. The two are read back separately
		// through _gigyaLoadMetaData and _gigyaLoadGame.
		if(stringToBool(IN_IsMeta)){
			GigyaManager.getInstance().saveMetaData(IN_SaveData);
		}else{
			GigyaManager.getInstance().saveGame(IN_SaveData);
		}
	}
	
	public static void _gigyaSaveBluesquare(String IN_BlueData){
		Log.d(GIGYA, "_gigyaSaveBluesquare");		
		GigyaManager.getInstance().saveBlueData(IN_BlueData);
	}
	
	public static void _gigyaLoadBluesquare(){
		Log.d(GIGYA, "_gigyaLoadBluesquare");		
		GigyaManager.getInstance().loadBlueData();
	}
	
	public static void _gigyaSetStatus(String status){
		Log.d(GIGYA, "_gigyaSetStatus");		
		GigyaManager.getInstance().setStatus(status);
	}
	
	public static void _gigyaGetLoggedinUsersName() {
	}
	
	
	public static void _gigyaPostMessage(){
	}
	
	public static void _gigyaPostMessageWithLink( String message, String link, String linkName){
	}
	
	public static void _gigyaPostMessageWithLinkAndLinkToImage(String message, String link, String linkName,String linkToImage, String imageCaption){
	}
	
	public static void _gigyaPostImage(String path, String message){
	}
	
	public static void _gigyaGetFriends(String IN_isSiteUser){
		Log.d(GIGYA, "_gigyaGetFriends");	
		GigyaManager.getInstance().getFriends(stringToBool(IN_isSiteUser));
	}
	
	public static void _gigyaShowPostMessageDialog(){
	}
	
	public static void _gigyaShowPostMessageDialogWithMessage(String message){
	}
	
	public static void _gigyaShowPostMessageDialogWithOptions( String message, String link, String linkName, String linkToImage, String imageCaption){
	}
	
	public static void _gigyaGraphRequest(String graphPath, String httpMethod, String jsonDict){
	}
	
	public static void _gigyaLoginThroughUid(String IN_UIDText){
	}
	
	public static void _gigyaNotifyAction(String IN_Action){
		Log.d(GIGYA, "_gigyaNotifyAction");		
		GigyaManager.getInstance().notifyAction(IN_Action);
	}
	
	public static void _gigyaGetAchievements(){
		Log.d(GIGYA, "_gigyaGetAchievements");		
		GigyaManager.getInstance().getAchievements();
	}
	
	public static void _gigyaGetHighscores(String IN_Scope, int IN_SetAmount, int IN_NumberOfFriends, String IN_IncludeUser){
		Log.d(GIGYA, "_gigyaGetHighscores");		
		// Only IN_IncludeUser needs converting; the two ints pass straight through, and
		// GigyaManager picks which one counts by whether IN_Scope contains "friends".
		GigyaManager.getInstance().getHighscores(IN_Scope, IN_SetAmount, IN_NumberOfFriends, stringToBool(IN_IncludeUser));
	}
	
	public static void _gigyaLoadMetaData(){
		Log.d(GIGYA, "_gigyaLoadMetaData");		
		GigyaManager.getInstance().loadMetaData();
	}
	
	public static void _gigyaGetActions(){
		Log.d(GIGYA, "_gigyaGetActions");		
		GigyaManager.getInstance().getActions();
	}
	
	public static void _gigyaWallPost(String IN_Title, String IN_Desc, String IN_UserMessage,String IN_subtitle,String IN_LinkBack, String IN_ActionLink, String IN_MediaSrc, String IN_MediaHref, String IN_MediaType){
		Log.d(GIGYA, "_gigyaWallPost");		
		GigyaManager.getInstance().makeWallPost(IN_Title, IN_Desc, IN_UserMessage,IN_subtitle,IN_LinkBack, IN_ActionLink, IN_MediaSrc, IN_MediaHref, IN_MediaType);
	}
	
	public static void _gigyaSetUid(String IN_UID){
		Log.d(GIGYA, "_gigyaSetUid");		
		GigyaManager.getInstance().setUid(IN_UID);
	}
	
	/**
	 * This is a case-sensitive substring test, not a parse. "untrue" yields true and "True" yields
	 * false. The argument must be non-null, or contains throws NullPointerException; the boxed
	 * result is unboxed where it is used.
	 */
	private static Boolean stringToBool(String incStr){			
		return incStr.contains("true");
	}
}
