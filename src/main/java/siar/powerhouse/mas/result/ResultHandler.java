package siar.powerhouse.mas.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * Keeps a decoded barcode's parsed result with the activity that shows it.
 * 
 */
public abstract class ResultHandler
{
	private final Activity activity;
	private final ParsedResult result;

	ResultHandler(Activity activity, ParsedResult result)
	{
		this.activity = activity;
		this.result = result;
	}

	/**
	 * The text to show for the result.
	 */
	public CharSequence getDisplayContents()
	{
		return result.getDisplayResult();
	}

	public ParsedResultType getType()
	{
		return result.getType();
	}
}
