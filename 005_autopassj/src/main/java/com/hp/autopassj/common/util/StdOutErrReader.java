/*
 * Thread that drains a process's error stream line by line and logs only the count of non-empty
 * lines, never their text. FileUtils.executeCommand starts it alongside StdOutReader.
 */
package com.hp.autopassj.common.util;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;

class StdOutErrReader extends Thread {

        /**
         * Uses FileUtils' class name, so these entries are logged under the same name as the
         * method that starts the thread.
         */
        private final static String CLASS = FileUtils.class.getName();
    	private final static Logger LOG = Logger.getLogger(CLASS);
		private  static MessageImpl MESSAGES = MessageFactory.getMessageSource(StdOutErrReader.class.getPackage());

		BufferedReader stderr;

		StdOutErrReader(BufferedReader is) {
		    stderr = is;
		}

		@Override
		public void run() {
		    try {
		    	String line;
		    	int l = 0;
		    	// Blank lines are consumed but not counted.
		    	while ((line = stderr.readLine()) != null) {
		    		if (line.length() > 0)
		    			l ++;
		        }
		    	LOG.debug("run", "\n" + MESSAGES.getFormattedMessage("Read.lines.from.stderr", l));
		        // This is reached only after end of stream; an IOException skips the close.
		        stderr.close();
		    } catch (IOException IOexcpObj) {
		    	LOG.debug("run", MESSAGES.getFormattedMessage("IO.exception.on.stderr", IOexcpObj));
		    }
		}

    }
