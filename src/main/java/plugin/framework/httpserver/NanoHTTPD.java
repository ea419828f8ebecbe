package plugin.framework.httpserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

    public NanoHTTPD(String hostname, int port) {
        super(hostname, port);
    }

    /**
     * @return the request's query parameters, and a POST's form fields
     */
    @SuppressWarnings("deprecation")
    protected Map<String, String> getParameter(IHTTPSession session) throws IOException, ResponseException {
        if (Method.POST.equals(session.getMethod())) {
            session.parseBody(new HashMap<>());
        }
        return session.getParms();
    }
}
