/*
 * A ResultHandler subclass that adds nothing and only passes the activity and the parsed result
 * on.
 */
package siar.powerhouse.mas.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class AddressBookResultHandler extends ResultHandler
{
	public AddressBookResultHandler(Activity activity, ParsedResult result)
	{
		super(activity, result);
	}
}
