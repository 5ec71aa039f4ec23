/*
 * Holds a list of licenses together with one product definition and lets the pair be compared
 * against another product definition by its unique product definition key.
 */
package com.hp.autopassj.core.license.server.renew;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.ProductDefinition;

import java.util.List;

/**
 * This is class is a holder for Auto Renew with Product Definition
 */
public class AutoRenewBean {

    private List<License> m_licenseList = null;

    private ProductDefinition m_productDefinition = null;

    public void setLicenseList(List<License> argLicenses) {
        m_licenseList = argLicenses;
    }

    public List<License> getLicenseList() {
        return m_licenseList;
    }

    public void setProductDefinition(ProductDefinition argProductDefinition) {
        m_productDefinition = argProductDefinition;

    }

    public ProductDefinition getProductDefinition() {
        return m_productDefinition;
    }

    /**
     * This overloads rather than overrides Object.equals, so collections and equals(Object) calls
     * never reach it; the stored and given definitions and the stored key must all be non-null or
     * a NullPointerException is thrown.
     */
    public boolean equals(ProductDefinition argProductDefinition) {
        String uniqueKey = m_productDefinition
            .getUniqueProductDefinitionKey();
        String uniqueKeyArg = argProductDefinition
            .getUniqueProductDefinitionKey();
        return uniqueKey.equals(uniqueKeyArg);
    }
}
