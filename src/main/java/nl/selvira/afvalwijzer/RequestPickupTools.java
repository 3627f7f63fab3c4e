/*
 * Static lookups over the registration days in gc.jo, matching pickup date and waste type name
 * without regard to case.
 */
package nl.selvira.afvalwijzer;

public class RequestPickupTools
{

	/**
	 * True if any matching entry has confirmed_at set. Matches without it do not stop the scan.
	 */
	static public Boolean CheckToggleButtonStatus(GlobalClass gc, String p_registrationdate, String p_wastetype)
	{
		for(registrationDays data : gc.jo.getData().getInfo().getRegistrationPickupData().getAvailable_registration_days().values())
		{
			if (p_registrationdate.equalsIgnoreCase(data.getPickup_date()))
			{
				if (p_wastetype.equalsIgnoreCase(data.getWastetype_name()))
				{
					if (data.getConfirmed_at() != null)
					{
						return true;
					}
				}
			}
		}
		return false;	
	}	

	/**
	 * Only the first matching entry counts: true if its confirmed_at is null, false if it is set
	 * or nothing matches.
	 */
	static public Boolean IsConfirmed(GlobalClass gc, String p_registrationdate, String p_wastetype)
	{
		for(registrationDays data : gc.jo.getData().getInfo().getRegistrationPickupData().getAvailable_registration_days().values())
		{
			if (p_registrationdate.equalsIgnoreCase(data.getPickup_date()))
			{
				if (p_wastetype.equalsIgnoreCase(data.getWastetype_name()))
				{
					if (data.getConfirmed_at() == null)
					{
						return true;
					}
					break;
				}
			}
		}
		return false;
	}	
	
	/**
	 * Returns the last matching entry, or a new empty registrationDays, never null.
	 */
	static public registrationDays getRegisteredDate(GlobalClass gc, String p_registrationdate, String p_wastetype)
	{
		registrationDays rd_ret = new registrationDays();
		for(registrationDays data : gc.jo.getData().getInfo().getRegistrationPickupData().getAvailable_registration_days().values())
		{
			if (p_registrationdate.equalsIgnoreCase(data.getPickup_date()))
			{
				if (p_wastetype.equalsIgnoreCase(data.getWastetype_name()))
				{
					rd_ret = data;
				}
			}
		}
		return rd_ret;
	}	
}
