// Stand-in for the host platform: builds queries from properties and constants.
package atg.repository;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {

  /** The comparison operator "less than". */
  public static final int LESS_THAN = 6;

  public QueryExpression createPropertyQueryExpression(String pPropertyName) {
    return new QueryExpression(pPropertyName, List.of());
  }

  public QueryExpression createConstantQueryExpression(Object pValue) {
    return new QueryExpression("?", List.of(pValue));
  }

  /** Only LESS_THAN is known here. */
  public Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight,
      int pOperator) throws RepositoryException {
    if (pOperator != LESS_THAN) {
      throw new RepositoryException(
          new IllegalArgumentException("Unsupported comparison operator " + pOperator));
    }
    List<Object> values = new ArrayList<>(pLeft.mValues);
    values.addAll(pRight.mValues);
    return new Query(pLeft.mSql + " < " + pRight.mSql, values);
  }
}
