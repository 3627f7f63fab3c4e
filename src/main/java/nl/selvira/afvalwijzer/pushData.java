/*
 * Holds a push-message response: an entry list, an error and a response status. It also offers two
 * recency checks. Each check parses a yyyy-MM-dd HH:mm:ss date and passes the current date and
 * that date to calculateHoursBetweenDates. A result from 0 up to 47 counts as recent.
 */
package nl.selvira.afvalwijzer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class pushData {
    private List<pushDataEntry> data;
    private String error;
    private String response;
    /**
     * Exclusive upper bound for the calculateHoursBetweenDates result in both checks.
     */
    private final int PUSHDATA_MIN_DAYS = 48;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public List<pushDataEntry> getData() {
        return data;
    }

    public void setData(List<pushDataEntry> data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Checks only the first entry of data. true requires data to be non-empty, response to equal
     * "OK" in any letter case, and the date to parse and fall in range. response must be non-null
     * whenever data is, since equalsIgnoreCase is called on it.
     */
    public boolean isLastEntry() {

        if (this.data != null && response.equalsIgnoreCase("OK")) {
            if (this.data.size() > 0) {
                pushDataEntry pushMsg = this.data.get(0);

                Date pushDate;
                //compute date difference
                GlobalClass gc = new GlobalClass();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {

                    pushDate = sdf.parse(pushMsg.getDate());

                    // Parse the current date string
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date startDate = sdf2.parse(gc.GetCurrentDate());

                    long hrsBetweenDates = gc.calculateHoursBetweenDates(startDate, pushDate);

                    // For example, a result of 47 returns true, while 48 or any negative result
                    // returns false.
                    if (hrsBetweenDates >= 0 && hrsBetweenDates < PUSHDATA_MIN_DAYS) {
                        return true;
                    }

                    return false;

                } catch (ParseException e) {
                    return false;
                }

            }
        }

	    return false;
	}


    /**
     * Same range check as isLastEntry for any date string; a string that does not parse as
     * yyyy-MM-dd HH:mm:ss returns false.
     */
    public boolean is48hEntry(String date) {

        try {
            Date pushDate;
            //compute date difference
            GlobalClass gc = new GlobalClass();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            pushDate = sdf.parse(date);

            // Parse the current date string
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date startDate = sdf2.parse(gc.GetCurrentDate());

            long hrsBetweenDates = gc.calculateHoursBetweenDates(startDate, pushDate);

            if (hrsBetweenDates >= 0 && hrsBetweenDates < PUSHDATA_MIN_DAYS) {
                return true;
            }

            return false;

        } catch (ParseException e) {
            return false;
        }

    }
}
