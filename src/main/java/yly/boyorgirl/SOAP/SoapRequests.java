/*
 * Calls two operations of a SOAP 1.1 web service through ksoap2 and turns their replies into Java
 * values. Each public method builds a request with the dates plus device identifiers, wraps it in
 * a .NET-style envelope with a Date marshaller, and posts it through a transport from
 * getHttpTransportSE. VerifySex returns the reply text, or null on failure, and stores the first
 * Set-Cookie value in the static SESSION_ID, which getHeader wraps as a cookie header. GetSexList
 * returns the rows parsed so far, or an empty list on failure.
 */
package yly.boyorgirl.SOAP;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import yly.common.UtilityHelper;

public class SoapRequests {

	/**
	 * When true, testHttpResponse logs the full request and reply XML after each call.
	 */
	private final static boolean DEBUG_SOAP_REQUEST_RESPONSE = true;

	private static final String NAMESPACE      = "http://tempuri.org/";
	/**
	 * The SOAPAction sent is this prefix followed by the method name.
	 */
	private static final String SOAP_ACTION    = "http://tempuri.org/";
	private static final String MAIN_REQUEST_URL = "https://soap.example/bog/bog.asmx";

	/**
	 * Static, so every instance shares it; it stays null until a VerifySex reply carries
	 * Set-Cookie, and each later cookie replaces it.
	 */
	private static String SESSION_ID = null;

	
    /**
     * Print the request and response XMLs getting request and 
     * response strings from HTTPTransportSE object. 
     */
    private final void testHttpResponse(HttpTransportSE ht) {
    	// The dumps hold XML because getHttpTransportSE turned debug on before the call.
    	if (DEBUG_SOAP_REQUEST_RESPONSE)
    	{
	    	ht.debug = true;
	        Log.v("SOAP RETURN","Request XML:\n"+ht.requestDump);
	        Log.v("SOAP RETURN","\n\n\nResponse XML:\n"+ht.responseDump);
    	}
    }


