/*
 * Holds one row that GetSexList parses from the service reply.
 */
package yly.boyorgirl.SOAP;

import java.util.Date;

public class SexPeriod {
    public int Age;
    public int Sex;
    public int Month;
    public Date FromDate;
    public Date ToDate;
}
