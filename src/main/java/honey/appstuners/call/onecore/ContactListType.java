/*
 * Names the two contact tables whose rows migrateContactList rewrites.
 */
package honey.appstuners.call.onecore;

public enum ContactListType {
	contacts_to_record,
	contacts_to_ignore
}
