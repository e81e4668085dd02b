package com.zalvonex.dometcorse.helpers;

import android.content.Context;

import com.zalvonex.dometcorse.models.ContractOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MonContratServicesHelper {
	/**
	 * Reads the contract options from the bundled "mon_contrat.json" asset.
	 *
	 * @return list of contract options, empty if the asset cannot be read
	 */
	public static List<ContractOption> getContratOptions(Context context)
	{
			// Opening the asset can throw; that failure is logged and answered with an empty list
			// instead of an exception.
			try
			{
				return ParserJacksonHelper
						.parseListNode(ContractOption.class, context.getResources().getAssets().open("mon_contrat.json"));
			}
			catch (IOException e)
			{
				EdfLog.w(MonContratServicesHelper.class.getName(), e);
			}
		return new ArrayList<>();
	}
}
