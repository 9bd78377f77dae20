// Stand-in for the host platform: a job for a scheduler, with the component it calls.
package atg.service.scheduler;

public class ScheduledJob {

  private final String mJobName;
  private final Schedule mSchedule;
  private final Schedulable mSchedulable;

  public ScheduledJob(String pJobName, String pJobDescription, String pSourceName,
      Schedule pSchedule, Schedulable pSchedulable, int pThreadMethod) {
    mJobName = pJobName;
    mSchedule = pSchedule;
    mSchedulable = pSchedulable;
  }

  public String getJobName() {
    return mJobName;
  }

  public Schedule getSchedule() {
    return mSchedule;
  }

  public Schedulable getSchedulable() {
    return mSchedulable;
  }
}
