// Stand-in for the host platform: tracks the operations started on each thread.
package atg.service.perfmonitor;

import java.util.ArrayDeque;
import java.util.Deque;

public class PerformanceMonitor {

  private static final ThreadLocal<Deque<String>> sOperations =
      ThreadLocal.withInitial(ArrayDeque::new);

  public static void startOperation(String pName, String pOperation) {
    sOperations.get().push(pName + ":" + pOperation);
  }

  /** Ends the operation last started on this thread, which must be the one named. */
  public static void endOperation(String pName, String pOperation) {
    String operation = pName + ":" + pOperation;
    Deque<String> operations = sOperations.get();
    if (!operation.equals(operations.peek())) {
      throw new PerfStackMismatchException(
          "Ending " + operation + " but the current operation is " + operations.peek());
    }
    operations.pop();
  }
}
