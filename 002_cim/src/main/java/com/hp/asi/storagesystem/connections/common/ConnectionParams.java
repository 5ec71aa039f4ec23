package com.hp.asi.storagesystem.connections.common;

import java.util.Objects;

import javax.net.ssl.SSLSocketFactory;

/**
 * Parameters of a connection to a storage system: host name, port, user name,
 * password and the SSL socket factory to connect with.
 */
public class ConnectionParams {

    private final String hostname;

    private final String port;

    private final String username;

    private final String password;

    private SSLSocketFactory socketFactory = null;

    /**
     * Creates the connection parameters.
     * 
     * @param hostname
     *            - host name or address of the storage system
     * @param port
     *            - port number; null or empty means the default port
     * @param username
     *            - user name
     * @param password
     *            - password
     */
    public ConnectionParams(String hostname, String port, String username, String password) {
        this.hostname = hostname;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getHostname() {
        return this.hostname;
    }

    public String getPort() {
        return this.port;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * @return the SSL socket factory, or null when none was set
     */
    public SSLSocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    /**
     * @param socketFactory
     *            - the SSL socket factory to connect with
     */
    public void setSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    /**
     * Equal when host name, port, user name and password are equal; the socket
     * factory is left out.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionParams)) {
            return false;
        }
        ConnectionParams other = (ConnectionParams) obj;
        return Objects.equals(this.hostname, other.hostname)
                && Objects.equals(this.port, other.port)
                && Objects.equals(this.username, other.username)
                && Objects.equals(this.password, other.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.hostname, this.port, this.username, this.password);
    }
}
