package com.hp.asi.hpstorage.adapter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Rules of the element factory that discovery and collection rest on.
 */
public class DsElementsFactoryTest {

    private final DsElementsFactory factory = new DsElementsFactory(Logger.getLogger(getClass()), "array");

    @Test
    public void oneElementPerUniqueIdWithLinksBothWaysUntilRefreshed() {
        DsElement array = factory.make("array-1", "SS_3PAR_Array", "urn:a");
        assertSame(array, factory.make("renamed", "SS_3PAR_Array", "urn:a"));
        assertEquals("array-1", array.getResourceName());
        DsElement node = factory.make(null, "SS_3PAR_Node", "urn:a:n1");
        assertEquals("urn:a:n1", node.getResourceName());
        assertEquals("HPStorageAdapter", node.getAdapterKind());

        node.setParent(array);
        node.setParent(array);
        DsElement cpg = factory.make("cpg", "SS_3PAR_CPG", "urn:a:c");
        array.addChildElement(cpg);
        assertEquals(List.of(node, cpg), new ArrayList<>(array.getChildElements()));
        assertEquals(List.of(array), new ArrayList<>(cpg.getParentElements()));
        assertEquals(1, node.getParentElementsCount());

        factory.refreshResourceObjects();
        assertNull(factory.getDsElement("urn:a"));
        assertNull(factory.getDsElement(null));
        assertTrue(factory.getDatastoresByLUNId(null).isEmpty());
    }

    @Test
    public void metricSamplesAreKeptPerAttributeUntilDiscarded() {
        DsElement volume = factory.make("vol", "SV_Volume", "urn:v");
        factory.addMetricSample("urn:v", "capacity", "capacitytotal", 1L, 100.0);
        factory.addMetricSample("urn:v", "capacity", "capacitytotal", 2L, 101.0);
        factory.addMetricSample("urn:v", "health", "healthstate", 2L, 75.0);
        factory.addMetricSample("urn:unknown", "health", "healthstate", 2L, 25.0);

        List<DsMetric> metrics = new ArrayList<>(volume.getMetrics());
        assertEquals(2, metrics.size());
        assertEquals("capacity", metrics.get(0).getAttribute().getGroupName());
        assertEquals("capacitytotal", metrics.get(0).getAttribute().getName());
        List<DsMetricSample> samples = new ArrayList<>(metrics.get(0).getSamples());
        assertEquals(101.0, samples.get(1).getValue(), 0);
        assertEquals(2L, samples.get(1).getTimeStamp());

        volume.discardMetrics();
        assertTrue(volume.getMetrics().isEmpty());
    }
}
