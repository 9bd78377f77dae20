// Stand-in for the host platform: the shopper's profile.
package atg.userprofiling;

public class Profile {

  private final String mRepositoryId;

  public Profile(String pRepositoryId) {
    mRepositoryId = pRepositoryId;
  }

  public String getRepositoryId() {
    return mRepositoryId;
  }
}
