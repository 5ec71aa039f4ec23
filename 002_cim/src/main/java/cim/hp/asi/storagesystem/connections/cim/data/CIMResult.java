package cim.hp.asi.storagesystem.connections.cim.data;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import java.util.HashMap;
import java.util.Map;

public class CIMResult {
    
    /**
     * Keyed by property enum, so a result holds at most one value per property.
     */
    private Map<CIMPropertyEnum, CIMData<?>> cimDataMap;
    
    /**
     * Constructs a CIMResult object
     */
    public CIMResult() {
        cimDataMap = new HashMap<CIMPropertyEnum, CIMData<?>>();
    }
    
    /**
     * @return Map of CIMPropertyEnum and CIMData values
     */
    public Map<CIMPropertyEnum, CIMData<?>> getCimDataMap() {
        return cimDataMap;
    }
    
    /**
     * @param cimDataMap A Map of CIMPropertyEnum and CIMData values
     */
    public void setCimDataMap(Map<CIMPropertyEnum, CIMData<?>> cimDataMap) {
        this.cimDataMap = cimDataMap;
    }
    
    public CIMData<?> getProperty(CIMPropertyEnum propertyName) {
        // Yields null when the property is absent, or after the setter installs a map lacking it.
        CIMData<?> property = cimDataMap.get(propertyName);
        return property;
    }
}
