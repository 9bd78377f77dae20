// Stand-in for the host platform: one item descriptor of a repository, the table of that name.
package atg.repository;

public class RepositoryItemDescriptor {

  private final MutableRepository mRepository;
  private final String mName;

  RepositoryItemDescriptor(MutableRepository pRepository, String pName) {
    mRepository = pRepository;
    mName = pName;
  }

  public RepositoryView getRepositoryView() {
    return new RepositoryView(mRepository, mName);
  }
}
