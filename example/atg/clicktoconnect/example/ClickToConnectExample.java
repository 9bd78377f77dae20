// The start: does the host platform's part for the click-to-connect components. It creates them,
// sets their properties, starts them, and serves the store's page through Jetty.
package atg.clicktoconnect.example;

import atg.adc.ADCRequestData;
import atg.adc.ADCSessionData;
import atg.adc.pipeline.ADCPipelineArgs;
import atg.adc.pipeline.ADCPipelineProcessor;
import atg.clicktoconnect.C2CConfiguration;
import atg.clicktoconnect.C2CManager;
import atg.clicktoconnect.C2CSavable;
import atg.clicktoconnect.C2CSessionDataManager;
import atg.clicktoconnect.C2CSessionDataPropertyManager;
import atg.clicktoconnect.C2CSessionException;
import atg.clicktoconnect.C2CTokenGenerator;
import atg.clicktoconnect.OrphanedSessionService;
import atg.clicktoconnect.SaveC2CDataServlet;
import atg.clicktoconnect.SaveC2CSessionData;
import atg.clicktoconnect.adc.C2CADCSessionData;
import atg.clicktoconnect.adc.CallTokenProcessor;
import atg.clicktoconnect.adc.Constants;
import atg.clicktoconnect.adc.ImportJavaScriptProcessor;
import atg.clicktoconnect.adc.JavaScriptUrlProcessor;
import atg.clicktoconnect.adc.LocaleProcessor;
import atg.clicktoconnect.adc.SiteProcessor;
import atg.multisite.SiteContextManager;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.RepositoryItem;
import atg.service.idgen.IdGenerator;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.Scheduler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.userprofiling.Profile;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.h2.jdbcx.JdbcDataSource;

/**
 * Builds the whole example from plain objects, starts each component by a direct doStartService
 * call, and keeps the running server and the cleanup service so that callers such as tests can
 * read the port and stop both.
 */
public class ClickToConnectExample {

  /** An H2 file database that another process can look into while this one runs. */
  public static final String DATABASE_URL = "jdbc:h2:./target/c2c;AUTO_SERVER=TRUE";
  /**
   * Read from the classpath by H2's RUNSCRIPT in start, so the c2c_session table exists before any
   * component touches the repository.
   */
  public static final String SCHEMA = "classpath:/atg/clicktoconnect/c2c_session.sql";
  /**
   * Session attribute name for the shopper's Profile; the saver is given the same path, so the
   * name must match in both places.
   */
  public static final String PROFILE_PATH = "/atg/userprofiling/Profile";
  /**
   * Session attribute name for each session's own token generator, set in sessionCreated; the save
   * servlet is given the same path.
   */
  public static final String TOKEN_GENERATOR_PATH = "/atg/clicktoconnect/C2CTokenGenerator";
  /**
   * Request parameter read both by the filter, to bind the thread's site, and by the saver.
   */
  public static final String SITE_ID_PARAMETER = "siteId";
  /**
   * Request parameter that carries the call token, both to /saveC2CData and to the agent lookup at
   * /c2cSession.
   */
  public static final String SESSION_ID_PARAMETER = "sessionId";

  public final Server server;
  public final OrphanedSessionService orphanedSessionService;

  /**
   * Only start builds an instance, and only after the server is running.
   */
  private ClickToConnectExample(Server pServer, OrphanedSessionService pOrphanedSessionService) {
    server = pServer;
    orphanedSessionService = pOrphanedSessionService;
  }

  public static void main(String[] pArgs) throws Exception {
    // The first argument, when given, must parse as an int or NumberFormatException ends the
    // program; with no argument the port is 8080.
    ClickToConnectExample example =
        start(pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 8080, DATABASE_URL);
    System.out.println("The store's page is at http://localhost:" + example.port() + "/");
    // Blocks the main thread until the server stops.
    example.server.join();
  }

