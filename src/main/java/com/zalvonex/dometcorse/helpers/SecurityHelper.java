package com.zalvonex.dometcorse.helpers;

import android.content.Context;

import com.zalvonex.dometcorse.models.Security;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SecurityHelper {
	/**
	 * Reads the security entries from the bundled "security.json" asset.
	 *
	 * @param context
	 * @return list of security entries, empty if the asset cannot be read
	 */
	public static List<Security> getSecurities(Context context)
	{
		// A missing or unreadable asset is logged and answered with an empty list instead of an
		// exception.
		try
		{
			return ParserJacksonHelper
					.parseListNode(Security.class, context.getResources().getAssets().open("security.json"));
		}
		catch (IOException e)
		{
			EdfLog.w(TerritoireHelper.class.getName(), e);
		}
		return new ArrayList<>();
	}
}
