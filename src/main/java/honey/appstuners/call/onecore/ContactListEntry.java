/*
 * Holds a contact's id and name, set once in the constructor; only getters are exposed, so neither
 * changes afterwards.
 */
package honey.appstuners.call.onecore;

public final class ContactListEntry {

   private long contactId;
   private String name;

   public ContactListEntry(final long contactId, final String name) {

      this.contactId = contactId;
      this.name = name;
   }

   public final long getContactId() {

      return contactId;
   }

   public final String getName() {

      return name;
   }
}
