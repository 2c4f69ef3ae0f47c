/*
 * Orders PresentationDate objects by start time, earliest first, by parsing each getDateFrom
 * string with the pattern "yyyy-MM-dd HH:mm:ss" and comparing the millisecond values.
 */
package net.sylarix.app.comparator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import net.sylarix.app.realm.PresentationDate;

public class PresentationDateComparator implements Comparator<PresentationDate> {

    @Override
    public int compare(PresentationDate date1, PresentationDate date2) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date fromDate1 = formatter.parse(date1.getDateFrom());
            Date fromDate2 = formatter.parse(date2.getDateFrom());
            if (fromDate1.getTime() < fromDate2.getTime()) {
                return -1;
            } else if (fromDate1.getTime() == fromDate2.getTime()) {
                return 0;
            } else if (fromDate1.getTime() > fromDate2.getTime()) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when either string fails to parse; the stack trace is printed and the pair
        // counts as equal.
        return 0;
    }

}
