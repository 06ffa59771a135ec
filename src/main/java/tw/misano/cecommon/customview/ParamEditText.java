/*
 * Holds a server parameter name and a previously known value next to the user's text, so callers
 * can tell whether a new value was entered. The old value is shown as the hint, and hasChanged
 * compares the current text against it.
 */
package tw.misano.cecommon.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;

import tw.misano.cecommon.utils.StringUtils;

/**
 * An {@link AppCompatEditText} carrying extra information about the serverside parameter it represents.
 */
public class ParamEditText extends AppCompatEditText {
	final static String TAG = ParamEditText.class.getSimpleName();
	public String serverParamName;
	private String oldValue = "";

	public ParamEditText(final Context context) {
		super(context);
	}

	public ParamEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ParamEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean hasChanged(){
		Log.d(TAG,String.format("Param %s, oldValue:%s, nowValueIs:%s",serverParamName,oldValue,getText().toString()));
		// A blank entry never counts as a change, even when the old value was not blank, so
		// clearing the field is not reported as changed.
		return !StringUtils.isBlank(getText().toString()) && !getText().toString().equals(oldValue);
	}
	
	/**
	 * Returns this so it can be chained with setServerParamName.
	 */
	public ParamEditText setOldValue(String oldValue){
		this.oldValue = oldValue;
		setHint(oldValue); //show old value
		return this;
	}
	public ParamEditText setServerParamName(String serverParamName) {
		this.serverParamName = serverParamName;
		return this;
	}
	public String getServerParamName() {
		return serverParamName;
	}
	
	public String getValue() {
		return this.getText().toString();
	}
}
