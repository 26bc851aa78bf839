/*
 * Turns connectivity broadcasts into a true/false callback. The device counts as online when
 * either the mobile or the Wi-Fi network reports connected, and offline when at least one of them
 * exists but neither is connected.
 */
package cn.galridor.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.galridor.common.util.Logger;

/**
 *  通过网络监听获取是否有网络
 */
public class NetworkReceiver extends BroadcastReceiver{

	/**
	 * Package-private, so only code in this package can assign it. While it is null, changes are
	 * logged but not reported.
	 */
	NetworkStateListener listener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		 ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         // getNetworkInfo returns null for a network type the device lacks. When both are null,
         // nothing is logged or reported, as on a device with neither radio.
         if(mobileNetworkInfo!=null || wifiNetworkInfo!= null){
             
             if((mobileNetworkInfo!=null && mobileNetworkInfo.isConnected())||(wifiNetworkInfo!=null && wifiNetworkInfo.isConnected())){
                 
                 Logger.log("NetworkReceiver", "net isConnected");
                 //判断网络可用的时候
                 if(listener!=null){
                     listener.onNetworkChanged(true);
                 }
                 
             }else{
                 
                 Logger.log("NetworkReceiver", "no net");
                 //判断网络不可用的时候
                 if(listener!=null){
                     listener.onNetworkChanged(false);
                 }
             }
         }


	}
	
	public interface NetworkStateListener{
	    
	    public void onNetworkChanged(boolean isOn);
	    
	}

}
