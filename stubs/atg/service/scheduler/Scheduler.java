// Stand-in for the host platform: runs scheduled jobs on a timer thread.
package atg.service.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Scheduler {

  private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(
      runnable -> {
        Thread thread = new Thread(runnable, "Scheduler");
        thread.setDaemon(true);
        return thread;
      });
  private final Map<Integer, ScheduledFuture<?>> mJobs = new ConcurrentHashMap<>();
  private final AtomicInteger mLastJobId = new AtomicInteger();

  /** Calls the job's component once every period of its schedule; returns the job's id. */
  public int addScheduledJob(ScheduledJob pJob) {
    int jobId = mLastJobId.incrementAndGet();
    long period = pJob.getSchedule().getPeriod();
    mJobs.put(jobId, mTimer.scheduleAtFixedRate(() -> {
      try {
        pJob.getSchedulable().performScheduledTask(this, pJob);
      } catch (RuntimeException e) {
        // a failed run does not cancel the runs after it
        System.err.println("**** error\tScheduler\t" + pJob.getJobName());
        e.printStackTrace();
      }
    }, period, period, TimeUnit.MILLISECONDS));
    return jobId;
  }

  public void removeScheduledJob(int pJobId) {
    ScheduledFuture<?> job = mJobs.remove(pJobId);
    if (job != null) {
      job.cancel(false);
    }
  }
}