  /** Starts the components and serves them on pPort (0 for a free port). */
  public static ClickToConnectExample start(int pPort, String pDatabaseUrl) throws Exception {
    // One data source serves both the schema script and the repository, so both use the same
    // database.
    JdbcDataSource dataSource = new JdbcDataSource();
    dataSource.setURL(pDatabaseUrl);
    try (Connection connection = dataSource.getConnection();
        Statement statement = connection.createStatement()) {
      // Runs on every start against the given URL, before any component is created.
      statement.execute("RUNSCRIPT FROM '" + SCHEMA + "'");
    }

    C2CConfiguration configuration = new C2CConfiguration();
    configuration.setAccountId("1234");
    configuration.setClickToConnectScriptUrl("/clicktoconnect/clicktoconnect.js");
    // {0} is filled with the account id, so the page shows
    // /clicktoconnect/initiateCall.js?accountId=1234.
    configuration.setInitiateCallScriptUrl("/clicktoconnect/initiateCall.js?accountId={0}");
    configuration.setSessionType("1");

    // Holds the item property names; the agent servlet prints these same five names in this order.
    C2CSessionDataPropertyManager propertyManager = new C2CSessionDataPropertyManager();
    propertyManager.setSessionId("sessionId");
    propertyManager.setProfileId("profileId");
    propertyManager.setSessionType("sessionType");
    propertyManager.setSessionStartTime("sessionStartTime");
    propertyManager.setSiteId("siteId");

    C2CSessionDataManager dataManager = new C2CSessionDataManager();
    dataManager.setC2CSessionDataRepository(new MutableRepository(dataSource));
    // Item descriptor name; the tests query a table of the same name, c2c_session.
    dataManager.setC2CSessionItemDescriptor("c2c_session");
    dataManager.setC2CSessionDataPropertyManager(propertyManager);
    dataManager.setTransactionManager(new TransactionManagerImpl());

    // Shared by the manager and by sessionCreated, which takes each shopper's profile id from it
    // under the space "profile".
    IdGenerator idGenerator = new IdGenerator();
    C2CManager manager = new C2CManager();
    manager.setC2CSessionDataManager(dataManager);
    manager.setIdGenerator(idGenerator);
    manager.setIdSpaceName("c2cServerInstance");

    SaveC2CSessionData saveSessionData = new SaveC2CSessionData();
    saveSessionData.setC2CSessionDataManager(dataManager);
    // The configured "1" is stored as the row's session type, which the tests read back as the
    // integer 1.
    saveSessionData.setSessionType(configuration.getSessionType());
    saveSessionData.setSiteIdParameterName(SITE_ID_PARAMETER);
    saveSessionData.setProfilePath(PROFILE_PATH);
    // The only saver the manager runs for a save request.
    manager.setC2CSavers(new C2CSavable[] {saveSessionData});

    SaveC2CDataServlet saveDataServlet = new SaveC2CDataServlet();
    saveDataServlet.setC2CManager(manager);
    saveDataServlet.setSessionIdParameterName(SESSION_ID_PARAMETER);
    saveDataServlet.setTokenGeneratorPath(TOKEN_GENERATOR_PATH);

    // Runs every 60000 ms and removes stored sessions older than 3600000 ms (one hour); a row
    // started two hours ago is removed, a fresh one is kept.
    OrphanedSessionService orphanedSessionService = new OrphanedSessionService();
    orphanedSessionService.setAbsoluteName("/atg/clicktoconnect/OrphanedSessionService");
    orphanedSessionService.setC2CSessionDataManager(dataManager);
    orphanedSessionService.setScheduler(new Scheduler());
    orphanedSessionService.setSchedule(new Schedule(60000));
    orphanedSessionService.setSessionAge("3600000");
    orphanedSessionService.setEnabled(true);

    ImportJavaScriptProcessor importJavaScript = new ImportJavaScriptProcessor();
    importJavaScript.setClickToConnectScriptUrl(configuration.getClickToConnectScriptUrl());
    JavaScriptUrlProcessor javaScriptUrl = new JavaScriptUrlProcessor();
    javaScriptUrl.setAccountId(configuration.getAccountId());
    javaScriptUrl.setInitiateCallScriptUrl(configuration.getInitiateCallScriptUrl());
    javaScriptUrl.setVariableName("c2cInitiateCallScriptUrl");
    CallTokenProcessor callToken = new CallTokenProcessor();
    callToken.setClickToConnectManager(manager);
    callToken.setVariableName("c2cCallToken");
    LocaleProcessor locale = new LocaleProcessor();
    locale.setVariableName("c2cLocale");
    SiteProcessor site = new SiteProcessor();
    site.setVariableName("c2cSiteId");
    // The list's order is the order in which each processor's markup is appended to the page head:
    // the script import first, then the variable assignments.
    List<ADCPipelineProcessor> processors =
        List.of(importJavaScript, javaScriptUrl, callToken, locale, site);

    // C2CManager starts before any token generator, which takes its prefix from the manager.
    for (GenericService component : List.of(configuration, propertyManager, dataManager,
        manager, saveSessionData, saveDataServlet, importJavaScript, javaScriptUrl, callToken, locale, site,
        orphanedSessionService)) {
      // Runs in the list's order; the cleanup service comes last, after the data manager it uses.
      component.doStartService();
    }

    // SESSIONS gives the context HTTP sessions, which the listener and every session attribute
    // below need.
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.addEventListener(new HttpSessionListener() {
      // Runs once for each new HTTP session and gives it a profile with a fresh id and a token
      // generator of its own, started against the shared manager.
      public void sessionCreated(HttpSessionEvent pEvent) {
        HttpSession session = pEvent.getSession();
        try {
          session.setAttribute(PROFILE_PATH,
              new Profile(idGenerator.generateStringId("profile")));
          C2CTokenGenerator tokenGenerator = new C2CTokenGenerator();
          tokenGenerator.setClickToConnectManager(manager);
          tokenGenerator.doStartService();
          session.setAttribute(TOKEN_GENERATOR_PATH, tokenGenerator);
          C2CADCSessionData sessionData = new C2CADCSessionData();
          sessionData.setTokenGenerator(tokenGenerator);
          // Puts the session data, which holds that generator, in the session's page-markup data
          // under Constants.ADC_CLIENT_KEY.
          ADCSessionData.forSession(session).getClientSessionData()
              .put(Constants.ADC_CLIENT_KEY, sessionData);
        } catch (Exception e) {
          // The listener method cannot throw checked exceptions, so any failure is rethrown
          // unchecked and the session is not set up.
          throw new IllegalStateException(e);
        }
      }

      public void sessionDestroyed(HttpSessionEvent pEvent) {
      }
    });
    context.addFilter(new FilterHolder(new Filter() {
      public void doFilter(ServletRequest pRequest, ServletResponse pResponse,
          FilterChain pChain) throws IOException, ServletException {
        // Wraps every request so that the page servlet below can get it back from
        // ServletUtil.getCurrentRequest.
        DynamoHttpServletRequest request =
            new DynamoHttpServletRequest((HttpServletRequest) pRequest);
        ServletUtil.setCurrentRequest(request);
        // Without a siteId parameter the thread's site is null.
        SiteContextManager.setCurrentSiteId(request.getParameter(SITE_ID_PARAMETER));
        try {
          pChain.doFilter(request, pResponse);
        } finally {
          // Cleared in finally because Jetty reuses its threads, and the next request on a thread
          // must not see this request or site.
          ServletUtil.setCurrentRequest(null);
          SiteContextManager.setCurrentSiteId(null);
        }
      }

      public void init(FilterConfig pConfig) {
      }

      public void destroy() {
      }
    }), "/*", EnumSet.of(DispatcherType.REQUEST));
    context.addServlet(new ServletHolder(new HttpServlet() {
      // Creates one argument set for each request and runs every processor in order on it,
      // ignoring the status code each returns; the collected markup then fills the page head.
      protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
          throws IOException {
        ADCPipelineArgs args =
            new ADCPipelineArgs(new ADCRequestData(ServletUtil.getCurrentRequest()));
        for (ADCPipelineProcessor processor : processors) {
          processor.updateADCData(args);
        }
        pResponse.setContentType("text/html;charset=UTF-8");
        pResponse.getWriter().write("<!DOCTYPE html>\n<html><head>\n"
            + args.getCurrentADCData().getData() + "</head><body></body></html>\n");
      }
    }), "");
    context.addServlet(new ServletHolder(saveDataServlet), "/saveC2CData");
    // The agent's side, as the host's other application looks a session up by its token.
    context.addServlet(new ServletHolder(new HttpServlet() {
      protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
          throws IOException {
        RepositoryItem session;
        try {
          // A token that has no stored row makes loadC2CSessionData throw, and its message is sent
          // with status 404.
          session = dataManager.loadC2CSessionData(pRequest.getParameter(SESSION_ID_PARAMETER));
        } catch (C2CSessionException e) {
          pResponse.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
          return;
        }
        pResponse.setContentType("text/plain;charset=UTF-8");
        PrintWriter out = pResponse.getWriter();
        // Writes one property=value line for each of the five property names, in the property
        // manager's order.
        for (String property : List.of(propertyManager.getSessionId(),
            propertyManager.getProfileId(), propertyManager.getSessionType(),
            propertyManager.getSessionStartTime(), propertyManager.getSiteId())) {
          out.println(property + "=" + session.getPropertyValue(property));
        }
      }
    }), "/c2cSession");

    // Port 0 lets the system pick a free port; port() reads it back.
    Server server = new Server(pPort);
    server.setHandler(context);
    server.start();
    return new ClickToConnectExample(server, orphanedSessionService);
  }

  public int port() {
    // Reads the port actually bound by the first connector, which is how a caller learns the port
    // when 0 was asked for.
    return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  public void stop() throws Exception {
    // Stops the cleanup service before the server, so scheduled runs end as well.
    orphanedSessionService.doStopService();
    server.stop();
  }
}
