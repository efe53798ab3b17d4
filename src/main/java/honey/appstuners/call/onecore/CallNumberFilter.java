/*
 * Builds three pairs of lists from the recordings store: ignored, record-list and autosave
 * contacts. Each pair holds every phone number of each listed contact with its dashes removed,
 * plus the contact ids. Per call, the class then answers whether to record and whether to
 * auto-save. shouldRecord lets an explicit RECORDING or NOT_RECORDING state decide and otherwise
 * applies the default_mode preference. Each check matches a number either as written or through
 * the contact id resolved for it.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Decides per number whether a call is recorded or auto-saved. The lists are loaded once at
 * construction, so later store changes are not seen.
 */
public final class CallNumberFilter {
  /**
   * Each number list holds the dash-free numbers of the contacts whose ids sit in the matching id
   * list, so a call matches by text or by the id its number resolves to.
   */
  private ArrayList<String> ignoredNumbers;
  private ArrayList<String> contactNumbers;
  private ArrayList<String> autosaveNumbers;
  private ArrayList<Long> ignoredIds;
  private ArrayList<Long> contactIds;
  private ArrayList<Long> autosaveIds;
  private boolean autoSpeaker;
  private Context context;
  private RecordingsManager recordingsStore;
  /**
   * Taken from default_mode. 0 records all but ignored contacts, 1 records only record-list
   * contacts, and 2 records unknown numbers plus record-list contacts. Any other value records
   * nothing unless the notification state forces it.
   */
  private int mode;

  public CallNumberFilter(Context context, RecordingsManager recordingsStore) {
    this.recordingsStore = recordingsStore;
    this.context = context;
    this.autoSpeaker = false;

    ignoredNumbers = new ArrayList<String>();
    contactNumbers = new ArrayList<String>();
    autosaveNumbers = new ArrayList<String>();
    ignoredIds = new ArrayList<Long>();
    contactIds = new ArrayList<Long>();
    autosaveIds = new ArrayList<Long>();

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

    autoSpeaker = prefs.getBoolean("auto_speaker", false);

    String sMode = prefs.getString("default_mode", "0");

    // Integer.parseInt throws NumberFormatException when the stored mode is not a plain integer,
    // so construction fails instead of defaulting.
    this.mode = Integer.parseInt(sMode);

    // Each load clears its own pair of lists before filling it, so a repeated load rebuilds the
    // lists instead of duplicating them.
    loadContacts();
    loadIgnored();
    loadAutosave();
  }

  /**
   * Filled from the ignored contacts. Mode 0 records every number not in them.
   */
  private void loadIgnored() {
    ignoredNumbers.clear();
    ignoredIds.clear();

    ArrayList<ContactListEntry> ignoredContacts = recordingsStore.getIgnoredContacts();

    for (ContactListEntry contact : ignoredContacts) {
      long id = contact.getContactId();
      ignoredIds.add(id);

      ArrayList<String> allNumbers = RecordingEntry.lookupAllNumbers(context,
                                                                     id);

      for (String number : allNumbers) {
        String number_ = stripDashes(number);
        ignoredNumbers.add(number_);
      }
    }
  }

  /**
   * Fills the record-list pair that modes 1 and 2 read through isInContacts. A contact with no
   * numbers still adds its id.
   */
  private void loadContacts() {
    contactNumbers.clear();
    contactIds.clear();

    ArrayList<ContactListEntry> contacts = recordingsStore.getRecordContacts();

    for (ContactListEntry contact : contacts) {
      long id = contact.getContactId();
      contactIds.add(id);

      ArrayList<String> allNumbers = RecordingEntry.lookupAllNumbers(context,
                                                                     id);

      for (String number : allNumbers) {
        String number_ = stripDashes(number);
        contactNumbers.add(number_);
      }
    }
  }

