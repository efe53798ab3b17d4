/*
 * Sends the receiver's stored state intent from a background thread, first waiting 500 ms when the
 * call state is 2; an interrupted wait is printed and the broadcast still goes out.
 */
package honey.appstuners.call.onecore;

final class IncomingBroadcastThread extends Thread {

   private CallReceiverIncoming incoming;

   IncomingBroadcastThread(final CallReceiverIncoming incoming) {

      super();
      this.incoming = incoming;
   }

   @Override
   public final void run() {

      try {
         if (incoming.callState == 2) {
            sleep(500);
         }
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      incoming.context.sendBroadcast(incoming.stateIntent);
   }
}
