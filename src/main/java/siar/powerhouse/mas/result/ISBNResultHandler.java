/*
 * A ResultHandler subclass whose constructor also takes the raw Result but passes only the
 * activity and the parsed result on.
 */
package siar.powerhouse.mas.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class ISBNResultHandler extends ResultHandler
{
	public ISBNResultHandler(Activity activity, ParsedResult result, Result rawResult)
	{
		super(activity, result);
	}
}
