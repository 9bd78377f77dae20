// Stand-in for the host platform: a repository item whose properties can be set. It is one row of
// the item descriptor's table; property names match columns without regard to case.
package atg.repository;

import java.util.Map;
import java.util.TreeMap;

public class MutableRepositoryItem implements RepositoryItem {

  final String mItemDescriptor;
  final String mRepositoryId;
  final Map<String, Object> mProperties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  /** False until the item is added to its table. */
  boolean mStored;

  MutableRepositoryItem(String pItemDescriptor, String pRepositoryId, boolean pStored) {
    mItemDescriptor = pItemDescriptor;
    mRepositoryId = pRepositoryId;
    mStored = pStored;
  }

  public String getRepositoryId() {
    return mRepositoryId;
  }

  public Object getPropertyValue(String pPropertyName) {
    return mProperties.get(pPropertyName);
  }

  public void setPropertyValue(String pPropertyName, Object pValue) {
    mProperties.put(pPropertyName, pValue);
  }

  public String toString() {
    return mItemDescriptor + ":" + mRepositoryId;
  }
}
