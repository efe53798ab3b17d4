/*
 * Maps phone-state broadcasts to a callState of 1 for ringing, 2 for off-hook or 0 for idle. On
 * ringing with no recording active it starts the configured service and stores the caller number,
 * with null saved as empty. Off-hook and idle broadcasts are handed to IncomingBroadcastThread as
 * a state intent; an off-hook during recording is dropped.
 */
package honey.appstuners.call.onecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class CallReceiverIncoming extends BroadcastReceiver {

  private String incomingNumber = "";
  Intent stateIntent = null;
  Context context = null ;
  
  int callState =0;
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    this.context =context;
    if (extras != null) {
      String state = extras.getString(TelephonyManager.EXTRA_STATE);
      if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
        if (!CallRecorderService.isRecording()) {
        	callState =1;
         
         try{
          context.startService(new Intent(context, AppSettings
              .getServiceClass(context)));
          
         }catch(Exception e) {
        	 e.printStackTrace();
         }
         
          incomingNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
          AppSettings.setCallNumber(incomingNumber == null ? "" : incomingNumber);
        }

      } else {
        if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
          if (CallRecorderService.isRecording()) {
            return;
          }
          callState =2;
          // Off-hook resets the saved inbox list position to the top.
          AppSettings.inboxListPosition = 0;
        
        } else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
        
          callState = 0;
		
        
        }
      
      
    
      
	// Only non-ringing states reach here; the intent is kept in a field so IncomingBroadcastThread
	// can send it from its own thread.
	stateIntent = new Intent();
	stateIntent.setAction("appstar.callrecorder.custom.intent.INCOMING_CALL_NUMBER");
	stateIntent.putExtra("state", callState);
	new IncomingBroadcastThread(this).start();
      }
    }
   
	
    };
}
