// Stand-in for the host platform: a part of a query, held as SQL with its values as parameters.
package atg.repository;

import java.util.List;

public class QueryExpression {

  final String mSql;
  final List<Object> mValues;

  QueryExpression(String pSql, List<Object> pValues) {
    mSql = pSql;
    mValues = pValues;
  }
}
