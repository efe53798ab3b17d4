/*
 * Fragment that edits the comment subject and body of the recording whose id is in the host
 * activity's intent. It fills the fields from RecordingsManager when its view is created. On pause
 * it saves through AppSettings.saveAndSyncRecording if the trimmed text differs from what was
 * showing at the last resume. The fields and the latest instance are held statically, so other
 * classes can read the current text through getCommentSubject and getCommentBody.
 */
package honey.appstuners.call.onecore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

import honey.appstuners.call.one.R;

/**
 * User interface for editing comments
 */
public class CommentsFragment extends SherlockFragment
{
	/**
	 * Static, so the last created view's field is shared across instances.
	 */
	public static EditText myCommentSubject = null;
	private static EditText myCommentBody = null;
	
	public static CommentsFragment commentsFragment = null;
	
	int Id = 0;
	
	private Button closeButton;

	private RecordingsManager recordingsManager = null;
	private String commentSubjectString = "";
	private String commentBodyString = "";

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		View view = layoutInflater.inflate(R.layout.comments_fragment, null);	
		
		recordingsManager = new RecordingsManager(getActivity());
		
		Id = getActivity().getIntent().getIntExtra("id", 0);
		
		myCommentSubject = (EditText) view.findViewById(R.id.editTextCommentSubjectFragment);
		myCommentBody = (EditText) view.findViewById(R.id.editTextCommentBodyFragment);

		recordingsManager.openWritable();
		String commentSubjectStr = recordingsManager.getCommentSubject(Id);		
		String commentBodyStr = recordingsManager.getComment(Id);
		recordingsManager.close();
		
		if (!"".equals(commentSubjectStr))
		{
			myCommentSubject.setText(commentSubjectStr);
		}

		if (!"".equals(commentBodyStr))
		{
			myCommentBody.setText(commentBodyStr);
		}
		
		return view;
	}
	
	/**
	 * Returns an empty string before any view has been created.
	 */
	public static String getCommentSubject()
	{
		if(myCommentSubject == null){return "";}
		return myCommentSubject.getText().toString();	
	}
	
	public static String getCommentBody()
	{
		if(myCommentBody == null){return "";}
		return myCommentBody.getText().toString();	
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		
		commentsFragment = this;	
	}
	
	@Override
	public void onPause()
	{	
		super.onPause();
		
		boolean commentTextChanged = 
				!getCommentSubject().trim().equals(commentSubjectString.trim())
				|| !getCommentBody().trim().equals(commentBodyString.trim());

		if (commentTextChanged)
		{
			AppSettings.saveAndSyncRecording(
					getActivity().getBaseContext(), 
					recordingsManager, 
					Id, 
					getCommentSubject(), 
					getCommentBody());
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();	
		
		// The baseline is taken after the fields were filled, so only edits made while the
		// fragment is visible count. For example, loading "abc" and typing "abcd" triggers a save
		// on pause.
		commentSubjectString = getCommentSubject().trim();
	    commentBodyString = getCommentBody().trim(); 
	}
}
