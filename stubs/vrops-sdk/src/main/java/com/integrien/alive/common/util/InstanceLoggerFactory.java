// Stand-in for the vROps adapter SDK class of the same name (no vROps here): hands out log4j loggers.
package com.integrien.alive.common.util;

import org.apache.log4j.Logger;

/**
 * Gives the loggers of one adapter instance.
 */
public class InstanceLoggerFactory {

    /**
     * @param clazz class the logger is for
     * @return the log4j logger of that class
     */
    public Logger getLogger(Class<?> clazz) {
        return Logger.getLogger(clazz);
    }
}