    public String VerifySex(Context context, Date mombirth, Date dadbirth, Date childbirth) {
    	String methodname               = "VerifySex";	             // the function name at the serverside
	    SoapObject request              = new SoapObject(NAMESPACE, methodname);

	    // parameters to be passed to METHOD
        request.addProperty("MomBirth",mombirth);
        request.addProperty("DadBirth",dadbirth); 
        request.addProperty("ChildBirth",childbirth);
        request.addProperty("UUID", UtilityHelper.MyUUID(context));
        request.addProperty("MacAddress", UtilityHelper.MyMacAddress(context));
        request.addProperty("DeviceType", UtilityHelper.MyAppVersion());
		request.addProperty("DeviceOS", Build.VERSION.RELEASE);

	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    envelope.setOutputSoapObject(request);
	    // dotNet makes ksoap2 write the parameters in the form a .NET service expects; MarshalDate
	    // below gives the Date properties a serializer.
	    envelope.dotNet = true;

	    // Explicit Marshalling
	    new MarshalDate().register(envelope);

	    HttpTransportSE ht = getHttpTransportSE();
	    try
	    {
	        // Blocks for up to the 60-second timeout; a SOAP error reply or a network error goes
	        // to the catches below, as does a reply that is not a primitive.
	        ht.call(SOAP_ACTION+methodname, envelope);
	        testHttpResponse(ht);
	        // Get the response
	        SoapPrimitive  resultsString =(SoapPrimitive) envelope.getResponse();
	    	
	        //Get the cookie for session
		    List<HeaderProperty> responseHeaders = ((List<HeaderProperty>) ht.getServiceConnection().getResponseProperties());
	        // Keeps the whole value of the first Set-Cookie header, attributes included; the null
	        // check skips header entries that have no key.
	        for (int i = 0; i < responseHeaders.size(); i++) 
        	{
        	    HeaderProperty headerPropertyObj = responseHeaders.get(i);
        	    String key = headerPropertyObj.getKey();
        	    String value = headerPropertyObj.getValue();
	    	    // may output much more headers, e.g. Date, etc.
	    	    if (null != key && key.equalsIgnoreCase("set-cookie")) {
	    	    	SESSION_ID = value.trim();
	                Log.v("SOAP RETURN","Cookie received");
	    	        break;
	    	    }
        	}

	        // Returns the primitive's text, which FrgVerify reads as "0" or "1".
	        return resultsString.toString();
	    }
	    catch (SocketTimeoutException t)
	    {
            // SocketTimeoutException must precede its superclass IOException; every branch only
            // prints and then reaches the null return.
            t.printStackTrace();
    	}
	    catch (IOException i)
	    {
	        i.printStackTrace();
	    }
	    catch (Exception q)
	    {
	    	q.printStackTrace();
    	}

	    return null;
	}

	
	/**
	 * Sends the same request as VerifySex without the child date, and does not read the reply's
	 * cookie.
	 */
	public ArrayList<SexPeriod> GetSexList(Context context, Date mombirth, Date dadbirth) {
    	ArrayList<SexPeriod> data = new ArrayList<SexPeriod>();
    	
    	String methodname = "GetSexList";	             // the function name at the serverside
		SoapObject request = new SoapObject(NAMESPACE, methodname);

	    // parameters to be passed to METHOD
        request.addProperty("MomBirth",mombirth);
        request.addProperty("DadBirth",dadbirth); 
        request.addProperty("UUID", UtilityHelper.MyUUID(context));
        request.addProperty("MacAddress", UtilityHelper.MyMacAddress(context));
        request.addProperty("DeviceType", UtilityHelper.MyAppVersion());
		request.addProperty("DeviceOS", Build.VERSION.RELEASE);
	    
	
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

	    // Explicit Marshalling
	    new MarshalDate().register(envelope);
		
		HttpTransportSE ht = getHttpTransportSE();
		try
		{
			ht.call(SOAP_ACTION+methodname, envelope);
			testHttpResponse(ht);
			// Get the response
			SoapObject  results =(SoapObject) envelope.getResponse();
		
        	// Each child of the reply is one row; a NumberFormatException or a failed cast inside
        	// the loop jumps to the outer catch, and rows already added are still returned.
        	int c = results.getPropertyCount();

	        for (int i=0; i < c; i++) {
	            SoapObject Root = (SoapObject) results.getProperty(i);

	            SexPeriod tempObj = new SexPeriod();

	            // A missing field keeps the int default 0.
	            if(Root.hasProperty("Age"))
	            	tempObj.Age = Integer.parseInt(Root.getPropertyAsString("Age"));
	            if(Root.hasProperty("Month"))
	            	tempObj.Month = Integer.parseInt(Root.getPropertyAsString("Month"));
	            if(Root.hasProperty("Sex"))
	            	tempObj.Sex = Integer.parseInt(Root.getPropertyAsString("Sex"));

	            // Replacing the T separator fits the xsd dateTime text to this pattern; parse
	            // reads from the start, drops any trailing fraction or offset, and uses the
	            // device's time zone. A ParseException leaves the field null, but the row is still
	            // added.
	            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            try {
	            	tempObj.FromDate = df.parse(Root.getPropertyAsString("FromDate").replace("T", " "));
	            }catch(ParseException e)
	            {
	            	e.printStackTrace();
	            } 
	            try {
	            	tempObj.ToDate = df.parse(Root.getPropertyAsString("ToDate").replace("T", " "));
	            }catch(ParseException e)
	            {
	            	e.printStackTrace();
	            } 
	            
	            data.add(tempObj);
	        }
		}
		catch (SocketTimeoutException t)
		{
	        t.printStackTrace();
		}
		catch (IOException i)
		{
	    	i.printStackTrace();
		}
		catch (Exception q)
		{
	    	q.printStackTrace();
		}

	    return data;
	}


	
	/**
	 * Matches the inline envelopes but sets implicitTypes and turns adornments off, so it writes
	 * no xsi:type and no id or root attributes.
	 */
	private final SoapSerializationEnvelope getSoapSerializationEnvelope(SoapObject request)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet                    = true;
		envelope.implicitTypes             = true;
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(request);
		
		return envelope;
	}

	private final HttpTransportSE getHttpTransportSE()
	{
		// Proxy.NO_PROXY bypasses any system proxy; the URL comes from the soap.url system
		// property when set, else MAIN_REQUEST_URL; the timeout is 60000 ms.
		HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,System.getProperty("soap.url", MAIN_REQUEST_URL),1000 * 60);
        ht.debug = true;  
        // This declaration string is written ahead of the envelope XML.
        ht.setXmlVersionTag("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>");

        return ht;
	}
	
	/**
	 * Wraps SESSION_ID as a single cookie header; the value is null until VerifySex has stored a
	 * cookie.
	 */
	private final List<HeaderProperty> getHeader()
	{

		List<HeaderProperty> header = new ArrayList<HeaderProperty>();

        // Make an HeaderProperty object
        HeaderProperty headerPropertyObj=new HeaderProperty("cookie",SESSION_ID);

        // Add header property to list
        header.add(headerPropertyObj);
		
        return header;
	}
}
