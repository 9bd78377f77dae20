package atg.clicktoconnect.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.clicktoconnect.C2CTokenGenerator;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClickToConnectExampleTest {

  private static final Pattern CALL_TOKEN = Pattern.compile("c2cCallToken = \"([^\"]+)\"");

  private ClickToConnectExample example;

  @Before
  public void start() throws Exception {
    example = ClickToConnectExample.start(0,
        "jdbc:h2:mem:c2c" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
  }

  @After
  public void stop() throws Exception {
    example.stop();
  }

  /** A client with its own cookie jar, so its own HTTP session. */
  private static HttpClient shopper() {
    return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  }

  private HttpResponse<String> get(HttpClient pClient, String pPath) throws Exception {
    HttpRequest request = HttpRequest.newBuilder(
        URI.create("http://localhost:" + example.port() + pPath))
        .header("Accept-Language", "fr-FR").build();
    return pClient.send(request, HttpResponse.BodyHandlers.ofString());
  }

  private static String[] callToken(String pPage) {
    Matcher matcher = CALL_TOKEN.matcher(pPage);
    assertTrue(pPage, matcher.find());
    assertTrue(new C2CTokenGenerator().validateToken(matcher.group(1)));
    return matcher.group(1).split("\\.");
  }

  @Test
  public void pageHoldsTheMarkupAndAFreshCallToken() throws Exception {
    HttpClient shopper = shopper();
    String page = get(shopper, "/?siteId=store1").body();
    assertTrue(page, page.contains(
        "<script type=\"text/javascript\" src=\"/clicktoconnect/clicktoconnect.js\"></script>"));
    assertTrue(page, page.contains(
        "c2cInitiateCallScriptUrl = \"/clicktoconnect/initiateCall.js?accountId=1234\""));
    assertTrue(page, page.contains("c2cLocale = \"fr_FR\""));
    assertTrue(page, page.contains("c2cSiteId = \"store1\""));
    String[] first = callToken(page);
    assertEquals(4, first.length);

    String[] again = callToken(get(shopper, "/?siteId=store1").body());
    assertEquals(first[0] + "." + first[1], again[0] + "." + again[1]);
    assertEquals(Long.parseLong(first[2]) + 1, Long.parseLong(again[2]));

    String otherPage = get(shopper(), "/").body();
    String[] otherSession = callToken(otherPage);
    assertEquals(first[0], otherSession[0]);
    assertEquals(Long.parseLong(first[1]) + 1, Long.parseLong(otherSession[1]));
    assertTrue(otherPage, otherPage.contains("c2cSiteId = \"atg.noSite\""));
  }
}
