package atg.clicktoconnect;

import atg.core.exception.ContainerException;

/**
 * The one exception type for C2C session failures. Repository and transaction errors are wrapped
 * as the nested cause, with the message taken from the resource bundle.
 */
public class C2CSessionException
  extends ContainerException
{
  /** Class version */
  public static String CLASS_VERSION = "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CSessionException.java#2 $$Change: 651448 $";

  //-------------------------------------
  /**
   *  Creates an exception with no detail message.
   */
  //-------------------------------------
  public C2CSessionException() { super(); }

  //---------------------------------------------------------------------------
  /**
   *  Creates an exception with a detail message.
   *  @param pMessage The detail message.
   */
  //---------------------------------------------------------------------------
  public C2CSessionException(String pMessage)
  {
    super(pMessage);
  }

  //---------------------------------------------------------------------------
  /**
   *  Creates an exception with a detail message and nested exception.
   *  @param pMessage The detail message.
   *  @param pNested The nested exception to be associated with this exception.
   */
  //---------------------------------------------------------------------------
  public C2CSessionException(String pMessage, Throwable pNested)
  {
    // Keeps the underlying repository or transaction exception as the cause.
    super(pMessage, pNested);
  }

  //---------------------------------------------------------------------------
  /**
   *  Creates an exception with a nested exception.
   *  @param pNested The nested exception to be associated with this exception.
   */
  //---------------------------------------------------------------------------
  public C2CSessionException(Throwable pNested)
  {
    super(pNested);
  }

}
