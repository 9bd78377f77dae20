// Stand-in for the host platform: a repository operation failed.
package atg.repository;

public class RepositoryException extends Exception {

  public RepositoryException(Throwable pCause) {
    super(pCause);
  }
}