  /**
   * Fills the autosave pair, which only isInAutosaveList reads.
   */
  private void loadAutosave() {
    autosaveNumbers.clear();
    autosaveIds.clear();

    ArrayList<ContactListEntry> contacts = recordingsStore.getAutosaveContacts();

    for (ContactListEntry contact : contacts) {
      long id = contact.getContactId();
      autosaveIds.add(id);

      ArrayList<String> allNumbers = RecordingEntry.lookupAllNumbers(context,
                                                                     id);

      for (String number : allNumbers) {
        String number_ = stripDashes(number);
        autosaveNumbers.add(number_);
      }
    }
  }

  /**
   * Removes every dash by splitting on it and joining the pieces, so "555-12-34" becomes
   * "5551234"; spaces and other separators stay.
   */
  private static String stripDashes(String input) {
    String[] strs = input.split("-");
    StringBuilder sb = new StringBuilder();

    for (String str : strs) {
      sb.append(str);
    }

    return sb.toString();
  }

  public boolean isAutoSpeaker() {
    return autoSpeaker;
  }

  public void setAutoSpeaker(boolean autoSpeaker) {
    this.autoSpeaker = autoSpeaker;
  }

  public boolean shouldRecord(int state, String number_,
                              NotificationState notificationState) {
    boolean shouldRecord = false;
    String number = number_;

    // State 1 swaps the number for AppSettings.callNumber before any lookup.
    if (state == 1) {
      number = AppSettings.callNumber;
    }

    // An explicit RECORDING or NOT_RECORDING state overrides the mode; every other state falls
    // through to the mode rules.
    switch (notificationState) {
      case RECORDING:
        shouldRecord = true;
        break;
      case NOT_RECORDING:
        break;
      default:
        switch (this.mode) {
          case 0:
            shouldRecord = (this.ignoredNumbers.contains(number) ||
                            this.ignoredIds.contains(toId(number)));
            // The line above computes whether the number is ignored, and this inverts it, so an
            // ignored number gives false and any other number gives true.
            shouldRecord = !shouldRecord;
            break;
          case 1:
            shouldRecord = isInContacts(number);
            break;
          case 2:
            String contactName = RecordingEntry.lookupContactName(context,
                                                                  number,
                                                                  null);
            // A number counts as known when the looked-up name is non-empty and differs from the
            // number itself. Unknown numbers are recorded; known ones only when they are on the
            // record list.
            boolean hasName = (contactName != null) &&
                              (contactName.length() > 0) &&
                              !contactName.equals(number);
            shouldRecord = !hasName || isInContacts(number);
            break;
          default:
            break;
        }
        break;
    }

    return shouldRecord;
  }

  public boolean isInAutosaveList(int state, String number_) {
    boolean inAutosaveList = false;

    try {
      String number = number_;

      if (state == 1) {
        number = AppSettings.callNumber;
      }

      // Any exception during the lookup counts as not listed.
      inAutosaveList = (this.autosaveNumbers.contains(number) ||
                        this.autosaveIds.contains(toId(number)));
    } catch (Exception ex) {
    }

    return inAutosaveList;
  }

  /**
   * Has lookupContactName write into the builder and parses that text as the contact id. A value
   * that does not parse as a long yields 0, and the result is boxed for comparison with the Long
   * id lists.
   */
  private Long toId(String phoneNumber) {
    long personId = 0;
    StringBuilder sb = new StringBuilder();
    RecordingEntry.lookupContactName(context, phoneNumber, sb);

    if ("" != sb.toString()) {
      String idStr = sb.toString();

      try {
        personId = Long.parseLong(idStr.trim());
      } catch (Exception ex) {
        personId = 0;
      }
    }

    return personId;
  }

  /**
   * Shared by modes 1 and 2: true when the number is on the record list as written, or resolves to
   * a listed contact id.
   */
  private boolean isInContacts(String number) {
    boolean inContacts = this.contactNumbers.contains(number) ||
                         this.contactIds.contains(toId(number));

    return inContacts;
  }
}
