/*
 * The base of the barcode result handlers. It keeps only the ParsedResult and answers both the
 * display text and the result type from it, so the subclasses differ only in their constructors.
 */
package siar.powerhouse.mas.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * Keeps a decoded barcode's parsed result.
 */
public abstract class ResultHandler
{
	private final ParsedResult result;

	/** The activity is the one that shows the result; the handlers pass it, and only the result is kept. */
	ResultHandler(Activity activity, ParsedResult result)
	{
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
