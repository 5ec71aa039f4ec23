/*
 * Keeps an in-memory list of licenses for store subclasses. A fair, static read/write lock guards
 * it, shared by every instance of every subclass, so a write in one store blocks reads in all of
 * them. Adds and clears take the write lock and report to FloatingLicenseStatusManager. Reads copy
 * licenses of password type 101 under the read lock, then run the clock-tamper check on that copy.
 * Server licenses are rebuilt as LicenseServer objects with an optional secondary, then matched
 * against a requested server or reduced to distinct pairs. A separate per-license ReentrantLock
 * map records which licenses are locked.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This abstract class should be extended by all the 
 * different licensestore classes(e.g. MemoryLicenseStore ) available in the system.
 * The purpose of this class is to reduce the redundant code written in all the different store
 * classes.
 */
public abstract class AbstractLicenseStore implements LicenseStore
{
    
    private static Logger LOG = Logger.getLogger(AbstractLicenseStore.class.getName());
    
    /**
     * List of licenses that resides in this store.
     */
    protected List<License> m_licenses = Collections.synchronizedList(new ArrayList<License>());
    /**
     * Map of all the licenses which are under lock
     */
    protected Map<License,ReentrantLock> m_licenseLock = Collections.synchronizedMap(new HashMap<License, ReentrantLock>());
    
    /**
     * Global reentrant read write lock used to protect the whole store
     */
    protected static ReentrantReadWriteLock s_reentarantReadWriteLock = new ReentrantReadWriteLock(true);
    /**
     * Both views come from one static lock created fair (true), so waiting threads get it roughly
     * in arrival order. Being static, it is shared across all store instances rather than held per
     * store.
     */
    protected static ReentrantReadWriteLock.ReadLock s_readLock = s_reentarantReadWriteLock.readLock();
    protected static ReentrantReadWriteLock.WriteLock s_writeLock = s_reentarantReadWriteLock.writeLock();
    
    /* (non-Javadoc)
     * @see com.hp.autopassj.core.license.server.LicenseStore#addLicense(java.util.List)
     */
    public void addLicense(List<License> argLicenseList, FloatingLicenseStatusManager.LicenseAction argAction) throws LicenseStoreException {
        try{
            s_writeLock.lock();
            // The contains check and the add both run under the write lock, so two concurrent adds
            // cannot both insert the same license. Duplicates, as judged by License.equals, are
            // skipped, so adding the same list twice leaves one copy of each.
            for(License license: argLicenseList){
                if(!m_licenses.contains(license)){
                    m_licenses.add(license);
                }
            }
            // A null action stores the licenses without any status notification. Otherwise the
            // notification receives the whole argument list, including licenses that were already
            // present.
            if(argAction != null){
                FloatingLicenseStatusManager.notifyAddLicense(argLicenseList, argAction);
            }
        }finally{
            s_writeLock.unlock();
        }
    } 
    
    /*
     * (non-Javadoc)
     * @see com.hp.autopassj.core.license.server.LicenseStore#removeAll()
     */
    @Override
    public List<License> removeAll(String argAction) throws LicenseStoreException {
        // The snapshot returned to the caller is copied from the list before the list is cleared
        // below.
        List<License> licenseRemoved = new ArrayList<License>(m_licenses);
        try{
            s_writeLock.lock();
            m_licenses.clear();
            // The argAction string is only tested for null; the action sent is always REMOVE_ALL,
            // whatever string is passed.
            if(argAction != null){
                FloatingLicenseStatusManager.notifyRemoveLicense(m_licenses,FloatingLicenseStatusManager.LicenseAction.REMOVE_ALL);
            }
        }finally{
            s_writeLock.unlock();
        }
        return licenseRemoved;
    }
    
