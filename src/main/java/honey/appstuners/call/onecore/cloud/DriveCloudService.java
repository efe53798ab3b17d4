/*
 * Keeps call recordings in Google Drive behind the CloudStorage interface. Most state is static
 * and shared by every instance: the client, the credential, the account name, the authenticated
 * flag and two folder ids, which are mirrored in default shared preferences so init can restore
 * them. Sign-in runs buildCredential, then startAuthentication, which starts AuthenticationTask on
 * a new thread to create the folders through ensureFolders. Each audio file sits in a subfolder
 * named after the entry's parent folder, under the app folder, and is also parented to the
 * metadata folder. listRecordings scans that metadata folder and rebuilds entries from each file's
 * properties, while update's batch callbacks report failures through updateSucceeded.
 */
package honey.appstuners.call.onecore.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.b.b.a.a_2;

import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.AppUtils;
import honey.appstuners.call.onecore.RecordingEntry;
import honey.appstuners.call.onecore.RecordingsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;



public final class DriveCloudService implements CloudStorage {
	private static final String GDRIVE_AUTHENTICATED_KEY = "gdrive-authenticated";
	private static final String GDRIVE_ACCOUNTNAME_KEY = "gdrive-account-name";
	private static final String GDRIVE_APPDIR_KEY = "gdrive-dirs-app";
	private static final String GDRIVE_METAFOLDER_KEY = "gdrive-dirs-metadata";

	/**
	 * Filled in the constructor; buildCredential and init both pass it when creating the
	 * credential.
	 */
	private List<String> SCOPES;

	/**
	 * One client is shared by all instances and stays null until startAuthentication or init
	 * builds it, so callers must run one of them before any Drive method below.
	 */
	private static a_2 driveService;
	/**
	 * Boxed so that null can mean not read yet; isAuthenticated rereads preferences whenever it is
	 * null or false.
	 */
	private static Boolean authenticated;
	/**
	 * Cached folder ids; null means not loaded, and the getters fall back to preferences.
	 */
	private static String appDirectoryId;
	private static String metadataDirectoryId;

	/**
	 * Set to true by update just before its batch runs, and set to false by the batch callbacks on
	 * any failed request.
	 */
	boolean updateSucceeded;

	/**
	 * Built by buildCredential or init; it must exist before startAuthentication sets the account
	 * on it.
	 */
	private static com.google.b.a.b.b.a.b.a.a credential;
	Context context;
	/**
	 * Package-visible so AuthenticationTask can clear it after a recoverable failure.
	 */
	static String accountName;

	/**
	 * Local database that update writes to after a 404 and download writes to after a successful
	 * transfer.
	 */
	private RecordingsManager localStore;

	private JsonRecordingMapper metadataMapper;

	/**
	 * Constructor
	 * @param ctx Android context
	 */
	public DriveCloudService(Context ctx) {
		context = ctx;

		SCOPES = new ArrayList<String>();
		SCOPES.add("https://www.googleapis.com/auth/drive.file");
		SCOPES.add("https://www.googleapis.com/auth/drive.metadata.readonly");

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Every new instance overwrites the shared static fields with the stored values, so a
		// fresh instance sees the persisted login.
		authenticated = prefs.getBoolean(GDRIVE_AUTHENTICATED_KEY, false);
		accountName = prefs.getString(GDRIVE_ACCOUNTNAME_KEY, null);

		metadataMapper = new JsonRecordingMapper();
		localStore = new RecordingsManager(ctx);
	}

	/**
	 * Looks in memory, then in preferences, and as a last resort runs ensureFolders, which looks
	 * up or creates both folders on Drive and stores both ids. So this getter can make network
	 * calls and throw IOException.
	 */
	private String getAppDirectoryId() throws IOException {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (appDirectoryId == null) {
			appDirectoryId = prefs.getString(GDRIVE_APPDIR_KEY, null);
		}
		if (appDirectoryId == null) {
			Log.e("DriveCloudService", "GDrive application direcory is null");
			ensureFolders();
		}
		return appDirectoryId;
	}

