// Stand-in for the host platform: generates ids. The ids are kept in memory and seeded from the
// clock, so no id repeats one that an earlier start of the program gave.
package atg.service.idgen;

import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator {

  private final AtomicLong mLastId = new AtomicLong(System.currentTimeMillis() * 1000);

  /** A new id on every call, whatever the space. */
  public String generateStringId(String pIdSpaceName) throws IdGeneratorException {
    if (pIdSpaceName == null) {
      throw new IdGeneratorException("No id space given");
    }
    return Long.toString(mLastId.incrementAndGet());
  }
}