    /* (non-Javadoc)
     * @see com.hp.autopassj.core.license.server.LicenseStore#getAllLicenses()
     */
    public List<License> getAllLicenses() throws LicenseStoreException{
        // Builds a new list so callers never hold the live store list. Only licenses whose
        // password type equals 101 are copied; all others stay in the store but are hidden from
        // this method and from every method built on it.
        List<License> licenses = new ArrayList<License>();
        try{
            s_readLock.lock();
            for(License license : m_licenses){
                if (license.getPasswordType() == 101) {
                    licenses.add(license);
                }
            }
        }finally{
            s_readLock.unlock();
        }
        
           // The clock check runs after the read lock is released, on the copied list. If the
           // machine is found clock-tampered, ClockTamper adds its entries to the returned list;
           // otherwise, when tampering is tracked, this read is recorded as the store's last
           // access time.
           ClockTamper clockTamper = ClockTamper.getInstance();
           // Check for ClockTamper
           if (clockTamper.checkIfMachineIsClockTampered(true))
           {
               clockTamper.addClockTamperLicense(licenses);
           }
           else if (ClockTamper.isClockTamperingTracked)
           {
               clockTamper.updateLicenseStoreLastAccessTime();
           }
        
        return licenses;
    }
    /**
     * @see com.hp.autopassj.core.license.server.LicenseStore#getAllLicenses(com.hp.autopassj.bean.LicenseServer)
     */
    public List<License> getAllLicenses(LicenseServer argLicenseServer) throws LicenseStoreException {
        // Goes through getAllLicenses, so the password-type filter and the clock-tamper handling
        // also apply here. Licenses that are not ServerLicense are dropped; the rest are kept when
        // their rebuilt server matches the argument under checkEquals.
        List<License> licensesFromStore = getAllLicenses();
        List<License> licenseList = new ArrayList<License>();
        LicenseServer licenseServer = null;
        for(License license : licensesFromStore){
            if(license instanceof ServerLicense){
                licenseServer = getLicenseServer((ServerLicense)license);
                if(checkEquals(licenseServer, argLicenseServer)){
                    licenseList.add(license);
                }
            }
       } 
        return licenseList;
    } 
    
