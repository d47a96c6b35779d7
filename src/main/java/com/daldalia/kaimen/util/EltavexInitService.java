/*
 * Lazily creates one shared instance with double-checked locking; the class holds no other state.
 */
package com.daldalia.kaimen.util;

public class EltavexInitService {
	
	private static EltavexInitService eltavexInitService;
    
    /**
    * @return 获取MiaodouInitService对象
    */
    public static EltavexInitService getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both passed it from each creating one.
        if (eltavexInitService == null) {
            synchronized (EltavexInitService.class) {
                if (eltavexInitService == null) {
                    eltavexInitService = new EltavexInitService();
                }
            }
        }
        return eltavexInitService;
    }

}
