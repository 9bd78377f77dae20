// Stand-in for the host platform: a schedule that repeats every period.
package atg.service.scheduler;

public class Schedule {

  private final long mPeriod;

  /** @param pPeriod the period in milliseconds */
  public Schedule(long pPeriod) {
    mPeriod = pPeriod;
  }

  public long getPeriod() {
    return mPeriod;
  }
}