    /**
     * Compares two server instance
     * @param argLicenseServer1
     * @param argLicenseServer2
     * @return <b>TRUE</b> if both the server are same , <b>False</b> otherwise.
     */
    private boolean checkEquals(LicenseServer argLicenseServer1,
            LicenseServer argLicenseServer2) {
        
        // check if first pair are equal. If equal then no need to check for other pairs.  
        if(isValid(argLicenseServer1, argLicenseServer2)){
            return true;
        }
        // both servers have a secondary server
        else if(argLicenseServer1.getSecondaryList() != null && !argLicenseServer1.getSecondaryList().isEmpty()
                && argLicenseServer2.getSecondaryList() != null && !argLicenseServer2.getSecondaryList().isEmpty()){
            // Reached only when both sides have secondaries. It first compares primary 1 with the
            // first secondary of server 2, then tries every secondary of server 1 against every
            // secondary of server 2, returning on the first equal pair.
            List<LicenseServer> licenseServer1SecondaryList = argLicenseServer1.getSecondaryList();
            List<LicenseServer> licenseServer2SecondaryList = argLicenseServer2.getSecondaryList();
            
            // Pr1-Sc2
            LicenseServer sLicenseServer = licenseServer2SecondaryList.get(0);
                if(isValid(argLicenseServer1, sLicenseServer)){
                    return true;
                }
            // Sc1-Sc2
            for(LicenseServer licenseServer1 : licenseServer1SecondaryList){
                for(LicenseServer licenseServer2 : licenseServer2SecondaryList){
                    if(isValid(licenseServer1, licenseServer2)){
                        return true;
                    }
                }
            }
           
        }
        //consider one of the server has secondary server
        // Pr1-Sc2
        else if(argLicenseServer2.getSecondaryList() != null && !argLicenseServer2.getSecondaryList().isEmpty()){
            // This branch and the next run only when at most one side has secondaries. Each
            // compares the other side's primary with just the first entry of that list.
            LicenseServer sLicenseServer = argLicenseServer2.getSecondaryList().get(0);
            if(isValid(argLicenseServer1, sLicenseServer)){
                return true;
            }
        }
        // Pr2-Sc1
        else if(argLicenseServer1.getSecondaryList() != null && !argLicenseServer1.getSecondaryList().isEmpty()){
            // Example: a license served by A with secondary B, checked against a requested server
            // B with no secondary, reaches this branch. It compares B with B and returns true.
            LicenseServer sLicenseServer = argLicenseServer1.getSecondaryList().get(0);
            if(isValid(argLicenseServer2, sLicenseServer)){
                return true;
            }
        }
        
        // Reached when no primary or secondary pairing above was equal.
        return false;
    }
    /**
     * Compares two server instances for equality
     * @param argLicenseServer1
     * @param argLicenseServer2
     * @return True if both the server are same , false otherwise
     */
    private boolean isValid(LicenseServer argLicenseServer1,LicenseServer argLicenseServer2){
        // Delegates to LicenseServer.equals, so what counts as the same server is decided there;
        // argLicenseServer1 must not be null.
        return argLicenseServer1.equals(argLicenseServer2);
    }
    /**
     * This method extracts all the licenses and retrieves the unique server instance.
     * @param argLicenseList
     * @return
     * @throws LicenseStoreException
     */
    private List<LicenseServer> getLicenseServers(List<License> argLicenseList) throws LicenseStoreException{
        // Keys come from LicenseServer.toString. A server without a secondary is keyed by its own
        // string; a pair is keyed by the primary string followed by the secondary string.
        Map<String, LicenseServer> licenseServerMap = Collections.synchronizedMap(new HashMap<String, LicenseServer>());
        LicenseServer licenseServer = null;
        String key = null;
        List<LicenseServer> slist = null;
        Set<String> keySet = Collections.synchronizedSet(new HashSet<String>());
        String skey = null;
        for(License license : argLicenseList){
            if(license instanceof ServerLicense){
                licenseServer = getLicenseServer((ServerLicense)license);
                key = licenseServer.toString();
                slist = licenseServer.getSecondaryList();
                skey = null;
                keySet.add(key);
                if(slist != null && !slist.isEmpty()){
                    LicenseServer sLicenseServer = slist.get(0);
                    skey = sLicenseServer.toString();
                    keySet.add(skey);
                }
                if(skey != null){
                    // Example: a license on A with secondary B stores key AB. A later license on B
                    // with secondary A builds key1 BA and key2 AB, finds AB present and is
                    // skipped, so the pair appears once. A server A with no secondary is still
                    // keyed A and listed apart from the AB pair.
                    String key1 = key + skey;
                    String key2 = skey + key;
                    // keep only one entry per primary/secondary pair, in either order
                    if(!licenseServerMap.containsKey(key1) && !licenseServerMap.containsKey(key2)){
                        licenseServerMap.put(key1, licenseServer);
                    }
                }else{
                    // Without a secondary, a later license on the same server overwrites the entry
                    // with an object under the same key.
                    licenseServerMap.put(key, licenseServer);
                }
            }
        }
        // The order of the returned list follows HashMap iteration, so callers cannot rely on it.
        return new ArrayList<LicenseServer>(licenseServerMap.values());
    }
    /**
     * @see com.hp.autopassj.core.license.server.LicenseStore#getAllLicenseServer()
     */
    public List<LicenseServer> getAllLicenseServer() throws LicenseStoreException {
        // Uses the filtered, clock-checked list from getAllLicenses, so servers of licenses hidden
        // by that filter are not reported.
        return getLicenseServers(getAllLicenses());
    }
    
