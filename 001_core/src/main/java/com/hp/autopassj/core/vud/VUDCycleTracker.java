/*
 * Tracks the current daily usage cycle as a half-open UTC window [start, end) that begins at a
 * configured minute of the day. Construction, and each change of the start minute, recomputes the
 * window around the current time and restarts a daemon timer. That timer first fires at the
 * window's end and then every 24 hours. Each firing shifts the window forward one day and then
 * asks the VUDConsumptionRefresher to refresh. Readers and the rollover share the two bounds under
 * a read-write lock, so a query never pairs a start from one cycle with an end from another.
 */
package com.hp.autopassj.core.vud;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VUDCycleTracker {
    
    /**
     * Minutes after UTC midnight at which each cycle starts, e.g. 90 for 01:30. It is volatile
     * because getVUDStartMinute reads it without taking any lock.
     */
    private volatile int vudStartMinuteOfDay;    
    private long vudCycleStartTime;
    private long vudCycleEndTime;
    private final VUDConsumptionRefresher VUDManager;    
    private static final long ONE_DAY_PERIOD = (24*60*60*1000);
        
    //these are for logging      
    private static final Package PACKAGE = VUDCycleTracker.class.getPackage ();
    private static final String CLASS = VUDCycleTracker.class.getName ();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource (PACKAGE);
    private static final Logger LOG = Logger.getLogger (CLASS);     
    
    /**
     * Guards vudCycleStartTime and vudCycleEndTime as a pair: the timer thread writes them in
     * carryForwardVUDCycle while other threads read them.
     */
    ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
        
    /**
     * Replaced on every initVUDCycle after the previous one is cancelled, so at most one rollover
     * timer is active per tracker.
     */
    Timer vudTimer;
        
	/**
	 * Runs on the timer's thread. The window is advanced before the refresher is called, so the
	 * refresh already sees the new cycle bounds.
	 */
	class VUDTimerTask extends TimerTask {
		@Override
		public void run () {        
            carryForwardVUDCycle();         
            VUDManager.refreshVUDConsumptionMap();
        }		
	}
	
    /**
     * VUDManager must be non-null, because the timer task calls it without a check once the first
     * cycle ends.
     */
    public VUDCycleTracker(int vudStartMinuteOfDay, VUDConsumptionRefresher VUDManager) {
        
       this.vudStartMinuteOfDay = vudStartMinuteOfDay;
       this.VUDManager = VUDManager;
       
       initVUDCycle();
    }
    
    /**
     * Discards the current window and timer and recomputes both around the present time, rather
     * than waiting for the current cycle to end.
     */
    public void setVUDStartMinute(int vudStartMinuteOfDay) {                
        
        LOG.info ("VUDCycleTracker.setVUDStartMinute(...)", MESSAGES.getFormattedMessage ("info.vud.start.minute.set",vudStartMinuteOfDay));
        this.vudStartMinuteOfDay = vudStartMinuteOfDay;
        
        initVUDCycle();
    }
    
    public int getVUDStartMinute() {
    	return vudStartMinuteOfDay;
    }
    
    public boolean isConsumedDuringCurrentCycle(long timeOfConsumption) {
        
    boolean result = false;           
        
    rwl.readLock().lock();
        
    // A consumption exactly at the start counts; one exactly at the end belongs to the next cycle.
    result = ((vudCycleStartTime <= timeOfConsumption) && (timeOfConsumption < vudCycleEndTime)) ? true : false;
    
    rwl.readLock().unlock();        
        
    return result;
        
    }
    //vudCycle is explicitly resetted by calling this method
    private synchronized void initVUDCycle() {
        
        LOG.info ("VUDCycleTracker.initVUDCycle()", MESSAGES.getMessage("info.vud.cycle.init"));
        
        //0.Cancel the timer
        if(vudTimer != null) {
            // Cancelling first stops the old timer from also rolling the window forward after the
            // new one is scheduled.
            vudTimer.cancel();
        }
        //1.Init cycle start and end times
        initVUDCycleStartAndEndTimes();
        
        //2.Start the timer
        startVUDTimer();
    }
    
    public long getVUDCycleStartTime() {
        
        long result = 0;           
        
        rwl.readLock().lock();
        
        result = vudCycleStartTime;
        
        rwl.readLock().unlock();        
        
        return result;            
    }
    
    public long getVUDCycleEndTime() {
        
        long result = 0;           
        
        rwl.readLock().lock();
        
        result = vudCycleEndTime;
        
        rwl.readLock().unlock();        
        
        return result;        
    }
    
    //initialize cycle start time and cycle end time to the cycle containing the current time, these are in UTC
    private void initVUDCycleStartAndEndTimes() {
            
        Calendar currentCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        
        //first get the current UTC date info
        int currentYear = currentCal.get(Calendar.YEAR);
        int currentMonth = currentCal.get(Calendar.MONTH);
        int currentDayOfMonth = currentCal.get(Calendar.DAY_OF_MONTH);
        
        int currentHourOfDay = currentCal.get(Calendar.HOUR_OF_DAY);
        int currentMinute = currentCal.get(Calendar.MINUTE);
        
        int currentMinuteOfDay = currentHourOfDay * 60 + currentMinute;
                
        int vudMinute = vudStartMinuteOfDay % 60;
        
        int vudHourOfDay = vudStartMinuteOfDay / 60;
        
        //same date as current date, but a different hour=vudHourOfDay and minutes=vudMinute  
        //once we get this date, we will adjust it yesterday or tommorrow based on the values
        //of currentMinuteOfDay and startMinuteOfDay, so here we dont care whether there is a daylight
        //savings time call for today or not, doesnt matter        
        Calendar vudStartCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        
        TimeZone z = vudStartCal.getTimeZone();
        DateFormat dfGMT = DateFormat.getTimeInstance(DateFormat.LONG);
                dfGMT.setTimeZone(z);
                
        // The calendar's zone is UTC, whose raw offset is zero, so offsetHrs and offsetMins are
        // both 0 and the hour and minute set below are the configured UTC values.
        int offset = z.getRawOffset();
        int offsetHrs = offset / 1000 / 60 / 60;
        int offsetMins = offset / 1000 / 60 % 60;
                                            
        // a) set date first
        vudStartCal.set(Calendar.YEAR, currentYear);
        vudStartCal.set(Calendar.MONTH, currentMonth);
        vudStartCal.set(Calendar.DAY_OF_MONTH,currentDayOfMonth);
        // set time        
        vudStartCal.set(Calendar.HOUR_OF_DAY,vudHourOfDay-offsetHrs);
        vudStartCal.set(Calendar.MINUTE, vudMinute-offsetMins);
        vudStartCal.set(Calendar.SECOND, 0);
                   
		// Determine the start and the end time
		
		//create a clone of vudStartCal
		Calendar vudEndCal = (Calendar) vudStartCal.clone();
		
		// Example with start minute 90 (hour 1, minute 30): at 00:45 UTC, currentMinuteOfDay is
		// 45, below 90, so the start moves back to yesterday 01:30 and the end stays at today
		// 01:30. At 02:00 (120), the start stays at today 01:30 and the end moves to tomorrow
		// 01:30.
		if(currentMinuteOfDay < vudStartMinuteOfDay) {
        	vudStartCal.add(Calendar.DAY_OF_MONTH, -1);
        }
        else {
        	vudEndCal.add(Calendar.DAY_OF_MONTH, 1);        	
		}
		
       rwl.writeLock().lock();
       vudCycleStartTime = vudStartCal.getTimeInMillis();
       vudCycleEndTime = vudEndCal.getTimeInMillis();
       rwl.writeLock().unlock();
                    
       LOG.info ("VUDCycleTracker.initVUDCycleStartAndEndTimes()", MESSAGES.getFormattedMessage ("info.vud.start.end.times",vudCycleStartTime, vudCycleEndTime));
    }

    private void startVUDTimer() {
       
       // A daemon timer, so it does not by itself keep the JVM running.
       vudTimer = new Timer(true);
       long currentTime = (new Date()).getTime();
       // The first firing is due when the freshly computed cycle ends, so the delay is the time
       // left in the current cycle.
       long delay = vudCycleEndTime - currentTime;        
       LOG.info ("VUDCycleTracker.startVUDTimer()", MESSAGES.getFormattedMessage ("info.vud.starting.VUDTimer",delay, ONE_DAY_PERIOD));
       // Timer.schedule with a period uses fixed-delay execution: each later run is timed one day
       // after the previous run actually started, while carryForwardVUDCycle adds exactly one day
       // to the bounds.
       vudTimer.schedule(new VUDTimerTask(), delay, ONE_DAY_PERIOD);        
     }

	 /**
	  * Advances from the old end rather than from the clock, e.g. [day1 01:30, day2 01:30) becomes
	  * [day2 01:30, day3 01:30).
	  */
	 private void carryForwardVUDCycle() {
                    
		   rwl.writeLock().lock();
		   vudCycleStartTime = vudCycleEndTime;
		   vudCycleEndTime += ONE_DAY_PERIOD;
		   rwl.writeLock().unlock();
                    
		   LOG.info ("VUDCycleTracker.carryForwardVUDCycle()", MESSAGES.getFormattedMessage ("info.vud.start.end.times",vudCycleStartTime, vudCycleEndTime));        
	 }
}
