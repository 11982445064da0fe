/*
 * A singleton bridges the Gigya Android SDK (GSAPI) and a Unity object named
 * SocialNetworkingManager. Public methods build GSObject parameter sets and fire asynchronous
 * GSAPI requests with this object as the listener. Results come back through onGSResponse, the
 * login UI callbacks and onLogin, which turn them into UnityPlayer.UnitySendMessage calls. The
 * user's UID is the main shared state: onLogin captures it, setUid can set it directly, and most
 * later requests carry it, so they assume one of those has already run. init must run first
 * because it initializes GSAPI and registers the session event listener. Registration and action
 * lookups bypass the SDK and go over plain HTTP through AsyncHttpRequest.
 */
package com.gigya.socialize.android;

import android.app.Activity;
import android.util.Log;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;
import com.unity3d.player.UnityPlayer;

public class GigyaManager implements GSLoginUIListener, GSResponseListener{

	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage from this class; the
	 * second argument of each send names the method called on it.
	 */
	private final String SOCIALNETWORKING = "SocialNetworkingManager";
	private final String GIGYA = "GigyaManager"; 
	/**
	 * Base URL for the plain HTTP calls, read from a system property with a built-in fallback.
	 * Paths such as newUser.php are appended directly, so the value must end with a slash.
	 */
	private final String KLM_SERVER = System.getProperty("klm.server", "https://game-server.example/");
	/**
	 * Constant false, so every if(DO_LOG) block below is skipped; only the unconditional Log.d
	 * calls and printStackTrace produce output.
	 */
	private final Boolean DO_LOG = false;
	
	private static String _appKey;
	/**
	 * Null until onLogin or setUid assigns it. Each request that puts "UID" sends whatever value
	 * is here at call time.
	 */
	private String _UID;
	private GSObject _userData; 
	
	private static GigyaManager instance = null;
	
	private GigyaManager() {}
	
	public void init(String appKey){
		init(appKey, null);
	}
	
