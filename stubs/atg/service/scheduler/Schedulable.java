// Stand-in for the host platform: a component that a scheduler calls.
package atg.service.scheduler;

public interface Schedulable {

  void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob);
}
