/*
 * Adds three negative int error codes to those inherited from ErrorCodeSet.
 */
package com.lanrato.riversdk.globalconfig;

import com.lanrato.riversdk.constants.ErrorCodeSet;

/**
 * error 码
 */

public interface ErrorCodes extends ErrorCodeSet {

    int ERROR_900101 = -900101;
    int ERROR_900111 = -900111;
    int ERROR_900200 = -900200;
}
