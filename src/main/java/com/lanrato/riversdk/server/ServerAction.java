package com.lanrato.riversdk.server;

import com.lanrato.riversdk.purchase.resupply.PurchaseResult;
import com.lanrato.riversdk.purchase.resupply.ResupplyInfo;

/**
 * Asks the server, on the calling thread, to deliver a paid purchase (`<store>/callback`).
 */
public interface ServerAction {
    PurchaseResult deliver(ResupplyInfo resupplyInfo);
}
