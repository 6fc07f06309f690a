// Part of a small working replacement of ksoap2-android (not served here), with only the members
// the app uses: a SOAP envelope that writes its request and reads its response.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The whole request envelope as XML text. */
    public abstract String write();

    /** Reads a response envelope into bodyIn. */
    public abstract void parse(InputStream in) throws IOException;
}
