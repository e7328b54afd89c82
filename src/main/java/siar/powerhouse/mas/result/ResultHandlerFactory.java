/*
 * Turns a raw decode result into an Android handler: ResultParser classifies the content, then one
 * handler class is chosen for the parsed type. Only the product, text and ISBN handlers also
 * receive the raw result. Any type without its own branch falls back to text handling, so a
 * handler is always returned.
 */
package siar.powerhouse.mas.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/**
 * Manufactures Android-specific handlers based on the barcode content's type.
 * 
 */
public final class ResultHandlerFactory
{

	/**
	 * The private constructor means the class is used only through its static method.
	 */
	private ResultHandlerFactory()
	{
	}

	public static ResultHandler makeResultHandler(Activity activity, Result rawResult)
	{
		ParsedResult result = parseResult(rawResult);
		ParsedResultType type = result.getType();
		// These are identity checks on enum constants, and the first match returns; since each
		// type matches at most one branch, the order of the branches does not change the outcome.
		if(type == ParsedResultType.ADDRESSBOOK)
			return new AddressBookResultHandler(activity, result);
		if(type == ParsedResultType.EMAIL_ADDRESS)
			return new EmailAddressResultHandler(activity, result);
		if(type == ParsedResultType.PRODUCT)
			return new ProductResultHandler(activity, result, rawResult);
		if(type == ParsedResultType.URI)
			return new URIResultHandler(activity, result);
		if(type == ParsedResultType.TEXT)
			return new TextResultHandler(activity, result, rawResult);
		if(type == ParsedResultType.GEO)
			return new GeoResultHandler(activity, result);
		if(type == ParsedResultType.TEL)
			return new TelResultHandler(activity, result);
		if(type == ParsedResultType.SMS)
			return new SMSResultHandler(activity, result);
		if(type == ParsedResultType.CALENDAR)
			return new CalendarResultHandler(activity, result);
		if(type == ParsedResultType.WIFI)
			return new WifiResultHandler(activity, result);
		if(type == ParsedResultType.ISBN)
			return new ISBNResultHandler(activity, result, rawResult);
		
		// Types not matched above share the text handler with TEXT itself.
		return new TextResultHandler(activity, result, rawResult);
	}

	private static ParsedResult parseResult(Result rawResult)
	{
		// This wrapper leaves the classification entirely to ResultParser, so the factory can only
		// return handlers for the types that ResultParser produces.
		return ResultParser.parseResult(rawResult);
	}

}
