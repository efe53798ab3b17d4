/*
 * Converts a RecordingEntry to and from the JSON metadata kept with a recording on the cloud
 * provider, and opens cloud settings for the configured provider. Writing fills a JSON object from
 * the entry, encodes it into memory according to cloudFormat, and copies the bytes to the caller's
 * stream. Reading decodes the JSON, builds the local path under the base folder given in the
 * metadata map, and checks whether that file is already on the device. toMap returns the same
 * fields as fillJson, without comment_body, as a plain map.
 */
package honey.appstuners.call.onecore.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Base64OutputStream;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.CloudServiceAdapter;
import honey.appstuners.call.onecore.RecordingEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordingCodec {

    // 0 = plain text, 1 = gzip, 2 = base64
    protected int cloudFormat = 1;

    /**
     * Writes the recording's metadata to the given stream.
     * @param rec Recording object containing metadata.
     * @param out OutputStream for the destination file.
     * @return Size in bytes of the written data.
     * @throws IOException
     */
    public final int writeRecording(RecordingEntry rec,
                        OutputStream out) throws IOException {
        // Uses a json-simple object so that fillJson, which subclasses may override, can fill it
        // with put.
        org.json.simple.JSONObject recMap = new org.json.simple.JSONObject();
        fillJson(rec, recMap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = null;
        // The PrintWriter wraps the chosen encoder around the in-memory buffer. Format 1
        // gzip-compresses the bytes, and format 2 Base64-encodes them without line breaks.
        switch (cloudFormat) {
        case 0:
            pw = new PrintWriter(baos);
            break;
        case 1:
            pw = new PrintWriter(new GZIPOutputStream(baos));
            break;
        case 2:
            pw = new PrintWriter(new Base64OutputStream(baos,
                    Base64.NO_WRAP));
            break;
        }
        pw.print(recMap.toString());
        // Closing the writer flushes it and closes the encoder, which writes the gzip trailer. The
        // size must be read after this step, or buffered bytes would be missed.
        pw.close();
        // The returned size is the encoded byte count, not the length of the JSON text.
        int fileSize = baos.size();
        baos.writeTo(out);
        // The caller's stream is closed here and can't be written to after this call.
        out.close();
        return fileSize;
    }

    /**
     * If the provider is type 0 or 1 and authenticated, opens CloudSettingsActivity with that
     * provider's action. Otherwise it shows a chooser of both services whose clicks go to
     * CloudTypeClickListener. A null context does nothing.
     */
    public static void openCloudSettings(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, CloudSettingsActivity.class);
        CloudStorage storage =
                (new CloudServiceFactory(context)).getCloudService();
        if (storage != null &&
                storage.getServiceType() == 0 &&
                storage.isAuthenticated()) {
            intent.setAction(CloudSettingsActivity.ACTION_DROPBOX);
            context.startActivity(intent);
        } else if (storage != null &&
                storage.getServiceType() == 1 &&
                storage.isAuthenticated()) {
            intent.setAction(CloudSettingsActivity.ACTION_GDRIVE);
            context.startActivity(intent);
        } else {
            // Reached when no provider type is set, the type is unknown, or the session isn't
            // authenticated.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String[] cloudServices =
                    new String[] { context.getResources().getString(
                            R.string.dropbox),
                            context.getResources().getString(R.string.gdrive) };
            builder.setTitle(R.string.select_cloud_service);
            // The name and icon arrays share their order, so each service name is shown with its
            // own icon.
            builder.setAdapter(new CloudServiceAdapter(context, 
                    R.id.text1, cloudServices,
                    new Integer[] { R.drawable.dropbox, R.drawable.gdrive32 }),
                            new CloudTypeClickListener(context));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Writes format version 2.0 and the entry's fields under the keys that readRecording reads.
     * The date is stored as epoch milliseconds.
     */
    protected void fillJson(RecordingEntry rec, org.json.simple.JSONObject rMap) {
        rMap.put("version", "2.0");
        rMap.put("path", rec.getLocation());
        rMap.put("filepath", rec.getParentAndFileName());
        rMap.put("phonenumber", rec.getPhoneNumber());
        rMap.put("date", rec.getDate().getTime());
        rMap.put("size", rec.getFileSize());
        rMap.put("contact", rec.getDisplayName());
        rMap.put("duration", rec.getDuration());
        rMap.put("calltype", rec.getTypeId());
        rMap.put("comment_subject", rec.getLabel());
        rMap.put("comment_body", rec.getOrigin());
    }

    /**
     * Reads the metadata in the JSON file on the cloud storage provider and returns
     * a Recording object.
     * @param in InputStream for the JSON file.
     * @param metaData Metadata map holding the "metapath" and "basedir" entries.
     * @return A Recording object with available data.
     * @throws JSONException
     * @throws IOException
     */
    public RecordingEntry readRecording(InputStream in, Map<String, Object> metaData)
            throws IOException, JSONException, org.json.simple.parser.ParseException {
        // metaData must contain both metapath and basedir. metapath is passed through unchanged as
        // the entry's metadata path.
        String xmpPath = (String) metaData.get("metapath");
        // Only format 1 is gunzipped before parsing. The json-simple result is re-serialized into
        // an org.json object, whose typed getters throw JSONException when a key is missing.
        org.json.simple.JSONObject recMap = (org.json.simple.JSONObject) new org.json.simple.parser.JSONParser().parse(
                new InputStreamReader(cloudFormat == 1 ?
                new GZIPInputStream(in) : in));
        JSONObject robj;
        robj = new JSONObject(recMap.toJSONString());
        /*
         * Fall back to the stored path when there is no file path.
         */
        String origPath = robj.getString("path");
        String fileName;
        try {
            fileName = robj.getString("filepath");
        } catch (JSONException je) {
            fileName = origPath;
        }
        String phoneNumber = robj.getString("phonenumber");
        Date recDate = new Date(robj.getLong("date"));
        String displayName = robj.getString("contact");
        String recDuration = robj.getString("duration");
        // calltype is read as a long and narrowed to int.
        int callType = (int) robj.getLong("calltype");
        String userLabel = robj.getString("comment_subject");
        String origin = robj.getString("comment_body");
        // The name is placed under the recordings folder given as "basedir". Both "a/b.amr" and
        // "/a/b.amr" become /sdcard/CallRecordings/a/b.amr with the default folder.
        String baseDir = (String) metaData.get("basedir");
        String fullPath = baseDir +
                (fileName.startsWith("/")? "" : "/") + fileName;
        // State 1 is the default, and it becomes 2 only when the file already exists at fullPath.
        int state = 1;
        File saveFile = new File(fullPath);
        // Rejects names that resolve outside basedir. For example, filepath ../x.amr under
        // /sdcard/CallRecordings canonicalizes to /sdcard/x.amr and throws IOException.
        if (!isWithinFolder(new File(baseDir), saveFile)) {
            throw new IOException("Recording path is outside the recordings folder");
        }
        // The file is present locally.
        if (saveFile.exists()) {
            state = 2;
        }
        return new RecordingEntry(displayName, fullPath, phoneNumber,
                recDate.getTime(), callType, recDuration, userLabel, origin, state, origPath, xmpPath);
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. A separator is appended to
     * the base so that /rec2/a doesn't count as inside /rec. The base folder itself is not
     * considered inside, since /rec doesn't start with /rec/.
     */
    private static boolean isWithinFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator)
                ? basePath : basePath + File.separator);
    }

    /**
     *
     * @return Map of the recording's metadata.
     */
    public Map<String, Object> toMap(RecordingEntry rec) {
        // Same keys and values as fillJson except comment_body, with the date as epoch
        // milliseconds.
        Map<String, Object> recMap = new HashMap<String, Object>();
        recMap.put("version", "2.0");
        recMap.put("path", rec.getLocation());
        recMap.put("filepath", rec.getParentAndFileName());
        recMap.put("phonenumber", rec.getPhoneNumber());
        recMap.put("date", rec.getDate().getTime());
        recMap.put("contact", rec.getDisplayName());
        recMap.put("size", rec.getFileSize());
        recMap.put("duration", rec.getDuration());
        recMap.put("calltype", rec.getTypeId());
        recMap.put("comment_subject", rec.getLabel());
        return recMap;
    }
}
