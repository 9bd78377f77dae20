package atg.clicktoconnect;

import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.service.dynamo.LangLicense;
import atg.service.perfmonitor.PerformanceMonitor;
import atg.service.scheduler.Schedulable;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.sql.Timestamp;
import java.util.ResourceBundle;

/**
 * remove entries from the ClickToConnectSession repository
 * that are older than the configured session age, using a Schedulable component
 * with a schedule property indicating how often the job runs
 */
public class OrphanedSessionService
  extends GenericService
  implements Schedulable {
  
  
  /** The version Id. */
  
  public static final String CLASS_VERSION =
  "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/OrphanedSessionService.java#2 $$Change: 651448 $";
  
  
 
  /** The scheduler job Id. */
  int jobId;
  
  static final String  RESOURCE_NAME = "atg.clicktoconnect.Resources";
  static ResourceBundle sResourceBundle = 
    ResourceBundle.getBundle(RESOURCE_NAME, 
                             LangLicense.getLicensedDefault());
  private static final String M_OP_NAME = "OrphanedSessionService";
  
  /**
   * The session data manager through which we remove old sessions.
   */
  protected C2CSessionDataManager mC2CSessionDataManager;
  
  /**
   * sets the C2Csessiondatamanager property.
   */
  public void setC2CSessionDataManager (C2CSessionDataManager pC2CSessionDataManager) {
    mC2CSessionDataManager = pC2CSessionDataManager;
  }
  
  /** 
   * Returns the c2csessiondatamanager property.
   */
  public C2CSessionDataManager getC2CSessionDataManager() {
      return mC2CSessionDataManager;
  }
  
  /**
   * The scheduler used to
   * schedule the session repository cleanup
   */
  protected Scheduler scheduler;
  
  /**
   * sets the scheduler property
   * 
   * 
   * @param scheduler
   */
  public void setScheduler(Scheduler scheduler){
    this.scheduler=scheduler;
  }
  
  /**
   * returns the scheduler property
   */
  public Scheduler getScheduler(){
    return scheduler;
  }
  /**
   * The schedule for this job.  this is an
   * administered property.
   */
  protected Schedule schedule;
  
  
  /**
   * sets the Schedule property
   * 
   * 
   * @param pSchedule
   */
  public void setSchedule(Schedule pSchedule){
    this.schedule=pSchedule;
  }
  
  /**
   * gets the schedule property
   * 
   * 
   * @return schedule
   */
  public Schedule getSchedule(){
    return schedule;
  }
  
  /**
   * Number of milliseconds since creation; held as a property only.
   */

  protected String mMillisSinceCreation;
  
  /**
   * indicates whether the scheduled task does any work.
   */
  protected boolean mEnabled;

  /**
   * sets the millisSinceCreation property
   * @param pMillis - number of millis since the creation date
   */
  public void setMillisSinceCreation(String pMillis){
      mMillisSinceCreation = pMillis;
  }
  
  
  /**
   * get the millis property
   */
  public String getMillisSinceCreation() {
      return mMillisSinceCreation;
  }

  /**
   * sets the enabled property
   */
  public void setEnabled (boolean pEnable) {
    mEnabled = pEnable;
  }
 
  /**
   * gets the enabled property
   */
  public boolean getEnabled() {
      return mEnabled;
  }

  /**
   * Holds value of property SessionAge, in milliseconds.
   * 
   * The service removes items from the C2CSession
   * repository with a creation date older than 
   * time now minus mSessionAge
   */
  protected String mSessionAge;
  
  /**
   * Setter for property SessionAge.
   * @param pSessionAge New value of property SessionAge.
   */
  public void setSessionAge(String pSessionAge) {
    mSessionAge = pSessionAge;
  }
  
  /**
   * Getter for property SessionAge.
   * @return Value of property SessionAge.
   */
  public String getSessionAge() {
    return mSessionAge;
  }


  /**
  * deletes sessions that are older than the session age.
  * 
  * @param scheduler - the scheduler scheduling the job
  * @param scheduledJob -  the scheduled job detail
  */
  public void performScheduledTask(Scheduler scheduler, ScheduledJob
scheduledJob){

    // mEnabled defaults to false, so nothing is removed until it is set. A disabled job stays
    // scheduled and simply returns on each run.
    if(!mEnabled){return;}
    // sessionAge is parsed on every run. A null or non-numeric value throws NumberFormatException
    // out of this method, because only C2CSessionException is caught below.
    long  lSessionAge = Long.parseLong(this.getSessionAge());
    // The cutoff is now minus the age. With an age of 86400000, sessions created more than one day
    // before this run are removed.
    Timestamp ts = new Timestamp((System.currentTimeMillis()) - lSessionAge);

    if (isLoggingDebug()) {
      logDebug ("About to remove C2C sessions older than "+ts);
    }


    //Now remove the old sessions from the repository:
    try {
      // On failure the error is logged and this run ends. The next scheduled run tries again with
      // a new cutoff.
      removeSessionsByDate(ts);

    }

    catch (C2CSessionException c2ce) {
      if (isLoggingError ()) {
        // display user-friendly error message:
        logError(
        ResourceUtils.getUserMsgResource ("updateSessionFailed", RESOURCE_NAME,
                                          sResourceBundle,
                                          new String[] {ts.toString()}) +
                                          c2ce);
      }
    }



  }

  /**
   * remove sessions older than the given date from the ClickToConnectSession repository.
   */

  private void removeSessionsByDate (final Timestamp pTs)
  throws C2CSessionException {
    String op = "removeItem";
    try {
        // endOperation sits in the finally block, so every started operation is closed even when
        // the removal throws.
        PerformanceMonitor.startOperation(M_OP_NAME,op);
        
        // The cutoff is handed to the action's constructor and read back as mTimestamp inside
        // doInTransaction.
        C2CSessionDataManagerTransactionAction action = new
        C2CSessionDataManagerTransactionAction(pTs) {
          public static final String CLASS_VERSION =
            "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/OrphanedSessionService.java#2 $$Change: 651448 $";
            
            
          @Override
          public Object doInTransaction() throws C2CSessionException {
              OrphanedSessionService.this.getC2CSessionDataManager().removeSessionsByDate(mTimestamp);
              return null;
          }
      };
      // The removal runs inside a transaction from the data manager's own transaction manager.
      action.doWithTransaction(getC2CSessionDataManager().getTransactionManager());
    } finally{
        PerformanceMonitor.endOperation(M_OP_NAME,op);
    }
  }


  // ---------------------------
  // pseudo implementation of ServiceImpl
  // ---------------------------
  /**
   * This method schedules the session cleanup job.
   *
   */
  @Override
  public void doStartService()
  throws ServiceException{

        // The job is registered with this component as its Schedulable, so the scheduler calls
        // performScheduledTask on the configured schedule.
        ScheduledJob job = new
ScheduledJob("removeSessionsByDate",
                                           "Removes Sessions from the ClickToConnectSession Repository",
                                           getAbsoluteName(),
                                           getSchedule(),
                                           this,
                                           1);

    // The returned id is kept so that doStopService removes exactly this job. Each start registers
    // a new job and overwrites the id.
    jobId = getScheduler().addScheduledJob(job);

  }

    /**
   * This method unschedules the session cleanup job.
   *
   *
   * @see atg.nucleus.Service#doStopService()
   */
  public void doStopService()
  throws ServiceException{
    // This removes only the job recorded by the most recent start.
    getScheduler().removeScheduledJob(jobId);
    
  }
}
