/*
 * Checks that a started C2CTokenGenerator accepts a token it has just made and refuses the same
 * token with its last character changed, with its dots removed, or cut down to its last part, or
 * when checked by a generator with another hash key; it also checks that an unknown digest
 * algorithm makes validation throw.
 */
package atg.clicktoconnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import atg.service.idgen.IdGenerator;

import org.junit.Test;

public class C2CTokenGeneratorTest {

  /**
   * Starts the manager before the generator, as the example does.
   */
  private static C2CTokenGenerator startedGenerator() throws Exception {
    C2CManager manager = new C2CManager();
    manager.setIdGenerator(new IdGenerator());
    manager.setIdSpaceName("c2cServerInstance");
    manager.doStartService();
    C2CTokenGenerator generator = new C2CTokenGenerator();
    generator.setClickToConnectManager(manager);
    generator.doStartService();
    return generator;
  }

  @Test
  public void refusesTokensItDidNotSign() throws Exception {
    C2CTokenGenerator generator = startedGenerator();
    String token = generator.generateToken();
    assertTrue(generator.validateToken(token));

    String changedChecksum =
        token.substring(0, token.length() - 1) + (token.endsWith("A") ? "B" : "A");
    assertFalse(generator.validateToken(changedChecksum));
    assertFalse(generator.validateToken(token.replace(".", "")));
    assertFalse(generator.validateToken(token.substring(token.lastIndexOf('.'))));

    C2CTokenGenerator otherKey = startedGenerator();
    otherKey.setHashKey("another hash key");
    assertFalse(otherKey.validateToken(token));

    generator.setAlgorithm("no such digest");
    String withoutChecksum = token.substring(0, token.lastIndexOf('.') + 1);
    // The checksum part is empty but a digest is still computed, so the unknown algorithm shows up
    // as IllegalStateException.
    assertThrows(IllegalStateException.class, () -> generator.validateToken(withoutChecksum));
  }
}
