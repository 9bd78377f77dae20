// Stand-in for the host platform: an item read from a repository.
package atg.repository;

public interface RepositoryItem {

  String getRepositoryId();

  Object getPropertyValue(String pPropertyName);
}