    /**
     * Returns the unique server instance for the server license
     * @param argServerLicense
     * @return
     */
    public LicenseServer getLicenseServer(ServerLicense argServerLicense){
        String protocol = argServerLicense.getServerProtocol();
        int port = argServerLicense.getServerPort();
        
        String primaryHostName = argServerLicense.getServerHostName();
        String secondaryHostName=  argServerLicense.getRedundantServerHostName();
        // A new LicenseServer is built on every call, so results from two calls are separate
        // objects that compare only through equals.
        LicenseServer primarylicenseServer = new LicenseServer(primaryHostName,port,protocol);
        // The secondary reuses the primary's port and protocol. A null, empty or literal "null"
        // (any case) redundant host name leaves the secondary list unset.
        if(secondaryHostName !=null && !secondaryHostName.equalsIgnoreCase("null") && !secondaryHostName.isEmpty()){
            LicenseServer secondaryLicenseServer = new LicenseServer(secondaryHostName,port,protocol);
            List<LicenseServer> secondaryLicenseServerList = new ArrayList<LicenseServer>();
            secondaryLicenseServerList.add(secondaryLicenseServer);
            primarylicenseServer.setSecondaryList(secondaryLicenseServerList);
        }
        return primarylicenseServer;
    }
    /**
     * Checks whether the license is under lock or not
     * @param argLicense
     * @return - <code>TRUE</code> , if the license is under lock
     *         - <code>FALSE</code> , if the license is not under lock   
     */
    public boolean isLicenseLocked(License argLicense){
        // isLocked reports whether any thread holds the lock, not only the caller. A license never
        // locked has no map entry and reads as unlocked.
        ReentrantLock reentrantLock = m_licenseLock.get(argLicense);
        if(reentrantLock != null && reentrantLock.isLocked()){
            return true;
        }
        return false;
    }   

    @Override
    public void unlockLicense(License argLicense) {
        if(m_licenseLock.containsKey(argLicense))
        {
            ReentrantLock reentrantLock = m_licenseLock.get(argLicense);
            if(reentrantLock != null && reentrantLock.isLocked())
            {
                try
                {
                    // ReentrantLock.unlock throws IllegalMonitorStateException when the calling
                    // thread does not hold the lock. The catch then swaps in a fresh unlocked
                    // lock, so the license reads as unlocked afterwards.
                    reentrantLock.unlock();
                    m_licenseLock.put(argLicense, reentrantLock);
                }
                catch (Exception argException)
                {
                    //  - if the lock from new Thread encounters exception when trying unlock
                    reentrantLock = new ReentrantLock();
                    //  - dump new the map entry 
                    m_licenseLock.put(argLicense, reentrantLock);
                }
                
            }
        }
        
    }

    @Override
    public void unlockLicenses(List<License> argLicenses)
    {
        // Applies the same steps as unlockLicense to each entry; licenses with no map entry, or
        // whose lock is not held, are skipped.
        for(License argLicense:argLicenses){
            if(m_licenseLock.containsKey(argLicense))
            {
                ReentrantLock reentrantLock = m_licenseLock.get(argLicense);
                if(reentrantLock != null && reentrantLock.isLocked())
                {
                    try
                    {
                        reentrantLock.unlock();
                        m_licenseLock.put(argLicense, reentrantLock);
                    }
                    catch (Exception argException)
                    {
                        //  - if the lock from new Thread encounters exception when trying unlock
                        reentrantLock = new ReentrantLock();
                        //  - dump new the map entry 
                        m_licenseLock.put(argLicense, reentrantLock);
                    }
                    
                }
            }
        }
    }
    
    

    @Override
    public void lockLicense(License argLicense)
    {
        ReentrantLock reentrantLock;
        // An existing lock already held by any thread is left alone, so this call neither waits
        // nor adds a second hold. Only an unheld lock is acquired; the calling thread becomes its
        // owner and is the one that can release it normally.
        if(m_licenseLock.containsKey(argLicense))
        {
            reentrantLock = m_licenseLock.get(argLicense);
            if(reentrantLock != null && !reentrantLock.isLocked())
            {
                try
                {
                    reentrantLock.lockInterruptibly();
                    m_licenseLock.put(argLicense, reentrantLock);
                }
                catch (InterruptedException argException)
                {
                    // An interrupt while acquiring is only logged; the caller gets no sign that
                    // the lock was not taken.
                    LOG.error("lockLicense", argException.toString());
                }
                
            }
        }
        else
        {
            // A first lock for this license is created and acquired before it goes into the map,
            // so on an interrupt no entry is recorded and the license stays unlocked.
            reentrantLock = new ReentrantLock();
            try
            {
                reentrantLock.lockInterruptibly();
                m_licenseLock.put(argLicense, reentrantLock);
            }
            catch (InterruptedException argException)
            {
                LOG.error("lockLicense", argException.toString());
            }
        }
    }
}
