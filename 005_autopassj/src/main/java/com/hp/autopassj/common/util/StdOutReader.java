/*
 * Thread that drains a process's standard output, logging every line and collecting the non-empty
 * ones. FileUtils.executeCommand creates it with a fresh Vector and starts it before sending input
 * and waiting for the process.
 */
package com.hp.autopassj.common.util;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

class StdOutReader extends Thread {
       
        private final static String CLASS = FileUtils.class.getName();
    	private final static Logger LOG = Logger.getLogger(CLASS);
		private  static MessageImpl MESSAGES = MessageFactory.getMessageSource(StdOutReader.class.getPackage());

		BufferedReader stdout;
		/**
		 * Filled in place and owned by the caller; Vector's synchronized addElement allows the
		 * caller to hold it while this thread adds.
		 */
		Vector<String> outputLines;

		StdOutReader(BufferedReader is, Vector<String> argOutputLines) {
		    stdout = is;
		    outputLines = argOutputLines;
		}

		@Override
		public void run() {
		    try {
		    	String line;
		    	int l = 0;
		    	while ((line = stdout.readLine()) != null) {
		    		if (line.length() > 0) {
		    			l ++;
		    			outputLines.addElement(line);
		    		}
		    		// Every line is logged, including blank ones, which are neither counted nor
		    		// stored.
		    		LOG.debug("run", line);
		        }
		    	LOG.debug("run", "\n" +  MESSAGES.getFormattedMessage("Read.lines.from.stdout", l));
		        stdout.close();
		    } catch (IOException IOexcpObj){
		    	LOG.debug("run", MESSAGES.getFormattedMessage("IO.exception.on.stdout", IOexcpObj));
		    }
		}

    }
