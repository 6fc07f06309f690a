// Part of a small working replacement of ksoap2-android (not served here), with only the members
// the app uses: lets an envelope write Dates as xsd:dateTime, with the device's UTC offset, so
// that a server reads back the same calendar day.
package org.ksoap2.serialization;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MarshalDate {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.marshalDates = true;
    }

    static String write(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(date);
    }
}
