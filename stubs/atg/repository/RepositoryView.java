// Stand-in for the host platform: the queryable items of one item descriptor.
package atg.repository;

public class RepositoryView {

  private final MutableRepository mRepository;
  private final String mItemDescriptor;

  RepositoryView(MutableRepository pRepository, String pItemDescriptor) {
    mRepository = pRepository;
    mItemDescriptor = pItemDescriptor;
  }

  public QueryBuilder getQueryBuilder() {
    return new QueryBuilder();
  }

  /** The items that match the query, or null when none match. */
  public RepositoryItem[] executeQuery(Query pQuery) throws RepositoryException {
    return mRepository.select(mItemDescriptor, pQuery.mSql, pQuery.mValues);
  }
}