	public void init(String appKey, Activity activity){
		_appKey = appKey;		
		
		// The SDK is bound to UnityPlayer.currentActivity, so this must run after the Unity player
		// activity exists.
		Log.d(GIGYA, "CurrentActivity = " +UnityPlayer.currentActivity.getLocalClassName());
		GSAPI.getInstance().initialize(UnityPlayer.currentActivity, appKey);
		
		// Listener for session-wide SDK events; only logout is forwarded to Unity, and the other
		// events just log. Login results come instead through the per-call listener, this object.
		GSAPI.getInstance().setSocializeEventListener(new GSSocializeEventListener() {
			
			@Override
			public void onLogin(String provider, GSObject user, Object context) {
				Log.d(GIGYA, "onLogin @ setSocializeEventListener");		
			}
			
			@Override
			public void onLogout(Object context) {
				Log.d(GIGYA, "onLogout @ setSocializeEventListener");		
				// The same message that logout() sends directly.
				UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "facebookLogoutSucceeded", "" );
			}
			
			@Override
			public void onConnectionAdded(String provider, GSObject user,
					Object context) {
				Log.d(GIGYA, "onConnectionAdded @ setSocializeEventListener");		
			}
			
			@Override
			public void onConnectionRemoved(String provider, Object context) {
				Log.d(GIGYA, "onConnectionRemoved @ setSocializeEventListener");		
			}
		});
	}
	
	public void login(String loginProvider, String loginTitle){
		GSObject loginParams = new GSObject();
		loginParams.put("enabledProviders",loginProvider);
		loginParams.put("captionText", loginTitle); 
		loginParams.put("facebookLoginBehavior", "SSO_WITH_FALLBACK");
		// Shows the SDK login screen limited to the given provider(s); this object receives the UI
		// callbacks onLoad, onClose, onError and onLogin.
		GSAPI.getInstance().showLoginUI(loginParams, this, null);
	}
	
	public void autoLogin(){
		// A stored valid session lets login go ahead silently with the last provider. The result
		// returns through onGSResponse as "login", which forwards to onLogin.
		if(GSAPI.getInstance().gotValidSession()) {
			GSObject params = new GSObject();
			params.put("provider", GSAPI.getInstance().getLastLoginProvider());
			Log.d(GIGYA, "autoLogin with: " +GSAPI.getInstance().getLastLoginProvider());
			try
			{
				params.put("facebookLoginBehavior", "SSO_WITH_FALLBACK");
				GSAPI.getInstance().login(params, this, null);
			}
			catch (Exception ex) {ex.printStackTrace();}
		}else{
			// Reported on the same callFailed channel as request errors, with the fixed text
			// "autoLogin, 0, NoProvider".
			UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "callFailed", "autoLogin, 0, NoProvider" );
			Log.d(GIGYA, "autoLogin no valid session" );			
		}
	}
	
	public void sendRequestDialog(String message){
	}
	
	public void logout(){
		GSAPI.getInstance().logout();	
		// Unity is told of success right after GSAPI.logout is called, without waiting for any
		// response.
		UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "facebookLogoutSucceeded", "" );
	}
	
	public void setStatus(String status) {
		GSObject params = new GSObject();
		params.put("UID", _UID);
			params.put("status", status);
		GSAPI.getInstance().sendRequest("socialize.setStatus", params, this, null);
	}
	
	public void setUid(String _newUid){
		_UID = _newUid;	
	}
	
	public void setOptin(boolean IN_Optin){
		GSObject params = new GSObject();
		GSObject data = new GSObject();
			GSObject MYA = new GSObject();
				// Both subscription flags under data.MYA always get the same value.
				MYA.put("iFly_Magazine", IN_Optin);
				MYA.put("KLM_Mailing", IN_Optin);
			data.put("MYA",MYA);	
		params.put("UID", _UID);
		params.put("data",data);
		// On success onGSResponse does nothing for this method; only a failure reaches Unity, as
		// callFailed.
		GSAPI.getInstance().sendRequest("accounts.setAccountInfo", params, this, null);
	}
	
	public void getFriends( boolean isSiteUser){
		GSObject params = new GSObject();
		params.put("detailLevel", "basic");
		// The reply reaches Unity as friendsAcquired once bookkeeping fields are stripped in
		// onGSResponse.
		params.put("siteUsersOnly", isSiteUser);
		GSAPI.getInstance().sendRequest("socialize.getFriendsInfo", params, this, null);
	}
	
	public void getAchievements(){
		GSObject params = new GSObject();
		params.put("UID", _UID);
		params.put("details", "full");
		GSAPI.getInstance().sendRequest("gm.getChallengeStatus", params, this, null);
	}
	
	public void getHighscores(String _scope, int _numberOfScores, int _numberOfFriends, Boolean _includeSelf){
		GSObject params = new GSObject();		
		//fill in difference if we filter on friends or everybody
		if(_scope.contains("friends")){
			// For scope "friends" with _numberOfFriends 10, totalCount is 11 and friendsCount is
			// 10. For scope "all" with _numberOfScores 20, totalCount is 20 and friendsCount is 0.
			// _numberOfScores counts only in the second case.
			params.put("totalCount", _numberOfFriends+1);
			params.put("friendsCount", _numberOfFriends);
		}else{
			params.put("totalCount", _numberOfScores);
			params.put("friendsCount", 0);
		}
		params.put("UID", _UID);
		// _includeSelf must be non-null, because booleanValue() unboxes it.
		params.put("includeSelf", _includeSelf.booleanValue());
		params.put("challenge", "_default");
		params.put("period", "all");
		GSAPI.getInstance().sendRequest("gm.getTopUsers", params, this, null);
	}
	
	public void makeWallPost(String _title, String _description, String _userMessage, String _subtitle, String _linkback, String _actionLink, String _mediaSrc, String _mediaHref, String _mediaType){
		GSObject params = new GSObject();
		GSObject userAction = new GSObject();
		GSObject media = new GSObject();
			media.put("src", _mediaSrc);
			media.put("href",_mediaHref); 
			media.put("type", _mediaType);
		// The single media object is wrapped in a one-element array, since userAction carries
		// media as mediaItems.
		GSArray mediaItems = new GSArray();
		mediaItems.add(media);
			userAction.put("title", _title);
			userAction.put("description", _description);
			userAction.put("userMessage", _userMessage);
			userAction.put("subtitle", _subtitle);
			userAction.put("linkBack", _linkback);
			userAction.put("actionLink", _actionLink);
			userAction.put("mediaItems", mediaItems);
		params.put("UID", _UID);
		params.put("userAction", userAction);
		// Publishes to these three providers; onGSResponse reports success to Unity as
		// callSuccesfull with the method name.
		params.put("enabledProviders","twitter,facebook,googleplus");
		params.put("tags", "{1439617197}");
		GSAPI.getInstance().sendRequest("socialize.publishUserAction", params, this, null);
	}
	
	public void loadGame(){
		GSObject params = new GSObject();
		params.put("UID", _UID);
		params.put("type", "savedata");
		// The load methods differ only in oid. onGSResponse routes each ds.get reply to a Unity
		// callback by matching substrings of the oid it returns.
		params.put("oid", "user_save_data_android");
		GSAPI.getInstance().sendRequest("ds.get", params, this, null);
	}
	
	public void loadMetaData(){
		GSObject params = new GSObject();
		params.put("UID", _UID);
		params.put("type", "savedata");
		params.put("oid", "meta_data_android");
		GSAPI.getInstance().sendRequest("ds.get", params, this, null);
	}
	
	public void loadScoreData(){
		GSObject params = new GSObject();
		params.put("UID", _UID);
		params.put("type", "savedata");
		// "score_data_android" matches none of the other oid substrings, so its reply falls to the
		// final else branch, completedScoreDataLoading.
		params.put("oid", "score_data_android");
		GSAPI.getInstance().sendRequest("ds.get", params, this, null);
	}
	
	public void loadBlueData(){
		GSObject params = new GSObject();
		params.put("UID", _UID);
		params.put("type", "savedata");
		params.put("oid", "blue_data");
		GSAPI.getInstance().sendRequest("ds.get", params, this, null);
	}
	
	public void saveGame(String IN_SaveData){
		GSObject params = new GSObject();
		GSObject data = new GSObject();
			// The oid must equal loadGame's, so that the later ds.get reads back this record.
			data.put("userSaveGameAndroid", IN_SaveData);
		params.put("type", "savedata");
		params.put("oid", "user_save_data_android");
		params.put("data", data);
		params.put("UID", _UID);
		// The context string goes to the SDK, but onGSResponse reports every ds.store success the
		// same way, with the method name "ds.store".
		GSAPI.getInstance().sendRequest("ds.store", params, this, "saveGame");
	}
	
	public void saveMetaData(String IN_MetaData){
		GSObject params = new GSObject();
		GSObject data = new GSObject();
			data.put("userMetaDataAndroid", IN_MetaData);
		params.put("type", "savedata");
		params.put("oid", "meta_data_android");
		params.put("data", data);
		params.put("UID", _UID);
		GSAPI.getInstance().sendRequest("ds.store", params, this, "saveMetaData");
	}
	
	public void saveScoreData(String IN_ScoreData){
		GSObject params = new GSObject();
		GSObject data = new GSObject();
		data.put("userScoresDataAndroid", IN_ScoreData);
		params.put("type", "savedata");
		params.put("oid", "score_data_android");
		params.put("data", data);
		params.put("UID", _UID);
		GSAPI.getInstance().sendRequest("ds.store", params, this, "saveScoreData");
	}
	
	public void saveBlueData(String IN_BlueData){
		GSObject params = new GSObject();
		GSObject data = new GSObject();
			data.put("userBlueData", IN_BlueData);
		params.put("type", "savedata");
		params.put("oid", "blue_data");
		params.put("data", data);
		params.put("UID", _UID);
		GSAPI.getInstance().sendRequest("ds.store", params, this, "saveBlueData");
	}
	
	public void notifyAction( String IN_Action){
		GSObject params = new GSObject();
		params.put("UID", _UID);
		params.put("action", IN_Action);
		GSAPI.getInstance().sendRequest("gm.notifyAction", params, this, null);
	}
	
	//******
	//response handlers
	//******
	
	//******
	//GSResponseListener handler
	//******
	@Override
	public void onGSResponse(final String methodCalled, final GSResponse response,Object context) {

        try
        {
            // Error code 0 means success; any other code takes the error branch, which reports the
            // failed method to Unity.
            if (response.getErrorCode() == 0)
            {
            	if(DO_LOG){
            		Log.d(GIGYA, "SUCCES - onGSResponse: " + methodCalled);
            	}
                // Dispatch goes by SDK method name; a method not listed here, such as
                // socialize.setStatus, succeeds without any message to Unity.
                if ("login".equals(methodCalled))
                {
                    onLogin(GSAPI.getInstance().getLastLoginProvider(), response.getData(), context);
                }
                else if ("ds.store".equals(methodCalled))
                {
                	UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "callSuccesfull", methodCalled);
                }
                else if ("gm.notifyAction".equals(methodCalled))
                {
                	UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "callSuccesfull", methodCalled);
                }
                else if ("ds.get".equals(methodCalled))
                {
                	try
                	{
                		// The inner catch takes any exception raised while reading data or oid,
                		// and Unity then gets no loading callback.
                		String receivedDataString = response.getData().getString("data");
                		String oid = response.getData().getString("oid");
                		if(DO_LOG){
                			Log.d(GIGYA, "receivedDataString: " + receivedDataString + ", oid: " + oid);
                		}
                		// For example, "meta_data_android" goes to completedMetaLoading and
                		// "blue_data" to completedBluesquareLoading. Each oid used by the load
                		// methods matches at most one of these tests.
                		if(oid.contains("meta_data")){
                			UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "completedMetaLoading", receivedDataString);
                		}else if(oid.contains("user_save_data")){
	                		UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "completedSaveLoading", receivedDataString);
                		}else if(oid.contains("blue_data")){
                			UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "completedBluesquareLoading", receivedDataString);
                		}else{
	                		UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "completedScoreDataLoading", receivedDataString);
                		}
                		
                	}catch(Exception e){
                		if(DO_LOG){
                			Log.d(GIGYA, e.getMessage());
                		}
                	}
                }
                else if ("accounts.setAccountInfo".equals(methodCalled))
                {
                	//don't do anything here
                }
                else if ("socialize.publishUserAction".equals(methodCalled))
                {
                	UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "callSuccesfull", methodCalled);
                }
                else if ("gm.getTopUsers".equals(methodCalled))
                {
                	if(DO_LOG){
                		Log.d(GIGYA, "getTopUsers: "+ response.getData().toString());                		
                	}
                	UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "scoresAcquired", response.getData().toString());                    	
                }
                else if ("socialize.getFriendsInfo".equals(methodCalled))
                {
                	if(DO_LOG){
                		Log.d(GIGYA, "getFriendsInfo: "+ response.getData().toString());                		
                	}
                	
                	// Strips response bookkeeping, so Unity gets only the friends payload as the
                	// toString() text.
                	response.getData().remove("callId");
                	response.getData().remove("errorCode");
                	response.getData().remove("statusReason");
                	response.getData().remove("statusCode");
                	response.getData().remove("oldestDataAge");
                	response.getData().remove("oldestDataUpdatedTimestamp");
                	
                	UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "friendsAcquired", response.getData().toString());
                }
                else if ("gm.getChallengeStatus".equals(methodCalled))
                {
                	if(DO_LOG){
                		Log.d(GIGYA, "getChallengeStatus: "+ response.getData().toString());
                		
                	}
                	
                	// Same stripping, plus UID, before the challenge status goes to Unity.
                	response.getData().remove("callId");
                	response.getData().remove("errorCode");
                	response.getData().remove("statusReason");
                	response.getData().remove("statusCode");
                	response.getData().remove("UID");
                	
                	UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "achievementsAcquired", response.getData().toString());
                }

            }
            else
            {
                // Comma-separated "method,code,message", for example "ds.get,403,Forbidden"; Unity
                // gets it as the callFailed argument.
                String errorMsg =methodCalled  + "," + response.getErrorCode()+ "," + response.getErrorMessage();
                if(DO_LOG){
					Log.d(GIGYA, "ERROR - onGSResponse: " + methodCalled + "\n"+ errorMsg);
				}
                UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "callFailed", errorMsg);
                if (!"accounts.setAccountInfo".equals(methodCalled))
                {
                	if ("login".equals(methodCalled))
                    {
                        if(DO_LOG){
                        	Log.d(GIGYA, "login failed");                    		
                        }
                    }
                }

            }
        }
        catch (Exception ex)
        {
        	if(DO_LOG){
				Log.d(GIGYA, "FAIL - onGSResponse: " + ex.getMessage() + "\n" + ex.getStackTrace());
			}
            // Catches exceptions from any branch, including UnitySendMessage or getData on an
            // unexpected response, so none escape into the SDK callback.
            ex.printStackTrace();            
        }
    }
	
	//******
	//GSLoginUIListener handler
	//******

	@Override
	public void onLoad(Object context) {
		//called when the login screen is loaded (not used ATM)
	}

	@Override
	public void onClose(boolean canceled, Object context) {
		//called when the login screen reports a close action
		Log.d("Gigya", "CLOSE");
		// Closing without cancelling sends nothing; the success path is reported from onLogin.
		if(canceled){
			//user canceled the logging in
			UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "callFailed", "login,0,userCanceled" );
		}
	}

	@Override
	public void onError(GSResponse response, Object context) {
		//called when the log in attempt results in an error
		Log.d("Gigya", "ERROR");
		// Every login UI error is reported with the same fixed text, not the response's own error
		// code.
		UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "callFailed", "login,0,userCanceled" );
	}

	@Override
	public void onLogin(String provider, GSObject user, Object context) {
		// Reached both from the login UI listener and from onGSResponse after a successful "login"
		// request, such as one made by autoLogin.
		_userData = user; 
		UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "startLoginEvent", "android login" );
		// Unity gets both messages before UID is read, so it is notified even if the extraction
		// below fails.
		UnityPlayer.UnitySendMessage(SOCIALNETWORKING, "facebookLoginSucceeded", user.toString() );
		try
		{			
			// Sets the UID that every later request carries.
			_UID = _userData.getString("UID");

			// Users not yet marked as site users are registered through registerNewUser; any
			// exception here, such as a missing field, is swallowed.
			if (_userData.getBool("isSiteUID") == false)
			{
				registerNewUser(_UID, "socialize.notifyRegistration" );
			}
		}
		catch (Exception ex){if(DO_LOG){Log.d(GIGYA, ex.getMessage());}}

		
				
	}
	
	private void registerNewUser(String uid, String actionName)
	{
		// uid and action are joined into the query string as they are; uid "abc" gives the base
		// URL followed by newUser.php?uid=abc&action=socialize.notifyRegistration.
		String urlString = KLM_SERVER + "newUser.php?uid=" + uid +  "&action=" + actionName;
		AsyncHttpRequest ahr = new AsyncHttpRequest();
		ahr.execute(urlString);
	}

	public void handleResponse(String response) 
	{
		// Passes an HTTP response body straight to Unity's httpResponseHandler.
		UnityPlayer.UnitySendMessage( SOCIALNETWORKING, "httpResponseHandler", response );
	}

	public void getActions()
	{
		// Same base URL as registration; it carries the current _UID, which is null before login
		// or setUid.
		String urlString = KLM_SERVER + "getActions.php?uid=" + _UID;

		AsyncHttpRequest ahr = new AsyncHttpRequest();
		ahr.execute(urlString);
	}

	/**
	 * Creates the one shared instance on first call. The private constructor keeps other code from
	 * making more, so GigyaBinding and every SDK callback share _UID and _userData.
	 */
	public static GigyaManager getInstance() {  // Singleton implementation
        if (instance == null) {
            instance = new GigyaManager();
        }

        return instance;
    }
}
