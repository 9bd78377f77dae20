/*
 * Contract for savers that C2CManager.saveC2CData runs in array order on one session item.
 */
package atg.clicktoconnect;

import atg.repository.MutableRepositoryItem;

public interface C2CSavable {

	/** Class version string */
	public static final String CLASS_VERSION = "$Id: //product/ClickToConnect/version/10.0.3/src/classes/atg/clicktoconnect/C2CSavable.java#2 $$Change: 651448 $";

	/**
	 * Throwing skips the later savers and the repository write.
	 */
	public abstract void save(MutableRepositoryItem pSession)
			throws C2CSessionException;
}
