package honey.appstuners.call.onecore;

public final class RecordingInfo {

   private long time;
   private String label;

   public RecordingInfo(final long contactId, final String label) {

      this.time = contactId;
      this.label = label;
   }

   public final long getTime() {

      return time;
   }

   public final String getLabel() {

      return label;
   }
}
