package nl.selvira.afvalwijzer;

/**
 * Class TabPostcodeSelect is the tablet's address screen: the phone's, asking the server for the
 * tablet platform and going on to TabMain.
 */
public class TabPostcodeSelect extends PhonePostcodeSelect {
	public TabPostcodeSelect() {
		platform = "tablet";
		nextScreen = TabMain.class;
	}
}
