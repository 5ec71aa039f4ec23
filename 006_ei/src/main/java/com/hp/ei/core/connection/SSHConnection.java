/*
 * Runs shell commands on a remote host over SSH and hands their output lines to a parser. Commands
 * go through JSch: each executeCommandJSCH call first runs initJSCHConnection, which checks the
 * server's host key against a fingerprint and opens a password session into the jschSession field.
 * getChannel then opens an exec channel, the output is polled until the channel closes, and the
 * channel and session are torn down again. A separate trilead Connection, with its own password
 * check, is opened through openConnection and closed through closeConnection. Both execute methods
 * use the same jsch and jschSession fields for their session state.
 */
package com.hp.ei.core.connection;

import com.hp.ei.core.util.CommonConstants;
import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.ConnectionTimeoutException;
import com.hp.ei.data.common.Credentials;
import com.hp.ei.data.common.PerfException;
import com.hp.ei.data.common.ResponseSummary;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.trilead.ssh2.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

public class SSHConnection implements GenericConnection {
    /**
     * Size in bytes of each chunk read from the stdout and stderr streams while polling.
     */
    private static final int BUFFER_SIZE = 1024;
    final static Logger logger = Logger.getLogger(SSHConnection.class);
    private final Credentials credentials;
    private JSch jsch;
    private Session jschSession = null;
    /**
     * Expected host key fingerprint, read once from the tpd.ssh.fingerprint system property with
     * the default shown. initJSCHConnection registers the host key and opens a session only when
     * the server's fingerprint equals this text exactly.
     */
    private static String TPD_SSH_FINGERPRINT = System.getProperty("tpd.ssh.fingerprint", "68:a6:c9:60:a1:cb:12:e2:76:1a:ee:47:b0:8b:f9:ee");

