/*
 * Turns a RecordingEntry into the fields stored with it in the cloud, and back. fillJson and toMap
 * write the same keys, except that toMap leaves out comment_body. readRecording parses the input
 * with json-simple and copies it into an org.json object for its typed getters. It then rebuilds
 * an entry whose path comes from the call date and a filename passed in params. The constructor
 * sets cloudFormat to 0, so input is read uncompressed.
 */
package honey.appstuners.call.onecore.cloud;

import honey.appstuners.call.onecore.RecordingEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** Converts Recordings to/from their JSON representation */
public final class JsonRecordingMapper extends RecordingCodec {
	private SimpleDateFormat dateFormat;

	public JsonRecordingMapper() {
		this.cloudFormat = 0;
		// Locale.ENGLISH keeps the digits ASCII whatever the device locale. SimpleDateFormat is
		// not thread-safe, so a mapper should stay on one thread.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	}

	@Override
	public final RecordingEntry readRecording(InputStream in, Map<String, Object> params)
			throws IOException, JSONException, org.json.simple.parser.ParseException {
		String metapath = (String) params.get("metapath");
		org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
		// Format 1 means the data is gzip compressed
		InputStream inStream = cloudFormat == 1 ? new GZIPInputStream(in) : in;
		Reader reader = new InputStreamReader(inStream);
		org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(reader);
		JSONObject jsonObj =
				new JSONObject(json.toJSONString());
		// getString and getLong throw JSONException when a key is missing, so every field, contact
		// included, is required here, unlike in listRecordings.
		String phoneNum = jsonObj.getString("phonenumber");
		Date calldate = new Date(jsonObj.getLong("date"));
		// The path is /yyyy-MM-dd/filename, with the day taken in the default time zone.
		String filepath = String.format("/%s/%s",
				dateFormat.format(calldate), params.get("filename"));
		String contact = jsonObj.getString("contact");
		String duration = jsonObj.getString("duration");
		long calltypeId = jsonObj.getLong("calltype");
		String label = jsonObj.getString("comment_subject");
		String comment = jsonObj.getString("comment_body");

		// Unlike listRecordings, the base here is always /sdcard/CallRecordings and never the
		// recording_path setting.
		String fullFilePath = String.format("%s%s", "/sdcard/CallRecordings", filepath);
		int state = new File(fullFilePath).exists() ? 2 : 1;
		return new RecordingEntry(contact, fullFilePath, phoneNum,
				calldate.getTime(), (int) calltypeId,
				duration, label, comment, state, metapath, metapath);
	}

	@Override
	protected final void fillJson(RecordingEntry entry, org.json.simple.JSONObject json) {
		json.put("version", "2.0");
		json.put("filepath", entry.getParentAndFileName());
		json.put("phonenumber", entry.getPhoneNumber());
		// The date is stored as epoch milliseconds, which both readers parse back as a long.
		json.put("date", entry.getDate().getTime());
		json.put("contact", entry.getDisplayName());
		json.put("duration", entry.getDuration());
		json.put("calltype", entry.getTypeId());
		json.put("comment_subject", entry.getLabel());
		json.put("comment_body", entry.getOrigin());
	}

	@Override
	public final java.util.Map<String, Object> toMap(RecordingEntry entry) {
		// Values stay typed here; upload and update call toString on each one.
		java.util.Map<String, Object> result =
				new HashMap<String, Object>();
		// Keep the same keys as fillJson, because listRecordings reads them back by these names,
		// except comment_body, which travels in the file description.
		result.put("version", "2.0");
		result.put("filepath", entry.getParentAndFileName());
		result.put("phonenumber", entry.getPhoneNumber());
		result.put("date", entry.getDate().getTime());
		result.put("contact", entry.getDisplayName());
		result.put("duration", entry.getDuration());
		result.put("calltype", entry.getTypeId());
		result.put("comment_subject", entry.getLabel());
		return result;
	}
}
