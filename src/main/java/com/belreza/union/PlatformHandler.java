/*
 * Routes SDK callbacks by funcname. PlatFormNotic goes to SSJPlatformFnActivity, and three other
 * names are forwarded to the Unity object MainController through UnitySendMessage. Any other name
 * is only logged.
 */
package com.belreza.union;

import com.bralavio.ssjsdklib.SDKCallBack;
import com.unity3d.player.UnityPlayer;

public class PlatformHandler extends SDKCallBack {
	PlatformHandler(){
		
	}
	@Override
	public void CallBack(String funcname,String params) {
		SSJPlatformFnActivity.ShowLog("CallBack:"+funcname);
		if( funcname.equals("PlatFormNotic") )
		{
			SSJPlatformFnActivity.PlatFormNotic(params);
		}
		else if( funcname.equals("IflytekTalkCallBack") ){
			UnityPlayer.UnitySendMessage("MainController", "IflytekTalkCallBack", params);
		}
		else if( funcname.equals("IflytekEndTalk") ){
			// No params are passed for this call, only an empty string.
			UnityPlayer.UnitySendMessage("MainController", "IflytekEndTalk", "");
		}
		else if( funcname.equals("Android_ShowLog") ){
			UnityPlayer.UnitySendMessage("MainController", "Android_ShowLog", params);
		}
	}
}
