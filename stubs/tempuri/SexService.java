// Stand-in of the app's SOAP web service (its host can't be reached here), on this machine:
//   java stubs/tempuri/SexService.java [port]
// then run the app with -Dsoap.url=http://127.0.0.1:<port>/bog.asmx. It answers VerifySex and
// GetSexList as an ASMX service does, by one rule: a conception in calendar month M when the
// mother's nominal age (whole years on that day, plus one) is A gives a girl ("0") when A + M is
// even, a boy ("1") when it is odd. A request it can't read gets a SOAP fault (HTTP 500).
package tempuri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class SexService {
    static final String NS = "http://tempuri.org/";

    /** Starts the service on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SexService::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/bog.asmx");
    }

    static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element request = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            LocalDate mother = date(request, "MomBirth");
            if (action.endsWith("VerifySex") || request.getElementsByTagNameNS(NS, "VerifySex").getLength() > 0) {
                LocalDate conception = date(request, "ChildBirth").minusDays(266);
                body = result("VerifySex", sex(mother, conception));
            } else if (action.endsWith("GetSexList") || request.getElementsByTagNameNS(NS, "GetSexList").getLength() > 0) {
                StringBuilder list = new StringBuilder();
                LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(4);
                for (int i = 0; i < 10; i++, first = first.plusMonths(1)) {
                    list.append("<SexPeriod><Age>").append(age(mother, first)).append("</Age><Month>")
                            .append(first.getMonthValue()).append("</Month><Sex>").append(sex(mother, first))
                            .append("</Sex><FromDate>").append(first).append("T00:00:00</FromDate><ToDate>")
                            .append(first.plusMonths(1).minusDays(1)).append("T00:00:00</ToDate></SexPeriod>");
                }
                body = result("GetSexList", list.toString());
            } else {
                throw new IllegalArgumentException("unknown method " + action);
            }
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;")
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The calendar day of a parameter's xsd:dateTime (or xsd:date) text. */
    static LocalDate date(Element request, String name) {
        return LocalDate.parse(request.getElementsByTagNameNS("*", name).item(0).getTextContent().trim().substring(0, 10));
    }

    static int age(LocalDate birth, LocalDate day) {
        return Period.between(birth, day).getYears() + 1;
    }

    public static String sex(LocalDate mother, LocalDate conception) {
        return (age(mother, conception) + conception.getMonthValue()) % 2 == 0 ? "0" : "1";
    }

    static String result(String method, String content) {
        return "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + content
                + "</" + method + "Result></" + method + "Response>";
    }
}
