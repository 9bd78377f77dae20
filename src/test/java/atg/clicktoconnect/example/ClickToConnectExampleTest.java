/*
 * Starts the example on a free port over a new in-memory H2 database for each test and drives it
 * with HTTP clients, each of which keeps its own cookies and so its own session; it checks the
 * page markup, the call tokens, the saved row read back over JDBC, the error responses and the
 * scheduled cleanup.
 */
package atg.clicktoconnect.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import atg.clicktoconnect.C2CTokenGenerator;
import atg.service.scheduler.Schedule;
import atg.userprofiling.Profile;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.session.SessionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClickToConnectExampleTest {

  /**
   * Captures the token between the quotes of the c2cCallToken assignment.
   */
  private static final Pattern CALL_TOKEN = Pattern.compile("c2cCallToken = \"([^\"]+)\"");

  private String databaseUrl;
  private ClickToConnectExample example;

  @Before
  public void start() throws Exception {
    // The nanoTime suffix gives each test its own database; DB_CLOSE_DELAY=-1 keeps the in-memory
    // database alive between connections, which start and rows() open and close.
    databaseUrl = "jdbc:h2:mem:c2c" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
    example = ClickToConnectExample.start(0, databaseUrl);
  }

  @After
  public void stop() throws Exception {
    example.stop();
  }

  /** A client with its own cookie jar, so its own HTTP session. */
  private static HttpClient shopper() {
    // The cookie manager keeps the session cookie, so repeated requests from one client share a
    // single HTTP session.
    return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
  }

  private HttpResponse<String> get(HttpClient pClient, String pPath) throws Exception {
    HttpRequest request = HttpRequest.newBuilder(
        URI.create("http://localhost:" + example.port() + pPath))
        .header("Accept-Language", "fr-FR").build();
    return pClient.send(request, HttpResponse.BodyHandlers.ofString());
  }

  private static String message(String pKey, Object... pArgs) {
    // Formats the same bundle the components use, so error texts can be matched exactly.
    return MessageFormat.format(
        ResourceBundle.getBundle("atg.clicktoconnect.Resources").getString(pKey), pArgs);
  }

  /** The session table's rows, each by its id, with column names in upper case. */
  private Map<String, Map<String, Object>> rows() throws Exception {
    Map<String, Map<String, Object>> rows = new HashMap<>();
    try (Connection connection = DriverManager.getConnection(databaseUrl);
        ResultSet result = connection.createStatement().executeQuery(
            "SELECT * FROM c2c_session")) {
      while (result.next()) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
          // H2 stores unquoted names in upper case, so the keys are SESSIONID, PROFILEID and so
          // on.
          row.put(result.getMetaData().getColumnLabel(i), result.getObject(i));
        }
        rows.put(result.getString("SESSIONID"), row);
      }
    }
    return rows;
  }

  private void insertSessionStartedHoursAgo(String pId, int pHours) throws Exception {
    try (Connection connection = DriverManager.getConnection(databaseUrl);
        PreparedStatement insert = connection.prepareStatement(
            "INSERT INTO c2c_session (sessionId, sessionStartTime) VALUES (?, ?)")) {
      insert.setString(1, pId);
      // The long literal keeps the product in long arithmetic; for 2 hours it subtracts 7200000
      // ms.
      insert.setTimestamp(2, new Timestamp(System.currentTimeMillis() - pHours * 3600000L));
      insert.executeUpdate();
    }
  }

  private void rescheduleCleanupEvery(long pMillis) throws Exception {
    example.orphanedSessionService.doStopService();
    example.orphanedSessionService.setSchedule(new Schedule(pMillis));
    // Stops and starts the service around setSchedule; the tests count on the restart to run
    // cleanup every pMillis.
    example.orphanedSessionService.doStartService();
  }

  private static String[] callToken(String pPage) {
    Matcher matcher = CALL_TOKEN.matcher(pPage);
    assertTrue(pPage, matcher.find());
    // A new generator that was never started accepts the token, and the tests rely on that.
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
    // Tokens have four dot-separated parts.
    assertEquals(4, first.length);

    String[] again = callToken(get(shopper, "/?siteId=store1").body());
    assertEquals(first[0] + "." + first[1], again[0] + "." + again[1]);
    // In the same session the first two parts stay the same and the third rises by one per page,
    // for example 7 then 8.
    assertEquals(Long.parseLong(first[2]) + 1, Long.parseLong(again[2]));

    String otherPage = get(shopper(), "/").body();
    String[] otherSession = callToken(otherPage);
    assertEquals(first[0], otherSession[0]);
    // A second session keeps the first part and gets a second part one higher than the first
    // session's.
    assertEquals(Long.parseLong(first[1]) + 1, Long.parseLong(otherSession[1]));
    // With no siteId parameter the page shows atg.noSite.
    assertTrue(otherPage, otherPage.contains("c2cSiteId = \"atg.noSite\""));
  }

  @Test
  public void savesTheShoppersContextUnderTheTokenForTheAgent() throws Exception {
    HttpClient shopper = shopper();
    String token = String.join(".", callToken(get(shopper, "/?siteId=store1").body()));
    // Taken before saving; the start time may be up to 1000 ms earlier to allow for clock
    // rounding.
    long before = System.currentTimeMillis();
    assertEquals(200, get(shopper, "/saveC2CData?sessionId=" + token + "&siteId=store1")
        .statusCode());

    // The session cookie's value is turned into the server-side session id to read the Profile
    // that sessionCreated stored.
    HttpCookie sessionCookie = ((CookieManager) shopper.cookieHandler().get())
        .getCookieStore().getCookies().get(0);
    SessionHandler sessions = example.server.getChildHandlerByClass(SessionHandler.class);
    Profile profile = (Profile) sessions
        .getSession(sessions.getSessionIdManager().getId(sessionCookie.getValue()))
        .getAttribute(ClickToConnectExample.PROFILE_PATH);
    Map<String, Object> row = rows().get(token);
    assertNotNull(row);
    assertEquals(1, rows().size());
    assertEquals(profile.getRepositoryId(), row.get("PROFILEID"));
    assertEquals(1, row.get("SESSIONTYPE"));
    assertEquals("store1", row.get("SITEID"));
    long started = ((Timestamp) row.get("SESSIONSTARTTIME")).getTime();
    assertTrue(started >= before - 1000 && started <= System.currentTimeMillis());

    String agentView = get(shopper(), "/c2cSession?sessionId=" + token).body();
    assertTrue(agentView, agentView.contains("sessionId=" + token + "\n"));
    assertTrue(agentView, agentView.contains("profileId=" + profile.getRepositoryId() + "\n"));
    assertTrue(agentView, agentView.contains("sessionType=1\n"));
    assertTrue(agentView, agentView.contains("sessionStartTime=" + row.get("SESSIONSTARTTIME")));
    assertTrue(agentView, agentView.contains("siteId=store1\n"));

    get(shopper, "/saveC2CData?sessionId=" + token + "&siteId=store2");
    assertEquals(1, rows().size());
    assertEquals("store2", rows().get(token).get("SITEID"));
  }

  @Test
  public void refusesAMissingOrChangedTokenAndAnUnknownOne() throws Exception {
    HttpClient shopper = shopper();
    String token = String.join(".", callToken(get(shopper, "/").body()));

    HttpResponse<String> noToken = get(shopper, "/saveC2CData?siteId=store1");
    // A missing token gives status 500 with the message that names the parameter.
    assertEquals(500, noToken.statusCode());
    assertTrue(noToken.body(),
        noToken.body().contains(message("noSessionIdOnRequest", "sessionId")));

    String changed = token.substring(0, token.length() - 1) + (token.endsWith("A") ? "B" : "A");
    HttpResponse<String> changedToken = get(shopper, "/saveC2CData?sessionId=" + changed);
    assertEquals(500, changedToken.statusCode());
    assertTrue(changedToken.body(),
        changedToken.body().contains(message("invalidSessionId", "sessionId", changed)));
    // Neither refused request stored a row.
    assertTrue(rows().isEmpty());

    HttpResponse<String> unknown = get(shopper, "/c2cSession?sessionId=" + token);
    // A valid token that was never saved is not found by the agent lookup.
    assertEquals(404, unknown.statusCode());
    assertTrue(unknown.body(), unknown.body().contains(message("sessionNotFound", token)));
  }

  @Test
  public void removesSessionsOlderThanTheSessionAgeOnSchedule() throws Exception {
    HttpClient shopper = shopper();
    String token = String.join(".", callToken(get(shopper, "/").body()));
    get(shopper, "/saveC2CData?sessionId=" + token);
    // The two-hour-old row is older than the one-hour session age, while the row just saved is
    // not.
    insertSessionStartedHoursAgo("orphaned", 2);
    rescheduleCleanupEvery(50);

    long deadline = System.currentTimeMillis() + 10000;
    // Polls for up to 10 seconds instead of waiting a fixed time; the final check then shows only
    // the fresh row is left.
    while (rows().containsKey("orphaned") && System.currentTimeMillis() < deadline) {
      Thread.sleep(50);
    }
    assertEquals(Set.of(token), rows().keySet());
  }

  @Test
  public void removesNothingWhenDisabled() throws Exception {
    // Disabled before the restart, so about ten 50 ms periods pass in the 500 ms sleep without the
    // row being removed.
    example.orphanedSessionService.setEnabled(false);
    insertSessionStartedHoursAgo("orphaned", 2);
    rescheduleCleanupEvery(50);
    Thread.sleep(500);
    assertTrue(rows().containsKey("orphaned"));
  }
}