	/**
	 * Unlike the app folder id, a missing metadata id is never looked up or created here; callers
	 * get null when neither memory nor preferences hold it.
	 */
	private String getMetadataDirectoryId() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (metadataDirectoryId == null) {
			metadataDirectoryId = prefs.getString(GDRIVE_METAFOLDER_KEY, null);
		}
		return metadataDirectoryId;
	}

	/**
	 * Creates a new credential for SCOPES and replaces the shared one; startAuthentication depends
	 * on this having run first.
	 */
	final com.google.b.a.b.b.a.b.a.a buildCredential() {
		credential = com.google.b.a.b.b.a.b.a.a.a(
				context.getApplicationContext(), SCOPES);
		return credential;
	}

	/**
	 * The first builder argument is chosen by AppUtils.isMinimumSdkLevel(9); the credential is
	 * passed through unchanged.
	 */
	private static a_2 buildDriveService(
			com.google.b.a.b.b.a.b.a.a credential) {
		com.google.b.b.a.b builder = new com.google.b.b.a.b(
				AppUtils.isMinimumSdkLevel(9) ? new com.google.b.a.c.b.c()
						: new com.google.b.a.c.a.c(),
				new com.google.b.a.a.a.a.a(), credential);
		return builder.a();
	}

	private void saveAccountName(String accountName) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		e.putString(GDRIVE_ACCOUNTNAME_KEY, accountName);
		// commit writes synchronously, so the name is stored before startAuthentication starts the
		// worker thread.
		e.commit();
	}

	/**
	 * Starts the authentication to the selected Google account. This
	 * operation is asynchronous and part of it is accomplished on a
	 * background thread. The callback is used to notify when the
	 * authentication has been accomplished.
	 * @param aName The Google account name
	 * @param cb The callback that will notified when the authentication
	 *            operation finishes
	 */
	final void startAuthentication(String aName, AuthCallback cb) {
		// The account is set on the shared credential, the shared client is rebuilt from it, and
		// the name is saved before the thread starts, so AuthenticationTask and every later call
		// use this account.
		accountName = aName;
		credential.a(accountName);
		driveService = DriveCloudService.buildDriveService(credential);

		// Save used account
		saveAccountName(accountName);

		Thread authThread = new Thread(new AuthenticationTask(this, cb));
		authThread.start();
	}

	/**
	 * Writes preferences first, then the static flag; the worker thread calls it with true on
	 * success and reset calls it with false.
	 */
	final void setAuthenticated(boolean val) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		e.putBoolean(GDRIVE_AUTHENTICATED_KEY, val);
		e.commit();
		authenticated = val;
	}

	/** {@inheritDoc} */
	@Override
	public final ArrayList<RecordingEntry> listRecordings()
			throws CloudException {
		// Each file's properties become a key/value map, and the file's own field is added as
		// comment_body. A file that lacks filepath, date or calltype, lies outside the recordings
		// folder, or misses another required value is logged and skipped. usedFolders gathers the
		// parent ids of every file that has a properties list.
		ArrayList<RecordingEntry> result = new ArrayList<RecordingEntry>();
		Set<String> usedFolders = new HashSet<String>();

		try {
			String query;
			query = "'" + getMetadataDirectoryId()
					+ "' in parents and trashed=false";
			// The query string selects non-trashed items whose parent is the metadata folder.
			com.google.b.b.a.a.i taskList = driveService.j().a().a(query).b();

			List<com.google.b.b.a.a.c> taskFolders = taskList.a();
			// Stored filepath values are relative to this base, which comes from the
			// recording_path setting and defaults to /sdcard/CallRecordings.
			String baseDir = PreferenceManager.getDefaultSharedPreferences(context)
					.getString("recording_path", "/sdcard/CallRecordings");
			for (com.google.b.b.a.a.c file : taskFolders) {
				Log.i("GDriveCloudService", file.i());
				ArrayList<com.google.b.a.f.a_2> appProps = (ArrayList<com.google.b.a.f.a_2>) file
						.get("properties");
				Map<String, String> props = new HashMap<String, String>();

				// Files without a properties list are skipped before their parents are recorded,
				// so a folder holding only such files counts as unused and can be deleted below.
				if (appProps == null) {
					Log.e("GDriveCloudService", String.format(
							"File with missing properties: %s (id=%s)",
							file.i(), file.g()));
					continue;
				}
				for (com.google.b.a.f.a_2 prop : appProps) {
					String key = (String) prop.get("key");
					String val = (String) prop.get("value");
					Log.d("GDriveCloudService",
							String.format("Property %s = %s", key, val));
					props.put(key, val);
				}
				// comment_body is taken from the file rather than from the property list, which
				// matches toMap leaving that key out.
				props.put("comment_body", file.a());

				Map<String, Object> codecParams = new HashMap<String, Object>();
				codecParams.put("metapath", file.g());
				try {
					RecordingEntry entry = null;
					String metapath = (String) codecParams.get("metapath");
					String filepath;
					if (props.containsKey("filepath")) {
						filepath = props.get("filepath");
					} else {
						throw new IllegalArgumentException("Missing filepath property");
					}
					String phoneNum = props.get("phonenumber");
					// Long.parseLong throws NumberFormatException, a subclass of
					// IllegalArgumentException, when date or calltype is missing or not numeric,
					// so such a file lands in the skip branch below.
					Date calldate = new Date(Long.parseLong(props.get("date")));
					String contact = props.get("contact");
					String duration = props.get("duration");
					long calltypeId = Long.parseLong(props.get("calltype"));
					String label = props.get("comment_subject");
					String comment = props.get("comment_body");
					// Joins the paths with exactly one slash: "x/a.amr" and "/x/a.amr" both give
					// "/sdcard/CallRecordings/x/a.amr" with the default recordings folder.
					String fullFilePath = baseDir
							+ (filepath.startsWith("/") ? "" : "/") + filepath;
					// Canonical paths resolve .. segments. With the default base, a filepath of
					// ../other/a.amr resolves to /sdcard/other/a.amr, which lies outside the base,
					// so that file is skipped.
					if (!isInsideDirectory(new File(baseDir),
							new File(fullFilePath))) {
						Log.e("RecordingEntry", "File path outside recordings folder");
						throw new IllegalArgumentException("File path outside recordings folder");
					}
					// State 2 when the audio already exists at the resolved path, otherwise 1;
					// JsonRecordingMapper uses the same two codes.
					int state = 1;
					if (new File(fullFilePath).exists()) {
						state = 2;
					}
					// contact is the only string value allowed to be null here.
					if (metapath == null || phoneNum == null || duration == null
							|| label == null || comment == null) {
						Log.e("RecordingEntry", "Missing properties for RecordingEntry");
						throw new IllegalArgumentException("Missing properties for RecordingEntry");
					}
					// The Drive file id is passed as both of the last two arguments.
					entry = new RecordingEntry(contact, fullFilePath, phoneNum,
							calldate.getTime(), (int) calltypeId, duration, label,
							comment, state, metapath, metapath);
					result.add(entry);
					// The parents of accepted and skipped entries count as used. The remaining
					// folders under the app folder go to deleteUnusedFolders.
					List<com.google.b.b.a.a.j> parents = file.h();
					for (com.google.b.b.a.a.j parent : parents) {
						usedFolders.add(parent.a());
					}
				} catch (IllegalArgumentException e) {
					Log.e("GDriveCloudService",
							String.format(
									"File with missing properties: %s (id=%s)",
									file.i(), file.g()));
					for (com.google.b.b.a.a.j parent : file.h()) {
						usedFolders.add(parent.a());
					}
				}
			}
			// Pruning waits until every file has been examined, because any folder missing from
			// usedFolders is deleted.
			if (isAuthenticated()) deleteUnusedFolders(usedFolders);
		} catch (IOException e) {
			throw new CloudException(e);
		} catch (Exception e) {
			// Every failure, checked or not, reaches the caller as CloudException, and the partial
			// result is discarded.
			throw new CloudException(e);
		}
		return result;
	}

	/**
	 * Deletes folders directly under the app folder that no listed file uses, except the metadata
	 * folder. For example, with children {All, A, B} and usedFolders {A}, the list left after
	 * removal is {All, B}, and only B is deleted. getAppDirectoryId may itself create folders
	 * through ensureFolders.
	 */
	private void deleteUnusedFolders(Collection<String> usedFolders)
			throws IOException {
		if (usedFolders == null || !isAuthenticated() || driveService == null)
			return;
		List<String> folders = new ArrayList<String>();
		String query = "mimeType='application/vnd.google-apps.folder' and trashed=false and '"
				+ getAppDirectoryId() + "' in parents";
		com.google.b.b.a.a.i list = driveService.j().a().a(query).b();
		List<com.google.b.b.a.a.c> folderList = list.a();
		for (com.google.b.b.a.a.c file : folderList) {
			folders.add(file.g());
		}
		folders.removeAll(usedFolders);
		// At this point only folders not used by any recording remain, but
		// the metadata directory must not be deleted
		for (String id : folders) {
			if (!id.equals(getMetadataDirectoryId())) {
				driveService.j().a(id).b();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void delete(RecordingEntry recording) throws CloudException {
		// The parents are read before the file is deleted, because they are needed once the file
		// is gone; the metadata folder is never collected.
		List<String> usedFolders = new ArrayList<String>();
		try {
			Log.i("GDriveCloudService", "Get file info");
			com.google.b.b.a.a.c file = driveService.j().b(recording.getLocation())
					.b();
			List<com.google.b.b.a.a.j> parents = file.h();
			if (parents != null) {
				for (com.google.b.b.a.a.j parent : parents) {
					if (!parent.a().equals(getMetadataDirectoryId()))
						usedFolders.add(parent.a());
				}
			}
			Log.i("GDriveCloudService",
					String.format("Delete file %s", recording.getFilePath()));
			driveService.j().a(recording.getLocation()).b();
		} catch (com.google.b.a.b.c.d e) {
			// A 404 counts the file as already gone, and the method goes on to folder cleanup with
			// whatever parents it collected, which is none if the lookup itself returned 404.
			if (e.a() != 404) {
				Log.e("DriveCloudService", "Failed to delete audio file");
				throw new CloudException(e);
			} else {
				Log.e(
						"DriveCloudService",
						String.format(
								"Delete: Audio file not found (cloudPath='%s')",
								recording.getLocation()));
			}
		} catch (IOException e) {
			Log.e("DriveCloudService", "Failed to delete audio file");
			throw new CloudException(e);
		} catch (Exception e) {
			Log.e("DriveCloudService", "Failed to delete audio file");
			throw new CloudException(e);
		}
		// Second phase: each collected parent whose listing comes back empty is deleted. A 404 on
		// that delete is swallowed and the loop continues; any other error ends it with
		// CloudException.
		try {
			// Some folders may have remained empty after file deletion
			for (String id : usedFolders) {
				if (id.equals(getMetadataDirectoryId())) continue;
				com.google.b.b.a.a.a list;
				list = driveService.i()
						.a(id).b();
				if (list.a().isEmpty()) {
					try {
						driveService.j().a(id).b();
					} catch (com.google.b.a.b.c.d e) {
						if (e.a() != 404) {
							throw e;
						}
					}
				}
			}
		} catch (com.google.b.a.b.c.d e) {
			// A 404 from a listing ends cleanup of the remaining folders without reporting an
			// error.
			if (e.a() != 404) {
				Log.e("DriveCloudService", "Failed to delete audio file");
				throw new CloudException(e);
			} else {
				Log.i("DriveCloudService", "Delete: Folder not found");
			}
		} catch (IOException e) {
			Log.e("DriveCloudService", "Failed to delete audio file");
			throw new CloudException(e);
		} catch (Exception e) {
			Log.e("DriveCloudService", "Failed to delete audio file");
			throw new CloudException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void upload(RecordingEntry entry, Object udata)
			throws CloudException {
		// Finds or creates the entry's parent folder under the app folder, then searches it for a
		// file with the same name and media type. If one exists, only its id is taken as the
		// location, and the key and state are left as they were; otherwise the audio is created
		// with its description, properties and both parents.
		try {
			String folderId = findOrCreateFolder(entry.getParentFolderName(),
					getAppDirectoryId());

			// Make sure it wasn't uploaded before
			String query = "mimeType='" + entry.getMediaType()
					+ "' and trashed=false" + " and title='"
					+ escapeQueryValue(entry.getFileName()) + "'";
			if (folderId != null)
				query += " and '" + folderId + "' in parents";
			com.google.b.b.a.a.i fileList = null;
			fileList = driveService.j().a().a(query).b();
			String cloudKey = null;
			// When several files share the name, the first match is used.
			if (fileList != null && !fileList.a().isEmpty()) {
				// Get key of previously uploaded file
				cloudKey = fileList.a().get(0).g();
			}

			File file = new File(entry.getFilePath());
			com.google.b.b.a.a.c body = new com.google.b.b.a.a.c();
			body.c(entry.getFileName());
			body.a(entry.getOrigin());
			body.b(entry.getMediaType());
			// Two parents: the entry's own folder, which delete later removes once it is empty,
			// and the metadata folder that listRecordings scans.
			body.a(Arrays.asList(
					new com.google.b.b.a.a.j().a(folderId),
					new com.google.b.b.a.a.j().a(getMetadataDirectoryId())));

			com.google.b.a.c.e mediaContent = new com.google.b.a.c.e(
					entry.getMediaType(), file);
			ArrayList<com.google.b.b.a.a.l> attrList = new ArrayList<com.google.b.b.a.a.l>();
			// Each value is stored as text through toString, so the date and calltype longs become
			// decimal strings that listRecordings parses back. A null value throws here and
			// reaches the caller as CloudException.
			Map<String, Object> map = metadataMapper.toMap(entry);
			for (String key : map.keySet()) {
				com.google.b.b.a.a.l attr = new com.google.b.b.a.a.l();
				attr.a(key);
				attr.b(map.get(key).toString());
				attr.c("PUBLIC");
				attrList.add(attr);
			}
			body.d("properties", attrList);

			if (cloudKey != null && cloudKey.length() > 0) {
				entry.setLocation(cloudKey);
			} else {
				com.google.b.b.a.a.c result;
				result = driveService.j().a(body, mediaContent)
						.b();
				entry.setLocation(result.g());
				entry.setKey(result.g());
				// Upload succeeded.Uploaded first part of state transaction
				entry.reviseState(true);
				entry.rollbackState(false);
			}
		} catch (FileNotFoundException e) {
			throw new CloudException(e);
		} catch (com.google.b.a.b.b.a.b.a.e ex) {
			Log.e("GDriveCloudService", "UserRecoverableAuthIOException: ", ex);
			throw new CloudException(ex);
		} catch (IOException ioex) {
			Log.e("GDriveCloudService", "IOException: ", ioex);
			throw new CloudException(ioex);
		} catch (Exception ex) {
			Log.e("GDriveCloudService", "Unepected Exception: ", ex);
			throw new CloudException(ex);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void update(RecordingEntry recording) throws CloudException {
		boolean doRetry = true;
		// At most two attempts. On a 404 the local key is cleared and saved, then the loop retries
		// once; a second 404 throws. A completed batch ends the loop; one whose requests reported
		// an error throws, so the state is left for a later pass.
		int retry = 2;
		try {
			// Runs on every update, looking up or creating both folders and rewriting their stored
			// ids before any change is sent.
			ensureFolders();
			while (doRetry && retry-- > 0) {
				try {
					String folderId = getMetadataDirectoryId();
					PropertiesUpdateCallback cb1 = new PropertiesUpdateCallback(
							this);
					FileUpdateCallback cb2 = new FileUpdateCallback(this);
					String id = recording.getLocation();

					Map<String, Object> dataMap = metadataMapper
							.toMap(recording);
					// Update description
					String comment = recording.getOrigin();
					com.google.b.a.b.a.b batch = driveService.f();
					com.google.b.b.a.a.c body = new com.google.b.b.a.a.c();
					body.c(recording.getFileName());
					body.a(comment);
					String label = recording.getLabel();
					// A null label leaves that part of the body unset.
					if(label != null) {
						com.google.b.b.a.a.f ref = new com.google.b.b.a.a.f();
						ref.a(label);
						body.a(ref);
					}
					driveService.j().a(id, body).a(batch, cb2);

					// Update properties
					for (String key : dataMap.keySet()) {
						com.google.b.b.a.a.l prop = new com.google.b.b.a.a.l();
						prop.a(key);
						prop.b(dataMap.get(key).toString());
						prop.c("PUBLIC");
						driveService.k().a(recording.getLocation(), prop)
								.a(batch, cb1);
					}
					// Change this to false if any of the updates fails
					updateSucceeded = true;
					// updateSucceeded is read right after this call, and only the callbacks
					// attached above can set it to false.
					batch.a();

					if (updateSucceeded) {
						doRetry = false;
						// Puts back the key that a 404 on the first attempt cleared to an empty
						// string.
						recording.setKey(id);
					} else {
						// Something went wrong
						Log.e("GDriveCloudService",
								"Properties update unsuccessfull");
						// This CloudException is not caught by the inner catch; the outer
						// Exception handler wraps it again.
						throw new CloudException();
					}
				} catch (com.google.b.a.b.c.d ex) {
					if (ex.a() == 404) {
						recording.setKey("");
						localStore.openWritable();
						localStore.updateCloudFields(recording);
						localStore.close();
						if (retry <= 0) {
							throw new CloudException(ex);
						}
						doRetry = true;
					} else {
						throw new CloudException(ex);
					}
				}
			}
			// The state advances only when the audio exists locally; reviseState and rollbackState
			// run either way.
			File f = new File(recording.getFilePath());
			if(f.exists()) recording.advanceState(true);
			// Uploaded first part of state transaction
			recording.reviseState(true);
			recording.rollbackState(false);
		} catch (IOException exx) {
			throw new CloudException(exx);
		} catch (Exception e2) {
			throw new CloudException(e2);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void download(RecordingEntry recording, File targetFile,
			boolean updateState, ProgressDialog progress)
			throws CloudException, FileNotFoundException {
		// Parent folders are made and the output opened before Drive is contacted, so the target
		// file exists, truncated, even when the transfer then fails. A FileNotFoundException from
		// opening it reaches the caller directly.
		File localPath = targetFile.getParentFile();
		if (!localPath.exists()) {
			localPath.mkdirs();
		}
		FileOutputStream fop = new FileOutputStream(targetFile);
		try {
			String id = recording.getLocation();
			// The file's metadata is fetched first, and a value from it is wrapped as the URL
			// requested with GET.
			com.google.b.b.a.a.c file = driveService.j().b(id).b();

			com.google.b.a.c.g downloadUrl = new com.google.b.a.c.g(
					file.e());
			InputStream is = driveService
					.d()
					.a("GET", downloadUrl, null).p().h();
			com.google.b.a.f.e.a(is, fop);
			// Only when updateState is true is the state advanced and the cloud fields written
			// back to the local store.
			if (updateState) {
				recording.advanceState(true);
				localStore.openWritable();
				localStore.updateCloudFields(recording);
				localStore.close();
			}
		} catch (IOException e) {
			throw new CloudException(e);
		} finally {
			// The dialog is dismissed and the stream closed on every path; a failure to close is
			// only logged.
			if (progress != null) progress.dismiss();
			try {
				fop.close();
			} catch (IOException e) {
				Log.e("GDriveCloudService", "Failed to close file output stream");
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final synchronized void init() {
		// Does nothing until the stored flag says the user signed in. After that it builds the
		// credential with the saved account, then the client, then loads both folder ids; anything
		// already set is kept, so repeated calls are cheap.
		if (isAuthenticated()) {
			if (credential == null) {
				credential = com.google.b.a.b.b.a.b.a.a.a(
						context.getApplicationContext(), SCOPES);
				credential.a(accountName);
			}
			if (driveService == null) {
				driveService = DriveCloudService.buildDriveService(credential);
			}
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (appDirectoryId == null) {
				appDirectoryId = prefs.getString(GDRIVE_APPDIR_KEY, null);
			}
			if (metadataDirectoryId == null) {
				metadataDirectoryId = prefs
						.getString(GDRIVE_METAFOLDER_KEY, null);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isAuthenticated() {
		// A cached true is returned without reading preferences; false or null triggers a reread,
		// so a value stored after this instance was created is picked up.
		if (authenticated == null || authenticated == false) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			authenticated = prefs.getBoolean(GDRIVE_AUTHENTICATED_KEY, false);
		}
		return authenticated;
	}

	/*
	 * Opens the Google account selection screen
	 */
	@Override
	public final void startLogin() {
		// The context must be an Activity; the account screen's result comes back with request
		// code 0.
		Intent i = new Intent(context, GoogleAccountSelectActivity.class);
		((Activity) context).startActivityForResult(i, 0);
	}

	/** {@inheritDoc} */
	@Override
	public final boolean finishLogin() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final void cleanup() throws CloudException {
		// Cleanup is a full listing: listRecordings prunes unused folders as a side effect when
		// signed in, and the returned list is discarded.
		listRecordings();
	}

	/** {@inheritDoc} */
	@Override
	public final void reset() {
		// Clears the account, the login flag and both folder ids, in memory and in preferences;
		// the shared credential and client stay as built.
		accountName = null;
		saveAccountName(null);
		setAuthenticated(false);
		saveFolderIds(null, null);
	}

	/** {@inheritDoc} */
	@Override
	public final int getServiceType() {
		return 1;
	}

	/** Tells whether the target lies inside the given base directory */
	private static boolean isInsideDirectory(File base, File target)
			throws IOException {
		// Appending the separator keeps sibling prefixes out: base /sdcard/Rec and target
		// /sdcard/Recordings/a.amr share a prefix but fail the check. getCanonicalPath can throw
		// IOException, which makes listRecordings fail as a whole.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath)
				|| targetPath.startsWith(basePath + File.separator);
	}

	/** Escapes a value placed between single quotes in a Drive query */
	private static String escapeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again: it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Looks up a non-trashed folder by title, optionally under parentId, and creates one when
	 * nothing matches; with several matches the first id wins. A null parentId means no parent
	 * filter in the search and no parent on creation. It uses the shared client, which must
	 * already be built.
	 */
	private static String findOrCreateFolder(String folderName, String parentId)
			throws IOException {
		String query = "mimeType='application/vnd.google-apps.folder' and trashed=false and"
				+ " title='" + escapeQueryValue(folderName) + "'";
		if (parentId != null)
			query += " and '" + parentId + "' in parents";
		com.google.b.b.a.a.i folderList = driveService
				.j().a().a(query).b();

		String folderId;
		if (folderList != null && !folderList.a().isEmpty()) {
			folderId = folderList.a().get(0).g();
		} else {
			// Create it and get its key
			com.google.b.b.a.a.c folder = null;
			com.google.b.b.a.a.c metadata = new com.google.b.b.a.a.c();
			metadata.c(folderName);
			metadata.a("Audio Recordings");
			metadata.b("application/vnd.google-apps.folder");
			if (parentId != null)
				metadata.a(Arrays.asList(new com.google.b.b.a.a.j().a(parentId)));
			folder = driveService.j()
					.a(metadata).b();
			folderId = folder.g();
		}
		return folderId;
	}

	/**
	 * Ensure that the application folder exists. If it does not yet exist,
	 * creates it.
	 */
	final void ensureFolders() throws IOException {
		// This call is also executed from a background thread
		context.getResources();
		boolean notify = AppSettings.notificationEnabled;

		// The metadata folder is searched for under the app folder, so the app folder has to be
		// resolved first; both ids are then saved together.
		String appFolderId = findOrCreateFolder("Auto Call Recorder", null);
		// Just one folder is used for metadata
		String metaFolderId = findOrCreateFolder("All", appFolderId);

		saveFolderIds(appFolderId, metaFolderId);
	}

	/** Keeps the folder ids in memory and stores them in the shared preferences */
	private void saveFolderIds(String appId, String metaId) {
		// reset passes null for both ids; putString with null removes the key, so the next
		// getAppDirectoryId call finds nothing and recreates the folders.
		DriveCloudService.appDirectoryId = appId;
		DriveCloudService.metadataDirectoryId = metaId;
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		e.putString(GDRIVE_APPDIR_KEY, DriveCloudService.appDirectoryId);
		e.putString(GDRIVE_METAFOLDER_KEY, DriveCloudService.metadataDirectoryId);
		e.commit();
	}

}
