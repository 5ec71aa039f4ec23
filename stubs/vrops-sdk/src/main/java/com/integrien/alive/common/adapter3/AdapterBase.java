// Stand-in for the vROps adapter SDK class of the same name (no vROps here): the base of every adapter. The
// reporting methods print what the host received and keep it in the collect result.
package com.integrien.alive.common.adapter3;

import com.integrien.alive.common.adapter3.config.ResourceConfig;
import com.integrien.alive.common.adapter3.describe.AdapterDescribe;
import com.integrien.alive.common.adapter3.events.ExternalEvent;
import com.integrien.alive.common.util.CommonConstants;
import com.integrien.alive.common.util.InstanceLoggerFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Base class of a vROps adapter: the host calls the on* methods, the adapter reports through the others.
 */
public abstract class AdapterBase {

    protected InstanceLoggerFactory loggerFactory;
    protected CollectResult collectResult;
    private final String instanceName;
    private final Integer instanceId;

    public AdapterBase(String instanceName, Integer instanceId) {
        this.instanceName = instanceName;
        this.instanceId = instanceId;
        this.loggerFactory = new InstanceLoggerFactory();
        this.collectResult = new CollectResult();
    }

    public abstract AdapterDescribe onDescribe();

    public abstract DiscoveryResult onDiscover(DiscoveryParam discParam);

    public abstract void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources);

    public abstract void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource);

    public abstract boolean onTest(TestParam testParam);

    /**
     * @return what the host received from this adapter instance
     */
    public CollectResult getCollectResult() {
        return collectResult;
    }

    /**
     * A trust manager that accepts the server certificate, as vROps does once the user has accepted it, and
     * prints its SHA-1 thumbprint.
     */
    protected TrustManager getTrustManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                CollectResult.report("client certificate " + thumbprint(chain[0]) + " accepted");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                CollectResult.report("server certificate " + thumbprint(chain[0]) + " accepted");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    private static String thumbprint(X509Certificate certificate) throws CertificateException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded());
            StringBuilder text = new StringBuilder();
            for (byte b : digest) {
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return text.toString();
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            throw new CertificateException(e);
        }
    }

    protected void setResourceStatus(ResourceConfig resource, CommonConstants.ResourceStatusEnum status) {
        collectResult.setState(resource, status.name());
    }

    protected void setResourceDown(ResourceConfig resource) {
        collectResult.setState(resource, "DOWN");
    }

    protected void changeResourceState(ResourceConfig resource, DiscoveryResult.StateChangeEnum state) {
        collectResult.setState(resource, state.name());
    }

    protected void addMetricData(ResourceConfig resource, List<MetricData> metricData) {
        collectResult.addMetricData(resource, metricData);
    }

    protected void addEvent(ResourceConfig resource, ExternalEvent event) {
        collectResult.addEvent(resource, event);
    }

    /**
     * @return true: the plain host keeps no inventory, so every resource is new to it
     */
    protected boolean isNewResource(ResourceKey resourceKey) {
        return true;
    }
}
