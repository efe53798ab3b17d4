/*
 * Holds one call recording's status, call type, name, file path, phone number and date, which
 * toString joins with vertical bars.
 */
package honey.appstuners.call.onecore;

import android.text.TextUtils;

final class CallRecordRow {

	public int status;
	public int callType;
    public String name;
    public String filePath;
    public String phoneNumber;
    public long date;

    @Override
    public final String toString() {
		// A null name, path or number shows as the text null.
		return TextUtils.join("|", new Object[]{status, callType, name, filePath, phoneNumber, date});
	}
}
