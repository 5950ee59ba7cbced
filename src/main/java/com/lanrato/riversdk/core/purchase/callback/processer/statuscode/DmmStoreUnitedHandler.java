package com.lanrato.riversdk.core.purchase.callback.processer.statuscode;

/**
 * DMM status codes: DMM uses the common rule of StoreCodeHandler, as Amazon and Samsung do.
 */
public class DmmStoreUnitedHandler extends StoreCodeHandler {
}
