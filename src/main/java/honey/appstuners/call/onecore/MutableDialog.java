/*
 * Dialog with a message, a mute checkbox and two buttons, all taken from the mutable_dialog
 * layout. Every constructor calls init, which binds the views and attaches fixed handlers to both
 * buttons. The setters only change texts and store the caller's listeners in the package-visible
 * posListener and negListener. isChecked and setOnCheckedChangeListener expose the checkbox.
 */
package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import honey.appstuners.call.one.R;

public class MutableDialog extends Dialog {

	private TextView textView;
	private CheckBox checkbox;
	private Button okButton;
	private Button cancelButton;
	
	/**
	 * Set by setPositiveButton; never attached to okButton itself.
	 */
	View.OnClickListener posListener;
	View.OnClickListener negListener;
	
	public MutableDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}
	
	public MutableDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	public MutableDialog(Context context) {
		super(context);
		init();
	}
	
	public void setMessage(int messageID) {
		textView.setText(messageID);
	}

	public void setMessage(String message) {
		textView.setText(message);
	}
	
	public void setMuteMessage(int messageID) {
		checkbox.setText(messageID);
	}

	public void setMuteMessage(String message) {
		checkbox.setText(message);
	}

	/**
	 * Must run before any setter, because each setter dereferences a view field that stays null
	 * until here.
	 */
	private void init() {

		setContentView(R.layout.mutable_dialog);
		textView = (TextView) findViewById(R.id.message);
		checkbox = (CheckBox) findViewById(R.id.mute);
		okButton = (Button) findViewById(R.id.ok);
		cancelButton = (Button) findViewById(R.id.cancel);
		
		// The buttons keep these handlers for the dialog's lifetime; later setPositiveButton or
		// setNegativeButton calls only replace the stored listeners and the button texts.
		okButton.setOnClickListener(new PositiveDialogClickListener(this));
		cancelButton.setOnClickListener( new DialogDismissListener(this));
	}

	public void setPositiveButton(int okResource, 
			View.OnClickListener listener) {
		okButton.setText(okResource);
		posListener = listener;
	}
	
	public void setNegativeButton(int cancelResource,
			View.OnClickListener listener) {
		cancelButton.setText(cancelResource);
		negListener = listener;
	}

	public void setPositiveButton(String okResource, 
			View.OnClickListener listener) {
		okButton.setText(okResource);
		posListener = listener;
	}
	
	public void setNegativeButton(String cancelResource,
			View.OnClickListener listener) {
		cancelButton.setText(cancelResource);
		negListener = listener;
	}

	public void setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener listener) {
		checkbox.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Returns the checkbox state at call time.
	 */
	public boolean isChecked() {
		return checkbox.isChecked();
	}
	
}
