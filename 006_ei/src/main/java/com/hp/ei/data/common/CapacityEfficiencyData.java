/*
 * Holds deduplication, compaction and compression ratios as nullable Floats, where null means no
 * ratio was supplied. The constructor sets all three to null explicitly, and the setters accept
 * null to clear a ratio again.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.BaseData;

public class CapacityEfficiencyData extends BaseData {
    
    private Float dedupRatio;
    private Float compactionRatio;
    private Float compressionRatio;
    
    public CapacityEfficiencyData() {
        super();
        this.dedupRatio = null;
        this.compactionRatio = null;
        this.compressionRatio = null;
    }
    public Float getDedupRatio() {
        return dedupRatio;
    }

    public void setDedupRatio(Float dedupRatio) {
        this.dedupRatio = dedupRatio;
    }

    public Float getCompactionRatio() {
        return compactionRatio;
    }

    public void setCompactionRatio(Float compactionRatio) {
        this.compactionRatio = compactionRatio;
    }

    public Float getCompressionRatio() {
        return compressionRatio;
    }

    public void setCompressionRatio(Float compressionRatio) {
        this.compressionRatio = compressionRatio;
    }

    @Override
    public String toString() {
        // Includes only the dedup and compaction ratios, so compressionRatio does not appear in
        // any text built from this string.
        return "CapacityEfficiencyData [dedupRatio=" + this.dedupRatio + ", compactionRatio=" + this.compactionRatio + "]";
    }

    
}
