// Stand-in for the host platform: a condition on the items of a view.
package atg.repository;

import java.util.List;

public class Query extends QueryExpression {

  Query(String pSql, List<Object> pValues) {
    super(pSql, pValues);
  }
}