    /**
     * Only stores the credentials; no network work happens until a connect or execute method runs.
     */
    public SSHConnection(Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Opens an authenticated trilead connection and retries once on ConnectionTimeoutException.
     * The first timeout sets retried and loops; the second becomes a CONNECTION_TIMED_OUT
     * PerfException. An IOException from connect becomes CONNECTION_FAILED, while other
     * PerfExceptions, such as failed authentication, pass through unchanged.
     */
    @Override
    public Connection openConnection() throws PerfException {
        Connection connection = null;
        boolean retried = false;
        logger.debug("Opening the Connection");
        try {
            while (true) {
                try {
                    connection = validateCredentialsAndGetConnection();
                    break;
                } catch (ConnectionTimeoutException e) {
                    if (!retried) {
                        retried = true;
                        continue;
                    } else {
                        throw new PerfException(CommonConstants.CONNECTION_TIMED_OUT,
		                    "Connection timed out on: " + credentials.getStrIP());
                    }
                }
            }
        } catch (IOException e) {
            logger.error("Error in the openConnection() function of the SSH Connection" + e.getMessage());
            throw new PerfException(CommonConstants.CONNECTION_FAILED,
	            "Unable to connect to the machine:" + credentials.getStrIP());
        }
        return connection;
    }

    /**
     * Creates a connection using the JSch SSH API. Sets up the connection, which is then used by the code to run SSH
     * commands. Tries up to 2 times.
     * @return true if the SSH session was established
     */
    private boolean initJSCHConnection() {
        boolean isSuccess = false;

        // A fresh JSch per call starts with an empty host key repository, so the host is not yet
        // known to it and its fingerprint has to be checked by hand.
        jsch = new JSch();
        // At most two attempts. A JSchException sleeps one second and tries again with retries at
        // 1. A fingerprint mismatch sets retries to 0, so the loop's decrement takes it to -1 and
        // nothing is retried.
        for (int retries = 2; retries > 0; retries--) {
            try {
                // open a temporary session to obtain the host key
                Session tempSess = jsch.getSession(credentials.getStrUserName(), credentials.getStrIP(), credentials.getPort());
                // The temporary session has no password; it only has to get through key exchange
                // so the server's host key is recorded. The UnknownHostKey rejection that follows
                // is expected and swallowed, while any other failure disconnects the session and
                // is rethrown to the retry handler.
                try {
                    // set timeout
                    tempSess.connect(20000);
                } catch (JSchException je) {
                    if (je.getMessage() != null && je.getMessage().contains("UnknownHostKey")) {
                        logger.debug("Temporary JSCH session created with UnknownHostKey.");
                    } else {
                        if (tempSess != null) {
                            tempSess.disconnect();
                            tempSess = null;
                        }
                        logger.debug("Exception occured for temporary JSCH exception: " + je.getMessage());
                        throw je;
                    }
                }
                try {
                    // compare expected TPD_SSH_FINGERPRINT with actual fingerprint from tPD
                    String fprint = "";
                    // The host key is read from the temporary session even though its connect was
                    // rejected. Without a key the fingerprint stays empty and the comparison below
                    // fails.
                    if (tempSess.getHostKey() != null)
                        fprint = tempSess.getHostKey().getFingerPrint(jsch);

                    String pubKey = "";
                    if (TPD_SSH_FINGERPRINT.equals(fprint)) {
                        pubKey = tempSess.getHostKey().getKey();
                        HostKey hk;
                        // getKey returns the key as Base64 text, so it is decoded to the raw bytes
                        // HostKey takes before being added to the repository under the target IP.
                        byte[] dkey = Base64.decodeBase64(pubKey);
                        hk = new HostKey(credentials.getStrIP(), 2, dkey);
                        jsch.getHostKeyRepository().add(hk, null);
                        // host key registered, now create the primary session
                        jschSession = jsch.getSession(credentials.getStrUserName(), credentials.getStrIP(), credentials.getPort());
                        jschSession.setPassword(credentials.getStrPassword());
                        jschSession.connect(60000);
                        isSuccess = true;
                        logger.debug("Successfully made a SSH connection with " + credentials.getStrIP());
                        break;
                    } else {
                        logger.error("Fingerprint mismatch during 3PAR ssh init. Found " + fprint);
                        isSuccess = false;
                        // Setting retries to 0 and continuing runs the finally block and then ends
                        // the loop, so isSuccess stays false.
                        retries = 0; /* break out */
                        continue;
                    }
                } finally {
                    // disconnect temporary JSCH session
                    if (tempSess != null) {
                        // The temporary session is disconnected on every path, success included,
                        // so only jschSession stays open.
                        tempSess.disconnect();
                        tempSess = null;
                    }
                }
            } catch (JSchException e) {
                // dispose the session on any connection error
                dispose();

                if (retries <= 0) {
                    logger.error("SSH connection failed for " + credentials.getStrIP(), e);
                    isSuccess = false;
                }
                // wait a sec
                try {
                    // Pause before the next attempt; an interruption is ignored and the loop
                    // carries on.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
            }
        }

        // True only when the password session connected after a fingerprint match.
        return isSuccess;
    }

    /**
     * Disconnects and clears the primary session if there is one and swallows any exception, so
     * error paths can call it without masking the original failure.
     */
    public void dispose() {
        try {
            if (jschSession != null) {
                jschSession.disconnect();
                jschSession = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes a trilead connection from openConnection; a null argument is ignored.
     */
    @Override
    public void closeConnection(Connection connection) {
        logger.debug("Closing the Connection conn");
        if (connection != null) connection.close();
    }

    /**
     * Runs the command through the JSch path and passes the lines to the parser. When
     * initJSCHConnection fails, executeCommandJSCH returns null, the parser is skipped and an
     * empty list comes back. Any exception, including a PerfException from the command, is
     * rethrown as CONNECTION_FAILED.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> execute(String strCommand, ResponseSummary responseSummary, Parser parser) throws
            PerfException {
        boolean retried = false;
        List<? extends Object> parsedResponse = null;
        logger.info("Entering the SSH Connection execute");
        try {
            while (true) {
                try {
                    logger.debug("strCommand:" + strCommand);
                    List<String> listLines = executeCommandJSCH(strCommand);
                    if (listLines != null) {
                        parsedResponse = parser.getParsedResponse(listLines, responseSummary);
                    }
                    break;
                } catch (ConnectionTimeoutException e) {
                    if (!retried) {
                        retried = true;
                        continue;
                    } else {
                        throw new PerfException(CommonConstants.CONNECTION_TIMED_OUT,
		                    "Connection timed out on: " + credentials.getStrIP());
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error in the execute function of the SSH Connection" + e.getMessage());
            throw new PerfException(CommonConstants.CONNECTION_FAILED,
		        "Unable to connect to the machine:" + credentials.getStrIP());
        }
        // A null result, whether from a failed session or from the parser, becomes an empty list.
        // The cast to List<T> is unchecked, so T has to match what the parser builds.
        return (parsedResponse == null) ? Collections.emptyList() : (List<T>) parsedResponse;
    }

    /**
     * Same JSch path as the other execute, for a VropsBaseParser, but with no timeout retry loop.
     * Failures become CONNECTION_FAILED, and a missing session gives an empty list.
     */
    @Override
    public List<BaseData> execute(Connection connection, VropsBaseParser parser, String strCommand) throws PerfException {
        List<BaseData> parsedResponse = null;
        logger.info("Entering the SSH Connection execute");
        logger.debug("strCommand:" + strCommand);
        try {
            List<String> listLines = executeCommandJSCH(strCommand);
            if (listLines != null) {
                parsedResponse = parser.getParsedResponse(listLines);
            }
        } catch (Exception e) {
            logger.error("Error in the execute function of the SSH Connection" + e.getMessage());
            throw new PerfException(CommonConstants.CONNECTION_FAILED,
                    "Unable to create a session to the machine:" + credentials.getStrIP());
        }
        return (parsedResponse == null) ? Collections.emptyList() : parsedResponse;
    }

    /**
     * Opens an exec channel on the session built by initJSCHConnection, so it needs a successful
     * init first; a session that has dropped is reconnected before the channel opens. JSch errors
     * are logged and wrapped in PerfException.
     */
    private Channel getChannel() throws PerfException {
        if (jschSession == null) {
            throw new PerfException("JSCH SSH session not initialized");
        }
        Channel channel = null;
        try {
            if (!jschSession.isConnected()) {
                jschSession.connect();
            }
            channel = jschSession.openChannel("exec");
        } catch (JSchException e) {
            //Please note the actual error came from the TPD will be a part of the actual exception.
            logger.error("Exception while opening channel on JSCH session", e);
            throw new PerfException(e);
        }
        return channel;
    }

    /**
     * Rejects a null credentials object or an empty IP or user name before any network call, then
     * connects and authenticates with the password. If connect throws, the connection is closed
     * before the IOException is rethrown. A false authentication result becomes
     * AUTHENTICATION_FAILED_INVALID_CREDENTIALS.
     */
    private Connection validateCredentialsAndGetConnection() throws PerfException, IOException {
        if (credentials != null && !credentials.getStrIP().isEmpty() && !credentials.getStrUserName().isEmpty()) {
            final Connection conn = new Connection((credentials.getStrIP()));
            try {
                conn.connect();
            } catch (IOException e) {
                logger.error("Failed while connecting to : " + credentials.getStrIP());
                conn.close();
                throw e;
            }
            final boolean isAuthenticated = conn.authenticateWithPassword(credentials.getStrUserName(), credentials
                    .getStrPassword());
            if (!isAuthenticated) {
                throw new PerfException(CommonConstants.AUTHENTICATION_FAILED_INVALID_CREDENTIALS,
		            "Authentication failed with given credentials. Reason can be that you are re-registering or credentials are wrong ");
            }
            return conn;
        } else {
            throw new PerfException(CommonConstants.AUTHENTICATION_FAILED_INVALID_CREDENTIALS, "Invalid credentials object.");
        }
    }

    /**
     * Execute command on SSH
     * @param command the command to run
     * @return the output lines, or null if the SSH session could not be created
     * @throws PerfException if the command execution fails
     */
    private List<String> executeCommandJSCH(final String command) throws PerfException {
        JSCHResponse result = new JSCHResponse();
        final StringBuilder stdOut = new StringBuilder(8192);
        final StringBuilder stdErr = new StringBuilder(8192);
        Channel channel = null;
        PipedInputStream errPipe = null;
        OutputStream errStr = null;
        InputStream in = null;
        try {
            // Each command builds its own session here. Once a channel has been opened,
            // destroyJSCHSession ends that session in the finally block, so it does not carry over
            // to the next call.
            if (!initJSCHConnection()) {
                logger.error("Aborting command execution. SSH session creation failed for " + credentials.getStrIP());
                return null;
            }
            // open a new channel
            channel = getChannel();
            ((ChannelExec) channel).setCommand(command);
            // The remote command gets no stdin.
            channel.setInputStream(null);

            // stderr is sent into a pipe read through errPipe and has to be set on the channel
            // before connect. stdout is the channel's own input stream, fetched before connect so
            // early output is not missed.
            errPipe = new PipedInputStream();
            errStr = new PipedOutputStream(errPipe);
            ((ChannelExec) channel).setErrStream(errStr);

            // get output stream
            in = channel.getInputStream();

            channel.connect();

            // Poll budget. Each pass that does not finish sleeps one second and decrements the
            // counter. A command still running after about 400 passes brings the counter to 0 and
            // throws a timeout, which is rethrown as PerfException.
            int READ_STREAM_LOOP_COUNTER = 400;
            while (READ_STREAM_LOOP_COUNTER >= 0) {
                byte[] errTmp = new byte[BUFFER_SIZE];
                // Drains only the bytes ready now; available() gates each read, so a quiet stream
                // never blocks the loop.
                while (errPipe.available() > 0) {
                    int len = errPipe.read(errTmp, 0, BUFFER_SIZE);
                    if (len < 0) {
                        break;
                    }
                    stdErr.append(new String(errTmp, 0, len));
                }

                byte[] outTmp = new byte[BUFFER_SIZE];
                while (in.available() > 0) {
                    int len = in.read(outTmp, 0, BUFFER_SIZE);
                    if (len < 0) {
                        break;
                    }
                    stdOut.append(new String(outTmp, 0, len));
                }
                // The command counts as finished only once the channel is closed and both streams
                // are empty. With data still buffered, the counter drops by one and the loop reads
                // again without sleeping.
                if (channel.isClosed()) {
                    // The remote side has closed the channel.
                    if ((in.available() > 0) || errPipe.available() > 0) {
                        // If there's data left to read, try to process it
                        --READ_STREAM_LOOP_COUNTER;
                        continue;
                    } else {
                        // Exit status and output are recorded only on this branch. Carriage
                        // returns are stripped and the text is trimmed, so CRLF output gives the
                        // same text as LF output.
                        result.setReturnCode(channel.getExitStatus());
                        // clean up fields
                        String stdoutData = stdOut.toString().replaceAll("\r", "").trim();
                        String stderrData = stdErr.toString().replaceAll("\r", "").trim();
                        result.setStdOut(stdoutData);
                        result.setStdErr(stderrData);
                        // done reading this stream
                        READ_STREAM_LOOP_COUNTER = -1;
                    }
                }
                // Use a timeout counter to ensure no infinite loop in-case
                // we miss a condition...
                if (READ_STREAM_LOOP_COUNTER > 0) {
                    --READ_STREAM_LOOP_COUNTER;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        // ignore
                    }
                } else if (READ_STREAM_LOOP_COUNTER == 0) {
                    // A counter at exactly 0 here ends polling with an exception instead of a
                    // result.
                    throw new Exception("JSCH Timeout Error");
                }
            }
        } catch (Exception e) {
            logger.error("JSCH SSH command execution failure.", e);
            throw new PerfException(e);
        } finally {
            // cleanup
            try {
                // Each stream is closed in its own try, so one close failure does not stop the
                // rest of the cleanup.
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                logger.warn("Exception while closing input stream.", ioe);
            }
            try {
                if (errStr != null) {
                    errStr.flush();
                    errStr.close();
                }
            } catch (IOException ioe) {
                logger.warn("Exception while closing err stream.", ioe);
            }
            try {
                if (errPipe != null) {
                    errPipe.close();
                }
            } catch (IOException ioe) {
                logger.warn("Exception while closing err pipe.", ioe);
            }
            // Channel and session are torn down only when a channel was obtained.
            if (channel != null) {
                channel.disconnect();
                // close JSCH session
                destroyJSCHSession();
            }
        }
        // The output comes from the JSCHResponse filled in on the closed-channel branch.
        return result.getOutput();
    }

    /**
     * Destroy JSCH obj
     */
    private void destroyJSCHSession() {
        // Clears both JSch fields; the next initJSCHConnection builds fresh ones.
        jschSession.disconnect();
        jschSession = null;
        jsch = null;
    }

}
