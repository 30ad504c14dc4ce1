package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.RecurrencePattern;
import com.sun.portal.wireless.taglibs.base.BeanTag;
import com.sun.portal.wireless.taglibs.base.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RecurrenceTag extends BeanTag {

    /**
     * The default is the same code that setFrequency gives for "WEEKLY".
     */
    private Object frequency = new Integer(50);

    private int interval = 1;

    private String repeatOn = "";

    /**
     * An Integer selects the count form of the RecurrencePattern constructor. A DateTime selects
     * the date form.
     */
    private Object repeatUntil = new Integer(-1);

    /**
     * Returns the JavaBean named by the 'name' attribute if set. Otherwise creates a new one and publishes it under the
     * 'id' attribute, if given.
     * 
     * @return a JavaBean
     */

    public Object findBean() throws Exception {
        Object result;
        // When a name is set, that attribute is returned as it is, possibly null, and no bean is
        // created.
        if (name != null) {

            result = pageContext.getAttribute(name);
        } else {
            // Else create a new bean and publish it using the 'id' attribute.
            result = newBean();
            if (id != null) {
                pageContext.setAttribute(id, result);
            }
        }
        return result;

    }

    /**
     * Creates a new RecurrencePattern from the frequency, interval, repeat-until and repeat-on attributes.
     * <p>
     * This method may be overridden by subclasses to perform further custom processing.
     * 
     * @return a new JavaBean
     * @exception Exception
     *                if an error occurs creating the bean
     */

    public Object newBean() throws Exception {
        RecurrencePattern result = null;

        // Only three combinations of frequency and repeat-until build a pattern. Every other
        // combination reaches the exception below.
        if (repeatUntil instanceof Integer) {
            // if frequency is an int
            if (frequency instanceof Integer) {
                result = new RecurrencePattern(((Integer) frequency).intValue(), interval, ((Integer) repeatUntil)
                        .intValue());

            } else if (frequency instanceof String) {
                result = new RecurrencePattern((String) frequency, interval, ((Integer) repeatUntil).intValue());
            }
        } else if (repeatUntil instanceof DateTime) {
            if (frequency instanceof Integer) {
                result = new RecurrencePattern(((Integer) frequency).intValue(), interval, (DateTime) repeatUntil);

            }
        }
        if (result == null) {
            throw new Exception("Not able to create a RecurrencePattern");
        }
        // Repeat-on is applied after construction and is interpreted by the same frequency value.
        setRecRepeatOn(result, frequency, repeatOn);

        return result;
    }

    // Methods to set the parameters in the bean.

    public void setFrequency(String freq) throws Exception {
        try {
            frequency = getRecFrequency(freq);

        } catch (Exception ex) {
            Util.logError("Error", ex);
            throw ex;
        }
    }

    /**
     * A non-numeric interval is only logged, and the previous value (default 1) is kept.
     */
    public void setInterval(String theInterval) throws Exception {
        try {
            if (theInterval != null) {
                interval = Integer.parseInt(theInterval);
            }
        } catch (Exception ex) {
            Util.logWarning("Non Numeric repeatInterval " + theInterval
                    + " . please specify Numeric repeat interval " + ex.getMessage());
        }
    }

    /**
     * Null keeps the previous value, which is empty by default.
     */
    public void setRepeatOn(String repeatOn) throws Exception {
        if (repeatOn != null) {
            this.repeatOn = repeatOn;
        }
    }

    /**
     * The value is parsed as soon as the attribute is set, using the context's time zone, so a
     * CalContext must already exist.
     */
    public void setRepeatUntil(String until) throws Exception {
        if (until != null) {
            CalContext context = CalContext.getContext(pageContext);
            TimeZone tz = context.getTimeZone();
            repeatUntil = getRecRepeatUntil(until, tz);
        }
    }

    // Converts the repeat-until value into a DateTime (MMddyyyy) or an Integer count
    private static Object getRecRepeatUntil(String until, TimeZone tz) throws Exception {
        Object result = null;
        // Length decides the form. Six or more characters are parsed as an MMddyyyy date. Shorter
        // values become a count: "10" gives 10, and "0515" gives 515, not a date.
        if (until.length() >= 6) {
            try {
                // Parse a date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");
                dateFormat.setTimeZone(tz);
                Date date = dateFormat.parse(until);

                DateTime untilTime = new DateTime(tz);
                untilTime.setTime(date);
                untilTime.set(Calendar.HOUR, 23);
                untilTime.set(Calendar.MINUTE, 59);
                untilTime.set(Calendar.SECOND, 59);

                result = untilTime;
            } catch (NumberFormatException ex) {
                throw new Exception("Unable to parse " + until);
            }
        } else {
            try {
                result = new Integer(until);
            } catch (NumberFormatException ex) {
                throw new Exception("Not able to parse " + until);
            }
        }
        return result;
    }

    // Converts the frequency value, numeric or by name, into its Integer code
    private static Object getRecFrequency(String param) throws Exception {
        Object result = null;
        try {
            // Numeric strings are kept without a range check. Names are case-sensitive: DAILY 40,
            // WEEKLY 50, MONTHLY 60, YEARLY 70. Anything else throws.
            result = new Integer(param);
        } catch (NumberFormatException ex) {
            if (param.equals("DAILY")) {
                result = new Integer(40);
            } else if (param.equals("WEEKLY")) {
                result = new Integer(50);
            } else if (param.equals("MONTHLY")) {
                result = new Integer(60);
            } else if (param.equals("YEARLY")) {
                result = new Integer(70);
            }
        }
        if (result == null) {
            throw new Exception("Incorrect frequency=" + param);
        }
        return result;
    }

    // Applies the repeat-on value to the pattern according to the frequency
    private static void setRecRepeatOn(RecurrencePattern recPat, Object freq, String repOn) throws Exception {

        // A blank repeat-on is ignored. Semicolons become commas, so "a;b" is passed on as "a,b".
        if ((repOn != null) && (!repOn.trim().equals(""))) {
            repOn = repOn.replace(';', ',');

            if (freq == null) {
                throw new Exception("frequency is Null in setRepeatOn");
            }
            // The string form is compared, so both names and numeric codes match. Any frequency
            // not listed here ignores repeat-on.
            String freqSt = freq.toString();

            if (freqSt.equals("DAILY") || freqSt.equals(String.valueOf(40))
                    || freqSt.equals("WEEKLY") || freqSt.equals(String.valueOf(50))) {

                // For daily and weekly, "0" leaves the by-day rule unset.
                if (!repOn.trim().equals("0")) {
                    recPat.setByDay(repOn);
                }

            } else if (freqSt.equals("MONTHLY") || freqSt.equals(String.valueOf(60))) {
                recPat.setByMonthDay(repOn);
            } else if (freqSt.equals("YEARLY") || freqSt.equals(String.valueOf(70))) {

                // The last two characters are the day and the rest is the month: "1225" gives
                // month 12 and day 25, "315" gives month 3 and day 15. A two-character value
                // leaves the month empty and fails the parse below.
                if ((repOn.length() < 2) || (repOn.length() > 4)) {
                    throw new Exception(" Date format size error of mmdd " + repOn);
                }
                try {
                    String dd = repOn.substring(repOn.length() - 2);
                    String mm = repOn.substring(0, repOn.length() - 2);
                    // Both parts must be numeric
                    Integer.parseInt(dd);
                    Integer.parseInt(mm);
                    recPat.setByMonthDay(dd);
                    recPat.setByMonth(mm);

                } catch (Exception ex) {
                    throw new Exception(" Date format error of mmdd " + repOn);
                }
            }
        }
    }

}
