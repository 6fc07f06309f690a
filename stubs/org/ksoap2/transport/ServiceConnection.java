// Part of a small working replacement of ksoap2-android (not served here), with only the members
// the app uses: the response headers of a transport's last call.
package org.ksoap2.transport;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;

public class ServiceConnection {
    final List<HeaderProperty> responseProperties = new ArrayList<HeaderProperty>();

    public List getResponseProperties() {
        return responseProperties;
    }
}
